/*
 * Stores MailListViewModel's qualified name as a string for a lazy class map key.
 */
package com.cyvenor.groot.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class MailListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String className = "com.cyvenor.groot.vm.MailListViewModel";
}
