/*
 * Dagger member injector for GrootBaseApp: it holds providers for the two repositories, and
 * injectMembers pulls one instance from each and writes it into the app's fields. The static
 * inject methods let callers set a single field directly, and create is the factory entry point.
 */
package com.cyvenor.groot.base;

import com.cyvenor.groot.base.net.GrootBaseRepo;
import com.cyvenor.groot.base.repo.ReportRepo;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GrootBaseApp_MembersInjector implements MembersInjector<GrootBaseApp> {
  private final Provider<ReportRepo> reportRepoProvider;

  private final Provider<GrootBaseRepo> grootBaseRepoProvider;

  public GrootBaseApp_MembersInjector(Provider<ReportRepo> reportRepoProvider,
      Provider<GrootBaseRepo> grootBaseRepoProvider) {
    this.reportRepoProvider = reportRepoProvider;
    this.grootBaseRepoProvider = grootBaseRepoProvider;
  }

  public static MembersInjector<GrootBaseApp> create(Provider<ReportRepo> reportRepoProvider,
      Provider<GrootBaseRepo> grootBaseRepoProvider) {
    return new GrootBaseApp_MembersInjector(reportRepoProvider, grootBaseRepoProvider);
  }

  @Override
  public void injectMembers(GrootBaseApp instance) {
    // Each call asks the providers again, so whether the same repository instance is reused
    // depends on the providers' scoping; reportRepo is always set before grootBaseRepo.
    injectReportRepo(instance, reportRepoProvider.get());
    injectGrootBaseRepo(instance, grootBaseRepoProvider.get());
  }

  // The annotation records the name of the target field for Dagger's metadata.
  @InjectedFieldSignature("com.cyvenor.groot.base.GrootBaseApp.reportRepo")
  public static void injectReportRepo(GrootBaseApp instance, ReportRepo reportRepo) {
    instance.reportRepo = reportRepo;
  }

  @InjectedFieldSignature("com.cyvenor.groot.base.GrootBaseApp.grootBaseRepo")
  public static void injectGrootBaseRepo(GrootBaseApp instance, GrootBaseRepo grootBaseRepo) {
    instance.grootBaseRepo = grootBaseRepo;
  }
}
