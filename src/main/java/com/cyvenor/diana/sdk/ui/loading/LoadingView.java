/*
 * Hand-drawn loading indicator: four dots in a row that pulse one after another. The first onDraw
 * lays the dots out from the view's size, draws them, and builds an AnimatorSet whose animators
 * change each Ball's radius and color through property setters found by name. Ball.setRadius and
 * setX invalidate the owning view, so every animation frame is redrawn. The set restarts itself
 * when it ends, giving an endless loop, until onDetachedFromWindow removes its listeners and
 * cancels it.
 */
package com.cyvenor.diana.sdk.ui.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends View {

    /**
     * Kept because ObjectAnimator finds setRadius and setColor by name at run time. As an inner
     * class, its invalidate calls go to the enclosing LoadingView.
     */
    @Keep
    public class Ball {
        public int x;
        public int y;
        public float radius;
        public int color;

        public Ball(int x, int y, float radius, int color) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.color = color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setRadius(float r) {
            this.radius = r;
            try {
                invalidate();
            } catch (Exception e) {

            }
        }

        public void setX(int x) {
            this.x = x;
            try {
                invalidate();
            } catch (Exception e) {

            }
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Given in dp and converted to pixels in the constructor.
     */
    private int smallRadius = 2;
    private int bigRadius = 4;
    private AnimatorSet set;
    private int smallColor = Color.parseColor("#B4AEAE");
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Ball[] balls = new Ball[4];
    private List<ObjectAnimator> values = new ArrayList<>();
    /**
     * Guards the one-time layout and animator setup in onDraw. Once it is true, later draws reuse
     * the balls that the animators are changing.
     */
    boolean isStart = false;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        smallRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, smallRadius, dm);
        bigRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bigRadius, dm);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(smallColor);
    }

    @Override
    public void onDetachedFromWindow() {
        // Listeners are removed before cancel, because cancelling ends the set and the end
        // listener would otherwise start it again. Nulling set also turns that listener into a
        // no-op.
        if (null != set) {
            try {
                set.removeAllListeners();
                set.cancel();
                set = null;
            } catch (Exception e) {
                MiniLog.e(e);
            }
        }
        values.clear();
        isStart = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(smallColor);
        try {
            if (!isStart) {
                // The spacing leaves room for one small radius. With a 120 px content width and a
                // 4 px radius, w is 112 and cw is 22, so the centers land at 26, 48, 70 and 92,
                // each vertically centered.
                int w = getWidth() - (getPaddingLeft() + getPaddingRight()) - smallRadius * 2;
                int cw = w / 5;
                int h = getHeight() - (getPaddingTop() + getPaddingBottom());
                int ch = h / 2;
                for (int i = 0; i < balls.length; i++) {
                    balls[i] = new Ball(cw * (i + 1) + smallRadius, ch, smallRadius, smallColor);
                }
            }
            for (Ball b : balls) {
                mPaint.setColor(b.color);
                canvas.drawCircle(b.x, b.y, b.radius, mPaint);
            }
            if (!isStart) {
                isStart = true;
                for (int i = 0; i < balls.length; i++) {
                    Ball ball = balls[i];
                    float radius = ball.radius;
                    // Each dot doubles its radius and shrinks back over 600 ms while its color
                    // passes through the listed ARGB values and returns to the resting one. Each
                    // dot starts 200 ms after the previous one, which makes the pulse travel along
                    // the row.
                    ObjectAnimator animRadius = ObjectAnimator.ofFloat(ball, "radius", radius, (int) (radius * 2), radius);
                    animRadius.setDuration(600);
                    animRadius.setStartDelay(200 * i);
                    ObjectAnimator animColor = ObjectAnimator.ofInt(balls[i], "color", 0xffb4aeae, 0xfffd4702, 0xfffd4702, 0xfffd4702, 0xffb4aeae);
                    animColor.setDuration(600);
                    animColor.setEvaluator(new ArgbEvaluator());
                    animColor.setStartDelay(200 * i);
                    values.add(animRadius);
                    values.add(animColor);
                }
                set = new AnimatorSet();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Restarts the whole set each time it finishes, so the four staggered
                        // pulses repeat indefinitely.
                        if (null != set) {
                            set.start();
                        }
                    }
                });
                set.playTogether(values.toArray(new Animator[0]));
                set.start();
            }
        } catch (Exception e) {

        }
    }
}
