/*
 * Activity-scoped entry point; Hilt_EmojiDisplayActivity casts the generated component to it and
 * calls inject once per activity instance.
 */
package com.cyvenor.groot.base.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EmojiDisplayActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface EmojiDisplayActivity_GeneratedInjector {
  void inject(EmojiDisplayActivity emojiDisplayActivity);
}
