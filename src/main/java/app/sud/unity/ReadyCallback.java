/*
 * Run once when the Unity side reports the game object ready.
 */
package app.sud.unity;

public interface ReadyCallback {
}
