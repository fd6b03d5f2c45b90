/*
 * Holds the fully qualified SessionChatViewModel class name as a string, serving as a lazy class
 * key without loading the class.
 */
package com.cyvenor.groot.im.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class SessionChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String sessionChatViewModelName = "com.cyvenor.groot.im.vm.SessionChatViewModel";
}
