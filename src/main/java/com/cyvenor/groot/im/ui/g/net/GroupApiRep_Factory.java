/*
 * Returns a fresh GroupApiRep from every get(), because nothing caches it. The factory holds no
 * state, so InstanceHolder keeps one instance for all users.
 */
package com.cyvenor.groot.im.ui.g.net;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GroupApiRep_Factory implements Factory<GroupApiRep> {
  @Override
  public GroupApiRep get() {
    return newInstance();
  }

  public static GroupApiRep newInstance() {
    return new GroupApiRep();
  }

  public static final class InstanceHolder {
    /**
     * Initialised when InstanceHolder is first loaded, which gives one shared factory without
     * locking.
     */
    public static final GroupApiRep_Factory INSTANCE = new GroupApiRep_Factory();
  }
}
