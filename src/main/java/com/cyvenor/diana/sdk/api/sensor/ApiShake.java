/*
 * Detects shakes from accelerometer readings for the "watchShake" api and sends an "onShake" event
 * to the mini app view when one is found. When the page stops, the parent class unregisters and
 * sends "onShakeStopped". Readings are sampled at most every 200 ms, and a shake is a large change
 * between two consecutive samples.
 */
package com.cyvenor.diana.sdk.api.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.ArrayList;
import java.util.List;

public class ApiShake extends AbsSensorModule {

    /**
     * Minimum size of the change between two samples, in the accelerometer's units, that counts as
     * a shake.
     */
    public final double shakeThreshold = 15;

    /**
     * Previous sampled reading; it starts at zero, so the first sample is compared against (0, 0,
     * 0).
     */
    public float lastX;
    public float lastY;
    public float lastZ;
    /**
     * Time of the last sample taken, not of the last detected shake.
     */
    public long lastShakeTime;
    public final int shakeInterval = 200;

    @Override
    public String[] apis() {
        return new String[]{"watchShake"};
    }

    @Override
    public String getEventName() {
        return "onShakeStopped";
    }

    @Override
    public void onStart() {

    }

    @Override
    public List<Integer> getSensorTypes() {
        List<Integer> objects = new ArrayList<>(1);
        objects.add(Sensor.TYPE_ACCELEROMETER);
        return objects;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            MiniLog.d("shakeSensor", "onSensorChanged");

            long currentTime = System.currentTimeMillis();
            long timeInterval = currentTime - lastShakeTime;
            MiniLog.d("shakeSensor", "timeInterval:" + timeInterval);
            // Readings within 200 ms of the previous sample are dropped without updating lastX,
            // lastY or lastZ.
            if (timeInterval < shakeInterval) {
                MiniLog.d("shakeSensor", "timeInterval less:" + shakeInterval);
                return;
            }
            //判断摇晃间隔
            lastShakeTime = currentTime;

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float speedX = x - lastX;
            float speedY = y - lastY;
            float speedZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;

            // Euclidean length of the change. Example: previous (0, 0, 9.8) and current (12, 9,
            // 9.8) give sqrt(144 + 81 + 0) = 15, which meets the threshold; (10, 5, 9.8) gives
            // about 11.2 and does not.
            double speed = Math.sqrt(speedX * speedX + speedY * speedY + speedZ * speedZ);
            MiniLog.d("shakeSensor", "speed:" + speed);

            if (speed >= shakeThreshold) {
                DianaFacade dianaFacade = this.dianaFacade;
                // The facade is read once into a local, and both it and its view are checked
                // before sending.
                if (dianaFacade != null && dianaFacade.getDianaView() != null) {
                    this.dianaFacade.getDianaView().dianaRuntime.eventSendHelper
                            .send("onShake", null);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
