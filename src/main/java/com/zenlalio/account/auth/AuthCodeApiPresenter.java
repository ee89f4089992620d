/*
 * Sends three asynchronous GET requests for the auth flow and relays each result to the attached
 * view: app config by app id, channel config by channel id, and the exchange of a service token
 * for an auth code. Each method builds its request from createRequestBuilder(), queues it on the
 * shared OkHttpHelper instance, and passes a typed callback whose onError and onSuccess log the
 * outcome and call the matching view method. The view is attached once in the constructor. Each
 * callback calls mView only when isViewNotEmpty() returns true, so a reply is dropped when that
 * check fails.
 */
package com.zenlalio.account.auth;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.AppConfigDto;
import com.zenlalio.account.data.dto.AuthCodeDto;
import com.zenlalio.account.data.dto.ChannelConfigDto;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.sdk.common.utils.ApiUrls;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.EncryptUtils;

import java.util.HashMap;

import okhttp3.Request;

public class AuthCodeApiPresenter extends AuthCodeApiContract.Presenter {

    private static final String TAG = "AuthCodeApiPresenter";

    public AuthCodeApiPresenter(AuthCodeApiContract.View view) {
        // Attaching in the constructor sets mView before any request method can be called.
        attachView(view);
    }

    @Override
    void getAppConfig(String appId) {
        Request request = createRequestBuilder()
            .url(ApiUrls.buildAppUrl(appId))
            .get()
            .build();
        // The outcome reaches the view only through this callback: an ErrorInfo goes to
        // getAppConfigError and an AppConfigDto goes to getAppConfigSuccess.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AppConfigDto>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getAppConfig:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.getAppConfigError(errorInfo);
                }
            }

            @Override
            public void onSuccess(AppConfigDto dto) {
                Logger.info(TAG, "getAppConfig:onSuccess: dto=" + dto);
                if (isViewNotEmpty()) {
                    mView.getAppConfigSuccess(dto);
                }
            }
        });
    }

    @Override
    void getChannelConfig(String channelId) {
        Request request = createRequestBuilder()
            .url(ApiUrls.buildChannelConfigUrl(channelId))
            .get()
            .build();
        // This callback works the same way as the one in getAppConfig, but carries a
        // ChannelConfigDto to getChannelConfigSuccess or getChannelConfigError.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<ChannelConfigDto>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getChannelConfig:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.getChannelConfigError(errorInfo);
                }
            }

            @Override
            public void onSuccess(ChannelConfigDto dto) {
                Logger.info(TAG, "getChannelConfig:onSuccess: dto=" + dto);
                if (isViewNotEmpty()) {
                    mView.getChannelConfigSuccess(dto);
                }
            }
        });
    }

    @Override
    void tokenToAuthCode(ServiceInfo serviceInfo) {
        Logger.info(TAG, "tokenToAuthCode: serviceInfo=" + serviceInfo);
        // The Token header carries the service token as given, while the token query parameter
        // built below carries its GBK-encoded form.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        // serviceInfo must be non-null here, since getServiceToken() is called on it.
        headers.put("Token", serviceInfo.getServiceToken());

        HashMap<String, String> params = new HashMap<>();
        // appId is not an argument. It is read from the CacheDataRepositoryImpl cache key, so the
        // value sent is whatever that cache holds at call time.
        params.put("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        params.put("responseType", "auth_code");
        params.put("scope", "userinfo");
        params.put("serviceId", "mini_game_logging_sdk");
        String GBKToken = EncryptUtils.encodeToGbk(serviceInfo.getServiceToken());
        Logger.info(TAG, "tokenToAuthCode: GBKToken encoded");
        params.put("token", GBKToken);

        // The five params go onto authCodeUrl through appendParams and the two headers through
        // createHeaders, and the request is still sent as a GET.
        Request request = createRequestBuilder()
            .url(OkHttpHelper.getInstance().appendParams(ApiUrls.authCodeUrl, params))
            .headers(OkHttpHelper.getInstance().createHeaders(headers))
            .get()
            .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AuthCodeDto>() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "tokenToAuthCode:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.tokenToAuthCodeError(errorInfo);
                }
            }

            @Override
            public void onSuccess(AuthCodeDto dto) {
                Logger.info(TAG, "tokenToAuthCode:onSuccess: dto=" + dto);
                if (isViewNotEmpty()) {
                    mView.tokenToAuthCodeSuccess(dto);
                }
            }
        });
    }

}
