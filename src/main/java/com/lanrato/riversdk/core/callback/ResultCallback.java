/*
 * Keeps a business success, a refusal with its result code and a transport error with its error
 * code apart.
 */
package com.lanrato.riversdk.core.callback;

/**
 * A business result: onSuccess, a refusal (onFailure) or a transport error (onError).
 */
public interface ResultCallback<T> {
    void onSuccess(int resultCode, T resultData);

    void onFailure(int resultCode, String errorMsg);

    void onError(int errorCode, String errorMsg);
}
