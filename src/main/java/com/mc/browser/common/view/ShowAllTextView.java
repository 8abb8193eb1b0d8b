/*
 * setMyText stores the full text and, once the view has a width, buildText lays it out with a
 * StaticLayout using the view's paint and spacing to find where the last allowed line ends. The
 * shortened text plus the ellipsis and a ShowAllSpan is shown, while mFullText keeps the original.
 * onTouchEvent hit-tests that span itself, so plain touches still reach the parent.
 */
package com.mc.browser.common.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;

/**
 * Shows at most {@link #setMaxShowLines(int)} lines of its text; longer text is cut at the end of
 * the last line and followed by "… show all", a link that reports to the listener. Touches outside
 * the link are left to the parent, so the row stays clickable.
 */
public class ShowAllTextView extends TintTextView {

    /**
     * Measured together with the link text, so the trailing space sits between the ellipsis and
     * the link.
     */
    private static final String ELLIPSIS = "\u2026 ";

    /**
     * Integer.MAX_VALUE means no limit. Any value set later must be 1 or more, because buildText
     * reads the line mMaxShowLines - 1.
     */
    private int mMaxShowLines = Integer.MAX_VALUE;
    private CharSequence mFullText = "";
    private ShowAllSpan.OnAllSpanClickListener mOnAllSpanClickListener;

    public ShowAllTextView(Context context) {
        super(context);
    }

    public ShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next setMyText and does not rebuild the text already shown.
     */
    public void setMaxShowLines(int maxShowLines) {
        mMaxShowLines = maxShowLines;
    }

    public void setOnAllSpanClickListener(ShowAllSpan.OnAllSpanClickListener listener) {
        mOnAllSpanClickListener = listener;
    }

    public void setMyText(CharSequence text) {
        mFullText = text == null ? "" : text;
        // contentWidth leaves out compound padding, so it is the width the text can use; 0 or less
        // means the view is not laid out yet.
        if (contentWidth() > 0) {
            setText(buildText(contentWidth()));
        } else {
            setText(mFullText);
            // Not measured yet: cut the text once the width is known.
            post(new Runnable() {
                @Override
                public void run() {
                    // If the view still has no width when this runs, the full text stays shown
                    // uncut.
                    if (contentWidth() > 0) setText(buildText(contentWidth()));
                }
            });
        }
    }

    private int contentWidth() {
        return getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
    }

    private CharSequence buildText(int width) {
        StaticLayout layout = new StaticLayout(mFullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        if (layout.getLineCount() <= mMaxShowLines) {
            return mFullText;
        }
        String showAll = getContext().getString(R.string.show_all);
        // Example: a content width of 300 px with 80 px taken by the ellipsis and link leaves room
        // of 220 px for the last line's text.
        float room = width - getPaint().measureText(ELLIPSIS + showAll);
        int start = layout.getLineStart(mMaxShowLines - 1);
        int end = layout.getLineEnd(mMaxShowLines - 1);
        // Drops characters from the end of the last shown line until its text fits room and no
        // longer ends in whitespace, so the ellipsis follows a visible character. If nothing fits,
        // end reaches start and that line's text is dropped entirely.
        while (end > start && (getPaint().measureText(mFullText, start, end) > room
                || Character.isWhitespace(mFullText.charAt(end - 1)))) {
            end--;
        }
        // Every line before the last shown one is kept whole; only that line is shortened.
        SpannableStringBuilder builder = new SpannableStringBuilder(mFullText.subSequence(0, end));
        builder.append(ELLIPSIS);
        int spanStart = builder.length();
        builder.append(showAll);
        // The inner listener reads mOnAllSpanClickListener at click time, so a listener set after
        // the text was built still receives the click.
        builder.setSpan(new ShowAllSpan(getContext(), new ShowAllSpan.OnAllSpanClickListener() {
            @Override
            public void onClickShowAll(View widget) {
                if (mOnAllSpanClickListener != null) {
                    mOnAllSpanClickListener.onClickShowAll(widget);
                }
            }
        }), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        Layout layout = getLayout();
        if (layout != null && getText() instanceof Spanned
                && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
            // Maps the touch into layout coordinates by removing the total padding and adding the
            // scroll offset.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            ShowAllSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ShowAllSpan.class);
            // getOffsetForHorizontal returns the nearest offset even past a line's end, so x is
            // also checked against the line's right edge. Without this check, a touch in the empty
            // space right of the link would count as a hit.
            if (spans.length > 0 && x <= layout.getLineRight(line)) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(this);
                }
                // DOWN is consumed as well, so this view receives the matching UP; the click fires
                // only on UP.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
