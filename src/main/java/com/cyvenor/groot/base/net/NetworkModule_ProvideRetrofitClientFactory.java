/*
 * Dagger factory for the singleton-scoped GrootBaseRetrofitClient. It is backed by
 * NetworkModule.provideGrootBaseRetrofitClient, whose name differs from this factory's own
 * provideRetrofitClient.
 */
package com.cyvenor.groot.base.net;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideRetrofitClientFactory implements Factory<GrootBaseRetrofitClient> {
  @Override
  public GrootBaseRetrofitClient get() {
    return provideRetrofitClient();
  }

  // Static entry point that components can call directly. The module's result goes through
  // Preconditions.checkNotNullFromProvides, and nothing is cached here, so sharing one instance depends on the singleton
  // scope.
  public static GrootBaseRetrofitClient provideRetrofitClient() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGrootBaseRetrofitClient());
  }

  public static final class InstanceHolder {
    public static final NetworkModule_ProvideRetrofitClientFactory INSTANCE = new NetworkModule_ProvideRetrofitClientFactory();
  }
}
