/*
 * Names the stores a build can publish to and maps the publish setting's text onto one of them.
 */
package com.lanrato.riversdk.component.core.model;

public class PlatformInfo {

    public enum Platform {
        GOOGLEPLAY,
        ONESTORE;

        /**
         * The store of a publish platform setting: "oneStore" is ONESTORE, any other GOOGLEPLAY.
         */
        public static Platform of(String publishPlatform) {
            // The match is exact and case-sensitive, so 'onestore' or a null setting gives
            // GOOGLEPLAY.
            return "oneStore".equals(publishPlatform) ? ONESTORE : GOOGLEPLAY;
        }
    }
}
