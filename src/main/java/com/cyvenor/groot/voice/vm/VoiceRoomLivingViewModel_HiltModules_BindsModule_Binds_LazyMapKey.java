/*
 * Holds the view model's fully qualified class name as a string, so the lazy class key can name it
 * without loading the class.
 */
package com.cyvenor.groot.voice.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class VoiceRoomLivingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String className = "com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel";
}
