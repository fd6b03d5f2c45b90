/*
 * The game-loading stage that installs the engine core: its context, controller and loaded info,
 * and the handle the core install reports back through.
 */
package loading;

import android.content.Context;

import core.callback.CoreCallback;

public class LoadingStage {
    public static final String TAG = "LorraDor LoadingStage";

    public static class LoadInfo {
        public String etCorePath;
    }

    public final Context context;
    public final LoadController controller;
    public final LoadInfo loadInfo = new LoadInfo();
    public boolean destroyed;

    public LoadingStage(Context context, LoadController controller) {
        this.context = context;
        this.controller = controller;
    }

    public static class CoreInstallHandle implements CoreCallback.InstallHandle {
        public final LoadingStage this$0;

        public CoreInstallHandle(LoadingStage stage) {
            this.this$0 = stage;
        }
    }
}
