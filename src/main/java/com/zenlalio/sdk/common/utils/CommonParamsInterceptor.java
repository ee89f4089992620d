/*
 * Adds common query parameters through CommonParamsHelper to the URL of every outgoing GET request
 * and every POST request that has a body, leaving other methods and all request bodies unchanged.
 * For POST, text-like bodies are read and passed to the helper along with the URL; binary content
 * or a missing content type falls back to the URL-only form. The rewritten request is then sent on
 * down the OkHttp chain.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.data.remote.CommonParamsHelper;
import com.zenlalio.account.utils.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;

/**
 * 拦截到请求后，获取公参，并拼接到url
 */
public class CommonParamsInterceptor implements Interceptor {
    /**
     * Subtypes treated as text even when the main type is not "text"; matching is exact, so
     * "vnd.api+json" does not match.
     */
    private final List<String> supportedSubtypes = Arrays.asList(
            "json",        // application/json
            "xml",         // application/xml, text/xml
            "html",        // text/html
            "webviewhtml", // text/webviewhtml
            "x-www-form-urlencoded"  // application/x-www-form-urlencoded
    );

    private String readBodyAsString(RequestBody requestBody, MediaType mediaType) {
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // OkHttp returns the content type's declared charset, or the UTF-8 default here. Any
            // failure while writing or decoding is logged and yields "", which sends the caller
            // down the URL-only path.
            Charset charset = mediaType.charset(StandardCharsets.UTF_8);
            if (charset != null) {
                return buffer.readString(charset);
            }
        } catch (Exception e) {
            Logger.info("CommonParamsInterceptor", "bodyToString: IOException->", e);
        }
        return "";
    }

    private Request rewriteGetUrl(Request originRequest) {
        String url = originRequest.url().toString();
        String newUrl = CommonParamsHelper
                .getInstance()
                .appendCommonParams(url);
        // get() resets the method to GET with no body before the new URL is set.
        return originRequest.newBuilder()
                .get()
                .url(newUrl)
                .build();
    }

    private boolean isTextType(@NotNull MediaType mediaType) {
        // Example: text/plain passes on its type and application/json on its subtype, while
        // multipart/form-data and application/octet-stream are not read.
        if ("text".equals(mediaType.type())) {
            return true;
        }
        return supportedSubtypes.contains(mediaType.subtype());
    }

    private Request rewritePostUrl(Request originRequest) {
        String url = originRequest.url().toString();
        RequestBody originRequestBody = originRequest.body();
        // A POST without a body is passed on untouched and gets no common params.
        if (originRequestBody != null) {
            MediaType mediaType = originRequestBody.contentType();
            String formBodyString = "";
            if (null != mediaType && isTextType(mediaType)) {
                formBodyString = readBodyAsString(originRequestBody, mediaType);
            }
            String newUrl;
            if (!TextUtils.isEmpty(formBodyString)) {
                newUrl = CommonParamsHelper
                        .getInstance()
                        .appendCommonParams(url, formBodyString);
            } else {
                newUrl = CommonParamsHelper
                        .getInstance()
                        .appendCommonParams(url);
            }
            // The original body object is reattached as is, so only the URL changes.
            return originRequest
                    .newBuilder()
                    .url(newUrl)
                    .post(originRequestBody)
                    .build();
        }
        return originRequest;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request newRequest;
        switch (originRequest.method()) {
            case "GET": {
                newRequest = rewriteGetUrl(originRequest);
                break;
            }
            case "POST": {
                newRequest = rewritePostUrl(originRequest);
                break;
            }
            // PUT, DELETE and any other method go out unchanged.
            default: {
                newRequest = originRequest;
                Logger.info("CommonParamsInterceptor", "intercept not get or post, do nothing");
                break;
            }
        }
        return chain.proceed(newRequest);

    }
}
