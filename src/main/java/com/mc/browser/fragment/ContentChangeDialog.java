/*
 * Bottom-sheet dialog for page display settings. It offers a text-size seek bar, a day/night
 * toggle and a report entry, and forwards each to a ContentChangeListener set by the host.
 * initView reads the stored "day_night_mode" flag and the "webview_text_size" value to pick the
 * initial label, icons and seek bar position, then pins the window to the bottom edge. Every user
 * action logs a Umeng analytics event and then calls the listener if one is set. The dialog writes
 * neither preference itself, so the host must persist any change.
 */
package com.mc.browser.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.view.SetTextSizeSeekBar;
import com.umeng.analytics.MobclickAgent;

public class ContentChangeDialog extends BaseThemeDialogFragment implements View.OnClickListener
{
    /**
     * Null until setContentChangeListener is called. Every callback site checks it, so without a
     * listener an action is only logged.
     */
    ContentChangeListener mContentChangeListener;

    public void setContentChangeListener(ContentChangeListener listener)
    {
        this.mContentChangeListener = listener;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_content_change;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PersonalStyle);
        // Logged in onCreate, so a dialog recreated by the system logs the event again.
        MobclickAgent.onEvent(getActivity(),"104016");
    }

    @Override
    public void initView(View view)
    {
        getDialog().setCanceledOnTouchOutside(true);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        TintTextView changeDay = view.findViewById(R.id.img_change_day);
        TintTextView report = view.findViewById(R.id.img_menu_error_correction_report);
        // A missing key reads as false. With true, the toggle shows bottom_dialog_day and both
        // icons use their night variants; with false, it shows the night label and the day icons.
        boolean isDayOrNight = (Boolean) SharedPreferencesUtil.getData(view.getContext(), "day_night_mode", false);
        changeDay.setText(view.getResources()
                .getString(isDayOrNight ? R.string.bottom_dialog_day : R.string.bottom_dialog_night));
        changeDay.setCompoundDrawablesWithIntrinsicBounds(0,
                isDayOrNight ? R.drawable.ic_content_change_night : R.drawable.ic_content_change_day, 0, 0);
        report.setCompoundDrawablesWithIntrinsicBounds(0,
                isDayOrNight ? R.drawable.ic_menu_error_correction_report_night : R.drawable.ic_menu_error_correction_report_day, 0, 0);
        changeDay.setOnClickListener(this);
        report.setOnClickListener(this);
        initSeekBar(view);
        // If the window is null, all styling below is skipped and the dialog keeps its default
        // placement and size.
        Window window = getDialog().getWindow();
        if (window != null)
        {
            window.setWindowAnimations(R.style.DialogAnimationBottom);
            window.setBackgroundDrawableResource(android.R.color.white);
            // Zeroing the decor padding lets the MATCH_PARENT width reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
    }

    private void initSeekBar(View view)
    {
        SetTextSizeSeekBar seekbar = view.findViewById(R.id.tv_change_text_size_tip);
        // A missing key gives position 2. The stored value is used directly as the progress, so it
        // must fall within the seek bar's range.
        int size = (Integer) SharedPreferencesUtil.getData(view.getContext(), "webview_text_size", 2);
        seekbar.setProgress(size);
        seekbar.setResponseOnTouch(new SetTextSizeSeekBar.ResponseOnTouch()
        {
            @Override
            public void onTouchResponse(int volume)
            {
                // Levels 0 to 4 each log their own event. Any other value logs nothing but is
                // still passed to the listener unchanged.
                switch (volume)
                {
                    case 0:
                        MobclickAgent.onEvent(getActivity(),"104090");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getActivity(),"104091");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getActivity(),"104092");
                        break;
                    case 3:
                        MobclickAgent.onEvent(getActivity(),"104093");
                        break;
                    case 4:
                        MobclickAgent.onEvent(getActivity(),"104094");
                        break;
                    default:
                        break;
                }
                if (mContentChangeListener != null)
                {
                    mContentChangeListener.setTextSize(volume);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel:
                MobclickAgent.onEvent(getActivity(),"104098");
                // The state-loss-tolerant dismiss lets the tap close the dialog even after the
                // host has saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.img_change_day:
                // The flag is read before the listener runs, so the event records the mode in
                // effect at tap time, not the new one. The dialog stays open and its label is not
                // refreshed here.
                boolean isDayOrNight = (Boolean) SharedPreferencesUtil.getData(v.getContext(), "day_night_mode", false);
                MobclickAgent.onEvent(getActivity(),(isDayOrNight)?"104095":"104096");
                if (mContentChangeListener != null)
                {
                    mContentChangeListener.changeDayOrNight();
                }
                break;
            case R.id.img_menu_error_correction_report:
                MobclickAgent.onEvent(getActivity(),"104097");
                if (mContentChangeListener != null)
                {
                    mContentChangeListener.correctionReport();
                }
                break;
            default:
                break;
        }
    }

    public interface ContentChangeListener
    {
        void setTextSize(int textSize);

        void changeDayOrNight();

        void correctionReport();
    }
}
