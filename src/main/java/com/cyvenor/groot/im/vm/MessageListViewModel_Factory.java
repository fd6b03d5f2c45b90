/*
 * Creates a MessageListViewModel with its no-argument constructor, then sets imApiRepo,
 * imGroupRepo, db, grootBaseRepo and reportRepo from public provider fields. It uses the static
 * setters of MessageListViewModel_MembersInjector before returning the instance.
 */
package com.cyvenor.groot.im.vm;

import com.cyvenor.groot.arch.database.AppDatabase;
import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.base.repo.ReportRepo;
import com.cyvenor.groot.im.net.IMServiceRepo;
import com.cyvenor.groot.im.ui.g.net.GroupApiRep;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MessageListViewModel_Factory implements Factory<MessageListViewModel> {
  public Provider<IMServiceRepo> imApiRepo;

  public Provider<GroupApiRep> imGroupRepo;

  public Provider<AppDatabase> db;

  public Provider<GrootBaseRepo> grootBaseRepo;

  public Provider<ReportRepo> reportRepo;

  @Override
  public MessageListViewModel get() {
    MessageListViewModel instance = newInstance();
    // This order differs from injectMembers, which sets grootBaseRepo second. Each setter writes a
    // separate field, so the end state matches, but a provider failing midway leaves a different
    // set of fields assigned.
    MessageListViewModel_MembersInjector.injectImApiRepo(instance, imApiRepo.get());
    MessageListViewModel_MembersInjector.injectImGroupRepo(instance, imGroupRepo.get());
    MessageListViewModel_MembersInjector.injectDb(instance, db.get());
    MessageListViewModel_MembersInjector.injectGrootBaseRepo(instance, grootBaseRepo.get());
    MessageListViewModel_MembersInjector.injectReportRepo(instance, reportRepo.get());
    return instance;
  }

  public static MessageListViewModel newInstance() {
    return new MessageListViewModel();
  }
}
