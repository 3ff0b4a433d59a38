/*
 * Gives the current Unix time in whole seconds, as text.
 */
package com.lanrato.riversdk.common.utils;

public class TimeStampUtil {

    /**
     * The current time in seconds, as the backend's requests carry it.
     */
    public static String getTimeStamp() {
        // Integer division truncates, so 1999 ms becomes 1.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
