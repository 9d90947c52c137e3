/*
 * Reserves a gap of dividerSize pixels after every item and fills it with a solid color.
 * getItemOffsets opens the gap below each item for VERTICAL orientation or to its right otherwise.
 * onDraw paints a ColorDrawable into that same strip for each attached child, beneath the items.
 * Any orientation other than LinearLayoutManager.VERTICAL is handled as horizontal.
 */
package com.zenraren.cleaner.cpu;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int dividerSize;
    private int dividerColor;
    private int orientation;

    public DividerDecoration(Resources resources, int dividerColorRes, int dividerSizeRes, int orientation) {
        this.orientation = orientation;

        // Size and color are resolved once from resource ids; the same ColorDrawable is re-bounded
        // and redrawn for every child.
        dividerSize = resources.getDimensionPixelSize(dividerSizeRes);
        dividerColor = resources.getColor(dividerColorRes);
        divider = new ColorDrawable(dividerColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Vertical dividers span the list's width inside its left and right padding.
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Starts past the child's bottom margin, where the gap from getItemOffsets sits;
                // bottom 300, margin 8 and size 2 draw rows 308 to 310. The last child gets a
                // divider too.
                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + dividerSize;

                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(c);
            }
        } else {
            int dividerTop = parent.getPaddingTop();
            int dividerBottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Same rule on the horizontal axis: the strip begins after the right margin, is
                // dividerSize wide and spans the padded height.
                int dividerLeft = child.getRight() + params.rightMargin;
                int dividerRight = dividerLeft + dividerSize;

                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, dividerSize);
        else
            outRect.set(0, 0, dividerSize, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
