/*
 * Dagger factory for GrootBaseRepo. get() delegates to newInstance(), which builds a new repo on
 * every call because no scope is declared.
 */
package com.cyvenor.groot.base.net;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GrootBaseRepo_Factory implements Factory<GrootBaseRepo> {
  @Override
  public GrootBaseRepo get() {
    return newInstance();
  }

  public static GrootBaseRepo newInstance() {
    return new GrootBaseRepo();
  }

  // Holds one shared factory, which keeps no state and is created when this holder class is first
  // used.
  public static final class InstanceHolder {
    public static final GrootBaseRepo_Factory INSTANCE = new GrootBaseRepo_Factory();
  }
}
