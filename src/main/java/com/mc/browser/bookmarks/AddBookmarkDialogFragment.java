/*
 * Lets the user pick bookmarks for a fixed set of slots: a five-column grid at the top shows the
 * bookmarks already marked as added, and a list below browses the bookmark folder tree one level
 * at a time. Each database read or write runs in an RxJava Observable on the io scheduler, and the
 * adapters are changed in the onNext that runs on the main thread. Tapping a folder in the list
 * goes into it, tapping a bookmark marks it added and fills the first free grid slot, and tapping
 * a filled grid slot undoes that. mParentId is shared state that tracks the folder shown and
 * drives the back text, while the done text only calls OnDismissCallback.
 */
package com.mc.browser.bookmarks;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.bookmarks.adapter.AlreadyAddBookmarkAdapter;
import com.mc.browser.bookmarks.adapter.BookmarkToBeAddAdapter;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.BookmarkDao;
import com.mc.browser.fragment.BaseThemeDialogFragment;
import com.mc.browser.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AddBookmarkDialogFragment extends BaseThemeDialogFragment implements View.OnClickListener {

    public static String TAG = "AddBookmark";

    private RecyclerView mRecyclerViewAlreadyAdd;
    private RecyclerView mRecyclerViewAllBookmarkToBeAdd;
    private AlreadyAddBookmarkAdapter mAlreadyAddBookmarkAdapter;
    private BookmarkDao mBookmarkDao;
    private AppCompatTextView mTvAddFinish;
    private BookmarkToBeAddAdapter mBookmarkToBeAddAdapter;
    /**
     * One flag per grid slot, filled in getAlreadyAddBookmark with whether that slot holds an
     * entry marked added.
     */
    private SparseBooleanArray mHasAddBookmarkArray = new SparseBooleanArray(0);
    private TextView mTvBackLastFolder;
    /**
     * Folder whose children the lower list shows, where DEFAULT_PARENT_ID (-1) is the top level.
     * Folder clicks and rootParentId overwrite it, and getLastFolderBookmark reads it to find the
     * parent folder.
     */
    private long mParentId = DEFAULT_PARENT_ID;
    public static final long DEFAULT_PARENT_ID = -1;

    private OnDismissCallback mOnDismissCallback;

    /**
     * Must be set before the done text is tapped, otherwise that tap does nothing.
     */
    public void setmOnDismissCallback(OnDismissCallback onDismissCallback) {
        this.mOnDismissCallback = onDismissCallback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvAddFinish = view.findViewById(R.id.tv_add_finish);
        mTvAddFinish.setOnClickListener(this);
        mRecyclerViewAlreadyAdd = view.findViewById(R.id.rv_already_add_bookmark);
        mRecyclerViewAllBookmarkToBeAdd = view.findViewById(R.id.rv_all_bookmark);
        mTvBackLastFolder = view.findViewById(R.id.tv_back_last_folder);
        mTvBackLastFolder.setVisibility(View.INVISIBLE);
        mTvBackLastFolder.setOnClickListener(this);
        mBookmarkDao = AppDataBase.INSTANCE.getBookmarkDao();
        initAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_bookmark_dialog_fragment_layout;
    }

    @Override
    public void initView(View rootView) {

    }

    /**
     * The order matters: each RecyclerView gets its layout manager before its adapter, and the
     * lower adapter must exist before its click listener is set and before the async load delivers
     * data into it. The grid adapter itself is only created when the result of
     * getAlreadyAddBookmark arrives.
     */
    private void initAdapter() {
        initAlreadyAddBookmarkRecycleView();
        getAlreadyAddBookmark();
        initToBeAddAdapter();
        setToBeAddAdapterOnItemOnClick();
        getAllBookmarkToBeAdd(mParentId);
    }

    /**
     * Reads the direct children of parentId off the main thread, replaces the lower list's data
     * with them, and then lets rootParentId update mParentId and the back text.
     */
    private void getAllBookmarkToBeAdd(long parentId) {
        Observable.create(new ObservableOnSubscribe<List<Bookmark>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bookmark>> e) throws Exception {
                List<Bookmark> allBookmarkList = mBookmarkDao.getChildrenBookmark(parentId);
                e.onNext(allBookmarkList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Bookmark>>() {
                    @Override
                    public void onNext(List<Bookmark> allBookmarkList) {
                        mBookmarkToBeAddAdapter.setData(allBookmarkList);
                        mBookmarkToBeAddAdapter.notifyDataSetChanged();
                        rootParentId(allBookmarkList);
                    }
                });
    }

    /**
     * 判断当前文件是根文件->不可以返回上级目录
     * 否则可返回上级目录
     */
    private void rootParentId(List<Bookmark> allBookmarkList) {
        // mParentId ends up as the parentId of the last item, and an empty list leaves both
        // mParentId and the back text unchanged. This method only ever hides the back text; it is
        // shown by the folder click.
        for (Bookmark bookmark : allBookmarkList) {
            if (bookmark.parentId == DEFAULT_PARENT_ID) {
                mTvBackLastFolder.setVisibility(View.INVISIBLE);
            }
            mParentId = bookmark.parentId;
        }
    }

    private void initToBeAddAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewAllBookmarkToBeAdd.setLayoutManager(linearLayoutManager);
        mBookmarkToBeAddAdapter = new BookmarkToBeAddAdapter(getContext());
        mRecyclerViewAllBookmarkToBeAdd.setAdapter(mBookmarkToBeAddAdapter);
    }

    private void setToBeAddAdapterOnItemOnClick() {
        // The checks run in order: a folder (type true) is entered and the back text shown, a
        // bookmark already added is ignored, a full grid gives a toast, and only then is the
        // bookmark added.
        mBookmarkToBeAddAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                Bookmark bookmark = (Bookmark) o;
                if (bookmark.type) {
                    mParentId = bookmark.itselfId;
                    getAllBookmarkToBeAdd(mParentId);
                    mTvBackLastFolder.setVisibility(View.VISIBLE);
                    return;
                }
                if (bookmark.alreadyAdd) {
                    return;
                }
                // Index 9 is the tenth and last padded slot. Adds fill the first free slot and
                // removals close the gap and append an empty slot, so filled slots stay at the
                // front and a filled slot 9 means none is free. For example, the header plus 9
                // added bookmarks fill slots 0 to 9 and the tap is refused.
                if (mAlreadyAddBookmarkAdapter.mHasAddBookmarkList.get(9).alreadyAdd) {
                    ToastUtils.showToast(getContext(), R.string.tip_has_add_full);
                    return;
                }
                // The tapped row's icon changes at once on the main thread, before the database
                // write runs.
                AppCompatImageView imgHasBookmark = view.findViewById(R.id.img_has_bookmark);
                imgHasBookmark.setImageResource(R.drawable.img_already_add_bookmark);
                //添加至上面列表
                updateBookmarkToAlreadyAdapter(bookmark, true);
            }
        });
    }

    /**
     * Sets alreadyAdd to isAdd on the given bookmark, saves it with updateBookmark on the io
     * thread, then changes both lists on the main thread. The emitter's onNext is called before
     * the DAO write, so the list change can run before the write has finished.
     */
    private void updateBookmarkToAlreadyAdapter(final Bookmark deleteBookmark, final boolean isAdd) {
        Observable.create(new ObservableOnSubscribe<Bookmark>() {
            @Override
            public void subscribe(ObservableEmitter<Bookmark> e) throws Exception {
                deleteBookmark.alreadyAdd = isAdd;
                e.onNext(deleteBookmark);
                Log.d(TAG, "subscribe updateBookmark :" + deleteBookmark.alreadyAdd
                        + ",isAdd:" + isAdd);
                mBookmarkDao.updateBookmark(deleteBookmark);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Bookmark>() {
                    @Override
                    public void onNext(Bookmark bookmark) {
                        List<Bookmark> hasAddBookmarkList = mAlreadyAddBookmarkAdapter.mHasAddBookmarkList;
                        Log.d(TAG, "onNext bookmark.alreadyAdd :" + bookmark.alreadyAdd);
                        // When adding, the bookmark replaces the first slot whose entry is not
                        // marked added, and only that slot is redrawn.
                        if (bookmark.alreadyAdd) {
                            int hasAddSize = hasAddBookmarkList.size();
                            Log.d(TAG, "add*********************** add hasAddSize :" + hasAddSize);
                            for (int i = 0; i < hasAddSize; i++) {
                                Bookmark hasAddBookmark = hasAddBookmarkList.get(i);
                                if (!hasAddBookmark.alreadyAdd) {
                                    hasAddBookmark = bookmark;
                                    hasAddBookmarkList.set(i, hasAddBookmark);
                                    mAlreadyAddBookmarkAdapter.notifyItemChanged(i);
                                    return;
                                }
                            }
                        } else {
                            //删除
                            /*
                             * 遍历上方数据集，动态delete bookmark
                             */
                            hasAddBookmarkList.remove(bookmark);
                            // Removing shifts later slots forward, and appending an empty Bookmark
                            // keeps the slot count the same, so 10 slots stay 10. The whole grid
                            // is redrawn because positions moved.
                            hasAddBookmarkList.add(new Bookmark());
                            Log.d(TAG, " has add size  :" + hasAddBookmarkList.size());
                            mAlreadyAddBookmarkAdapter.notifyDataSetChanged();
                            /*
                             * 在当前文件夹列表中恢复该书签的未添加状态
                             */
                            List<Bookmark> bookmarkToBeAddDatas = mBookmarkToBeAddAdapter.getDatas();
                            // Matching is by website string, so only the first item in the folder
                            // now shown with the same website is reset. If the removed bookmark
                            // lives in another folder, nothing in the lower list changes. The
                            // removed bookmark's website is not null because the grid click only
                            // passes entries whose website is not empty.
                            int currentFolderBookmarkSize = bookmarkToBeAddDatas.size();
                            Log.d(TAG, "delete========== delete  :" + currentFolderBookmarkSize);
                            for (int j = 0; j < currentFolderBookmarkSize; j++) {
                                Bookmark bookmarkItem = bookmarkToBeAddDatas.get(j);
                                Log.d(TAG, "for bookmarkItem  :" + bookmarkItem.bookmarkWebsite
                                        + ",delete bookmark:" + bookmark.bookmarkWebsite);
                                if (bookmark.bookmarkWebsite.equals(bookmarkItem.bookmarkWebsite)) {
                                    bookmarkItem.alreadyAdd = false;
                                    Log.d(TAG, "update to be add item  :" + bookmarkItem.bookmarkWebsite);
                                    mBookmarkToBeAddAdapter.notifyItemChanged(j);
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads every added bookmark, puts a fixed header entry in front and pads to at least ten
     * slots, then builds the grid adapter and its delete listener. For example, 3 stored bookmarks
     * plus the header give 4 entries and 6 empty Bookmarks are appended; with 12 stored, all 13
     * entries are kept and none are appended.
     */
    private void getAlreadyAddBookmark() {
        Observable.create(new ObservableOnSubscribe<List<Bookmark>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bookmark>> e) throws Exception {
                List<Bookmark> hasAddBookmarkList = mBookmarkDao.getAllHasAddBookmark();
                e.onNext(hasAddBookmarkList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Bookmark>>() {
                    @Override
                    public void onNext(List<Bookmark> hasAddBookmarkList) {
                        Bookmark bookmark = new Bookmark();
                        bookmark.bookmarkTitle = getString(R.string.title_bookmark);
                        // The header is marked added, so it counts as a filled slot and the add
                        // branch never replaces it.
                        bookmark.alreadyAdd = true;
                        hasAddBookmarkList.add(0, bookmark);
                        //补平RecycleView item
                        int size = hasAddBookmarkList.size();
                        if (size < 10) {
                            for (int i = 0; i < 10 - size; i++) {
                                Bookmark emptyBookmark = new Bookmark();
                                hasAddBookmarkList.add(emptyBookmark);
                            }
                        }
                        //记录每个位置是否已添加
                        int newSize = hasAddBookmarkList.size();
                        for (int i = 0; i < newSize; i++) {
                            if (hasAddBookmarkList.get(i).alreadyAdd) {
                                mHasAddBookmarkArray.put(i, true);
                            } else {
                                mHasAddBookmarkArray.put(i, false);
                            }
                        }
                        // Click handlers elsewhere reach the grid data only through this field, so
                        // they depend on this load having finished.
                        mAlreadyAddBookmarkAdapter = new AlreadyAddBookmarkAdapter(getContext(),
                                hasAddBookmarkList,
                                false);
                        mRecyclerViewAlreadyAdd.setAdapter(mAlreadyAddBookmarkAdapter);
                        //delete bookmark
                        mAlreadyAddBookmarkAdapter.setOnItemClickListener(new AlreadyAddBookmarkAdapter.OnRecycleViewItemClickListener() {
                            @Override
                            public void onItemOnClick(View view, RecyclerView.ViewHolder holder,
                                                      Bookmark bookmark, int position) {
                                Log.d(TAG, "Bookmark delete :" + position);
                                // Position 0 is the header and padding slots have no title or
                                // website, so only real bookmarks are sent for removal.
                                if (position != 0 && !TextUtils.isEmpty(bookmark.bookmarkTitle)
                                        && !TextUtils.isEmpty(bookmark.bookmarkWebsite)) {
                                    //删除选中状态
                                    updateBookmarkToAlreadyAdapter(bookmark, false);
                                } else {
                                    Log.d(TAG, "Bookmark null  delete :" + position);
                                }
                            }
                        });
                    }
                });
    }

    private void initAlreadyAddBookmarkRecycleView() {
        // Five columns show the ten padded slots as two rows.
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 5);
        mRecyclerViewAlreadyAdd.setLayoutManager(mgr);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_finish:
                if (mOnDismissCallback != null) {
                    mOnDismissCallback.dismissListener();
                }
                break;
            case R.id.tv_back_last_folder:
                getLastFolderBookmark();
                break;
        }
    }

    /**
     * Goes up one level: it looks up the folder whose id is mParentId and loads the children of
     * that folder's parent. rootParentId then sets mParentId to that parent and hides the back
     * text when it is the top level (-1).
     */
    private void getLastFolderBookmark() {
        Observable.create(new ObservableOnSubscribe<List<Bookmark>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bookmark>> e) throws Exception {
                Bookmark bookmark = mBookmarkDao.queryByItselfId(mParentId);
                List<Bookmark> lastFolderBookmarkList = mBookmarkDao.getChildrenBookmark(bookmark.parentId);
                e.onNext(lastFolderBookmarkList);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Bookmark>>() {
                    @Override
                    public void onNext(List<Bookmark> lastFolderBookmarkList) {
                        mBookmarkToBeAddAdapter.setData(lastFolderBookmarkList);
                        mBookmarkToBeAddAdapter.notifyDataSetChanged();
                        rootParentId(lastFolderBookmarkList);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the folder so that this instance, if its view is created again, starts from the
        // top level.
        mParentId = DEFAULT_PARENT_ID;
    }

    /**
     * Implemented by the host to react to the done text; the done click here only calls it.
     */
    public interface OnDismissCallback {
        void dismissListener();
    }
}
