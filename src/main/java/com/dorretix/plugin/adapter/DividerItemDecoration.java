/*
 * getItemOffsets reserves dividerSize pixels on each item's trailing edge, and onDraw paints a
 * rectangle of that thickness in the reserved gap for each attached child, spanning the parent's
 * width or height minus its padding. Any orientation value other than VERTICAL is drawn as
 * horizontal.
 */
package com.dorretix.plugin.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a 1 dp line after each item of a RecyclerView: below the item for a VERTICAL list, to its
 * right for a HORIZONTAL one. Each item is given room for its line.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private int dividerSize;
    private Paint paint;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Density is rounded to whole pixels with at least 1: density 0.75 gives 1 px, 1.5 gives 2
        // px and 2.625 gives 3 px.
        dividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint = new Paint();
        paint.setColor(Color.parseColor("#3a3a3a"));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Margin and translation are added so the line stays under the child while it
                // moves, for example during item animations.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerSize, paint);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + dividerSize, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom edge, or the right edge for a horizontal list, is enlarged, which
            // leaves room for the line drawn in onDraw.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
