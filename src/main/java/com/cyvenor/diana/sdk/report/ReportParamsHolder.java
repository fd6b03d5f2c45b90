/*
 * Holds one runtime's report state: scene, session ids, timestamps, close type and start-step
 * statuses, all read by MiniBaseReportParams when building logs.
 */
package com.cyvenor.diana.sdk.report;

import android.util.SparseArray;

/**
 * 缓存
 */
public final class ReportParamsHolder {

    /**
     * Statuses default to 2; a thirdStep or loadState of 2 makes buildStepTimes report 0.
     */
    public static class StartStep {
        public int firstStep = 2;
        public int secondStep = 2;
        public int thirdStep = 2;
        public int fourthStep = 2;
        public int loadState = 2;
    }

    public String sceneId;
    public String sceneExtra = "";
    public String sessionId = "";
    public String runSid = "";
    public String payId = "";
    public String pageSessionId = "";
    public String src = "";
    public int closeReason = 0;
    public long hideTime = 0;
    public long launchTime = 0;
    public long exitStartTime = 0;
    public short pkgStatus = 0;
    public long stayTime = 0;
    //退出类型
    public short closeType = 3;

    public String cachedSceneQuery = "";

    public SparseArray<Long> stepTimes = new SparseArray<>(4);

    public StartStep startStep = new StartStep();

    /**
     * Restores defaults and clears the shared commParams; loadState, sessionId, runSid, payId and
     * exitStartTime keep their values.
     */
    public void reset() {
        sceneExtra = "";
        hideTime = 0;
        launchTime = 0;
        pkgStatus = 0;
        stayTime = 0;
        closeType = 3;
        sceneId = "0000";
        cachedSceneQuery = "";
        MiniBaseReportParams.commParams.clear();
        startStep.firstStep = 2;
        startStep.secondStep = 2;
        startStep.thirdStep = 2;
        startStep.fourthStep = 2;
        stepTimes.clear();
    }
}
