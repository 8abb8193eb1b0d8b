/*
 * Draws a white progress ring with a centred percentage while a load is partly done, and the
 * normal gesture image otherwise. setProgress converts a count out of max into degrees of the
 * 360-degree circle and requests a redraw. onDraw draws only the ring and the text while that
 * angle lies strictly between 0 and 360. At 0 or a full circle it falls back to the image drawing.
 */
package com.mc.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.alexvasilkov.gestures.views.GestureImageView;

public class CircleProgressImageView extends GestureImageView {
    private int progress = 0;
    /**
     * The ring size is in pixels and fixed, and the ring is centred in the measured view.
     */
    private int diameter = 100;
    //画笔
    private Paint mPaint;
    //文字边框
    private Rect mRect;
    public CircleProgressImageView(Context context) {
        super(context);
        init();
    }

    public CircleProgressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    public CircleProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        mPaint = new Paint();
        mRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called on this branch, so the image is hidden while the progress
        // shows.
        if (progress > 0 && progress < 360) {
            //使画笔抗锯齿，绘制弧线更圆滑
            mPaint.setAntiAlias(true);
            //设置画笔的宽度
            mPaint.setStrokeWidth(5f);
            //设置画笔颜色
            mPaint.setColor(Color.WHITE);
            //设置画笔的样式为空心
            mPaint.setStyle(Paint.Style.STROKE);
            //计算圆环左上角的坐标，圆环坐标RectF类型以画布左上角为(0,0);
            int x = (getMeasuredWidth() - diameter) / 2;
            // For a 300x300 view, x = y = (300 - 100) / 2 = 100, so the ring spans 100 to 200 on
            // both axes.
            int y = (getMeasuredHeight() - diameter) / 2;
            //圆环需要在的画布
            RectF oval = new RectF();
            oval.left = x;
            oval.top = y;
            oval.right = x + diameter;
            oval.bottom = y + diameter;
            //开始绘制
            canvas.drawArc(oval, -90, progress, false, mPaint);
            // Converts degrees back to percent, so 180 degrees gives 180 / 3.6 = 50, shown as 50%.
            String text = String.valueOf((int) (progress / 3.6)) + "%";//计算百分比
            //设置文字颜色
            mPaint.setColor(Color.WHITE);
            //设置画笔宽度
            mPaint.setStrokeWidth(0);
            //设置文字大小
            mPaint.setTextSize(25);
            //量出文字的边界，存入rect
            mPaint.getTextBounds(text, 0, text.length(), mRect);
            //获取字体度量
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            //使文字在纵向居中
            int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            //使文字在横向居中
            int startx = getMeasuredWidth() / 2 - mRect.width() / 2;
            //绘制文字
            canvas.drawText(text, startx, baseline, mPaint);
        }else{
            super.onDraw(canvas);
        }
    }
    public void setProgress(int max, int progress) {
        // Multiplying before dividing keeps integer precision. For example, 30 out of 120 gives 30
        // * 360 / 120 = 90 degrees. A max of 0 throws ArithmeticException.
        this.progress = progress * 360 / max;
        // postInvalidate may be called from a non-UI thread, so progress callbacks running off the
        // main thread can update the view.
        postInvalidate();
    }
}
