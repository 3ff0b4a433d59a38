/*
 * Builds an AlertDialog that collects share parameters: a spinner of SocialType values, a spinner
 * of share types from resources, and one text field for each FIELDS entry. On confirm it gathers
 * every view into a Bundle under the same keys and hands it to ParamsCallback.onConfirm; cancel
 * calls onCancel. The dialog is built once in the constructor, and show can be called later.
 */
package com.teltetia.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lanrato.riversdk.core.share.SocialType;
import com.teltetia.R;

/**
 * Asks the player what to share: the social app, the share type (0 link, 1 image, 2 image with
 * award) and the share's fields, each given under the key the proxy reads.
 */
public class ShareParamsDialog {

    public interface ParamsCallback {
        void onConfirm(Bundle bundle);

        void onCancel();
    }

    /**
     * The text fields and their Bundle keys both come from this array, so a name added here adds
     * an input and its key with no other change.
     */
    private static final String[] FIELDS = {"URL", "LINK", "IMAGE_PATH", "SERVER_ID", "ROLE_ID", "ROLE_NAME", "AWARD_ID"};

    private final AlertDialog dialog;

    public ShareParamsDialog(Activity activity, final ParamsCallback callback) {
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final Spinner socialTypes = new Spinner(activity);
        // Tags mirror the Bundle keys; only the text fields are later looked up by tag.
        socialTypes.setTag("SOCIAL_TYPE");
        socialTypes.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, SocialType.values()));
        final Spinner shareTypes = new Spinner(activity);
        shareTypes.setTag("SHARE_TYPE");
        shareTypes.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item,
                activity.getResources().getStringArray(R.array.share_types)));
        layout.addView(socialTypes);
        layout.addView(shareTypes);
        for (String field : FIELDS) {
            EditText input = new EditText(activity);
            input.setTag(field);
            input.setHint(field);
            layout.addView(input);
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.share_title)
                .setView(layout)
                .setPositiveButton(R.string.share_confirm, (d, which) -> {
                    Bundle bundle = new Bundle();
                    // The chosen enum itself is stored, as a Serializable.
                    bundle.putSerializable("SOCIAL_TYPE", (SocialType) socialTypes.getSelectedItem());
                    // The position stands for the type, e.g. the second entry of share_types gives
                    // 1, which holds only while that array keeps the order 0 link, 1 image, 2
                    // image with award.
                    bundle.putInt("SHARE_TYPE", shareTypes.getSelectedItemPosition());
                    for (String field : FIELDS) {
                        // An empty field is put as "", never left out.
                        bundle.putString(field, ((EditText) layout.findViewWithTag(field)).getText().toString());
                    }
                    callback.onConfirm(bundle);
                })
                .setNegativeButton(R.string.share_cancel, (d, which) -> callback.onCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
