/*
 * Sets the four injected fields of VoiceRoomLivingViewModel. injectMembers takes one value from
 * each provider and assigns them through the static inject methods, which the factory also calls
 * directly right after construction. Every provider field must be set before injectMembers runs,
 * or the first get on a null provider throws.
 */
package com.cyvenor.groot.voice.vm;

import com.cyvenor.groot.arch.database.AppDatabase;
import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.base.repo.ReportRepo;
import com.cyvenor.groot.voice.net.rep.GameBaseRep;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VoiceRoomLivingViewModel_MembersInjector implements MembersInjector<VoiceRoomLivingViewModel> {
  public Provider<AppDatabase> dbProvider;

  public Provider<GameBaseRep> gameRepoProvider;

  public Provider<ReportRepo> reportRepoProvider;

  public Provider<GrootBaseRepo> grootBaseRepoProvider;

  @Override
  public void injectMembers(VoiceRoomLivingViewModel instance) {
    // The order is db, gameRepo, reportRepo and then grootBaseRepo, matching the factory. If one
    // provider throws, the fields after it stay unset.
    injectDb(instance, dbProvider.get());
    injectGameRepo(instance, gameRepoProvider.get());
    injectReportRepo(instance, reportRepoProvider.get());
    injectGrootBaseRepo(instance, grootBaseRepoProvider.get());
  }

  // Each inject method writes one field directly, and its annotation records that field by name.
  // The fields must therefore stay reachable from this package under these exact names.
  @InjectedFieldSignature("com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel.db")
  public static void injectDb(VoiceRoomLivingViewModel instance, AppDatabase db) {
    instance.db = db;
  }

  @InjectedFieldSignature("com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel.gameRepo")
  public static void injectGameRepo(VoiceRoomLivingViewModel instance, GameBaseRep gameRepo) {
    instance.gameRepo = gameRepo;
  }

  @InjectedFieldSignature("com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel.reportRepo")
  public static void injectReportRepo(VoiceRoomLivingViewModel instance, ReportRepo reportRepo) {
    instance.reportRepo = reportRepo;
  }

  // The parameter list is wrapped across two lines, but it is the same direct single-field
  // assignment as the other inject methods.
  @InjectedFieldSignature("com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel.grootBaseRepo")
  public static void injectGrootBaseRepo(VoiceRoomLivingViewModel instance,
      GrootBaseRepo grootBaseRepo) {
    instance.grootBaseRepo = grootBaseRepo;
  }
}
