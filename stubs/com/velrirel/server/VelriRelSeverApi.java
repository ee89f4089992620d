/*
 * Stand-in for the host aggregation framework's server. getUserInfo exchanges the channel's auth
 * code at the account stand-in server (GET {key_server_host}/oauth/userInfo) for the user and the
 * openid and access token pay needs; getOrderId gives each order a new id. Each answer reaches its
 * callback on the main thread, as a server answer would.
 */
package com.velrirel.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.velrirel.VelriRel;
import com.velrirel.callback.PayOrderCallback;
import com.velrirel.callback.UserInfoCallback;
import com.velrirel.params.VelriRelPayParams;
import com.velrirel.utils.log.VelriRelLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicLong;

public class VelriRelSeverApi {

    private static final String KEY_SERVER_HOST = "key_server_host";
    private static final AtomicLong ORDER_SEQ = new AtomicLong();

    /**
     * params: {"authCode": ..., "coolPadVersion": ...}. Answers retCode 0 with
     * {"coolId","nickname","phone","extension": "{\"openid\":..,\"access_token\":..}"}, or 1 with
     * the server's message.
     */
    public static void getUserInfo(final String params, final UserInfoCallback callback) {
        final Context context = VelriRel.getInstance().getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int retCode;
                String result;
                try {
                    String authCode = new JSONObject(params).getString("authCode");
                    String base = Settings.System.getString(context.getContentResolver(), KEY_SERVER_HOST);
                    JSONObject reply = new JSONObject(get(base + "/oauth/userInfo?authCode="
                            + URLEncoder.encode(authCode, "UTF-8")));
                    if (reply.optBoolean("success")) {
                        JSONObject data = reply.getJSONObject("data");
                        JSONObject extension = new JSONObject();
                        extension.put("openid", data.getString("openid"));
                        extension.put("access_token", data.getString("access_token"));
                        JSONObject user = new JSONObject();
                        user.put("coolId", data.optString("coolId"));
                        user.put("nickname", data.optString("nickname"));
                        user.put("phone", data.optString("phone"));
                        user.put("extension", extension.toString());
                        retCode = 0;
                        result = user.toString();
                    } else {
                        retCode = 1;
                        result = reply.optString("errMessage");
                    }
                } catch (Exception e) {
                    VelriRelLog.getInstance().e(e);
                    retCode = 1;
                    result = String.valueOf(e.getMessage());
                }
                final int code = retCode;
                final String answer = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetUserInfo(code, answer);
                    }
                });
            }
        }).start();
    }

    /** Answers retCode 0 with {"orderID": a new id}. */
    public static void getOrderId(VelriRelPayParams payParams, final PayOrderCallback callback) {
        String orderId = System.currentTimeMillis() + String.format("%04d", ORDER_SEQ.incrementAndGet() % 10000);
        final JSONObject order = new JSONObject();
        try {
            order.put("orderID", orderId);
        } catch (Exception e) {
            VelriRelLog.getInstance().e(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onGetOrder(0, order.toString());
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
