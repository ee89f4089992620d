/*
 * Fetches the floating assistant's data (one activity, coupons, receivable gift bags, account
 * info) and downloads cover and avatar images, all through asynchronous OkHttpHelper requests. The
 * four fetches share the same two headers, a fixed ServiceId and the token from the given
 * ServiceInfo. They write successful results into the CacheDataRepositoryImpl singleton and only
 * log failures, so the view learns nothing from them directly. The two download methods save into
 * separate cache directories and report success or failure to the view, but only while a view is
 * still attached.
 */
package com.zenlalio.account.view.assistant;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AccountInfoDto;
import com.zenlalio.account.data.dto.assistant.ActivityDataDto;
import com.zenlalio.account.data.dto.assistant.CouponDto;
import com.zenlalio.account.data.dto.assistant.GiftBagDto;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpFileCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.account.utils.FileUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.sdk.common.utils.ApiUrls;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * <pre>
 *     desc   : 服务助手Presenter类
 * </pre>
 */
public class FloatAssistantPresenter extends FloatAssistantContract.Presenter {

    private static final String TAG = "FloatAssistantPresenter";

    /**
     * Attaching in the constructor means isViewNotEmpty holds from the start, until something
     * detaches the view.
     */
    public FloatAssistantPresenter(FloatAssistantContract.View assistantView) {
        attachView(assistantView);
    }

    @Override
    public void getActivity(ServiceInfo serviceInfo) {
        Logger.info(TAG, "getActivity: ");
        // These two headers are rebuilt the same way in each fetch method, and the token comes
        // from the ServiceInfo passed in.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());
        HashMap<String, Object> params = new HashMap<>();
        // The app is identified by the cached key, and pageIndex 0 with pageSize 1 asks for just
        // the first page holding one activity.
        params.put("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        params.put("pageIndex", 0);
        params.put("pageSize", 1);
        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendGeneralParams(ApiUrls.activityUrl
                        , params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        // The callback runs after the request completes, so the cache is filled later, not by the
        // time getActivity returns.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<ActivityDataDto>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getActivity: onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(ActivityDataDto activityDataDto) {
                Logger.info(TAG, "getActivity: onSuccess: dto=" + activityDataDto);
                // Only the page's content list is cached, and the view is not notified, so readers
                // must fetch it from the repository.
                CacheDataRepositoryImpl.getInstance().setActivities(activityDataDto.getContent());
            }
        });
    }

    @Override
    public void getCoupon(ServiceInfo serviceInfo) {
        Logger.info(TAG, "getCoupon: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());
        Request request = createRequestBuilder()
                .url(ApiUrls.buildCouponUrl(CacheDataRepositoryImpl.getInstance().getCacheKey()))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<List<CouponDto>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getCoupon: onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(List<CouponDto> couponDtoList) {
                Logger.info(TAG, "getCoupon: onSuccess: dto=" + couponDtoList);
                CacheDataRepositoryImpl.getInstance().setCoupons(couponDtoList);
            }
        });
    }

    @Override
    public void getGiftBag(ServiceInfo serviceInfo) {
        Logger.info(TAG, "getGiftBag: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());
        // scope=canReceive is added through appendParams, which takes String values, unlike
        // appendGeneralParams with its Object map.
        HashMap<String, String> params = new HashMap<>();
        params.put("scope", "canReceive");
        Request request = createRequestBuilder()
                .url(OkHttpHelper.getInstance().appendParams(ApiUrls.buildGiftUrl(CacheDataRepositoryImpl.getInstance().getCacheKey()), params))
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<List<GiftBagDto>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getCoupon: onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(List<GiftBagDto> giftBagDtoList) {
                Logger.info(TAG, "getGiftBag: onSuccess: dto=" + giftBagDtoList);
                // The gift bag list is stored as received, and failures leave the cache unchanged.
                CacheDataRepositoryImpl.getInstance().setGiftBags(giftBagDtoList);
            }
        });
    }

    @Override
    public void getAccountInfo(ServiceInfo serviceInfo) {
        Logger.info(TAG, "getAccountInfo: ");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ServiceId", "mini_game_logging_sdk");
        headers.put("Token", serviceInfo.getServiceToken());
        Request request = createRequestBuilder()
                .url(ApiUrls.userInfoUrl)
                .headers(OkHttpHelper.getInstance().createHeaders(headers))
                .get()
                .build();
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<AccountInfoDto>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "getAccountInfo: onError: errorInfo=" + errorInfo);
            }

            @Override
            public void onSuccess(AccountInfoDto accountInfoDto) {
                Logger.info(TAG, "getAccountInfo: onSuccess: dto=" + accountInfoDto);
                // As with the other fetches, the result reaches the view only through the cache.
                CacheDataRepositoryImpl.getInstance().setAccountInfo(accountInfoDto);
            }
        });
    }

    @Override
    void downloadActivityCover(String coverUrl, String fileName) {
        Logger.info(TAG, "downloadActivityCover: fileName=" + fileName);
        // A plain Request.Builder is used instead of createRequestBuilder, and no ServiceId or
        // Token headers are added, so the cover URL is fetched exactly as given.
        Request request = new Request.Builder().url(coverUrl).get().build();
        // OkHttpFileCallback is given the cover cache directory and file name, and on success it
        // hands back the saved File.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpFileCallback(FileUtils.getCoverCacheDir(), fileName) {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "downloadActivityCover:onError: errorInfo=" + errorInfo);
                // The response can arrive after the view is detached, so the view is only called
                // while one is attached.
                if (isViewNotEmpty()) {
                    mView.downloadActivityCoverError(errorInfo);
                }
            }

            @Override
            public void onSuccess(File result) {
                Logger.info(TAG, "downloadActivityCover:onSuccess: dto path=" + result.getAbsolutePath());
                if (isViewNotEmpty()) {
                    mView.downloadActivityCoverSuccess(result);
                }
            }
        });
    }


    @Override
    void downloadAvatar(String avatarUrl, String fileName) {
        Logger.info(TAG, "downloadAvatar: fileName=" + fileName);
        Request request = new Request.Builder().url(avatarUrl).get().build();
        // Same flow as the cover download, but the file lands in the avatar cache directory and
        // the avatar callbacks are used.
        OkHttpHelper.getInstance().enqueue(request, new OkHttpFileCallback(FileUtils.getAvatarCacheDir(), fileName) {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.info(TAG, "downloadAvatar:onError: errorInfo=" + errorInfo);
                if (isViewNotEmpty()) {
                    mView.downloadAvatarError(errorInfo);
                }
            }

            @Override
            public void onSuccess(File result) {
                Logger.info(TAG, "downloadAvatar:onSuccess: dto path=" + result.getAbsolutePath());
                if (isViewNotEmpty()) {
                    mView.downloadAvatarSuccess(result);
                }
            }
        });
    }
}
