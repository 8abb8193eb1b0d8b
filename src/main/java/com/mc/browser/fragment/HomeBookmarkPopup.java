/*
 * Context menu shown at a touch point for a home bookmark. It offers edit, delete and a
 * lock/unlock toggle, each forwarded to an OnHomeBookmarkItemLongClickListener. create logs an
 * analytics event and builds the popup, and initAttributes and initViews inflate the layout and
 * wire the three items. showEverywhere picks a position and entry animation so the menu opens
 * toward the free side of the screen.
 */
package com.mc.browser.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.deckview.popup.BasePopup;
import com.deckview.utils.ScreenUtils;
import com.mc.browser.R;
import com.umeng.analytics.MobclickAgent;

public class HomeBookmarkPopup extends BasePopup<HomeBookmarkPopup> implements View.OnClickListener
{
    private OnHomeBookmarkItemLongClickListener mLongClickListener;
    private TintTextView mLockStats;

    private HomeBookmarkPopup(Context context)
    {
        setContext(context);
    }

    public static HomeBookmarkPopup create(Context context)
    {
        MobclickAgent.onEvent(context,"103299");
        return new HomeBookmarkPopup(context);
    }

    public void setLongClickListener(OnHomeBookmarkItemLongClickListener mLongClickListener)
    {
        this.mLongClickListener = mLongClickListener;
    }

    @Override
    protected void initAttributes()
    {
        setContentView(R.layout.layout_home_bookmark_pop).setAnimationStyle(R.style.LeftTopPopAnim);
    }

    /**
     * Works only after initViews has bound mLockStats. Null or empty text is ignored, so the
     * previous label stays.
     */
    public void setLockStatsText(String stats)
    {
        if (mLockStats != null && !TextUtils.isEmpty(stats))
        {
            mLockStats.setText(stats);
        }
    }

    @Override
    protected void initViews(View view)
    {
        mLockStats = view.findViewById(R.id.tv_lock_stats);
        mLockStats.setOnClickListener(this);
        view.findViewById(R.id.tv_edit).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    public HomeBookmarkPopup showEverywhere(View anchor, int x, int y)
    {
        int screenHeight = ScreenUtils.getScreenHeight(anchor.getContext());
        int screenWidth = ScreenUtils.getScreenWidth(anchor.getContext());
        int showX = x;
        int showY = y;
        // The popup size comes from getWidth/getHeight. Example: on a 1080x1920 screen with a
        // 300x400 popup at (900,1700), the first test fails because 900 is not below 300. The
        // second test holds (1200>1080 and 2100>1920), so the menu opens up and to the left at
        // (600,1300).
        if (x < this.getWidth() && (screenHeight - y) < this.getHeight())
        {
            this.getPopupWindow().setAnimationStyle(R.style.LeftBottomPopAnim);
            showY = y - this.getHeight();
        } else if ((x + this.getWidth()) > screenWidth && (y + this.getHeight()) > screenHeight)
        {
            this.getPopupWindow().setAnimationStyle(R.style.RightBottomPopAnim);
            showX = x - this.getWidth();
            showY = y - this.getHeight();
        } else if ((x + this.getWidth()) > screenWidth)
        {
            this.getPopupWindow().setAnimationStyle(R.style.RightTopPopAnim);
            showX = x - this.getWidth();
        } else
        {
            this.getPopupWindow().setAnimationStyle(R.style.LeftTopPopAnim);
            // Only in this default case, a y above 999 is raised by 200. For example, y=1200 shows
            // at 1000, while y=999 stays.
            showY = y > 999 ? y - 200 : y;
        }

        showAtLocation(anchor, Gravity.NO_GRAVITY, showX, showY);
        return this;
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener the popup is not even dismissed. Otherwise it closes before the
        // chosen action runs.
        if (mLongClickListener == null) return;
        dismiss();
        switch (v.getId())
        {
            case R.id.tv_edit:
                MobclickAgent.onEvent(v.getContext(),"103300");
                mLongClickListener.edit();
                break;
            case R.id.tv_delete:
                MobclickAgent.onEvent(v.getContext(),"103301");
                mLongClickListener.delete();
                break;
            case R.id.tv_lock_stats:
                // The current label picks the event: the lock string and the unlock string log
                // different events, and any other text logs none. lockStats is called in every
                // case.
                String stats = mLockStats.getText().toString();
                if (stats.equals(v.getContext().getResources().getString(R.string.lock)))
                {
                    MobclickAgent.onEvent(v.getContext(),"103302");
                }else if (stats.equals(v.getContext().getResources().getString(R.string.unlock)))
                {
                    MobclickAgent.onEvent(v.getContext(),"103304");
                }
                mLongClickListener.lockStats();
                break;
            default:
                break;
        }
    }

    public interface OnHomeBookmarkItemLongClickListener
    {
        void edit();
        void delete();
        void lockStats();
    }
}
