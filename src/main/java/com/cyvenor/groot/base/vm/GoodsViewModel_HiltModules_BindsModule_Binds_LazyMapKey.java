/*
 * Stores GoodsViewModel's qualified name as a string for a lazy class map key.
 */
package com.cyvenor.groot.base.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@IdentifierNameString
@DaggerGenerated
public final class GoodsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String className = "com.cyvenor.groot.base.vm.GoodsViewModel";
}
