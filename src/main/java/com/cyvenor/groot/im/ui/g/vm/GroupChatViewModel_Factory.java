/*
 * Creates a new GroupChatViewModel on each get(), taking the SavedStateHandle from
 * savedStateHandleProvider at that moment.
 */
package com.cyvenor.groot.im.ui.g.vm;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GroupChatViewModel_Factory implements Factory<GroupChatViewModel> {
  public Provider<SavedStateHandle> savedStateHandleProvider;

  @Override
  public GroupChatViewModel get() {
    // The provider is asked again on every call, so each view model gets the handle current at
    // creation.
    return newInstance(savedStateHandleProvider.get());
  }

  public static GroupChatViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new GroupChatViewModel(savedStateHandle);
  }
}
