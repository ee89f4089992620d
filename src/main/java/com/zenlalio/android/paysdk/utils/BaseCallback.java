package com.zenlalio.android.paysdk.utils;

/**
 * Loading and error callbacks shared by the pay pages.
 */
public interface BaseCallback<T> {
    /**
     * 取消加载框
     */
    void dismissLoading();

    /**
     * @param message 错误描述
     */
    void onPayError(String message);

    /**
     * 显示加载框
     *
     * @param message 加载提示
     */
    void displayLoading(String message);
}
