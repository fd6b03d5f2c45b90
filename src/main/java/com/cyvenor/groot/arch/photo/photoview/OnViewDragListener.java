/*
 * Callback for the x and y position deltas of a drag, rather than absolute positions.
 */
package com.cyvenor.groot.arch.photo.photoview;

public interface OnViewDragListener {

    /**
     * A callback to receive where the user drags from
     *
     * @param dx - delta change in x, i.e change in the x position
     * @param dy - delta change in y, i.e change in the y position
     */
    void onDrag(float dx, float dy);
}
