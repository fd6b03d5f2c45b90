/*
 * Second copy of the MessageListViewModel class name string, tied to the KeyModule provide binding
 * rather than to BindsModule.
 */
package com.cyvenor.groot.im.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class MessageListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String messageListViewModelName = "com.cyvenor.groot.im.vm.MessageListViewModel";
}
