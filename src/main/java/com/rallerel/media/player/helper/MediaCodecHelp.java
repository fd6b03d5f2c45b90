/*
 * Looks up the device's media decoders through MediaCodecList.
 */
package com.rallerel.media.player.helper;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class MediaCodecHelp {
    public static final String AMIME_VIDEO_AVC = "video/avc";
    public static final String AMIME_VIDEO_HEVC = "video/hevc";

    /**
     * The name of the first decoder for H.264, or "" when the device lists none.
     */
    public static String getH264Decoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (AMIME_VIDEO_AVC.equalsIgnoreCase(type)) {
                    return info.getName();
                }
            }
        }
        return "";
    }
}
