/*
 * Loads the data shown behind a verification screen and reports it to the attached VerifyView.
 * loadIfVerify starts a strict chain of async requests: verify status, then account info, coupons,
 * gift bags, activities and app detail. Each success caches its result in CacheDataRepositoryImpl
 * and starts the next request; the verify status is held in a field until the last step hands it
 * to the view. Any failure in the chain calls showError and stops it. loadVerifiedConfig and
 * loadNotice run on their own. Every request sends the same ServiceId and Token headers, and each
 * callback's onSuccess forwards to handleObjectSuccess.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AccountInfoDto;
import com.zenlalio.account.data.dto.assistant.ActivityDataDto;
import com.zenlalio.account.data.dto.assistant.AppDetailDataDto;
import com.zenlalio.account.data.dto.assistant.CouponDto;
import com.zenlalio.account.data.dto.assistant.GiftBagDto;
import com.zenlalio.account.data.dto.notice.NoticeDto;
import com.zenlalio.account.data.dto.verified.CopywritingDto;
import com.zenlalio.account.data.dto.verified.IfVerifyDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.GsonUtils;
import com.zenlalio.account.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;

public class MenuLoadingPresenter extends VerifyContract.BaseVerifyPresenter {
    private static final String TAG = "MenuLoadingPresenter";

    /**
     * Set when loadIfVerify succeeds and delivered only after the whole chain completes; if a
     * later step fails, it is never shown.
     */
    private IfVerifyDto ifVerifyDto;

    /**
     * Attaches the view at construction, so callbacks can reach it until it is detached.
     */
    public MenuLoadingPresenter(VerifyContract.VerifyView view) {
        super();
        attachView(view);
    }

    /**
     * Final step of the loadIfVerify chain; skipped silently if the view has been detached
     * meanwhile.
     */
    private void showVerifyInfo() {
        if (isViewNotEmpty()) {
            mView.onIfVerifyLoaded(ifVerifyDto);
        }
    }

    private void showError(ErrorInfo errorInfo) {
        if (isViewNotEmpty()) {
            mView.showError(errorInfo);
        }
    }

    @Override
    public void loadVerifiedConfig(final ServiceInfo info) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        // The token comes from the logged-in ServiceInfo; the same header pair is built in every
        // request below.
        headers.put("Token", info.getServiceToken());

        HashMap<String, String> params = new HashMap<>();
        params.put("coolId", info.getCoolId());
        // appId is the cache key used throughout CacheDataRepositoryImpl, which ties requests to
        // the same app as the cached data.
        params.put("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        params.put("serviceId", "mini_game_logging_sdk");

        Request request = createRequestBuilder().url(OkHttpHelper.getInstance().appendParams(ApiUrls.verifiedConfigUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<VerifiedConfigDto>() {
            public void handleObjectSuccess(VerifiedConfigDto dto) {
                Logger.info(TAG, "getVerifiedConfig: onSuccess: dto=" + dto);
                List<CopywritingDto> copywritingDto = new ArrayList<>();
                try {
                    // Copywriting arrives as a JSON array string whose elements are themselves
                    // JSON strings; each element is read with getString and parsed by Gson. On an
                    // exception, items parsed before it are kept and the error is only logged.
                    JSONArray array = new JSONArray(dto.getCopywriting());
                    for (int i = 0; i < array.length(); i++) {
                        copywritingDto.add(GsonUtils.fromJson(array.getString(i), CopywritingDto.class));
                    }
                } catch (Exception e) {
                    Logger.info(TAG, "getVerifiedConfig: Exception->", e);
                }


                // Covers a null or malformed copywriting string and a valid but empty array.
                // Example: "[]" parses to zero items and ends in showVerifyError.
                if (copywritingDto.isEmpty()) {
                    Logger.info(TAG, "getVerifiedConfig: onSuccess: error copywriting=" + dto.getCopywriting());
                    ErrorInfo errorInfo = ErrorInfoFactory.getInstance().createServiceDataError("error copywriting=" +
                            dto.getCopywriting());
                    if (isViewNotEmpty()) {
                        mView.showVerifyError(errorInfo);
                    }
                } else {
                    // The parsed list is stored on the dto and cached before the view is told, so
                    // readers of the cache see the processed form.
                    dto.setInternalCopywriting(copywritingDto);
                    Logger.info(TAG, "getVerifiedConfig: onSuccess: after process dto=" + dto);

                    CacheDataRepositoryImpl.getInstance().setVerifiedConfig(dto);
                    if (isViewNotEmpty()) {
                        mView.onVerifiedConfigLoaded(dto);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getVerifiedConfig: onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.showVerifyError(errorInfo);
                }
            }

            @Override
            public void onSuccess(VerifiedConfigDto dto) {
                handleObjectSuccess(dto);
            }
        });
    }

    @Override
    public void loadIfVerify(final ServiceInfo info) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", info.getServiceToken());

        HashMap<String, String> params = new HashMap<>();
        params.put("coolId", info.getCoolId());
        params.put("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        params.put("serviceId", "mini_game_logging_sdk");

        Request request = createRequestBuilder().url(OkHttpHelper.getInstance().appendParams(ApiUrls.checkVerifiedUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<IfVerifyDto>() {
            public void handleObjectSuccess(IfVerifyDto dto) {
                Logger.info(TAG, "checkIfBindIdCard: onSuccess: dto=" + dto);
                // Kept for showVerifyInfo, which runs after loadAppDetail finishes.
                ifVerifyDto = dto;
                getAccountInfo(info);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "checkIfBindIdCard: onError: errorInfo=" + errorInfo);
                showError(errorInfo);
            }

            @Override
            public void onSuccess(IfVerifyDto dto) {
                handleObjectSuccess(dto);
            }
        });
    }

    @Override
    void loadAppDetail(final ServiceInfo info) {
        Logger.info(TAG, "getDownloadAppDetail: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", info.getServiceToken());

        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", "com.coolpad.pay");
        params.put("apiVersion", 0);

        Request request = createRequestBuilder().url(OkHttpHelper.getInstance().appendGeneralParams(ApiUrls.appDetailUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AppDetailDataDto>() {
            public void handleObjectSuccess(AppDetailDataDto dto) {
                Logger.info(TAG, "getDownloadAppDetail: onSuccess: dto=" + dto);
                // Only the app part of the response is cached.
                CacheDataRepositoryImpl.getInstance().setAppDetail(dto.getApp());

                showVerifyInfo();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getDownloadAppDetail: onError: errorInfo=" + errorInfo);
                showError(errorInfo);
            }

            @Override
            public void onSuccess(AppDetailDataDto dto) {
                handleObjectSuccess(dto);
            }
        });
    }

    @Override
    public void loadNotice(ServiceInfo info) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", info.getServiceToken());

        HashMap<String, String> params = new HashMap<>();
        params.put("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());

        Request request = createRequestBuilder().url(OkHttpHelper.getInstance().appendParams(ApiUrls.unreadMessageUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<List<NoticeDto>>() {
            public void handleObjectSuccess(List<NoticeDto> dto) {
                Logger.info(TAG, "getNotice: onSuccess: dto=" + dto);
                // Only the first notice is cached; a null or empty list leaves the cached notice
                // unchanged.
                if (dto != null && dto.size() >= 1) {
                    NoticeDto noticeDto = dto.get(0);
                    CacheDataRepositoryImpl.getInstance().setNotice(noticeDto);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getNotice: onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(List<NoticeDto> dto) {
                handleObjectSuccess(dto);
            }
        });
    }

    /**
     * Second step of the chain; the user info URL is used without query parameters.
     */
    public void getAccountInfo(final ServiceInfo info) {
        Logger.info(TAG, "getAccountInfo: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", info.getServiceToken());

        Request request = createRequestBuilder().url(ApiUrls.userInfoUrl)
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AccountInfoDto>() {
            public void handleObjectSuccess(AccountInfoDto dto) {
                Logger.info(TAG, "getAccountInfo: onSuccess: dto=" + dto);
                CacheDataRepositoryImpl.getInstance().setAccountInfo(dto);

                // Coupons are requested only after account info is cached.
                getCoupon(info);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getAccountInfo: onError: errorInfo=" + errorInfo);
                showError(errorInfo);
            }

            @Override
            public void onSuccess(AccountInfoDto dto) {
                handleObjectSuccess(dto);
            }
        });
    }

    /**
     * Third step; the app's cache key is built into the coupon URL path instead of being sent as a
     * parameter.
     */
    public void getCoupon(final ServiceInfo info) {
        Logger.info(TAG, "getCoupon: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", info.getServiceToken());

        Request request = createRequestBuilder().url(ApiUrls.buildCouponUrl(CacheDataRepositoryImpl.getInstance().getCacheKey()))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<List<CouponDto>>() {
            public void handleObjectSuccess(List<CouponDto> dto) {
                Logger.info(TAG, "getCoupon: onSuccess: dto=" + dto);
                CacheDataRepositoryImpl.getInstance().setCoupons(dto);

                // Gift bags come next only after the coupon list is cached.
                getGiftBag(info);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getCoupon: onError: errorInfo=" + errorInfo);
                showError(errorInfo);
            }

            @Override
            public void onSuccess(List<CouponDto> dto) {
                handleObjectSuccess(dto);
            }
        });
    }

    public void getGiftBag(final ServiceInfo info) {
        Logger.info(TAG, "getGiftBag: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", info.getServiceToken());

        HashMap<String, String> params = new HashMap<>();
        // Limits the gift list to the "canReceive" scope.
        params.put("scope", "canReceive");

        Request request = createRequestBuilder().url(OkHttpHelper.getInstance().appendParams(ApiUrls.buildGiftUrl(CacheDataRepositoryImpl.getInstance().getCacheKey()), params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<List<GiftBagDto>>() {
            public void handleObjectSuccess(List<GiftBagDto> dto) {
                Logger.info(TAG, "getGiftBag: onSuccess: dto=" + dto);
                CacheDataRepositoryImpl.getInstance().setGiftBags(dto);

                // Activities are requested only after the gift bags are cached.
                getActivity(info);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getCoupon: onError: errorInfo=" + errorInfo);
                showError(errorInfo);
            }

            @Override
            public void onSuccess(List<GiftBagDto> dto) {
                handleObjectSuccess(dto);
            }
        });
    }

    /**
     * Fifth step; its success leads to loadAppDetail.
     */
    public void getActivity(final ServiceInfo info) {
        Logger.info(TAG, "getActivity: ");

        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", info.getServiceToken());

        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        // Page 0 with pageSize 1 asks for a single activity entry.
        params.put("pageIndex", 0);
        params.put("pageSize", 1);

        Request request = createRequestBuilder().url(OkHttpHelper.getInstance().appendGeneralParams(ApiUrls.activityUrl, params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<ActivityDataDto>() {
            public void handleObjectSuccess(ActivityDataDto dto) {
                Logger.info(TAG, "getActivity: onSuccess: dto=" + dto);
                // Only the content part of the page is cached.
                CacheDataRepositoryImpl.getInstance().setActivities(dto.getContent());

                loadAppDetail(info);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getActivity: onError: errorInfo=" + errorInfo);
                showError(errorInfo);
            }

            @Override
            public void onSuccess(ActivityDataDto dto) {
                handleObjectSuccess(dto);
            }
        });
    }

}
