/*
 * Creates MailListViewModel instances for the dependency graph: a bare instance through the
 * no-argument constructor, then reportRepo assigned through the members injector.
 */
package com.cyvenor.groot.vm;

import com.cyvenor.groot.base.repo.ReportRepo;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MailListViewModel_Factory implements Factory<MailListViewModel> {
    public Provider<ReportRepo> reportRepoProvider;

    @Override
    public MailListViewModel get() {
        MailListViewModel newInstance = newInstance();
        MailListViewModel_MembersInjector.injectReportRepo(newInstance, this.reportRepoProvider.get());
        return newInstance;
    }

    public static MailListViewModel newInstance() {
        return new MailListViewModel();
    }
}
