/*
 * Bridge of the game SDK between its config and the running engine: refresh re-applies the
 * current mode.
 */
package bridge;

public interface Bridge {
    void refresh();
}
