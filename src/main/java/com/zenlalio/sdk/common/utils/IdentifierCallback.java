package com.zenlalio.sdk.common.utils;

/**
 * Receives the identifiers that OaidHelper reads.
 */
public interface IdentifierCallback {

    /**
     * @param oaid the device's OAID, or "" when there is none
     */
    void onObtainSuccess(String oaid);
}
