/*
 * Defines a one-method Binder interface that delivers a payment result code and text across
 * processes. A caller holding an IBinder gets an IPayCallback through Stub.asInterface. In the
 * same process that is the Stub itself; in another process it is a Proxy that packs the arguments
 * into a Parcel and sends them with transact. The receiving Stub's onTransact unpacks them in the
 * same order and calls its own onPayCallback.
 */
package com.zenlalio.android.paysdk.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that carries a payment result back to the CoolpayApi that started the payment
 * (written out by hand in the form aidl generates).
 */
public interface IPayCallback extends IInterface {

    void onPayCallback(int resultCode, String result) throws RemoteException;

    abstract class Stub extends Binder implements IPayCallback {
        private static final String DESCRIPTOR = "com.zenlalio.android.paysdk.utils.IPayCallback";
        /**
         * This is the only call code. A further method would need a separate code, such as this
         * value plus one, known to both Stub and Proxy.
         */
        static final int TRANSACTION_onPayCallback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface return
            // this object directly within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a proxy. A null
         * binder gives null.
         */
        public static IPayCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPayCallback) {
                return (IPayCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPayCallback:
                    // Rejects a parcel whose interface token differs from DESCRIPTOR; Proxy writes
                    // that token first.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order, int then string, or the values
                    // come out wrong.
                    int resultCode = data.readInt();
                    String result = data.readString();
                    onPayCallback(resultCode, result);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPayCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPayCallback(int resultCode, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeString(result);
                    // Flags 0 makes this a two-way call, so the caller waits until the remote
                    // onPayCallback returns. readException then rethrows any exception written
                    // into the reply on the Stub side.
                    mRemote.transact(TRANSACTION_onPayCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
