/*
 * Keeps MailListViewModel's qualified name as the string key for the KeyModule map entry.
 */
package com.cyvenor.groot.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class MailListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String className = "com.cyvenor.groot.vm.MailListViewModel";
}
