/*
 * Stand-in for the SUD game SDK's Unity-process listener AIDL interface
 * (tech.sud.mgp.engine.hub.real.unitymp.service.IUnityListener): a local Binder only.
 */
package tech.sud.mgp.engine.hub.real.unitymp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUnityListener extends IInterface {
    void onUnityCreated() throws RemoteException;

    void onAppCustomCommandEventCallback(long ctxId, String state, String dataJson) throws RemoteException;

    void onGameCustomCommand(long ctxId, String cmd, String param, String state, String dataJson) throws RemoteException;

    /**
     * Unlike AIDL-generated Stubs, it never calls attachInterface, so queryLocalInterface returns
     * null.
     */
    abstract class Stub extends Binder implements IUnityListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
