/*
 * Stand-in for Unity's internal Camera2Wrapper (com.unity3d.player.Camera2Wrapper); the engine is not rebuilt.
 */
package com.unity3d.player;

public class Camera2Wrapper {
}
