/*
 * Entry point installed in the activity component; Hilt_MailListActivity casts its component to this type
 * to inject fields.
 */
package com.cyvenor.groot.ui.mail;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MailListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MailListActivity_GeneratedInjector {
  void injectMailListActivity(MailListActivity mailListActivity);
}
