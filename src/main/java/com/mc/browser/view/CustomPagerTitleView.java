/*
 * Tab title for a pager indicator: selected tabs turn bold and larger, unselected tabs plain and
 * smaller. Each call picks night or day colors from JsThemeUtils.
 */
package com.mc.browser.view;

import android.content.Context;
import android.util.TypedValue;

import com.mc.browser.R;
import com.mc.browser.utils.JsThemeUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 自定义指示器标题，主要修改其自大小
 */
public class CustomPagerTitleView extends SimplePagerTitleView {


    public CustomPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        getPaint().setFakeBoldText(true);  //加粗
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_select_size));
        if(JsThemeUtils.isNightMode(getContext())){
            setTextColor(getResources().getColor(R.color.night_news_tab_text_color));
        }else {
            setTextColor(getResources().getColor(R.color.theme_color_news_tab_text_color));
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        getPaint().setFakeBoldText(false); //取消加粗
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_normal_size));

        // The theme is checked on every change, so the tabs follow a night-mode switch the next
        // time they are selected or deselected.
        if(JsThemeUtils.isNightMode(getContext())){
            setTextColor(getResources().getColor(R.color.night_news_tab_unselected_text_color));
        }else {
            setTextColor(getResources().getColor(R.color.theme_color_news_tab_unselected_text_color));
        }
    }
}
