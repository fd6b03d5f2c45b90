/*
 * Performs App's field injection by writing a LoginRepo into its userRepo field.
 */
package com.cyvenor.groot;

import com.cyvenor.groot.repo.LoginRepo;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class App_MembersInjector implements MembersInjector<App> {
  private final javax.inject.Provider<LoginRepo> userRepoProvider;

  public App_MembersInjector(javax.inject.Provider<LoginRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(App instance) {
    injectUserRepo(instance, userRepoProvider.get());
  }

  @InjectedFieldSignature("com.cyvenor.groot.App.userRepo")
  public static void injectUserRepo(App instance, LoginRepo userRepo) {
    // A direct field write, so userRepo cannot be private; the value is stored as given, null
    // included.
    instance.userRepo = userRepo;
  }
}
