/*
 * Shows up to three image URLs in a GridView, each loaded with rounded corners. The constructor
 * trims the list to one or three entries and configures the GridView it receives (visibility,
 * column count, spacing), so the adapter must be built with the same grid it is set on. getView
 * reuses recycled cells through a ViewHolder stored as the view's tag.
 */
package com.mc.browser.common;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.mc.browser.R;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;

import java.util.List;

public class ItemImgGridViewAdapter extends BaseAdapter {
    private List<String> mImgUrls;
    private Context mContext;

    public ItemImgGridViewAdapter(Context context, GridView gridView, List<String> imgUrls) {
        this.mContext = context;
        this.mImgUrls = imgUrls;

        // only one or three images are shown
        int size = getCount();
        // For example, 2 URLs become 1 and 5 become 3. subList returns a view backed by the
        // caller's list, so that list must not be structurally changed afterwards.
        if (size == 2) {
            mImgUrls = mImgUrls.subList(0, 1);
        } else if (size > 3) {
            mImgUrls = mImgUrls.subList(0, 3);
        }

        size = getCount();
        // The list is counted again after trimming. An empty or null list hides the grid, 1 URL
        // gets a single full-width column, and 3 URLs get three columns spaced by the text_dp_3
        // dimension.
        gridView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        if (size == 1) {
            gridView.setNumColumns(1);
            gridView.setHorizontalSpacing(0);
        } else if (size == 3) {
            gridView.setNumColumns(3);
            gridView.setHorizontalSpacing((int) ResUtil.getDimens(R.dimen.text_dp_3));
        }
    }

    @Override
    public int getCount() {
        return mImgUrls == null ? 0 : mImgUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_img_grid_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        GlideUtils.loadWithRoundCorner(holder.getImageView(), mImgUrls.get(position), (int) ResUtil.getDimens(R.dimen.text_dp_2));

        return convertView;
    }

    public static class ViewHolder {
        private AppCompatImageView mImageView;

        public ViewHolder(View view) {
            mImageView = view.findViewById(R.id.img_item);
        }

        public AppCompatImageView getImageView() {
            return mImageView;
        }
    }
}
