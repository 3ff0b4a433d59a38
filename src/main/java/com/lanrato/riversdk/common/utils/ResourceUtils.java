/*
 * Looks up the SDK's texts as string resources of the host app's package.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * A string resource looked up by its name, so that the SDK's texts can be replaced per app.
     * An unknown name gives the name itself.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no such string exists, so a missing r1_not_login shows as
        // the literal r1_not_login.
        return id == 0 ? name : context.getString(id);
    }
}
