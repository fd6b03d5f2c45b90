/*
 * Creates a SessionChatViewModel with its no-argument constructor, then sets imApiRepo, db,
 * reportRepo and flashApiRep from public provider fields. It uses the static setters of
 * SessionChatViewModel_MembersInjector before returning the instance.
 */
package com.cyvenor.groot.im.vm;

import com.cyvenor.groot.arch.database.AppDatabase;
import com.cyvenor.groot.base.repo.ReportRepo;
import com.cyvenor.groot.im.net.IMServiceRepo;
import com.cyvenor.groot.im.ui.flash.net.FlashApiRep;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SessionChatViewModel_Factory implements Factory<SessionChatViewModel> {
  public Provider<IMServiceRepo> imApiRepo;

  public Provider<AppDatabase> db;

  public Provider<ReportRepo> reportRepo;

  public Provider<FlashApiRep> flashApiRep;

  @Override
  public SessionChatViewModel get() {
    SessionChatViewModel instance = newInstance();
    // Four providers are asked once each per get() call, in the same order injectMembers uses. If
    // one throws, the earlier fields are already set and no instance is returned.
    SessionChatViewModel_MembersInjector.injectImApiRepo(instance, imApiRepo.get());
    SessionChatViewModel_MembersInjector.injectDb(instance, db.get());
    SessionChatViewModel_MembersInjector.injectReportRepo(instance, reportRepo.get());
    SessionChatViewModel_MembersInjector.injectFlashApiRep(instance, flashApiRep.get());
    return instance;
  }

  public static SessionChatViewModel newInstance() {
    return new SessionChatViewModel();
  }
}
