/*
 * Dagger factory for the key-set entry of VoiceRoomLivingViewModel: get boxes the constant true
 * returned by KeyModule.provideKeySet. The factory holds no state, so a single shared instance in
 * InstanceHolder serves every caller.
 */
package com.cyvenor.groot.voice.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata(
    "dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet"
)
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class VoiceRoomLivingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKey();
  }

  public static boolean provideKey() {
    return VoiceRoomLivingViewModel_HiltModules.KeyModule.provideKeySet();
  }

  // The instance is created when InstanceHolder is first accessed, not when the outer class is
  // loaded.
  public static final class InstanceHolder {
    public static final VoiceRoomLivingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VoiceRoomLivingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
