/*
 * Wraps an IPayCallback binder so it can be carried inside a Parcel to another component.
 * writeToParcel stores the callback's binder, and the Parcel constructor turns it back into a
 * callback proxy. notifyPayResult forwards a result code and text to that callback.
 */
package com.zenlalio.android.paysdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlalio.android.paysdk.utils.IPayCallback;
import com.zenlalio.android.paysdk.utils.PayLogger;

public class PayResponse implements Parcelable {
    public static final Parcelable.Creator<PayResponse> CREATOR = new Parcelable.Creator<PayResponse>() {
        public PayResponse createFromParcel(Parcel in) {
            return new PayResponse(in);
        }

        public PayResponse[] newArray(int size) {
            return new PayResponse[size];
        }
    };
    public final IPayCallback payCallback;

    public PayResponse(Parcel in) {
        this.payCallback = IPayCallback.Stub.asInterface(in.readStrongBinder());
    }

    public PayResponse(IPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A PayResponse built with a null callback cannot be written, since asBinder is called on
        // it directly.
        parcel.writeStrongBinder(this.payCallback.asBinder());
    }

    public int describeContents() {
        return 0;
    }

    public void notifyPayResult(int resultCode, String result) {
        // Any failure from the remote call, such as a dead binder, is logged and not thrown, so
        // the payer never sees an exception from notifying.
        try {
            this.payCallback.onPayCallback(resultCode, result);
        } catch (Exception e) {
            PayLogger.e("PayResponse", "onPayCallback:error:",e);
        }
    }
}
