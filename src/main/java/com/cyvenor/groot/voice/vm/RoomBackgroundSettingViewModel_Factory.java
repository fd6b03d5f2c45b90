/*
 * Builds RoomBackgroundSettingViewModel for Dagger by calling its no-argument constructor, then
 * setting its repo and baseRepo fields from the two providers. Both provider fields must be
 * assigned before get is called.
 */
package com.cyvenor.groot.voice.vm;

import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.voice.net.rep.PaiBaseRep;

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
public final class RoomBackgroundSettingViewModel_Factory implements Factory<RoomBackgroundSettingViewModel> {
  public Provider<PaiBaseRep> repoProvider;

  public Provider<GrootBaseRepo> baseRepoProvider;

  @Override
  public RoomBackgroundSettingViewModel get() {
    RoomBackgroundSettingViewModel instance = newInstance();
    // Both providers are asked on every get, so each new instance receives whatever they hand out
    // at that moment.
    RoomBackgroundSettingViewModel_MembersInjector.injectRepo(instance, repoProvider.get());
    RoomBackgroundSettingViewModel_MembersInjector.injectBaseRepo(instance, baseRepoProvider.get());
    return instance;
  }

  public static RoomBackgroundSettingViewModel newInstance() {
    return new RoomBackgroundSettingViewModel();
  }
}
