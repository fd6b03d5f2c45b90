/*
 * Turns the ad server's VAST answer into an AdResponse off the main thread and hands the result
 * (null when the text is not a valid VAST document) to its listener on the main thread. A
 * cancelled requester delivers nothing.
 */
package com.teltenix.ads.api.loader;

import android.os.AsyncTask;

import com.teltenix.model.AdResponse;
import com.teltenix.vast.parser.VastParser;

public class AdUrlRequester extends AsyncTask<String, Void, AdResponse> {
    public interface UrlRequestListener {
        void onVastDataReceived(AdResponse model);
    }

    private final UrlRequestListener listener;

    public AdUrlRequester(UrlRequestListener listener) {
        this.listener = listener;
    }

    @Override
    protected AdResponse doInBackground(String... xml) {
        if (xml == null || xml.length == 0) {
            return null;
        }
        VastParser parser = new VastParser();
        return parser.parse(xml[0]) == 100000 ? parser.getResponse() : null;
    }

    @Override
    protected void onPostExecute(AdResponse response) {
        if (listener != null) {
            listener.onVastDataReceived(response);
        }
    }
}
