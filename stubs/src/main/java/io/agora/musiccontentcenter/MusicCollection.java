// Stand-in for Agora's Music Content Center page of songs (io.agora.musiccontentcenter.MusicCollection).
package io.agora.musiccontentcenter;

public class MusicCollection {
    private final int total;
    private final Music[] musicList;

    public MusicCollection(int total, Music[] musicList) {
        this.total = total;
        this.musicList = musicList;
    }

    /** All the songs found, over every page. */
    public int getTotal() { return total; }

    public Music[] getMusicList() { return musicList; }
}
