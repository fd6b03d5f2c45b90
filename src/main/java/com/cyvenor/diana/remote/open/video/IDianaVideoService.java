/*
 * Declares video control commands addressed by a video id. Seek and frame capture take int
 * progress values, and a page-level hook takes a product name and a JSON payload.
 */
package com.cyvenor.diana.remote.open.video;

import androidx.annotation.Keep;

import com.cyvenor.diana.remote.open.IDianaOpenService;

import org.json.JSONObject;

@Keep
public interface IDianaVideoService extends IDianaOpenService {
    void play(String videoId);

    void pause(String videoId);

    void seek(String videoId, int progress);

    void notifyGetVideoInfo(String videoId);

    void notifyGetVideoFrame(String videoId, int progress, int progressType);

    void onPageVideoOperate(String videoId, String product, JSONObject jsonObject);

}
