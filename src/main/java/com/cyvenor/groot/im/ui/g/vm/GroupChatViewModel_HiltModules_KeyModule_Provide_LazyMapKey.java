/*
 * Keeps GroupChatViewModel's fully qualified name as a string, used as the lazy class key for
 * KeyModule's map entry.
 */
package com.cyvenor.groot.im.ui.g.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

/**
 * The lazy string key for {@link com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel}.
 */
@DaggerGenerated
@IdentifierNameString
public final class GroupChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Changing this string without changing the class name would make the key point to no class.
   */
  public static String className = "com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel";
}
