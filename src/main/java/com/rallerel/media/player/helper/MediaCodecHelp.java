/*
 * Looks up the device's media decoders through MediaCodecList.
 */
package com.rallerel.media.player.helper;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class MediaCodecHelp {
    public static final String AMIME_VIDEO_AVC = "video/avc";
    public static final String AMIME_VIDEO_HEVC = "video/hevc";
    /** Decoders that must be recreated instead of flushed; filled from the remote config. */
    public static final List<String> sFlushCodecBlackList = new ArrayList<>();
    /** Decoders that must not be created; filled from the remote config. */
    public static final List<String> sCreateCodecBlackList = new ArrayList<>();
    /** Performance levels a decoder reaches: ultra (4K) and super high definition. */
    public static final String UHD = "UHD";
    public static final String SHD = "SHD";
    public static final ArrayList<CodecPerformance> sCodecPerformanceList = new ArrayList<>();

    /** The best level one decoder reaches for a MIME type, and whether it decodes HDR. */
    public static class CodecPerformance {
        public String mimeType;
        public String performance;
        public String hdr;
    }

    /** The AVC and HEVC decoders of the device with the highest resolution each supports. */
    public static ArrayList<CodecPerformance> getCodecPerformanceList(boolean secure) {
        ArrayList<CodecPerformance> list = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() || (secure && !info.getName().endsWith(".secure"))) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!AMIME_VIDEO_AVC.equalsIgnoreCase(type) && !AMIME_VIDEO_HEVC.equalsIgnoreCase(type)) {
                    continue;
                }
                CodecPerformance pf = new CodecPerformance();
                pf.mimeType = type.toLowerCase();
                pf.hdr = "";
                try {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    pf.performance = video.isSizeSupported(3840, 2160) ? UHD : video.isSizeSupported(2560, 1440) ? SHD : "HD";
                } catch (Exception e) {
                    pf.performance = "";
                }
                list.add(pf);
            }
        }
        return list;
    }

    /** The screen size class: UHD from 2160 lines, SHD from 1440, else HD. */
    public static String getScreenPerformance(android.content.Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int lines = Math.min(dm.widthPixels, dm.heightPixels);
        return lines >= 2160 ? UHD : lines >= 1440 ? SHD : "HD";
    }

    /** The names of the device's AV1 decoders joined by "_", or null when it has none. */
    public static String getALLAV1Decoder(boolean secure) {
        StringBuilder sb = new StringBuilder();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/av01".equalsIgnoreCase(type) && (!secure || info.getName().endsWith(".secure"))) {
                    sb.append(sb.length() > 0 ? "_" : "").append(info.getName());
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * The name of the first decoder for H.264, or "" when the device lists none.
     */
    public static String getH264Decoder() {
        return getDecoder(AMIME_VIDEO_AVC, false);
    }

    /**
     * The name of the first (secure, when asked) decoder for H.265, or "" when the device lists none.
     */
    public static String getH265Decoder(boolean secure) {
        return getDecoder(AMIME_VIDEO_HEVC, secure);
    }

    /** True when the device's H.264 decoder is MediaTek's. */
    public static boolean isMTKMediaCodec() {
        return getH264Decoder().toLowerCase().contains("mtk") || Build.HARDWARE.toLowerCase().startsWith("mt");
    }

    private static String getDecoder(String mime, boolean secure) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (mime.equalsIgnoreCase(type) && (!secure || info.getName().endsWith(".secure"))) {
                    return info.getName();
                }
            }
        }
        return "";
    }
}
