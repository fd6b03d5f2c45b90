/*
 * The engine ImageEngineHolder uses when no other implementation class was set; loading itself goes
 * through ImageUtil.
 */
package com.renvivel.Imagework;

public class DefaultImageEngine implements ImageEngine {
    public DefaultImageEngine() {
    }
}
