/*
 * Holds the fully qualified MessageListViewModel class name as a string, serving as a lazy class
 * key without loading the class.
 */
package com.cyvenor.groot.im.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class MessageListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String messageListViewModelName = "com.cyvenor.groot.im.vm.MessageListViewModel";
}
