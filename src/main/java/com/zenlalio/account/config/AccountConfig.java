/*
 * Holds the account SDK settings for the whole process in one lazily created singleton, which must
 * be initialized from the Application before use. init stores the Application and starts an
 * asynchronous device-id lookup that later fills the shared DeviceInfo. It then reads the server
 * environment and host from Settings.System and tries to load an optional GameAuthApi
 * implementation by reflection. The other methods read that state or keep small pieces of session
 * state, such as a weak reference to the host Activity and a local-login flag, that other code
 * sets and reads later.
 */
package com.zenlalio.account.config;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.coolpad.deviceid.DeviceIdManager;
import com.coolpad.deviceid.IDeviceIdCallback;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.utils.BuildConfigHelper;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.sdk.promoter.GameAuthApi;

import java.lang.ref.WeakReference;

/**
 * 账号统一控制类。
 */
public class AccountConfig {
    /**
     * Settings.System key that picks the server environment; it is read only during init, so
     * changing it later has no effect until init runs again.
     */
    private static final String KEY_ENVIRONMENT = "key_environment";
    /**
     * Settings.System key. A base URL such as http://127.0.0.1:PORT there replaces every server host.
     */
    private static final String KEY_SERVER_HOST = "key_server_host";
    private static final String TAG = "AccountConfig";
    private static final String VALUE_ENVIRONMENT_PRODUCTION = "1";
    /**
     * Written once under the class lock in getInstance; volatile so a thread that sees it non-null
     * also sees the fully constructed instance.
     */
    private static volatile AccountConfig mInstance;
    /**
     * Evaluated once, when the singleton is constructed, not on each isUserRFile call.
     */
    private final boolean mIsUserRFile = BuildConfigHelper.getInstance().isUserR();
    /**
     * One instance shared with every caller of getDeviceInfo; the device-id callback overwrites
     * its fields in place, so it holds empty strings until that callback runs.
     */
    private final DeviceInfo mDeviceInfo = new DeviceInfo();
    private Application mApplication;
    /**
     * A weak reference does not keep the host Activity reachable; once the Activity is collected,
     * getHostAct returns null.
     */
    private WeakReference<Activity> mHostWeakReference;
    private boolean mIsLocalLogin;
    /**
     * Stays true until configServiceEnvironment runs.
     */
    private boolean mIsUseProduction = true;
    /**
     * The raw Settings.System value, stored without any change.
     */
    private String mServerHost;
    /**
     * Null when the reflective load in configGameAuthApi fails; isContainPromoter tests exactly
     * this.
     */
    private GameAuthApi mPromoterGameAuthApi;

    private void configGameAuthApi() {
        // Any exception from loading, constructing or casting is caught and only logged, which
        // leaves the field null so the SDK runs without the promoter login.
        try {
            //noinspection JavaReflectionMemberAccess
            mPromoterGameAuthApi = (GameAuthApi) Class.forName("com.zenlalio.sdk.promoter.PromoterGameAuthApi")
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (Exception e) {
            Logger.info(TAG, "configGameAuthApi: mPromoterGameAuthApi not find");
        }
        Logger.info(TAG, "configGameAuthApi: mPromoterGameAuthApi=" + mPromoterGameAuthApi);
    }

    private void configServiceEnvironment() {
        String type = Settings.System.getString(mApplication.getContentResolver(), KEY_ENVIRONMENT);
        // Example: unset or "" gives true, "1" gives true, and "0" or any other non-empty value
        // gives false.
        mIsUseProduction = TextUtils.isEmpty(type) || TextUtils.equals(VALUE_ENVIRONMENT_PRODUCTION, type);
        Logger.info(TAG, "configServiceEnvironment type=" + type + " mIsUserProduction=" + mIsUseProduction);
        mServerHost = Settings.System.getString(mApplication.getContentResolver(), KEY_SERVER_HOST);
        Logger.info(TAG, "configServiceEnvironment mServerHost=" + mServerHost);
    }

    public static AccountConfig getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (AccountConfig.class) {
                if (mInstance == null) {
                    mInstance = new AccountConfig();
                }
            }
        }
        return mInstance;
    }

    private void initDeviceIdManager() {
        // DeviceIdManager reports the ids through this callback; until onObtainSuccess runs,
        // mDeviceInfo keeps its earlier values.
        DeviceIdManager.init(mApplication, new IDeviceIdCallback() {
            // Reads the other ids only after the oaid arrives and copies them into mDeviceInfo in
            // one update, with imei passed as an empty string.
            @Override
            public void onObtainSuccess(String oaid) {
                Logger.info(TAG, "init: onObtainSuccess() oaid=" + oaid);
                try {
                    String udid = DeviceIdManager.getUDID();
                    String vaid = DeviceIdManager.getVAID();
                    String aaid = DeviceIdManager.getAAID();
                    boolean isCoolOs = DeviceIdManager.isCoolOs();
                    String coolOsVersion = DeviceIdManager.getCoolOsVersion();
                    mDeviceInfo.updateDeviceInfo(udid, oaid, vaid, aaid, "", isCoolOs, coolOsVersion);
                    // Device ids are logged only in debug builds.
                    if (Logger.isDebugBuild()) {
                        Logger.info(TAG, "init: onObtainSuccess() mDeviceInfo=" + mDeviceInfo);
                    }
                    // Called only after every id above has been read and stored.
                    DeviceIdManager.unbind();
                } catch (Exception e) {
                    Logger.error(TAG, "init: onObtainSuccess() Exception", e);
                }
            }
        });
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Returns null when setHostAct was never called or the Activity has been garbage-collected.
     */
    public Activity getHostAct() {
        if (mHostWeakReference == null) {
            return null;
        }
        return mHostWeakReference.get();
    }

    /**
     * 推广登陆接口
     */
    public GameAuthApi getPromoterGameAuthApi(Activity activity) {
        // When no promoter implementation is loaded, this returns null and the activity is not
        // stored anywhere.
        if (isContainPromoter()) {
            mPromoterGameAuthApi.setHostAct(activity);
        }
        return mPromoterGameAuthApi;
    }

    /**
     * Returns an empty string, not null, when no promoter implementation is loaded.
     */
    public String getPromoterGameChannelId() {
        if (isContainPromoter()) {
            return mPromoterGameAuthApi.getChannelId();
        }
        return "";
    }

    /**
     * Must run before anything reads state that comes from mApplication; a null argument throws,
     * and each later call replaces the stored Application and repeats every setup step.
     */
    public void init(Application application) {
        if (application == null) {
            throw new NullPointerException("application null, please init AccountConfig on Application onCreate");
        }
        Logger.info(TAG, "init: pkgName=" + application.getPackageName());
        // Stored before the steps below because initDeviceIdManager and configServiceEnvironment
        // read it.
        mApplication = application;
        // 初始化设备信息控制类
        initDeviceIdManager();
        // 初始化服务器环境控制
        configServiceEnvironment();
        // 初始化推广游戏接口，通过反射获取
        configGameAuthApi();
        // 初始化数探统计，账号事件从首个事件起带上SDK名称与版本
        FullStatisticsManager.getInstance().init();
    }

    /**
     * Returns null or "" when no server host is set.
     */
    public String getServerHost() {
        return mServerHost;
    }

    public boolean isContainPromoter() {
        // 反射加载失败时为 null
        return mPromoterGameAuthApi != null;
    }

    /**
     * Logs on every read; the flag is false until setIsLocalLogin changes it.
     */
    public boolean isLocalLogin() {
        Logger.info(TAG, "isLocalLogin: mIsLocalLogin=" + mIsLocalLogin);
        return mIsLocalLogin;
    }

    /**
     * Fixed when init runs; see configServiceEnvironment.
     */
    public boolean isUseProduction() {
        return mIsUseProduction;
    }

    public boolean isUserRFile() {
        return mIsUserRFile;
    }

    /**
     * Each call replaces the reference; passing null gives a reference whose get returns null.
     */
    public void setHostAct(Activity activity) {
        mHostWeakReference = new WeakReference<>(activity);
    }

    public void setIsLocalLogin(boolean isLocalLogin) {
        mIsLocalLogin = isLocalLogin;
    }
}
