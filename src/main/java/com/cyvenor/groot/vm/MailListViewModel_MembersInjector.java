/*
 * Fills MailListViewModel's reportRepo field from its provider; the static inject method lets the
 * component set the field from a value it already holds.
 */
package com.cyvenor.groot.vm;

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
public final class MailListViewModel_MembersInjector implements MembersInjector<MailListViewModel> {
  private final Provider<ReportRepo> reportRepoProvider;

  public MailListViewModel_MembersInjector(Provider<ReportRepo> reportRepoProvider) {
    this.reportRepoProvider = reportRepoProvider;
  }

  @Override
  public void injectMembers(MailListViewModel instance) {
    injectReportRepo(instance, reportRepoProvider.get());
  }

  @InjectedFieldSignature("com.cyvenor.groot.vm.MailListViewModel.reportRepo")
  public static void injectReportRepo(MailListViewModel instance, ReportRepo reportRepo) {
    instance.reportRepo = reportRepo;
  }
}
