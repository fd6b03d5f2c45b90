/*
 * Dagger factory that supplies the IMApiService: get delegates to provideIMService, which asks the
 * shared IMRetrofitClient instance for the service and passes the result through Preconditions.d.
 * InstanceHolder holds one factory, created when the holder class is first used.
 */
package com.cyvenor.groot.im.net;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class IMRetrofitClient_ProvideIMServiceFactory implements Factory<IMApiService> {
  @Override
  public IMApiService get() {
    return provideIMService();
  }

  public static IMApiService provideIMService() {
    return Preconditions.checkNotNullFromProvides(IMRetrofitClient.INSTANCE.provideImApiService());
  }

  public static final class InstanceHolder {
    public static final IMRetrofitClient_ProvideIMServiceFactory INSTANCE = new IMRetrofitClient_ProvideIMServiceFactory();
  }
}
