/*
 * Static JSON helpers backed by one shared Gson instance; the Type overload serves generic
 * targets, such as lists built with a TypeToken.
 */
package com.zenlalio.account.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json 与对象互转
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
