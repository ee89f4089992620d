/*
 * Declares three login-result callbacks (success with a Bundle, error with two strings, cancel) as
 * a Binder interface so they can be delivered across processes. Receivers subclass
 * LoginResultStub, whose onTransact checks the interface token, decodes the Parcel for the
 * transaction code and calls the matching method. Senders get an object from asInterface: the
 * receiver itself when the binder is local, else a Proxy that writes the same fields into a Parcel
 * and sends it one-way. Writer and reader must keep the same DESCRIPTOR, transaction codes and
 * field order.
 */
package com.zenlalio.sdk.common.utils;

/**
 * 登录结果回调的远程接口定义
 *
 */
public interface ILoginResult extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    static abstract class LoginResultStub extends android.os.Binder implements ILoginResult {
        /**
         * A fixed literal, not derived from the class name; it is the token each Proxy call writes
         * first, the value enforceInterface checks, and the key attachInterface registers.
         */
        private static final String DESCRIPTOR = "com.zenlalio.account.ILoginResult";

        /**
         * Construct the stub at attach it to the interface.
         */
        public LoginResultStub() {
            // Registers under DESCRIPTOR so queryLocalInterface in asInterface finds this object
            // and skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zenlalio.account.ILoginResult interface,
         * generating a proxy if needed.
         */
        public static ILoginResult asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface, not a Proxy.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILoginResult) {
                return (ILoginResult) iin;
            }
            // Any binder that does not answer locally, such as one from another process, is
            // wrapped so calls go through transact.
            return new LoginResultStub.Proxy(obj);
        }

        public static ILoginResult getDefaultImpl() {
            return LoginResultStub.Proxy.defaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int
                flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.Bundle accountBundle;
                    // Null marker: Proxy.onSuccess writes 0 for a null bundle and 1 before a
                    // bundle, so a sent null arrives as onSuccess(null).
                    if (0 != data.readInt()) {
                        accountBundle = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        accountBundle = null;
                    }
                    this.onSuccess(accountBundle);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match the write order in Proxy.onError: loginType, then
                    // errorMsg.
                    String loginType = data.readString();
                    String errorMsg = data.readString();
                    this.onError(loginType, errorMsg);
                    return true;
                }
                case TRANSACTION_onCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onCancel();
                    return true;
                }
            }
            // Other codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ILoginResult {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(android.os.Bundle accountBundle) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (accountBundle != null) {
                        data.writeInt(1);
                        accountBundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way: transact returns without waiting and reply is null, so nothing is
                    // read back. If transact returns false and defaultImpl is set, the same
                    // callback runs on it instead.
                    boolean status = remote.transact(TRANSACTION_onSuccess, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onSuccess(accountBundle);
                    }
                } finally {
                    // Recycled in finally so the Parcel goes back even when writing or transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onError(String loginType, String errorMsg) throws
                    android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(loginType);
                    data.writeString(errorMsg);
                    boolean status = remote.transact(TRANSACTION_onError, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onError(loginType, errorMsg);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onCancel() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = remote.transact(TRANSACTION_onCancel, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onCancel();
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Static, so one fallback serves every Proxy; nothing in this interface assigns it, so
             * it starts null.
             */
            public static ILoginResult defaultImpl;
        }

        /**
         * onTransact dispatches on these numbers, so sender and receiver must agree on their
         * order, counted up from FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCancel = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;

    }

    public void onSuccess(android.os.Bundle accountBundle) throws android.os.RemoteException;

    public void onError(String loginType, String errorMsg) throws android.os.RemoteException;

    public void onCancel() throws android.os.RemoteException;
}
