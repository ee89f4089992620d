/*
 * Immutable record of one API call, holding the API description, the time spent and the request
 * id, with a toString for logging.
 */
package com.zenlalio.account.common.info;

/**
 * 类描述：能力接口信息
 */
public class ApiAbilityInfo {

    /**
     * 引擎接口信息
     */
    private final String api;
    /**
     * 耗时
     */
    private final long timeSpend;
    /**
     * 请求id
     */
    private final String requestId;

    /**
     * ApiAbilityInfoFactory fills api with a JSON string of host and path, and timeSpend with a
     * duration in milliseconds.
     */
    public ApiAbilityInfo(String api, long timeSpend, String requestId) {
        this.api = api;
        this.timeSpend = timeSpend;
        this.requestId = requestId;
    }

    public String getApi() {
        return api;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getTimeSpend() {
        return timeSpend;
    }

    @Override
    public String toString() {
        return "ApiAbilityInfo{"
                + "api='" + api + '\''
                + ", timeSpend=" + timeSpend
                + ", requestId='" + requestId + '\''
                + '}';
    }
}
