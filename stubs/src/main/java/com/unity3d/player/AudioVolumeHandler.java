/*
 * Stand-in for Unity's internal AudioVolumeHandler (com.unity3d.player.AudioVolumeHandler); the engine is not rebuilt.
 */
package com.unity3d.player;

public class AudioVolumeHandler {
}
