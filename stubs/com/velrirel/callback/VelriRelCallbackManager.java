/*
 * Stand-in for the host aggregation framework: hands each result the channel reports, its code and
 * text, to the listener the game set.
 */
package com.velrirel.callback;

public class VelriRelCallbackManager {

    private static VelriRelCallbackManager instance;

    private VelriRelListener listener;

    public static VelriRelCallbackManager getInstance() {
        if (instance == null) {
            instance = new VelriRelCallbackManager();
        }
        return instance;
    }

    public void setListener(VelriRelListener listener) {
        this.listener = listener;
    }

    public void callInitCallback(int code, String msg) {
        if (listener != null) {
            listener.onInit(code, msg);
        }
    }

    public void callCheckVersionCallback(int result, int code, String msg) {
        if (listener != null) {
            listener.onCheckVersion(result, code, msg);
        }
    }

    public void callLoginCallback(int code, String msg) {
        if (listener != null) {
            listener.onLogin(code, msg);
        }
    }

    public void callLogoutCallback(int code, String msg) {
        if (listener != null) {
            listener.onLogout(code, msg);
        }
    }

    public void callPayCallback(int code, String msg) {
        if (listener != null) {
            listener.onPay(code, msg);
        }
    }
}
