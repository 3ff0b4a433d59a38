/*
 * Holds the publish platform names whose purchases go through a store; Arrays.asList makes the
 * list fixed-size.
 */
package com.lanrato.riversdk.core.constant;

import java.util.Arrays;
import java.util.List;

public class PlatformConstant {

    /**
     * The publish platforms (RiverSDK.PublishPlatform) whose purchases go through an app store.
     */
    public static final List<String> STORE_PLATFORMS = Arrays.asList("googlePlay", "oneStore");
}
