/*
 * Stand-in for the SUD game SDK's Unity-process service AIDL interface
 * (tech.sud.mgp.engine.hub.real.unitymp.service.IUnityAidlInterface). Only the in-process local
 * binder works; the cross-process Proxy has no other process to talk to and fails its calls.
 */
package tech.sud.mgp.engine.hub.real.unitymp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

public interface IUnityAidlInterface extends IInterface {
    String DESCRIPTOR = "tech.sud.mgp.engine.hub.real.unitymp.service.IUnityAidlInterface";

    boolean isCreatedUnityPlayer() throws RemoteException;

    void registerUnityListener(IUnityListener listener) throws RemoteException;

    void createUnityPlayer(String args) throws RemoteException;

    void resume() throws RemoteException;

    void pause() throws RemoteException;

    void setInputEnabled(boolean enabled) throws RemoteException;

    void setSurface(Surface surface) throws RemoteException;

    void onSurfaceChanged() throws RemoteException;

    void setForeground(boolean foreground) throws RemoteException;

    void unitySendMessage(String gameObject, String method, String message) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, it has no asInterface or onTransact, so transactions from
     * another process get only Binder's default handling.
     */
    abstract class Stub extends Binder implements IUnityAidlInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Unlike an AIDL-generated Proxy, which parcels each call into remote.transact, every
         * method throws RemoteException at once; remote serves only asBinder.
         */
        public static class Proxy implements IUnityAidlInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private static RemoteException unavailable() {
                return new RemoteException("no Unity process");
            }

            @Override
            public boolean isCreatedUnityPlayer() throws RemoteException {
                throw unavailable();
            }

            @Override
            public void registerUnityListener(IUnityListener listener) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void createUnityPlayer(String args) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void resume() throws RemoteException {
                throw unavailable();
            }

            @Override
            public void pause() throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setInputEnabled(boolean enabled) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setSurface(Surface surface) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void onSurfaceChanged() throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setForeground(boolean foreground) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void unitySendMessage(String gameObject, String method, String message) throws RemoteException {
                throw unavailable();
            }
        }
    }
}
