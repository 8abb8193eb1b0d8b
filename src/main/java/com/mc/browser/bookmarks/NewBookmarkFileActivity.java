/*
 * Screen for creating a bookmark folder under a chosen parent. The title field and the save button
 * are linked so that saving is only possible with a non-blank title, and the position row opens
 * BookmarkTreeActivity to change the parent, whose reply updates mParentId and the shown folder
 * name. On save, an io-thread job rejects a title that already exists under the parent, inserts
 * the new folder, and passes it on only when a user id above 0 is present. The main-thread
 * observer then starts a server sync for that folder in the background, shows a toast, sets the
 * result and finishes. The sync marks the row with state 1 once the server reports success.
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
import android.text.TextWatcher;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.SyncBookmarkData;
import com.mc.browser.bus.RetryWithDelay;
import com.mc.browser.common.SimpleObserver;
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
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

public class NewBookmarkFileActivity extends BaseActivity implements View.OnClickListener{
    private AppCompatEditText mEtTitle;
    private AppCompatTextView mTvFileName;

    /**
     * Extra key for the displayed parent folder name, used both by newInstance and by the reply
     * from BookmarkTreeActivity.
     */
    public static final String FILE_NAME = "file_name";
    /**
     * Builds the launch intent carrying the parent folder's name and id; the id is read back under
     * "parent_id".
     */
    public static Intent newInstance(Context context,String title,long parentId){
        Intent intent =  new Intent(context,NewBookmarkFileActivity.class);
        intent.putExtra(FILE_NAME,title);
        intent.putExtra("parent_id",parentId);
        return intent;
    }

    /**
     * Id of the parent folder; -1 means no parent, which skips the parent lookup when saving.
     */
    private long mParentId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTvFileName must already be bound when this runs, because setText is called on it right
        // after the extras are read.
        Intent intent = getIntent();
        String fileName = intent.getStringExtra(FILE_NAME);
        mParentId = intent.getLongExtra("parent_id",-1);
        mTvFileName.setText(fileName);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mEtTitle = findViewById(R.id.ed_title);
        mTvFileName = findViewById(R.id.fileName);
        final AppCompatImageView imgDelTitle = findViewById(R.id.img_delete_title);
        findViewById(R.id.position).setOnClickListener(this);
        imgDelTitle.setOnClickListener(this);
        /**
         * init the title bar
         */
        mTitleBar.setTitle(getString(R.string.new_folder));
        mTitleBar.setLeft(getString(R.string.cancel));
        mTitleBar.setRightText(getString(R.string.save));
        // Sets the save button's starting state from the current text, before any typing has
        // happened.
        if(TextUtils.isEmpty(mEtTitle.getText().toString())){
            mTitleBar.getRightText().setClickable(false);
            mTitleBar.setRightTextColor(getResources().getColor(R.color.color_9));
        }else{
            mTitleBar.getRightText().setClickable(true);
            mTitleBar.setRightTextColor(getResources().getColor(R.color.title_bar_text_color));
        }




        // Keeps the clear icon and the save button in step with the title text on every edit.
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon uses the raw length while the save button uses the trimmed
                // length, so a title of three spaces shows the icon but leaves save disabled.
                imgDelTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if(s.toString().trim().length() == 0){
                    mTitleBar.getRightText().setClickable(false);
                    mTitleBar.setRightTextColor(getResources().getColor(R.color.color_9));
                }else{
                    mTitleBar.getRightText().setClickable(true);
                    mTitleBar.setRightTextColor(getResources().getColor(R.color.title_bar_text_color));
                }

            }
        });
        // Saving runs the database work on an io thread and reacts to the result on the main
        // thread; the subscription is disposed when the activity is destroyed.
        mTitleBar.setRightOnClickListener(new TitleBar.RightOnClickListener() {
            @Override
            public void onRightClick() {
                Observable.create(new ObservableOnSubscribe<Bookmark>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bookmark> e) throws Exception {
                        BookmarkDao bookmarkDao = AppDataBase.INSTANCE.getBookmarkDao();
                        UserDao userDao = AppDataBase.INSTANCE.getUserDao();
                        // Defaults used when there is no parent or the parent row cannot be found:
                        // level 2 and an empty parent name.
                        int level = 2;
                        String pName = "";
                        // With a real parent, the new folder takes the parent's own level and
                        // title.
                        if(mParentId > -1){
                            Bookmark parent = bookmarkDao
                                    .queryByItselfId(mParentId);
                            if(parent != null){
                                level = parent.getLevel();
                                pName = parent.bookmarkTitle;
                            }
                        }

                        // The trimmed title is both checked for duplicates and stored, so leading
                        // and trailing spaces never reach the database.
                        final String title = mEtTitle.getText().toString().trim();
                        // A duplicate under the same parent ends the stream with a
                        // DataExistException and nothing is inserted, so onComplete never runs and
                        // the screen stays open.
                        boolean exist = dataExist(e,bookmarkDao,title);
                        if(exist) return;
                        Bookmark bookmark = new Bookmark();
                        bookmark.type = true;
                        List<User> userList = userDao.Query();
                        // The first stored user supplies the owner id; with no users the folder is
                        // saved with a null userId.
                        bookmark.userId = userList.size() > 0 ? userList.get(0).userId : null;
                        bookmark.bookmarkTitle = title;
                        // The current time in milliseconds serves as the folder's own id.
                        bookmark.itselfId = System.currentTimeMillis();
                        bookmark.state= 0;
                        bookmark.deleteOrNot = false;
                        bookmark.parentId = mParentId;
                        bookmark.pName = pName;
                        bookmark.level = level;
                        // The creation and update times share one timestamp so a new folder starts
                        // with both equal.
                        final long createTime = new Date().getTime();
                        bookmark.createTime =  createTime;
                        bookmark.updateTime = createTime;
                        bookmarkDao.insertBookmark(bookmark);
                        // only logged-in users' folders are passed on for server sync
                        if(bookmark.userId != null && bookmark.userId > 0)
                            e.onNext(bookmark);
                        // onComplete is sent whether or not the folder was passed on, so the toast
                        // and finish happen for logged-out users as well.
                        e.onComplete();
                    }


                }).compose(NewBookmarkFileActivity.this.<Bookmark>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new SimpleObserver<Bookmark>(){


                            @Override
                            public void onNext(final Bookmark bookmark) {
                                // The sync request is retried through RetryWithDelay(3, 3000) and
                                // handled on io threads, so the activity may finish before it
                                // returns.
                                SyncBookmarkData syncBookmarkData = new SyncBookmarkData(bookmark);
                                HttpUtil.getSyncDataAPI().syncInsertBookmark(syncBookmarkData)
                                        .retryWhen(new RetryWithDelay(3,3000))
                                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                                        .subscribe(new SimpleObserver<BaseSyncData>(){
                                            @Override
                                            public void onNext(BaseSyncData syncBookmarkData) {
                                                // Only a successful server reply changes state from
                                                // 0 to 1 and writes the row back; a failed reply
                                                // leaves the folder at state 0.
                                                if(syncBookmarkData.isSuccess()){
                                                    bookmark.state = 1;
                                                    AppDataBase.INSTANCE.getBookmarkDao()
                                                            .updateBookmark(bookmark);
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onComplete() {
                                // Saving is reported and the EDIT_BOOKMARK_FILE result is set
                                // before closing, without waiting for the server sync.
                                ToastUtils.showToastShort(R.string.saved_successfully);
                                setResult(Constants.EDIT_BOOKMARK_FILE);
                                NewBookmarkFileActivity.this.finish();
                            }
                        }
                );
            }
        });
    }

    /**
     * Asks the DAO whether the title already exists under mParentId; if it does, the error goes to
     * the emitter and true tells the caller to stop.
     */
    private boolean dataExist(ObservableEmitter<Bookmark> e, BookmarkDao bookmarkDao, final String title) {
        boolean exist = bookmarkDao.queryByLevelTitle(title,mParentId);
        if(exist){
            e.onError(new DataExistException(title + getString(R.string.data_exist)));
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.new_bookmark_file_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.position:
                // Opens the folder picker at the current parent; its reply is handled in
                // onActivityResult.
                Intent intent = BookmarkTreeActivity.newInstance(this,mParentId,
                        1);
                startActivityForResult(intent,Constants.BOOKMARK_TREE);
                break;
            case R.id.img_delete_title:
                // Clearing the text fires afterTextChanged, which hides the clear icon and
                // disables save.
                mEtTitle.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's answer is accepted only when its resultCode equals BOOKMARK_TREE and it
        // carries data; any other reply leaves the parent unchanged.
        if(resultCode == Constants.BOOKMARK_TREE && data != null){
            String fileName = data.getStringExtra(FILE_NAME);
            // A reply without "parent_id" resets the parent to -1, meaning no parent.
            mParentId = data.getLongExtra("parent_id",-1);
            if(mTvFileName != null && fileName != null){
                mTvFileName.setText(fileName);
            }
        }

    }
}
