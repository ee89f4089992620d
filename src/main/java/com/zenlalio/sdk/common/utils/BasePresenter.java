/*
 * Holds a view of type V and uses it as the OkHttpHelper tag for every request it builds, so
 * detachView can cancel them.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.data.remote.OkHttpHelper;

import okhttp3.Request;

/**
 * 处理与 View 绑定的抽象类
 *
 */
public abstract class BasePresenter<V> {

    public V mView;

    /**
     * 绑定 View
     */
    public void attachView(V view) {
        this.mView = view;
    }

    /**
     * 解绑 View
     */
    public void detachView() {
        // Cancel first: the view is the tag, and nulling it beforehand would cancel by a null tag.
        OkHttpHelper.getInstance().cancelTag(mView);
        this.mView = null;
    }

    protected Request.Builder createRequestBuilder() {
        return OkHttpHelper.getInstance().createRequestBuilder(mView);
    }

    public boolean isViewNotEmpty() {
        return this.mView != null;
    }
}
