/*
 * Saves a response body to a file at the given directory and name instead of parsing JSON, and
 * reports progress on the main thread as it goes. onResponse streams the body in 2048-byte chunks
 * into the file and calls changeProgress after each chunk. It ends with returnSuccessResult
 * carrying the File, or with returnErrorResult on any failure, both inherited from OkHttpCallback.
 */
package com.zenlalio.account.data.remote;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public abstract class OkHttpFileCallback extends OkHttpCallback<File> {

    private static final String TAG = "OkHttpFileCallback";

    /**
     * Fraction from 0 to 1 at the last posted progress, reset to 0 after completion.
     */
    private transient float lastDownloadPercent;

    private final String mFilePath;
    private final String mFileName;

    /**
     * filePath is the directory, which is created with its parents if absent, and fileName is the
     * file inside it.
     */
    public OkHttpFileCallback(String filePath, String fileName) {
        this.mFilePath = filePath;
        this.mFileName = fileName;
    }

    /**
     * Posts progress only when it has grown by at least two percentage points since the last post,
     * or when the download is complete. For example, after a post at 0.10, a new value of 0.11 is
     * skipped and 0.13 is posted. With an unknown length of -1 the ratio is negative, so nothing
     * is posted.
     */
    private void changeProgress(long contentLength, long totalBytesRead) {
        boolean notify = false;
        float newDownloadPercent = totalBytesRead * 1.0f / contentLength;
        if ((newDownloadPercent - lastDownloadPercent) * 100.0f >= 2.0f) {//最小下载进度变化为2 并且更新下载进度
            notify = true;
        }
        if (totalBytesRead == contentLength) {
            notify = true;
        }
        if (notify) {
            returnProgressResult(newDownloadPercent);

            lastDownloadPercent = newDownloadPercent;
            if (totalBytesRead == contentLength) {
                // Resetting lets the same instance track a later download from zero.
                lastDownloadPercent = 0f;
            }
        }
    }


    /**
     * 下载进度回调，或者高频率调用这个方法,绘制进度到ui
     *
     * @param percent 下载进度，建议绘制到10%,40%等，建议2%绘制一步，防止绘制过于频繁
     */
    public void onProgress(float percent) {

    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        ErrorInfo errorInfo;
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body == null) {
                Logger.info(TAG, "onResponse: body is empty");
                errorInfo = ErrorInfoFactory.getInstance()
                        .createServiceBodyError();
                returnErrorResult(call, errorInfo);
                return;
            } else {
                //文件流保存为文件
                InputStream inputStream;
                Logger.info(TAG, "onResponse: mFilePath=" + mFilePath + " mFileName=" + mFileName);
                inputStream = body.byteStream();
                Logger.info(TAG, "onResponse: InputStream=" + inputStream);
                try {
                    // A failure to create the directory or the file reaches onError as well.
                    File filedir = new File(mFilePath);
                    if (!filedir.exists()) {
                        Logger.info(TAG, "onResponse: dir not exist, mkdirs");
                        filedir.mkdirs();
                    }

                    // An existing file is overwritten, because FileOutputStream opens it without
                    // append.
                    File file = new File(mFilePath, mFileName);
                    if (!file.exists()) {
                        file.createNewFile();
                        Logger.info(TAG, "onResponse: file not exist, createNewFile");
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // contentLength is -1 when the server gives no length. This affects only
                        // progress, not the download itself.
                        long contentLength = body.contentLength();
                        long totalBytesRead = 0;
                        byte[] data = new byte[2048];
                        while (true) {
                            int count = inputStream.read(data);
                            if (count == -1) {
                                break;
                            }
                            fos.write(data, 0, count);
                            totalBytesRead += count;
                            changeProgress(contentLength, totalBytesRead);
                        }
                        fos.flush();
                        returnSuccessResult(call, file);
                    } finally {
                        fos.close();
                    }

                } catch (Exception e) {
                    // Any failure, from creating the file to reading or writing, yields a service
                    // data error with a fixed message.
                    Logger.info(TAG, "onResponse: Exception->", e);
                    errorInfo = ErrorInfoFactory.getInstance()
                            .createServiceDataError("can not convert to file");
                    returnErrorResult(call, errorInfo);
                } finally {
                    try {
                        // The body stream is closed on every path, and a failure to close is only
                        // logged.
                        inputStream.close();
                    } catch (Exception e) {
                        Logger.info(TAG, "onResponse: inputStream close Exception->", e);
                    }
                }

            }

        } else {
            int code = response.code();
            // Unlike the parent, the error body is not read; only the status message is used, and
            // the response is closed.
            String message = response.message();
            response.close();

            Logger.info(TAG, "onResponse: code=" + code + " message=" + message);
            errorInfo = ErrorInfoFactory.getInstance()
                    .createError(String.valueOf(code), message);
            returnErrorResult(call, errorInfo);
        }
    }

    /**
     * Called from the OkHttp thread for each qualifying chunk; it hands the fraction to onProgress
     * on the main thread.
     */
    protected void returnProgressResult(final float newDownloadPercent) {
        mMainHandle.post(new Runnable() {
            @Override
            public void run() {
                onProgress(newDownloadPercent);
            }
        });
    }
}
