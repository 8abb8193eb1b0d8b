/*
 * Lists bookmarks that can be added: folder rows show only a title, while bookmark rows also show
 * a round favicon and an added or not-added marker. The bookmark's type flag picks the delegate.
 * Each bind stores the views it looks up in the adapter's fields, so after binding they point at
 * the most recently bound row of that kind, not at any fixed row.
 */
package com.mc.browser.bookmarks.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ItemViewDelegate;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.dao.Bookmark;

/**
 * 将要被添加的书签适配器
 */
public class BookmarkToBeAddAdapter extends MultiItemTypeAdapter<Bookmark> implements View.OnClickListener {

    /**
     * Replaced on every bookmark-row bind, so it refers to the favicon of whichever bookmark row
     * was bound last.
     */
    public AppCompatImageView mImageViewFavicon;
    public AppCompatImageView mImageViewHasAddBookmark;
    private TextView mTvBookmarkTitle;

    public BookmarkToBeAddAdapter(Context context) {
        super(context);
        addItemViewDelegate(new FolderDelegate());
        addItemViewDelegate(new NormalBookmarkDelegate());
    }

    @Override
    public void onClick(View view) {

    }

    public class NormalBookmarkDelegate implements ItemViewDelegate<Bookmark> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.bookmark_to_be_add_item_layout;
        }

        @Override
        public boolean isForViewType(Bookmark item, int position) {
            return !item.type;
        }

        @Override
        public void convert(ViewHolder holder, final Bookmark bookmark, final int position) {
            mImageViewFavicon = holder.getConvertView().findViewById(R.id.img_favicon);
            mTvBookmarkTitle = holder.getConvertView().findViewById(R.id.tv_bookmark_title);
            mImageViewHasAddBookmark = holder.getConvertView().findViewById(R.id.img_has_bookmark);
            mTvBookmarkTitle.setText(bookmark.bookmarkTitle);
            if (!TextUtils.isEmpty(bookmark.logoUrl)) {
                Glide.with(mContext).asDrawable().apply(RequestOptions.circleCropTransform()).load(bookmark.logoUrl).into(mImageViewFavicon);
            } else {
                // Clearing the Glide request before removing the drawable stops an unfinished load
                // started for an earlier bookmark in this recycled view from filling it later.
                Glide.with(mContext).clear(mImageViewFavicon);
                mImageViewFavicon.setImageDrawable(null);
            }
            // The marker image is chosen only from alreadyAdd, so it changes when that flag
            // changes and the row rebinds.
            mImageViewHasAddBookmark.setImageResource(bookmark.alreadyAdd ? R.drawable.img_already_add_bookmark : R.drawable.img_to_be_add_bookmark);
        }
    }

    public class FolderDelegate implements ItemViewDelegate<Bookmark> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.bookmark_to_be_add_folder_item_layout;
        }

        @Override
        public boolean isForViewType(Bookmark item, int position) {
            // A true type marks a folder; NormalBookmarkDelegate takes the false case, so the two
            // delegates never overlap.
            return item.type;
        }

        @Override
        public void convert(ViewHolder holder, final Bookmark bookmark, final int position) {
            mTvBookmarkTitle = holder.getConvertView().findViewById(R.id.tv_bookmark_title);
            mTvBookmarkTitle.setText(bookmark.bookmarkTitle);
        }
    }
}
