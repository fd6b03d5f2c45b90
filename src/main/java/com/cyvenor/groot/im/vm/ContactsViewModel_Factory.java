/*
 * Builds a ContactsViewModel with its no-argument constructor, then fills its imApiRepo and
 * grootBaseRepo fields. The values come from two public provider fields and are written through
 * the static setters of ContactsViewModel_MembersInjector.
 */
package com.cyvenor.groot.im.vm;

import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.im.net.IMServiceRepo;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ContactsViewModel_Factory implements Factory<ContactsViewModel> {
  public Provider<IMServiceRepo> imApiRepo;

  public Provider<GrootBaseRepo> grootBaseRepo;

  @Override
  public ContactsViewModel get() {
    ContactsViewModel instance = newInstance();
    // Every get() call asks both providers again, so each new view model receives whatever
    // instance each provider hands out at that moment.
    ContactsViewModel_MembersInjector.injectImApiRepo(instance, imApiRepo.get());
    ContactsViewModel_MembersInjector.injectGrootBaseRepo(instance, grootBaseRepo.get());
    return instance;
  }

  public static ContactsViewModel newInstance() {
    return new ContactsViewModel();
  }
}
