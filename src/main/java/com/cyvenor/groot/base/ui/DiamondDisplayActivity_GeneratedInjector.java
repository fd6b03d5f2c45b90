/*
 * Activity component entry point; Hilt_DiamondDisplayActivity casts its generated component to
 * this interface and calls inject once.
 */
package com.cyvenor.groot.base.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DiamondDisplayActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DiamondDisplayActivity_GeneratedInjector {
  void inject(DiamondDisplayActivity diamondDisplayActivity);
}
