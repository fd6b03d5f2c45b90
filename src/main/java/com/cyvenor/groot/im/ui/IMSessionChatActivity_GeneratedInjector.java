/*
 * Entry point installed in ActivityComponent, so the activity's component implements it.
 * Hilt_IMSessionChatActivity casts its component to this type to inject an IMSessionChatActivity's
 * fields.
 */
package com.cyvenor.groot.im.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = IMSessionChatActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface IMSessionChatActivity_GeneratedInjector {
    void injectIMSessionChatActivity(IMSessionChatActivity imSessionChatActivity);
}
