/*
 * Assigns the db field of EmojiDisplayActivity directly; it is called during injection, so the
 * field is filled before the activity uses it.
 */
package com.cyvenor.groot.base.ui;

import com.cyvenor.groot.arch.database.AppDatabase;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class EmojiDisplayActivity_MembersInjector implements MembersInjector<EmojiDisplayActivity> {
  private final Provider<AppDatabase> dbProvider;

  public EmojiDisplayActivity_MembersInjector(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<EmojiDisplayActivity> create(Provider<AppDatabase> dbProvider) {
    return new EmojiDisplayActivity_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(EmojiDisplayActivity instance) {
    injectDb(instance, dbProvider.get());
  }

  @InjectedFieldSignature("com.cyvenor.groot.base.ui.EmojiDisplayActivity.db")
  public static void injectDb(EmojiDisplayActivity instance, AppDatabase db) {
    instance.db = db;
  }
}
