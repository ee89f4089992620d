package com.zenlalio.appdata.object;

import android.text.TextUtils;

import com.zenlalio.appdata.util.AgentLog;

import org.json.JSONObject;


/**
 * Base of all events serialized to JSON. A subclass returns null from toJsonObject when isValid
 * fails, so toJsonString and toString can return null.
 */
public abstract class BaseEvent {
    /**
     * If key is empty, or value is null or its string is empty, the json field will not be added.
     * @param json
     * @param key
     * @param value
     * @param skipZeroValue if true, numeric values equal to zero are not added
     * @return JSONObject
     */
    protected static JSONObject addJsonValue(JSONObject json, String key, Object value, boolean skipZeroValue) {
        try {
            if (TextUtils.isEmpty(key) || null == value) {
                return json;   
            }
            // A value whose text is empty, such as "", is skipped the same way as null.
            if (TextUtils.isEmpty(value.toString())) {
				return json;
			}
            // When set, numeric zero values are left out.
            if (!skipZeroValue) {
                return json.put(key, value);
            }
            // Short, Integer and Long are stored as long. Float and Double are stored as double.
            // Any other type, including Byte, is stored as given, even when it is zero.
            if (!(value instanceof Short)
                    && !(value instanceof Integer)
                    && !(value instanceof Long)) {
                if ((value instanceof Float) || (value instanceof Double)) {
                    double fvalue = Double.parseDouble(value.toString());
                    if (0 != fvalue) {
                        // For example, 1.5f is stored as 1.5, and 0.0 is left out.
                        return json.put(key, fvalue);
                    } else {
                        return json;
                    }
                } else {
                    return json.put(key, value);
                }
            } else {
                long ivalue = Long.parseLong(value.toString());
                if (0 != ivalue) {
                    return json.put(key, ivalue);
                } else {
                    return json;
                } 
            }
        } catch (Exception e) {
            AgentLog.error("BaseEvent", "An error occured while adding [" + key + ":" + value + "] to json object.", e);
        }
        return json;
    }
    public abstract long getEventStartTime();
    public abstract String getId();
    public abstract void setId();
    public abstract String getEventType();
    /**
     * Whether the event holds the data it needs.
     * @return boolean
     */
    public abstract boolean isValid();
    
    public abstract JSONObject toJsonObject();
    public String toJsonString() {
        JSONObject json = toJsonObject();
        if (null == json) {
            return null;
        }
        return json.toString();
    }
    @Override
    public String toString() {
        return toJsonString();
    }
}
