/*
 * Base class for the answer to one pay server call. onSuccess receives data of type T, onFailure
 * receives a code and a message, and the request tag travels with the callback.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * Answer of one pay server call. The request's tag is handed over before the request is queued,
 * so the call can be cancelled with OkHttpHelper.cancelTag.
 */
public abstract class ApiCallback<T> {
    private Object requestTag;

    public void setRequestTag(Object requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * Returns null if setRequestTag was never called.
     */
    public Object getRequestTag() {
        return requestTag;
    }

    public abstract void onSuccess(T data);

    /**
     * @param code    the server's errCode, the HTTP code, or -102000 when nothing came back
     * @param message the server's errMessage
     */
    public abstract void onFailure(String code, String message);
}
