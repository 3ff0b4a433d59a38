/*
 * Turns an object into text, giving a Bundle a JSON form.
 */
package com.lanrato.riversdk.common.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonStringUtil {

    /**
     * A Bundle becomes a JSON object of its entries; anything else is written as its own text.
     */
    public static String toJsonString(Object object) {
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            JSONObject json = new JSONObject();
            try {
                for (String key : bundle.keySet()) {
                    // bundle.get returns the raw value, which JSONObject.put stores as it is.
                    json.put(key, bundle.get(key));
                }
            } catch (JSONException e) {
                // If put rejects a value, such as a NaN double, the Bundle's own text is returned
                // instead of a partial object.
                return bundle.toString();
            }
            return json.toString();
        }
        // String.valueOf turns a null object into the text null rather than throwing.
        return String.valueOf(object);
    }
}
