/*
 * Stand-in for Unity's internal HFPStatus (com.unity3d.player.HFPStatus); the engine is not rebuilt.
 */
package com.unity3d.player;

public class HFPStatus {
}
