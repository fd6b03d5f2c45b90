/*
 * Creates GoodsViewModel instances for the dependency graph. get() first builds a bare instance
 * through the no-argument constructor, then takes one value from each provider field and assigns
 * it through the members injector, so both repository fields are set before the instance is
 * returned.
 */
package com.cyvenor.groot.base.vm;

import com.cyvenor.groot.base.repo.IGoodsServiceRepo;
import com.cyvenor.groot.base.repo.ReportRepo;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GoodsViewModel_Factory implements Factory<GoodsViewModel> {
    public Provider<IGoodsServiceRepo> repoProvider;
    public Provider<ReportRepo> reportRepoProvider;

    @Override
    public GoodsViewModel get() {
        GoodsViewModel newInstance = newInstance();
        // Injection runs only after construction, so GoodsViewModel's constructor cannot yet see
        // repo or reportRepo.
        GoodsViewModel_MembersInjector.injectRepo(newInstance, this.repoProvider.get());
        GoodsViewModel_MembersInjector.injectReportRepo(newInstance, this.reportRepoProvider.get());
        return newInstance;
    }

    public static GoodsViewModel newInstance() {
        return new GoodsViewModel();
    }
}
