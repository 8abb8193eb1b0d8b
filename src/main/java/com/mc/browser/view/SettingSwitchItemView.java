/*
 * Settings row with a label, a SwitchButton and a divider, where the label text decides which
 * stored preference the switch shows and saves. At inflation, initView sets the label from XML,
 * picks the initial checked state in initSwitchSetting, dims the switch in night mode and then
 * attaches a listener. Each later toggle goes to initSaveSwitch, which matches the label against
 * four string resources, saves the new value under the matching preference key and logs an
 * analytics event.
 */
package com.mc.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.utils.SpUtil;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * @desc 开关设置控件
 */

public class SettingSwitchItemView extends RelativeLayout {

    protected SwitchButton mSwitchSetting;
    protected AppCompatTextView mSwitchText;
    private TextView mTvLine;

    /**
     * 设置控件利用自定义属性实现
     *
     * @param context
     * @param attrs
     */
    public SettingSwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    protected void initView(final Context context, AttributeSet attr) {
        // 类似适配器初始化左右字段
        View view = view = LayoutInflater.from(context).inflate(R.layout.settings_switch_items, this, true);
        mSwitchText = view.findViewById(R.id.tv_switch_text_item);
        mSwitchSetting = view.findViewById(R.id.sw_setting_item);
        mTvLine = view.findViewById(R.id.line);


        // 获取View对应的属性
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.SettingSwitchItemLayout);
        // Index 2 is the label text and index 0 is divider visibility (default shown); index 1 is
        // read later, in initSwitchSetting.
        String switchText = typedArray.getString(2);
        boolean isShowLine = typedArray.getBoolean(0, true);


        setLineVisible(isShowLine);
        setSwitchText(switchText);
        // Must run after setSwitchText, because the initial state is chosen by comparing the label
        // text.
        initSwitchSetting(context, typedArray);
        //判断当前主题
        boolean isNightMode = (boolean) SharedPreferencesUtil.getData(context, "day_night_mode", false);
        if (isNightMode) {
            mSwitchSetting.setAlpha(0.4f);
        }
        // The listener is attached only after the initial state is set, so setting that state
        // reaches no listener and nothing is saved or logged during inflation.
        mSwitchSetting.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // A row with no label has no preference to match, so its toggles are ignored.
                if (TextUtils.isEmpty(mSwitchText.getText())) {
                    return;
                }
                //判断对应到具体的setting
                initSaveSwitch(isChecked, context);
            }
        });

        // 收尾
        typedArray.recycle();
    }

    private void initSaveSwitch(boolean isChecked, Context context) {
        String switchText = mSwitchText.getText().toString();
        // Matching is by the displayed label, so a label equal to none of the four strings saves
        // nothing, and editing one of those string resources changes which row saves to which key.
        if (switchText.equals(context.getString(R.string.aggregate_search))) {
            SharedPreferencesUtil.saveData(context, "aggregate_search", isChecked);
            MobclickAgent.onEvent(context, "201460");
        } else if (switchText.equals(context.getString(R.string.str_no_wifi_remind))) {
            MobclickAgent.onEvent(context, "201450");
            SharedPreferencesUtil.saveData(context, "allow_no_wifi_play", isChecked);
        } else if (switchText.equals(context.getString(R.string.download_only_wifi))) {
            MobclickAgent.onEvent(context, "201461");
            SharedPreferencesUtil.saveData(context, "download_wifi_settings", isChecked);
        } else if (switchText.equals(context.getString(R.string.web_page_translate))) {
            MobclickAgent.onEvent(context, "201470");
            SharedPreferencesUtil.saveData(context, "web_page_translate", isChecked);
        }
    }

    private void initSwitchSetting(Context context, TypedArray typedArray) {
        //如果左侧文字为空，则根据右侧属性进行判断，不为空，则根据文字判断
        boolean isSwitchOpen = true;
        if (TextUtils.isEmpty(mSwitchText.getText())) {
            isSwitchOpen = typedArray.getBoolean(1, true);
        }
        String switchText = mSwitchText.getText().toString();
        if (switchText.equals(context.getString(R.string.aggregate_search))) {
            isSwitchOpen = SpUtil.initAggregateSearch(context);
        } else if (switchText.equals(context.getString(R.string.str_no_wifi_remind))) {
            isSwitchOpen = SpUtil.initNoAllowPlayWithoutWifi(context);
        } else if (switchText.equals(context.getString(R.string.download_only_wifi))) {
            isSwitchOpen = SpUtil.initDownloadWifiSettings(context);
        } else if (switchText.equals(context.getString(R.string.web_page_translate))) {
            isSwitchOpen = SpUtil.initWebPageTranslateSettings(context);
        }
        setSwitchSetting(isSwitchOpen);
    }

    /**
     * Null or empty text is ignored and the layout's default label stays, and that label then also
     * drives the preference matching.
     */
    public void setSwitchText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mSwitchText.setText(text);
    }

    public void setSwitchSetting(boolean isShow) {
        mSwitchSetting.setChecked(isShow);
    }

    private void setLineVisible(boolean isShow) {
        mTvLine.setVisibility(isShow ? VISIBLE : GONE);
    }
}
