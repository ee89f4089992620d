/*
 * Checks a real name and an ID number, posts them to the bind endpoint, and after a successful
 * bind fetches the verified configuration for the view to show. bindIdCard runs both checks
 * synchronously and then enqueues the POST. Its success callback chains into fetchVerifiedConfig,
 * so the config request is only sent after a successful bind. Network errors, and a config whose
 * copywriting cannot be parsed, both end in showError, which hides the loading indicator before
 * reporting. The processed config is stored in CacheDataRepositoryImpl before the view receives
 * it, so code that later reads the cache gets the parsed copy.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.CopywritingDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.GsonUtils;
import com.zenlalio.account.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;

public class BindCardPresenter extends BindCardContract.BindCardBasePresenter {

    public BindCardPresenter(BindCardContract.BindCardView view) {
        attachView(view);
    }

    /**
     * Every failure path ends here, so the loading indicator started in bindIdCard is cleared.
     * When isViewNotEmpty is false, the error is dropped without any report.
     */
    private void showError(ErrorInfo createServiceDataError) {
        if (isViewNotEmpty()) {
            mView.hideLoading();
            mView.showError(createServiceDataError);
        }
    }

    /**
     * Builds a GET with the service token in the headers and the identity as query parameters. The
     * serviceId is sent both as a header and as a query parameter.
     */
    private void fetchVerifiedConfig(final ServiceInfo serviceInfo) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ServiceId", "mini_game_logging_sdk");
        hashMap.put("Token", serviceInfo.getServiceToken());
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("coolId", serviceInfo.getCoolId());
        paramMap.put("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        paramMap.put("serviceId", "mini_game_logging_sdk");
        Request request = createRequestBuilder().url(OkHttpHelper.getInstance().appendParams(ApiUrls.verifiedConfigUrl, paramMap))
                .headers(OkHttpHelper.getInstance().createHeaders(hashMap))
                .get().build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<VerifiedConfigDto>(){

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info("BindCardPresenter", "getVerifiedConfig:onError: errorInfo=" + errorInfo);
                BindCardPresenter.this.showError(errorInfo);
            }

            @Override
            public void onSuccess(VerifiedConfigDto dto) {
                Logger.info("BindCardPresenter", "getVerifiedConfig:onSuccess: dto=" + dto);
                // The copywriting field is a JSON array held in a string. Each element is read
                // back as text and parsed by Gson into its own CopywritingDto.
                List<CopywritingDto> localCopywritingDtos = new ArrayList<>();

                try {
                    JSONArray localCopywritingArray = new JSONArray(dto.getCopywriting());
                    for (int i = 0; i < localCopywritingArray.length(); i++) {
                        localCopywritingDtos.add(GsonUtils.fromJson(localCopywritingArray.getString(i), CopywritingDto.class));
                    }
                } catch (Exception e) {
                    // A failure part-way through keeps the entries already parsed. For example, if
                    // element 3 of 5 fails, elements 1 and 2 remain, and only a completely empty
                    // result counts as an error below.
                    Logger.info("BindCardPresenter", "getVerifiedConfig: Exception->", e);
                }
                // The list is empty for a null or malformed string, for an empty array, or when
                // the first element fails. In each case the view gets a service-data error that
                // carries the raw string.
                if (localCopywritingDtos.isEmpty()) {
                    Logger.info("BindCardPresenter", "getVerifiedConfig:onSuccess: error copywriting=" + dto.getCopywriting());
                    ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createServiceDataError("error copywriting=" + dto.getCopywriting());
                    BindCardPresenter.this.showError(errorInfo);
                    return;
                }
                dto.setInternalCopywriting(localCopywritingDtos);
                Logger.info("BindCardPresenter", "getVerifiedConfig:onSuccess: after process dto=" + dto);
                // The config is cached before the view is notified, so HeartbeatManager and
                // OnlineReporter, which read getVerifiedConfig, see the list set just above.
                CacheDataRepositoryImpl.getInstance().setVerifiedConfig(dto);
                BindCardPresenter.this.showVerifiedConfig(dto);
            }
        });
    }

    private void showVerifiedConfig(VerifiedConfigDto dto) {
        if (isViewNotEmpty()) {
            mView.hideLoading();
            mView.showVerifiedConfig(dto);
        }
    }

    @Override
    public void bindIdCard(String realName, String idCard, final ServiceInfo serviceInfo) {
        // The name is checked before the ID number, so when both are bad only the name error is
        // shown. No request is sent on either failure.
        CheckResult result = ParamValidator.getInstance().checkRealName(realName);
        if (!result.isPassed()) {
            showError(result.getErrorInfo());
            return;
        }
        result = ParamValidator.getInstance().checkIdCard(idCard);
        if (!result.isPassed()) {
            showError(result.getErrorInfo());
            return;
        }
        // mView is used here without the isViewNotEmpty check, so the view must still be attached
        // when bindIdCard is called.
        mView.showLoading();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ServiceId", "mini_game_logging_sdk");
        hashMap.put("Token", serviceInfo.getServiceToken());
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("idCard", idCard);
        paramMap.put("name", realName);
        paramMap.put("coolId", serviceInfo.getCoolId());
        paramMap.put("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        // Name and ID number go in a JSON POST body, unlike the config request, which sends its
        // parameters in the query string.
        RequestBody body = OkHttpHelper.getInstance().createJsonBody(paramMap);
        Request request = createRequestBuilder().url(ApiUrls.bindIdCardUrl)
                .headers(OkHttpHelper.getInstance().createHeaders(hashMap))
                .post(body).build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<Object>(){

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info("BindCardPresenter", "bindIdCard:onError: errorInfo=" + errorInfo);
                BindCardPresenter.this.showError(errorInfo);
            }

            @Override
            public void onSuccess(Object dto) {
                Logger.info("BindCardPresenter", "bindIdCard:onSuccess: dto=" + dto);
                // The bind response body is ignored. Success only starts the config fetch, and the
                // loading indicator stays visible until that second request completes.
                BindCardPresenter.this.fetchVerifiedConfig(serviceInfo);
            }
        });
    }
}
