/*
 * Fills GoodsViewModel's repo and reportRepo fields from two providers. injectMembers takes a new
 * value from each provider on every call, repo first and then reportRepo. The static inject
 * methods let other code, such as the factory, set each field directly from a value it already
 * holds.
 */
package com.cyvenor.groot.base.vm;

import com.cyvenor.groot.base.repo.IGoodsServiceRepo;
import com.cyvenor.groot.base.repo.ReportRepo;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GoodsViewModel_MembersInjector implements MembersInjector<GoodsViewModel> {
  private final Provider<IGoodsServiceRepo> repoProvider;

  private final Provider<ReportRepo> reportRepoProvider;

  public GoodsViewModel_MembersInjector(Provider<IGoodsServiceRepo> repoProvider,
      Provider<ReportRepo> reportRepoProvider) {
    this.repoProvider = repoProvider;
    this.reportRepoProvider = reportRepoProvider;
  }

  @Override
  public void injectMembers(GoodsViewModel instance) {
    injectRepo(instance, repoProvider.get());
    injectReportRepo(instance, reportRepoProvider.get());
  }

  @InjectedFieldSignature("com.cyvenor.groot.base.vm.GoodsViewModel.repo")
  public static void injectRepo(GoodsViewModel instance, IGoodsServiceRepo repo) {
    // Writes the field directly, so repo must be visible within this package; a null argument is
    // stored as it is.
    instance.repo = repo;
  }

  @InjectedFieldSignature("com.cyvenor.groot.base.vm.GoodsViewModel.reportRepo")
  public static void injectReportRepo(GoodsViewModel instance, ReportRepo reportRepo) {
    instance.reportRepo = reportRepo;
  }
}
