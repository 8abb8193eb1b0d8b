/*
 * Lists the bookmarks returned by the DAO's getBookmarkFile query, each followed by its
 * descendants from getChildrenFile, in a RecyclerView. newInstance builds the launching Intent
 * with the same keys that onCreate reads back. onCreate walks the hierarchy depth-first on an IO
 * thread into one flat list. It then passes that list and the launch extras to BookmarkTreeAdapter
 * on the main thread. The subscription ends when the activity is destroyed.
 */
package com.mc.browser.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mc.browser.R;
import com.mc.browser.bookmarks.adapter.BookmarkTreeAdapter;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.BookmarkDao;
import com.mc.browser.ui.BaseActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动书签或文件夹时，显示所有已经存在的文件夹
 */
public class BookmarkTreeActivity extends BaseActivity {
    public static final String PARENT_ID = "parent_id";
    public static final String SELECT_ITSELF_IDS = "select_itself_ids";
    public static final String TOAST = "toast";
    public static final String NEW_BOOKMARK = "new_bookmark";

    public static final String IS_SAVE = "isSave";
    /**
     * Shorter form that passes no toast, no excluded ids and isSave false.
     */
    public static Intent newInstance(Context context, long parentId, int new_bookmark) {
        return newInstance(context, parentId, false, null, false, new_bookmark);
    }

    public static Intent newInstance(Context context, long parentId, boolean toast, ArrayList<String> itselfIds, boolean isSave, int new_bookmark) {
        Intent intent = new Intent(context, BookmarkTreeActivity.class);
        // The id list is stored only when it is non-empty, so an empty list and a null list both
        // reach onCreate as a missing extra, and getStringArrayListExtra then returns null.
        if (itselfIds != null && itselfIds.size() > 0) {
            intent.putStringArrayListExtra(SELECT_ITSELF_IDS, itselfIds);
        }
        intent.putExtra(PARENT_ID, parentId);
        intent.putExtra(TOAST, toast);
        intent.putExtra(IS_SAVE, isSave);
        intent.putExtra(NEW_BOOKMARK, new_bookmark);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ArrayList<String> selectIds = getIntent().getStringArrayListExtra(SELECT_ITSELF_IDS);

        final RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // Emits exactly one list and then completes; if getBookmarkFile returns null, the list is
        // empty.
        Observable.create(new ObservableOnSubscribe<List<Bookmark>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bookmark>> e) throws Exception {
                BookmarkDao bookmarkDao = AppDataBase.INSTANCE.getBookmarkDao();
                List<Bookmark> tree = new ArrayList<>();
                List<Long> treeId = new ArrayList<>();
                List<Bookmark> bookmarks = bookmarkDao.getBookmarkFile();
                if (bookmarks != null) {
                    for (Bookmark bookmark : bookmarks) {
                        // treeId records every id already placed, so a bookmark reached earlier as
                        // a child is not added again. Example: for an outer list [A, B] with B a
                        // child of A, addTree(A) adds A and then B. When the loop reaches B, its
                        // id is already in treeId, so the result is [A, B], not [A, B, B].
                        if (!treeId.contains(bookmark.itselfId)) {
                            addTree(bookmarkDao, treeId, tree, bookmark);
                        }
                    }
                }
                e.onNext(tree);
                e.onComplete();
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Bookmark>>() {
                    @Override
                    public void onNext(List<Bookmark> bookmarks) {
                        Intent intent = getIntent();
                        boolean toast = intent.getBooleanExtra(TOAST, false);
                        // Missing extras fall back to -1 for the parent id and to 0 for
                        // new_bookmark.
                        long parentId = intent.getLongExtra(PARENT_ID, -1);
                        boolean isSave = intent.getBooleanExtra(IS_SAVE, false);
                        int new_bookmark = intent.getIntExtra(NEW_BOOKMARK, 0);
                        recycler.setAdapter(new BookmarkTreeAdapter(BookmarkTreeActivity.this, bookmarks, toast, parentId, selectIds, isSave, new_bookmark));
                    }
                });
    }


    /**
     * 递归的方式收集文件夹及其所有子文件夹的id
     */
    private void addHideTree(BookmarkDao bookmarkDao, List<Long> treeId, long parentId) {
        treeId.add(parentId);
        List<Bookmark> bookmarks = bookmarkDao.getChildrenFile(parentId);
        if (bookmarks != null && bookmarks.size() > 0) {
            for (Bookmark book : bookmarks) {
                addHideTree(bookmarkDao, treeId, book.itselfId);
            }
        }
    }

    /**
     * 递归的方式进行文件夹的遍历
     */
    private void addTree(BookmarkDao bookmarkDao, List<Long> treeId, List<Bookmark> tree, Bookmark b) {
        // The parent is added before its children, so each entry is followed directly by its whole
        // subtree, in the order getChildrenFile returns. This recursion does not check treeId;
        // duplicates are skipped only by the outer loop in onCreate.
        tree.add(b);
        treeId.add(b.itselfId);
        List<Bookmark> bookmarks = bookmarkDao.getChildrenFile(b.itselfId);
        if (bookmarks != null && bookmarks.size() > 0) {
            for (Bookmark book : bookmarks) {
                addTree(bookmarkDao, treeId, tree, book);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mTitleBar.setTitle(R.string.position);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bookmark_tree;
    }
}
