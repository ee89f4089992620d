/*
 * Stand-in for the vendor's device-id service (com.coolpad.deviceid, not published). It answers
 * with this device's own ids: the OAID through the project's OaidHelper, the UDID from
 * Settings.Secure ANDROID_ID; there is no vendor id (VAID) or app id (AAID) here, so those are "".
 * The callback runs at once, on the calling thread.
 */
package com.coolpad.deviceid;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.zenlalio.sdk.common.utils.IdentifierCallback;
import com.zenlalio.sdk.common.utils.OaidHelper;

public class DeviceIdManager {

    private static Application sApplication;

    public static void init(Application application, final IDeviceIdCallback callback) {
        sApplication = application;
        OaidHelper.init(application, new IdentifierCallback() {
            @Override
            public void onObtainSuccess(String oaid) {
                callback.onObtainSuccess(oaid);
            }
        });
    }

    public static String getUDID() {
        String androidId = Settings.Secure.getString(sApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getVAID() {
        return "";
    }

    public static String getAAID() {
        return "";
    }

    public static boolean isCoolOs() {
        return "coolpad".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getCoolOsVersion() {
        return isCoolOs() ? Build.DISPLAY : "";
    }

    /**
     * The stand-in binds no service, so there is nothing to release.
     */
    public static void unbind() {
    }
}
