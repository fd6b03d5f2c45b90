/*
 * The image engine that ImageEngineHolder builds by reflection from a class with a public no-arg
 * constructor.
 */
package com.renvivel.Imagework;

public interface ImageEngine {
}
