/*
 * Sets the retrofitClient field on an IGoodsServiceRepo directly. The annotation records which
 * field is the target. The factory calls this right after construction.
 */
package com.cyvenor.groot.base.repo;

import com.cyvenor.groot.base.net.GrootBaseRetrofitClient;

import dagger.MembersInjector;
import javax.inject.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class IGoodsServiceRepo_MembersInjector implements MembersInjector<IGoodsServiceRepo> {
  private final Provider<GrootBaseRetrofitClient> retrofitClientProvider;

  public IGoodsServiceRepo_MembersInjector(Provider<GrootBaseRetrofitClient> retrofitClientProvider) {
    this.retrofitClientProvider = retrofitClientProvider;
  }

  public static MembersInjector<IGoodsServiceRepo> create(
      Provider<GrootBaseRetrofitClient> retrofitClientProvider) {
    return new IGoodsServiceRepo_MembersInjector(retrofitClientProvider);
  }

  @Override
  public void injectMembers(IGoodsServiceRepo instance) {
    injectRetrofitClient(instance, retrofitClientProvider.get());
  }

  @InjectedFieldSignature("com.cyvenor.groot.base.repo.IGoodsServiceRepo.retrofitClient")
  public static void injectRetrofitClient(IGoodsServiceRepo instance,
      GrootBaseRetrofitClient retrofitClient) {
    instance.retrofitClient = retrofitClient;
  }
}
