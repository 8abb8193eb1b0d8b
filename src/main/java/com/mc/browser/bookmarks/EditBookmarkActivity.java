/*
 * Lets the user edit a bookmark's or folder's title, address and parent folder, save the change to
 * the local database and, when a user row with a positive id exists, send it to the server. The
 * launch intent carries the parent and item ids and the two texts; without a non-empty website
 * only the title field is shown. At creation the parent's name is loaded on an IO thread. Picking
 * a new parent returns its id and name plus lists of bookmarks to update and delete, which a later
 * save uses. Saving checks for duplicates and writes on an IO thread, then shows a toast and
 * finishes on the main thread, while the server sync keeps running after that.
 */
package com.mc.browser.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.SyncBookmarkData;
import com.mc.browser.bus.RetryWithDelay;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.BookmarkDao;
import com.mc.browser.dao.User;
import com.mc.browser.dao.UserDao;
import com.mc.browser.exception.DataExistException;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Edit bookmark and file
 */
public class EditBookmarkActivity extends BaseActivity implements View.OnClickListener {
    private AppCompatEditText mEditTextWebsite;
    private AppCompatEditText mEditTextTitle;
    private AppCompatTextView mTvFileName;
    private AppCompatImageView mTvDeleteTitle, mTvDeleteWebsite;
    /**
     * Id of the folder the item sits in, or -1 when the launch extra is missing; the picker result
     * can replace it before save.
     */
    private long mParentId = -1;
    private long mItselfId = -1;
    /**
     * Filled from the picker result and written to the database on save; it starts empty, so
     * without a pick that write does nothing.
     */
    private ArrayList<Bookmark> mUpdatedBK = new ArrayList<>();
    /**
     * Rows the picker result asks to remove; they are deleted only after a successful server sync.
     */
    private ArrayList<Bookmark> mDelBK = new ArrayList<>();
    public static final String EDIT_BOOKMARK_ITSELF_ID = "edit_bookmark_itself_id";
    public static final String EDIT_BOOKMARK_TITLE = "edit_bookmark_title";
    public static final String EDIT_BOOKMARK_WEBSITE = "edit_bookmark_website";
    public static final String EDIT_BOOKMARK_PARENT_ID = "edit_bookmark_parentId";
    /**
     * This key and the two after it are read from the picker result in onActivityResult, not from
     * the launch intent.
     */
    public static final String EDIT_LIST_BOOKMARK_DELETE = "edit_list_bookmark_delete";
    public static final String EDIT_LIST_BOOKMARK_UPDATE = "edit_list_bookmark_update";
    public static final String FILE_NAME = "file_name";
    /**
     * Null until the picker returns a name; save then prefers it over the label text for pName.
     */
    private String mFileName;

    /**
     * Initialize It and get the bookmark data from previous page
     *
     * @param context The context of application
     * @param parentId Parent id
     * @param itselfId Itself id
     * @param title Bookmark title
     * @param website Bookmark website
     * @return Intent Intent
     */
    public static Intent newInstance(Context context, long parentId, long itselfId, String title, String website) {
        // Passing a null website makes the screen title read as a folder edit, while an empty
        // string keeps the bookmark title but still hides the address field.
        Intent intent = new Intent(context, EditBookmarkActivity.class);
        intent.putExtra(EDIT_BOOKMARK_PARENT_ID, parentId);
        intent.putExtra(EDIT_BOOKMARK_ITSELF_ID, itselfId);
        intent.putExtra(EDIT_BOOKMARK_TITLE, title);
        intent.putExtra(EDIT_BOOKMARK_WEBSITE, website);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentId = getIntent().getLongExtra(EDIT_BOOKMARK_PARENT_ID, -1);
        mItselfId = getIntent().getLongExtra(EDIT_BOOKMARK_ITSELF_ID, -1);
        Observable.create(new ObservableOnSubscribe<Bookmark>() {
            @Override
            public void subscribe(ObservableEmitter<Bookmark> e) throws Exception {
                BookmarkDao dao = AppDataBase.INSTANCE.getBookmarkDao();
                // The lookup uses the parent id as an item id, so the label shows the parent
                // folder's own title.
                Bookmark bookmark = dao.queryByItselfId(mParentId);
                if (bookmark == null) {
                    // When the parent has no row, an unsaved placeholder named as the top bookmark
                    // folder at level 1 is shown instead; it is never written.
                    bookmark = new Bookmark();
                    bookmark.bookmarkTitle = getString(R.string.title_bookmark);
                    bookmark.level = 1;
                    bookmark.id = mParentId;
                }
                e.onNext(bookmark);
                e.onComplete();

            }
        }).compose(this.<Bookmark>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Bookmark>() {
                    @Override
                    public void onNext(Bookmark bookmark) {
                        mTvFileName.setText(bookmark.bookmarkTitle);
                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        Intent intent = getIntent();
        String website = intent.getStringExtra(EDIT_BOOKMARK_WEBSITE);
        // A null or empty address leaves the website field unbound, so later code must null-check
        // mEditTextWebsite.
        if (website != null && !website.equals("")) {
            mEditTextWebsite = findViewById(R.id.ed_website);
            mEditTextWebsite.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_website_line).setVisibility(View.VISIBLE);
            mEditTextWebsite.setText(website);
            websiteListener();
        }
        mEditTextTitle = findViewById(R.id.ed_title);
        mTvFileName = findViewById(R.id.fileName);
        mEditTextTitle.setText(intent.getStringExtra(EDIT_BOOKMARK_TITLE));
        mTvDeleteTitle = findViewById(R.id.img_delete_title);
        mTvDeleteWebsite = findViewById(R.id.img_delete_website);
        mTvDeleteTitle.setOnClickListener(this);
        mTvDeleteWebsite.setOnClickListener(this);
        findViewById(R.id.position).setOnClickListener(this);
        titleListener();

        // Only null counts as a folder here, unlike the empty check above.
        if (website != null)
            mTitleBar.setTitle(getString(R.string.edit_bookmark));
        else
            mTitleBar.setTitle(getString(R.string.edit_bookmark_file));

        mTitleBar.setLeft(getString(R.string.cancel));
        mTitleBar.setBackViewLeftMargin(R.dimen.text_dp_16);
        mTitleBar.setRightText(getString(R.string.save));
        mTitleBar.setRightOnClickListener(new TitleBar.RightOnClickListener() {
            @Override
            public void onRightClick() {
                updateBookmarkInfo();
            }
        });
    }

    // Listen to title text and focus changes
    private void titleListener() {
        // Keeps the clear icon hidden while the title is empty and updates the Save button's state
        // on each edit.
        mEditTextTitle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (mTvDeleteTitle != null && mEditTextTitle != null)
                    mTvDeleteTitle.setVisibility(TextUtils.isEmpty(mEditTextTitle.getText().toString())?View.GONE:View.VISIBLE);
                textWatcher(editable);
            }
        });
        mEditTextTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus matters: the other field is unfocused and the clear icon
                // moves to this field.
                if (b) {
                    if (mEditTextWebsite != null)
                        mEditTextWebsite.clearFocus();
                    mTvDeleteTitle.setVisibility(View.VISIBLE);
                    mTvDeleteWebsite.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both fields share this check, so the field edited last decides: whitespace-only text, such
     * as "  ", makes Save unclickable and grey, even if the other field still has text.
     */
    private void textWatcher(Editable editable) {
        if (editable.toString().trim().length() == 0) {
            mTitleBar.getRightText().setClickable(false);
            mTitleBar.setRightTextColor(getResources().getColor(R.color.cancel_color));
        } else {
            mTitleBar.getRightText().setClickable(true);
            mTitleBar.setRightTextColor(getResources().getColor(R.color.title_bar_text_color));
        }
    }

    private void websiteListener() {
        mEditTextWebsite.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (mTvDeleteWebsite != null && mEditTextWebsite != null)
                    mTvDeleteWebsite.setVisibility(TextUtils.isEmpty( mEditTextWebsite.getText().toString() ) ?View.GONE:View.VISIBLE);
                textWatcher(editable);
            }
        });
        mEditTextWebsite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // The title field always exists, so unlike the title listener this needs no
                    // null check.
                    mEditTextTitle.clearFocus();
                    mTvDeleteWebsite.setVisibility(View.VISIBLE);
                    mTvDeleteTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    // Update bookmark information
    private void updateBookmarkInfo() {
        Observable.create(new ObservableOnSubscribe<Bookmark>() {
            @Override
            public void subscribe(ObservableEmitter<Bookmark> e) throws Exception {
                BookmarkDao dao = AppDataBase.INSTANCE.getBookmarkDao();
                UserDao userDao = AppDataBase.INSTANCE.getUserDao();
                // Values are trimmed before use, so "  News " is stored and compared as "News".
                String title = mEditTextTitle.getText().toString().trim();
                String website = (mEditTextWebsite == null ? "" : mEditTextWebsite.getText().toString().trim());
                long updateTime = new Date().getTime();
                // With no row for this id nothing is written, yet onComplete still shows the saved
                // toast and finishes.
                Bookmark bookmark = dao.queryByItselfId(mItselfId);
                // The first check compares against the picker's list; on a clash it has already
                // signalled the error, so nothing is written.
                if (bookmark != null && fileAlreadyExists(e, bookmark)) return;
                // The second check covers a folder rename that collides with a sibling; when it
                // fails, onError has already ended the stream, so the later onComplete is ignored
                // by the emitter.
                if (bookmark != null && !fileAlreadyExists(e, dao, title, website, bookmark.bookmarkTitle)) {
                    // The DAO writes here happen before the level and fields are set below.
                    // mUpdatedBK is written again before updateBookmark.
                    updateOrDel(dao, website, title, bookmark.itselfId);
                    int level = getBookmarkLevel(dao);
                    List<User> users = userDao.Query();

                    // The first stored user owns the bookmark; with no users userId is null and
                    // onNext skips the server sync.
                    bookmark.userId = (users.size() > 0 ? Long.valueOf(users.get(0).userId) : null);
                    // State 0 is set on every local save; a successful sync later sets it to 1.
                    bookmark.state = 0;
                    bookmark.deleteOrNot = false;
                    bookmark.level = level;
                    bookmark.bookmarkTitle = title;
                    bookmark.parentId = mParentId;
                    // A picked folder name wins; otherwise the label text loaded in onCreate is
                    // stored.
                    bookmark.pName = TextUtils.isEmpty(mFileName) ? mTvFileName.getText().toString() : mFileName;
                    bookmark.updateTime = updateTime;
                    bookmark.bookmarkWebsite = website;
                    // The picker's copy of this item holds its old title and address, so the
                    // edited row is written after it.
                    dao.update(mUpdatedBK);
                    dao.updateBookmark(bookmark);
                    e.onNext(bookmark);
                }
                e.onComplete();
            }
        }).filter(new Predicate<Bookmark>() {
            @Override
            public boolean test(Bookmark bookmark) throws Exception {
                return bookmark != null;
            }
        }).compose(this.<Bookmark>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Bookmark>() {
                    @Override
                    public void onNext(Bookmark bookmark) {
                        // Only a positive user id leads to a server push; the local save already
                        // happened either way.
                        if (bookmark.userId != null && bookmark.userId > 0) {
                            syncBookmark(bookmark);
                        }
                    }

                    @Override
                    public void onComplete() {
                        ToastUtils.showToastShort(R.string.saved_successfully);
                        // Finishing happens on completion, not on onNext, so it also runs when no
                        // row was emitted.
                        setResult(Constants.EDIT_BOOKMARK_FILE);
                        finish();
                    }
                });
    }

    // Update data or delete data
    private void updateOrDel(BookmarkDao dao, String website, String title, long itselfId) {
        // Folders have no address, so only the picker's update list is written for them.
        if (TextUtils.isEmpty(website)){
            dao.update(mUpdatedBK);
        } else {
            // For a bookmark, an existing row under the chosen parent with the same title and
            // address that is a different item is removed, so the edited bookmark does not sit
            // beside its duplicate.
            Bookmark oldBookmark = dao.queryByLevelWebsite(title, website, mParentId);
            if (oldBookmark != null && itselfId != oldBookmark.itselfId) {
                dao.deleteBookmark(oldBookmark);
            }
        }
    }

    // Sync the bookmark to the server
    private void syncBookmark(Bookmark bookmark) {
        // alreadyAdd is sent as 1 or 0 and the ids as strings.
        SyncBookmarkData data = new SyncBookmarkData(bookmark.itselfId,
                bookmark.bookmarkTitle,
                bookmark.bookmarkWebsite,
                String.valueOf(bookmark.userId),
                String.valueOf(bookmark.parentId),
                (bookmark.alreadyAdd?1:0),
                bookmark.pName,
                bookmark.level);
        // This chain is not bound to the activity lifecycle, so it keeps running after finish();
        // observing on an IO thread keeps the DAO writes in onNext off the main thread.
        HttpUtil.getSyncDataAPI().syncUpdateBookmark(data)
                .retryWhen(new RetryWithDelay(3, 3000))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SimpleObserver<BaseSyncData>() {
                    @Override
                    public void onNext(BaseSyncData baseSyncData) {
                        if (baseSyncData.isSuccess()) {
                            // On success the row is saved with state 1, then the picker's delete
                            // list is removed locally.
                            bookmark.state = 1;
                            AppDataBase.INSTANCE.getBookmarkDao().updateBookmark(bookmark);
                            AppDataBase.INSTANCE.getBookmarkDao().delete(mDelBK);
                        }
                    }
                });
    }

    /**
     * Clash rule: a folder in the update list, for example "Work" under parent 7, with the same
     * title as the edited folder "Work" under parent 5, raises the file-exists error; both rows
     * must be folders (type true) with different parents.
     */
    private boolean fileAlreadyExists(ObservableEmitter<Bookmark> e, Bookmark bookmark) {
        for (Bookmark book: mUpdatedBK) {
            if (bookmark.parentId != book.parentId && bookmark.type && book.type &&
                    book.bookmarkTitle.equals(bookmark.bookmarkTitle)) {
                e.onError(new DataExistException(getString(R.string.file_already_exists)));
                return true;
            }
        }
        return false;
    }

    // Get the level
    private int getBookmarkLevel(BookmarkDao dao) {
        // Default level 2 is kept when the parent id is below -1 or has no row, so the level 1
        // placeholder from onCreate is never used here.
        int level = 2;
        if (mParentId>=-1) {
            Bookmark parent = dao.queryByItselfId(mParentId);
            if (parent != null)
                level = parent.getLevel();
        }
        return level;
    }

    private boolean fileAlreadyExists(ObservableEmitter<Bookmark> e, BookmarkDao dao, String title,
                                          String website, String bookmarkTitle) {
        boolean fileAlreadyExists = false;
        // Only folders are checked: renaming "A" to "B" fails when the DAO reports a "B" under the
        // same parent, while keeping "A" skips the lookup.
        if (TextUtils.isEmpty(website)) {
            fileAlreadyExists = !title.equals(bookmarkTitle) && dao.queryByLevelTitle(title, mParentId);
        }
        if (fileAlreadyExists) {
            // The message is the title followed by the data-exist text.
            e.onError(new DataExistException(title + getString(R.string.data_exist)));
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.edit_bookmark_layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_delete_title:
                mEditTextTitle.setText("");
                break;
            case R.id.img_delete_website:
                mEditTextWebsite.setText("");
                break;
            case R.id.position:
                // The picker gets this item's id in a one-element string list along with the
                // current parent.
                ArrayList<String> idList = new ArrayList<>();
                idList.add(String.valueOf(mItselfId));
                Intent intent = BookmarkTreeActivity.newInstance(this,mParentId,false, idList,false, 2);
                startActivityForResult(intent, Constants.BOOKMARK_TREE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The match is on the result code, not the request code, and a missing parent_id keeps the
        // current parent.
        if (resultCode == Constants.BOOKMARK_TREE && data != null) {
            mFileName = data.getStringExtra(FILE_NAME);
            mParentId = data.getLongExtra("parent_id", mParentId);
            if (mTvFileName != null && mFileName != null)
                mTvFileName.setText(mFileName);
            // Both lists are replaced as a whole with what the picker returned.
            mDelBK = data.getParcelableArrayListExtra(EDIT_LIST_BOOKMARK_DELETE);
            mUpdatedBK = data.getParcelableArrayListExtra(EDIT_LIST_BOOKMARK_UPDATE);
        }
    }
}
