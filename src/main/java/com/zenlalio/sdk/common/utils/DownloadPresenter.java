/*
 * Downloads the game service APK in two asynchronous steps through OkHttpHelper.
 * getDownloadAppDetail requests the app detail for the game service package and caches it in
 * CacheDataRepositoryImpl; on success it chains straight into downloadApk with the returned URL.
 * downloadApk saves the file under a fixed name in the APK directory and forwards progress, the
 * finished file or an error to the attached DownloadView. Every view call is guarded by
 * isViewNotEmpty, so results that arrive after the view is gone are dropped.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AppDetailDataDto;
import com.zenlalio.account.data.dto.assistant.AppDetailDto;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpFileCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.account.utils.Logger;

import java.io.File;
import java.util.HashMap;

import okhttp3.Request;

public class DownloadPresenter extends DownloadContract.BaseDownloadPresenter {

    public DownloadPresenter(DownloadContract.DownloadView view) {
        attachView(view);
    }

    @Override
    public void getDownloadAppDetail(ServiceInfo serviceInfo) {
        Logger.info("DownloadPresenter", "getDownloadAppDetail: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        // The token is read from serviceInfo, so a null serviceInfo fails here before any request
        // is queued.
        headers.put("Token", serviceInfo.getServiceToken());
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", "com.coolpad.pay");
        params.put("apiVersion", 0);
        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendGeneralParams(ApiUrls.appDetailUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AppDetailDataDto>() {
            @Override
            public void onSuccess(AppDetailDataDto dto) {
                Logger.info("DownloadPresenter", "getDownloadAppDetail: onSuccess: dto=" + dto);
                // The app detail is cached before the download starts, because GameServiceProxy
                // later compares the installed version against this cached version code.
                AppDetailDto detailDto = dto.getApp();
                // 检查数据有效性
                if(detailDto != null) {
                    // 缓存数据
                    CacheDataRepositoryImpl.getInstance().setAppDetail(detailDto);
                    // 下载APK
                    downloadApk(detailDto.getApkUrl());
                } else {
                    // 显示错误
                    if (isViewNotEmpty()) {
                        // A response without an app object reaches the view as a service data
                        // error, not through onError.
                        mView.showError(ErrorInfoFactory.getInstance().createServiceDataError("app detail data error"));
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info("DownloadPresenter", "getDownloadAppDetail: onError: errorInfo=" + errorInfo);
                // 显示错误
                if (isViewNotEmpty()) {
                    mView.showError(errorInfo);
                }
            }
        });
    }

    @Override
    public void downloadApk(String apkUrl) {
        Logger.info("DownloadPresenter", "downloadApk: ");
        Request request = createRequestBuilder()
                .url(apkUrl)
                .get()
                .build();
        // Every download targets the same file name inside FileUtils.getApkFileDir().
        OkHttpHelper.getInstance().enqueue(request, new OkHttpFileCallback(FileUtils.getApkFileDir(), "coolpay.apk") {
            @Override
            public void onSuccess(File dto) {
                Logger.info("DownloadPresenter", "downloadApk:onSuccess: dto path=" + dto.getAbsolutePath());
                if (isViewNotEmpty()) {
                    mView.onDownloaded(dto);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info("DownloadPresenter", "downloadApk:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.showError(errorInfo);
                }
            }

            @Override
            public void onProgress(float progress) {
                Logger.info("DownloadPresenter", "downloadApk:onProgress: progress=" + progress);
                if (isViewNotEmpty()) {
                    mView.onProgress(progress);
                }
            }
        });
    }
}
