/*
 * Entry point installed in ActivityComponent, so the activity's component implements it.
 * Hilt_IMContactsActivity casts its component to this type to inject an IMContactsActivity's
 * fields.
 */
package com.cyvenor.groot.im.ui.contacts;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = IMContactsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface IMContactsActivity_GeneratedInjector {
    void injectIMContactsActivity(IMContactsActivity imContactsActivity);
}
