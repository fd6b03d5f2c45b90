/*
 * Records microphone audio to AMR files in the cache and plays clips back. Both kinds of work run
 * on one single-thread executor, so they run one at a time in submission order. startLive picks a
 * path, queues the recording and returns the path at once. stopLive stops and frees the recorder
 * and also releases the shared MediaPlayerUtil player. isFast is a one-second click guard kept per
 * instance.
 */
package com.cyvenor.im.sdk.base.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MediaRecorderUtil {
    private MediaRecorder mMediaRecorder;
    /**
     * With a single thread, a playback queued after startLive waits until the recorder has been
     * prepared and started.
     */
    private ExecutorService executorService;
    private Context mContext;

    private long lastClickTime;


    public MediaRecorderUtil(Context context) {
        mContext = context;
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * setOutputFile(File) exists only from API 26, hence the O requirement here and on
     * AudioTask.run.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startRecord(String path) {
        // Reused while one exists; stopLive nulls it, so the next recording gets a fresh recorder.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AMR_NB output matches the .amr extension createTempFile puts on the path.
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(new File(path));
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public String startLive() {
        // The path returns before the task runs, so the file may not exist yet when the caller
        // receives it.
        String tempFile = createTempFile();
        executorService.submit(new AudioTask(tempFile));
        return tempFile;
    }

    /**
     * 停止音频录制
     */
    public void stopLive() {
        Future<?> stopTask = executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no recorder exists; otherwise stops, resets and releases it in that
                // order.
                if (mMediaRecorder != null) {
                    try {
                        mMediaRecorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    MediaPlayerUtil.getInstance().release();
                }
            }
        });
        try {
            stopTask.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    public void Playing(String url) {
        executorService.submit(new PlayerTask(url));
    }

    /**
     * 释放音频播放器
     */
    public void release() {
        MediaPlayerUtil.getInstance().release();
    }


    /**
     * 播放音频文件的任务
     */
    public class PlayerTask implements Runnable {
        private String url;

        public PlayerTask(String url){
            this.url = url;
        }

        @Override
        public void run() {
            // The completion listener is empty, so nothing is reported when playback ends.
            MediaPlayerUtil.getInstance().playSound(url, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        }
    }

    /**
     * 录制音频文件的任务
     */
    public class AudioTask implements Runnable {
        private String path;

        public AudioTask(String path) {
            this.path = path;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void run() {
            startRecord(path);
        }
    }

    /**
     * 创建音频文件的存储路径
     */
    public String createTempFile() {
        String storePath = mContext.getCacheDir().getAbsolutePath() + "/audio";
        File appDir = new File(storePath);
        // Only the last directory level is created, beneath the cache directory from Context.
        if (!appDir.exists()){
            appDir.mkdir();
        }

        // At millisecond M this gives <cache>/audio/M.amr; only the path is built, and the
        // recorder creates the file.
        String fileName = "/" + System.currentTimeMillis() + AudioConstants.AUDIO_FORMAT;
        File audioFile = new File(appDir, fileName);
        return audioFile.getAbsolutePath();
    }

    //判断快速点击
    public boolean isFast() {
        boolean isFast = false;
        long currentTime = System.currentTimeMillis();
        // The window counts from the last accepted click. A click accepted at t makes one at t+600
        // fast. One at t+1100 is accepted because lastClickTime stayed at t.
        if (currentTime - lastClickTime < 1000) {
            isFast = true;
        }else{
            lastClickTime = currentTime;
        }
        return isFast;
    }
}
