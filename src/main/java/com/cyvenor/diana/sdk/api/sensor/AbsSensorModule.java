/*
 * Turns a bridge API call into Android sensor registration for the current mini app page, and
 * tears it down when the page stops or is removed. invoke parses the JSON arguments and resolves
 * each sensor type a subclass asks for. It then registers this object as listener at a rate
 * derived from the interval, reports success and attaches itself to the current page's lifecycle.
 * onStop unregisters and sends the subclass's event name to the page; isBackHandled and onDestroy
 * also reset the shared fields. Subclasses supply the sensor types, the event name and the
 * SensorEventListener callbacks.
 */
package com.cyvenor.diana.sdk.api.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.page.DianaLifeCycleListener;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.page.PageLifeCycleHelper;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 处理需要注册监听的系统api
 */
public abstract class AbsSensorModule extends LocalApi implements SensorEventListener, DianaLifeCycleListener {
    /**
     * Obtained lazily in invoke and set to null by isBackHandled, so the next invoke fetches it
     * again.
     */
    public SensorManager sensorManager;
    /**
     * Whether the last invoke asked to start listening, taken from the "enable" argument.
     */
    public boolean enabled = false;
    public int sensorDelay = 0;
    /**
     * Sensors resolved on the last invoke; cleared before each resolve so a repeated call does not
     * collect duplicates.
     */
    public List<Sensor> sensors = new ArrayList<>();

    /**
     * Kept so subclasses can reach the view's event sender when sensor data arrives.
     */
    public DianaFacade dianaFacade;
    public ICallback callback;
    /**
     * Page whose lifecycle this module listens to; set in attachToPage and cleared in
     * isBackHandled.
     */
    public Page page;

    @Override
    public void invoke(final IBridge bridge, String api, String s, ICallback callback) {
        this.dianaFacade = bridge.getDianaFacade();
        this.callback = callback;
        if (sensorManager == null) {
            sensorManager = (SensorManager) ProcessUtils.getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            callback.onApiError(new CommonApiError(-1, "get system service failed."));
            return;
        }
        // Without a view there is no page to attach to and no event sender, so the call fails
        // before any sensor is touched.
        if (bridge.getDianaFacade().getDianaView() == null) {
            callback.onApiError(new CommonApiError(-1, "miniApp error."));
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException e) {
            callback.onApiError(new CommonApiError(-1, "invalid args"));
            return;
        }
        // When "enable" is absent it defaults to true only for the "watchShake" api, so watchShake
        // called with {} starts listening while any other api stops.
        enabled = jsonObject.optBoolean("enable", "watchShake".equals(api));
        // Interval in milliseconds, 200 when absent.
        int interval = jsonObject.optInt("interval", 200);
        List<Integer> sensorTypes = getSensorTypes();
        sensors.clear();
        // Every requested type must exist; the first missing one fails the whole call before
        // anything is registered.
        for (int i : sensorTypes) {
            Sensor sensor = sensorManager.getDefaultSensor(i);
            if (sensor == null) {
                callback.onApiError(new CommonApiError(-1, "get system service failed. name:" + api));
                return;
            }
            sensors.add(sensor);
        }
        if (enabled) {
            boolean regist = false;
            for (Sensor sensor : sensors) {
                // map the interval in milliseconds to a sensor delay
                switch (interval) {
                    // Only the exact values 0, 20 and 60 pick a faster rate; anything else, such
                    // as the default 200 or 50, falls to SENSOR_DELAY_NORMAL.
                    case 0:
                        sensorDelay = SensorManager.SENSOR_DELAY_FASTEST;
                        break;
                    case 20:
                        sensorDelay = SensorManager.SENSOR_DELAY_GAME;
                        break;
                    case 60:
                        sensorDelay = SensorManager.SENSOR_DELAY_UI;
                        break;
                    default:
                        sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
                        break;
                }
                try {
                    // registerListener returns false when the sensor cannot be registered; an
                    // exception also leaves regist false and ends in the same error.
                    regist = sensorManager.registerListener(this, sensor, sensorDelay);
                } catch (Exception e) {
                    MiniLog.e(e);
                }
                if (!regist) {
                    callback.onApiError(new CommonApiError(-1, String.format("register failed, maybe your device not support sensor [%s], or has already registered.", api)));
                    return;
                }
            }
        } else {
            try {
                // Disabling removes this listener from every sensor it was registered for.
                sensorManager.unregisterListener(this);
            } catch (Exception e) {
            }
        }
        // Subclasses that make isResultDeferred return true take over reporting success through
        // the stored callback.
        if (!isResultDeferred()) {
            callback.onSuccess(null);
        }
        // Attaching happens for both enable and disable calls, so onStop can later unregister and
        // notify the page.
        attachToPage(bridge.getDianaFacade());
    }

    private void attachToPage(DianaFacade dianaFacade) {
        try {
            // A failure here is only logged; any sensors registered above stay registered.
            page = dianaFacade.getDianaView().getPageMgr().getCurrentPage();
            page.addLifeCycleListener(this);
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String params) {
        // The sync path only records the facade and returns null.
        this.dianaFacade = bridge.getDianaFacade();
        return null;
    }

    public abstract String getEventName();

    public abstract List<Integer> getSensorTypes();

    /**
     * Override hook that lets a subclass keep invoke from reporting success itself.
     */
    public boolean isResultDeferred() {
        return false;
    }

    @Override
    public void onResume() {

    }

    /**
     * Unregisters all sensors and sends getEventName to the page with code 0. Any exception, for
     * instance when no page was attached, is swallowed and the log line still runs.
     */
    @Override
    public void onStop() {
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
                JSONObject info = new JSONObject();
                info.put("code", 0);
                info.put("reason", "mini app entered background");
                Page page = this.page;
                page.getDianaView().dianaRuntime.eventSendHelper.send(getEventName(), info.toString());
            }
        } catch (Exception e) {
        }
        MiniLog.d("sensor", "onStop: unregister");
    }

    @Override
    public void onDestroy() {
        isBackHandled();
    }

    /**
     * Full teardown, also used by onDestroy: stops the sensors, drops the SensorManager and the
     * resolved sensors, detaches from the page and forgets the callback. It returns false, so the
     * back press is not consumed.
     */
    @Override
    public boolean isBackHandled() {
        onStop();
        sensorManager = null;
        sensors.clear();
        MiniLog.d("sensor", "onRemove: unregister");
        if (page != null) {
            page.removeLifeCycleListener(this);
        }
        page = null;
        callback = null;
        return false;
    }

    @Override
    public void onPageAttached(Page page) {
        PageLifeCycleHelper.dispatchAttached(this, page);
    }


    @Override
    public void onPageDetached(Page page) {
        PageLifeCycleHelper.dispatchDetached(this, page);
    }
}
