// Stand-in for Agora Music Content Center's song entry (io.agora.musiccontentcenter.Music).
package io.agora.musiccontentcenter;

public class Music {
    public long songCode;
    public String name;
    public String singer;
    /** Cover image URL. */
    public String poster;

    public Music() {}

    public Music(long songCode, String name, String singer) {
        this.songCode = songCode;
        this.name = name;
        this.singer = singer;
    }
}
