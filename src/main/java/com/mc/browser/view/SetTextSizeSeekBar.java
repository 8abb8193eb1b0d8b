/*
 * Draws a stepped slider for choosing a font size: a baseline with tick marks, labels from the
 * font_size string array, and a thumb bitmap at the selected stop. onMeasure derives the spacing
 * between stops, and onDraw places the labels and the thumb from that spacing. onTouchEvent snaps
 * each touch x to the nearest stop through responseTouch, redraws, and on finger-up reports the
 * chosen index to the ResponseOnTouch listener. setProgress moves the thumb from code without
 * notifying that listener.
 */
package com.mc.browser.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.DensityUtil;
import com.mc.browser.utils.ViewUtils;

/**
 * 自定义阶梯式进度条
 *
 */

public class SetTextSizeSeekBar extends View {

    private int mMarginScaleLeft = ViewUtils.dip2px(20);
    private int mMarginScaleRight = ViewUtils.dip2px(20);
    private int mMarginScaleBottom = ViewUtils.dip2px(20);
    private int mHeightSize;
    private int mPerWidth; //每个刻度的宽度
    private String[] mTitles;
    private TextPaint mTextPint;
    private Paint mThumbPaint;
    private Paint mLinePaint;  //画分隔线
    private int mWidthSize;   //控件的宽度
    private int mDownX;
    private int mMoveX;
    public static final int LINE_HEIGHT = 6;
    /**
     * 每个刻度对应的下标,默认初始下标为0
     */
    private int mCurrentSections = 0;
    private int mUpX;
    private ResponseOnTouch mResponseOnTouch;
    private int mDownY;
    private int mMoveY;
    private int mUpY;

    private Bitmap mThumbBitmap;    //拖动的滑块
    private int mThumbWidth;   //Bitmap滑块的宽
    private int mThumbHeight;  //Bitmap滑块的高

    public SetTextSizeSeekBar(Context context) {
        this(context, null);
    }

    public SetTextSizeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetTextSizeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The thumb image follows the saved day_night_mode preference, while the label colour
        // below follows ApplicationUtil.isNight().
        boolean isNight = (boolean) SharedPreferencesUtil.getData(context, "day_night_mode", false);

        //初始化数据
        mTitles = getResources().getStringArray(R.array.font_size);
        //获取滑块图像
        Resources resources = getResources();
        mThumbBitmap = BitmapFactory.decodeResource(resources, isNight ? R.drawable.ic_font_setting_night : R.drawable.ic_font_setting_day);
        mThumbWidth = mThumbBitmap.getWidth();
        mThumbHeight = mThumbBitmap.getHeight();


        mTextPint = new TextPaint();
        mTextPint.setAntiAlias(true);
        mTextPint.setTextSize(context.getResources().getDimension(R.dimen.text_sp_14));
        if (!ApplicationUtil.isNight()) {
            mTextPint.setColor(getResources().getColor(R.color.theme_color_news_tab_text_color));
        }else{
            mTextPint.setColor(getResources().getColor(R.color.night_news_tab_text_color));
        }

        //画滑块
        mThumbPaint = new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setColor(context.getResources().getColor(R.color.font_circle_color));

        //画线
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(getResources().getColor(R.color.color_9));
        mLinePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 0.5f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidthSize, mHeightSize);

        // The inner track is split into four equal gaps, giving stops at indices 0 to 4. For
        // example, a 1080 px view with 40 px margins gives (1080 - 40 - 40) / 4 = 250 px per stop,
        // with any remainder dropped by integer division.
        mPerWidth = (mWidthSize - mMarginScaleLeft - mMarginScaleRight) / 4;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //解决和viewPager滑动冲突
        getParent().requestDisallowInterceptTouchEvent(true);
        // The request is made on every event, not only the first, so it is set again after the
        // parent clears it at the start of each new gesture.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Labels use stop i's x plus 18 dp on a baseline one third of the way down. The thumb's
        // left edge sits at the selected stop's x plus 15 px, with its top 35 dp above the bottom,
        // so it moves in steps of mPerWidth.
        super.onDraw(canvas);
        //画线
        drawHorizontalLine(canvas);
        drawVerticalLine(canvas);

        //画字
        for (int i = 0; i < mTitles.length; i++) {
            float v = mTextPint.measureText(mTitles[i]);
            // The first label is shifted left by only a third of its width, and the last by its
            // full width less a small offset, so the end labels stay inside the view while the
            // middle labels are centred on their stop.
            if(i ==0){
                canvas.drawText(mTitles[i], mPerWidth * i + ViewUtils.dip2px(18) - v / 3 + 5,
                        getMeasuredHeight() / 3, mTextPint);
            }else if(i == mTitles.length -1){
                canvas.drawText(mTitles[i], mPerWidth * i + ViewUtils.dip2px(18) - v  + 17,
                        getMeasuredHeight() / 3, mTextPint);
            }else{
                canvas.drawText(mTitles[i], mPerWidth * i + ViewUtils.dip2px(18) - v / 2,
                        getMeasuredHeight() / 3, mTextPint);
            }
        }


        //画滑块
        canvas.drawBitmap(mThumbBitmap, mPerWidth * mCurrentSections + 15, mHeightSize - ViewUtils.dip2px(35), mThumbPaint);
    }

    //画水平线
    private void drawHorizontalLine(Canvas canvas) {
        canvas.drawLine(mMarginScaleLeft, getHeight() - mMarginScaleBottom,
                getWidth() - mMarginScaleRight, getHeight() - mMarginScaleBottom, mLinePaint);
    }

    //画垂直线
    private void drawVerticalLine(Canvas canvas) {
        float left = 0;//起始点的x坐标
        // Uses the same spacing as mPerWidth, recomputed from the drawn width. Ticks rise
        // LINE_HEIGHT dp above the baseline and are skipped for the first and last index, where
        // the baseline itself ends.
        float width = (getWidth() - (mMarginScaleLeft + mMarginScaleRight)) / 4;

        int len = mTitles.length;
        for (int i = 0; i < len; i++) {
            if (i != 0 && i != len - 1) {
                canvas.drawLine(mMarginScaleLeft + left, getHeight() - mMarginScaleBottom,
                        mMarginScaleLeft + left,
                        getHeight() - mMarginScaleBottom - DensityUtil.dip2px(getContext(), LINE_HEIGHT), mLinePaint);
            }
            left += width;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                responseTouch(mDownX, mDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveX = (int) event.getX();
                mMoveY = (int) event.getY();
                responseTouch(mMoveX, mMoveY);
                break;
            case MotionEvent.ACTION_UP:
                mUpX = (int) event.getX();
                mUpY = (int) event.getY();
                responseTouch(mUpX, mUpY);
                // The listener is called only on finger-up, with the snapped index; it has to be
                // set through setResponseOnTouch before the user can lift a finger on this view.
                mResponseOnTouch.onTouchResponse(mCurrentSections);
                break;
            default:
                break;
        }
        // Returning true for every action, including ACTION_DOWN, keeps this view receiving the
        // MOVE and UP events of the gesture.
        return true;
    }

    private void responseTouch(int x, int y) {
        // Touches to the right of the width minus half the thumb width snap to the last label's
        // index; touches at or left of the left margin snap to 0.
        if (x > mWidthSize - mThumbWidth / 2) {
            mCurrentSections = mTitles.length - 1;
        } else if (x <= mMarginScaleLeft) {
            mCurrentSections = 0;
        } else {
            // Otherwise x is split into whole gaps and a remainder, and the comparison below
            // reduces to remainder > mPerWidth / 2, so exact midpoints round down. With spacing
            // 250 and margin 40, x = 400 gives 360, which is index 1 with remainder 110 and stays
            // 1; x = 450 gives remainder 160 and moves to 2.
            int currentSections = (x - mMarginScaleLeft) / mPerWidth;  //在第几个点中间

            int lastSectionsLen = (x - mMarginScaleLeft) % mPerWidth;
            if (lastSectionsLen == 0) { //直接赋值
                mCurrentSections = currentSections;
            } else { //求出应该归属于哪一个板块
                if ((currentSections + 1) * mPerWidth - lastSectionsLen < mPerWidth * currentSections + lastSectionsLen) {
                    mCurrentSections = currentSections + 1;
                } else {
                    mCurrentSections = currentSections;
                }
            }
        }
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch response) {
        mResponseOnTouch = response;
    }

    public interface ResponseOnTouch {
        void onTouchResponse(int position);
    }

    /**
     * 设置最新进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Stores the index as given, without clamping, and redraws; the listener is not called.
        mCurrentSections = progress;
        invalidate();
    }
}
