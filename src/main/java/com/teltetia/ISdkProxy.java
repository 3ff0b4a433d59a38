/*
 * Defines what the game calls on a platform SDK. initSdk hands over the game activity, and the
 * account, payment, share, info and plugin calls report through an ISdkListener. String arguments
 * such as pay's data and share's data carry each call's parameters. The remaining methods are the
 * activity's lifecycle and result callbacks, which the game forwards unchanged.
 */
package com.teltetia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * The game's interface to a platform SDK: its calls, and its activity's lifecycle.
 */
public interface ISdkProxy {
    void initSdk(Activity activity, ISdkListener listener);

    void setCallback(String callback, ISdkListener listener);

    void login(ISdkListener listener);

    void logout(ISdkListener listener);

    void pay(String data, ISdkListener listener);

    void exit(ISdkListener listener);

    void switchAccount(ISdkListener listener);

    void bindAccount(String type, ISdkListener listener);

    void userCenter();

    void report(String data);

    void setLanguage(String lang);

    void getInfo(String info, ISdkListener listener);

    void plugin(String proid, String data, ISdkListener listener);

    void help();

    void share(String platform, String data, ISdkListener listener);

    /**
     * Forwarded from the game activity so the SDK can finish flows that return through it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returns whether the SDK consumed the key event.
     */
    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    void onStart();

    void onPause();

    void onResume();

    void onRestart();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onAttachedToWindow();

    void onBackPressed();

    void onCreate(Activity activity);
}
