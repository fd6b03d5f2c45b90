/*
 * Binder interface of the main-process service. Clients register and are removed by process name
 * or by object, bundles and named binders are passed in, and requests go through invoke or
 * invokeAsync.
 */
package com.cyvenor.diana.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 主进程 MiniAppIpcService 提供的 Ipc 接口 (AIDL 接口).
 */
public interface IMiniAppIpcService extends IInterface {

    void unregisterClient(IMiniAppIpcClient client) throws RemoteException;

    void attachBinder(IBinder binder, String name) throws RemoteException;

    void syncBundle(Bundle bundle) throws RemoteException;

    /**
     * Clients are keyed by process name, which removeClient also takes. unregisterClient takes the
     * client object instead.
     */
    void registerListener(String processName, IMiniAppIpcClient client) throws RemoteException;

    void removeClient(String processName) throws RemoteException;

    void getBundle(Bundle bundle) throws RemoteException;

    void invokeAsync(MiniAppIpcRequest request, MiniAppIpcCallback callback) throws RemoteException;

    MiniAppIpcResponse invoke(MiniAppIpcRequest request) throws RemoteException;

    abstract class Stub extends Binder implements IMiniAppIpcService {
        private static final String DESCRIPTOR = "com.cyvenor.diana.aidl.IMiniAppIpcService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as IMiniAppIpcClient.Stub: the result is non-null only for a local Stub
         * registered under this descriptor.
         */
        public static IMiniAppIpcService asInterface(IBinder obj) {
            return obj == null ? null : (IMiniAppIpcService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
