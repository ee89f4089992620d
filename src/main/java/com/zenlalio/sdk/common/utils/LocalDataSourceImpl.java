/*
 * Persists login identities, config types and the SMS code time through SpHelper, split across a
 * common store and a config store, and rebuilds ServiceInfo from them on read. Every write ends
 * with commit, and every read supplies a default, so a missing key reads as "" or 0.
 * CacheDataRepositoryImpl uses it as its backing store. clearAllConfig wipes both stores, while
 * clearCommonConfig leaves the config types in place.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.SpHelper;

public class LocalDataSourceImpl implements LocalDataSource {

    private static LocalDataSourceImpl instance;

    public static LocalDataSource getInstance() {
        if (instance == null) {
            synchronized (LocalDataSourceImpl.class) {
                if (instance == null) {
                    instance = new LocalDataSourceImpl();
                }
            }
        }
        return instance;
    }

    private LocalDataSourceImpl() {
    }

    @Override
    public void setLocalServiceInfo(ServiceInfo info) {
        // Saving a local identity also writes the "local" login-type marker that isLocalLogin
        // checks; info's getters are called directly, so info must be non-null.
        SpHelper.getInstance().getCommonEditor()
                .putString("key_local_cool_id", info.getCoolId())
                .putString("key_local_phone", info.getPhone())
                .putString("key_local_service_token", info.getServiceToken())
                .putString("key_login_type_local", "local")
                .commit();
    }

    @Override
    public void setAntiAddictionType(String type) {
        Logger.info("LocalDataHelper", "setAntiAddictionType: type=" + type);
        // Uses the same "0"/"1" filter as the cache; any other value is dropped without a write.
        if (TextUtils.equals("0", type)
                || TextUtils.equals("1", type)) {
            SpHelper.getInstance().getConfigEditor()
                    .putString("key_anti_addiction_type", type)
                    .commit();
        }
    }

    @Override
    public boolean isLocalLogin() {
        String type = SpHelper.getInstance().getCommonSp().getString("key_login_type_local", "");
        return TextUtils.equals("local", type);
    }

    @Override
    public ServiceInfo getLocalServiceInfo() {
        String coolId = SpHelper.getInstance().getCommonSp().getString("key_local_cool_id", "");
        String phone = SpHelper.getInstance().getCommonSp().getString("key_local_phone", "");
        String serviceToken = SpHelper.getInstance().getCommonSp().getString("key_local_service_token", "");
        // All three values must be present; if any one is empty the method returns null rather
        // than a partial ServiceInfo.
        if (TextUtils.isEmpty(coolId) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(serviceToken)) {
            return null;
        }
        return new ServiceInfo(coolId, phone, serviceToken);
    }

    @Override
    public void setCpServiceInfo(ServiceInfo info) {
        // Unlike the local identity, no login-type marker is written here, so isLocalLogin keeps
        // its previous answer.
        SpHelper.getInstance().getCommonEditor()
                .putString("key_cp_cool_id", info.getCoolId())
                .putString("key_cp_phone", info.getPhone())
                .putString("key_cp_service_token", info.getServiceToken())
                .commit();
    }

    @Override
    public void setSupportPromoterType(String type) {
        Logger.info("LocalDataHelper", "setSupportPromoterType: type=" + type);
        // Stores any value, including null or ""; the caller, setChannelConfig, is what limits it
        // to "true" or "false".
        SpHelper.getInstance().getConfigEditor()
                .putString("key_is_support_promoter", type)
                .commit();
    }

    @Override
    public ServiceInfo getCpServiceInfo() {
        String coolId = SpHelper.getInstance().getCommonSp().getString("key_cp_cool_id", "");
        String phone = SpHelper.getInstance().getCommonSp().getString("key_cp_phone", "");
        String serviceToken = SpHelper.getInstance().getCommonSp().getString("key_cp_service_token", "");
        if (TextUtils.isEmpty(coolId) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(serviceToken)) {
            return null;
        }
        return new ServiceInfo(coolId, phone, serviceToken);
    }

    @Override
    public String getAntiAddictionType() {
        return SpHelper.getInstance().getConfigSp().getString("key_anti_addiction_type", "");
    }

    @Override
    public String getSupportPromoterType() {
        return SpHelper.getInstance().getConfigSp().getString("key_is_support_promoter", "");
    }

    @Override
    public long getSmsCodeElapsed() {
        // A time that was never saved reads as 0, so the result is the full current epoch time in
        // milliseconds, larger than any real wait.
        long timestamp = SpHelper.getInstance().getCommonSp().getLong("key_sms_code_time_login", 0L);
        return System.currentTimeMillis() - timestamp;
    }

    @Override
    public void saveSmsCodeTime() {
        SpHelper.getInstance().getCommonEditor().putLong("key_sms_code_time_login", System.currentTimeMillis()).commit();
    }

    @Override
    public void clearAllConfig() {
        // Also removes the anti-addiction and promoter types, so the refresh methods afterwards
        // read "".
        SpHelper.getInstance().getConfigEditor().clear().commit();
        SpHelper.getInstance().getCommonEditor().clear().commit();
    }

    @Override
    public void clearCommonConfig() {
        // Removes both stored identities, the login-type marker and the SMS code time, and keeps
        // the config types.
        SpHelper.getInstance().getCommonEditor().clear().commit();
    }

}
