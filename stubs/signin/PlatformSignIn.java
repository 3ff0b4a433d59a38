package signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the platforms' sign-in (Google, Facebook, Twitter), services that can't be had
 * here. It gives the account this device is signed in with on the platform: made on the first
 * sign-in and kept in the app's preferences, so every user of this device gets the same one.
 */
public class PlatformSignIn {

    /**
     * The platform account's id and name.
     */
    public static String[] signIn(Context context, String platform) {
        SharedPreferences prefs = context.getSharedPreferences("platform_sign_in", Context.MODE_PRIVATE);
        String id = prefs.getString(platform, null);
        if (id == null) {
            id = platform + "_" + UUID.randomUUID().toString().substring(0, 8);
            prefs.edit().putString(platform, id).apply();
        }
        return new String[]{id, platform + " player " + id.substring(id.length() - 4)};
    }
}
