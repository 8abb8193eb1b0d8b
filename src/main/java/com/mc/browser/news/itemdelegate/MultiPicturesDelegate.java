/*
 * Reuses the three-picture row for multi-picture items and makes the multi-picture marker visible
 * each time the views are looked up.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.bean.News;

public class MultiPicturesDelegate extends NormalThreePicDelegate {
    public MultiPicturesDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return multiPictures(item);
    }

    private boolean multiPictures(final News.NewsItem item) {
        int displayType = item.getDisplayType();
        int contentType = item.getContentType();
        item.getNewsType();
        // Matches only when the content type is 1 and the display type is 2; for example, content
        // type 1 with display type 3 is not claimed.
        boolean show = contentType == 1 && displayType == 2;
        return show;
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        convertView.findViewById(R.id.tv_multi_pics).setVisibility(View.VISIBLE);
    }
}
