/*
 * Stand-in for the host aggregation framework: the listener the game sets on
 * VelriRelCallbackManager to hear each channel result, a code and a text.
 */
package com.velrirel.callback;

public interface VelriRelListener {

    void onInit(int code, String msg);

    void onCheckVersion(int result, int code, String msg);

    void onLogin(int code, String msg);

    void onLogout(int code, String msg);

    void onPay(int code, String msg);
}
