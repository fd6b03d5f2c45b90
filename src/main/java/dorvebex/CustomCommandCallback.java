/*
 * Implements GameLoader.Callback and holds the DorveBexManager that owns it.
 */
package dorvebex;

import loader.GameLoader;

public class CustomCommandCallback implements GameLoader.Callback {

    public final DorveBexManager owner;

    public CustomCommandCallback(DorveBexManager owner) {
        this.owner = owner;
    }
}
