/*
 * Dagger Factory for GameBaseRep that needs no dependencies: get simply delegates to newInstance,
 * so every call builds a fresh GameBaseRep.
 */
package com.cyvenor.groot.voice.net.rep;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GameBaseRep_Factory implements Factory<GameBaseRep> {
  @Override
  public GameBaseRep get() {
    return newInstance();
  }

  public static GameBaseRep newInstance() {
    return new GameBaseRep();
  }

  /**
   * The nested holder initializes lazily, so the single shared factory is created on first access
   * under JVM class-initialization guarantees.
   */
  public static final class InstanceHolder {
    public static final GameBaseRep_Factory INSTANCE = new GameBaseRep_Factory();
  }
}
