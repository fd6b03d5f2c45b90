/*
 * Hilt entry point installed in the ActivityComponent and tied to MangoMPMActivity1.
 * Hilt_MangoMPMActivity1.inject casts the component to this type to inject the activity.
 */
package com.cyvenor.diana.sdk.main.n;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = MangoMPMActivity1.class
)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface MangoMPMActivity1_GeneratedInjector {
    void injectActivity(MangoMPMActivity1 mangoMPMActivity);
}
