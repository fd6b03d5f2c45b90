/*
 * Binder interface of the mini-app child process. The main process calls invoke to wait for a
 * response, or invokeAsync to receive it through MiniAppIpcCallback.
 */
package com.cyvenor.diana.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 子进程(小程序)端的 Ipc 接收者 (AIDL 接口).
 */
public interface IMiniAppIpcClient extends IInterface {

    MiniAppIpcResponse invoke(MiniAppIpcRequest request) throws RemoteException;

    void invokeAsync(MiniAppIpcRequest request, MiniAppIpcCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IMiniAppIpcClient {
        private static final String DESCRIPTOR = "com.cyvenor.diana.aidl.IMiniAppIpcClient";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself only for a binder in this process with the same descriptor. A
         * binder from another process has no local interface, so this gives null.
         */
        public static IMiniAppIpcClient asInterface(IBinder obj) {
            return obj == null ? null : (IMiniAppIpcClient) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
