/*
 * Process-wide holder of the current payment's state and builder of the pay SDK's HTTP requests.
 * Screens store the purchase with setSignInfo and the pay service app's detail with saveAppDetail,
 * then read them back later. buildRequestWithParams merges that purchase into every POST body.
 * Each request gets a fresh random UUID as its OkHttp tag, so one call can be cancelled without
 * touching the others.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.SignInfo;
import com.zenlalio.android.paysdk.view.pay.bean.response.download.AppDetailDto;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.Request;

/**
 * Holds what the current payment needs across its screens: the purchase (SignInfo) and the pay
 * service app's detail from the server. Builds the pay SDK's requests; each gets its own tag.
 */
public class AppDetailManager {
    private static final String TAG = "AppDetailManager";
    private static volatile AppDetailManager mInstance;
    /**
     * Replaced on every save; earlier detail is not kept.
     */
    private AppDetailDto mAppDetail;
    private SignInfo mSignInfo;

    private AppDetailManager() {
    }

    /**
     * Double-checked locking on a volatile field gives exactly one instance even when first calls
     * race.
     */
    public static AppDetailManager getInstance() {
        if (mInstance == null) {
            synchronized (AppDetailManager.class) {
                if (mInstance == null) {
                    mInstance = new AppDetailManager();
                }
            }
        }
        return mInstance;
    }

    public void saveAppDetail(AppDetailDto appDetail) {
        PayLogger.debug(TAG, "saveAppDetail:" + appDetail);
        this.mAppDetail = appDetail;
    }

    /**
     * null until the detail has been loaded.
     */
    public AppDetailDto getAppDetail() {
        return mAppDetail;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.mSignInfo = signInfo;
    }

    /**
     * The purchase in progress; null before the first one starts.
     */
    public SignInfo getSignInfo() {
        return mSignInfo;
    }

    /**
     * GET request for the url as given.
     */
    public Request buildRequest(String url) {
        return OkHttpHelper.getInstance().createRequestBuilder(UUID.randomUUID().toString())
                .url(url)
                .get()
                .build();
    }

    /**
     * POST request with a JSON body: the current purchase with its openid and access token, then
     * params, which win on the same key.
     */
    public Request buildRequestWithParams(String url, HashMap<String, Object> params) {
        HashMap<String, Object> body = new HashMap<>();
        // Read once into a local, so the null check and every field read see the same SignInfo
        // even if setSignInfo runs in the meantime.
        SignInfo signInfo = mSignInfo;
        // With no purchase set, the body holds only params, without openId or accessToken.
        if (signInfo != null) {
            body.put("appId", signInfo.getAppId());
            body.put("openId", signInfo.getOpenId());
            body.put("accessToken", signInfo.getAccessToken());
            body.put("point", signInfo.getPoint());
            body.put("waresName", signInfo.getWaresName());
            body.put("price", signInfo.getPrice());
            body.put("quantity", signInfo.getQuantity());
            body.put("cpOrder", signInfo.getCpOrder());
            body.put("cpPrivate", signInfo.getCpPrivate());
            // The body key differs from the getter name here (getChannel is sent as payChannel),
            // and getIsKFJarExist is sent as isKFJarExist.
            body.put("payChannel", signInfo.getChannel());
            body.put("isKFJarExist", signInfo.getIsKFJarExist());
            body.put("areaServer", signInfo.getAreaServer());
            body.put("gameNickname", signInfo.getGameNickname());
        }
        // Applied last so that a key in params overrides the purchase's value: a SignInfo price of
        // 600 with params {price: 500} sends a price of 500.
        body.putAll(params);
        return OkHttpHelper.getInstance().createRequestBuilder(UUID.randomUUID().toString())
                .url(url)
                .post(OkHttpHelper.getInstance().createGeneralJsonBody(body))
                .build();
    }
}
