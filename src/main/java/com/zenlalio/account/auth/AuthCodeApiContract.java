/*
 * Contract between the auth screen and its presenter. The Presenter is bound to a View through
 * BasePresenter and can load the app config, load a channel config, and swap a service token for
 * an auth code. Each of these three requests has its own success method and its own error method
 * on View. The Presenter methods are package-private, so only classes in this package can start
 * the requests.
 */
package com.zenlalio.account.auth;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.AppConfigDto;
import com.zenlalio.account.data.dto.AuthCodeDto;
import com.zenlalio.account.data.dto.ChannelConfigDto;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.sdk.common.utils.BasePresenter;

/**
 * Pairs the auth view with its presenter. The presenter reports results only through the View
 * methods.
 */
public interface AuthCodeApiContract {

    interface View {
        void getAppConfigError(ErrorInfo errorInfo);

        void getAppConfigSuccess(AppConfigDto dto);

        void getChannelConfigError(ErrorInfo errorInfo);

        void getChannelConfigSuccess(ChannelConfigDto channelConfigDto);

        void tokenToAuthCodeError(ErrorInfo errorInfo);

        void tokenToAuthCodeSuccess(AuthCodeDto dto);
    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * 获取应用配置（防沉迷）
         */
        abstract void getAppConfig(String appId);

        /**
         * 获取渠道配置
         */
        abstract void getChannelConfig(String channelId);

        /**
         * service token 换取授权码
         */
        abstract void tokenToAuthCode(ServiceInfo serviceInfo);
    }
}
