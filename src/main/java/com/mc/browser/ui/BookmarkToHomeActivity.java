/*
 * Lets the user pick or type a name and web address for a home-screen navigation icon, browsing
 * the saved bookmark tree folder by folder to fill the fields. init() reads the incoming bean and
 * loads the root level. getBookmarkToHome queries one folder's children on an IO thread and
 * redraws the list on the main thread. Tapping a folder pushes its title and id onto two parallel
 * stacks, and the back arrow pops them; tapping a bookmark copies its title, address and logo into
 * the form. The add button checks the fields and returns the updated bean as the activity result.
 */
package com.mc.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mc.browser.R;
import com.mc.browser.adapter.BookmarkToHomeAdapter;
import com.mc.browser.bean.NavigationIcon;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.BookmarkDao;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.WebAddress;
import com.mc.browser.view.CheckDoubleClickListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class BookmarkToHomeActivity extends BaseActivity implements OnCheckDoubleClick {

    /**
     * Extra key used both for the bean passed in and for the edited bean handed back in the result
     * intent.
     */
    public static final String NAVIGATION_ICON_BEAN = "navigation_icon_bean";

    private AppCompatEditText mBookmarkName;
    private AppCompatEditText mBookmarkWebsite;
    private AppCompatImageView mBookmarkBack;
    private AppCompatTextView mBookmarkFolderName;
    private RecyclerView mHomeRecycler;
    private BookmarkToHomeAdapter mToHomeAdapter;
    private AppCompatTextView mBookmarkNoData;
    /**
     * Logo of the last bookmark whose icon was tapped; stays null if none was tapped.
     */
    private String mIconUrl;
    private NavigationIcon.NavigationIconBean mNavigation;
    /**
     * Folder titles and ids are kept as parallel stacks with one entry per level. The root is id
     * -1 with the default tip title, so a size of 1 means the user is at the top.
     */
    private List<String> mTitles;
    private List<Long> mParentIds;

    /**
     * The bean extra is added only when non-null; without it, init() starts from an empty bean.
     */
    public static Intent getIntent(Context context, NavigationIcon.NavigationIconBean bean) {
        Intent intent = new Intent(context, BookmarkToHomeActivity.class);
        if (bean != null) {
            intent.putExtra(NAVIGATION_ICON_BEAN, bean);
        }
        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bookmark_to_home_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mTitleBar.setTitle(R.string.add_to_home);
        mBookmarkName = findViewById(R.id.et_bookmark_name);
        mBookmarkWebsite = findViewById(R.id.et_bookmark_website);
        mBookmarkBack = findViewById(R.id.img_bookmark_back);
        mBookmarkFolderName = findViewById(R.id.tv_bookmark_folder_name);
        mBookmarkBack.setOnClickListener(new CheckDoubleClickListener(BookmarkToHomeActivity.this));
        findViewById(R.id.btn_add_bookmark).setOnClickListener(new CheckDoubleClickListener(BookmarkToHomeActivity.this));
        mHomeRecycler = findViewById(R.id.home_recycler);
        mBookmarkNoData = findViewById(R.id.bookmark_no_data);
        mHomeRecycler.setLayoutManager(new LinearLayoutManager(BookmarkToHomeActivity.this));
    }

    @Override
    public void init() {
        super.init();
        // A missing extra gives a blank bean, so the fields start empty and the later setters
        // still have an object to write into.
        mNavigation = getIntent().getParcelableExtra(NAVIGATION_ICON_BEAN);
        if (mNavigation == null) {
            mNavigation = new NavigationIcon.NavigationIconBean();
        }
        mBookmarkName.setText(mNavigation.getIconText());
        mBookmarkWebsite.setText(mNavigation.getLinkUrl());
        // Both stacks are seeded with the root entry before the first load, so onNext sees size 1
        // and hides the back arrow.
        mParentIds = new LinkedList<>();
        mParentIds.add(-1L);
        mTitles = new LinkedList<>();
        mTitles.add(getString(R.string.tip_add_bookmark));
        getBookmarkToHome(-1);
    }

    private void getBookmarkToHome(long parentId) {
        // The DAO query runs inside map on the IO scheduler. The subscription is dropped when the
        // activity is destroyed, so onNext does not touch views after that.
        Observable.just(parentId)
                .map(new Function<Long, List<Bookmark>>() {
                    @Override
                    public List<Bookmark> apply(Long parentId) throws Exception {
                        BookmarkDao bookmarkDao = AppDataBase.INSTANCE.getBookmarkDao();
                        return bookmarkDao.getChildrenBookmark(parentId);
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Bookmark>>() {
                    @Override
                    public void onNext(List<Bookmark> bookmarks) {
                        // The back arrow shows only below the root: stacks [-1] hide it and [-1,
                        // 5] show it.
                        if (mParentIds.size() < 2) {
                            mBookmarkBack.setVisibility(View.GONE);
                        } else {
                            mBookmarkBack.setVisibility(View.VISIBLE);
                        }
                        // On an empty folder the list is hidden but its previous adapter stays
                        // attached; a new adapter is built only when there are children.
                        if (bookmarks == null || bookmarks.size() == 0) {
                            mBookmarkNoData.setVisibility(View.VISIBLE);
                            mHomeRecycler.setVisibility(View.GONE);
                        } else {
                            mBookmarkNoData.setVisibility(View.GONE);
                            mHomeRecycler.setVisibility(View.VISIBLE);
                            mToHomeAdapter = new BookmarkToHomeAdapter(bookmarks);
                            mHomeRecycler.setAdapter(mToHomeAdapter);
                            mToHomeAdapter.notifyDataSetChanged();
                            mToHomeAdapter.setOnItemChildClickListener(itemChildClickListener);
                        }
                    }
                });
    }

    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                // Descending into a folder pushes before loading, so the stacks already include
                // the new level when onNext checks their size.
                case R.id.bookmark_folder: {
                    Bookmark bookmark = (Bookmark) adapter.getData().get(position);
                    mTitles.add(bookmark.bookmarkTitle);
                    mParentIds.add(bookmark.itselfId);
                    mBookmarkFolderName.setText(bookmark.bookmarkTitle);
                    getBookmarkToHome(bookmark.itselfId);
                }
                break;
                // Tapping a bookmark's icon only fills the form; nothing is returned until the add
                // button is pressed.
                case R.id.bookmark_favicon: {
                    Bookmark bookmark = (Bookmark) adapter.getData().get(position);
                    mBookmarkName.setText(bookmark.bookmarkTitle);
                    mBookmarkWebsite.setText(bookmark.bookmarkWebsite);
                    mIconUrl = bookmark.logoUrl;
                }
                break;
            }
        }
    };

    @Override
    public void onCheckDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_bookmark: {
                // Emptiness is checked on the raw text, so a name made only of spaces passes here
                // and becomes an empty string after trim.
                if (TextUtils.isEmpty(mBookmarkName.getText()) || TextUtils.isEmpty(mBookmarkWebsite.getText())) {
                    ToastUtils.showToastShort(R.string.name_or_website_error);
                    return;
                }
                String website = mBookmarkWebsite.getText().toString().trim();
                // A null from WebAddress.isUrl is treated as an invalid address.
                if (WebAddress.isUrl(website) == null) {
                    ToastUtils.showToastShort(R.string.bookmark_home_website_error);
                    return;
                }
                String name = mBookmarkName.getText().toString().trim();
                // The picked logo replaces the icon only when the address differs from the one the
                // bean came in with. Keeping the original address keeps its icon, while a newly
                // typed address with no bookmark tapped sets the icon URL to null.
                if (!website.equals(mNavigation.getLinkUrl())) {
                    mNavigation.setIconUrl(mIconUrl);
                }
                mNavigation.setIconText(name);
                mNavigation.setLinkUrl(website);
                // The launching intent is reused to carry the result: the edited bean goes back
                // under the same key, with BOOKMARK_TO_HOME as the result code.
                Intent intent = getIntent();
                intent.putExtra(NAVIGATION_ICON_BEAN, mNavigation);
                setResult(Constants.BOOKMARK_TO_HOME, intent);
                finish();
            }
            break;
            case R.id.img_bookmark_back: {
                // Step back up one folder level
                mTitles.remove(mTitles.size() - 1);
                // Pop one level, then reload the parent now on top; for example, [-1, 5, 9]
                // becomes [-1, 5] and folder 5 reloads. If mTitles ends up empty, the default tip
                // title is shown.
                mParentIds.remove(mParentIds.size() - 1);
                mBookmarkFolderName.setText(mTitles.size() == 0 ? getString(R.string.tip_add_bookmark) : mTitles.get(mTitles.size() - 1));
                getBookmarkToHome(mParentIds.get(mParentIds.size() - 1));
            }
            break;
        }
    }
}
