/*
 * Identifies the game core an app asks for: its engine number and version.
 */
package gamecore;

public class CoreInfo {
    public int engine;
    public String version;

    public CoreInfo(int engine, String version) {
        this.engine = engine;
        this.version = version;
    }
}
