package com.mc.browser.stackview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.deckview.views.DeckView;

/**
 * The window stack: one card per window, top to bottom in window order, each card lying over the
 * lower part of the one before it. A card swiped sideways, or closed with {@link #closeTab(int)},
 * leaves the stack and the listener hears its position; the cards after it move up one place.
 */
public class UCStackView extends FrameLayout {

    /** Card height as a share of the stack's height. */
    private static final float CARD_HEIGHT_RATIO = 0.6f;
    /** Share of a card hidden under the card after it. */
    private static final float CARD_OVERLAP_RATIO = 0.6f;
    private static final int ANIMATION_DURATION = 300;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private StackAdapter mAdapter;
    private OnChildDismissedListener mOnChildDismissedListener;
    private int mSelectedPosition = -1;
    private int mRunningAnimations;

    public UCStackView(Context context) {
        this(context, null);
    }

    public UCStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = DeckView.setUpCardList(this, mRecyclerView, CARD_OVERLAP_RATIO, this::dismiss);
    }

    static int cardHeight(ViewGroup parent) {
        int height = parent.getHeight() > 0 ? parent.getHeight() : parent.getResources().getDisplayMetrics().heightPixels;
        return (int) (height * CARD_HEIGHT_RATIO);
    }

    public void setAdapter(StackAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnChildDismissedListener(OnChildDismissedListener listener) {
        mOnChildDismissedListener = listener;
    }

    public boolean isAnimating() {
        return mRunningAnimations > 0;
    }

    /**
     * The card of the selected window, if it is laid out.
     */
    public View getSelectedChild() {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mSelectedPosition);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Marks the window at index as the selected one and brings its card into view.
     */
    public void selectTab(int index, Runnable onEnd) {
        mSelectedPosition = index;
        if (index >= 0) {
            mLayoutManager.scrollToPosition(index);
        }
        if (onEnd != null) {
            onEnd.run();
        }
    }

    /**
     * Shows the stack with the card at position in view. Animated, the window content shrinks and
     * fades away while the stack fades in; onEnd runs when that is over (at once otherwise), and
     * the content is left at its normal size for its next showing.
     */
    public void animateShow(int position, final View contentWrapper, View tabsManagerLayout, boolean animate,
                            final Runnable onEnd) {
        selectTab(position, null);
        if (!animate) {
            if (onEnd != null) onEnd.run();
            return;
        }
        mRunningAnimations++;
        tabsManagerLayout.setAlpha(0f);
        tabsManagerLayout.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
        contentWrapper.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        contentWrapper.setScaleX(1f);
                        contentWrapper.setScaleY(1f);
                        contentWrapper.setAlpha(1f);
                        mRunningAnimations--;
                        if (onEnd != null) onEnd.run();
                    }
                }).start();
    }

    /**
     * Slides the card at position out of the stack, then removes it.
     */
    public void closeTab(final int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getItemCount()) return;
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            dismiss(position);
            return;
        }
        mRunningAnimations++;
        holder.itemView.animate().translationX(getWidth()).alpha(0f).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mRunningAnimations--;
                        dismiss(position);
                    }
                }).start();
    }

    private void dismiss(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getItemCount()) return;
        mAdapter.removeItem(position);
        if (mSelectedPosition == position) {
            mSelectedPosition = -1;
        } else if (mSelectedPosition > position) {
            mSelectedPosition--;
        }
        if (mOnChildDismissedListener != null) {
            mOnChildDismissedListener.onChildDismissed(position);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnChildDismissedListener {
        void onChildDismissed(int position);
    }
}
