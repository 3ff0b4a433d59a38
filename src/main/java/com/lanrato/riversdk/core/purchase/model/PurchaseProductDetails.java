/*
 * Immutable store price of one product: the platform that priced it, the price in micros and the
 * currency code, both kept as the store's strings.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * A store's price of a product: the amount in micros and its currency.
 */
public class PurchaseProductDetails {

    private final PlatformInfo.Platform platform;
    /**
     * Micros are millionths of the currency unit, e.g. "990000" is 0.99. The value is kept as a
     * string and never parsed here.
     */
    private final String priceMicros;
    private final String currencyCode;

    public PurchaseProductDetails(PlatformInfo.Platform platform, String priceMicros, String currencyCode) {
        this.platform = platform;
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
