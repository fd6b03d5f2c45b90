/*
 * Second copy of the SessionChatViewModel class name string, tied to the KeyModule provide binding
 * rather than to BindsModule.
 */
package com.cyvenor.groot.im.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class SessionChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String sessionChatViewModelName = "com.cyvenor.groot.im.vm.SessionChatViewModel";
}
