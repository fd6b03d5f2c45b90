/*
 * Entry point installed in FragmentComponent (App_HiltComponents.FragmentC implements it), through
 * which Hilt_RelationshipBottomDialog injects a RelationshipBottomDialog's fields.
 */
package com.cyvenor.groot.im.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RelationshipBottomDialog.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface RelationshipBottomDialog_GeneratedInjector {
  void injectRelationshipBottomDialog(RelationshipBottomDialog relationshipBottomDialog);
}
