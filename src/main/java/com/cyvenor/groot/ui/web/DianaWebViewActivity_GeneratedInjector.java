/*
 * Entry point installed in the activity component; Hilt_DianaWebViewActivity casts its component to this type
 * to inject fields.
 */
package com.cyvenor.groot.ui.web;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DianaWebViewActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DianaWebViewActivity_GeneratedInjector {
  void injectDianaWebViewActivity(DianaWebViewActivity dianaWebViewActivity);
}
