/*
 * Callback of one asynchronous step of the purchase flow, ending with a result or with a code and
 * message.
 */
package com.lanrato.riversdk.core.purchase.listener;

/**
 * One step of the store flow: its result, or a failure with the code and message to report.
 */
public interface PurchaseListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
