/*
 * Reads the backend base URL from the publish config on every call.
 */
package com.lanrato.riversdk.global.config;

import com.lanrato.riversdk.core.model.SDKInformation;

public class GlobalUrlConfig {

    /**
     * The backend's base URL from the publish settings, ending in "/".
     */
    public static String getBaseUrl() {
        // Callers append a path directly, so the configured value must end in "/".
        return SDKInformation.getInstance().getPublishConfig().getStringData("RiverSDK.BaseUrl");
    }
}
