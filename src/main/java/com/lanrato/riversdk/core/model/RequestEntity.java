/*
 * Turns a Bundle into the text parameters of one backend request.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * The parameters of one backend request; a null value is left out.
 */
public class RequestEntity extends HashMap<String, String> {

    public RequestEntity() {
    }

    public RequestEntity(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Null values are skipped and others become text through String.valueOf, so an int 5
            // is sent as '5'.
            if (value != null) {
                put(key, String.valueOf(value));
            }
        }
    }
}
