/*
 * Checks whether a downloaded key-frame header, given as raw bytes, is usable for the current
 * video, and returns OK (0) or a negative error code. isKeyFrameDataValid decodes the bytes as
 * UTF-8 and rejects data that is short, looks like HTML or lacks ENDLIST. It then scans the first
 * ten lines for VERSION, WIDTH, HEIGHT and, from version 3 on, VIDEO-HASH. No state is shared
 * between calls.
 */
package com.rallerel.media.utils;

import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.media.player.utils.StringUtil;
import com.rallerel.imgo.util.NumericUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;

public class KeyFrameInfoUtils{
    private static final String TAG = "KeyInfoTools";


    /** < 关键帧数据有效 */
    public static final int OK                          = 0;

    /**
     * 初始化方法
     */
    public KeyFrameInfoUtils(){
    }

    /**
     * 解析文件头
     * @param data          文件头数据
     * @param videoHash     播放文件的HASH值
     */
    public static int isKeyFrameDataValid(final byte[] data, final String videoHash) {
        DebugLog.i(TAG, "parseKeyFrameData in");
        if (data == null) {
            DebugLog.i(TAG, "parseKeyFrameData out");
            return -1;//关键帧数据为空
        }

        // Data under 35 bytes is rejected with -2 before any decoding.
        final int comment_len = 35;//关键帧数据的最小长度

        int ret_var;
        final int max_lines = 10;

        BufferedReader varBufferedReader = null;
        try {
            if (data.length < comment_len) {//关键帧数据过短
                ret_var = -2;
            } else {
                String tmpStr = new String(data, Charset.forName("utf-8"));
                if (StringUtil.isHtml(tmpStr)) { // 下载到的关键帧文件不是纯文本文件
                    ret_var = -11;
                } else if (!tmpStr.contains("ENDLIST")) {//关键帧数据结构错误
                    ret_var = -5;
                } else {
                    String varLine = null;
                    varBufferedReader = new BufferedReader(new StringReader(tmpStr));
                    int width = 0, height = 0, version = 0, line_num = 0;
                    ret_var = OK;
                    // 只解析前max_lines行
                    while ((varLine = varBufferedReader.readLine()) != null && line_num < max_lines) {
                        line_num++;
    
                        if (varLine.contains("VERSION:")) {
                            // The value is the part between the first and second colon, e.g.
                            // "WIDTH:1280" gives 1280; a line that ends at the colon gives a
                            // one-element array, and the index error is caught below as -3.
                            String[] varValueArray = varLine.split(":");
                            version = NumericUtil.parseInt(varValueArray[1], 0);
                        }
                        if (varLine.contains("WIDTH:")) {
                            String[] varValueArray = varLine.split(":");
                            width = NumericUtil.parseInt(varValueArray[1], 0);
                        }
                        if (varLine.contains("HEIGHT:")) {
                            String[] varValueArray = varLine.split(":");
                            height = NumericUtil.parseInt(varValueArray[1], 0);
                        }
                        // The hash check applies only once a VERSION of 3 or more has been read on
                        // this or an earlier line, and only when the caller's hash is 32
                        // characters; otherwise any VIDEO-HASH line is ignored.
                        if(version >= 3){
                            if(videoHash != null && videoHash.length() == 32){//version>=3的头文件中带视频HASH
                                if(varLine.contains("VIDEO-HASH:")){
                                    String varValueArray[] = varLine.split(":");
                                    String keyHash = varValueArray[1];
                                    if(keyHash.equals(videoHash)==false){
                                        DebugLog.e(TAG, "isKeyFrameDataValid keyHash not valid. keyHash:" + keyHash +"\nvideoHash:" + videoHash);
                                        ret_var = -9;//文件HASH值与当前播放的视频HASH值不一致
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // A hash mismatch keeps -9; otherwise a missing or non-positive width or
                    // height gives -6.
                    if (ret_var == OK && (width <= 0 || height <= 0)) {
                        ret_var = -6;//关键帧数据宽高为0
                    }
                }
            }
        } catch (Exception varE) {
            // Any exception during decoding or parsing maps to -3.
            ret_var = -3;
            varE.printStackTrace();
        } finally {
            try {
                if (varBufferedReader != null) {
                    varBufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            DebugLog.i(TAG, "parseKeyFrameData out");
        }
        return ret_var;
    }
}
