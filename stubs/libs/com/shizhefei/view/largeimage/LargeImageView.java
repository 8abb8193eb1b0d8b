// Stand-in for LargeImageView (com.shizhefei.view.largeimage, not served by any registry): shows
// an image, such as a long screenshot, scaled to the view's width. While enabled, dragging scrolls
// through an image taller than the view.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

/**
 * This decodes the whole image into one bitmap, sampled down to the view's width, and only scrolls
 * it vertically. The library's view decodes just the visible tiles through BitmapRegionDecoder and
 * also supports zooming.
 */
public class LargeImageView extends View {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private BitmapDecoderFactory mFactory;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Decoded for the current view width, null until first drawn.
     */
    private Bitmap mBitmap;
    private float mLastY;

    public LargeImageView(Context context) {
        super(context);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(BitmapDecoderFactory factory) {
        mFactory = factory;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        factory.decode(bounds);
        mImageWidth = Math.max(bounds.outWidth, 0);
        mImageHeight = Math.max(bounds.outHeight, 0);
        mBitmap = null;
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    /**
     * Height of the image drawn at the view's width.
     */
    private int getScaledImageHeight() {
        if (mImageWidth == 0 || getWidth() == 0) {
            return 0;
        }
        return (int) ((long) mImageHeight * getWidth() / mImageWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = mImageWidth == 0 ? 0 : (int) ((long) mImageHeight * width / mImageWidth);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            mBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFactory == null || mImageWidth == 0 || getWidth() == 0) {
            return;
        }
        if (mBitmap == null) {
            // Samples down by powers of two while the image stays at least as wide as the view.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (mImageWidth / (options.inSampleSize * 2) >= getWidth()) {
                options.inSampleSize *= 2;
            }
            mBitmap = mFactory.decode(options);
            if (mBitmap == null) {
                return;
            }
        }
        float scale = getWidth() / (float) mBitmap.getWidth();
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int maxScroll = Math.max(0, getScaledImageHeight() - getHeight());
                int y = getScrollY() + (int) (mLastY - event.getY());
                scrollTo(0, Math.max(0, Math.min(y, maxScroll)));
                mLastY = event.getY();
                return true;
            default:
                return true;
        }
    }
}
