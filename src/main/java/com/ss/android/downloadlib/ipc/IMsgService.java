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
 * ===============================
 * 描    述：服务进程 aidl程序
 * <p>
 * ===============================
 */
public interface IMsgService extends IInterface {

    void send(AidlMsg request, IAidlCallback callback) throws RemoteException;

    /**
     * Service-side stub. Its descriptor is shared with MsgServiceProxy and is decrypted from
     * config entry "r" with the key under "s", once per process.
     */
    abstract class MsgServiceStub extends Binder implements IMsgService {
        // 接口描述符，由配置解密得到
        private static String descriptor = "";

        /**
         * The descriptor must be loaded before attachInterface. An empty result is decrypted again
         * by the next instance.
         */
        public MsgServiceStub() {
            if (TextUtils.isEmpty(descriptor)) {
                JSONObject config = AppDownloadConfig.getConfigJson();
                String k = config.optString("s");
                descriptor = CryptoUtils.decrypt(config.optString("r"), k);
            }
            this.attachInterface(this, descriptor);
        }

        /**
         * Returns the object itself when the binder lives in this process; otherwise it returns a
         * proxy that marshals each call.
         */
        public static IMsgService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(descriptor);
            if (((iin != null) && (iin instanceof IMsgService))) {
                return ((IMsgService) iin);
            }
            return new MsgServiceProxy(obj);
        }

        /**
         * 服务端的消息处理
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // The layout must match MsgServiceProxy.send: interface token, then 1 followed by
                // the message or 0 for null, then the callback binder, which may be null.
                case 1: {
                    data.enforceInterface(descriptor);
                    AidlMsg _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = AidlMsg.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IAidlCallback _arg1;
                    _arg1 = IAidlCallback.CallbackStub.asInterface(data.readStrongBinder());
                    this.send(_arg0, _arg1);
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

        private static class MsgServiceProxy implements IMsgService {
            private android.os.IBinder mRemote;

            /**
             * The descriptor is loaded here too, because a process that only holds a proxy never
             * builds a stub.
             */
            MsgServiceProxy(android.os.IBinder remote) {
                if (TextUtils.isEmpty(MsgServiceStub.descriptor)) {
                    JSONObject config = AppDownloadConfig.getConfigJson();
                    String k = config.optString("s");
                    MsgServiceStub.descriptor = CryptoUtils.decrypt(config.optString("r"), k);
                }
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * 发送一个异步消息
             * request 数据模型
             * callback 异步结果回调处理接口
             */
            @Override
            public void send(AidlMsg request, IAidlCallback callback) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must equal the service's descriptor, or enforceInterface on the
                    // other side throws SecurityException.
                    _data.writeInterfaceToken(MsgServiceStub.descriptor);
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 make the call synchronous: it waits for the service's onTransact,
                    // and readException rethrows any exception written there.
                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
