/*
 * Feeds the open tabs into the card stack view: each WindowsNumber is bound to a card built from
 * two inflated layouts, and taps on the card or on its close icon are passed to the UiController.
 * The title colour depends on the stored day/night setting and on whether the tab is the latest
 * one. The latest tab's preview is decoded directly from its file, while every other preview is
 * loaded asynchronously by Glide.
 */
package com.mc.browser.stackview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.magicasakura.widgets.TintImageView;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.dao.WindowsNumber;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.view.CheckDoubleClickListener;

public class TabAdapter extends StackAdapter<WindowsNumber> {

    /**
     * Receives the select and close events from every card; when it is null, taps do nothing.
     */
    private UiController mController;

    public TabAdapter(Context context, UiController controller) {
        super(context);
        mController = controller;
    }

    @Override
    public WindowsNumber getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * The id is just the position, so a tab's id changes when an earlier tab is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void bindView(WindowsNumber item, int position, UCStackView.ViewHolder viewHolder) {
        TabViewHolder holder = (TabViewHolder) viewHolder;
        holder.bind(item, position);
    }

    @Override
    protected UCStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        // The card is inflated without attaching, then the tab layout is inflated into it with
        // attachToRoot true, so the holder's root view is the card itself.
        CardView cardView = (CardView) mInflater.inflate(R.layout.layout_recycler_card, parent, false);
        mInflater.inflate(R.layout.layout_stack_view_tab, cardView, true);
        TabViewHolder holder = new TabViewHolder(cardView);
        return holder;
    }

    class TabViewHolder extends UCStackView.ViewHolder implements OnCheckDoubleClick {

        TintImageView ImgPagePreview;
        TintImageView ImgWebsiteIcon;
        TintImageView ImgPageClose;
        TintTextView TvPosition;

        WindowsNumber windowsNumber;

        int position;

        /**
         * The whole card; a tap on it selects the tab, while a tap on the close icon is consumed
         * by that icon's own listener.
         */
        View content;

        TabViewHolder(View v) {
            super(v);
            content = v;
            ImgPagePreview = v.findViewById(R.id.img_page_preview);
            ImgWebsiteIcon = v.findViewById(R.id.img_website_icon);
            ImgPageClose = v.findViewById(R.id.img_page_close);
            TvPosition = v.findViewById(R.id.tv_page_title);
        }

        /**
         * Runs on every bind, recycled holders included, so each view and field set here must be
         * overwritten for the new tab.
         */
        public void bind(WindowsNumber windowsNumber, int position) {
            TvPosition.setText(windowsNumber.title);
            // The stored flag picks the night palette or the day one; within each palette the
            // latest tab gets one text colour and every other tab another.
            boolean isDayNight = (boolean) SharedPreferencesUtil.getData(mContext, "day_night_mode", false);
            if (isDayNight) {
                TvPosition.setTextColor(mContext.getResources().getColor(windowsNumber.latest ? R.color.night_tab_text_color : R.color.night_subtitle_color));
            } else {
                TvPosition.setTextColor(mContext.getResources().getColor(windowsNumber.latest ? R.color.theme_color_tab_text_color : R.color.color_8c));
            }
            ImgWebsiteIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_multi_window_home));
            if (windowsNumber.latest) {
                // Clearing first cancels any Glide request still attached to this recycled view,
                // which could otherwise finish later and replace the bitmap set directly below.
                Glide.with(mContext).clear(ImgPagePreview);
                // The latest tab's preview is decoded on the calling thread straight from its
                // file, without going through Glide.
                Bitmap bitmap = ImageUtil.readBitmapFromFileDescriptor(windowsNumber.filePath, 1);
                ImgPagePreview.setImageBitmap(bitmap);
            } else {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.img_placeholder);
                // Other tabs load at the image's full size, and the placeholder is shown until
                // loading finishes.
                options.override(Target.SIZE_ORIGINAL);
                Glide.with(mContext)
                        .asBitmap()
                        .apply(options)
                        .load(windowsNumber.filePath)
                        .into(ImgPagePreview);
            }

            ImgPageClose.setOnClickListener(new CheckDoubleClickListener(this));
            content.setOnClickListener(new CheckDoubleClickListener(this));
            // Kept so that onCheckDoubleClick acts on the tab this holder currently shows.
            this.windowsNumber = windowsNumber;
            this.position = position;
        }

        @Override
        public void onCheckDoubleClick(View v) {
            // Both views share this handler and are told apart by identity: the card selects the
            // tab, the close icon closes it.
            if (v == content) {
                if (mController != null) {
                    mController.selectTab(windowsNumber);
                }
            } else if (v == ImgPageClose) {
                //关闭
                if (mController != null) {
                    mController.closeTab(windowsNumber);
                }
            }
        }
    }
}
