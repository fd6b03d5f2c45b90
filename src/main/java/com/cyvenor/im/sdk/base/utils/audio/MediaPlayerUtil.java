/*
 * Keeps one shared MediaPlayer for voice playback behind a synchronized lazy singleton, so
 * starting a new sound replaces whatever was playing. playSound creates or resets the player.
 * pause and resume toggle isPause. release drops the player, so the next playSound builds a fresh
 * one.
 */
package com.cyvenor.im.sdk.base.utils.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class MediaPlayerUtil {
    private static MediaPlayerUtil instance;
    private MediaPlayer mMediaPlayer;
    /**
     * Set only by pause and cleared by resume, so resume does nothing unless a pause actually took
     * effect.
     */
    private boolean isPause;

    /**
     * 单例模式
     */
    public static synchronized MediaPlayerUtil getInstance() {
        if (instance == null){
            instance = new MediaPlayerUtil();
        }
        return instance;
    }

    /**
     * Uses its own throwaway player, leaving the shared one untouched.
     */
    public int getDuration(File file) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            return mediaPlayer.getDuration();
        } finally {
            mediaPlayer.release();
        }
    }



    /**
     * 暂停播放
     */
    public void pause() {
        // A player that is not playing is left alone, so isPause stays false and a later resume
        // will not restart a finished clip.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 播放音频的文件
     * @param url   音频文件的路径
     * @param completionListener    音频播放结束后的监听
     */
    public synchronized void playSound(String url, MediaPlayer.OnCompletionListener completionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Resetting returns the player to idle so the next playSound can set a source;
                    // returning false makes MediaPlayer also call the completion listener.
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            // A used player must be reset before setDataSource will accept a new source.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(completionListener);
            mMediaPlayer.setDataSource(url);
            // prepare blocks until the source is ready; MediaRecorderUtil calls this from its
            // executor thread.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Nulling makes the next playSound create a new player instead of touching a released
            // one.
            mMediaPlayer = null;
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

}
