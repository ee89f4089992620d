/*
 * Callback for the outcome of one payment; it has a single method, so a lambda can serve as the
 * listener.
 */
package com.zenlalio.android.paysdk.base;

import com.zenlalio.android.paysdk.base.common.CoolPayResult;

/**
 * Receives the outcome of one payment. A status of 0 means paid.
 */
public interface IPayResult {
    void onResult(CoolPayResult result);
}
