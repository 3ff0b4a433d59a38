/*
 * Turns game events, purchases and lifecycle stages into signed backend requests. Each event is
 * one request that is not waited on, and its result is only logged.
 */
package com.lanrato.riversdk.core.monitor;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.net.RequestManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import org.json.JSONObject;

/**
 * The SDK's event path: each tracked event is sent to the backend, which records it.
 */
public class RiverDataMonitor {

    private static final String TAG = "RiverDataMonitor";
    /**
     * One shared instance, created when the class loads.
     */
    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String eventName, String eventKey, String eventValue) {
        Bundle bundle = new Bundle();
        bundle.putString("eventName", eventName);
        bundle.putString("eventKey", eventKey);
        bundle.putString("eventValue", eventValue);
        // No activity is passed. The sign covers device, eventName and eventKey, while eventValue
        // is sent unsigned.
        RequestManager.getInstance().sendSignedRequest(null, "event/track", bundle, new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // Success only means a JSON reply arrived; its result field is not checked.
                LogHelper.i(TAG, eventName + " tracked: " + result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, eventName + " not tracked: " + error);
            }
        }, "device", "eventName", "eventKey");
    }

    /**
     * A purchase that goes to the store, by the store's name.
     */
    public void trackConcretePurchase(PurchaseInfo purchaseInfo, String store) {
        // For example, a product bought through a store gives the event purchase, with the store's
        // name as key and the product id as value.
        trackEvent("purchase", store, purchaseInfo.getProductId());
    }

    /**
     * A stage of the game activity's lifecycle, for the session's funnel.
     */
    public void trackLifecycle(String stage) {
        // Every stage uses the value 1, so only the key tells the stages apart; onResume becomes
        // lifecycle, onResume, 1.
        trackEvent("lifecycle", stage, "1");
    }
}
