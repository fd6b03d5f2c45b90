/*
 * Null-safe view tree helpers of the ad SDK: visibility, attach (detaching from an old parent
 * first), detach, and whether a raw touch point lies inside a view.
 */
package com.renvivel.mgutil;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtil {
    public static void setVisibility(View view, int visibility) {
        // Calls setVisibility only when the value actually changes; a null view is ignored.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void addView(ViewGroup parent, View child) {
        // Passes null params, so the parent's addView(View) applies the default layout params.
        addView(parent, child, null);
    }

    public static void addView(ViewGroup parent, View child, ViewGroup.LayoutParams params) {
        if (parent == null || child == null) return;
        ViewParent old = child.getParent();
        // The child is already in this parent, so it returns early and keeps its current position
        // and params.
        if (old == parent) return;
        // A view may have only one parent, and adding it to a second one throws
        // IllegalStateException, so it is detached from the old one first.
        if (old instanceof ViewGroup) {
            ((ViewGroup) old).removeView(child);
        }
        if (params == null) {
            parent.addView(child);
        } else {
            parent.addView(child, params);
        }
    }

    public static void removeView(ViewGroup parent, View child) {
        // Removes the child only when this parent really holds it, so passing the wrong parent
        // does nothing.
        if (parent != null && child != null && child.getParent() == parent) {
            parent.removeView(child);
        }
    }

    public static boolean isTouchInside(View view, float rawX, float rawY) {
        if (view == null) return false;
        int[] loc = new int[2];
        // Compares raw screen coordinates with the view's on-screen bounds, edges included: a view
        // at screen x 100 with width 50 accepts rawX from 100 through 150.
        view.getLocationOnScreen(loc);
        return rawX >= loc[0] && rawX <= loc[0] + view.getWidth() && rawY >= loc[1] && rawY <= loc[1] + view.getHeight();
    }
}
