/*
 * Dagger factory that builds IMServiceRepo in two steps: newInstance passes the IMApiService to
 * the constructor, then get sets the db field through IMServiceRepo_MembersInjector. Each get call
 * reads both providers again and returns a new repository.
 */
package com.cyvenor.groot.im.net;

import com.cyvenor.groot.arch.database.AppDatabase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class IMServiceRepo_Factory implements Factory<IMServiceRepo> {
  public Provider<IMApiService> serviceProvider;

  public Provider<AppDatabase> dbProvider;

  @Override
  public IMServiceRepo get() {
    IMServiceRepo instance = newInstance(serviceProvider.get());
    IMServiceRepo_MembersInjector.injectDb(instance, dbProvider.get());
    return instance;
  }

  public static IMServiceRepo newInstance(IMApiService service) {
    return new IMServiceRepo(service);
  }
}
