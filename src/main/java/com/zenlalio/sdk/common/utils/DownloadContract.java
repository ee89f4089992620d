/*
 * Pairs a view and a presenter for fetching the game service APK. The presenter first loads the
 * app detail, then downloads the APK, and reports progress, the finished file or an error back
 * through DownloadView.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;

import java.io.File;

public interface DownloadContract {

    interface DownloadView {

        /**
         * 下载进度.
         *
         * @param progress 百分比
         */
        void onProgress(float progress);

        /**
         * 下载完成.
         *
         * @param apkFile apk文件
         */
        void onDownloaded(File apkFile);

        /**
         * 显示错误.
         *
         * @param errorInfo 错误信息
         */
        void showError(ErrorInfo errorInfo);
    }

    /**
     * DownloadPresenter attaches its view in its constructor. Every callback checks that the view
     * is still present before calling it.
     */
    abstract class BaseDownloadPresenter extends BasePresenter<DownloadView> {

        /**
         * 下载游戏服务信息.
         *
         * @param serviceInfo 服务信息
         */
        public abstract void getDownloadAppDetail(ServiceInfo serviceInfo);

        /**
         * 下载APK.
         *
         * @param apkUrl 下载地址
         */
        public abstract void downloadApk(String apkUrl);
    }
}
