/*
 * Builds the backend's page URLs with the game, user and language as query parameters. It shows
 * any URL full screen in a WebView inside a Dialog. openPaymentPage passes the whole purchase
 * Bundle as extra query parameters, and showView ties an optional ShowViewCallback to the dialog's
 * show and dismiss.
 */
package com.lanrato.riversdk.global.webview.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;

/**
 * Opens the SDK's web pages (FAQ, payment) and other links in the SDK's web view.
 */
public class GlobalWebViewHelper {

    /**
     * The backend's page of the type, carrying the game, the user, the language and the extras.
     */
    public static String getWebUrl(Context context, WebViewUtil.WebType webType, Bundle extras) {
        SDKInformation information = SDKInformation.getInstance();
        Bundle query = new Bundle();
        query.putString("gameCode", information.getGameConfig().getStringData("GAMECODE"));
        query.putString("gameId", information.getGameConfig().getStringData("PRODUCTID"));
        query.putString("userId", information.getUserId());
        query.putString("language", String.valueOf(information.getLanguage()));
        // Extras go in last, so a key they share with the fixed ones replaces it, e.g. a
        // purchase's userId overrides the SDK's.
        if (extras != null) {
            query.putAll(extras);
        }
        // The path is appended to the base as is, which relies on the base ending in "/".
        Uri.Builder builder = Uri.parse(GlobalUrlConfig.getBaseUrl() + webType.getPath()).buildUpon();
        for (String key : query.keySet()) {
            // Null values are skipped; String.valueOf turns the others into text, so an int extra
            // 5 becomes "5".
            if (query.get(key) != null) {
                builder.appendQueryParameter(key, String.valueOf(query.get(key)));
            }
        }
        return builder.build().toString();
    }

    public static void openPaymentPage(Activity activity, PurchaseInfo purchaseInfo) {
        // Every field of the purchase becomes a query parameter, including userId and
        // loginAccount.
        openWebPage(activity, getWebUrl(activity, WebViewUtil.WebType.PAYMENT, purchaseInfo.toBundle()));
    }

    public static void openWebPage(Activity activity, String url) {
        openWebPage(activity, url, null);
    }

    public static void openWebPage(Activity activity, String url, ShowViewCallback callback) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog.setContentView(webView);
        showView(dialog, callback);
    }

    /**
     * Shows one of the SDK's views, telling the callback, if any, when it shows and is dismissed.
     */
    public static void showView(Dialog dialog, final ShowViewCallback callback) {
        // The listeners are set before show, and only when there is a callback, so onViewShow
        // cannot be missed.
        if (callback != null) {
            dialog.setOnShowListener(d -> callback.onViewShow());
            dialog.setOnDismissListener(d -> callback.onViewDismiss());
        }
        dialog.show();
    }
}
