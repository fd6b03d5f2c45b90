/*
 * Forwards SurfaceHolder events to a DorveBexManager. Each event stores the current surface on
 * the manager and pushes it to the Unity service. Creation and destruction also notify the
 * manager's surface listener, and creation tries a bind, whose own checks skip it when already
 * bound or not started.
 */
package dorvebex;

import android.view.SurfaceHolder;

import errorlog.ErrorFileLogger;
import gameview.GameViewController;
import strings.StringHelper;
import surfacestate.SurfaceStateListener;

import tech.sud.logger.LogUtils;
import tech.sud.mgp.logger.SudLogger;

/**
 * SurfaceHolder.Callback 实现，负责监听 Surface 的创建、改变、销毁事件，
 * 并将 Surface 信息转发给 DorveBexManager。
 */
public class SurfaceCallbackHandler implements SurfaceHolder.Callback {

    public final DorveBexManager owner;

    public SurfaceCallbackHandler(DorveBexManager owner) {
        this.owner = owner;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface is stored before applySurface so onUnityCreated can replay it if the service
        // is not connected yet.
        owner.surface = holder.getSurface();
        SudLogger.d(DorveBexManager.TAG, StringHelper.builderOf("surfaceChanged：").append(owner.surface).toString());
        LogUtils.file("SudUnityMPBridgeMgr", "surfaceChanged：" + owner.surface);
        DorveBexManager.applySurface(owner);
        if (owner.unityService == null) {
            LogUtils.file("SudUnityMPBridgeMgr", "callOnSurfaceChanged mBinder is null");
            return;
        }
        try {
            // Called after setSurface so the service already holds the new surface when told that
            // it changed.
            owner.unityService.onSurfaceChanged();
        } catch (Exception e) {
            e.printStackTrace();
            SudLogger.d(DorveBexManager.TAG, StringHelper.builderOf("callOnSurfaceChanged error:").append(LogUtils.getErrorInfo(e)).toString());
            ErrorFileLogger.log(e, new StringBuilder().append("callOnSurfaceChanged error:"), "SudUnityMPBridgeMgr");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        owner.surface = holder.getSurface();
        SudLogger.d(DorveBexManager.TAG, StringHelper.builderOf("surfaceCreated：").append(owner.surface).toString());
        LogUtils.file("SudUnityMPBridgeMgr", "surfaceCreated：" + owner.surface);
        DorveBexManager.applySurface(owner);
        owner.bindUnityService();
        SurfaceStateListener listener = owner.surfaceListener;
        if (listener != null) {
            ((GameViewController) listener).onSurfaceReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SudLogger.d(DorveBexManager.TAG, "surfaceDestroyed");
        LogUtils.file("SudUnityMPBridgeMgr", "surfaceDestroyed");
        // Cleared and pushed as null so the service stops drawing to a surface the holder has
        // destroyed.
        owner.surface = null;
        DorveBexManager.applySurface(owner);
        SurfaceStateListener listener = owner.surfaceListener;
        if (listener != null) {
            ((GameViewController) listener).onSurfaceLost();
        }
    }
}
