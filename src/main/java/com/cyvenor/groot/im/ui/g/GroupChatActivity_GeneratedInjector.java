/*
 * Entry point installed in ActivityComponent. Hilt_GroupChatActivity casts its activity component
 * to this type and calls it to fill a GroupChatActivity's injected fields.
 */
package com.cyvenor.groot.im.ui.g;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = GroupChatActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GroupChatActivity_GeneratedInjector {
    void injectGroupChatActivity(GroupChatActivity groupChatActivity);
}
