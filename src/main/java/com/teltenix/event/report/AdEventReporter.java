/*
 * Reports what happens to a native companion card: its impressions when shown, and its click,
 * close and like tracking URLs.
 */
package com.teltenix.event.report;

import android.content.Context;

import com.teltenix.model.NativeCompanion;
import com.teltenix.net.NetManager;

import java.util.List;

/**
 * Sends a native companion's tracking URLs when it is shown, clicked, closed or liked. Each report
 * method ignores a null companion, picks the matching URL list and passes it to the shared
 * NetManager reporter. A show sends the impressions read with a null argument; the others send the
 * tracking events with that name.
 */
public class AdEventReporter {
    private final Context context;

    public AdEventReporter(Context context) {
        this.context = context;
    }

    public void reportShow(NativeCompanion companion) {
        if (companion != null) {
            send(companion.getImpressions(null));
        }
    }

    public void reportClick(NativeCompanion companion) {
        if (companion != null) {
            send(companion.getTrackingEvents("click"));
        }
    }

    public void reportClose(NativeCompanion companion) {
        if (companion != null) {
            send(companion.getTrackingEvents("close"));
        }
    }

    public void reportLike(NativeCompanion companion) {
        if (companion != null) {
            send(companion.getTrackingEvents("like"));
        }
    }

    private void send(List<String> urls) {
        NetManager.getInstance().getReporter().report(urls);
    }
}
