/*
 * Collects request header fields into one JSON object, tied to the context it was made with.
 */
package com.zenlalio.appdata.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header of an upload request, built field by field.
 */
public final class RequestHeader {
    public JSONObject json = new JSONObject();
    public Context context;

    public RequestHeader(Context context) {
        this.context = context;
    }

    /**
     * A null value removes the field.
     */
    public void put(String key, Object value) throws JSONException {
        // Throws JSONException for a null key or a non-finite number.
        json.put(key, value);
    }
}
