/*
 * Receives the result of an asynchronous ISdkProxy call as a JSON string.
 */
package com.teltetia;

/**
 * The game's receiver of an SDK call's result, as a JSON string.
 */
public interface ISdkListener {
    void callback(String result);
}
