/*
 * Shared base for the login screens: restyles the title bar, reads the last stored phone number
 * and enables a verify-code button by the number's length.
 */
package com.mc.browser.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.config.Constants;

public abstract class BaseLoginActivity extends BaseActivity {
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.getBack().setBackgroundResource(R.drawable.img_back_login);
        mTitleBar.setLineVisible(View.GONE);
        mTitleBar.setBackViewLeftMargin(R.dimen.text_dp_30);
    }

    protected String getLatestPhoneNum() {
        Object phoneNumDat = SharedPreferencesUtil.getData(this, "key_latest_phone_num", "");
        // A stored value that is not a String gives an empty string.
        if (phoneNumDat != null && phoneNumDat instanceof String) {
            return (String) phoneNumDat;
        }
        return "";
    }

    public void checkVerifyCodeButtonEnable(TextView textView, String phoneNum) {
        // Enabled once the number reaches PHONE_NUMBER_LENGTH characters; a null or empty number
        // disables it.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < Constants.PHONE_NUMBER_LENGTH) {
            textView.setEnabled(false);
        } else {
            textView.setEnabled(true);
        }
    }
}
