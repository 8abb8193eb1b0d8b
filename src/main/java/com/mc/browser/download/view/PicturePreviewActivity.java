/*
 * Pages through every image file from ContentDataControl, starting at the index passed as the
 * "position" extra. The title shows a 1-based "n of total" that the page listener keeps current. A
 * single tap on an image toggles the status strip together with the window's fullscreen flag. The
 * title bar's right button shares the current image's file, and activity results are forwarded to
 * the share SDK so it receives its callbacks.
 */
package com.mc.browser.download.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.common.SimpleUMShareListener;
import com.mc.browser.dao.FileInfo;
import com.mc.browser.dao.FileType;
import com.mc.browser.download.ContentDataControl;
import com.mc.browser.fragment.ScreenshotShareDialog;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.view.PhotoViewPager;
import com.mc.browser.view.TitleBar;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.List;

public class PicturePreviewActivity extends BaseActivity {
    private PhotoViewPager mImagePager;
    private LinearLayout mLineStatus;
    private List<FileInfo> mInfos;
    private int mPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // The extra defaults to 0 when absent, and it must index into the same list fetched below.
        mPosition = getIntent().getIntExtra("position", 0);
        mInfos = ContentDataControl.getFileInfoListByType(FileType.IMAGE);
        // This runs before the pager is built, so mLineStatus and the initial title already exist
        // when taps or page changes arrive.
        initTitle();
        ImageViewpagerAdapter viewpagerAdapter = new ImageViewpagerAdapter(this, mInfos);
        viewpagerAdapter.setClickListener(new ImageViewpagerAdapter.OnClickListener() {
            @Override
            public void onClick() {
                onImageSingleTap();
            }
        });
        mImagePager = findViewById(R.id.vp_photo);
        mImagePager.setAdapter(viewpagerAdapter);
        // Keeps two pages on each side of the current one alive.
        mImagePager.setOffscreenPageLimit(2);
        // The position is set before the listener is added, so onPageSelected does not fire for
        // the first page. Its title comes from initTitle instead.
        mImagePager.setCurrentItem(mPosition);
        mImagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mTitleBar != null) {
                    // The pager index is zero-based, so index 0 of five images reads as 1 and 5.
                    mTitleBar.setTitle(getString(R.string.picture_preview_count, position + 1, mInfos.size()));
                }
            }
        });
    }

    /**
     * When the strip goes from visible to gone, FLAG_FULLSCREEN is added, and when it comes back
     * the flag is cleared. The edited attributes only take effect once they are passed back
     * through setAttributes.
     */
    public void onImageSingleTap() {
        mLineStatus.setVisibility(mLineStatus.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (mLineStatus.getVisibility() == View.VISIBLE){
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            attrs.flags |=  WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image;
    }

    protected void initTitle() {
        initTitleBar();
        // When the stored night-mode value is true, the image container is dimmed to 45% alpha.
        // The cast requires that value to be stored as a Boolean.
        if ((Boolean) SharedPreferencesUtil.getData(this, "day_night_mode", false)) {
            findViewById(R.id.image_container).setAlpha(0.45f);
        } else {
            findViewById(R.id.image_container).setAlpha(1.0f);
        }
        mLineStatus = findViewById(R.id.line_status);
        // mLineStatus is already assigned before this point, so tapping still works when the list
        // is null. The title bar then keeps its default look and gets no share handler.
        if (mInfos == null) {
            return;
        }
        mTitleBar.setTitleBarContainer(Color.BLACK);
        mTitleBar.setAlpha(0.45f);
        mTitleBar.setTitle(getString(R.string.picture_preview_count, mPosition + 1, mInfos.size()));
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setLineVisible(View.GONE);
        mTitleBar.getBack().setBackgroundDrawable(getDrawable(R.drawable.ic_white_back));
        mTitleBar.getRightText().setBackgroundDrawable(getDrawable(R.drawable.img_dialog_share_white));

        mTitleBar.setRightOnClickListener(new TitleBar.RightOnClickListener() {
            @Override
            public void onRightClick() {
                // Shares the file behind the page currently shown, looked up by the pager's
                // current index.
                share(mInfos.get(mImagePager.getCurrentItem()).getFilePath());
            }
        });
    }

    private void share(String path) {
        ScreenshotShareDialog screenshotShareDialog = new ScreenshotShareDialog();
        screenshotShareDialog.show(getSupportFragmentManager(), "Share");
        // The dialog is shown first and then given the image file and a listener.
        screenshotShareDialog.shareImage(this, new File(path), new SimpleUMShareListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the share SDK can finish its flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
