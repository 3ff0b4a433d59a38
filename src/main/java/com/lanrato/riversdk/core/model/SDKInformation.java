/*
 * Holds the SDK's process-wide state in one static instance, which init builds and getInstance
 * returns; it is null until init has run. Both settings files are read from the assets when the
 * instance is built. The device id is read from private shared preferences, or made once and kept
 * there, so it survives restarts and repeated init calls. The user and the language are set later
 * by the login and language calls, and are lost whenever init builds a new instance.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * What the SDK knows at run time: the game's and the publish settings from the assets, this
 * device's id, the logged-in user and the chosen language. init replaces it whole.
 */
public class SDKInformation {

    private static SDKInformation instance;

    private final String packageName;
    private final Config gameConfig;
    private final Config publishConfig;
    private final String device;
    private String userId;
    private String loginAccount;
    private int language;

    private SDKInformation(Context context) throws IOException {
        packageName = context.getPackageName();
        // A missing asset makes the constructor throw, so init leaves the previous instance in
        // place.
        gameConfig = new Config(context, "riversdk_game.properties");
        publishConfig = new Config(context, "riversdk_publish.properties");
        SharedPreferences prefs = context.getSharedPreferences("river_sdk", Context.MODE_PRIVATE);
        String kept = prefs.getString("device", null);
        if (kept == null) {
            // A random UUID is made only when none is kept. apply writes it in the background
            // while the value is used at once.
            kept = UUID.randomUUID().toString();
            prefs.edit().putString("device", kept).apply();
        }
        device = kept;
    }

    public static SDKInformation init(Context context) throws IOException {
        instance = new SDKInformation(context.getApplicationContext());
        return instance;
    }

    public static SDKInformation getInstance() {
        return instance;
    }

    public Config getGameConfig() {
        return gameConfig;
    }

    public Config getPublishConfig() {
        return publishConfig;
    }

    public String getChannel() {
        // The channel comes from the publish settings, not the game settings; a missing key gives
        // null.
        return publishConfig.getStringData("RiverSDK.Channel");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDevice() {
        return device;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setUser(String userId, String loginAccount) {
        // Both are set together from a login reply, and only a new init clears them.
        this.userId = userId;
        this.loginAccount = loginAccount;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * One settings file from the assets.
     */
    public static class Config {
        /**
         * Plain java.util.Properties, so the files are key=value lines, read as ISO-8859-1 by
         * load(InputStream).
         */
        private final Properties properties = new Properties();

        Config(Context context, String assetName) throws IOException {
            // The asset stream is closed after loading, even when load fails.
            try (InputStream in = context.getAssets().open(assetName)) {
                properties.load(in);
            }
        }

        public String getStringData(String key) {
            // Returns null for a missing key.
            return properties.getProperty(key);
        }
    }
}
