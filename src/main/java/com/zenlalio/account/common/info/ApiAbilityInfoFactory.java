/*
 * Lazily created singleton that turns a request URL and a start time into an ApiAbilityInfo. It
 * drops the query string, reduces the rest of the URL to JSON holding the host and path, and
 * measures elapsed time against the current clock.
 */
package com.zenlalio.account.common.info;

import android.net.Uri;
import android.text.TextUtils;

import com.zenlalio.account.utils.GsonUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.sdk.bean.ApiBean;

/**
 * 类描述：API能力信息工厂
 */
public class ApiAbilityInfoFactory {

    private static final String TAG = "ApiAbilityInfoFactory";

    private volatile static ApiAbilityInfoFactory mInstance;

    private ApiAbilityInfoFactory() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static ApiAbilityInfoFactory getInstance() {
        if (mInstance == null) {
            synchronized (ApiAbilityInfoFactory.class) {
                if (mInstance == null) {
                    mInstance = new ApiAbilityInfoFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取简易的接口
     *
     * @return String
     */
    private String getSimpleApi(String api) {
        if (TextUtils.isEmpty(api)) {
            return "";
        }
        if (api.contains("?")) {
            api = api.substring(0, api.indexOf("?"));
        }
        return api;
    }

    /**
     * 将接口信息转换成json
     *
     * @return String
     */
    private String parseApiToJson(String api) {
        // Only host and path are kept; the scheme, port and fragment are dropped.
        Uri uri = Uri.parse(api);
        String host = uri.getHost();
        String path = uri.getPath();
        ApiBean apiBean = new ApiBean(host, path);
        return GsonUtils.toJson(apiBean);
    }

    /**
     * 创建接口返回信息
     *
     * @param api 接口地址
     * @param requestTime 请求开始时间
     * @param requestId 请求id
     * @return ApiAbilityInfo
     */
    public ApiAbilityInfo createApiAbilityInfo(String api, long requestTime, String requestId) {
        api = getSimpleApi(api);
        api = parseApiToJson(api);
        // requestTime must be a System.currentTimeMillis() value; a start at 1000 read at 1250
        // gives 250 ms.
        long timeSpend = System.currentTimeMillis() - requestTime;
        ApiAbilityInfo abilityInfo = new ApiAbilityInfo(api, timeSpend, requestId);
        Logger.info(TAG, "createApiAbilityInfo: abilityInfo=" + abilityInfo);
        return abilityInfo;
    }

}
