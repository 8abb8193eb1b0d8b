/*
 * Context menu for an image on a page, opened at a touch point. It offers image search, material
 * search and save, each routed to its own single-method listener. create logs an analytics event
 * and builds the popup, and initAttributes and initViews inflate the layout and attach this class
 * as the click handler. showEverywhere chooses the position and animation from the touch point,
 * the popup size and the screen size. The listeners can be set in any order, and an item whose
 * listener is missing does nothing.
 */
package com.mc.browser.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.deckview.popup.BasePopup;
import com.deckview.utils.ScreenUtils;
import com.mc.browser.R;
import com.umeng.analytics.MobclickAgent;

public class NetworkImageProcessPopup extends BasePopup<NetworkImageProcessPopup> implements View.OnClickListener
{

    /**
     * Three independent listeners, any of which may stay null.
     */
    private OnSaveImageListener mOnSaveImageListener;
    private OnSearchMaterialListener mOnSearchMaterialListener;
    private OnSearchPicturesListener mOnSearchPicturesListener;

    public void setOnSaveImageListener(OnSaveImageListener onSaveImageListener)
    {
        this.mOnSaveImageListener = onSaveImageListener;
    }

    public void setOnSearchMaterialListener(OnSearchMaterialListener onSearchMaterialListener)
    {
        this.mOnSearchMaterialListener = onSearchMaterialListener;
    }
    public void setOnSearchPicturesListener(OnSearchPicturesListener onSearchPicturesListener)
    {
        this.mOnSearchPicturesListener = onSearchPicturesListener;
    }

    public static NetworkImageProcessPopup create(Context context)
    {
        MobclickAgent.onEvent(context,"104100");
        return new NetworkImageProcessPopup(context);
    }
    private NetworkImageProcessPopup(Context context)
    {
        setContext(context);
    }
    @Override
    protected void initAttributes()
    {
        setContentView(R.layout.layout_image_pop).setAnimationStyle(R.style.LeftTopPopAnim);
    }

    @Override
    protected void initViews(View view)
    {
        view.findViewById(R.id.search_pictures).setOnClickListener(this);
        view.findViewById(R.id.search_material).setOnClickListener(this);
        view.findViewById(R.id.img_save).setOnClickListener(this);
    }



    public NetworkImageProcessPopup showEverywhere(View anchor, int x, int y)
    {
        int screenHeight = ScreenUtils.getScreenHeight(anchor.getContext());
        int screenWidth = ScreenUtils.getScreenWidth(anchor.getContext());
        int showX = x;
        int showY = y;
        // Example: on a 1080x1920 screen with a 300x400 popup, a touch at (100,1700) meets the
        // first case (100<300 and 220<400). The menu opens upward at (100,1300) with the
        // left-bottom animation.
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
            // Only the right edge overflows here, so the menu shifts left by its width and keeps
            // y.
            this.getPopupWindow().setAnimationStyle(R.style.RightTopPopAnim);
            showX = x - this.getWidth();
        } else
        {
            this.getPopupWindow().setAnimationStyle(R.style.LeftTopPopAnim);
            // In this default case, a y above 999 is raised by 200, so y=1500 shows at 1300.
            showY = y > 999 ? y - 200 : y;
        }

        showAtLocation(anchor, Gravity.NO_GRAVITY, showX, showY);
        return this;
    }

    @Override
    public void onClick(View v)
    {

        // No branch dismisses the popup. Material search logs no event, while search and save log
        // one only when their listener is set, after it has run.
        switch (v.getId())
        {
            case R.id.search_material:
                if (mOnSearchMaterialListener != null)
                {
                    mOnSearchMaterialListener.searchMaterial();
                }
                break;
            case R.id.search_pictures:
                if (mOnSearchPicturesListener != null)
                {
                    mOnSearchPicturesListener.searchPictures();
                    MobclickAgent.onEvent(v.getContext(),"104101");
                }
                break;
            case R.id.img_save:
                if (mOnSaveImageListener != null)
                {
                    mOnSaveImageListener.saveImage();
                    MobclickAgent.onEvent(v.getContext(),"104110");
                }
                break;
            default:
                break;
        }
    }

    public interface OnSearchPicturesListener
    {
        void searchPictures();
    }

    public interface OnSearchMaterialListener
    {
        void searchMaterial();
    }
    public interface OnSaveImageListener
    {
        void saveImage();
    }
}
