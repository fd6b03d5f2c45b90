/*
 * Stand-in for Unity's internal OrientationLockListener (com.unity3d.player.OrientationLockListener); the engine is not rebuilt.
 */
package com.unity3d.player;

public class OrientationLockListener {
}
