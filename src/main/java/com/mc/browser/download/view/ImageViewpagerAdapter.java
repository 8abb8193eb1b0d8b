/*
 * Each page is a PhotoView made in instantiateItem, added to the container at full size and filled
 * by Glide from the file path at that position. destroyItem clears that load and removes the view.
 * The view itself is the page's key object, so isViewFromObject is an identity check.
 */
package com.mc.browser.download.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.mc.browser.dao.FileInfo;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable page per local image file. A single tap anywhere on a page is reported to the
 * click listener.
 */
public class ImageViewpagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<FileInfo> mInfos;
    private OnClickListener mClickListener;

    public ImageViewpagerAdapter(Context context, List<FileInfo> infos) {
        mContext = context;
        mInfos = infos;
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is not asked for any position.
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mContext);
        // Only a view tap listener is set, so every single tap reaches it, on the image or beside it.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mClickListener != null) {
                    mClickListener.onClick();
                }
            }
        });
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The position indexes mInfos directly, so the list must still hold the entries counted by
        // getCount.
        Glide.with(mContext).load(new File(mInfos.get(position).getFilePath())).into(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // Clearing the request before removal stops a load still in flight from landing in a
        // discarded view, and lets Glide release the image.
        Glide.with(mContext).clear(view);
        container.removeView(view);
    }

    public interface OnClickListener {
        void onClick();
    }
}
