/*
 * Where the game SDK keeps its engine cores: the root directory (the app's files dir when unset).
 */
package config;

import java.io.File;

public class CoreConfig {
    public File rootDir;

    public CoreConfig(File rootDir) {
        this.rootDir = rootDir;
    }
}
