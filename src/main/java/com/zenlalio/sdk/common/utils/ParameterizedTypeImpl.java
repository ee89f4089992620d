/*
 * Builds a ParameterizedType by hand. For example, List<String> is built as raw type List.class
 * with arguments {String.class}, for APIs that take a java.lang.reflect.Type.
 */
package com.zenlalio.sdk.common.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {

    private final Type[] actualTypeArguments;
    private final Class<?> rawType;
    private final Type ownerType;

    public ParameterizedTypeImpl(Class<?> rawType, Type[] actualTypeArguments, Type ownerType) {
        this.rawType = rawType;
        // Null arguments become an empty array, so getActualTypeArguments never returns null. A
        // non-null array is kept as given, not copied.
        this.actualTypeArguments = actualTypeArguments == null ? new Type[0] : actualTypeArguments;
        this.ownerType = ownerType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return actualTypeArguments;
    }

    @Override
    public Type getOwnerType() {
        return ownerType;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }
}
