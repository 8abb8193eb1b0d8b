/*
 * A vertical RecyclerView of overlapping cards whose data all comes from the Callback. The adapter
 * asks getData for the count and for each item; a bound card is filled through loadViewData and
 * emptied through unloadViewData when it is recycled or rebound to another item. A sideways swipe
 * reaches dismiss through setUpCardList's listener. dismiss passes the item to onViewDismissed and
 * calls onNoViewsToDeck once the list is empty. Removing the item is left to the callback. Nothing
 * is shown until initialize supplies the callback and attaches the adapter.
 */
package com.deckview.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A scrolling stack of cards, one per item of {@link Callback#getData()}, each card lying over the
 * lower part of the one before it. The callback fills a card when it is shown and frees it when it
 * goes; a tap picks the card's item, a sideways swipe dismisses it, and dismissing the last one
 * reports that the deck is empty.
 */
public class DeckView<T> extends FrameLayout {

    /** Card height as a share of the deck's height. */
    private static final float CARD_HEIGHT_RATIO = 0.6f;
    /** Share of a card hidden under the card after it. */
    private static final float CARD_OVERLAP_RATIO = 0.65f;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    /**
     * Null until initialize. The adapter is attached only there, so adapter calls never find it
     * null.
     */
    private Callback<T> mCallback;
    private final DeckAdapter mAdapter = new DeckAdapter();

    public DeckView(Context context) {
        this(context, null);
    }

    public DeckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mRecyclerView.setPadding(padding, padding, padding, padding);
        mLayoutManager = setUpCardList(this, mRecyclerView, CARD_OVERLAP_RATIO, this::dismiss);
    }

    /** Hears the position of a card swiped away. */
    public interface OnCardSwipedListener {
        void onCardSwiped(int position);
    }

    /**
     * Makes recyclerView a vertical list of cards filling parent, each card lying over
     * overlapRatio of the one before it; a card swiped sideways is reported by its position.
     */
    public static LinearLayoutManager setUpCardList(FrameLayout parent, RecyclerView recyclerView,
                                                    float overlapRatio, OnCardSwipedListener listener) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The padding stays but does not clip, so cards scroll through the 16dp border instead of
        // being cut at it.
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // The first card keeps its place, and each later one is pulled up by overlapRatio
                // of its own height. Later children are drawn over earlier ones, so a 600px card
                // at 0.65 moves up 390px and leaves 210px of the card before it in view.
                if (parent.getChildAdapterPosition(view) > 0) {
                    // Reads the card's layout height, so cards need a fixed pixel height;
                    // MATCH_PARENT (-1) or WRAP_CONTENT (-2) would give an offset of 0 or 1px.
                    outRect.top = -(int) (view.getLayoutParams().height * overlapRatio);
                }
            }
        });
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                // ItemTouchHelper leaves a swiped card moved aside and faded; resetting it here
                // keeps the reused view from showing that way for its next item.
                holder.itemView.setTranslationX(0);
                holder.itemView.setAlpha(1);
            }
        });
        // There are no drag directions, only left and right swipes, and onMove refuses every move,
        // so cards cannot be reordered.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The position can be RecyclerView.NO_POSITION (-1) if the card's item is already
                // gone; dismiss ignores any position outside the list.
                listener.onCardSwiped(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);
        parent.addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layoutManager;
    }

    public void initialize(Callback<T> callback) {
        mCallback = callback;
        mRecyclerView.setAdapter(mAdapter);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void scrollToChild(int index) {
        if (index >= 0 && index < mAdapter.getItemCount()) {
            mLayoutManager.scrollToPosition(index);
        }
    }

    /**
     * The front-most card in view (the last one laid out), or -1 when there is none.
     */
    public int getCurrentChildIndex() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    private void dismiss(int position) {
        ArrayList<T> data = mCallback == null ? null : mCallback.getData();
        // Does nothing before initialize, when the list is null, or for a position outside the
        // list.
        if (data == null || position < 0 || position >= data.size()) return;
        mCallback.onViewDismissed(data.get(position));
        // Checked after the callback on the same list object getData returned, so the empty report
        // fires only if onViewDismissed removed the item from that list.
        if (data.isEmpty()) {
            mCallback.onNoViewsToDeck();
        }
    }

    private class DeckAdapter extends RecyclerView.Adapter<CardHolder> {

        @Override
        public int getItemCount() {
            ArrayList<T> data = mCallback == null ? null : mCallback.getData();
            return data == null ? 0 : data.size();
        }

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            DeckChildView<T> card = new DeckChildView<>(parent.getContext());
            // Before the deck is laid out, the parent height is 0, so the screen height is used
            // instead. A 1000px parent gives 600px cards.
            int height = parent.getHeight() > 0 ? parent.getHeight() : getResources().getDisplayMetrics().heightPixels;
            card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * CARD_HEIGHT_RATIO)));
            return new CardHolder(card);
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            holder.bind(mCallback.getData().get(position));
        }

        @Override
        public void onViewRecycled(@NonNull CardHolder holder) {
            holder.unbind();
        }
    }

    private class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final DeckChildView<T> mCard;
        private T mItem;

        CardHolder(DeckChildView<T> card) {
            super(card);
            mCard = card;
            card.setOnClickListener(this);
        }

        void bind(T item) {
            // Compared by identity: rebinding the same item skips unloading, while a different
            // item first releases the old one through unloadViewData.
            if (mItem != null && mItem != item) {
                unbind();
            }
            mItem = item;
            // The callback gets the card only through a weak reference, so holding that reference
            // does not keep the card from being collected.
            mCallback.loadViewData(new WeakReference<>(mCard), item);
        }

        void unbind() {
            if (mItem != null) {
                mCallback.unloadViewData(mItem);
                mItem = null;
            }
            mCard.unload();
        }

        @Override
        public void onClick(View v) {
            if (mItem != null) {
                mCallback.onItemClick(mItem);
            }
        }
    }

    public interface Callback<T> {
        /**
         * Called for every count, bind and dismiss. It must return the deck's current items.
         */
        ArrayList<T> getData();

        void loadViewData(WeakReference<DeckChildView<T>> dcv, T item);

        void unloadViewData(T item);

        void onViewDismissed(T item);

        void onItemClick(T item);

        void onNoViewsToDeck();
    }
}
