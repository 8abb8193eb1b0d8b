/*
 * Feeds a RecyclerView with added bookmarks and, when the flag is on and there are fewer than ten
 * bookmarks, one extra "add bookmark" tile at the end. getItemCount, getItemViewType and
 * onBindViewHolder all compare the position with the list size, so the tile always sits at index
 * size and uses its own layout. Both view types share AddItemViewHolder, but only NormalViewHolder
 * finds the delete icon, and binding touches that icon only on bookmark rows. Clicks go to
 * listeners set after construction; with no listener set, a tap does nothing.
 */
package com.mc.browser.bookmarks.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.dao.Bookmark;

import java.util.List;

/**
 * 已添加的书签列表，可在末尾附带“添加书签”入口
 */
public class AlreadyAddBookmarkAdapter extends RecyclerView.Adapter<AlreadyAddBookmarkAdapter.AddItemViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder to pick a
     * layout.
     */
    public static final int ADD_ITEM_TYPE = 1;
    public static final int NORMAL_TYPE = 0;
    public AddItemOnclickListener mAddItemOnclickListener;
    /**
     * The caller's list is kept as is, so the caller's later changes to it show on the next notify
     * or bind.
     */
    public List<Bookmark> mHasAddBookmarkList;
    protected OnRecycleViewItemClickListener mOnItemClickListener;
    protected OnRecycleViewItemLongClickListener mOnItemLongClickListener;
    private Context mContext;
    /**
     * When true, the add tile can be appended and the delete icon is hidden on every bookmark row.
     */
    private boolean isShowAddItem;

    public AlreadyAddBookmarkAdapter(Context context, List<Bookmark> hasAddBookmarkList, boolean isShowAddItem) {
        super();
        mHasAddBookmarkList = hasAddBookmarkList;
        mContext = context;
        this.isShowAddItem = isShowAddItem;
    }

    @Override
    public int getItemCount() {

        int size = mHasAddBookmarkList.size();

        // Example: with 9 bookmarks and the flag on, the count is 10 and position 9 is the add
        // tile; with 10 bookmarks the count stays 10 and no tile is shown.
        if (isShowAddItem && size < 10) {
            return size + 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int size = mHasAddBookmarkList.size();
        // Position equal to size is one past the last bookmark, and it exists only when
        // getItemCount added the tile.
        if (position == size) {
            return ADD_ITEM_TYPE;
        } else {
            return NORMAL_TYPE;
        }
    }

    /**
     * Reads the randomColors integer array resource and indexes it by position, so a given
     * position always gets the same color; the position must be below the array length.
     */
    private int randomColor(int position) {
        int[] customizedColors = mContext.getResources().getIntArray(R.array.randomColors);
        return customizedColors[position];
    }

    public void setOnItemClickListener(OnRecycleViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnRecycleViewItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setAddItemOnclickListener(AddItemOnclickListener mAddItemOnclickListener) {
        this.mAddItemOnclickListener = mAddItemOnclickListener;
    }

    @Override
    public AddItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The add tile gets a plain AddItemViewHolder, whose mImgDelete is never assigned, so
        // binding must not use that field for this type.
        if (viewType == ADD_ITEM_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.add_bookmark_rv_add_item, parent, false);
            return new AddItemViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.already_add_bookmark_rv_item, parent, false);
            NormalViewHolder normalViewHolder = new NormalViewHolder(view);
            return normalViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(final AddItemViewHolder holder, int position) {
        int size = mHasAddBookmarkList.size();
        if (size == position) {
            // The tile shows fixed text and image, and only its icon view, not the whole row, gets
            // the click handler.
            holder.mTvWebsiteTitle.setText(mContext.getResources().getString(R.string.add_bookmark));
            holder.mTvIcon.setBackgroundResource(R.drawable.img_add_more);
            holder.mTvIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mAddItemOnclickListener != null) {
                        mAddItemOnclickListener.onItemOnClick();
                    }
                }
            });
        } else {
            final Bookmark bookmark = mHasAddBookmarkList.get(position);
            final String title = bookmark.bookmarkTitle;
            // A bookmark not marked alreadyAdd is drawn as a blank slot: empty text on the
            // color_f2 background.
            if (bookmark.alreadyAdd) {
                holder.mTvWebsiteTitle.setText(title);
                // The icon letter is the first character of the title, so an added bookmark needs
                // a non-empty title.
                holder.mTvIcon.setText(title.substring(0, 1));
                holder.mTvIcon.setBackgroundColor(randomColor(position));
            } else {
                holder.mTvWebsiteTitle.setText("");
                holder.mTvIcon.setText("");
                holder.mTvIcon.setBackgroundColor(mContext.getResources().getColor(R.color.color_f2));
            }
            if (bookmark.alreadyAdd) {
                holder.mImgDelete.setVisibility(View.VISIBLE);
            } else {
                holder.mImgDelete.setVisibility(View.GONE);
            }
            // This runs after the alreadyAdd choice and overrides it: in add-tile mode, and for
            // the first row in either mode, the delete icon is hidden.
            if (isShowAddItem || position == 0) {
                holder.mImgDelete.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The position is read when the click happens, not taken from bind time,
                        // so moves or removals after binding are reflected; it is
                        // RecyclerView.NO_POSITION (-1) if the item is gone.
                        int position = holder.getAdapterPosition();
                        mOnItemClickListener.onItemOnClick(view, holder, bookmark, position);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemLongClickListener != null) {
                        int position = holder.getAdapterPosition();
                        mOnItemLongClickListener.onItemLongClick(view, holder, bookmark, position);
                    }
                    // Returning true consumes the long press, so a normal click does not fire as
                    // well.
                    return true;
                }
            });
        }
    }

    /**
     * Gets the tapped row view, its holder, the bookmark captured at bind time and the position
     * current at click time.
     */
    public interface OnRecycleViewItemClickListener {

        void onItemOnClick(View view, RecyclerView.ViewHolder viewHolder, Bookmark bookmark, int position);
    }

    public interface OnRecycleViewItemLongClickListener {

        void onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Bookmark bookmark, int position);
    }

    public interface AddItemOnclickListener {
        void onItemOnClick();
    }

    /**
     * Base holder for both view types; the icon and title ids must exist in both the tile layout
     * and the bookmark row layout.
     */
    class AddItemViewHolder extends RecyclerView.ViewHolder {

        protected TextView mTvIcon;
        protected TextView mTvWebsiteTitle;
        protected AppCompatImageView mImgDelete;

        public AddItemViewHolder(View itemView) {
            super(itemView);
            mTvIcon = itemView.findViewById(R.id.tv_rv_item_icon);
            mTvWebsiteTitle = itemView.findViewById(R.id.tv_rv_item_text);
        }
    }

    /**
     * Adds the delete icon, which is only looked up in the bookmark row layout.
     */
    class NormalViewHolder extends AddItemViewHolder {

        public NormalViewHolder(View itemView) {
            super(itemView);
            mImgDelete = itemView.findViewById(R.id.img_delete_bookmark);
        }
    }

}
