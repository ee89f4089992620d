/*
 * Serializes an object to a JSON string by passing it unchanged to GsonUtils.toJson.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.utils.GsonUtils;

/**
 * JSON helper of the pay SDK, served by the account GsonUtils.
 */
public class JsonUtils {
    public static String toJson(Object object) {
        return GsonUtils.toJson(object);
    }
}
