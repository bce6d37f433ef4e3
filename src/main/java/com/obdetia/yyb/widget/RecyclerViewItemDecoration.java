/*
 * Draws solid divider bars between list items. getItemOffsets reserves dividerHeight pixels under
 * or to the right of each item, and onDraw paints a bar of the same thickness into that space,
 * beneath the items themselves. The orientation argument is compared with RecyclerView.HORIZONTAL,
 * and any other value takes the right-edge branch.
 */
package com.obdetia.yyb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines in a list. HORIZONTAL (0) draws horizontal lines, one below each row, which is
 * what vertical lists use; VERTICAL (1) draws vertical lines, one right of each column.
 * The thickness is in pixels.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared with RecyclerView.HORIZONTAL only; every other value is handled as vertical.
     */
    private final int orientation;
    /**
     * Thickness in pixels, used both for the reserved space and for the painted bar, so the two
     * always match.
     */
    private final int dividerHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerViewItemDecoration(Context context, int orientation, int dividerHeight,
                                      @ColorInt int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Example: a dividerHeight of 2 adds 2 pixels under every item, the last one included.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                       @NonNull RecyclerView.State state) {
        // Only children currently attached are visited, so bars are painted just for rows on
        // screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.HORIZONTAL) {
                // Starting at the bottom edge plus the bottom margin places the bar in the space
                // reserved by getItemOffsets; it spans the parent's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + dividerHeight, paint);
            } else {
                // Mirrors the horizontal case: the bar starts at the right edge plus the right
                // margin and runs the parent's height inside its padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
