/*
 * Exposes KeyModule.provide() as a Factory, so the key-set entry for MailListViewModel can be
 * produced on demand; get() boxes the constant true from provideKeyValue().
 */
package com.cyvenor.groot.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MailListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKeyValue();
  }

  public static boolean provideKeyValue() {
    return MailListViewModel_HiltModules.KeyModule.provide();
  }

  // Holds one shared instance, created when the holder class is first loaded; the factory keeps no
  // state.
  public static final class InstanceHolder {
    public static final MailListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MailListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
