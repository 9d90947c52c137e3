/*
 * Item decoration for linear lists that reserves space after each item and draws a divider there.
 * The divider runs across the list's width for vertical lists or across its height for horizontal
 * ones. The orientation chosen at construction drives both getItemOffsets and onDraw, so it has to
 * match the layout manager's direction for the divider to land in the reserved gap.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] DIVIDER_ATTRS = {android.R.attr.listDivider};
    private int orientation;
    private Drawable divider;

    public LinearDividerDecoration(Context context, int orientation, int dividerDrawable) {

        // Any other orientation value is rejected at once with an IllegalArgumentException.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("Orientation Only Support LinearLayoutManager.VERTICAL or LinearLayoutManager.HORIZONTAL");
        }
        this.orientation = orientation;

        // -1 selects the theme's listDivider attribute; any other value is loaded as a drawable
        // resource id.
        if (dividerDrawable == -1) {
            TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        } else {
            divider = ContextCompat.getDrawable(context, dividerDrawable);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Dividers run between the parent's left and right padding and start just below each
        // child's bottom margin.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int dividerHeight = divider.getIntrinsicHeight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams userInfoParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            int dividerTop = child.getBottom() + userInfoParams.bottomMargin;
            int dividerBottom = dividerTop + dividerHeight;
            divider.setBounds(left, dividerTop, right, dividerBottom);
            divider.draw(c);
        }

    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Mirrors drawVertical: dividers fill the height between the top and bottom padding, just
        // right of each child's right margin.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int dividerWidth = divider.getIntrinsicWidth();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams info = (RecyclerView.LayoutParams) child.getLayoutParams();

            int dividerLeft = child.getRight() + info.rightMargin;
            int dividerRight = dividerLeft + dividerWidth;
            divider.setBounds(dividerLeft, top, dividerRight, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the full divider height below it or the full
        // divider width to its right.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
