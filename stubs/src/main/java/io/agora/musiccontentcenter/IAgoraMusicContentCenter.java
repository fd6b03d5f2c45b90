// Stand-in for Agora's Music Content Center (io.agora.musiccontentcenter.IAgoraMusicContentCenter), the
// vendor's song library beside the RTC engine, which can't be had here. Its catalogue is a few songs in
// memory (tests may add more); searchMusic pages the songs whose name or singer holds the keyword and
// answers, as the SDK does, later through the registered event handler (here on the main thread).
package io.agora.musiccontentcenter;

import android.os.Handler;
import android.os.Looper;

import io.agora.rtc2.RtcEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IAgoraMusicContentCenter {
    public static final List<Music> catalogue = new ArrayList<>(Arrays.asList(
            new Music(6625526605291650L, "晴天", "周杰伦"),
            new Music(6625526605291651L, "七里香", "周杰伦"),
            new Music(6625526605291652L, "后来", "刘若英"),
            new Music(6625526605291653L, "小幸运", "田馥甄")));
    private IMusicContentCenterEventHandler handler;
    private int nextRequestId;

    public static IAgoraMusicContentCenter create(RtcEngine engine) {
        return new IAgoraMusicContentCenter();
    }

    public int registerEventHandler(IMusicContentCenterEventHandler eventHandler) {
        handler = eventHandler;
        return 0;
    }

    public int unregisterEventHandler() {
        handler = null;
        return 0;
    }

    /** The SDK frees its native center here; this one holds nothing beyond the instance. */
    public static void destroy() {
    }

    /** Page [page] (from 1) of the catalogue songs matching [keyword]; the answer's request id is returned. */
    public String searchMusic(String keyword, int page, int pageSize) {
        List<Music> found = new ArrayList<>();
        for (Music m : catalogue) {
            if ((m.name != null && m.name.contains(keyword)) || (m.singer != null && m.singer.contains(keyword))) found.add(m);
        }
        int from = Math.min(found.size(), Math.max(0, (page - 1) * pageSize));
        MusicCollection result = new MusicCollection(found.size(),
                found.subList(from, Math.min(found.size(), from + pageSize)).toArray(new Music[0]));
        String requestId = "search-" + (++nextRequestId);
        IMusicContentCenterEventHandler h = handler;
        if (h != null) new Handler(Looper.getMainLooper()).post(() -> h.onMusicCollectionResult(requestId, result, 0));
        return requestId;
    }
}
