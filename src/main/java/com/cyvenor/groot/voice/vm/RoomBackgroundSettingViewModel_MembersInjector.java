/*
 * Sets the injected fields of RoomBackgroundSettingViewModel. injectMembers takes one value from
 * each provider and assigns repo and then baseRepo through the static inject methods. The factory
 * also calls those methods directly after construction. Both provider fields must be set before
 * injectMembers runs.
 */
package com.cyvenor.groot.voice.vm;

import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.voice.net.rep.PaiBaseRep;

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
public final class RoomBackgroundSettingViewModel_MembersInjector implements MembersInjector<RoomBackgroundSettingViewModel> {
  public Provider<PaiBaseRep> repoProvider;

  public Provider<GrootBaseRepo> baseRepoProvider;

  @Override
  public void injectMembers(RoomBackgroundSettingViewModel instance) {
    injectRepo(instance, repoProvider.get());
    injectBaseRepo(instance, baseRepoProvider.get());
  }

  // The annotation records the target field by name. The body writes the field directly, so the
  // field must stay reachable from this package.
  @InjectedFieldSignature("com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel.repo")
  public static void injectRepo(RoomBackgroundSettingViewModel instance, PaiBaseRep repo) {
    instance.repo = repo;
  }

  @InjectedFieldSignature("com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel.baseRepo")
  public static void injectBaseRepo(RoomBackgroundSettingViewModel instance,
      GrootBaseRepo baseRepo) {
    instance.baseRepo = baseRepo;
  }
}
