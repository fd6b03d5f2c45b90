/*
 * Stand-in for the SUD game SDK's Unity host service (tech.sud.mgp.engine.hub.real.unitymp.service.SudUnityService):
 * binds a local IUnityAidlInterface that keeps the player's state, reports "created" to the
 * registered listener, and hands game-object messages to the Unity stand-in; no engine runs.
 */
package tech.sud.mgp.engine.hub.real.unitymp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Surface;

import com.unity3d.player.UnityPlayer;

public class SudUnityService extends Service {
    public static class LocalBinder extends IUnityAidlInterface.Stub {
        public boolean created;
        public boolean resumed;
        public boolean inputEnabled;
        public boolean foreground;
        public Surface surface;
        public IUnityListener listener;

        @Override
        public boolean isCreatedUnityPlayer() {
            return created;
        }

        @Override
        public void registerUnityListener(IUnityListener l) {
            listener = l;
        }

        @Override
        public void createUnityPlayer(String args) throws RemoteException {
            created = true;
            if (listener != null) listener.onUnityCreated();
        }

        @Override
        public void resume() {
            resumed = true;
        }

        @Override
        public void pause() {
            resumed = false;
        }

        @Override
        public void setInputEnabled(boolean enabled) {
            inputEnabled = enabled;
        }

        @Override
        public void setSurface(Surface s) {
            surface = s;
        }

        @Override
        public void onSurfaceChanged() {
        }

        @Override
        public void setForeground(boolean fg) {
            foreground = fg;
        }

        @Override
        public void unitySendMessage(String gameObject, String method, String message) {
            UnityPlayer.UnitySendMessage(gameObject, method, message);
        }
    }

    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
