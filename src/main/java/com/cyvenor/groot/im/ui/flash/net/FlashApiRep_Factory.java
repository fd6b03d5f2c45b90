/*
 * Builds a new FlashApiRep on every get(), because no scope caches it. The factory keeps no state,
 * so the one instance in InstanceHolder can be shared.
 */
package com.cyvenor.groot.im.ui.flash.net;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FlashApiRep_Factory implements Factory<FlashApiRep> {
  @Override
  public FlashApiRep get() {
    return newInstance();
  }

  public static FlashApiRep newInstance() {
    return new FlashApiRep();
  }

  public static final class InstanceHolder {
    /**
     * Created when InstanceHolder is first used, so the class loader's initialisation keeps it to
     * a single instance.
     */
    public static final FlashApiRep_Factory INSTANCE = new FlashApiRep_Factory();
  }
}
