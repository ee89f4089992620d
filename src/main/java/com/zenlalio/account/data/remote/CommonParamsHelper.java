/*
 * Builds signed request URLs by merging a URL's own query parameters with device, app and build
 * parameters, then appending a signature. A lazily created singleton gathers the fixed values once
 * in its constructor; the network type and timestamp are read on each call. appendCommonParams
 * splits the URL with getBaseUrl and getParamMap, adds the common keys through putParam, and picks
 * an app id and signing routine from the host. It then rebuilds the query string with the sign
 * parameter last.
 */
package com.zenlalio.account.data.remote;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zenlalio.account.common.bean.AppInfo;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.account.config.DeviceInfo;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.NetworkHelper;
import com.zenlalio.sdk.common.utils.ApkChannelReader;
import com.zenlalio.sdk.common.utils.EncryptUtils;
import com.zenlalio.sdk.common.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.jetbrains.annotations.NotNull;

public class CommonParamsHelper {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile CommonParamsHelper instance;
    private final Application application;

    //首次初始化
    private final String buildId;
    private final int sdkInt;

    private String osVersion;
    private String model;
    private String brand;
    private String verName;
    private int verCode;
    private String resolution;
    private int dpi;
    private String bundle;
    private String signingMd5;
    private String androidId;
    private String channel;
    private String apkChannel;

    /**
     * Fields start as "" or 0 and are then filled by initParams, so a value that cannot be read
     * stays empty rather than null.
     */
    private CommonParamsHelper() {
        this.buildId = Build.ID;
        this.sdkInt = Build.VERSION.SDK_INT;
        application = AppUtils.getApp();
        osVersion = "";
        model = "";
        brand = "";
        verName = "";
        verCode = 0;
        resolution = "";
        dpi = 0;
        bundle = "";
        signingMd5 = "";
        androidId = "";
        channel = "";
        apkChannel = "";

        initParams();
    }

    /**
     * The udid, oaid and Android id are sent only as lowercase MD5 hex digests. The timestamp is
     * in milliseconds, and the network type is read at call time.
     */
    private void addDeviceParams(Map<String, String> map) {
        DeviceInfo deviceInfo = AccountConfig.getInstance().getDeviceInfo();

        putParam(map, "udid", SignUtils.md5Hex(deviceInfo.getUdid()).toLowerCase());
        putParam(map, "oaid", SignUtils.md5Hex(deviceInfo.getOaid()).toLowerCase());
        putParam(map, "androidId", SignUtils.md5Hex(androidId).toLowerCase());
        putParam(map, "verName", verName);
        putParam(map, "verCode", String.valueOf(verCode));
        putParam(map, "cpOs", buildId);
        putParam(map, "channel", channel);
        putParam(map, "network", NetworkHelper.getInstance().getNetworkType());
        putParam(map, "bundle", bundle);
        putParam(map, "brand", brand);
        putParam(map, "model", model);
        putParam(map, "platform", "A");
        putParam(map, "timestamp", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Each key may be put only once per map. A URL whose query already has a common key such as
     * "timestamp" or "appid" makes appendCommonParams throw IllegalArgumentException. Null or
     * empty values are stored as "".
     */
    private void putParam(@NotNull Map<String, String> map, String key, String value) {
        if (map.containsKey(key)) {
            throw new IllegalArgumentException("putParamToMap: " + key + " has been put, wrong arg");
        }
        map.put(key, TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Runs once, from the constructor. initResolution also sets dpi as a side effect, and appInfo
     * supplies the package name, signature MD5 and version.
     */
    private void initParams() {
        osVersion = initOsVersion();
        channel = initChannel();
        brand = initBrand();
        model = initModel();
        resolution = initResolution();
        apkChannel = initApkChannel();
        androidId = getAndroidId();

        AppInfo appInfo = AppUtils.getAppInfo();
        bundle = appInfo.getPackageName();
        signingMd5 = appInfo.getSignatureMd5();

        verName = appInfo.getVersionName();
        verCode = appInfo.getVersionCode();
    }

    /**
     * Reads the channel from the installed APK file at getPackageResourcePath. Any exception is
     * logged and gives "".
     */
    private String initApkChannel() {
        String apkChannel = "";
        try {
            String apkPath = application.getPackageResourcePath();
            Logger.info("CommonParamsHelper", "initApkChannel: apkPath:" + apkPath);
            apkChannel = ApkChannelReader.readChannel(apkPath);
            Logger.info("CommonParamsHelper", "initApkChannel: apkChannel:" + apkChannel);
        } catch (Exception e) {
            Logger.error("CommonParamsHelper", "initApkChannel: Exception->", e);
        }
        return TextUtils.isEmpty(apkChannel) ? "" : apkChannel;
    }

    private String initChannel() {
        String channel;
        if (TextUtils.isEmpty(channel = "")) {
            return "00001";
        }
        return channel;
    }

    private String initOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(osVersion)) {
            return "";
        }
        // Underscores in the release string become hyphens, so "8_1" becomes "8-1". Brand and
        // model below are treated the same way.
        return osVersion.replace("_", "-");
    }

    private String initBrand() {
        String brand = Build.MANUFACTURER;
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        return brand.replace("_", "-");
    }

    private String initModel() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return "";
        }
        return model.replace("_", "-");
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from both constructing it.
     */
    public static CommonParamsHelper getInstance() {
        if (null == instance) {
            synchronized (CommonParamsHelper.class) {
                if (null == instance) {
                    instance = new CommonParamsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Joins width and height with "_", so a 1080 by 2340 display gives "1080_2340", and stores the
     * display's densityDpi in dpi. On failure, resolution is "" and dpi keeps its previous value.
     */
    private String initResolution() {
        String resolution = "";
        try {
            WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            Point outPoint = new Point();
            display.getSize(outPoint);
            resolution = outPoint.x + "_" + outPoint.y;

            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay()
                    .getMetrics(metrics);
            dpi = metrics.densityDpi;

        } catch (Exception e) {
            Logger.info("CommonParamsHelper", "getResolution: Exception->", e);
        }

        if (TextUtils.isEmpty(resolution)) {
            return "";
        }
        return resolution;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID on each call. Both null and one fixed value are reported as
     * "".
     */
    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        String androidId = Settings.Secure.getString(
                AppUtils.getApp()
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
        if ("9774d56d682e549c".equals(androidId)) {
            return "";
        }
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * 追加公共参数，并把参数签名加在最后一个
     *
     * @param originParam 原始url
     * @return 加了参数后的url
     */
    public String appendCommonParams(String originParam) {
        return appendCommonParams(originParam, "");
    }

    /**
     * 追加公共参数，并把参数签名加在最后一个
     *
     * @param originParam 原始url
     * @param sessionKey  sessionKey，参与签名
     * @return 加了参数后的url
     */
    public String appendCommonParams(String originParam, String sessionKey) {
        // The URL's query is parsed into the map before the common keys are added, so its original
        // parameters are re-encoded and signed together with them.
        String baseUrl = getBaseUrl(originParam);
        Logger.info("CommonParamsHelper", "appendCommonParas: baseUrl=" + baseUrl);
        Map<String, String> map = getParamMap(originParam);

        putParam(map, "osVersion", osVersion);
        putParam(map, "osApi", String.valueOf(sdkInt));
        putParam(map, "channelId", channel);
        putParam(map, "pkgname", bundle);
        putParam(map, "signingmd5", signingMd5);
        putParam(map, "resolution", resolution);
        putParam(map, "dpi", String.valueOf(dpi));
        putParam(map, "apk_channel", apkChannel);

        addDeviceParams(map);

        String signCode;
        Logger.info("CommonParamsHelper", "appendCommonParameter: HOSTNAME_MARIO=" + BaseHost.HOSTNAME_MARIO +
                                          " HOSTNAME_APPSTORE=" + BaseHost.HOSTNAME_APPSTORE);
        // Matching is by substring of the base URL. A URL under the mario or appstore host uses
        // the mario app id and signWithSecondKey; any other URL uses the passport app id and
        // signParams.
        if (baseUrl.contains(BaseHost.HOSTNAME_MARIO) || baseUrl.contains(BaseHost.HOSTNAME_APPSTORE)) {
            Logger.info("CommonParamsHelper", "appendCommonParameter mario appId!");
            putParam(map, "appid", "YOUR_MARIO_APP_ID");
            signCode = SignUtils.signWithSecondKey(map, sessionKey);
        } else {
            Logger.info("CommonParamsHelper", "appendCommonParameter passport appId!");
            putParam(map, "appid", "YOUR_PASSPORT_APP_ID");
            signCode = SignUtils.signParams(map, sessionKey);
        }

        // Pairs are written in HashMap iteration order, which is not insertion order, and each
        // value is UTF-8 encoded. The sign parameter is appended last and is not part of the map
        // that was signed.
        StringBuilder builder = new StringBuilder();
        Iterator<Entry<String, String>> it = map.entrySet()
                .iterator();
        while (it.hasNext()) {
            Entry<String, String> entry = it.next();
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(EncryptUtils.encodeToUtf8(entry.getValue()));
            builder.append("&");
        }

        builder.append("sign=");
        builder.append(signCode);

        String result;
        if (baseUrl.contains("?")) {
            result = baseUrl + "&" + new String(builder);
        } else {
            result = baseUrl + "?" + new String(builder);
        }

        return result;
    }

    public String getBaseUrl(String originParam) {
        if (TextUtils.isEmpty(originParam)) {
            return "";
        }
        if (originParam.contains("?")) {
            return originParam.substring(0, originParam.indexOf("?"));
        }
        return originParam;
    }

    /**
     * originParam must not be null. Pairs are split on "&" and then on "=". "k" and "k=" map to
     * "", pairs with more than one "=" are dropped, and a repeated key keeps its last value.
     * Values are stored decoded, as the url's percent-encoding gives them, so that appendCommonParams
     * encodes and signs each value once.
     */
    public Map<String, String> getParamMap(String originParam) {
        Map<String, String> map = new HashMap<String, String>();

        // A URL without "?" yields an empty map. Only the text after the first "?" is split.
        if (originParam.contains("?")) {
            String paramTemp = originParam.substring(originParam.indexOf("?") + 1);
            Logger.info("CommonParamsHelper", "getParamMap temp[" + paramTemp + "]");
            String[] params = paramTemp.split("&");
            for (String param : params) {
                // Example: "a=1&b&c=x=y&d=%20z" gives a "1", b "" and d " z", while c is dropped.
                // URLDecoder also turns "+" into a space.
                String[] item = param.split("=");
                if (item.length == 1) {
                    map.put(item[0], "");
                }
                if (item.length == 2) {
                    try {
                        // An UnsupportedEncodingException skips only this pair.
                        map.put(item[0], URLDecoder.decode(item[1], "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        Logger.error("CommonParamsHelper", "getParamMap: Exception->", e);
                    }
                }
            }
            Logger.info("CommonParamsHelper", "getParamMap result[" + map.size() + "]");
        }
        return map;
    }

    /**
     * Returns the channel read from the APK at construction, or "" if it could not be read.
     */
    public String getApkChannel() {
        return apkChannel;
    }
}
