/*
 * Shows a bookmark list where folders and plain bookmarks each get their own delegate and layout,
 * chosen by the bookmark's type flag. A SparseBooleanArray keyed by adapter position holds the
 * checked rows; check() updates it and rebinds the row, and every bind copies that state back into
 * the bookmark's select field. The public isShow flag is edit mode: it shows the selection circle
 * and edit button on each row and, on folders, swaps out the file button. It is only read during
 * binding, so changing it shows nothing until the rows rebind. Tapping edit opens
 * EditBookmarkActivity for a result from the hosting Activity.
 */
package com.mc.browser.bookmarks.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ItemViewDelegate;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bookmarks.EditBookmarkActivity;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ResUtil;

/**
 * 书签列表适配器
 */
public class BookmarkAdapter extends MultiItemTypeAdapter<Bookmark> {

    /**
     * Kept as an Activity, not a plain Context, because the edit button calls
     * startActivityForResult on it.
     */
    private Activity mContext;
    /**
     * Keyed by list position, not by bookmark, so a checked state stays with a slot if the data
     * under it changes.
     */
    private SparseBooleanArray mCheckStates;
    public boolean isShow = false;

    public BookmarkAdapter(Activity context) {
        super(context);
        mCheckStates = new SparseBooleanArray(0);
        this.mContext = context;
        addItemViewDelegate(new FolderBookmarkDelegate());
        addItemViewDelegate(new NormalBookmarkDelegate());
    }

    /**
     * 判断勾选或者取消勾选的状态
     *
     * @param position
     * @param isChecked
     */
    public void check(int position, boolean isChecked, Object o) {
        // If the position is currently checked and isChecked is false, the entry is removed; in
        // every other case the position is stored as true. Example: check(3, false, b) on a
        // checked row 3 clears it, and check(3, true, b) marks it.
        if (mCheckStates.get(position) && !isChecked) {
            mCheckStates.delete(position);
        } else {
            mCheckStates.put(position, true);
        }
        Bookmark bookmark = (Bookmark) o;
        // o must be a Bookmark, or the cast throws; its select field then mirrors the array, which
        // is false for a removed key.
        bookmark.select = mCheckStates.get(position);
        notifyItemChanged(position);
    }

    /**
     * Returns the adapter's own array, not a copy, so changes by callers alter what the rows show.
     */
    public SparseBooleanArray getCheckedItemPositions() {
        return mCheckStates;
    }

    public class FolderBookmarkDelegate implements ItemViewDelegate<Bookmark> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.bookmark_folder_items;
        }

        @Override
        public boolean isForViewType(Bookmark item, int position) {
            // A true type marks a folder; NormalBookmarkDelegate takes the false case, so each
            // item matches exactly one delegate.
            return item.type;
        }

        @Override
        public void convert(ViewHolder holder, final Bookmark bookmark, final int position) {
            // The views are looked up again on every bind instead of being cached in the holder.
            AppCompatImageView imgSelect = holder.getConvertView().findViewById(R.id.img_select_round);
            AppCompatImageButton imgEdit = holder.getConvertView().findViewById(R.id.img_bookmark_edit);
            AppCompatImageButton imgFile = holder.getConvertView().findViewById(R.id.img_bookmark_file);
            AppCompatTextView tvBookmarkTitle = holder.getConvertView().findViewById(R.id.tv_bookmark_title);
            ImageView imgBookmarkFavicon = holder.getConvertView().findViewById(R.id.img_bookmark_favicon);

            imgSelect.setVisibility(isShow ? View.VISIBLE : View.GONE);
            imgEdit.setVisibility(isShow ? View.VISIBLE : View.GONE);
            tvBookmarkTitle.setText(bookmark.bookmarkTitle);
            Glide.with(mContext).asDrawable().load(R.drawable.img_bookmark_file).into(imgBookmarkFavicon);
            // The file button shows exactly when the edit button is hidden, so a folder row shows
            // one of the two.
            imgFile.setVisibility(imgEdit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

            imgSelect.setImageResource(mCheckStates.get(position) ? R.drawable.img_round_selected : R.drawable.img_round_normal);
            // Writing back keeps the model's select flag in step with the checked-state array for
            // every row that binds.
            bookmark.select = mCheckStates.get(position);
            // A new listener on each bind captures this bookmark and position, so a recycled row
            // opens the item it currently shows.
            imgEdit.setOnClickListener(new myOnClickLister(bookmark, position));

            // In night mode the icons are drawn at 45% opacity.
            if (JsThemeUtils.isNightMode(mContext)) {
                imgBookmarkFavicon.setAlpha(0.45f);
                imgSelect.setAlpha(0.45f);
                imgEdit.setAlpha(0.45f);
                imgFile.setAlpha(0.45f);
            }
        }
    }

    public class NormalBookmarkDelegate implements ItemViewDelegate<Bookmark> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.bookmark_items;
        }

        @Override
        public boolean isForViewType(Bookmark item, int position) {
            return !item.type;
        }

        @Override
        public void convert(ViewHolder holder, final Bookmark bookmark, final int position) {
            AppCompatImageView imgSelect = holder.getConvertView().findViewById(R.id.img_select_round);
            AppCompatImageButton imgEdit = holder.getConvertView().findViewById(R.id.img_bookmark_edit);
            AppCompatTextView tvBookmarkTitle = holder.getConvertView().findViewById(R.id.tv_bookmark_title);
            ImageView imgBookmarkFavicon = holder.getConvertView().findViewById(R.id.img_bookmark_favicon);

            imgSelect.setVisibility(isShow ? View.VISIBLE : View.GONE);
            imgEdit.setVisibility(isShow ? View.VISIBLE : View.GONE);
            tvBookmarkTitle.setText(bookmark.bookmarkTitle);

            // A remote logo is loaded with corners rounded by the text_dp_2 dimension; with no
            // logo URL, the bundled default favicon is used.
            if (!TextUtils.isEmpty(bookmark.logoUrl)) {
                GlideUtils.loadWithRoundCorner(imgBookmarkFavicon, bookmark.logoUrl, (int) ResUtil.getDimens(R.dimen.text_dp_2));
            } else {
                Glide.with(mContext).asDrawable().load(R.drawable.img_favicon).into(imgBookmarkFavicon);
            }

            imgSelect.setImageResource(mCheckStates.get(position) ? R.drawable.img_round_selected : R.drawable.img_round_normal);
            bookmark.select = mCheckStates.get(position);
            imgEdit.setOnClickListener(new myOnClickLister(bookmark, position));
            if (JsThemeUtils.isNightMode(mContext)) {
                imgBookmarkFavicon.setAlpha(0.45f);
                imgSelect.setAlpha(0.45f);
                imgEdit.setAlpha(0.45f);
            }
        }
    }

    public class myOnClickLister implements View.OnClickListener {

        private Bookmark bookmark;
        private int position;

        public myOnClickLister(Bookmark bookmark, int position) {
            this.position = position;
            this.bookmark = bookmark;
        }

        @Override
        public void onClick(View v) {
            // The id check means the listener only acts when it is attached to the edit button.
            if (v.getId() == R.id.img_bookmark_edit) {
                // Passes the parent id, the bookmark's own id, its title and its website; the
                // result comes back to the Activity with request code EDIT_BOOKMARK_FILE.
                Intent intent = EditBookmarkActivity.newInstance(mContext, bookmark.parentId, bookmark.itselfId, bookmark.bookmarkTitle, bookmark.bookmarkWebsite);
                intent.setClass(mContext, EditBookmarkActivity.class);
                mContext.startActivityForResult(intent, Constants.EDIT_BOOKMARK_FILE);
            }
        }
    }
}
