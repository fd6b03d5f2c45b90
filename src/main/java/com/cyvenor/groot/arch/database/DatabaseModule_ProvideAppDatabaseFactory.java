/*
 * Dagger factory that produces the AppDatabase. get() asks contextProvider for a Context on each
 * call and passes it, with the module, to provideAppDatabase, which calls the module's
 * provideDatabase. Both fields must be set before get() runs.
 */
package com.cyvenor.groot.arch.database;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DatabaseModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  public DatabaseModule module;

  public Provider<Context> contextProvider;

  @Override
  public AppDatabase get() {
    // Every call makes a fresh request to the provider and the module; the singleton scope named
    // above is not applied within this method itself.
    return provideAppDatabase(module, contextProvider.get());
  }

  public static AppDatabase provideAppDatabase(DatabaseModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase(context));
  }
}
