/*
 * The single answer type of the game-facing calls, with parameters as text only.
 */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * The SDK's answer to a call: code 1 is success, any other code a failure with "msg".
 */
public interface SDKCallback {
    void onResult(int code, Map<String, String> params);
}
