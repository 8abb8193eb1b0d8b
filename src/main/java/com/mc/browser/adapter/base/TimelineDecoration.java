/*
 * Draws a vertical timeline in the left gutter of a RecyclerView. getItemOffsets reserves mWidth
 * pixels on the left and mDividerHeight below each item. onDraw then paints, for each attached
 * child, a line segment mDividerHeight wide and a dot made of two concentric circles, placed mTop
 * pixels below the child's top. The first item's line starts at y = mTop in parent coordinates,
 * and the last item's line stops at its dot's centre.
 */
package com.mc.browser.adapter.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mc.browser.R;

public class TimelineDecoration extends RecyclerView.ItemDecoration {

    private int mWidth;
    private int mTop;
    private int mDividerHeight;
    private Paint mPaintInsideCircle;
    private Paint mPaintOutSideCircle;
    private Paint mPaintLine;
    /**
     * These defaults of 12 are always overwritten in the constructor by the text_dp_7 and
     * text_dp_11 dimensions.
     */
    private int mOvalInsideCircleRadius = 12;
    private int mOvalOutSideRadius = 12;

    public TimelineDecoration(Context context, int width, int top, int divideHeight) {
        mWidth = width;
        mTop = top;
        mDividerHeight = divideHeight;

        mPaintInsideCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintOutSideCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);

        mOvalInsideCircleRadius = (int)context.getResources().getDimension(R.dimen.text_dp_7);
        mOvalOutSideRadius = (int)context.getResources().getDimension(R.dimen.text_dp_11);

        mPaintInsideCircle.setColor(context.getResources().getColor(R.color.color_4a83ff));
        mPaintOutSideCircle.setColor(context.getResources().getColor(R.color.color_a8c3ff));
        mPaintLine.setColor(context.getResources().getColor(R.color.color_e0));
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom inset leaves a gap between items; each non-last segment extends by the same
        // mDividerHeight to bridge it.
        outRect.set(mWidth, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            // A position in the adapter: the line starts at mTop only for the first item and ends
            // at the dot only for the last.
            int index = parent.getChildAdapterPosition(view);

            //画竖线：第一项从 mTop 开始，最后一项画到圆心处
            float top = view.getTop();
            float bottom = view.getBottom();

            // Integer halving: mWidth 45 gives 22, so the x position is the padding plus 22.
            // Circles are centred there, and the line rectangle runs from there to the right by
            // mDividerHeight.
            float left = parent.getPaddingLeft() + mWidth / 2;
            // With top 100, mTop 20 and inner radius 7, the dot centre is 127; a last item's line
            // ends at 127, while any other item's line ends at bottom plus the divider height. An
            // adapter position of -1 matches neither the first nor the last case.
            float lineTop = index == 0 ? mTop : top;
            float lineBottom = index == state.getItemCount() - 1
                    ? mTop + top + mOvalInsideCircleRadius
                    : bottom + mDividerHeight;
            canvas.drawRect(left,
                    lineTop,
                    left + mDividerHeight,
                    lineBottom,
                    mPaintLine);

            // The outer circle is drawn before the inner one, so the inner fill sits on top; with
            // radii 11 and 7, a 4-pixel ring of the lighter colour shows around it.
            float dotCenterY = top + mTop + mOvalInsideCircleRadius;
            //画外圈
            canvas.drawCircle(left,
                    dotCenterY,
                    mOvalOutSideRadius,
                    mPaintOutSideCircle);

            //画实心圈
            canvas.drawCircle(left,
                    dotCenterY,
                    mOvalInsideCircleRadius,
                    mPaintInsideCircle);
        }
    }
}
