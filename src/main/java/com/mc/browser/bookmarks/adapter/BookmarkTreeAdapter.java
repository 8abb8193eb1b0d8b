/*
 * Shows bookmark folders as an indented list, led by an added root row, and lets the user pick one
 * as the target for moving the items whose ids were passed in. A click on a row runs a
 * check-and-move job on the io scheduler. The job rejects moving an item onto itself, a folder
 * onto a folder with the same title, or a folder into its own subtree. It marks bookmarks in the
 * target that share a title and website with a moved bookmark as duplicates, then reparents each
 * moved item and relevels its descendants. When saving is on, the changes are written to the
 * database; if the root row carries a user id, they are also passed to the main thread, which
 * sends moves and deletions to the sync API and updates or removes local rows once the server
 * reports success. On completion the chosen folder and the changed lists go back to the calling
 * activity, which is then finished.
 */
package com.mc.browser.bookmarks.adapter;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mc.browser.R;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.SyncBookmarkData;
import com.mc.browser.bookmarks.BookmarkTreeActivity;
import com.mc.browser.bus.RetryWithDelay;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.BookmarkDao;
import com.mc.browser.exception.DataExistException;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookmarkTreeAdapter extends RecyclerView.Adapter<BookmarkTreeAdapter.ViewHolde> {

    /**
     * The activity that hosts the tree; it supplies resources, its intent carries the result, and
     * it is finished once a target is chosen.
     */
    private BookmarkTreeActivity mContext;
    private List<Bookmark> mBookmarks;
    /**
     * itselfId values, as strings, of the items being moved; each is parsed with Long.valueOf, so
     * each must be numeric. A null or empty list means no move, only a folder pick.
     */
    private List<String> mSelectIds;
    /**
     * Folder depth limit, checked both against the deepest moved folder and against the chosen
     * folder when nothing is being moved.
     */
    public static final int LEVEL = 6;
    /**
     * itselfId of the folder that currently holds the items; the row whose itselfId matches it
     * shows the select mark.
     */
    private long mParentId;
    private boolean mToast;
    /**
     * When false, the job only validates and builds the update and delete lists: nothing is
     * written and nothing is synced, but the lists still reach the result intent.
     */
    private boolean isSave;
    /**
     * Mode flag: 1 picks the new-bookmark error text instead of the move error text, and 2 skips
     * the same-name folder check.
     */
    private int mNewBookmark;

    public BookmarkTreeAdapter(final BookmarkTreeActivity context, List<Bookmark> bookmarks, boolean toast, long parentId,
                               ArrayList<String> selectIds, boolean isSave, int newBookmark) {
        this.mContext = context;
        this.mSelectIds = selectIds;
        this.mBookmarks = new ArrayList<>();
        this.mParentId = parentId;
        this.mToast = toast;
        this.isSave = isSave;
        this.mNewBookmark = newBookmark;
        // The added root row always sits at position 0 with itselfId -1, so picking it moves items
        // under parent -1. Its userId is copied from the first real bookmark and is null for an
        // empty list; the click handler uses it to choose between soft and hard deletion and to
        // decide whether to sync.
        Bookmark bookmark = new Bookmark();
        bookmark.bookmarkTitle = context.getString(R.string.title_bookmark);
        bookmark.id = -1;
        bookmark.itselfId = -1;
        bookmark.level = 1;
        bookmark.state = 1;
        bookmark.userId = (bookmarks.size() > 0 ? bookmarks.get(0).userId : null);
        mBookmarks.add(bookmark);
        mBookmarks.addAll(bookmarks);
    }

    @Override
    public ViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_tree_item, parent, false);
        ViewHolde holde = new ViewHolde(view);
        return holde;
    }

    @Override
    public void onBindViewHolder(ViewHolde holde, int position) {
        final Bookmark bookmark = mBookmarks.get(position);
        holde.fileName.setText(bookmark.bookmarkTitle);
        if (JsThemeUtils.isNightMode(holde.fileName.getContext())) {
            holde.fileName.setAlpha(0.45f);
        }
        int dimen = (int) mContext.getResources().getDimension(R.dimen.text_dp_12);
        // Indents by depth: a level-3 row gets three times the dimension as left padding.
        holde.fileName.setPadding(bookmark.level * dimen, 0, 0, 0);
        if (bookmark.itselfId == mParentId) {  // 当前所在的文件夹
            holde.select.setVisibility(View.VISIBLE);
        } else {
            holde.select.setVisibility(View.GONE);
        }
        holde.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Filled on the io thread and read in onComplete on the main thread; both are also
                // put into the result intent.
                final ArrayList<Bookmark> updatedBK = new ArrayList<>();
                final ArrayList<Bookmark> delBK = new ArrayList<>();
                Observable.create(new ObservableOnSubscribe<UpdateAndDelBookmark>() {
                    @Override
                    public void subscribe(ObservableEmitter<UpdateAndDelBookmark> e) throws Exception {
                        // With no selected ids, the job completes at once, and onComplete only
                        // returns the chosen folder or shows the depth error.
                        if (mSelectIds != null && mSelectIds.size() > 0) {
                            BookmarkDao dao = AppDataBase.INSTANCE.getBookmarkDao();
                            for (String s : mSelectIds) { //检验目标文件夹中是否存在与将移动文件同名的文件或者文件夹
                                // Choosing one of the items being moved as its own target stops
                                // the whole job through onError. Because writes happen only after
                                // the loop, nothing is saved.
                                if (Long.valueOf(s) == bookmark.itselfId) {
                                    e.onError(new DataExistException(mContext.getString(R.string.file_already_exists_error)));
                                    return;
                                }
                                List<Bookmark> childrenBookmark = dao.getChildrenBookmark(bookmark.itselfId);
                                Bookmark moveBookMark = dao.queryByItselfId(Long.valueOf(s));
                                if (childrenBookmark != null && childrenBookmark.size() > 0) {
                                    for (Bookmark book : childrenBookmark) {
                                        // 存在同名文件夹
                                        if (mNewBookmark != 2) {
                                            // Two folders with the same title cannot share a
                                            // parent, so the move is refused.
                                            if (book.type && moveBookMark.type && book.bookmarkTitle.equals(moveBookMark.bookmarkTitle)) {
                                                e.onError(new DataExistException(mContext.getString(R.string.file_already_exists)));
                                                return;
                                            }
                                        }
                                        // 存在同名书签，去重
                                        if (!moveBookMark.type &&
                                                book.id != moveBookMark.id &&
                                                book.bookmarkTitle.equals(moveBookMark.bookmarkTitle) &&
                                                book.bookmarkWebsite.equals(moveBookMark.bookmarkWebsite)) {
                                            book.deleteOrNot = true;
                                            delBK.add(book);
                                        }
                                    }
                                }
                                //如果要移动的是文件夹，防止将其移动到自身的子文件夹中
                                if (moveBookMark.type && moveBookMark.level < bookmark.getLevel()) {
                                    List<Long> itselfIds = new ArrayList<>();
                                    addTree(dao, itselfIds, moveBookMark);
                                    if (itselfIds.contains(bookmark.itselfId)) {
                                        e.onError(new DataExistException(mContext.getString(R.string.file_has_failed_to_move)));
                                        return;
                                    }
                                }
                                //更新被移动项的父节点、级别和同步状态，并递归更新其子项
                                long time = new Date().getTime();
                                moveBookMark.parentId = bookmark.itselfId;
                                moveBookMark.pName = bookmark.bookmarkTitle;
                                moveBookMark.level = bookmark.getLevel();
                                // state 0 marks the row as not yet synced; it is set back to 1
                                // after the server accepts the move.
                                moveBookMark.state = 0;
                                moveBookMark.updateTime = time;
                                moveBookMark.isUpdated = true;
                                updatedBK.add(moveBookMark);
                                // Relevels every descendant depth-first, appending each to
                                // updatedBK, and returns the deepest folder level, starting from
                                // the moved item's level.
                                int level = updateChildren(dao, moveBookMark, time, updatedBK, moveBookMark.level);
                                if (moveBookMark.type) {
                                    // For example, if a subfolder would end at level 7, that
                                    // exceeds LEVEL 6. The job then returns without writing,
                                    // emitting or completing, so the screen stays open.
                                    if (level > LEVEL) {
                                        ToastUtils.showToastShort(mNewBookmark == 1 ? R.string.new_bookmark_file_error : R.string.move_bookmark_file_error);
                                        return;
                                    }
                                }
                            }
                            if (isSave) {
                                // The moved items and their relevelled descendants are written
                                // together.
                                dao.update(updatedBK);  // 更新要移动的文件或者文件夹，以及去除重复的书签
                                // With a user id, duplicates are kept and only saved with
                                // deleteOrNot set, so the deletion can be synced first. Without
                                // one, they are deleted locally at once.
                                if (bookmark.userId != null) {
                                    dao.update(delBK);
                                } else {
                                    dao.delete(delBK);
                                }
                                // Only rows that carry a user id are synced; otherwise the
                                // observer sees only onComplete.
                                if (bookmark.userId != null) {
                                    UpdateAndDelBookmark updateAndDelBookmark = new UpdateAndDelBookmark(updatedBK, delBK);
                                    e.onNext(updateAndDelBookmark);
                                }
                            }
                        }
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new SimpleObserver<UpdateAndDelBookmark>() {
                    @Override
                    public void onNext(final UpdateAndDelBookmark upDel) {
                        final List<SyncBookmarkData> updates = new ArrayList<>();
                        final List<SyncBookmarkData> dels = new ArrayList<>();
                        if (upDel.updates.size() > 0) {
                            for (Bookmark bookmark : upDel.updates) {
                                // Each sync entry carries the item's new parent, parent name,
                                // level and website.
                                SyncBookmarkData syncBookmark = new SyncBookmarkData(String.valueOf(bookmark.parentId), bookmark.pName,
                                        String.valueOf(bookmark.userId), bookmark.itselfId, bookmark.level, bookmark.bookmarkWebsite);
                                updates.add(syncBookmark);
                            }
                            // Sent through RetryWithDelay and observed on io, since the success
                            // handler writes to the database.
                            HttpUtil.getSyncDataAPI().syncMoveBookmark(new SyncBookmarkData(updates))
                                    .retryWhen(new RetryWithDelay(3, 3000))
                                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                                    .subscribe(new SimpleObserver<BaseSyncData>() {
                                        @Override
                                        public void onNext(BaseSyncData bookmarkSync) {
                                            if (bookmarkSync.isSuccess()) {
                                                for (Bookmark bookmark : upDel.updates) {
                                                    // Marks the moved rows as synced, reversing the
                                                    // state 0 set by the move.
                                                    bookmark.state = 1;
                                                }
                                                AppDataBase.INSTANCE.getBookmarkDao().update(upDel.updates);
                                            }
                                        }
                                    });
                        }
                        // The whole batch is judged by the first duplicate's userId; only a
                        // positive id is sent for server deletion.
                        if (upDel.dels.size() > 0 && upDel.dels.get(0).userId > 0) { // 有userId才进行删除
                            for (Bookmark bookmark : upDel.dels) {
                                SyncBookmarkData syncBookmark = new SyncBookmarkData(String.valueOf(bookmark.userId),
                                        bookmark.itselfId, bookmark.bookmarkWebsite);
                                dels.add(syncBookmark);
                            }
                            HttpUtil.getSyncDataAPI().syncDeleteBookmark(new SyncBookmarkData(dels))
                                    .retryWhen(new RetryWithDelay(3, 3000))
                                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                                    .subscribe(new SimpleObserver<BaseSyncData>() {
                                        @Override
                                        public void onNext(BaseSyncData bookmarkSync) {
                                            if (bookmarkSync.isSuccess()) {
                                                // Local rows are removed only after the server
                                                // confirms, so a failed sync leaves them flagged but
                                                // present.
                                                AppDataBase.INSTANCE.getBookmarkDao().delete(upDel.dels);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the job's own validation errors are shown; any other error is
                        // dropped without feedback.
                        if (e instanceof DataExistException) {
                            ToastUtils.showToast(mContext, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Finishes when items were moved, or when the chosen folder is shallower
                        // than LEVEL. Otherwise a new folder cannot go there. For example, with no
                        // selection, a level-5 target is returned, while a level-6 target shows
                        // the depth error.
                        if ((mSelectIds != null && mSelectIds.size() != 0) || bookmark.level < LEVEL) {
                            Intent intent = mContext.getIntent();
                            intent.putExtra("parent_id", bookmark.itselfId);
                            intent.putExtra("file_name", bookmark.bookmarkTitle);
                            intent.putParcelableArrayListExtra("edit_list_bookmark_update", updatedBK);
                            intent.putParcelableArrayListExtra("edit_list_bookmark_delete", delBK);
                            mContext.setResult(Constants.BOOKMARK_TREE, intent);
                            mContext.finish();
                            if (mToast) {
                                ToastUtils.showToast(mContext, R.string.moved_success);
                            }
                        } else {
                            ToastUtils.showToastShort(mNewBookmark == 1 ?
                                    R.string.new_bookmark_file_error : R.string.move_bookmark_file_error);
                        }
                    }
                });
            }
        });
    }

    /**
     * 递归更新子级别，返回子文件夹中的最大级别
     */
    private int updateChildren(BookmarkDao dao, Bookmark moveBookMark, long time, ArrayList<Bookmark> updatedBK, int unusual) {
        int level = unusual;
        List<Bookmark> children = dao.getChildrenBookmark(moveBookMark.itselfId);
        for (Bookmark book : children) {
            book.level = moveBookMark.getLevel();
            if (book.type && book.level > level) {
                level = book.level;
            }
            book.state = 0;
            book.updateTime = time;
            book.isUpdated = true;
            updatedBK.add(book);
            level = updateChildren(dao, book, time, updatedBK, level);
        }
        return level;
    }

    /**
     * 递归收集文件夹及其所有子文件夹的itselfId
     */
    private void addTree(BookmarkDao dao, List<Long> itselfIds, Bookmark moveBookMark) {
        itselfIds.add(moveBookMark.itselfId);
        List<Bookmark> childrenFile = dao.getChildrenFile(moveBookMark.itselfId);
        if (childrenFile != null && childrenFile.size() > 0) {
            for (Bookmark book : childrenFile) {
                addTree(dao, itselfIds, book);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBookmarks.size();
    }

    class ViewHolde extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private AppCompatTextView fileName;
        private AppCompatImageView select;

        public ViewHolde(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            fileName = itemView.findViewById(R.id.fileName);
            select = itemView.findViewById(R.id.select);
        }
    }

    /**
     * Carries the update and delete lists from the io job to the main-thread observer in one
     * onNext.
     */
    static class UpdateAndDelBookmark {
        List<Bookmark> updates;
        List<Bookmark> dels;

        UpdateAndDelBookmark(List<Bookmark> updates, List<Bookmark> dels) {
            this.updates = updates;
            this.dels = dels;
        }
    }
}
