/*
 * Binds navigation icons into grid cells, each showing a title and an icon. The icon comes from
 * the item's resource id when it has no icon URL, and is otherwise loaded from the URL with Glide.
 * Night mode is read once from shared preferences when the adapter is built and dims every icon.
 * The private helpers switchPosition and setIcon work on the same view fields that convert fills,
 * so they act on whichever cell was bound last.
 */
package com.mc.browser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.bumptech.glide.Glide;
import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.adapter.base.CommonAdapter;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.NavigationIcon;
import com.mc.browser.utils.GlideUtils;

public class ColumnsAdapter extends CommonAdapter<NavigationIcon.NavigationIconBean> {

    private TintTextView mTvHomeBookmarkTitle;
    /**
     * Reassigned on each convert, so this and the title field always point at the views of the
     * most recently bound cell.
     */
    protected ImageView mTvIcon;
    protected TextView mTvWebsiteTitle;
    private Context mContext;
    private boolean isNightMode;

    public ColumnsAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
        // Read only here, defaulting to false, so a later day/night switch takes effect only when
        // a new adapter is created.
        isNightMode = (boolean) SharedPreferencesUtil.getData(context, "day_night_mode", false);
    }

    @Override
    protected void convert(ViewHolder holder, final NavigationIcon.NavigationIconBean navigationIconBean, int position) {

        mTvIcon = holder.getConvertView().findViewById(R.id.tv_rv_item_icon);
        mTvWebsiteTitle = holder.getConvertView().findViewById(R.id.tv_rv_item_text);

        mTvWebsiteTitle.setText(navigationIconBean.getIconText());
        if (TextUtils.isEmpty(navigationIconBean.getIconUrl())) {
            mTvIcon.setImageResource(navigationIconBean.getResId());
        } else {
            Glide.with(mContext).load(navigationIconBean.getIconUrl()).apply(GlideUtils.initRequestOption()).into(mTvIcon);
        }

        // Both branches set alpha because cells are recycled; without the day branch a reused view
        // would keep the 0.4 night dimming.
        if (isNightMode) {
            mTvIcon.setAlpha(0.4f);
        } else {
            mTvIcon.setAlpha(1.0f);
        }
    }

    /**
     * Maps grid positions 0 to 8 onto five tint colours, pairing 1/5, 2/8, 3/7 and 4/6, and picks
     * the night or day colour for each. Position 9 instead loads the icon URL with no background
     * or padding and shows the resource id if loading fails. Any other position is left unchanged.
     */
    private void switchPosition(NavigationIcon.NavigationIconBean navigationIconBean, int position) {
        switch (position) {
            case 0:
                setIcon(navigationIconBean, isNightMode ? R.color.night_home_bookmark_icon_0 : R.color.theme_color_home_bookmark_icon_0);
                break;

            case 1:
            case 5:
                setIcon(navigationIconBean, isNightMode ? R.color.night_home_bookmark_icon_1 : R.color.theme_color_home_bookmark_icon_1);
                break;

            case 2:
            case 8:
                setIcon(navigationIconBean, isNightMode ? R.color.night_home_bookmark_icon_2 : R.color.theme_color_home_bookmark_icon_2);
                break;

            case 3:
            case 7:
                setIcon(navigationIconBean, isNightMode ? R.color.night_home_bookmark_icon_3 : R.color.theme_color_home_bookmark_icon_3);
                break;

            case 4:
            case 6:
                setIcon(navigationIconBean, isNightMode ? R.color.night_home_bookmark_icon_4 : R.color.theme_color_home_bookmark_icon_4);
                break;
            case 9:
                mTvIcon.setBackground(null);
                mTvIcon.setPadding(0, 0, 0, 0);
                Glide.with(mContext).load(navigationIconBean.getIconUrl())
                        .apply(GlideUtils.initRequestOption().error(navigationIconBean.getResId()))
                        .into(mTvIcon);
                break;
            default:
                break;
        }
    }

    private void setIcon(NavigationIcon.NavigationIconBean navigationIconBean, int color) {
        String linkUrl = navigationIconBean.getLinkUrl();
        if (TextUtils.isEmpty(navigationIconBean.getIconText()) || TextUtils.isEmpty(linkUrl)) {
            mTvIcon.setImageResource(R.drawable.ic_bookmark_home_add);
        } else {
            if (TextUtils.isEmpty(navigationIconBean.getIconUrl())) {
                if (navigationIconBean.isDefault()) {
                    mTvIcon.setColorFilter(mContext.getResources().getColor(color));
                    String iconText = linkUrl.substring(linkUrl.indexOf(".") + 1, linkUrl.indexOf(".") + 2);
                    mTvHomeBookmarkTitle.setText(iconText.toUpperCase());
                    mTvHomeBookmarkTitle.setVisibility(View.VISIBLE);
                } else {
                    mTvIcon.setImageResource(navigationIconBean.getResId());
                }
            } else {
                Glide.with(mContext).load(navigationIconBean.getIconUrl()).apply(GlideUtils.initRequestOption()).into(mTvIcon);
            }
        }
    }
}
