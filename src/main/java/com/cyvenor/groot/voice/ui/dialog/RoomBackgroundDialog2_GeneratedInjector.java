/*
 * Hilt entry point installed in FragmentComponent; its injectDialog fills a
 * RoomBackgroundDialog2's injected members and is called once from Hilt_RoomBackgroundDialog2 on
 * attach.
 */
package com.cyvenor.groot.voice.ui.dialog;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RoomBackgroundDialog2.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface RoomBackgroundDialog2_GeneratedInjector {
  void injectDialog(RoomBackgroundDialog2 roomBackgroundDialog2);
}
