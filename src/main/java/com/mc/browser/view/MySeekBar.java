/*
 * Draws a font-size selector: a horizontal track near the bottom split into four equal gaps, a
 * title from the font_size string array above each mark, short ticks at the inner marks and a
 * filled circle on the selected mark. onMeasure fixes the height and computes the mark spacing
 * that both onDraw and responseTouch rely on. Each down, move and up event snaps the selection to
 * the nearest mark and redraws. Only the release reports the final index to the registered
 * ResponseOnTouch.
 */
package com.mc.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mc.browser.R;

public class MySeekBar extends View {
	private int mBgWidth;
	private int mBgHeight;

	private int mThumbWidth;
	private int mThumbHeight;

	private int mDownX;
	private int mDownY;

	private int mMoveX;
	private int mMoveY;

	private int mUpX;
	private int mUpY;

	private int mWidthSize;
	private int mHeightSize;

	private Bitmap mBgBitmap;

	private Paint mBgPaint;
	private Paint mThumbPaint;

	private RectF mRectF;
	/**
	 * Index of the selected mark, 0 being the leftmost; it is shared by drawing, touch handling
	 * and setProgress.
	 */
	private int mCurrentSections = 0;
	private ResponseOnTouch mResponseOnTouch;
	private int mMarginScaleLeft = 20;
	private int mMarginScaleRight = 20;
	private int mMarginScaleBottom = 20;
	/**
	 * Loaded during field initialization; its length sets how many titles are drawn and the
	 * highest selectable index.
	 */
	private String[] mTitles = getResources().getStringArray(R.array.font_size);
	/**
	 * Pixel gap between neighbouring marks, set in onMeasure; it stays 0 until the first measure
	 * pass.
	 */
	private int mPerWidth;
	private TextPaint mTextPint = new TextPaint();

	public MySeekBar(Context context) {
		this(context, null);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mTextPint.setAntiAlias(true); // 设置抗锯齿
		mTextPint.setTextSize(context.getResources().getDimension(
				R.dimen.text_dp_14));
		mTextPint.setColor(getResources().getColor(R.color.color_3));

		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);

		mThumbPaint = new Paint();
		mThumbPaint.setAntiAlias(true);
		mThumbPaint.setColor(context.getResources().getColor(
				R.color.font_circle_color));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Keeps an enclosing scrolling parent from taking over the gesture, so horizontal drags
		// stay with this bar.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawLine(mMarginScaleLeft, mHeightSize - mMarginScaleBottom,
				mWidthSize - mMarginScaleRight, mHeightSize - mMarginScaleBottom, mTextPint);
		Paint.FontMetricsInt fontMetrics = mTextPint.getFontMetricsInt();
		// Places the text around the vertical middle of the view, computed from the font's top and
		// bottom metrics.
		int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top / 2;

		for (int i = 0; i < mTitles.length; i++) {
			float onlyWidth = mTextPint.measureText(mTitles[i]);
			// The first title is shifted only a third of its width left and the last sits almost
			// entirely left of its mark, so the end labels stay near the track; inner titles are
			// centred. With mPerWidth 240, a 60-px title at i = 2 starts at 20 + 480 - 30 = 470.
			if (i == 0) {
				canvas.drawText(mTitles[i], 20 + mPerWidth * i - onlyWidth / 3 + 5,
						baseline, mTextPint);
			} else if (i == mTitles.length - 1) {
				canvas.drawText(mTitles[i], 20 + mPerWidth * i - onlyWidth + 17,
						baseline, mTextPint);
			} else {
				canvas.drawText(mTitles[i], 20 + mPerWidth * i - onlyWidth / 2,
						baseline, mTextPint);
			}
			// Ticks are drawn only at inner marks; the track's own ends stand for the first and
			// last positions.
			if(i != 0 && i != mTitles.length - 1){
				canvas.drawLine(20 + mPerWidth * i, mHeightSize/2 + mMarginScaleBottom + mBgHeight/2, 20 + mPerWidth * i, mHeightSize - mMarginScaleBottom, mTextPint);
			}
		}
		// The thumb is an 18-px-radius circle placed 5 px above the track at the selected mark's
		// x.
		canvas.drawCircle(mCurrentSections * mPerWidth + mMarginScaleLeft, mHeightSize - mMarginScaleBottom - 5, 18, mThumbPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		// The height is fixed at 120 px, whatever the height spec asks for.
		mHeightSize = 120;
		setMeasuredDimension(mWidthSize, mHeightSize);
		// Four equal gaps between the side margins; for example, a width of 1000 gives (1000 - 20
		// - 20) / 4 = 240.
		mPerWidth = (mWidthSize-mMarginScaleLeft - mMarginScaleRight) / 4;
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
		case MotionEvent.ACTION_UP:
			mUpX = (int) event.getX();
			mUpY = (int) event.getY();
			responseTouch(mUpX, mUpY);
			// The listener hears only the position on release, not the intermediate moves.
			if (mResponseOnTouch != null) {
				mResponseOnTouch.onTouchResponse(mCurrentSections);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveX = (int) event.getX();
			mMoveY = (int) event.getY();
			responseTouch(mMoveX, mMoveY);
			break;
		}
		// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture's move and up
		// events coming here.
		return true;
	}

	// Snaps the touch position to the nearest section mark.
	private void responseTouch(int x, int y) {
		// Snaps to the next mark only when the remainder exceeds half a gap, and a tie stays on
		// the lower mark. For example, with mPerWidth 240 and x - 20 = 600, currentSections is 2
		// and lastSectionsLen is 120, so left and right are both 600 and the section stays 2.
		if (x > mWidthSize - mThumbWidth / 2) {
			// Touches far right pick the last title's index; touches at or left of the left margin
			// pick 0.
			mCurrentSections = mTitles.length - 1;
		} else if (x <= mMarginScaleLeft) {
			mCurrentSections = 0;
		} else {
			// The number of whole gaps passed since the left margin gives the lower candidate
			// mark, and the remainder decides whether to round up.
			int currentSections = (x - mMarginScaleLeft) / mPerWidth;
			int lastSectionsLen = (x - mMarginScaleLeft) % mPerWidth;
			if (lastSectionsLen == 0) {
				mCurrentSections = currentSections;
			} else {
				int left = (currentSections + 1) * mPerWidth - lastSectionsLen;
				int right = mPerWidth * currentSections + lastSectionsLen;
				mCurrentSections = left < right ? currentSections + 1 : currentSections;
			}
		}
		invalidate();
	}

	public interface ResponseOnTouch {
		/**
		 * 监听SeekBar，
		 * 
		 * @param currentSections
		 *            当前SeekBar 所在位置
		 */
		public void onTouchResponse(int currentSections);
	}

	/**
	 * Replaces any previous listener; passing null stops the release notifications.
	 */
	public void setResponseOnTouch(ResponseOnTouch r) {
		mResponseOnTouch = r;
	}

	/**
	 * Sets the selected index directly and redraws without calling the listener; callers pass an
	 * index from 0 to the last title.
	 */
	public void setProgress(int progress) {
		this.mCurrentSections = progress;
		invalidate();
	}
}
