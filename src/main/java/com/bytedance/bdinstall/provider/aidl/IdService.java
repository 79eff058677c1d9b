package com.bytedance.bdinstall.provider.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A vendor id service's binder interface. Its descriptor is the vendor's and is not in the tree,
 * so no proxy is made: asInterface answers null (SettingsIdSource binds no service anyway).
 */
public interface IdService extends IInterface {
    String getId() throws RemoteException;

    abstract class Stub {
        public static IdService asInterface(IBinder binder) {
            return null;
        }
    }
}
