/*
 * Sets IMServiceRepo's db field after construction. injectMembers takes an AppDatabase from the
 * stored provider and delegates to the static injectDb, which IMServiceRepo_Factory also calls
 * directly.
 */
package com.cyvenor.groot.im.net;

import com.cyvenor.groot.arch.database.AppDatabase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class IMServiceRepo_MembersInjector implements MembersInjector<IMServiceRepo> {
  private final Provider<AppDatabase> dbProvider;

  public IMServiceRepo_MembersInjector(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public void injectMembers(IMServiceRepo instance) {
    injectDb(instance, dbProvider.get());
  }

  /**
   * The annotation records the target field by its fully qualified name; the direct assignment
   * needs db to be non-private.
   */
  @InjectedFieldSignature("com.cyvenor.groot.im.net.IMServiceRepo.db")
  public static void injectDb(IMServiceRepo instance, AppDatabase db) {
    instance.db = db;
  }
}
