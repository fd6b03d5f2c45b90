/*
 * Holds the fully qualified ContactsViewModel class name as a string, the form a lazy class key
 * uses instead of loading the class.
 */
package com.cyvenor.groot.im.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class ContactsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String contactsViewModelName = "com.cyvenor.groot.im.vm.ContactsViewModel";
}
