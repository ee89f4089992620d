/*
 * Wraps an ILoginResult binder callback so it can travel in Intent extras as a Parcelable and be
 * invoked from another activity. writeToParcel writes the callback's binder, and the Parcel
 * constructor turns it back into an interface through LoginResultStub.asInterface. Each notify
 * method logs, then forwards to the callback, catching any exception it throws so callers never
 * see it.
 */
package com.zenlalio.account.view.login;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenlalio.account.utils.Logger;
import com.zenlalio.sdk.common.utils.ILoginResult;

import java.util.Arrays;

public class LoginResult implements Parcelable {
    private final ILoginResult callback;

    public LoginResult(ILoginResult callback) {
        this.callback = callback;
    }

    protected LoginResult(Parcel in) {
        // Reads back the strong binder written by writeToParcel; the two methods must stay
        // symmetric.
        callback = ILoginResult.LoginResultStub.asInterface(in.readStrongBinder());
    }

    public static final Creator<LoginResult> CREATOR = new Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel in) {
            return new LoginResult(in);
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };

    public void notifyCancel() {
        try {
            Logger.info("LoginResult", "onCancel: ");
            callback.onCancel();
        } catch (Exception e) {
            // Failures are only logged, and the caller carries on; in DefaultActivity that means
            // it goes on to finish.
            Logger.info("LoginResult", "onCancel: Exception->", e);
        }
    }

    public void notifySuccess(Bundle bundle) {
        try {
            Logger.info("LoginResult", "onSuccess: bundle=" + Arrays.toString(bundle.keySet().toArray()));
            callback.onSuccess(bundle);
        } catch (Exception e) {
            Logger.info("LoginResult", "onSuccess: Exception->", e);
        }
    }

    public void notifyError(String errorCode, String message) {
        try {
            Logger.info("LoginResult", "onError: code=" + errorCode + "message=" + message);
            callback.onError(errorCode, message);
        } catch (Exception e) {
            Logger.info("LoginResult", "onError: Exception->", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(callback.asBinder());
    }
}
