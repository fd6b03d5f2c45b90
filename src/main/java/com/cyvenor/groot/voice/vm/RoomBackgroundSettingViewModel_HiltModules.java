/*
 * Declares the Hilt modules for RoomBackgroundSettingViewModel. An empty module goes into the
 * ViewModel component, and a key module in the activity-retained component adds true to a map
 * keyed by the view model class, which marks it as a Hilt view model.
 */
package com.cyvenor.groot.voice.vm;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = RoomBackgroundSettingViewModel.class
)
public final class RoomBackgroundSettingViewModel_HiltModules {

  /**
   * Contributes no bindings.
   */
  @Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {

    /**
     * A Dagger Hilt tool to create expose a view model key to the compiler
     */
    @Provides
    @IntoMap
    @LazyClassKey(RoomBackgroundSettingViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideKeySet() {
      return true;
    }
  }
}
