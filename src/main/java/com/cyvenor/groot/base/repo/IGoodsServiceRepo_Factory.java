/*
 * Builds IGoodsServiceRepo for the dependency graph. Each get call makes a new instance and then
 * sets its retrofitClient field from the provider. The provider must be set before get is called.
 */
package com.cyvenor.groot.base.repo;

import com.cyvenor.groot.base.net.GrootBaseRetrofitClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class IGoodsServiceRepo_Factory implements Factory<IGoodsServiceRepo> {
  public Provider<GrootBaseRetrofitClient> retrofitClientProvider;

  @Override
  public IGoodsServiceRepo get() {
    IGoodsServiceRepo instance = newInstance();
    IGoodsServiceRepo_MembersInjector.injectRetrofitClient(instance, retrofitClientProvider.get());
    return instance;
  }

  /**
   * Plain construction with no injection; get adds the field injection on top.
   */
  public static IGoodsServiceRepo newInstance() {
    return new IGoodsServiceRepo();
  }
}
