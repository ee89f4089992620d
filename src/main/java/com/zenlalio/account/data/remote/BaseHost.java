/*
 * Holds the base URLs of the remote services as static fields, which the static initializer fills
 * once when the class is first used. It picks a production or a test set of hosts from
 * AccountConfig. A non-empty server host from AccountConfig then replaces all of them.
 */
package com.zenlalio.account.data.remote;

import android.text.TextUtils;

import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.utils.Logger;

/**
 * 某些包含域名的Api的基类
 */
public abstract class BaseHost {

    public static String  HOSTNAME_PASSPORT;
    public static String  HOSTNAME_PASSPORT_WEB;
    public static String  HOSTNAME_AUTH;
    public static String  HOSTNAME_AUTH_WEB;
    public static String  HOSTNAME_CLOUD;
    public static String  HOSTNAME_MARIO;
    /**
     * The only final host. It is assigned through the local appstoreHost so that the override can
     * still change the value before the single final assignment.
     */
    public static  final String HOSTNAME_APPSTORE;

    static {
        // AccountConfig is read only here, so it must be configured before BaseHost is first
        // touched. Later changes to it do not move the hosts.
        final boolean isUseProduction = AccountConfig.getInstance().isUseProduction();
        String appstoreHost;
        Logger.info("BaseHostName", "BaseApi: static isUseProduction=" + isUseProduction);
        if (isUseProduction) {
            HOSTNAME_PASSPORT = "https://passport.api.vendor.example";
            HOSTNAME_PASSPORT_WEB = "https://passport.vendor.example";
            HOSTNAME_AUTH = "https://auth.api.vendor.example";
            HOSTNAME_AUTH_WEB = "https://auth.vendor.example";
            HOSTNAME_CLOUD = "https://cloud.api.vendor.example";
            HOSTNAME_MARIO = "https://mario.api.vendor.example";
            appstoreHost = "https://appstore.api.vendor.example";
        } else {
            HOSTNAME_PASSPORT = "https://passport-test.api.vendor.example";
            HOSTNAME_PASSPORT_WEB = "http://passport-test.vendor.example";
            HOSTNAME_AUTH = "http://auth-test.api.vendor.example";
            HOSTNAME_AUTH_WEB = "https://auth-test.vendor.example";
            HOSTNAME_CLOUD = "http://10.10.83.91:8080";
            HOSTNAME_MARIO = "http://mario-test.api.vendor.example";
            appstoreHost = "http://appstore-test.api.vendor.example";
        }
        // A server host set in Settings.System "key_server_host" replaces every host.
        final String serverHost = AccountConfig.getInstance().getServerHost();
        if (!TextUtils.isEmpty(serverHost)) {
            // When the override applies, all seven hosts are equal, so any check that compares a
            // URL against one host also matches the others.
            HOSTNAME_PASSPORT = HOSTNAME_PASSPORT_WEB = HOSTNAME_AUTH = HOSTNAME_AUTH_WEB = serverHost;
            HOSTNAME_CLOUD = HOSTNAME_MARIO = appstoreHost = serverHost;
        }
        HOSTNAME_APPSTORE = appstoreHost;
        Logger.info("BaseHostName", "BaseApi: static HOSTNAME_PASSPORT=" + HOSTNAME_PASSPORT);
    }

}
