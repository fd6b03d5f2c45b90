/*
 * Holds the view model's fully qualified class name as a string for the key module's lazy class
 * key.
 */
package com.cyvenor.groot.voice.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class VoiceRoomLivingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String className = "com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel";
}
