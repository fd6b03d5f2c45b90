/*
 * Listener interfaces of the player core that its users implement. The core forwards the
 * engine's callbacks to them without the engine argument.
 */
package com.rallerel.media.player;

import android.os.Bundle;

/**
 * All nested interfaces here, and the FrameClock class, are implicitly public and static members,
 * so code uses them as MgtvPlayerListener.OnPreparedListener and the like without needing an outer
 * instance.
 */
public interface MgtvPlayerListener {
    /**
     * Implementers must supply both methods, since neither has a default body.
     */
    interface OnWarningListener {
        void onWarning(int what, String extra, String msg, Object data);

        void onTsSkip(String url, int index, int duration);
    }

    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    interface OnInfoStringListener {
        boolean onInfo(int what, String extra);
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    interface OnBufferingTimeoutListener {
        boolean onBufferingTimeout(int percent, int how);
    }

    /**
     * The three outcomes of a switch each get their own method, and all of them carry the url, so
     * a listener can tell which switch an event belongs to.
     */
    interface OnSwitchSourceListener {
        void onSwitchSourceComplete(String url, int what, int extra);

        void onSwitchSourceFailed(String url, int what, int extra);

        void onSwitchSourceInfo(String url, int what, int extra);
    }

    interface OnRecordVideoListener {
        void onRecordVideoInfo(int what, int extra);

        void onRecordVideoErr(int what, int extra);
    }

    interface OnGetFrameImageListener {
        void onGetFrameImageStatus(int what, int extra);

        void onGetFrameImageInfo(int what, int extra, String info);
    }

    interface OnPlayerEventListener {
        void onInfo(int what, int extra);
    }

    interface OnSourceNetHandledListener {
        boolean onSourceNetCtrl(int cmd, Bundle bundle);

        void onSourceNetEvent(int eventType, Bundle bundle);
    }

    interface OnSourceFlowHandledListener {
        void onSourceFlowInfoEvent(int eventType, Bundle bundle);
    }

    interface OnFrameListener {
        void onVFrameClockCome(FrameClock clock);
    }

    interface OnAVPlayListener {
        void onAVPauseOrPlay(boolean play);
    }

    /** One video frame clock report of the engine; clock_type says which of the fields it fills. */
    class FrameClock {
        /**
         * Each field starts at -1, and checkValid counts any negative value as not parsed, so a
         * field that a report left untouched fails the check.
         */
        public int clock_type = -1;
        public long tTimeMs = -1L;
        public long ptsMs = -1L;
        public long cTimeMs = -1L;
        public long pkt_pts = -1L;
        public long vframe_time = -1L;
        public long startPts = -1L;
        public long endPts = -1L;
        public long seekSerial = -1L;

        /** Whether the fields that clock type fills were all parsed. */
        public boolean checkValid(int type) {
            // The type tested is the argument, not clock_type, so a caller can check a report
            // against any type. For example, type 2 with pkt_pts 40 and vframe_time -1 gives
            // false. Type 1 needs tTimeMs, ptsMs and cTimeMs all at 0 or more. Any type other than
            // 1, 2 or 3, such as 0 or -1, only needs pkt_pts.
            switch (type) {
                case 1:
                    return tTimeMs >= 0 && ptsMs >= 0 && cTimeMs >= 0;
                case 2:
                    return pkt_pts >= 0 && vframe_time >= 0;
                case 3:
                    return pkt_pts >= 0 && startPts >= 0 && endPts >= 0;
                default:
                    return pkt_pts >= 0;
            }
        }
    }
}
