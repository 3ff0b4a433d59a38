/*
 * Shows short toasts for SDK messages and skips calls that have nothing to show.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows the text as a short toast. An empty text shows nothing.
     */
    public static void toastByData(Context context, String data) {
        // TextUtils.isEmpty treats null and the empty string alike, so neither shows a toast.
        if (context == null || TextUtils.isEmpty(data)) {
            return;
        }
        Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
    }
}
