/*
 * Holds GroupChatViewModel's fully qualified name as a plain string for the BindsModule map key.
 */
package com.cyvenor.groot.im.ui.g.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/**
 * The lazy string key for {@link com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel}.
 */
@DaggerGenerated
@IdentifierNameString
public final class GroupChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The string must keep matching the view model's class name, or lookups by this key fail.
   */
  public static String className = "com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel";
}
