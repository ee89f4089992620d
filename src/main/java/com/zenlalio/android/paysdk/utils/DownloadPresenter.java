/*
 * Runs two network jobs. One fetches the detail record of a fixed app package and caches it
 * through AppDetailManager. The other streams a URL to a file and reports progress to a
 * DownloadListener. The detail request goes through the shared OkHttpHelper. The download builds
 * its own OkHttpClient and reads the body in OkHttp's asynchronous callback, so every listener
 * call except onStart arrives on a background thread.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDataDto;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class DownloadPresenter {

    /**
     * Returns at once. The result only updates the cached app detail, and errors are logged and
     * otherwise dropped.
     */
    public void loadDownloadAppDetail() {
        Logger.info(TAG, "getDownloadAppDetail: ");
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", "com.coolpad.pay");
        params.put("apiVersion", 0);
        // 2、拼接请求参数
        String finalUrl = OkHttpHelper.getInstance().appendGeneralParams(ApiConstants.APP_DETAIL, params);
        //3、封装网络请求参数
        Request request = AppDetailManager.getInstance().buildRequest(finalUrl);
        //4、进行网络请求
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AppDetailDataDto>() {
            @Override
            public void onSuccess(AppDetailDataDto dto) {
                Logger.info(TAG, "getDownloadAppDetail: onSuccess: dto=" + dto);
                AppDetailDto detailDto = dto.getApp();
                // A reply without an app entry leaves any earlier cached detail untouched.
                if (detailDto != null) {
                    AppDetailManager.getInstance().saveAppDetail(detailDto);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getDownloadAppDetail: onError: errorInfo=" + errorInfo);
            }
        });
    }

    /**
     * onStart runs synchronously on the caller's thread before the request is queued. A directory
     * or file that cannot be created makes the stream open throw, which ends in onFailure.
     */
    public  void downloadFile(String url, final String dirPath, final String fileName, final DownloadListener listener){
        Request request = new Request.Builder().url(url).build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        listener.onStart();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // Connection errors, timeouts and cancels arrive here without a response, so the
                // listener gets no reason.
                listener.onFailure();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // An error answer is no download: nothing is written and the listener hears a
                // failure.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onFailure();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                long totalReadLength = 0;
                int currentPercent = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // 储存下载文件的目录
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // An existing file with this name is overwritten, because FileOutputStream
                    // truncates it on open.
                    File targetFile = new File(dirPath, fileName);
                    if (!targetFile.exists()) {
                        targetFile.createNewFile();
                    }
                    final long target = response.body().contentLength();
                    fos = new FileOutputStream(targetFile);
                    // Progress is reported about once per 1% of the body. For a 20,971,520-byte
                    // body the threshold is 209,715 bytes, roughly every 103 full 2048-byte reads.
                    // When the length is unknown (-1), the threshold becomes 0, so every read
                    // reports.
                    int currentDownloadPercentLengthThresh = (int) (target * 0.01);
                    long currentDownloadPercentLength = 0;
                    boolean firstAdd = false;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        totalReadLength += len;
                        currentDownloadPercentLength += len;
                        // firstAdd forces a report on the first read, before the first 1% is
                        // reached.
                        if (currentDownloadPercentLength >= currentDownloadPercentLengthThresh || !firstAdd) {
                            // Integer division: 150,000 of 200,000 bytes gives 75.
                            currentPercent = target > 0 ? (int) (totalReadLength * 100 / target) : 0;
                            currentDownloadPercentLength = 0;
                            firstAdd = true;
                            listener.onProgress(target, totalReadLength, currentPercent);
                        }
                    }
                    // onSuccess is called with the file flushed but its stream still open; the
                    // stream is closed in finally after onSuccess returns.
                    fos.flush();
                    //下载成功，回调下载好的文件
                    listener.onSuccess(targetFile);
                } catch (Exception e) {
                    listener.onFailure();
                } finally {
                    // Close errors are swallowed, so one stream failing to close never skips the
                    // other or adds a second callback.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {

                    }
                }
            }
        });
    }

    private static final String TAG = "DownloadPresenter";



    /**
     * 下载监听
     */
    public interface DownloadListener {
        void onStart();

        /**
         * target is the Content-Length, or -1 when it is unknown. currentByte counts bytes written
         * so far. currentPercent runs from 0 to 100, and stays 0 while the length is unknown.
         */
        void onProgress(long target, long currentByte, int currentPercent);

        void onSuccess(File file);

        void onFailure();
    }

}
