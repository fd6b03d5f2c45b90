/*
 * Motion event helpers of the photo view gestures.
 */
package com.cyvenor.groot.arch.photo.photoview;

import android.view.MotionEvent;

class Util {

    /** The pointer index packed into an ACTION_POINTER_DOWN/UP action. */
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
