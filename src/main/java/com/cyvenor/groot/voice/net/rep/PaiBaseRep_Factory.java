/*
 * Dagger Factory for PaiBaseRep with no inputs; get forwards to newInstance, which constructs a
 * new PaiBaseRep each time rather than caching one.
 */
package com.cyvenor.groot.voice.net.rep;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PaiBaseRep_Factory implements Factory<PaiBaseRep> {
  @Override
  public PaiBaseRep get() {
    return newInstance();
  }

  public static PaiBaseRep newInstance() {
    return new PaiBaseRep();
  }

  /**
   * INSTANCE is built when this holder class is first loaded, giving one lazily created factory
   * that every caller shares.
   */
  public static final class InstanceHolder {
    public static final PaiBaseRep_Factory INSTANCE = new PaiBaseRep_Factory();
  }
}
