/*
 * The game SDK's bridge: ready once the current mode has been applied by refresh.
 */
package bridge;

import core.config.GlobalConfig;

public class BridgeImpl implements Bridge {
    public volatile boolean ready;
    public int mode;

    @Override
    public void refresh() {
        mode = GlobalConfig.mode;
        ready = true;
    }
}
