/*
 * Adapts OkHttp's Callback to a two-outcome result. The response body is parsed as a BaseResponse
 * wrapping data of type D, and the result goes to onSuccess or onError on the main thread. Every
 * outcome first passes through returnSuccessResult or returnErrorResult. These report an API
 * success or failure event with the request's base URL, the callback's creation time and a
 * per-instance request id, then post the user callback to the main looper. Transport errors, HTTP
 * error statuses, empty or unreadable bodies, parse failures and server-side failures all end in
 * onError.
 */
package com.zenlalio.account.data.remote;

import android.os.Handler;
import android.os.Looper;

import com.zenlalio.account.common.info.ApiAbilityInfo;
import com.zenlalio.account.common.info.ApiAbilityInfoFactory;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.common.info.constants.CodeConstants;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.dto.BaseResponse;
import com.zenlalio.account.utils.GsonUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.sdk.common.utils.ParameterizedTypeImpl;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

/**
 * okhttp的回调抽象封装，返回当前线程为主线程，D 为我们关注的结果业务体
 */
public abstract class OkHttpCallback<D> implements Callback {

    private static final String TAG = "OkHttpCallback";
    /**
     * Handler on the main looper, shared with subclasses, through which every user callback is
     * posted.
     */
    protected final Handler mMainHandle = new Handler(Looper.getMainLooper());
    private final long mStartTime;
    private final String mRequestId;

    public OkHttpCallback() {
        // The start time and request id are fixed when the callback is constructed. Each request
        // should therefore get its own instance, so that the reported timing and id describe that
        // request.
        this.mStartTime = System.currentTimeMillis();
        this.mRequestId = UUID.randomUUID()
                .toString();
    }

    /**
     * Query parameters are stripped from the request URL before reporting, so the event carries no
     * common parameters or signature.
     */
    private void reportApiAbilityFail(@NotNull Call call, ErrorInfo errorInfo) {
        String url = CommonParamsHelper.getInstance()
                .getBaseUrl(call.request()
                        .url()
                        .toString());
        Logger.info(TAG, "reportApiAbilityFail: mStartTime=" + mStartTime + " mRequestId=" + mRequestId + " url=" + url +
                         " errorInfo=" + errorInfo);
        ApiAbilityInfo apiAbilityInfo = ApiAbilityInfoFactory.getInstance()
                .createApiAbilityInfo(url, mStartTime, mRequestId);
        FullStatisticsManager.getInstance()
                .reportApiAbilityFailEvent(apiAbilityInfo, errorInfo);
    }

    private void reportApiAbilitySucc(@NotNull Call call) {
        String url = CommonParamsHelper.getInstance()
                .getBaseUrl(call.request()
                        .url()
                        .toString());
        Logger.info(TAG, "reportApiAbilitySucc: mStartTime=" + mStartTime + " mRequestId=" + mRequestId + " url=" + url);
        ApiAbilityInfo apiAbilityInfo = ApiAbilityInfoFactory.getInstance()
                .createApiAbilityInfo(url, mStartTime, mRequestId);
        FullStatisticsManager.getInstance()
                .reportApiAbilitySuccEvent(apiAbilityInfo);
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        Logger.info(TAG, "onFailure: IOException-> ", e);
        // The IOException's message becomes the error message under CODE_SERVER_UNKNOWN.
        returnErrorResult(call, ErrorInfoFactory.getInstance()
                .createError(CodeConstants.ClientCustom.CODE_SERVER_UNKNOWN, e.getMessage()));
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
            }

            // The body can be read only once. A read failure ends the call as a transport failure.
            String bodyString;
            try {
                bodyString = body.string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            Logger.info(TAG, "onResponse: bodyString=" + bodyString);
            // Gson needs the concrete type of D. When the runtime class directly extends
            // OkHttpCallback with a type argument, as an anonymous new OkHttpCallback<SomeDto>()
            // {} does, the type is rebuilt as BaseResponse<SomeDto>. Otherwise the raw
            // BaseResponse is used.
            Type responseType = BaseResponse.class;
            if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
                responseType = new ParameterizedTypeImpl(BaseResponse.class, new Type[]{((ParameterizedType) getClass()
                        .getGenericSuperclass()).getActualTypeArguments()[0]}, BaseResponse.class);
            }

            Logger.info(TAG, "onResponse: responseType=" + responseType);
            try {
                // Any exception here, including malformed JSON or a null parse result, becomes a
                // service data error carrying the raw body.
                BaseResponse<D> baseResponse = GsonUtils.fromJson(bodyString, responseType);
                D dto = baseResponse.getData();
                Logger.info(TAG, "onResponse: baseResponse=" + baseResponse + " dto=" + dto);
                // A parsed response that is not successful reports the server's own error code and
                // message. On success the data, null or not, is passed to onSuccess as is.
                if (baseResponse.isSuccess()) {
                    returnSuccessResult(call, dto);
                } else {
                    returnErrorResult(call, ErrorInfoFactory.getInstance()
                            .createError(baseResponse.getErrCode(), baseResponse.getErrMessage()));
                }
            } catch (Exception e) {
                Logger.info(TAG, "onResponse: Exception->", e);
                errorInfo = ErrorInfoFactory.getInstance()
                        .createServiceDataError(bodyString);
                returnErrorResult(call, errorInfo);
            }

        } else {
            // For a non-2xx status the error code is the HTTP status as a string, such as "500".
            // The message is the body text, or the status message when there is no body.
            int code = response.code();
            String message;
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    message = body.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
            } else {
                message = response.message();
            }

            Logger.info(TAG, "onResponse: code=" + code + " message=" + message);
            errorInfo = ErrorInfoFactory.getInstance()
                    .createError(String.valueOf(code), message);
            returnErrorResult(call, errorInfo);
        }

    }

    /**
     * 成功回调调用这个方法
     *
     * @param dto 返回的业务数据
     */
    public abstract void onSuccess(D dto);

    /**
     * 失败回调调用这个方法
     *
     * @param errorInfo 失败原因
     */
    public abstract void onError(ErrorInfo errorInfo);


    /**
     * Reporting runs on the calling OkHttp thread before the post, so the event is recorded before
     * onError runs on the main thread.
     */
    protected void returnErrorResult(Call call, final ErrorInfo errorInfo) {
        reportApiAbilityFail(call, errorInfo);
        mMainHandle.post(new Runnable() {
            @Override
            public void run() {
                onError(errorInfo);
            }
        });
    }

    /**
     * Same order as returnErrorResult: report first, then post onSuccess to the main thread.
     */
    protected void returnSuccessResult(Call call, final D dto) {
        reportApiAbilitySucc(call);
        mMainHandle.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(dto);
            }
        });
    }

}
