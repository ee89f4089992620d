/*
 * Declares the persisted side of the SDK's data: two stored login identities, the anti-addiction
 * and promoter types, the SMS code send time, and two clear operations of different scope.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.data.dto.ServiceInfo;

/**
 * 提供本地存储数据
 */
public interface LocalDataSource {
    void setLocalServiceInfo(ServiceInfo info);

    void setAntiAddictionType(String type);

    boolean isLocalLogin();

    ServiceInfo getLocalServiceInfo();

    void setCpServiceInfo(ServiceInfo info);

    void setSupportPromoterType(String type);

    ServiceInfo getCpServiceInfo();

    String getAntiAddictionType();

    String getSupportPromoterType();

    long getSmsCodeElapsed();

    void saveSmsCodeTime();

    void clearAllConfig();

    void clearCommonConfig();

}
