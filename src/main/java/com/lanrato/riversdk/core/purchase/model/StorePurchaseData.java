/*
 * Immutable record of a paid store purchase, carried to the backend for delivery. It holds the
 * platform and product, the store's raw purchase data and signature, and the order id sent as
 * developer payload.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * A paid store purchase: the store's purchase data and its signature, and the developer payload
 * (the backend's order id) it was bought with.
 */
public class StorePurchaseData {

    private final PlatformInfo.Platform platform;
    private final String productId;
    /**
     * The store's purchase data kept exactly as returned together with the signature, unparsed.
     */
    private final String originPurchaseData;
    private final String signature;
    /**
     * The backend's order id, taken from the PurchaseOrder in the store flow, which lets delivery
     * tie the purchase to its order.
     */
    private final String developerPayload;

    public StorePurchaseData(PlatformInfo.Platform platform, String productId, String originPurchaseData, String signature, String developerPayload) {
        this.platform = platform;
        this.productId = productId;
        this.originPurchaseData = originPurchaseData;
        this.signature = signature;
        this.developerPayload = developerPayload;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getProductId() {
        return productId;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
