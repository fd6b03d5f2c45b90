/*
 * Builds VoiceRoomLivingViewModel for Dagger. The no-argument constructor runs first, then db,
 * gameRepo, reportRepo and grootBaseRepo are set in that order from their providers. All four
 * provider fields must be assigned before get is called, because each one is dereferenced
 * unconditionally.
 */
package com.cyvenor.groot.voice.vm;

import com.cyvenor.groot.arch.database.AppDatabase;
import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.base.repo.ReportRepo;
import com.cyvenor.groot.voice.net.rep.GameBaseRep;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VoiceRoomLivingViewModel_Factory implements Factory<VoiceRoomLivingViewModel> {
  public Provider<AppDatabase> dbProvider;

  public Provider<GameBaseRep> gameRepoProvider;

  public Provider<ReportRepo> reportRepoProvider;

  public Provider<GrootBaseRepo> grootBaseRepoProvider;

  @Override
  public VoiceRoomLivingViewModel get() {
    // Fields are injected only after construction, so the constructor itself cannot use any of
    // them.
    VoiceRoomLivingViewModel instance = newInstance();
    VoiceRoomLivingViewModel_MembersInjector.injectDb(instance, dbProvider.get());
    VoiceRoomLivingViewModel_MembersInjector.injectGameRepo(instance, gameRepoProvider.get());
    VoiceRoomLivingViewModel_MembersInjector.injectReportRepo(instance, reportRepoProvider.get());
    VoiceRoomLivingViewModel_MembersInjector.injectGrootBaseRepo(instance, grootBaseRepoProvider.get());
    return instance;
  }

  public static VoiceRoomLivingViewModel newInstance() {
    return new VoiceRoomLivingViewModel();
  }
}
