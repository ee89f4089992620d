/*
 * Holds two lazily built OkHttp clients behind a double-checked singleton, plus helpers that build
 * query strings, JSON bodies, headers and tagged request builders for them. A caller gets a
 * builder from createRequestBuilder, which sets the tag, adds headers and a body from the create
 * methods, and passes the built Request to an enqueue overload. The callback type picks the
 * client: an OkHttpCallback goes to the client that logs bodies, and an OkHttpFileCallback goes to
 * the one without logging. cancelTag matches calls by that same tag, but it only looks at the
 * logging client.
 */
package com.zenlalio.account.data.remote;

import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.utils.GsonUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.NetworkHelper;
import com.zenlalio.sdk.common.utils.CommonParamsInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

/**
 * function: 封装的OkHttpHelper类
 */

public class OkHttpHelper {
    private static final String TAG = "OkHttpHelper";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient mOkHttpClient;
    private final OkHttpClient mOkHttpFileClient;

    /**
     * Volatile so the unlocked read in getInstance never sees a partly constructed helper whose
     * client fields are unset.
     */
    private static volatile OkHttpHelper mInstance;

    private OkHttpHelper() {
        mOkHttpClient = createOkHttpClient();
        mOkHttpFileClient = createOkHttpFileClient();
    }

    /**
     * Level.BODY logs request and response lines, headers and bodies, but each line reaches Logger
     * only when Logger.isDebugBuild() is true; otherwise it is dropped here.
     */
    private HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NotNull final String message) {
                if (Logger.isDebugBuild()) {
                    Logger.info("OkHttpLogger:", message);
                }
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * Logging is added before CommonParamsInterceptor, so the logged request is the one before
     * that interceptor changes it. All three timeouts are 30 seconds.
     */
    private OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(createLoggingInterceptor())
                .addInterceptor(new CommonParamsInterceptor())
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Same common params and 30-second timeouts as the main client, but with no logging
     * interceptor, so responses taken through OkHttpFileCallback are never written to the log.
     */
    private OkHttpClient createOkHttpFileClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor())
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 追加在请求URL后面的公共请求参数
     *
     * @param url    请求服务端的URL
     * @param params 公共请求参数
     * @return 添加完公共参数的URL
     */
    public String appendGeneralParams(String url, Map<String, Object> params) {
        // Joins each entry as key=value& in the map's iteration order, using the value's toString
        // with no URL encoding.
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing '&'. The map must hold at least one entry, because an empty map gives
        // substring(0, -1), which throws. Example: {a=1, b=2} gives a=1&b=2.
        String stringParams = stringBuilder.substring(0, stringBuilder.length() - 1);
        Logger.info(TAG, "appendGeneralParams: stringParams=" + stringParams);
        // Uses '&' when the URL already has a query: /p becomes /p?a=1&b=2, while /p?x=0 becomes
        // /p?x=0&a=1&b=2.
        return url.contains("?") ? url + "&" + stringParams : url + "?" + stringParams;
    }

    /**
     * 追加在请求URL后面的私有请求参数
     *
     * @param url    请求服务端的URL
     * @param params 私有请求参数
     * @return 添加完私有请求参数的URL
     */
    public String appendParams(String url, Map<String, String> params) {
        // Same steps as appendGeneralParams, but for String values; it also needs a non-empty map
        // and does no encoding.
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String stringParams = stringBuilder.substring(0, stringBuilder.length() - 1);
        Logger.info(TAG, "appendParams: stringParams=" + stringParams);
        return url.contains("?") ? url + "&" + stringParams : url + "?" + stringParams;
    }

    /**
     * 根据tag去取消单次调用
     *
     * @param tag tag
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        Logger.info(TAG, "cancelTag: tag=" + tag);
        // Queued and running calls sit in separate dispatcher lists, so both are scanned. Only
        // mOkHttpClient's dispatcher is read, so calls sent through the file client are not
        // cancelled.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                Logger.info(TAG, "cancelTag: queuedCalls ");
            }
        }

        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                Logger.info(TAG, "cancelTag: runningCalls ");
            }
        }
    }

    /**
     * 包装成json格式的通用请求体
     *
     * @param params 参数
     * @return 请求体
     */
    public RequestBody createGeneralJsonBody(HashMap<String, Object> params) {
        // Gson serializes the map, so numbers and nested objects keep their JSON types;
        // createJsonBody does the same for maps that hold only Strings.
        return RequestBody.create(MEDIA_TYPE_JSON, GsonUtils.toJson(params));
    }

    /**
     * map -> headers
     *
     * @param paramsMap 私有请求头参数map
     * @return 组装好的headers
     */
    public Headers createHeaders(HashMap<String, String> paramsMap) {
        Headers.Builder headersbuilder = new Headers.Builder();
        for (Map.Entry<String, String> item : paramsMap.entrySet()) {
            headersbuilder.add(item.getKey(), item.getValue());
        }
        return headersbuilder.build();
    }

    /**
     * 包装成json格式的请求体
     *
     * @param params 请求参数map
     * @return 请求体
     */
    public RequestBody createJsonBody(HashMap<String, String> params) {
        return RequestBody.create(MEDIA_TYPE_JSON, GsonUtils.toJson(params));
    }

    /**
     * 创建请求构造器
     *
     * @param tag tag
     * @return 构造器
     */
    public Request.Builder createRequestBuilder(@NotNull Object tag) {
        // The tag stored here is the object cancelTag later compares with equals.
        return new Request.Builder().tag(tag);
    }

    /**
     * 处理异步请求
     *
     * @param request  请求
     * @param callback 回调，为纯json格式
     */
    public void enqueue(Request request, OkHttpCallback<?> callback) {
        // With no network, no call is created and onError runs at once on the caller's thread
        // rather than on an OkHttp dispatcher thread.
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            callback.onError(ErrorInfoFactory.getInstance().createNetworkUnavailableError());
            return;
        }
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 处理异步请求
     *
     * @param request  请求
     * @param callback 回调，用于处理服务端以文件形式返回的数据
     */
    public void enqueue(Request request, OkHttpFileCallback callback) {
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            callback.onError(ErrorInfoFactory.getInstance().createNetworkUnavailableError());
            return;
        }
        mOkHttpFileClient.newCall(request).enqueue(callback);
    }
}
