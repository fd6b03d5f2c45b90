/*
 * Factory for the KeyModule's boolean map value. get() boxes the result of provide(), which only
 * forwards to KeyModule.provide() and always yields true.
 */
package com.cyvenor.groot.im.ui.g.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class GroupChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return GroupChatViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * The factory has no state, so one instance serves every request.
     */
    public static final GroupChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
