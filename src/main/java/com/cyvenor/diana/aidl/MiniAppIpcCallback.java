/*
 * One-method binder callback that carries a MiniAppIpcResponse back to the caller of invokeAsync.
 * Stub registers itself under its DESCRIPTOR.
 */
package com.cyvenor.diana.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Ipc 异步回调 (AIDL 接口).
 */
public interface MiniAppIpcCallback extends IInterface {

    void onComplete(MiniAppIpcResponse response) throws RemoteException;

    abstract class Stub extends Binder implements MiniAppIpcCallback {
        private static final String DESCRIPTOR = "com.cyvenor.diana.aidl.MiniAppIpcCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and also for a binder from another process, which has no
         * local interface.
         */
        public static MiniAppIpcCallback asInterface(IBinder obj) {
            return obj == null ? null : (MiniAppIpcCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
