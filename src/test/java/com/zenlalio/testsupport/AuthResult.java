/*
 * Records whichever of the three listener outcomes arrives in volatile fields, so a test polling
 * from its own thread sees writes made on the SDK's thread; nothing resets them, so each flow
 * needs its own instance.
 */
package com.zenlalio.testsupport;

import com.zenlalio.account.auth.OnAuthCodeListener;
import com.zenlalio.account.common.info.ErrorInfo;

/** The game's OnAuthCodeListener in the tests: what it heard, read by waitFor from the test's thread. */
public final class AuthResult implements OnAuthCodeListener {
    public volatile String authCode;
    public volatile ErrorInfo error;
    public volatile boolean cancelled;

    @Override
    public void onCancel() {
        cancelled = true;
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        error = errorInfo;
    }

    @Override
    public void onSuccess(String authCode) {
        this.authCode = authCode;
    }
}
