/*
 * Entry point installed in the activity component; Hilt_DialogHostActivity casts its component to
 * this type to inject fields.
 */
package com.cyvenor.groot.base.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DialogHostActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DialogHostActivity_GeneratedInjector {
  void inject(DialogHostActivity dialogHostActivity);
}
