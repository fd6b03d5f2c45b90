/*
 * Hilt entry point installed in ActivityComponent; Hilt_ChatroomLiveActivity casts its component
 * to this type and calls injectActivity once to fill the activity's injected members.
 */
package com.cyvenor.groot.voice.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChatroomLiveActivity.class
)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface ChatroomLiveActivity_GeneratedInjector {
  void injectActivity(ChatroomLiveActivity activity);
}
