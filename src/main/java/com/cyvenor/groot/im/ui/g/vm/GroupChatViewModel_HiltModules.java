/*
 * Registers GroupChatViewModel with Hilt's view-model machinery. KeyModule puts the class key into
 * the HiltViewModelMap.KeySet map of ActivityRetainedComponent, which marks the view model as one
 * Hilt can create. BindsModule is an empty module in ViewModelComponent.
 */
package com.cyvenor.groot.im.ui.g.vm;

import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = GroupChatViewModel.class
)
public final class GroupChatViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoMap
    @LazyClassKey(GroupChatViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence in the map matters; the value is always true.
      return true;
    }
  }
}
