/*
 * Stand-in for the host aggregation framework: the answer of VelriRelSeverApi.getUserInfo.
 */
package com.velrirel.callback;

public interface UserInfoCallback {

    /** retCode 0: result is the user JSON with "extension"; otherwise result is the message. */
    void onGetUserInfo(int retCode, String result);
}
