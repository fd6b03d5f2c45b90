/*
 * Told when the Unity side reports the SDK's game object ready.
 */
package dorvebex;

public interface GameObjectReadyListener {
}
