/*
 * Shake-interaction view that builds a ShakeDetector from the ad's shake settings, times
 * continuous motion and sends a report when a shake is detected. loadConfig runs the base config
 * first, then decides whether the timed variant applies, picks the matching threshold and
 * registers this view as the detector's listener. onMotion marks when motion above motionThreshold
 * began. reportShake sends the elapsed time and the peak accelerations through the inherited
 * sender.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONArray;
import org.json.JSONException;

public class ShakeTracker extends BaseAdView implements ShakeListener, MotionListener {

    /**
     * Sensitivity set through setSensitivity; a positive value takes precedence over the settings
     * in loadConfig.
     */
    private int sensitivity;

    private int threshold;

    private ShakeDetector shakeDetector;

    @Override
    public void onStart() {
    }

    @Override
    public void onMotion(float sum) {

        // Dropping below the threshold ends the current motion, so the next strong reading
        // restarts the timer.
        if (sum < motionThreshold){
            inMotion = false;
            return;
        }

        if (!inMotion){
            inMotion = true;
            motionStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void reportShake(float[] maxA) {
        // Reports only when the sender is still referenced and canReport allows it. A
        // JSONException drops the report.
        ReportSender sender = senderRef.get();
        if (sender!=null && canReport()){

            try {
                ActionItem act = createAction();
                act.put("motionDuration", System.currentTimeMillis() - motionStartTime);
                JSONArray maxAcceleration = new JSONArray();
                for (float a : maxA) {
                    maxAcceleration.put(a);
                }
                act.json.put("shakeMaxAcceleration", maxAcceleration);
                sender.send(target, act);
            } catch (JSONException e) {
            }
        }
    }


    /**
     * An explicit plan decides on its own, with 1 meaning timed mode. Without a plan, timed mode
     * needs an adMinTime above a positive adTime, or a non-empty time range. Example: adTime 3 and
     * adMinTime 5 give true.
     */
    private boolean isEnabled(int specAdTime, int specAdMinTime, int[] specTimeRange){
        int plan = ShakeSettings.getShakePlan(adData);
        if (ShakeSettings.isPlanSet(plan)){
            return plan == 1;
        }else {

            boolean hasSpecAdLocateTime = false;
            if (specAdTime > 0 && specAdMinTime > specAdTime) {
                hasSpecAdLocateTime = true;
            }

            boolean hasSpecAdPlayTime = false;
            if (specTimeRange != null && specTimeRange.length > 0) {
                hasSpecAdPlayTime = true;
            }

            return hasSpecAdLocateTime || hasSpecAdPlayTime;
        }

    }

    @Override
    public void loadConfig() {
        super.loadConfig();

        int sensitivity = this.sensitivity > 0 ? this.sensitivity : ShakeSettings.getSensitivity(adData, action);

        boolean specUseAdTime = ShakeSettings.isUseAdTime(adData, action);
        int specAdTime = ShakeSettings.getAdTime(adData, action);
        int specAdMinTime = ShakeSettings.getAdMinTime(adData, action);
        int[] specTimeRange = ShakeSettings.getTimeRange(adData, action);

        boolean createSync = isEnabled(specAdTime, specAdMinTime, specTimeRange);

        // Timed mode uses its own threshold, and the chosen value is also kept in the field.
        int threshold = createSync? ShakeSettings.getTimedThreshold(adData, action): ShakeSettings.getThreshold(adData, action);
        this.threshold = threshold;

        ShakeDetector builder = new ShakeDetector(sensitivity, threshold);
        builder.setListener(this);


        // The time limits are applied only in timed mode.
        if (createSync){
            builder.setUseAdTime(specUseAdTime);
            builder.setAdTime(specAdTime);
            builder.setAdMinTime(specAdMinTime);
            builder.setTimeRange(specTimeRange);
            builder.setTimeLimited(true);
        }

        detector = builder;

        shakeDetector = builder;

        motionThreshold = ShakeSettings.getMotionThreshold();
    }

    @Override
    public void setSensitivity(int sensitivity){

        // Updates a detector that already exists, and the stored value carries over to the next
        // loadConfig.
        if (shakeDetector != null){
            shakeDetector.setSensitivity(sensitivity);
        }

        this.sensitivity = sensitivity;
    }


}
