package com.ss.android.downloadlib.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AppDownloadConfig;
import com.ss.android.socialbase.appdownloader.util.CryptoUtils;

import org.json.JSONObject;

/**
 * Carries results from the service process back to the sender. It has the same shape as
 * IMsgService but its own descriptor.
 */
public interface IAidlCallback extends IInterface {

    void onResult(AidlMsg result) throws RemoteException;

    /**
     * The descriptor is decrypted from config entry "t" with the key under "s", and is shared with
     * CallbackProxy.
     */
    abstract class CallbackStub extends Binder implements IAidlCallback {
        /**
         * aidl 消息的赋值引用
         */
        static final int TRANSACTION_CODE = 1;

        // 接口描述符，由配置解密得到
        private static String descriptor = "";

        /**
         * The descriptor must be set before attachInterface, or queryLocalInterface cannot find
         * this object.
         */
        public CallbackStub() {
            if (TextUtils.isEmpty(descriptor)) {
                JSONObject config = AppDownloadConfig.getConfigJson();
                String k = config.optString("s");
                descriptor = CryptoUtils.decrypt(config.optString("t"), k);
            }
            this.attachInterface(this, descriptor);
        }

        public static IAidlCallback asInterface(IBinder obj) {

            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(descriptor);
            if (((iin != null) && (iin instanceof IAidlCallback))) {
                return ((IAidlCallback) iin);
            }
            return new CallbackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // The layout must match CallbackProxy.onResult: interface token, then 1 followed
                // by the message or 0 for null.
                case TRANSACTION_CODE: {
                    data.enforceInterface(descriptor);
                    AidlMsg _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = AidlMsg.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // A null result arrives here as null and is passed on unchanged.
                    this.onResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        private static class CallbackProxy implements IAidlCallback {
            private android.os.IBinder mRemote;

            public String getDescriptor() {
                return CallbackStub.descriptor;
            }

            /**
             * The descriptor is loaded here as well, since a process may hold only the proxy.
             */
            CallbackProxy(android.os.IBinder remote) {
                if (TextUtils.isEmpty(CallbackStub.descriptor)) {
                    JSONObject config = AppDownloadConfig.getConfigJson();
                    String k = config.optString("s");
                    CallbackStub.descriptor = CryptoUtils.decrypt(config.optString("t"), k);
                }
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * 服务器处理完成后，会返回内容
             */
            @Override
            public void onResult(AidlMsg result) throws
                    RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CallbackStub.descriptor);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Synchronous call. The service thread waits until the callback's onTransact
                    // returns.
                    mRemote.transact(CallbackStub.TRANSACTION_CODE, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally, so a thrown RemoteException does not leak the parcels.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
