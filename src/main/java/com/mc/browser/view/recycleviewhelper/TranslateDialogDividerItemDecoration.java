/*
 * getItemOffsets reserves room for the dividers and onDraw paints them, and both find a row's last
 * column from the adapter position modulo the span count. This matches only when the grid fills
 * its rows left to right in adapter order.
 */
package com.mc.browser.view.recycleviewhelper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for the language list of the translate dialog: with spanCount columns, a line of
 * dividerHeight px under every cell and to the right of every cell but the last in its row.
 */
public class TranslateDialogDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mDividerHeight;
    private final Paint mPaint = new Paint();

    public TranslateDialogDividerItemDecoration(int spanCount, int color, int dividerHeight) {
        // Values below 1 are raised to 1, which also keeps the modulo from dividing by zero.
        mSpanCount = Math.max(1, spanCount);
        mDividerHeight = Math.max(1, dividerHeight);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example with 3 columns: positions 2, 5 and 8 give 2 == 3 - 1, so they get no right
        // inset.
        boolean lastColumn = position % mSpanCount == mSpanCount - 1;
        outRect.set(0, 0, lastColumn ? 0 : mDividerHeight, mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getTop();
            int bottom = child.getBottom();
            // The bottom line runs one divider width past the right edge, so it meets the vertical
            // line beside the cell and leaves no gap at the corner.
            c.drawRect(left, bottom, right + mDividerHeight, bottom + mDividerHeight, mPaint);
            if (position % mSpanCount != mSpanCount - 1) {
                c.drawRect(right, top, right + mDividerHeight, bottom, mPaint);
            }
        }
    }
}
