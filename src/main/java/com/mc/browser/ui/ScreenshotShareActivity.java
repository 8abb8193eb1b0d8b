/*
 * Shows a screenshot file, whose path comes in the URL extra, and offers to save it or share it.
 * The long_view extra turns the LargeImageView on, letting a long screenshot be moved; otherwise
 * it stays disabled. The title bar's right button opens a dialog with save, share and cancel
 * actions, and each action, like back, first reports its own id to buriedPointStatistics. Saving
 * runs off the main thread: it decodes the file, writes a copy through ImageUtil, deletes the
 * source and asks the media scanner to index the copy before the screen closes with SHARE_CODE.
 * Sharing hands the file itself to ScreenshotShareDialog.
 */
package com.mc.browser.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.common.SimpleUMShareListener;
import com.mc.browser.config.Constants;
import com.mc.browser.fragment.PersonalSignOutFragment;
import com.mc.browser.fragment.ScreenshotShareDialog;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.TitleBar;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 截图分享、保存页面
 */

public class ScreenshotShareActivity extends BaseActivity {
    private String mUrl;
    private String TAG = ScreenshotShareActivity.class.getSimpleName();
    /**
     * Holds the action dialog from the most recent right-button tap; the save, share and cancel
     * callbacks all dismiss this instance.
     */
    private PersonalSignOutFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // mUrl is a local file path, not a web address; it is decoded from disk for display,
        // saving and sharing.
        mUrl = intent.getStringExtra("URL");
        final boolean longView = intent.getBooleanExtra("long_view", false);

        LargeImageView screen = findViewById(R.id.img_screen);
        // Disabled unless the long_view extra is true, whose default is false.
        screen.setEnabled(longView);
        screen.setImage(new FileBitmapDecoderFactory(mUrl));
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mTitleBar.setTitle(getResources().getString(R.string.screenshot_editing));
        mTitleBar.setRightText(getResources().getString(R.string.save_or_share));

        mTitleBar.setRightOnClickListener(new TitleBar.RightOnClickListener() {
            @Override
            public void onRightClick() {

                buriedPointStatistics(201513);
                mFragment = new PersonalSignOutFragment();
                mFragment.setOneText(getResources().getString(R.string.save));
                mFragment.setTwoText(getResources().getString(R.string.share));

                mFragment.setOneClickListener(new PersonalSignOutFragment.OneClickListener() {
                    @Override
                    public void onClick(View view) {

                        buriedPointStatistics(201515);

                        // Decoding, writing and deleting run on the io scheduler, and the results
                        // are delivered on the main thread. The source file is deleted only after
                        // the copy is written, so a failed write raises onError before the
                        // screenshot is removed.
                        Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(ObservableEmitter<File> e) throws Exception {
                                // With an empty path the emitter sends nothing: neither onNext nor
                                // onComplete runs, and the dialog stays open.
                                if (TextUtils.isEmpty(mUrl)) return;
                                Bitmap bitmap = BitmapFactory.decodeFile(mUrl);
                                File file = ImageUtil.downLoadImage(bitmap);
                                File sourceFile = new File(mUrl);
                                if (sourceFile.exists() && sourceFile.isFile()) {
                                    sourceFile.delete();
                                }
                                e.onNext(file);
                                e.onComplete();
                            }
                        })
                                .compose(ScreenshotShareActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SimpleObserver<File>() {
                                    @Override
                                    public void onNext(File file) {
                                        // A null file skips the scan broadcast, but onComplete
                                        // still reports success and closes the screen.
                                        if (file == null) return;
                                        // The media scanner broadcast makes the saved copy show up
                                        // in gallery apps.
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri uri = Uri.fromFile(file);
                                        intent.setData(uri);
                                        sendBroadcast(intent);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "onError: ", e );
                                        ToastUtils.showToast(ScreenshotShareActivity.this, R.string.save_failed);
                                        mFragment.dismiss();
                                    }

                                    @Override
                                    public void onComplete() {
                                        ToastUtils.showToast(ScreenshotShareActivity.this, R.string.saved_successfully);
                                        mFragment.dismiss();
                                        // SHARE_CODE tells the caller that the image was saved
                                        // before this activity finishes.
                                        setResult(Constants.SHARE_CODE);
                                        finish();
                                    }
                                });
                    }
                });


                mFragment.setTwoClickListener(new PersonalSignOutFragment.TwoClickListener() {
                    @Override
                    public void onClick(View v) {

                        buriedPointStatistics(201514);

                        // Sharing uses the original file and does not delete it. The copy-link
                        // option is hidden because there is no link to copy, only an image.
                        if (TextUtils.isEmpty(mUrl)) return;
                        mFragment.dismiss();
                        ScreenshotShareDialog shareDialog = new ScreenshotShareDialog();
                        shareDialog.show(getSupportFragmentManager(), "Share");
                        shareDialog.setCopyLinkVisibility(false);
                        shareDialog.shareImage(ScreenshotShareActivity.this, new File(mUrl), new SimpleUMShareListener());
                    }
                });


                mFragment.setCancelClickListener(new PersonalSignOutFragment.CancelClickListener() {
                    @Override
                    public void onClick(View v) {

                        buriedPointStatistics(201516);

                        mFragment.dismiss();
                    }
                });

                mFragment.show(getSupportFragmentManager(), "avatar");

            }
        });

        mTitleBar.setBackOnClick(new TitleBar.BackOnClickListener() {
            @Override
            public void onLeftClick() {

                buriedPointStatistics(201512);

                finish();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_screen_share;
    }
}
