/*
 * Switches the host activity between an inline portrait layout and a full-screen landscape layout,
 * and hands orientation back to the system sensor once the accelerometer shows the device matches
 * the requested orientation. setLandScape saves the size and margins and expands to the parent,
 * and setPortrait restores them; a repeated setLandScape keeps what the first saved. User taps,
 * configuration changes, the rotation-lock observer and the sensor listener all lead to these
 * methods, gated by the shared flags mFromUser, mScreenLocked and mSystemRotationLock. pause and
 * resume save and restore the requested orientation and sensor registration, and must be called in
 * pairs.
 */
package com.renvivel.viewgroup.dynamicview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvivel.mgutil.AppInfo;

import java.lang.ref.WeakReference;

public class ScreenOrientationContainer extends FrameLayout {

	/**
	 * Margins saved by setLandScape before it zeroes them; setPortrait writes them back.
	 */
	int mMarginBottom, mMarginRight, mMarginTop, mMarginLeft;
	/**
	 * Declared layout width and height to restore in portrait, so they can be MATCH_PARENT (-1)
	 * rather than pixels; first read after the first layout pass, then on each setLandScape from
	 * inline.
	 */
	int mWidth, mHeight;
	/**
	 * Set by a user toggle; while set, onConfigurationChanged ignores changes and the sensor
	 * listener delays its hand-over to SCREEN_ORIENTATION_SENSOR by 300 ms.
	 */
	public boolean mFromUser;
	/**
	 * Auto-rotate lock as read by RotationLockObserver; when true, fixed orientations replace
	 * sensor-limited ones and configuration changes are ignored.
	 */
	private boolean mSystemRotationLock;
	private SensorManager mSensorManager;
	private OnScreenOrientationChangeListener mOnScreenOrientationChangeListener;
	private boolean mIsFullScreen;
	private int mOriginScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * Set by lockToLandScape; after that, clickFullScreenView does nothing.
	 */
	private boolean mIsOritationLocked = false;
	private boolean mIsSensorRegistered;
	private boolean mIsViewRenderFinish;
	private boolean mIsSensorRegisteredBeforePause;
	private boolean mIsSensorRegisteredBeforeLock;
	private ContentObserver observer;
	private OrientationResetHandler mHandler;
	private Sensor mSensor;
	private OrientationSensorListener mSensorListener;
	private int mPauseOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private int mLockOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * When true, every orientation switch in this class, including the sensor listener, returns
	 * without changing anything.
	 */
	public boolean mScreenLocked;
	public static final int MSG_CHANGE_TO_SENSOR = 1;
	/**
	 * Static, so one activity set here is shared by every instance; held weakly so the activity
	 * can still be collected.
	 */
	private static WeakReference<Activity> activityWeakReference;

	public ScreenOrientationContainer(Context context) {
		super(context);
		init();
	}

	public ScreenOrientationContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScreenOrientationContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * In the layout editor this returns early and every field set here stays null.
	 */
	private void init() {
		if (isInEditMode()) {
			return;
		}
		mHandler = new OrientationResetHandler(this);
		mSensorListener = new OrientationSensorListener(this);
		mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		observer = new RotationLockObserver(mHandler);
		getContext().getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, observer);
		// Remember the original size once the first layout pass is done
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Gates onConfigurationChanged until the first layout, and the listener removes
				// itself so only this first pass is recorded.
				mIsViewRenderFinish = true;
				mWidth = getLayoutParams().width;
				mHeight = getLayoutParams().height;
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	/**
	 * Falls back to this view's own context when no activity was set or it has been collected.
	 */
	public Context getCurentActivity(){
		if(activityWeakReference == null || activityWeakReference.get() == null){
			return getContext();
		}else{
			return activityWeakReference.get();
		}
	}
	
	public void setCurentActivity(Activity activity){
		activityWeakReference = new WeakReference<Activity>(activity);
	}

	public void registerSensor() {
		mIsSensorRegistered = true;
		mSensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void unRegisterSensor() {
		mIsSensorRegistered = false;
		mSensorManager.unregisterListener(mSensorListener);
	}

	/**
	 * Keeps the current display rotation as a fixed orientation: full screen at 270 degrees gives
	 * reverse landscape, otherwise landscape; inline at 180 gives reverse portrait, otherwise
	 * portrait.
	 */
	private void autoFixedOrientation() {
		if (isFullScreen()) {
			if (getDisplayRotation() == 270) {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (getDisplayRotation() == 180) {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	public void clickFullScreenView() {
		if (mIsOritationLocked) {
			return;
		}
		// A pending delayed hand-over to the sensor is cancelled so it cannot undo this tap.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_CHANGE_TO_SENSOR);
		}
		mFromUser = true;
		if (getContext() instanceof Activity) {
			if (isFullScreen()) {
				setPortrait();
			} else {
				setLandScape();
			}
		}
	}

	/**
	 * Coming from inline it saves the size, and for a LinearLayout or RelativeLayout parent the
	 * margins too; only for such a parent are the margins zeroed and onLandScape and the listener
	 * told.
	 */
	public void setLandScape() {
		if(mScreenLocked){
			return;
		}
		if (getContext() instanceof Activity) {
			boolean wasFullScreen = mIsFullScreen;
			mIsFullScreen = true;
			if (!mSystemRotationLock) {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					(WindowManager.LayoutParams.FLAG_FULLSCREEN));
			if (!wasFullScreen) {
				mHeight = getLayoutParams().height;
				mWidth = getLayoutParams().width;
			}
			if (getParent() instanceof LinearLayout || getParent() instanceof RelativeLayout) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
				if (!wasFullScreen) {
					mMarginLeft = layoutParams.leftMargin;
					mMarginTop = layoutParams.topMargin;
					mMarginRight = layoutParams.rightMargin;
					mMarginBottom = layoutParams.bottomMargin;
				}
				layoutParams.bottomMargin = 0;
				layoutParams.rightMargin = 0;
				layoutParams.topMargin = 0;
				layoutParams.leftMargin = 0;
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.width = LayoutParams.MATCH_PARENT;
				setLayoutParams(layoutParams);
				onLandScape();
				if (mOnScreenOrientationChangeListener != null) {
					// 1 tells the listener landscape; setPortrait sends 0.
					mOnScreenOrientationChangeListener.onScreenOrientationChange(1);
				}
			}
		}
	}

	/**
	 * Subclass hook, run after setPortrait restores the inline layout.
	 */
	public void onPortrait() {

	}

	/**
	 * Subclass hook, run after setLandScape expands to full screen.
	 */
	public void onLandScape() {

	}

	/**
	 * The lock flag is set at once, but the switch waits for the next layout pass; there
	 * setLandScape's sensor-landscape request is overridden with fixed landscape and the
	 * accelerometer stops.
	 */
	public void lockToLandScape() {
		mIsOritationLocked = true;
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				setLandScape();
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				unRegisterSensor();
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	public void setPortrait() {
		if(mScreenLocked){
			return;
		}
		if (getContext() instanceof Activity) {
			mIsFullScreen = false;
			if (!mSystemRotationLock) {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					(WindowManager.LayoutParams.FLAG_FULLSCREEN));
			// Size is written back for any parent type; margins and the callbacks below only for
			// LinearLayout or RelativeLayout parents.
			getLayoutParams().height = mHeight;
			getLayoutParams().width = mWidth;
			if (getParent() instanceof LinearLayout || getParent() instanceof RelativeLayout) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
				layoutParams.leftMargin = mMarginLeft;
				layoutParams.topMargin = mMarginTop;
				layoutParams.rightMargin = mMarginRight;
				layoutParams.bottomMargin = mMarginBottom;
				setLayoutParams(layoutParams);
				onPortrait();
				if (mOnScreenOrientationChangeListener != null) {
					mOnScreenOrientationChangeListener.onScreenOrientationChange(0);
				}
			}
		}
	}

	public void destroy() {
		getContext().getContentResolver().unregisterContentObserver(observer);
		unRegisterSensor();
	}

	public boolean contain(View view) {
		return indexOfChild(view) >= 0;
	}

	public boolean isOritationLocked() {
		return mIsOritationLocked;
	}

	public boolean isScreenLocked(){
		return mScreenLocked;
	}

	/**
	 * Views that are not direct children are ignored.
	 */
	@Override
	public void removeView(View view) {
		if (contain(view)) {
			super.removeView(view);
		}
	}

	public boolean isFullScreen() {
		return mIsFullScreen;
	}

	public void setOnScreenOrientationChangeListener(OnScreenOrientationChangeListener listener) {
		mOnScreenOrientationChangeListener = listener;
	}

	/**
	 * Maps the Surface constant to degrees, e.g. ROTATION_90 gives 90; a null or non-activity
	 * context, an unknown value or any exception gives 0.
	 */
	public int getDisplayRotation() {
		Context context = getContext();
		if (context == null) {
			return 0;
		}
		if (context instanceof Activity) {
			try {
				switch (((Activity) context).getWindowManager().getDefaultDisplay().getRotation()) {
				case Surface.ROTATION_90:
					return 90;
				case Surface.ROTATION_180:
					return 180;
				case Surface.ROTATION_270:
					return 270;
				default:
				case Surface.ROTATION_0:
					return 0;
				}
			} catch (Exception e) {
			}
		}
		return 0;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only system-driven rotations are followed; landscape is chosen when the width in dp
		// exceeds the height, e.g. 640x360 calls setLandScape.
		if (newConfig != null && mIsViewRenderFinish && !mFromUser && !mScreenLocked && !mSystemRotationLock) {

			if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
				setLandScape();
			} else {
				setPortrait();
			}
		}
	}

	/**
	 * The sensor is re-registered only if pause unregistered it, and the flag is cleared so a
	 * second resume does not register again.
	 */
	public void resume() {
		((Activity) getContext()).setRequestedOrientation(mPauseOrientation);
		if (mIsSensorRegisteredBeforePause) {
			mIsSensorRegisteredBeforePause = false;
			registerSensor();
		}
	}

	/**
	 * Pins a fixed orientation matching the current mode so nothing rotates while paused.
	 */
	public void pause() {
		mPauseOrientation = ((Activity) getContext()).getRequestedOrientation();
		if (isFullScreen()) {
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (mIsSensorRegistered) {
			mIsSensorRegisteredBeforePause = true;
			unRegisterSensor();
		}
	}

	/**
	 * With auto-rotate off, the current rotation is fixed and the accelerometer stops; with it on,
	 * a portrait origin is handed to the system sensor and the accelerometer starts. Clearing
	 * mFromUser lets configuration changes be followed again.
	 */
	private void changeRequestOrientation() {
		if (mScreenLocked) {
			return;
		}
		mFromUser = false;
		if (mSystemRotationLock) {
			autoFixedOrientation();
			unRegisterSensor();
		} else {
			if (mOriginScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			registerSensor();
		}
	}

	/**
	 * Runs on mHandler; each change re-reads the system rotation lock and applies it through
	 * changeRequestOrientation.
	 */
	public class RotationLockObserver extends ContentObserver {

		public RotationLockObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			mSystemRotationLock = AppInfo.isSystemRotationLocked(getContext());
			changeRequestOrientation();
		}
	}

	/**
	 * Holds the container weakly; the delayed MSG_CHANGE_TO_SENSOR clears mFromUser and lets the
	 * system sensor pick orientation.
	 */
	public class OrientationResetHandler extends Handler {
		private WeakReference<ScreenOrientationContainer> containerRef;

		public OrientationResetHandler(ScreenOrientationContainer container) {
			containerRef = new WeakReference<ScreenOrientationContainer>(container);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CHANGE_TO_SENSOR) {
				ScreenOrientationContainer container = containerRef.get();
				if (container != null) {
					container.mFromUser = false;
					((Activity) container.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
		}
	}

	/**
	 * Static and weakly referencing the container, so a registered listener does not keep the view
	 * alive.
	 */
	public static class OrientationSensorListener implements SensorEventListener {

		private WeakReference<ScreenOrientationContainer> containerRef;

		public OrientationSensorListener(ScreenOrientationContainer container) {
			containerRef = new WeakReference<ScreenOrientationContainer>(container);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			ScreenOrientationContainer container = containerRef.get();
			if (container != null && container.getContext() instanceof Activity) {
				if(container.mScreenLocked){
					return;
				}
				// Gravity in m/s²: held upright, y is near 9.8 and x near 0; held sideways, x is
				// near ±9.8.
				float x = sensorEvent.values[0];
				float y = sensorEvent.values[1];
				int requestedOrientation = ((Activity) container.getContext()).getRequestedOrientation();
				// Once SCREEN_ORIENTATION_SENSOR is requested, none of these match and further
				// events do nothing.
				if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
						|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
						|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
					// Device held upright while a portrait orientation is requested
					if (y > 5 && y - x > 4.5) {
						// When the hold matches the request, control returns to the system sensor:
						// at once after a system switch, or after 300 ms after a user tap, so
						// another tap can still cancel it.
						if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
								|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
							if(container.mFromUser){
								container.mHandler.sendEmptyMessageDelayed(MSG_CHANGE_TO_SENSOR, 300);
							}else{
								((Activity) container.getContext())
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							}
						}
					// Device held sideways while a landscape orientation is requested
					} else if ((x > 5 && x - y > 4.5) || (x < -5 && y - x > 4.0)) {
						if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
								|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
								|| requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
							if(container.mFromUser){
								container.mHandler.sendEmptyMessageDelayed(MSG_CHANGE_TO_SENSOR, 300);
							}else{
								((Activity) container.getContext())
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							}
						}
					}
				}
			}
		}

	}

	public interface OnScreenOrientationChangeListener {
		void onScreenOrientationChange(int oritation);
	}

}
