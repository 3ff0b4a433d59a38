package com.teltetia;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.view.ViewGroup;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.purchase.business.GlobalPurchaseBusiness;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import store.StoreBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestCase {

    private static final String PAY = "{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\","
            + "\"productId\":\"qyjgp.app.gold1180\",\"cpOrderId\":\"cp1\",\"remark\":\"x\"}";

    @Test
    public void storeAnswersUnpaid() throws JSONException {
        login();
        proxy.pay(PAY, listener);
        JSONObject pay = nextResult();
        assertEquals(-1, pay.getInt("code"));
        assertEquals("message: The purchase was not paid", pay.getString("msg"));
        waitUntil(() -> tracked("purchase", "google"));
    }

    @Test
    public void paidPurchaseIsDeliveredAndReported() throws JSONException {
        StoreBilling.setPaid(true);
        login();
        proxy.pay(PAY, listener);
        JSONObject pay = nextResult();
        assertEquals(1, pay.getInt("code"));
        assertEquals("qyjgp.app.gold1180", pay.getString("productId"));
        waitUntil(() -> tracked("purchase_deliver", "RV\\d+"));
    }

    @Test
    public void openThirdPaymentGoesToThePaymentPage() throws JSONException, IOException {
        backend.stop();
        backend = startBackend(true);
        login();
        proxy.pay(PAY, listener);
        nextResult();
        waitUntil(() -> new PurchaseDao().isThirdPaymentOpen(activity));
        proxy.pay(PAY, listener);
        JSONObject pay = new JSONObject(results.get(2));
        assertEquals(-1, pay.getInt("code"));
        assertEquals("message: In-app purchase is unavailable now. Please pay on the payment page.", pay.getString("msg"));
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        String url = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:8780/pay?") && url.contains("productId=qyjgp.app.gold1180"));
    }

    @Test
    public void onlyAMissingRequiredPayKeyStartsNothing() throws JSONException {
        login();
        proxy.pay("{\"productId\":\"qyjgp.app.gold1180\"}", listener);
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        proxy.pay(PAY.replace(",\"cpOrderId\":\"cp1\",\"remark\":\"x\"", ""), listener);
        assertEquals("message: The purchase was not paid", nextResult().getString("msg"));
    }

    @Test
    public void oneStoreOrderIsDeliveredOnce() throws JSONException {
        login();
        GlobalPurchaseBusiness business = new GlobalPurchaseBusiness();
        PurchaseInfo info = purchase();
        Recorder<PurchaseOrder> orders = new Recorder<>();
        business.requestOrderId(activity, info, new PurchaseProductDetails(PlatformInfo.Platform.ONESTORE, "4990000", "USD"), orders);
        waitUntil(() -> !orders.got.isEmpty());
        String orderId = ((PurchaseOrder) orders.got.get(0)).getOrderId();
        StorePurchaseData paid = new StorePurchaseData(PlatformInfo.Platform.ONESTORE, info.getProductId(), "txid-1", "signature", orderId);
        Recorder<DeliverResult> deliveries = new Recorder<>();
        business.deliverPurchase(activity, info, paid, deliveries);
        waitUntil(() -> deliveries.got.size() == 1);
        business.deliverPurchase(activity, info, paid, deliveries);
        waitUntil(() -> deliveries.got.size() == 2);
        assertTrue(deliveries.got.get(0) instanceof DeliverResult);
        assertEquals("order already delivered", deliveries.got.get(1));
    }

    @Test
    public void onlyDeliveryParamsCarryTheCallbackUrl() {
        GlobalPurchaseBusiness business = new GlobalPurchaseBusiness();
        PurchaseInfo info = purchase();
        StorePurchaseData paid = new StorePurchaseData(PlatformInfo.Platform.GOOGLEPLAY, info.getProductId(), "{}", "signature", "RV1");
        assertEquals("http://localhost:8780/google_play/callback", business.buildDeliverParams(activity, info, paid).get("url"));
        Map<String, String> orderParams = business.buildOrderDeliverParams(new PurchaseOrder("RV1", info, null), paid);
        assertEquals("RV1", orderParams.get("orderId"));
        assertFalse(orderParams.containsKey("url"));
    }

    @Test
    public void transportErrorClosesThirdPayment() {
        PurchaseDao dao = new PurchaseDao();
        dao.setThirdPaymentOpen(activity, true);
        backend.stop();
        new GlobalPurchaseBusiness().checkThirdPaymentStatus(activity, purchase());
        waitUntil(() -> !dao.isThirdPaymentOpen(activity));
    }

    private static PurchaseInfo purchase() {
        Bundle bundle = new Bundle();
        bundle.putString("serverId", "s1");
        bundle.putString("productId", "qyjgp.app.gold300");
        return new PurchaseInfo(bundle);
    }

    /** Keeps each result, or the failure's message. */
    private static class Recorder<T> implements PurchaseListener<T> {
        final List<Object> got = new ArrayList<>();

        @Override
        public void onSuccess(T result) {
            got.add(result);
        }

        @Override
        public void onFailure(int code, String msg) {
            got.add(msg);
        }
    }
}
