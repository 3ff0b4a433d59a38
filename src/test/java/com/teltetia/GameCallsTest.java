package com.teltetia;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanrato.riversdk.global.purchase.business.GlobalPurchaseBusiness;

import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameCallsTest extends SdkTestCase {

    @Test
    public void reportsReachTheBackend() throws JSONException {
        String uid = login().getString("uid");
        proxy.report("{\"typeId\":\"1\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\",\"vipLevel\":\"2\",\"diamonds\":\"50\"}");
        proxy.report("{\"typeId\":\"2\",\"eventName\":\"boss\",\"eventKey\":\"chapter1\",\"eventValue\":\"won\"}");
        waitUntil(() -> backend.roles.size() == 1 && tracked("boss", "chapter1"));
        Map<String, String> role = backend.roles.get(0);
        assertEquals(uid + " s1 r1 Hero 10 2 50", String.join(" ", role.get("userId"), role.get("serverCode"), role.get("roleId"),
                role.get("roleName"), role.get("roleLevel"), role.get("vipLevel"), role.get("diamonds")));
    }

    @Test
    public void lifecycleReachesTheEventPath() {
        proxy.onPause();
        proxy.onNewIntent(new Intent());
        waitUntil(() -> tracked("lifecycle", "onPause") && tracked("lifecycle", "onNewIntent"));
    }

    @Test
    public void faqCarriesGameUserAndLanguage() throws JSONException {
        String uid = login().getString("uid");
        proxy.setLanguage("7");
        proxy.help();
        String faq = loadedUrl();
        assertTrue(faq, faq.startsWith("http://localhost:8780/faq?") && faq.contains("gameCode=pydfw")
                && faq.contains("userId=" + uid) && faq.contains("language=7"));
        new GlobalPurchaseBusiness().contactCS(activity);
        assertEquals(faq, loadedUrl());
    }

    @Test
    public void openLinkOpensTheWebView() {
        proxy.plugin("openLink", "", listener);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://www.baidu.com", loadedUrl());
    }

    @Test
    public void linkSharedToAnInstalledApp() {
        install("com.twitter.android");
        share(1, 0, "Title", "https://example.com/event");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals("https://example.com/event", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Shared.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToAMissingAppIsToasted() {
        share(2, 0, "Title", "https://example.com/event");
        assertEquals("The app to share to is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageShareAwardIsGrantedOnce() throws JSONException {
        login();
        install("com.facebook.katana");
        share(0, 2, "", "");
        waitUntil(() -> "award granted".equals(ShadowToast.getTextOfLatestToast()));
        share(0, 2, "", "");
        waitUntil(() -> "award already granted".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void toastOnlyCalls() {
        proxy.logout(listener);
        assertEquals("已触发登出功能，暂未实现", ShadowToast.getTextOfLatestToast());
        proxy.exit(listener);
        assertEquals("已触发退出游戏接口，暂未实现", ShadowToast.getTextOfLatestToast());
        proxy.switchAccount(listener);
        assertEquals("切换账号功能在SDK用户中心实现，游戏无需处理", ShadowToast.getTextOfLatestToast());
    }

    private void install(String packageName) {
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        packageManager.addActivityIfNotPresent(share);
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(share, filter);
    }

    /** Fills the share dialog (social app, share type, title and link) and confirms it. */
    private void share(int socialType, int shareType, String title, String link) {
        proxy.share("", "", listener);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        ((Spinner) content.findViewWithTag("SOCIAL_TYPE")).setSelection(socialType);
        ((Spinner) content.findViewWithTag("SHARE_TYPE")).setSelection(shareType);
        ((EditText) content.findViewWithTag("URL")).setText(title);
        ((EditText) content.findViewWithTag("LINK")).setText(link);
        ((EditText) content.findViewWithTag("IMAGE_PATH")).setText("/sdcard/share.png");
        ((EditText) content.findViewWithTag("AWARD_ID")).setText("share_award");
        ((EditText) content.findViewWithTag("ROLE_ID")).setText("r1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String loadedUrl() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }
}
