/*
 * Holds WebType, the SDK's web pages, each with the path that is appended to the backend base URL.
 */
package com.lanrato.riversdk.core.webveiew.utils;

public class WebViewUtil {

    /**
     * The SDK's web pages, each at its path under the backend's base URL.
     */
    public enum WebType {
        FAQ("faq"),
        PAYMENT("pay");

        private final String path;

        WebType(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
