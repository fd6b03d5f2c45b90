/*
 * Assigns the five dependency fields of a MessageListViewModel. An instance holds one provider per
 * field, and injectMembers pulls one value from each. The static inject methods each write a
 * single field directly and are also called by MessageListViewModel_Factory.
 */
package com.cyvenor.groot.im.vm;

import com.cyvenor.groot.arch.database.AppDatabase;
import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.base.repo.ReportRepo;
import com.cyvenor.groot.im.net.IMServiceRepo;
import com.cyvenor.groot.im.ui.g.net.GroupApiRep;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class MessageListViewModel_MembersInjector implements MembersInjector<MessageListViewModel> {
  private final Provider<IMServiceRepo> imApiRepo;

  private final Provider<GrootBaseRepo> grootBaseRepo;

  private final Provider<GroupApiRep> imGroupRepo;

  private final Provider<AppDatabase> db;

  private final Provider<ReportRepo> reportRepo;

  /**
   * Stores the providers without calling them, so nothing is fetched until injectMembers runs. The
   * parameter order here differs from the order in which the factory calls the setters.
   */
  public MessageListViewModel_MembersInjector(Provider<IMServiceRepo> imApiRepo,
      Provider<GrootBaseRepo> grootBaseRepo, Provider<GroupApiRep> imGroupRepo,
      Provider<AppDatabase> db, Provider<ReportRepo> reportRepo) {
    this.imApiRepo = imApiRepo;
    this.grootBaseRepo = grootBaseRepo;
    this.imGroupRepo = imGroupRepo;
    this.db = db;
    this.reportRepo = reportRepo;
  }

  @Override
  public void injectMembers(MessageListViewModel instance) {
    injectImApiRepo(instance, imApiRepo.get());
    injectGrootBaseRepo(instance, grootBaseRepo.get());
    injectImGroupRepo(instance, imGroupRepo.get());
    injectDb(instance, db.get());
    injectReportRepo(instance, reportRepo.get());
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.MessageListViewModel.imApiRepo")
  public static void injectImApiRepo(MessageListViewModel instance, IMServiceRepo imApiRepo) {
    instance.imApiRepo = imApiRepo;
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.MessageListViewModel.grootBaseRepo")
  public static void injectGrootBaseRepo(MessageListViewModel instance,
      GrootBaseRepo grootBaseRepo) {
    instance.grootBaseRepo = grootBaseRepo;
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.MessageListViewModel.imGroupRepo")
  public static void injectImGroupRepo(MessageListViewModel instance, GroupApiRep imGroupRepo) {
    instance.imGroupRepo = imGroupRepo;
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.MessageListViewModel.db")
  public static void injectDb(MessageListViewModel instance, AppDatabase db) {
    // Writes the field directly, so db, like every field set here, must stay visible to this
    // package.
    instance.db = db;
  }

  @InjectedFieldSignature("com.cyvenor.groot.im.vm.MessageListViewModel.reportRepo")
  public static void injectReportRepo(MessageListViewModel instance, ReportRepo reportRepo) {
    instance.reportRepo = reportRepo;
  }
}
