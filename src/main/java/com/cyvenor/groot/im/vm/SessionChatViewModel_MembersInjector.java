/*
 * Assigns the four dependency fields of a SessionChatViewModel. An instance holds one provider per
 * field, and injectMembers pulls one value from each. The static inject methods each write a
 * single field and are also called by SessionChatViewModel_Factory.
 */
package com.cyvenor.groot.im.vm;

import com.cyvenor.groot.arch.database.AppDatabase;
import com.cyvenor.groot.base.repo.ReportRepo;
import com.cyvenor.groot.im.net.IMServiceRepo;
import com.cyvenor.groot.im.ui.flash.net.FlashApiRep;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class SessionChatViewModel_MembersInjector implements MembersInjector<SessionChatViewModel> {
  private final Provider<IMServiceRepo> imApiRepo;

  private final Provider<AppDatabase> db;

  private final Provider<ReportRepo> reportRepo;

  private final Provider<FlashApiRep> flashApiRep;

  /**
   * Only stores the providers; no value is fetched until injectMembers runs.
   */
  public SessionChatViewModel_MembersInjector(Provider<IMServiceRepo> imApiRepo,
      Provider<AppDatabase> db, Provider<ReportRepo> reportRepo,
      Provider<FlashApiRep> flashApiRep) {
    this.imApiRepo = imApiRepo;
    this.db = db;
    this.reportRepo = reportRepo;
    this.flashApiRep = flashApiRep;
  }

  @Override
  public void injectMembers(SessionChatViewModel instance) {
    injectImApiRepo(instance, imApiRepo.get());
    injectDb(instance, db.get());
    injectReportRepo(instance, reportRepo.get());
    injectFlashApiRep(instance, flashApiRep.get());
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.SessionChatViewModel.imApiRepo")
  public static void injectImApiRepo(SessionChatViewModel instance, IMServiceRepo imApiRepo) {
    instance.imApiRepo = imApiRepo;
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.SessionChatViewModel.db")
  public static void injectDb(SessionChatViewModel instance, AppDatabase db) {
    instance.db = db;
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.SessionChatViewModel.reportRepo")
  public static void injectReportRepo(SessionChatViewModel instance, ReportRepo reportRepo) {
    instance.reportRepo = reportRepo;
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.SessionChatViewModel.flashApiRep")
  public static void injectFlashApiRep(SessionChatViewModel instance, FlashApiRep flashApiRep) {
    // Writes the field directly, so flashApiRep, like every field set here, must stay visible to
    // this package.
    instance.flashApiRep = flashApiRep;
  }
}
