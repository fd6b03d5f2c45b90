/*
 * Fills the two repository fields of an existing ContactsViewModel. An instance of this class
 * holds both providers and fetches from them on every injectMembers call. The static setters each
 * write one field and are shared with ContactsViewModel_Factory.
 */
package com.cyvenor.groot.im.vm;

import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.im.net.IMServiceRepo;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class ContactsViewModel_MembersInjector implements MembersInjector<ContactsViewModel> {
  private final Provider<IMServiceRepo> imApiRepo;

  private final Provider<GrootBaseRepo> grootBaseRepo;

  public ContactsViewModel_MembersInjector(Provider<IMServiceRepo> imApiRepo,
      Provider<GrootBaseRepo> grootBaseRepo) {
    this.imApiRepo = imApiRepo;
    this.grootBaseRepo = grootBaseRepo;
  }

  @Override
  public void injectMembers(ContactsViewModel instance) {
    // Fields are set in a fixed order. If the second provider throws, imApiRepo is already
    // assigned and grootBaseRepo keeps its previous value.
    injectImApiRepo(instance, imApiRepo.get());
    injectGrootBaseRepo(instance, grootBaseRepo.get());
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.ContactsViewModel.imApiRepo")
  public static void injectImApiRepo(ContactsViewModel instance, IMServiceRepo imApiRepo) {
    // A direct field write, so the field must stay visible to this package.
    instance.imApiRepo = imApiRepo;
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.ContactsViewModel.grootBaseRepo")
  public static void injectGrootBaseRepo(ContactsViewModel instance, GrootBaseRepo grootBaseRepo) {
    instance.grootBaseRepo = grootBaseRepo;
  }
}
