/*
 * Gesture state shared by the photo view's touch handling: which gesture the current touch
 * sequence is treated as.
 */
package com.cyvenor.groot.arch.photo.photoview;

public class PhotoViewAttacher {

    public static final int GESTURE_MODE_NONE = 0;
    public static final int GESTURE_MODE_DRAG = 1;
    public static final int GESTURE_MODE_SCALE = 2;

    /** Set by CustomGestureDetector when a second finger starts a scale. */
    public static int gestureMode = GESTURE_MODE_NONE;
}
