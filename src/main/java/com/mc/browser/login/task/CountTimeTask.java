/*
 * Counts down the resend delay for a verification code on the listener's TextView. The background
 * loop publishes a second count each second, and onProgressUpdate turns each value into a button
 * state.
 */
package com.mc.browser.login.task;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.utils.ResUtil;

import java.lang.ref.WeakReference;

/**
 * 登录--获取验证码--倒计时
 */

public class CountTimeTask extends AsyncTask<Integer, Integer, Integer> {

    private WeakReference<Listener> mWrLister;
    private int mTotalSecond;
    private boolean mStop;
    private String mReGetFormat;

    public CountTimeTask(Listener aListener) {
        mWrLister = new WeakReference<Listener>(aListener);
        mReGetFormat = ResUtil.getString(R.string.re_get_verifycode_format);
    }

    /**
     * First publishes -2 to disable the button, then counts down params[0] seconds, e.g. 3
     * publishes 3, 2, 1, 0 over about four seconds. A final -1 re-enables it. stop() ends the loop
     * within a second, and -1 is still sent.
     */
    @Override
    protected Integer doInBackground(Integer... params) {
        publishProgress(-2);
        mTotalSecond = params[0];
        for (int i = mTotalSecond; i >= 0; i--) {
            if (mStop) {
                break;
            }

            publishProgress(i);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        publishProgress(-1);
        return 0;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Listener listener = mWrLister.get();
        // Skips the update if the listener has been collected or is an activity that is finishing.
        if (listener == null
                || listener instanceof FragmentActivity
                && ((FragmentActivity) listener).isFinishing()) return;
        int value = values[0];
        TextView tv = listener.getTextView();
        if (value >= 0) {
            tv.setText(String.format(mReGetFormat, values[0]));
        } else if (value == -1) {
            tv.setEnabled(true);
            tv.setText(R.string.get_vericode);
            tv.setBackgroundResource(R.drawable.vericode_bg);
        } else if (value == -2) {
            tv.setEnabled(false);
            tv.setBackgroundResource(R.drawable.vericode_count_bg);
        }
    }

    public void stop() {
        this.mStop = true;
    }

    public interface Listener {

        TextView getTextView();
    }
}
