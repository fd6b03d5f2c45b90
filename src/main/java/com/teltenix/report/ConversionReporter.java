/*
 * Records the conversion events of an ad's download (by the ad's uuid) and logs them.
 */
package com.teltenix.report;

import android.content.Context;

import com.renvivel.mgutil.SourceKitLogger;

import java.util.ArrayList;
import java.util.List;

public class ConversionReporter {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one list of
     * reported conversions.
     */
    private static final ConversionReporter INSTANCE = new ConversionReporter();
    /**
     * Entries are "uuid:TYPE" strings in call order; reporting the same uuid and type twice keeps
     * two entries.
     */
    private final List<String> reported = new ArrayList<>();

    public static ConversionReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(Context context, String uuid, ConversionType type, String url, String extra) {
        reported.add(uuid + ":" + type);
        SourceKitLogger.d("ConversionReporter", "conversion " + type + " uuid=" + uuid + " url=" + url);
    }

    public synchronized List<String> getReported() {
        // Returns a copy taken under the lock, so callers can iterate it while other threads keep
        // reporting.
        return new ArrayList<>(reported);
    }
}
