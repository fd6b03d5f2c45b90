/*
 * Entry point installed in the activity component; Hilt_ImModuleCommunicationActivity casts its component to this type
 * to inject fields.
 */
package com.cyvenor.groot.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ImModuleCommunicationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ImModuleCommunicationActivity_GeneratedInjector {
  void injectImModuleCommunicationActivity(ImModuleCommunicationActivity imModuleCommunicationActivity);
}
