/*
 * Runs the store part of a purchase for the area businesses that subclass it. startPurchase keeps
 * the game's callback in a field and hands the purchase to the subclass's purchase. A subclass
 * calls initPurchase to price the product from the store, and later startStorePurchase. That
 * method requests an order id, launches the store purchase with it, has the paid purchase
 * delivered and reports a single result to the kept callback. Both startPurchase and initPurchase
 * must have run before startStorePurchase, because it reads the fields they set. The nested
 * callbacks turn backend results into PurchaseListener steps.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import store.StoreBilling;

/**
 * The purchase flow every area's business shares: the store's product details, an order id from
 * the backend, the store's purchase with that order id as developer payload, and the delivery.
 * An area's business routes each purchase and talks to its backend.
 */
public abstract class AbstractPurchaseBusiness {

    /**
     * PurchaseDao holds no state of its own, so one instance per business is enough.
     */
    protected final PurchaseDao dao = new PurchaseDao();

    /** The game's callback of the purchase in progress; the store flow reports to it. */
    private SDKCallback purchaseCallback;
    /**
     * Set by initPurchase and null when the store did not know the product; startStorePurchase
     * fails the purchase on null. A later initPurchase overwrites it, so a business prices one
     * purchase at a time.
     */
    private PurchaseProductDetails productDetails;

    public abstract String getPurchaseViewClassName();

    public abstract void purchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback);

    public abstract void checkThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo);

    public abstract void startThirdPayment(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback);

    public abstract void requestOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, PurchaseListener<PurchaseOrder> callback);

    public abstract void deliverPurchase(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, PurchaseListener<DeliverResult> deliverListener);

    public abstract Map<String, String> buildDeliverParams(Context context, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData);

    public abstract String getCallbackUrl(PlatformInfo.Platform platform);

    public abstract Map<String, String> buildOrderDeliverParams(PurchaseOrder purchaseResult, StorePurchaseData storePurchaseData);

    public abstract void contactCS(Activity baseActivity);

    /**
     * The SDK's entry to a purchase: keeps the game's callback for the store flow, then routes.
     */
    public void startPurchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        // Stored before purchase runs, because the subclass may reach startStorePurchase from
        // inside purchase and that method reads this field.
        purchaseCallback = callback;
        purchase(activity, purchaseInfo, callback);
    }

    /**
     * Prepares a purchase: the store of the publish platform prices the product.
     */
    protected void initPurchase(Activity activity, PurchaseInfo purchaseInfo) {
        // Read on every call, so the next purchase sees a changed publish config. The value
        // becomes the platform of the product details and, later, of the StorePurchaseData.
        String publishPlatform = SDKInformation.getInstance().getPublishConfig().getStringData("RiverSDK.PublishPlatform");
        // queryProduct answers a JSON object or null; null leaves productDetails null, so the
        // store flow fails early.
        JSONObject product = StoreBilling.queryProduct(purchaseInfo.getProductId());
        // optString turns missing fields into empty strings, e.g. a product without priceMicros is
        // priced "" instead of failing here.
        productDetails = product == null ? null : new PurchaseProductDetails(PlatformInfo.Platform.of(publishPlatform),
                product.optString("priceMicros"), product.optString("currencyCode"));
    }

    /**
     * The store flow. Its result reaches the callback the purchase was started with.
     */
    protected void startStorePurchase(final Activity activity, final PurchaseInfo purchaseInfo) {
        // Copied to a local so every later callback of this flow reports to the callback of the
        // purchase that started it, even if startPurchase replaces the field meanwhile.
        final SDKCallback callback = purchaseCallback;
        if (productDetails == null) {
            // Code 0 with a localized message, the same failure code used when the store returns
            // no purchase data.
            notifyPurchaseResult(purchaseInfo, 0, ResourceUtils.getString(activity, "r1_product_not_found"), callback);
            return;
        }
        // Each later step ends the flow through this listener, so the game gets code 1 on delivery
        // and otherwise the failing step's own code and message.
        final PurchaseListener<DeliverResult> deliverListener = new PurchaseListener<DeliverResult>() {
            @Override
            public void onSuccess(DeliverResult result) {
                notifyPurchaseResult(purchaseInfo, 1, "", callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                notifyPurchaseResult(purchaseInfo, code, msg, callback);
            }
        };
        // The order id comes first because it goes to the store as developer payload and comes
        // back in the StorePurchaseData for delivery.
        requestOrderId(activity, purchaseInfo, productDetails, new PurchaseListener<PurchaseOrder>() {
            @Override
            public void onSuccess(final PurchaseOrder order) {
                // A null purchaseData means the store gave no purchase; its msg reaches the game
                // with code 0.
                StoreBilling.launchPurchase(activity, purchaseInfo.getProductId(), order.getOrderId(), (purchaseData, signature, msg) -> {
                    if (purchaseData == null) {
                        deliverListener.onFailure(0, msg);
                        return;
                    }
                    // The platform comes from the order's product details, that is from
                    // initPurchase's publish platform, and the order id is kept as developer
                    // payload.
                    deliverPurchase(activity, purchaseInfo, new StorePurchaseData(order.getProductDetails().getPlatform(),
                            purchaseInfo.getProductId(), purchaseData, signature, order.getOrderId()), deliverListener);
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // When the order id fails, the store is never opened and the backend's code goes
                // to the game.
                deliverListener.onFailure(code, msg);
            }
        });
    }

    /**
     * Tells the game a purchase's result: code 1 is paid and delivered, any other a failure.
     */
    protected void notifyPurchaseResult(PurchaseInfo purchaseInfo, int code, String msg, SDKCallback callback) {
        // The game always gets productId and msg; msg is "" on success.
        Map<String, String> params = new HashMap<>();
        params.put("productId", purchaseInfo.getProductId());
        params.put("msg", msg);
        // With a null callback the result reaches no one.
        if (callback != null) {
            callback.onResult(code, params);
        }
    }

    public PurchaseInfo getPurchaseInfo(PurchaseOrder purchaseOrder) {
        return purchaseOrder.getPurchaseInfo();
    }

    /**
     * Hands a backend result on to a store flow step; a refusal and a transport error are both
     * the step's failure.
     */
    protected abstract static class ListenerCallback<R, T> implements ResultCallback<R> {

        /**
         * The step this adapter completes: subclasses call its onSuccess, and the base class calls
         * its onFailure.
         */
        protected final PurchaseListener<T> listener;

        ListenerCallback(PurchaseListener<T> listener) {
            this.listener = listener;
        }

        /**
         * Both failure kinds keep their own code, so the step sees the backend's resultCode or the
         * transport's errorCode unchanged.
         */
        @Override
        public void onFailure(int resultCode, String errorMsg) {
            listener.onFailure(resultCode, errorMsg);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            listener.onFailure(errorCode, errorMsg);
        }
    }

    /**
     * Hands the backend's order id on as the business's order.
     */
    protected static class OrderIdCallback extends ListenerCallback<String, PurchaseOrder> {

        private final PurchaseInfo purchaseInfo;
        private final PurchaseProductDetails productDetails;

        public OrderIdCallback(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, PurchaseListener<PurchaseOrder> listener) {
            super(listener);
            this.purchaseInfo = purchaseInfo;
            this.productDetails = productDetails;
        }

        @Override
        public void onSuccess(int resultCode, String orderId) {
            // The order carries the purchase and pricing, so the store step can build
            // StorePurchaseData from the order alone.
            listener.onSuccess(new PurchaseOrder(orderId, purchaseInfo, productDetails));
        }
    }

    /**
     * Hands the backend's delivery on as the business's delivery result.
     */
    protected static class DeliverCallback extends ListenerCallback<StorePurchaseData, DeliverResult> {

        public DeliverCallback(PurchaseListener<DeliverResult> listener) {
            super(listener);
        }

        @Override
        public void onSuccess(int resultCode, StorePurchaseData purchaseData) {
            // resultCode is not read; any success counts as delivered.
            listener.onSuccess(new DeliverResult(purchaseData));
        }
    }
}
