/*
 * Stand-in for the vendor's device-id service callback (com.coolpad.deviceid, not published): it
 * receives the OAID once the ids are read.
 */
package com.coolpad.deviceid;

public interface IDeviceIdCallback {

    /**
     * @param oaid the device's OAID, or "" when there is none
     */
    void onObtainSuccess(String oaid);
}
