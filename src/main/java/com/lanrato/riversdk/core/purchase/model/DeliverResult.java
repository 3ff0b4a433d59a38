/*
 * Wraps the StorePurchaseData that the backend confirmed as delivered.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * A purchase the backend has delivered.
 */
public class DeliverResult {

    private final StorePurchaseData purchaseData;

    public DeliverResult(StorePurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
