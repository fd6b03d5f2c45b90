/*
 * Entry point installed in the activity component; Hilt_SchemeParserActivity casts its component to this type
 * to inject fields.
 */
package com.cyvenor.groot.scheme;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SchemeParserActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SchemeParserActivity_GeneratedInjector {
  void injectSchemeParserActivity(SchemeParserActivity schemeParserActivity);
}
