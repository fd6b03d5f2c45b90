/*
 * Hosts one mini app in a DianaView inside a FrameLayout container and forwards activity
 * lifecycle, back and result events to that view. The launch parameters come from the "options"
 * parcelable inside the "bundle" intent extra; if they are missing, the task is closed. A new
 * intent always tears down the current view and relaunches the activity with that intent. While
 * the activity is started, window layout changes from the window library are listened to. On a
 * flat vertical fold, the container is narrowed on a black background, and it is reset to full
 * width when no fold feature is reported.
 */
package com.cyvenor.diana.sdk.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.gyf.immersionbar.ImmersionBar;
import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IDianaAppEvtListener;
import com.cyvenor.diana.sdk.interfaces.ILabelUpdateListener;
import com.cyvenor.diana.sdk.interfaces.INavBarBgColorChangeListener;
import com.cyvenor.diana.sdk.main.n.MangoMPActivityKt;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.DeviceHelper;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StatusBarUtils;

/**
 * Kept by annotation so the class name survives shrinking; the base class supplies parseIntent,
 * which is overridden below to read startupParam.
 */
@Keep
public class MangoMiniAppActivity extends MiniBoxBaseActivity {

    public static String TAG = "MangoMiniAppActivity";

    /**
     * Set only by parseIntent or mayRestartAppFromIntent; onCreate refuses to build the view while
     * it is null.
     */
    private DianaAppStartupParam startupParam;

    private FrameLayout mDianaContainer;

    private DianaView mDianaView;

    /**
     * Root behind the container; its background turns black when the container is narrowed and
     * back to transparent when it is restored.
     */
    private View parentContainer;

    /**
     * A single instance, so the same object passed on in onStart can be removed in onStop.
     */
    private final LayoutStateChangeCallback mLayoutStateChangeCallback = new LayoutStateChangeCallback();

    private WindowInfoTrackerCallbackAdapter mWindowInfoTracker;

    /**
     * Public and kept so outside code can receive activity results; setResultCallback and
     * restoreResultCallback swap it with preResultCallback.
     */
    @Keep
    public IResultCallBack resultCallback = null;

    private IResultCallBack preResultCallback = null;

    /**
     * Used as the narrowed container width only when above 600; otherwise half the window width
     * plus 100 is used.
     */
    private int screenSmallWidth;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The view gets the result first, then any registered callback; both see every request
        // code with no filtering.
        super.onActivityResult(requestCode, resultCode, data);
        MiniLog.d(TAG, "onActivityResult " + requestCode);
        if (mDianaView != null) {
            mDianaView.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCallback != null) {
            resultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A view that consumes back, for example for its own page stack, stops all further
        // handling.
        if (mDianaView != null && mDianaView.onBackPressed()) return;
        // 如果在子进程中, 确保会销毁
        if (ProcessUtils.isMainProcess()) moveTaskToBack(true);
        else super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras there is no startup parameter to read, so the task is removed before any
        // layout is set.
        if (getIntent() == null || getIntent().getExtras() == null) {
            closeApp();
            return;
        }
        // The SDK is initialised lazily here because the activity may be the first component
        // started in its process.
        if (!MiniAppProcess.getInstance().isInitialized()) {
            MiniAppProcess.getInstance().initDianaSdk();
        }
        setContentView(R.layout.diana_layout_main);
        setTranslucentStatusBar();
        MiniLog.d(TAG, "onCreate");
        StatusBarUtils.setLightStatusBar(this, false);
        mDianaContainer = findViewById(R.id.diana_container);
        parentContainer = findViewById(R.id.parentContainer);
        // parseIntent calls closeApp when parsing yields null, but finishing does not stop
        // onCreate, so this check keeps the view from being built with a null parameter.
        if (startupParam == null) {
            closeApp();
            return;
        }
        // Created only on the successful path, so onStart and onStop check for null before using
        // it.
        mWindowInfoTracker = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(this));
        createAndAttachDianaView();
    }

    @Override
    public void onDestroy() {
        // The action is the package name plus "_close_action", carrying the mini app id; any
        // failure while building it, including a missing view, is swallowed so super.onDestroy
        // still runs.
        try {
            //关闭时发个广播
            Intent intent_broadcast = new Intent(getPackageName() + "_close_action");
            intent_broadcast.putExtra("appId", mDianaView.getMiniAppInfo().getAppId());
            sendBroadcast(intent_broadcast);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Exceptions are dropped, so a failed restart leaves the current page in place.
        try {
            mayRestartAppFromIntent(intent);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDianaView != null) {
            mDianaView.onResume();
        }
        ImmersionBar.with(this).init();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The intent class loader must be set before unparcelling, or the DianaAppStartupParam
        // class cannot be resolved from the bundle.
        if (outState != null && getIntent() != null && getIntent().getBundleExtra("bundle") != null) {
            getIntent().setExtrasClassLoader(DianaAppStartupParam.class.getClassLoader());
            DianaAppStartupParam parcelable = getIntent().getBundleExtra("bundle").getParcelable("options");
            if (parcelable != null) {
                outState.putParcelable("last_launch_conf", parcelable);
            }
            outState.putBoolean("config_saved", true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDianaView != null) {
            mDianaView.onStart();
        }
        if (mWindowInfoTracker != null) {
            // Runnable::run delivers layout updates on whichever thread the tracker calls from; no
            // handler is involved.
            mWindowInfoTracker.addWindowLayoutInfoListener(this, Runnable::run, mLayoutStateChangeCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDianaView != null) {
            mDianaView.onStop();
        }
        if (mWindowInfoTracker != null) {
            // Pairs with the registration in onStart, so no updates arrive while the activity is
            // stopped.
            mWindowInfoTracker.removeWindowLayoutInfoListener(mLayoutStateChangeCallback);
        }
        MangoMPActivityKt.stopReportTrack(this);
    }

    @Override
    public void finish() {
        // Kept as a plain pass-through so no custom exit transition is applied.
        super.finish(); // no override transition
    }

    @Override
    public void parseIntent(@NonNull Intent intent) {
        super.parseIntent(intent);
        try {
            // Same class loader requirement as onSaveInstanceState; a missing "bundle" extra
            // throws and is only logged, leaving startupParam unchanged.
            intent.setExtrasClassLoader(DianaAppStartupParam.class.getClassLoader());
            Bundle bundle = intent.getBundleExtra("bundle");
            startupParam = bundle.getParcelable("options");
            if (startupParam == null) {
                closeApp();
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    private void closeApp() {
        finishAndRemoveTask();
    }

    private void mayRestartAppFromIntent(Intent intent) {
        // A new intent without extras is ignored, and the current mini app keeps running.
        if (intent == null || intent.getExtras() == null) return;
        DianaAppStartupParam oldParam = null;
        try {
            intent.setExtrasClassLoader(DianaAppStartupParam.class.getClassLoader());
            Bundle bundle = intent.getBundleExtra("bundle");
            oldParam = bundle.getParcelable("options");
        } catch (Exception ignore) {
        }
        // Info from the running view is the basis for comparing against the incoming parameters;
        // with no app info there is nothing to compare, so the activity just finishes.
        MiniAppInfo miniAppInfo = mDianaView.getMiniAppInfo();
        if (miniAppInfo == null) {
            finish();
            return;
        }
        // A null or empty path becomes "" so that equals can be called on it safely.
        String oldPath = TextUtils.isEmpty(mDianaView.mPath) ?
                "": mDianaView.mPath;
        // Differs when the app id, the app type or the path changes; for example, the same id with
        // path "pages/a" against a running "pages/b" takes this branch. Both branches then detach
        // the view and relaunch.
        if (oldParam == null || !oldParam.getAppId().equals(miniAppInfo.getAppId())
                || oldParam.getAppType() != miniAppInfo.appType
                || !oldPath.equals(oldParam.getPath())) {
            // Removing the view from its parent before finishing detaches it, so the old instance
            // does not keep running next to the relaunched activity.
            if (mDianaView != null && mDianaView.isAttachedToWindow()) {
                try {
                    ViewParent viewParent = mDianaView.getParent();
                    if (viewParent != null && viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(mDianaView);
                    }
                    mDianaView = null;
                } catch (Exception e) {
                    MiniLog.e(e);
                }
            }
            startupParam = oldParam;
            reloadActivity(intent);
        } else {
            MiniLog.d(TAG, "normal resume, not do thing: " + ProcessUtils.getProcessName());
            if (mDianaView != null && mDianaView.isAttachedToWindow()) {
                try {
                    ViewParent viewParent = mDianaView.getParent();
                    if (viewParent != null && viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(mDianaView);
                    }
                    mDianaView = null;
                } catch (Exception e) {
                    MiniLog.e(e);
                }
            }
            startupParam = oldParam;
            reloadActivity(intent);
        }
    }

    /**
     * Calling overridePendingTransition both before and after finish, together with
     * FLAG_ACTIVITY_NO_ANIMATION, suppresses the exit and entry animations so the relaunch looks
     * seamless.
     */
    private void reloadActivity(Intent intent) {
        try {
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            // Starts the same intent again, so the new instance goes through parseIntent and
            // onCreate with the new parameters.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createAndAttachDianaView() {
        // A generated id gives the view a unique id, which view state saving needs.
        mDianaView = new DianaView(this);
        mDianaView.setId(View.generateViewId());
        mDianaView.setOnDianaAppEvtListener(new IDianaAppEvtListener() {
            @Override
            public void onReady(Bundle bundle) {
            }

            @Override
            public void onCardDianaAppEvent(Bundle bundle) {
            }

            @Override
            public boolean onClose(Bundle bundle) {
                // 运行状态为3时不关闭页面
                if (mDianaView.dianaRuntime.appLifecycle.state != 3) {
                    finish();
                }
                // Returns false in every case, including when the close is ignored.
                return false;
            }
        });
        mDianaView.setOnLabelUpdateListener(new ILabelUpdateListener() {
            @Override
            public void onLabelUpdate(String label) {
                MangoMiniAppActivity.this.setTitle(label);
            }
        });
        mDianaView.setNavBarBgColorChangeListener(new INavBarBgColorChangeListener() {
            @Override
            public void onBgColorChange(@ColorInt int colorInt) {
                // A light bar colour passes false to setLightStatusBar, and a dark one passes
                // true.
                boolean light = ColorUtil.isLightColor(colorInt);
                StatusBarUtils.setLightStatusBar(MangoMiniAppActivity.this, !light);
            }
        });
        try {
            // The view is attached before init and startLoad, and any failure in these three steps
            // is only logged, leaving an empty container.
            mDianaContainer.addView(mDianaView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            mDianaView.init(this, startupParam);
            mDianaView.startLoad();
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    public void setResultCallback(IResultCallBack resultCallback) {
        // Only one earlier callback is kept: setting twice without restoring loses the first one.
        this.preResultCallback = this.resultCallback;
        this.resultCallback = resultCallback;
    }

    public void restoreResultCallback() {
        // Restoring clears the saved slot, so a second restore sets resultCallback to null.
        this.resultCallback = preResultCallback;
        this.preResultCallback = null;
    }

    /**
     * 处理折叠屏监听的回调
     */
    public class LayoutStateChangeCallback implements Consumer<WindowLayoutInfo> {
        @Override
        public void accept(WindowLayoutInfo info) {
            // Layout errors are logged here so a bad update never reaches the window tracker.
            try {
                doWork(info);
            } catch (Exception ex) {
                MiniLog.e(ex);
            }
        }
    }

    private void doWork(WindowLayoutInfo info) {
        MiniLog.d("better", "layoutInfoChanged:" + info.toString());
        // Devices matched by these DeviceHelper checks skip all width handling, so the container
        // keeps whatever width it already has.
        if ((DeviceHelper.isSamsung() && DeviceHelper.isSamsungFlip()) ||
                DeviceHelper.isFlipDevice() ||
                DeviceHelper.isHuaweiBalModel()) {
            MiniLog.d("better", "not a fold screen");
            return;
        }
        // Cleared first and set to true only on the flat vertical path below.
        MiniAppProcess.getInstance().startedFlag = false;
        WindowMetrics windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this);
        int currentWidth = windowMetrics.getBounds().width();
        // The expand path needs at least one display feature and a large screen; anything else
        // falls through to the full-width reset.
        if (info.getDisplayFeatures() != null && info.getDisplayFeatures().size() > 0
        && DeviceHelper.isLargeScreen(this)) {
            int myWidth = currentWidth;
            MiniLog.d("better", String.format("expand=> width:%s, height:%s", myWidth, windowMetrics.getBounds().height()));
            //当前是否是折叠平板？
            DisplayFeature head = info.getDisplayFeatures().get(0);
            // Only the first feature is examined; non-folding features and horizontal folds change
            // nothing.
            if (head instanceof FoldingFeature) {
                FoldingFeature fold = (FoldingFeature) head;
                FoldingFeature.Orientation orientation = fold.getOrientation();
                if (orientation == FoldingFeature.Orientation.HORIZONTAL) {
                    //非标准化的折叠类型, 不处理
                } else if (orientation == FoldingFeature.Orientation.VERTICAL) {
                    FoldingFeature.State state = fold.getState();
                    if (state == FoldingFeature.State.FLAT) {
                        MiniAppProcess.getInstance().startedFlag = true;
                        // The 50 ms delay defers the resize until after the current layout pass,
                        // and the finishing check stops it from touching a closing page.
                        mDianaContainer.postDelayed(() -> {
                            try {
                                // 页面关闭后不再调整布局
                                if (isFinishing()) {
                                    return;
                                }
                                parentContainer.setBackgroundResource(android.R.color.black);
                                // Example: a 2000 px window gives mySize 1000 + 100 = 1100.
                                // Because 2000 > 1100, the container becomes 1100 px wide unless
                                // screenSmallWidth is above 600. cw comes from the same captured
                                // metrics as myWidth.
                                int mySize = myWidth / 2 + 100;
                                int cw = windowMetrics.getBounds().width();
                                MiniLog.d("better", String.format("mySize:%s, currentWidth:%s", mySize, cw));
                                if (cw > mySize) {
                                    ViewGroup.LayoutParams layoutParams = mDianaContainer.getLayoutParams();
                                    layoutParams.width = screenSmallWidth >600 ? screenSmallWidth : mySize;
                                    mDianaContainer.setLayoutParams(layoutParams);
                                    MiniLog.d("better", "展开：" + screenSmallWidth + ", adjust screen width to :" + layoutParams.width);
                                }
                            } catch (Exception e) {
                                MiniLog.e(e);
                            }
                        }, 50);
                    } else if (state == FoldingFeature.State.HALF_OPENED) {
                        MiniAppProcess.getInstance().startedFlag = false;
                        MiniLog.d("better", String.format("未展开：width:%s", myWidth));
                        //设备收起状态
                    }
                }
            }
        } else {//全展开 -> 收起
            // Runs on the same 50 ms delay as the expand path and skips a detached container, so a
            // narrowed layout reverts to MATCH_PARENT with a transparent background.
            mDianaContainer.postDelayed(() -> {
                try {
                    if (mDianaContainer == null || !mDianaContainer.isAttachedToWindow()) {
                        return;
                    }
                    parentContainer.setBackgroundColor(Color.TRANSPARENT);
                    ViewGroup.LayoutParams layoutParams = mDianaContainer.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mDianaContainer.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    MiniLog.e(e);
                }
            }, 50);
            MiniAppProcess.getInstance().startedFlag = false;
            MiniLog.d("better", String.format("recover to fold=> width:%s, height:%s", currentWidth, windowMetrics.getBounds().height()));
        }
    }

    @Keep
    public interface IResultCallBack {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
