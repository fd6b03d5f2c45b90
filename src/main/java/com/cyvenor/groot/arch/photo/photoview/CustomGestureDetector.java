/*
 * Turns raw MotionEvents into drag, fling and scale callbacks on an OnGestureListener. Each event
 * goes first to a ScaleGestureDetector, whose valid factors are forwarded and also set
 * PhotoViewAttacher's static gesture mode to scale. The same event then goes through
 * handleTouchEvent for single-pointer drags and flings. Drag state and a VelocityTracker persist
 * from DOWN until UP or CANCEL, and the active pointer index is recomputed after every event for
 * use in the next one.
 */
package com.cyvenor.groot.arch.photo.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * The gesture detector
 *
 */
class CustomGestureDetector {

    private final ScaleGestureDetector scaleDetector;
    private VelocityTracker velocityTracker;

    private boolean isDragging;

    private float lastX;
    private float lastY;

    private final float touchSlop;
    private final float minFlingVelocity;

    private OnGestureListener listener;

    private int activePointerId = -1;
    /**
     * Refreshed at the end of every handled event; findPointerIndex gives -1 when the pointer is
     * missing, which makes getX throw and getActiveX fall back to the first pointer.
     */
    private int activePointerIndex = 0;

    //ACTION_UP、ACTION_CANCEL 时置为 true，ACTION_MOVE 中清除
    private boolean ignoreDrag = true;

    CustomGestureDetector(Context context, OnGestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();

                // NaN or infinite factors are dropped before reaching the listener or changing the
                // gesture mode.
                if (Float.isNaN(scale) || Float.isInfinite(scale))
                    return false;

                // Writes shared static state on PhotoViewAttacher, so the mode is seen beyond this
                // detector.
                PhotoViewAttacher.gestureMode = PhotoViewAttacher.GESTURE_MODE_SCALE;

                CustomGestureDetector.this.listener.onScale(scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // NO-OP
            }
        };
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * 获取X位置
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    /**
     * 获取Y位置
     */
    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isDragging() {
        return isDragging;
    }

    public boolean isScaleInProgress() {
        return scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The scale detector sees each event first so isScaleInProgress is current when
            // handleTouchEvent decides whether to drag.
            scaleDetector.onTouchEvent(ev);
            return handleTouchEvent(ev);
        } catch (IllegalArgumentException ignore) {
            //if some messed up multi-touch event is thrown at us we ignore it
            return true;
        }
    }

    // Process Touch (drag, fling, etc.) Event
    private boolean handleTouchEvent(MotionEvent ev) {
        try {
            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    activePointerId = ev.getPointerId(0);

                    // A fresh tracker per gesture; UP and CANCEL recycle it and set the field back
                    // to null.
                    velocityTracker = VelocityTracker.obtain();
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }

                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    isDragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    // Raw screen coordinates; because ignoreDrag holds back the first dragging
                    // MOVE, onDrag deltas come from two raw positions.
                    final float x = ev.getRawX();
                    final float y = ev.getRawY();
                    final float dx = x - lastX, dy = y - lastY;

                    if (!isDragging) {
                        // Slop is measured from lastX and lastY, which stay fixed until dragging
                        // starts; e.g. touchSlop 8 with dx 6 and dy 6 gives about 8.49, so
                        // dragging begins.
                        isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    if (isDragging) {
                        lastX = x;
                        lastY = y;
                        // Drags are reported only with one pointer down and no scale in progress,
                        // so a pinch never pans.
                        if (!isScaleInProgress() && !ignoreDrag && ev.getPointerCount() == 1) {
                            listener.onDrag(dx, dy);
                        }

                        if (null != velocityTracker) {
                            velocityTracker.addMovement(ev);
                        }
                        ignoreDrag = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // Cancel drops the tracker without any fling and re-arms ignoreDrag.
                    activePointerId = -1;

                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    ignoreDrag = true;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    activePointerId = -1;
                    if (isDragging) {
                        if (null != velocityTracker) {
                            lastX = getActiveX(ev);
                            lastY = getActiveY(ev);

                            // Compute velocity in pixels per second
                            velocityTracker.addMovement(ev);
                            // 1000 gives velocities in pixels per second, matching the scaled
                            // minimum fling velocity.
                            velocityTracker.computeCurrentVelocity(1000);

                            final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                    .getYVelocity();

                            // If the velocity is greater than minVelocity, perform a fling
                            if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                                listener.onFling(lastX, lastY, -vX, -vY);
                            }
                        }
                    }

                    // Recycle Velocity Tracker
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    ignoreDrag = true;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    //第二根手指抬起
                    int pointerIndex = Util
                            .getPointerIndex(ev.getAction());
                    int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // Only two pointers are considered: the other of indices 0 and 1 becomes
                        // active, and lastX and lastY move to it so the next delta does not jump.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newPointerIndex);
                        lastX = ev.getRawX() - ev.getX() + ev.getX(newPointerIndex);
                        lastY = ev.getRawY() - ev.getY() + ev.getY(newPointerIndex);
                    }
                    break;
            }

            activePointerIndex = ev
                    .findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always reports the event as consumed, even after an exception is caught and printed.
        return true;
    }
}
