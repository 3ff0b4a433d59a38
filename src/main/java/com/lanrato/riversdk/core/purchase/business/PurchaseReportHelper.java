/*
 * Turns purchase errors and delivery data into tracked events of RiverDataMonitor, keyed by
 * product id or by order id.
 */
package com.lanrato.riversdk.core.purchase.business;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import org.json.JSONObject;

/**
 * Reports the purchase flow's errors and deliveries through the SDK's event path.
 */
public class PurchaseReportHelper {

    public static void reportError(PurchaseInfo purchaseInfo, int errorCode, String errorMsg) {
        // Code and message become one value, e.g. code 3 with "timeout" gives "3 timeout".
        RiverDataMonitor.getInstance().trackEvent("purchase_error", purchaseInfo.getProductId(), errorCode + " " + errorMsg);
    }

    public static void reportDeliverData(JSONObject data) {
        // Null data is ignored; a missing orderId key gives "".
        if (data != null) {
            RiverDataMonitor.getInstance().trackEvent("purchase_deliver", data.optString("orderId"), data.toString());
        }
    }
}
