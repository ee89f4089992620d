/*
 * Logs each taken event through AgentLog.debug, so only in debug mode, and wraps one event into a
 * single-element JSON array for a request body.
 */
package com.zenlalio.appdata.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs each event the agent takes, and turns an event into the JSON array text a request body
 * holds.
 */
public final class EventLogger {

    public static void log(JSONObject event) {
        AgentLog.debug("EventLogger", "onEvent:" + event);
    }

    /**
     * A one-element JSON array, e.g. [{"event":"login"}]; null for a null event.
     */
    public static String serialize(JSONObject event) {
        if (event == null) {
            return null;
        }
        return new JSONArray().put(event).toString();
    }
}
