/*
 * Binds the backend's order id to the purchase it was created for and to the store pricing known
 * when it was requested, so the store and delivery steps need nothing else.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * The backend's order for a purchase, priced by the store's product details.
 */
public class PurchaseOrder {

    /**
     * Passed to the store as developer payload.
     */
    private final String orderId;
    private final PurchaseInfo purchaseInfo;
    private final PurchaseProductDetails productDetails;

    public PurchaseOrder(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails) {
        this.orderId = orderId;
        this.purchaseInfo = purchaseInfo;
        this.productDetails = productDetails;
    }

    public String getOrderId() {
        return orderId;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public PurchaseProductDetails getProductDetails() {
        return productDetails;
    }
}
