/*
 * The reply of one backend request: the parsed result on success, or an error text.
 */
package com.lanrato.riversdk.core.callback;

public interface RequestCallback<T> {
    void callbackSuccess(T result);

    void callbackError(String error);
}
