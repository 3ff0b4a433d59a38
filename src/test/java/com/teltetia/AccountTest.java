/*
 * Checks the account calls of the SDK proxy end to end against a test backend: the init answer,
 * the login fields, login without a backend, the login state, user center switching and binding.
 * Every test starts after initSdk, whose answer is the first entry of results, and reads later
 * answers through nextResult or results.get(1). The user center dialog is inspected through
 * Robolectric's ShadowDialog, and toasts through ShadowToast.
 */
package com.teltetia;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends SdkTestCase {

    @Test
    public void initSdkAnswersOneAndTracksClientInit() {
        assertEquals(Collections.singletonList("1"), results);
        // Tracking is asynchronous, so the test polls until the client_init event under
        // custom_loss has been seen instead of asserting at once.
        waitUntil(() -> tracked("custom_loss", "client_init"));
    }

    @Test
    public void loginGivesTheGameTheAccountAndASign() throws JSONException {
        JSONObject login = login();
        assertEquals("0", login.getString("code"));
        assertEquals("hy37", login.getString("loginType"));
        assertEquals("gp_global", login.getString("spid"));
        // uid must be digits only and sign 32 lowercase hex digits, that is 128 bits.
        assertTrue(login.getString("uid").matches("\\d+"));
        assertTrue(login.getString("sign").matches("[0-9a-f]{32}"));
        assertEquals("the same device logs in to the same account", login.getString("uid"), login().getString("uid"));
    }

    @Test
    public void loginWithoutBackendToastsAndGivesMinusOne() throws JSONException {
        // With the backend stopped, login becomes a transport error, answered with -1 and a
        // network message.
        backend.stop();
        JSONObject login = login();
        assertEquals("-1", login.getString("code"));
        assertEquals("Network error. Please try again.", login.getString("msg"));
        // Two toasts are expected in all, and the latest puts the message after a fixed prefix.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("登录失败：Network error. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hasLoginIsOneOnlyAfterLogin() throws JSONException {
        // Before any login the answer is -1; index 1 holds this call's answer because the init
        // answer sits at 0.
        proxy.getInfo("SDKhasLogin", listener);
        assertEquals("-1", new JSONObject(results.get(1)).getString("code"));
        login();
        proxy.getInfo("SDKhasLogin", listener);
        assertEquals("1", new JSONObject(results.get(1)).getString("code"));
    }

    @Test
    public void userCenterShowsTheAccountAndSwitchesToAnother() throws JSONException {
        String uid = login().getString("uid");
        proxy.userCenter();
        LinearLayout view = userCenterView();
        // The user center's first child shows the account as "guest" plus the uid, e.g. uid 1024
        // reads "Account: guest1024".
        assertEquals("Account: guest" + uid, ((TextView) view.getChildAt(0)).getText().toString());
        // The second child switches account; the switch answers like a login, with a new uid, and
        // closes the dialog.
        view.getChildAt(1).performClick();
        JSONObject switched = nextResult();
        assertEquals("0", switched.getString("code"));
        assertNotEquals(uid, switched.getString("uid"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedSwitchGivesMinusOne() throws JSONException, IOException {
        login();
        backend.stop();
        // startBackend(false) gives a backend that refuses the user, so the switch fails with the
        // backend's message, which is also shown as a toast.
        backend = startBackend(false);
        proxy.userCenter();
        userCenterView().getChildAt(1).performClick();
        JSONObject switched = nextResult();
        assertEquals("-1", switched.getString("code"));
        assertEquals("unknown user", switched.getString("msg"));
        assertEquals("unknown user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindGivesTheBoundAccount() throws JSONException {
        String uid = login().getString("uid");
        proxy.bindAccount("facebook", listener);
        JSONObject bind = nextResult();
        assertEquals("1", bind.getString("code"));
        // The bind answer names the type as FACEBOOK_TYPE and gives the logged-in uid as userId.
        assertEquals("FACEBOOK_TYPE", bind.getString("bindUserType"));
        assertEquals(uid, bind.getString("userId"));
    }

    @Test
    public void platformAccountBoundElsewhereIsRefused() throws JSONException {
        login();
        proxy.bindAccount("google", listener);
        assertEquals("1", nextResult().getString("code"));
        proxy.userCenter();
        // Switches to another account, so binding the same platform account again must be refused.
        userCenterView().getChildAt(1).performClick();
        nextResult();
        proxy.bindAccount("google", listener);
        JSONObject bind = nextResult();
        assertEquals("-1", bind.getString("code"));
        assertEquals("this account is bound to another user", bind.getString("msg"));
    }

    @Test
    public void bindNeedsAKnownTypeAndALogin() throws JSONException {
        // Before login the bind fails as not logged in; after login "line" is refused as a type
        // that cannot be bound.
        proxy.bindAccount("google", listener);
        assertEquals("Not logged in", new JSONObject(results.get(1)).getString("msg"));
        login();
        proxy.bindAccount("line", listener);
        JSONObject bind = new JSONObject(results.get(1));
        assertEquals("-1", bind.getString("code"));
        assertEquals("This account type cannot be bound.", bind.getString("msg"));
    }

    private static LinearLayout userCenterView() {
        // Fails the test unless a dialog is showing, then returns the root LinearLayout held by
        // the dialog's content.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }
}
