/*
 * Carries out the game's SDK calls and turns each one into an SDKCallback answer. sqSDKInit must
 * run first, because it builds the shared SDKInformation that the login state, the signed backend
 * requests and the user center all read. Backend calls go through RequestManager.sendSignedRequest
 * with a reply adapter, which records login data and maps the backend's result field onto code 1
 * or 0. Local checks, such as no login, no app or no product, answer at once with a msg from the
 * string resources. The switch-account callback is stored on the instance until the user center's
 * switch button needs it.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.RequestManager;
import com.lanrato.riversdk.core.purchase.business.AbstractPurchaseBusiness;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.purchase.business.GlobalPurchaseBusiness;
import com.lanrato.riversdk.global.webview.helper.GlobalWebViewHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;

import signin.PlatformSignIn;
import store.StoreBilling;

/**
 * The RiverSDK's entry for a game: one instance per area ("global"), each with its area's
 * purchase business. Results reach the game's SDKCallback: code 1 is success, any other code a
 * failure with "msg".
 */
public class RiverSDKApi {

    private static final String TAG = "RiverSDKApi";
    /**
     * Shared by all callers and only touched inside the synchronized getInstance.
     */
    private static final Map<String, RiverSDKApi> INSTANCES = new HashMap<>();

    private final AbstractPurchaseBusiness purchaseBusiness;
    /**
     * Stays null until sqSDKSetSwitchAccountCallback sets it, and is used only when the user
     * center's switch button is tapped.
     */
    private SDKCallback switchAccountCallback;

    private RiverSDKApi(AbstractPurchaseBusiness purchaseBusiness) {
        this.purchaseBusiness = purchaseBusiness;
    }

    public static synchronized RiverSDKApi getInstance(String area) {
        RiverSDKApi api = INSTANCES.get(area);
        // Only 'global' is created on demand; any other area not already in the map gives null.
        if (api == null && "global".equals(area)) {
            api = new RiverSDKApi(new GlobalPurchaseBusiness());
            INSTANCES.put(area, api);
        }
        return api;
    }

    /**
     * Loads the settings from the assets and answers the game's and this device's ids.
     */
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        SDKInformation information;
        try {
            // init builds a new SDKInformation, so any user logged in on the previous one is no
            // longer held.
            information = SDKInformation.init(activity);
        } catch (IOException e) {
            // A missing or unreadable settings asset ends here with code 0 and the exception text
            // as msg.
            callback.onResult(0, message(e.toString()));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageName", information.getPackageName());
        // gid is the GAMECODE setting and pid the PRODUCTID setting; a key missing from the file
        // gives a null value in the map.
        params.put("gid", information.getGameConfig().getStringData("GAMECODE"));
        params.put("pid", information.getGameConfig().getStringData("PRODUCTID"));
        params.put("ptCode", information.getChannel());
        params.put("device", information.getDevice());
        callback.onResult(1, params);
    }

    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        switchAccountCallback = callback;
    }

    /**
     * Logs in this device's account at the backend, which makes one for a new device.
     */
    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        // Only gameId and device go into the sign. On success the reply's userId and loginAccount
        // become the logged-in user.
        login(activity, "login/auto", callback, "gameId", "device");
    }

    public boolean sqSDKhasLogin() {
        // Before init this is false rather than throwing; after init it needs a login reply to
        // have set a userId.
        return SDKInformation.getInstance() != null && SDKInformation.getInstance().getUserId() != null;
    }

    /**
     * The user center: the logged-in account, and the switch to another account, whose result
     * goes to the switch-account callback.
     */
    public void sqSDKPresentUserCenterView(final Activity activity, ShowViewCallback callback) {
        final Dialog dialog = new Dialog(activity);
        // The account is read when the dialog is built, so its text does not follow login changes
        // made while it is open.
        String account = SDKInformation.getInstance().getLoginAccount();
        TextView accountView = new TextView(activity);
        accountView.setText(ResourceUtils.getString(activity, "r1_user_center_account")
                + (account == null ? ResourceUtils.getString(activity, "r1_not_login") : account));
        Button switchButton = new Button(activity);
        switchButton.setText(ResourceUtils.getString(activity, "r1_switch_account"));
        // The dialog is dismissed before the switch login starts, and that request signs userId as
        // well as gameId and device.
        switchButton.setOnClickListener(v -> {
            dialog.dismiss();
            // switchAccountCallback is read at tap time, so a callback set after the view opened
            // is still the one answered.
            login(activity, "login/switch", switchAccountCallback, "gameId", "device", "userId");
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(accountView);
        layout.addView(switchButton);
        dialog.setContentView(layout);
        // Showing the dialog and reporting show and dismiss to the caller's callback are left to
        // GlobalWebViewHelper.showView.
        GlobalWebViewHelper.showView(dialog, callback);
    }

    /**
     * Shared by auto and switch login. It sends an empty Bundle, so the request carries only the
     * fields sendSignedRequest adds, and on success it stores userId and loginAccount before the
     * game's callback runs.
     */
    private void login(Activity activity, String path, SDKCallback callback, String... signKeys) {
        RequestManager.getInstance().sendSignedRequest(activity, path, new Bundle(), reply(activity, callback,
                data -> SDKInformation.getInstance().setUser(data.optString("userId"), data.optString("loginAccount"))), signKeys);
    }

    /**
     * Binds the platform account the platform's sign-in gives to the logged-in user.
     */
    public void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback callback) {
        // Answers code 0 at once, without a request, when the type is null or nobody is logged in;
        // the msg says which of the two it was.
        if (userType == null || !sqSDKhasLogin()) {
            callback.onResult(0, message(ResourceUtils.getString(activity, userType == null ? "r1_bind_unknown_type" : "r1_not_login")));
            return;
        }
        // account[0] is sent as platformId and account[1] as platformName.
        String[] account = PlatformSignIn.signIn(activity, userType.getValue());
        Bundle bundle = new Bundle();
        bundle.putString("platform", userType.getValue());
        bundle.putString("platformId", account[0]);
        bundle.putString("platformName", account[1]);
        // The sign covers userId, platform and platformId in that order, and no reply data is
        // stored.
        RequestManager.getInstance().sendSignedRequest(activity, "account/bind", bundle, reply(activity, callback, null),
                "userId", "platform", "platformId");
    }

    public void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback) {
        // The area's purchase business owns the whole flow, including when and how the callback is
        // answered.
        purchaseBusiness.startPurchase(activity, new PurchaseInfo(bundle), callback);
    }

    /**
     * The store's details of each product it knows, as JSON under the product's id.
     */
    public void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> productIds, SDKCallback callback) {
        Map<String, String> details = new HashMap<>();
        for (String productId : productIds) {
            // Products the store answers with null are left out, so the map only ever holds known
            // ids.
            JSONObject product = StoreBilling.queryProduct(productId);
            if (product != null) {
                details.put(productId, product.toString());
            }
        }
        // Code 0 comes only when nothing was found, including for an empty id list; a partly known
        // list still succeeds with the products that were found.
        if (details.isEmpty()) {
            callback.onResult(0, message(ResourceUtils.getString(activity, "r1_product_not_found")));
        } else {
            callback.onResult(1, details);
        }
    }

    /**
     * The role's entry to a server, recorded by the backend.
     */
    public void sqSDKReportServerCode(Activity activity, Bundle bundle) {
        // The game gets no answer and the result is only logged. The sign covers userId,
        // serverCode and roleId taken from the bundle.
        RequestManager.getInstance().sendSignedRequest(activity, "role/report", bundle,
                reply(activity, (code, params) -> LogHelper.i(TAG, "report server code: " + code + " " + params), null),
                "userId", "serverCode", "roleId");
    }

    public void sqSDKTrackGameEvent(String eventName, String eventKey, String eventValue) {
        RiverDataMonitor.getInstance().trackEvent(eventName, eventKey, eventValue);
    }

    /**
     * The language (1 to 14) the SDK's web pages are shown in.
     */
    public void sqSDKSetLocalLanguage(Activity activity, int language) {
        // Kept on the shared SDKInformation, so it goes back to 0 whenever init builds a new one.
        SDKInformation.getInstance().setLanguage(language);
    }

    /**
     * Shares a link (title and url) or, when image is given, an image to the social app.
     */
    public void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String title, String url, String image, SDKCallback callback) {
        // Code 1 means an app took the intent. Nothing reports whether the user actually finished
        // sharing.
        boolean shared = share(activity, socialType, title, url, image);
        callback.onResult(shared ? 1 : 0, message(ResourceUtils.getString(activity, shared ? "r1_share_success" : "r1_share_no_app")));
    }

    /**
     * Shares an image to the social app, then asks the backend for the share's award to the role.
     */
    public void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String awardId, String image, String serverId, String roleId, String roleName, SDKCallback callback) {
        // The award is requested only after an app took the share; title and url are empty because
        // the image is what gets shared.
        if (!share(activity, socialType, "", "", image)) {
            callback.onResult(0, message(ResourceUtils.getString(activity, "r1_share_no_app")));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("awardId", awardId);
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        // The sign covers userId, awardId and roleId, while serverId and roleName are sent
        // unsigned.
        RequestManager.getInstance().sendSignedRequest(activity, "share/award", bundle, reply(activity, callback, null),
                "userId", "awardId", "roleId");
    }

    /**
     * Targets the social app's package directly, so no chooser appears. With no image the link
     * goes as text/plain, with title as subject and url as text; otherwise the file at image is
     * attached as an image stream.
     */
    private boolean share(Activity activity, SocialType socialType, String title, String url, String image) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(socialType.getPackageName());
        if (TextUtils.isEmpty(image)) {
            intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, url);
        } else {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
        }
        // resolveActivity gives null when the package is missing or cannot take ACTION_SEND, and
        // this returns false without starting anything.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback) {
        GlobalWebViewHelper.openWebPage(activity, url, callback);
    }

    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        // The FAQ address is built by GlobalWebViewHelper.getWebUrl with no extra parameter, then
        // opened like any other link.
        GlobalWebViewHelper.openWebPage(activity, GlobalWebViewHelper.getWebUrl(activity, WebViewUtil.WebType.FAQ, null), callback);
    }

    // The game activity's lifecycle goes to the event path, which tracks the session's funnel.

    public void onCreate(Activity activity) {
        // Needs sqSDKInit to have run, because the event request reads the shared SDKInformation;
        // each stage becomes one signed request.
        RiverDataMonitor.getInstance().trackLifecycle("onCreate");
    }

    public void onStart(Activity activity) {
        RiverDataMonitor.getInstance().trackLifecycle("onStart");
    }

    public void onRestart(Activity activity) {
        RiverDataMonitor.getInstance().trackLifecycle("onRestart");
    }

    public void onResume(Activity activity) {
        RiverDataMonitor.getInstance().trackLifecycle("onResume");
    }

    public void onPause(Activity activity) {
        RiverDataMonitor.getInstance().trackLifecycle("onPause");
    }

    public void onStop(Activity activity) {
        RiverDataMonitor.getInstance().trackLifecycle("onStop");
    }

    public void onDestroy(Activity activity) {
        RiverDataMonitor.getInstance().trackLifecycle("onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        RiverDataMonitor.getInstance().trackLifecycle("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        RiverDataMonitor.getInstance().trackLifecycle("onActivityResult");
    }

    /**
     * The single-entry map behind every failure answer, and the starting point of success answers.
     */
    private static Map<String, String> message(String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        return params;
    }

    /**
     * Hands a backend reply to the callback: result 1 gives code 1 with the reply's data and msg
     * (after onData has taken the data), any other result code 0 with its msg, and a transport
     * error code 0 with the network error text.
     */
    private static RequestCallback<JSONObject> reply(final Context context, final SDKCallback callback, final Consumer<JSONObject> onData) {
        return new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // msg is copied for success and refusal alike; optString makes a missing msg an
                // empty string.
                Map<String, String> params = message(result.optString("msg"));
                // optInt gives 0 for a missing or non-numeric result, so such a reply counts as a
                // failure.
                if (result.optInt("result") != 1) {
                    callback.onResult(0, params);
                    return;
                }
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    // A success without data still answers code 1, with msg only.
                    data = new JSONObject();
                }
                if (onData != null) {
                    // onData runs before the callback, so the logged-in user is already set when
                    // the game hears of the login.
                    onData.accept(data);
                }
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every data value is flattened to text, and a data key named msg overwrites
                    // the reply's msg.
                    params.put(key, data.optString(key));
                }
                callback.onResult(1, params);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "request error: " + error);
                // The game sees only the localized network-error text, while the detailed error
                // goes to the log.
                callback.onResult(0, message(ResourceUtils.getString(context, "r1_network_error")));
            }
        };
    }
}
