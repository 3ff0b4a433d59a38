/*
 * Stores whether third-party payment is open as a boolean in the app's private "river_purchase"
 * preferences, so the value outlives a restart.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the purchase switches of this app across purchases and starts.
 */
public class PurchaseDao {

    private static final String KEY_THIRD_PAYMENT_OPEN = "third_payment_open";

    public boolean isThirdPaymentOpen(Context context) {
        // False until something sets it.
        return prefs(context).getBoolean(KEY_THIRD_PAYMENT_OPEN, false);
    }

    public void setThirdPaymentOpen(Context context, boolean open) {
        // apply writes to disk in the background, but a read right after in the same process
        // already sees the new value.
        prefs(context).edit().putBoolean(KEY_THIRD_PAYMENT_OPEN, open).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("river_purchase", Context.MODE_PRIVATE);
    }
}
