/*
 * Binds bookmarks into two row layouts of one multi-type list: folder rows show a title and report
 * taps on the folder view, and bookmark rows show a title and favicon and report taps on the
 * favicon view. The base multi-item adapter picks the row type from each Bookmark item's own type
 * value.
 */
package com.mc.browser.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mc.browser.R;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;

import java.util.List;

/**
 * 书签加入到桌面的adapter
 */
public class BookmarkToHomeAdapter extends BaseMultiItemQuickAdapter<Bookmark, BaseViewHolder> {

    public BookmarkToHomeAdapter(List<Bookmark> data) {
        super(data);
        // Type 0 is the folder row and type 1 is the bookmark row; these numbers must match the
        // type each Bookmark reports, or convert falls into the default branch and binds nothing.
        addItemType(0,R.layout.bookmark_to_be_add_folder_item_layout);
        addItemType(1,R.layout.bookmark_to_be_add_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bookmark item) {
        switch (helper.getItemViewType()){
            case 0:
                helper.setText(R.id.tv_bookmark_title, item.bookmarkTitle)
                        .addOnClickListener(R.id.bookmark_folder);
                break;
            case 1:
                helper.setText(R.id.tv_bookmark_title, item.bookmarkTitle).addOnClickListener(R.id.bookmark_favicon);
                AppCompatImageView icon = (AppCompatImageView) helper.getView(R.id.img_favicon);
                // A stored logo URL is loaded with corners rounded by the text_dp_2 dimension; an
                // empty or null URL falls back to the bundled default favicon.
                if (!TextUtils.isEmpty(item.logoUrl)) {
                    GlideUtils.loadWithRoundCorner(icon, item.logoUrl, (int) ResUtil.getDimens(R.dimen.text_dp_2));
                } else {
                    Glide.with(mContext).asDrawable().load(R.drawable.img_favicon).into(icon);
                }
                break;
            default:
                break;
        }
    }
}
