/*
 * A core as installed: the key (CDN version) it was fetched under, the install directory, and the
 * engine it serves. The install marker file says it is complete.
 */
package gamecore;

import java.io.File;

import util.NameUtils;

public class GameCoreInfo {
    public String key;
    public String installPath;
    public int engine;

    public GameCoreInfo(String key, String installPath) {
        this.key = key;
        this.installPath = installPath;
    }

    public File markerFile() {
        return new File(installPath, ".installed_" + NameUtils.hashName(key));
    }
}
