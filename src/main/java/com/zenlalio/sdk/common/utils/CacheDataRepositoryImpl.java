/*
 * Keeps SDK session data in a process-wide singleton and mirrors two config values into
 * LocalDataSourceImpl so they survive restarts. Server responses come in through the setters, and
 * readers use getters and has* checks, which combine list contents with dismissed flags.
 * setAppConfig and setChannelConfig write the anti-addiction and promoter types to memory and
 * storage together, and the refresh methods reload them from storage. onLogout and resetSession
 * both go through clearCache and differ in whether the anti-addiction type and the config store
 * are wiped.
 */
package com.zenlalio.sdk.common.utils;

import android.graphics.Point;
import android.text.TextUtils;

import com.zenlalio.account.config.AccountConfig;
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
import com.zenlalio.account.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CacheDataRepositoryImpl implements CacheDataRepository {

    /**
     * Created lazily once by getInstance; the private constructor makes this the only instance.
     */
    private static CacheDataRepositoryImpl instance;

    private ServiceInfo serviceInfo;
    private String antiAddictionType;      //防沉迷
    private String supportPromoterType;       //推广者
    private VerifiedConfigDto verifiedConfig;
    private CopywritingDto copywriting;
    private NoticeDto notice;
    private boolean forceFlag;
    private Point position;
    private boolean pendingFlag = false;
    private long timestamp;
    private String cacheKey;
    private final List<CouponDto> coupons = new ArrayList<>();
    private final List<GiftBagDto> giftBags = new ArrayList<>();
    private final List<ActivityDto> activities = new ArrayList<>();
    private boolean couponDismissed = false;
    private boolean giftBagDismissed = false;
    private boolean activityDismissed = false;
    private AccountInfoDto accountInfo;    //用户信息接口数据
    private AppDetailDto appDetail;  //应用详情接口数据

    /**
     * Stops the heartbeat before dropping data, then resets session fields to their defaults.
     * accountInfo, cacheKey and supportPromoterType are left untouched in both cases, so they
     * outlive a logout until overwritten.
     */
    private void clearCache(boolean isLogout) {
        HeartbeatManager.getInstance().stopHeartbeat();
        verifiedConfig = null;
        copywriting = null;
        serviceInfo = null;
        notice = null;
        forceFlag = false;
        position = null;
        pendingFlag = false;
        timestamp = 0L;
        // The three lists are final and cleared in place, so any reference earlier returned by
        // getActivities sees the emptying.
        coupons.clear();
        giftBags.clear();
        activities.clear();
        couponDismissed = false;
        giftBagDismissed = false;
        activityDismissed = false;
        appDetail = null;
        if (isLogout) {
            // Empty means "not saved": refreshAntiAddiction would then return true, and
            // hasAntiAddiction returns false.
            antiAddictionType = "";
        }
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test, made under the lock, stops two threads that both saw null from creating two
     * instances.
     */
    public static CacheDataRepository getInstance() {
        if (instance == null) {
            synchronized (CacheDataRepositoryImpl.class) {
                if (instance == null) {
                    instance = new CacheDataRepositoryImpl();
                }
            }
        }
        return instance;
    }

    private CacheDataRepositoryImpl() {

    }

    @Override
    public ServiceInfo getServiceInfo() {
        // With no cached value, the stored identity chosen by AccountConfig's login mode is
        // returned instead. That lookup gives null when any of its three stored strings is empty,
        // and the result is not cached here.
        if (serviceInfo == null) {//不存在缓存 则判断是CP还是本地登录
            if (AccountConfig.getInstance().isLocalLogin()) {
                return LocalDataSourceImpl.getInstance().getLocalServiceInfo();
            } else {
                return LocalDataSourceImpl.getInstance().getCpServiceInfo();
            }
        }
        return serviceInfo;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void setPosition(Point position) {
        this.position = position;
    }

    @Override
    public void setAppConfig(AppConfigDto dto) {
        String type = dto.getAntiAddiction();
        Logger.info("CacheDataRepo", "setAppConfig: type=" + type);
        // Only "0" and "1" are accepted; "2", null or "" leave both the in-memory and stored
        // values unchanged. dto must be non-null.
        if (TextUtils.equals("0", type)
                || TextUtils.equals("1", type)) {
            antiAddictionType = type;
            LocalDataSourceImpl.getInstance().setAntiAddictionType(type);
        }
    }

    @Override
    public void setChannelConfig(ChannelConfigDto dto) {
        // dto and its account must be non-null. Only "true" or "false" is cached and persisted;
        // any other value leaves the previous one.
        String type = dto.getAccount().getCustomerSdk();
        Logger.info("CacheDataRepo", "setChannelConfig: type=" + type);
        if (TextUtils.equals("true", type)
                || TextUtils.equals("false", type)) {
            supportPromoterType = type;
            LocalDataSourceImpl.getInstance().setSupportPromoterType(type);
        }
    }

    @Override
    public void setAccountInfo(AccountInfoDto accountInfo) {
        this.accountInfo = accountInfo;
    }

    @Override
    public void setAppDetail(AppDetailDto appDetail) {
        this.appDetail = appDetail;
    }

    @Override
    public void setNotice(NoticeDto notice) {
        this.notice = notice;
    }

    public void setCopywriting(CopywritingDto copywriting) {
        this.copywriting = copywriting;
    }

    @Override
    public void setVerifiedConfig(VerifiedConfigDto verifiedConfig) {
        // verifiedConfig and its internal copywriting list must be non-null, or the loop below
        // throws.
        this.verifiedConfig = verifiedConfig;

        //从实名配置中提取强制退出文案
        for (CopywritingDto dto : verifiedConfig.getInternalCopywriting()) {
            // Each "forcedOut" entry is stored in turn, so when there are several the last one
            // wins; when there are none, the earlier copywriting stays.
            if ("forcedOut".equals(dto.getType())) {
                setCopywriting(dto);
            }
        }
    }

    @Override
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void setCoupons(List<CouponDto> coupons) {
        // Copies the elements into the owned list, so later changes to the caller's list do not
        // reach the cache; null or an empty list leaves it empty. Gift bags and activities follow
        // the same pattern.
        this.coupons.clear();
        if (coupons != null && !coupons.isEmpty()) {
            this.coupons.addAll(coupons);
        }
    }

    @Override
    public void setForceFlag(boolean forceFlag) {
        this.forceFlag = forceFlag;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public void setGiftBags(List<GiftBagDto> giftBags) {
        this.giftBags.clear();
        if (giftBags != null && !giftBags.isEmpty()) {
            this.giftBags.addAll(giftBags);
        }
    }

    @Override
    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    @Override
    public void setActivities(List<ActivityDto> activities) {
        this.activities.clear();
        if (activities != null && !activities.isEmpty()) {
            this.activities.addAll(activities);
        }
    }

    @Override
    public void setCouponDismissed(boolean couponDismissed) {
        this.couponDismissed = couponDismissed;
    }

    @Override
    public boolean refreshAntiAddiction() {
        // Overwrites the in-memory type with the stored one, so hasAntiAddiction afterwards
        // reflects storage. Example: a stored "1" gives false here and makes hasAntiAddiction
        // true; nothing stored reads as "" and gives true.
        antiAddictionType = LocalDataSourceImpl.getInstance().getAntiAddictionType();
        Logger.info("CacheDataRepo", "isNoSaveAntiAddiction: mTypeAntiAddiction=" + antiAddictionType);
        return TextUtils.isEmpty(antiAddictionType);
    }

    @Override
    public void setGiftBagDismissed(boolean giftBagDismissed) {
        this.giftBagDismissed = giftBagDismissed;
    }

    @Override
    public boolean hasAntiAddiction() {
        Logger.info("CacheDataRepo", "hasAntiAddiction: mTypeAntiAddiction=" + antiAddictionType);
        // Only "1" means anti-addiction is on; "0" or an unsaved value returns false.
        return TextUtils.equals("1", antiAddictionType);
    }

    @Override
    public void setActivityDismissed(boolean activityDismissed) {
        this.activityDismissed = activityDismissed;
    }

    @Override
    public boolean refreshSupportPromoter() {
        // Reloads the promoter type from storage; a stored "false" makes this return true while
        // isSupportPromoter becomes false.
        supportPromoterType = LocalDataSourceImpl.getInstance().getSupportPromoterType();
        Logger.info("CacheDataRepo", "isSaveSupportPromoter: mTypeSupportPromoter=" + supportPromoterType);
        return !TextUtils.isEmpty(supportPromoterType);
    }

    @Override
    public boolean isSupportPromoter() {
        //未保存时默认为true
        boolean isRemoteSupport = TextUtils.isEmpty(supportPromoterType)
                || TextUtils.equals(supportPromoterType, "true");
        // Both sides must agree: the local config must include the promoter, and the remote type
        // must be "true" or unset. Example: type "" with isContainPromoter true returns true; type
        // "false" returns false whatever the config.
        boolean isContainPromoter = AccountConfig.getInstance().isContainPromoter();
        Logger.info("CacheDataRepo", "isSupportPromoter: isContainPromoter=" + isContainPromoter
                + " isRemoteSupport=" + isRemoteSupport
                + " mTypeSupportPromoter=" + supportPromoterType);
        return isContainPromoter && isRemoteSupport;
    }

    @Override
    public VerifiedConfigDto getVerifiedConfig() {
        return verifiedConfig;
    }

    @Override
    public CopywritingDto getCopywriting() {
        return copywriting;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public NoticeDto getNotice() {
        return notice;
    }

    @Override
    public boolean isForceFlag() {
        return forceFlag;
    }

    @Override
    public Point getPosition() {
        return position;
    }

    @Override
    public boolean isPendingFlag() {
        return pendingFlag;
    }

    @Override
    public AccountInfoDto getAccountInfo() {
        return accountInfo;
    }

    @Override
    public List<ActivityDto> getActivities() {
        // Returns the internal list itself, not a copy, so a caller's edits change the cache.
        return this.activities;
    }

    @Override
    public boolean hasCoupons() {
        // Dismissal hides coupons even when the list has entries; clearCache resets both the flag
        // and the list.
        return !couponDismissed && !coupons.isEmpty();
    }

    @Override
    public boolean hasGiftBags() {
        return !giftBagDismissed && !giftBags.isEmpty();
    }

    @Override
    public boolean hasActivities() {
        return !activityDismissed && !activities.isEmpty();
    }

    @Override
    public AppDetailDto getAppDetail() {
        return appDetail;
    }

    @Override
    public void onLogout() {
        // Logout clears memory, including the anti-addiction type, then wipes both the config and
        // common local stores.
        clearCache(true);
        LocalDataSourceImpl.getInstance().clearAllConfig();
    }

    @Override
    public void resetSession() {
        // Session reset keeps the in-memory anti-addiction type and the config store and wipes
        // only the common store, which holds the stored identities and the SMS code time.
        clearCache(false);
        LocalDataSourceImpl.getInstance().clearCommonConfig();
    }

}
