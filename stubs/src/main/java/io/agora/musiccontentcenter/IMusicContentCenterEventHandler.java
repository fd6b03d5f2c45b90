// Stand-in for Agora's Music Content Center event handler (io.agora.musiccontentcenter).
package io.agora.musiccontentcenter;

public interface IMusicContentCenterEventHandler {
    /** A search's answer: [errorCode] 0 with the page found. */
    void onMusicCollectionResult(String requestId, MusicCollection result, int errorCode);
}
