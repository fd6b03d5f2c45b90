/*
 * A corner view that shows a companion scheme card, aligned to the center, left or right of the
 * container it is prepared into.
 */
package com.renvivel.viewgroup.dynamicview;

import android.view.View;
import android.view.ViewGroup;

public interface CornerSchemeView extends CornerViewImp {
    enum SchemeAlignment {
        Center, Left, Right
    }

    View getSchemeView();

    CornerSchemeView prepareContainer(ViewGroup container, ViewGroup.MarginLayoutParams params);
}
