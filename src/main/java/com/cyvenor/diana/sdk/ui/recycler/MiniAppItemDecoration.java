/*
 * Converts a dp size to pixels once, then asks a subclass which of each item's four sides get a
 * divider. getItemOffsets reserves spacing pixels on those sides, and onDraw paints filled
 * rectangles of the colour into that reserved space. Both passes call getSideFlags with the item's
 * layout position. For a given position it must return the same four flags each time, in the order
 * left, top, right, bottom.
 */
package com.cyvenor.diana.sdk.ui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 *recycView item分割线
 */
public abstract class MiniAppItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public Paint paint;
    public int color;

    public MiniAppItemDecoration(Context context, float size, @ColorInt int color) {
        this.color = color;
        // applyDimension scales dp by screen density and the cast truncates. For example, 1 dp at
        // density 1.5 gives 1.5 and so a spacing of 1. A size under 1 dp at density 1 gives 0,
        // which reserves and draws nothing.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, context.getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public final void drawBottom(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The strip reaches spacing pixels past the margins at both ends, so it also fills the
        // corners where a left or right divider would meet it. It starts just below the bottom
        // margin, inside the gap that getItemOffsets reserved.
        int left = child.getLeft() - layoutParams.leftMargin - spacing;
        int right = child.getRight() + layoutParams.rightMargin + spacing;
        int top = child.getBottom() + layoutParams.bottomMargin;
        int bottom = top + spacing;
        c.drawRect(left, top, right, bottom, paint);
    }

    public final void drawLeft(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Vertical strips likewise overhang by spacing at the top and bottom so that they meet
        // horizontal strips at the corners.
        int top = child.getTop() - layoutParams.topMargin - spacing;
        int bottom = child.getBottom() + layoutParams.bottomMargin + spacing;

        int right = child.getLeft() - layoutParams.leftMargin;
        int left = right - spacing;
        c.drawRect(left, top, right, bottom, paint);
    }

    public final void drawRight(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getTop() - layoutParams.topMargin - spacing;
        int bottom = child.getBottom() + layoutParams.bottomMargin + spacing;

        int left = child.getRight() + layoutParams.rightMargin;
        int right = left + spacing;
        c.drawRect(left, top, right, bottom, paint);
    }

    public final void drawTop(View child, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getLeft() - layoutParams.leftMargin - spacing;
        int right = child.getRight() + layoutParams.rightMargin + spacing;

        int bottom = child.getTop() - layoutParams.topMargin;
        int top = bottom - spacing;

        c.drawRect(left, top, right, bottom, paint);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The layout position is used, not the adapter position, so the flags follow where the
        // view is laid out while adapter changes are still pending.
        final boolean[] flags = getSideFlags(param.getViewLayoutPosition());

        // Rect.set takes left, top, right, bottom, which matches the flag order. For example,
        // flags {false,false,false,true} with spacing 3 give offsets 0,0,0,3. The array needs at
        // least four entries.
        outRect.set(flags[0] ? spacing : 0,
                flags[1] ? spacing : 0,
                flags[2] ? spacing : 0,
                flags[3] ? spacing : 0
        );
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so items that are off screen are never painted.
        // onDraw runs beneath the item views, so the strips show only in the reserved offsets.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) child.getLayoutParams();
            final boolean[] flags = getSideFlags(param.getViewLayoutPosition());
            if (flags[0]) {
                drawLeft(child, c, parent);
            }
            if (flags[1]) {
                drawTop(child, c, parent);
            }
            if (flags[2]) {
                drawRight(child, c, parent);
            }
            if (flags[3]) {
                drawBottom(child, c, parent);
            }
        }

    }

    /**
     * 返回对应item的4边分割线是否绘制
     * @param pos item位置
     * @return  长度为4的数组表示4条分割线是否绘制 ,依次为left,top,right,bottom
     */
    public abstract boolean[] getSideFlags(int pos);
}
