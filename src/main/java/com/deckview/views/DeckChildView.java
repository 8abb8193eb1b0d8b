/*
 * A card built in code: a rounded white surface with elevation, holding a header row (icon and
 * single-line title) above a thumbnail that fills the rest. onDataLoaded fills the card for an
 * item, and unload empties it for reuse.
 */
package com.deckview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One card of a {@link DeckView}: a header with the page's icon and title over a thumbnail of the
 * page. The latest card's title is bold.
 */
public class DeckChildView<T> extends FrameLayout {

    private final ImageView mThumbnail;
    private final ImageView mHeaderIcon;
    private final TextView mTitle;

    public DeckChildView(Context context) {
        this(context, null);
    }

    public DeckChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(8);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        setBackground(background);
        setElevation(dp(4));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        mHeaderIcon = new ImageView(context);
        header.addView(mHeaderIcon, new LinearLayout.LayoutParams(dp(18), dp(18)));
        mTitle = new TextView(context);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setPadding(padding, 0, 0, 0);
        // Zero width with weight 1 gives the title all the header width left after the icon; a
        // long title is cut with an ellipsis.
        header.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        column.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mThumbnail = new ImageView(context);
        mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Zero height with weight 1 lets the thumbnail take the height the header leaves, cropped
        // to fill it.
        column.addView(mThumbnail, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onDataLoaded(T key, Bitmap thumbnail, Drawable headerIcon, String title, boolean latest) {
        mThumbnail.setImageBitmap(thumbnail);
        mHeaderIcon.setImageDrawable(headerIcon);
        mTitle.setText(title);
        // Set on every load, so a reused card that was bold for the latest item goes back to
        // normal.
        mTitle.setTypeface(null, latest ? Typeface.BOLD : Typeface.NORMAL);
    }

    void unload() {
        // All three are cleared so a reused card shows nothing of its last item until it is loaded
        // again.
        mThumbnail.setImageDrawable(null);
        mHeaderIcon.setImageDrawable(null);
        mTitle.setText(null);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel, e.g. 6dp at density 2.625 gives 15.75 + 0.5, which
        // truncates to 16.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
