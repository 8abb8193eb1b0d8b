/*
 * Shows the signed-in user's avatar and name, with links to bookmarks and history, messages,
 * downloads and collections. init obtains the user as a MutableLiveData from UserRepository and
 * observes it with this activity as lifecycle owner. UserManager login and update callbacks push
 * new users into the same LiveData, so one observer redraws the header. The activity registers
 * with UserManager in onCreate and unregisters in onDestroy; it closes on logout and when the
 * profile editor returns RESULT_OK. Clicks pass through CheckDoubleClickListener into
 * onCheckDoubleClick.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mc.browser.R;
import com.mc.browser.bookmarks.BookmarkHistoryActivity;
import com.mc.browser.collection.CollectionActivity;
import com.mc.browser.dao.User;
import com.mc.browser.download.DownloadActivity;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.manager.UserManager;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.view.CheckDoubleClickListener;

/**
 * 个人中心界面
 */

public class PersonCenterActivity extends BaseActivity implements OnCheckDoubleClick, UserManager.UserListener {


    /**
     * Request code for the profile editor; onActivityResult finishes this screen when that editor
     * returns RESULT_OK.
     */
    private final int REQ_PERSON = 100;
    private UserRepository mUserRepository = new UserRepository();
    private View mVInfo;
    private AppCompatImageView mImgAvatar;
    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvSubtitle;
    private AppCompatTextView mTvBookmark;
    private AppCompatTextView mTvMyMessage;
    private AppCompatTextView mTvMyDownload;
    private AppCompatTextView mTvCollection;
    private MutableLiveData<User> mUserMLD;


    /**
     * Passes -1, which the overload treats as no request code, so no result is expected.
     */
    public static void startActivity(Context context) {
        startActivity(context, -1);
    }

    public static void startActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, PersonCenterActivity.class);
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // A result is requested only for a positive code from an Activity; a positive code from
        // any other context falls back to a plain start and the code is dropped.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_person_center;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The initTitleBar override below sets the person center title.
        initTitleBar();
        // Paired with removeListener in onDestroy.
        UserManager.getInstance().addListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(R.string.person_center);
    }

    @Override
    protected void initView() {
        super.initView();
        mVInfo = findViewById(R.id.v_info);
        mVInfo.setOnClickListener(new CheckDoubleClickListener(this));
        mImgAvatar = findViewById(R.id.img_avatar);
        mTvTitle = findViewById(R.id.tv_title);
        mTvSubtitle = findViewById(R.id.tv_subtitle);
        mTvBookmark = findViewById(R.id.tv_bookmark);
        mTvBookmark.setOnClickListener(new CheckDoubleClickListener(this));
        mTvMyMessage = findViewById(R.id.tv_my_message);
        mTvMyMessage.setOnClickListener(new CheckDoubleClickListener(this));
        mTvMyDownload = findViewById(R.id.tv_my_download);
        mTvMyDownload.setOnClickListener(new CheckDoubleClickListener(this));
        mTvCollection = findViewById(R.id.tv_collection);
        mTvCollection.setOnClickListener(new CheckDoubleClickListener(this));

        // Night mode dims the avatar to 0.4 alpha and the four entry rows to 0.5.
        if(JsThemeUtils.isNightMode(this)) {
            mImgAvatar.setAlpha(0.4f);
            mTvBookmark.setAlpha(0.5f);
            mTvMyMessage.setAlpha(0.5f);
            mTvMyDownload.setAlpha(0.5f);
            mTvCollection.setAlpha(0.5f);
        }
    }


    @Override
    public void init() {
        super.init();
        mUserMLD = mUserRepository.getLoginUser();
        // Observing with this activity as owner stops updates once it is destroyed and delivers
        // the latest user whenever it becomes active.
        mUserMLD.observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // A null user leaves the header as it was.
                if (user != null) {
                    // A failed or missing avatar load shows the default avatar drawable; both are
                    // cropped to a circle.
                    Glide.with(PersonCenterActivity.this).asBitmap().load(user.avatarPath)
                            .apply(RequestOptions.circleCropTransform().error(R.drawable.img_dialog_default_avatar)).into(mImgAvatar);

                    String nickName;
                    // The title falls back from nickname to mobile number to the login prompt:
                    // with no nickname and a mobile set it shows the mobile, and with both empty
                    // it shows login_right_now.
                    if (TextUtils.isEmpty(user.nickName)) {
                        nickName = user.mobile;
                    } else {
                        nickName = user.nickName;
                    }

                    mTvTitle.setText(TextUtils.isEmpty(nickName) ? ResUtil.getString(R.string.login_right_now) : nickName);
                }
            }
        });
    }

    @Override
    public void onCheckDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.v_info:
                buriedPointStatistics(201201);
                // Started for a result, so a RESULT_OK from the editor closes this screen too.
                EditPersonalDataActivity.startActivity(PersonCenterActivity.this, REQ_PERSON);
                break;
            case R.id.tv_bookmark:
                //书签和历史记录
                buriedPointStatistics(201290);
                Intent intent = new Intent(this, BookmarkHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_my_message:
                //我的消息
                buriedPointStatistics(201291);
                MessageActivity.startActivity(this);
                break;
            case R.id.tv_my_download:
                //我的下载
                buriedPointStatistics(201293);
                Intent Downloadintent = new Intent(this, DownloadActivity.class);
                startActivity(Downloadintent);
                break;
            case R.id.tv_collection:
                buriedPointStatistics(201292);
                //收藏
                CollectionActivity.startActivity(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQ_PERSON) {
            finish();
        }
    }

    @Override
    public void onUserLogout() {
        finish();
    }

    @Override
    public void onUserLogin(User user) {
        // Depends on init having set mUserMLD; setValue must run on the main thread, and it
        // triggers the observer registered in init.
        mUserMLD.setValue(user);
    }

    @Override
    public void onUserUpdate(User user) {
        mUserMLD.setValue(user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(this);
    }

    @Override
    public void changeDayOrNightTheme(int currentTheme, boolean isNight) {
        // Hides the window content, then recreates the activity so it is rebuilt under the new
        // theme.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setVisibility(View.GONE);
        }
        this.recreate();
    }
}
