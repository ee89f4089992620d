/*
 * Declares the in-memory cache the SDK reads and writes for session data: service info, server
 * configs, notices, coupon, gift bag and activity lists with their dismissed flags, the saved
 * position and several flags. The anti-addiction and promoter flags also have refresh methods that
 * reload them from local storage. onLogout and resetSession are the two ways to drop the cache.
 */
package com.zenlalio.sdk.common.utils;

import android.graphics.Point;

import com.zenlalio.account.data.dto.AppConfigDto;
import com.zenlalio.account.data.dto.ChannelConfigDto;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.assistant.AccountInfoDto;
import com.zenlalio.account.data.dto.assistant.ActivityDto;
import com.zenlalio.account.data.dto.assistant.AppDetailDto;
import com.zenlalio.account.data.dto.assistant.CouponDto;
import com.zenlalio.account.data.dto.assistant.GiftBagDto;
import com.zenlalio.account.data.dto.notice.NoticeDto;
import com.zenlalio.account.data.dto.verified.CopywritingDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;

import java.util.List;

/**
 * 提供数据缓存
 */
public interface CacheDataRepository {
    /**
     * When nothing is cached, the implementation falls back to the locally stored service info,
     * which may be null.
     */
    ServiceInfo getServiceInfo();

    /**
     * @param timestamp 时间戳
     */
    void setTimestamp(long timestamp);

    /**
     * 更新保存的位置
     *
     * @param position 保存的位置
     */
    void setPosition(Point position);

    void setAppConfig(AppConfigDto dto);

    void setChannelConfig(ChannelConfigDto dto);

    void setAccountInfo(AccountInfoDto accountInfo);

    void setAppDetail(AppDetailDto appDetail);

    void setNotice(NoticeDto notice);

    void setVerifiedConfig(VerifiedConfigDto verifiedConfig);

    void setCacheKey(String cacheKey);

    void setCoupons(List<CouponDto> coupons);

    void setForceFlag(boolean forceFlag);

    String getCacheKey();

    void setGiftBags(List<GiftBagDto> giftBags);

    void setPendingFlag(boolean pendingFlag);

    void setActivities(List<ActivityDto> activities);

    void setCouponDismissed(boolean couponDismissed);

    /**
     * 从本地重新读取防沉迷类型，本地未保存时返回true
     */
    boolean refreshAntiAddiction();

    void setGiftBagDismissed(boolean giftBagDismissed);

    /**
     * 是否有防沉迷
     */
    boolean hasAntiAddiction();

    /**
     * 从本地重新读取推广人支持类型，本地已保存时返回true
     */
    boolean refreshSupportPromoter();

    void setActivityDismissed(boolean activityDismissed);

    /**
     * 是否支持推广人
     */
    boolean isSupportPromoter();

    VerifiedConfigDto getVerifiedConfig();

    CopywritingDto getCopywriting();

    long getTimestamp();

    NoticeDto getNotice();

    boolean isForceFlag();

    Point getPosition();

    boolean isPendingFlag();

    AccountInfoDto getAccountInfo();

    List<ActivityDto> getActivities();

    /**
     * In the implementation each has* check returns false once the matching dismissed flag is set,
     * even when the list is non-empty.
     */
    boolean hasCoupons();

    boolean hasGiftBags();

    boolean hasActivities();

    AppDetailDto getAppDetail();

    /**
     * In the implementation onLogout also forgets the anti-addiction type and wipes both local
     * stores; resetSession keeps the config store.
     */
    void onLogout();

    void resetSession();

}
