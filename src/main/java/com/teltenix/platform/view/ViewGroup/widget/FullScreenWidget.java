/*
 * An interactive creative that covers the whole player while the player is in full screen.
 */
package com.teltenix.platform.view.ViewGroup.widget;

import android.view.View;
import android.view.ViewGroup;

public class FullScreenWidget extends WidgetBase {
    public FullScreenWidget(ViewGroup container, View view) {
        super(container, view);
    }
}
