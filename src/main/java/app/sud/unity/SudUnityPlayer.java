/*
 * Extends the Unity player view so it can run inside a host app. It keeps the application context,
 * fills in Unity's network-connectivity helper on newer Android versions, and routes every key,
 * touch and generic motion event straight into Unity through injectEvent. It also lets the host
 * replace the context held by Unity's internal helpers through reflection. Surface events reach
 * the host through SurfaceCallbackProxy, which is attached once to the first SurfaceView found in
 * the player's view tree and forwards to whatever callback setSurfaceCallback stored last. kill()
 * is overridden to only log, so the base kill() is never invoked from here.
 */
package app.sud.unity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.AudioVolumeHandler;
import com.unity3d.player.Camera2Wrapper;
import com.unity3d.player.HFPStatus;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.NetworkConnectivity;
import com.unity3d.player.OrientationLockListener;
import com.unity3d.player.UnityPlayer;

import tech.sud.logger.LogUtils;
import tech.sud.mgp.logger.SudLogger;

import reflection.ReflectionHelper;
import strings.StringHelper;
import tag.TagBuilder;

public class SudUnityPlayer extends UnityPlayer {
    public static final String TAG = TagBuilder.build(SudUnityPlayer.class, StringHelper.format("LorraDor "));
    /**
     * Application context captured in the constructor; the NetworkConnectivity created in
     * getNetworkConnectivity is bound to it.
     */
    public Context appContext;
    /**
     * Target the proxy forwards to; each setSurfaceCallback call replaces it, and while it is null
     * every surface event is dropped.
     */
    public SurfaceHolder.Callback originalCallback = null;
    /**
     * Created on the first setSurfaceCallback call and never replaced, so this class registers at
     * most one proxy on the SurfaceView.
     */
    public SurfaceCallbackProxy callbackProxy = null;

    public SudUnityPlayer(Context context, IUnityPlayerLifecycleEvents unityPlayerLifecycleEvents) {
        super(context, unityPlayerLifecycleEvents);
        this.appContext = null;
        // Colour 0 is fully transparent ARGB, so whatever is behind the player shows through until
        // Unity draws.
        setBackgroundColor(0);
        this.appContext = context.getApplicationContext();
    }

    @Override // com.unity3d.player.UnityPlayer
    public int getNetworkConnectivity() {
        // Only on API 24 and up is the base class's m_NetworkConnectivity field filled in before
        // delegating; an existing instance is kept, so at most one is ever created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (ReflectionHelper.getField(UnityPlayer.class, this, "m_NetworkConnectivity") == null) {
                NetworkConnectivity networkConnectivity = new NetworkConnectivity(this.appContext);
                ReflectionHelper.setField(UnityPlayer.class, this, "m_NetworkConnectivity", networkConnectivity);
            }
        }
        return super.getNetworkConnectivity();
    }

    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        this.originalCallback = callback;
        // Later calls only change the forwarding target; returning here keeps the holder from
        // getting a second proxy.
        if (this.callbackProxy != null) {
            return;
        }
        SurfaceCallbackProxy surfaceCallbackProxy = new SurfaceCallbackProxy();
        this.callbackProxy = surfaceCallbackProxy;
        SurfaceView findSurfaceView = findSurfaceView(this);
        if (findSurfaceView == null) {
            return;
        }
        findSurfaceView.getHolder().addCallback(surfaceCallbackProxy);
    }

    /**
     * Depth-first search in child order, so a nested SurfaceView in an earlier child wins over a
     * direct later child: children [FrameLayout{SurfaceView A}, SurfaceView B] give A. Returns
     * null for a null group or when no SurfaceView exists.
     */
    public final SurfaceView findSurfaceView(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return null;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof SurfaceView) {
                return (SurfaceView) childAt;
            }
            if (childAt instanceof ViewGroup) {
                SurfaceView found = findSurfaceView((ViewGroup) childAt);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override // com.unity3d.player.UnityPlayer
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override // com.unity3d.player.UnityPlayer
    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        return injectEvent(motionEvent);
    }

    @Override // com.unity3d.player.UnityPlayer
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return injectEvent(keyEvent);
    }

    @Override // com.unity3d.player.UnityPlayer
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return injectEvent(keyEvent);
    }

    @Override // com.unity3d.player.UnityPlayer
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return injectEvent(motionEvent);
    }

    @Override // com.unity3d.player.UnityPlayer
    public void kill() {
        LogUtils.file("SudUnityPlayer", "SudUnityPlayer kill");
        SudLogger.d(TAG, "SudUnityPlayer kill");
    }

    // Replaces the context held by the player and Unity's internal components via reflection.
    public void setContextByReflect(Context context) {
        ReflectionHelper.setField(UnityPlayer.class, this, "mContext", context);
        // Both the UnityPlayer field and the framework View field are written, so getContext() on
        // this view also returns the new context.
        ReflectionHelper.setField(View.class, this, "mContext", context);
        Object hfpStatus = ReflectionHelper.getField(UnityPlayer.class, this, "m_HFPStatus");
        // Each helper is patched only if the base class has already created it; a missing helper
        // is skipped, not created.
        if (hfpStatus != null) {
            ReflectionHelper.setField(HFPStatus.class, hfpStatus, "a", context);
        }
        Object camera2Wrapper = ReflectionHelper.getField(UnityPlayer.class, this, "m_Camera2Wrapper");
        if (camera2Wrapper != null) {
            ReflectionHelper.setField(Camera2Wrapper.class, camera2Wrapper, "a", context);
        }
        Object glView = ReflectionHelper.getField(UnityPlayer.class, this, "mGlView");
        if (glView != null) {
            ReflectionHelper.setField(View.class, glView, "mContext", context);
        }
        Object audioVolumeHandler = ReflectionHelper.getField(UnityPlayer.class, this, "m_AudioVolumeHandler");
        if (audioVolumeHandler != null) {
            // The volume handler's inner object is reached through its runtime class, since its
            // type is not named here.
            Object volumeObserver = ReflectionHelper.getField(AudioVolumeHandler.class, audioVolumeHandler, "a");
            if (volumeObserver != null) {
                ReflectionHelper.setField(volumeObserver.getClass(), volumeObserver, "a", context);
            }
        }
        Object orientationLockListener = ReflectionHelper.getField(UnityPlayer.class, this, "m_OrientationLockListener");
        if (orientationLockListener != null) {
            ReflectionHelper.setField(OrientationLockListener.class, orientationLockListener, "b", context);
        }
    }

    public class SurfaceCallbackProxy implements SurfaceHolder.Callback {

        @Override // android.view.SurfaceHolder.Callback
        public void surfaceCreated(SurfaceHolder holder) {
            if (SudUnityPlayer.this.originalCallback != null) {
                SudUnityPlayer.this.originalCallback.surfaceCreated(holder);
            }
        }

        @Override // android.view.SurfaceHolder.Callback
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (SudUnityPlayer.this.originalCallback != null) {
                SudUnityPlayer.this.originalCallback.surfaceChanged(holder, format, width, height);
            }
        }

        @Override // android.view.SurfaceHolder.Callback
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (SudUnityPlayer.this.originalCallback != null) {
                SudUnityPlayer.this.originalCallback.surfaceDestroyed(holder);
            }
        }
    }
}
