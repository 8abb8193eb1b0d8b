/*
 * Lists the bookmarks under one parent folder (parent id -1 for the root) in a RecyclerView and
 * lets the user open, select, move, delete and create folders. Each load reads the DAO on the io
 * scheduler through getBookmarks, then on the main thread updates the empty view, recounts root
 * folders in getFileCounts and hands the list to the adapter. Edit mode is driven by the
 * activity-scoped EditBookmarkHistoryViewModel: a long press posts a status that shows checkboxes
 * and the bottom edit bar, and a finished move or delete posts the opposite status. Deletion marks
 * rows recursively, then deletes them locally or, for a signed-in user's rows, posts a
 * DelBookmarkEvn whose bus subscriber deletes them only after the sync API reports success.
 */
package com.mc.browser.bookmarks;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mc.browser.R;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.EditBookmarkHistory;
import com.mc.browser.bean.SyncBookmarkData;
import com.mc.browser.bookmarks.adapter.BookmarkAdapter;
import com.mc.browser.bus.DelBookmarkEvn;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.BookmarkDao;
import com.mc.browser.fragment.BaseFragment;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.dialog.ConfirmBottomSheetDialog;
import com.mc.browser.viewmodel.EditBookmarkHistoryViewModel;
import com.mc.browser.viewmodel.EditBookmarkViewModel;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookmarkFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRVBookmark;

    private BookmarkAdapter mBookmarkAdapter;

    private AppCompatTextView mNoData;

    private ConstraintLayout mCLBottomLastInfo;

    private ConstraintLayout mCLBottomEditBookmark;

    private AppCompatTextView mTvMoveBookmark;

    private AppCompatTextView mTvDeleteBookmark;

    /**
     * -1 means the root level. getBookmarks overwrites it from the "parent_id" argument on every
     * load, and the move rules and getFileCounts branch on it.
     */
    private long mParentId = -1;

    /**
     * Mode code passed to BookmarkTreeActivity when the move button opens it.
     */
    public static final int MOVE_BOOKMARK = 0;

    public static final int DELETE_SELECTED_DATA = 1;

    /**
     * Folder depth from the "level" argument, reset on every load. At the root, getFileCounts then
     * raises it to the deepest folder level in the list. The new-folder button refuses to create a
     * folder while it equals 6.
     */
    private int mLevel;

    private ConfirmBottomSheetDialog mConfirmDialogFragment;

    /**
     * Bus subscription from the most recent delete confirmation. A new confirmation disposes the
     * previous one before subscribing again.
     */
    private Disposable mDelBookmarkDisposable;

    /**
     * This LiveData and the others below are kept so that onDestroyView can remove the
     * observeForever registrations; those are not tied to the view's lifecycle.
     */
    private LiveData<Boolean> mRefresh;

    private Observer<Boolean> mRefreshObserver;

    private LiveData<EditBookmarkHistory> mButtonStatus;

    private Observer<EditBookmarkHistory> mButtonStatusObserver;

    /**
     * Titles of the folders listed at the root, refilled on each root load. The move rules only
     * read its size.
     */
    private volatile List<String> mFileCounts = new ArrayList<>();

    public static final String TAG = "Confirm";

    /**
     * Root instance: parent_id is -1 and no "level" is stored, so getInt later yields 0.
     */
    public static BookmarkFragment newInstance() {
        BookmarkFragment bookmarkFragment = new BookmarkFragment();
        Bundle args = new Bundle();
        args.putLong("parent_id", -1);
        bookmarkFragment.setArguments(args);
        return bookmarkFragment;
    }

    /**
     * Instance for one folder. file_name becomes the parent title when a new folder is created,
     * and level caps nesting.
     */
    public static BookmarkFragment newInstance(String filename, long parent_id,int level) {
        BookmarkFragment bookmarkFragment = new BookmarkFragment();
        Bundle args = new Bundle();
        args.putString("file_name", filename);
        args.putLong("parent_id", parent_id);
        args.putInt("level", level);
        bookmarkFragment.setArguments(args);
        return bookmarkFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookmark_fragment_layout, container, false);

        mRVBookmark = view.findViewById(R.id.rv_bookmark);
        mNoData = view.findViewById(R.id.bookmark_no_data);
        mCLBottomLastInfo = view.findViewById(R.id.cl_bottom_info);
        mCLBottomEditBookmark = view.findViewById(R.id.cl_bottom_edit_bookmark);
        mTvMoveBookmark = view.findViewById(R.id.tv_move_bookmark);
        mTvDeleteBookmark = view.findViewById(R.id.tv_delete_bookmark);

        // All three buttons go to this fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.tv_new_folder).setOnClickListener(this);
        mTvMoveBookmark.setOnClickListener(this);
        mTvDeleteBookmark.setOnClickListener(this);

        return view;
    }

    /**
     * The edit-status observer is registered before the first load. While mBookmarkAdapter is
     * still null, its null check makes any delivered status a no-op until initAdapter runs.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVBookmark.setLayoutManager(linearLayoutManager);
        showRecycleItemEditButton();
        getAllBookmark();
        onRefreshBookmark();
    }

    /**
     * Both observers were added with observeForever to LiveData obtained through the activity.
     * They must be removed here, or they would keep firing into this fragment's destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRefresh != null) {
            mRefresh.removeObserver(mRefreshObserver);
        }
        if (mButtonStatus != null) {
            mButtonStatus.removeObserver(mButtonStatusObserver);
        }
    }

    /**
     * Whenever the shared refresh flag changes, the list is reloaded. A true value also makes
     * onRefresh post the leave-edit-mode status when the reload completes.
     */
    private void onRefreshBookmark() {
        EditBookmarkViewModel viewModel = EditBookmarkViewModel.geteditBookmarkViewModel(getActivity());
        LiveData<Boolean> refresh = viewModel.getRefresh();
        mRefresh = refresh;
        mRefreshObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                onRefresh(aBoolean);
            }
        };
        refresh.observeForever(mRefreshObserver);
    }

    /**
     * First load of the view. Unlike onRefresh, it builds a new adapter. bindUntilEvent(DESTROY)
     * stops the result from reaching views of a destroyed fragment.
     */
    private void getAllBookmark() {
        Observable.create(new ObservableOnSubscribe<List<Bookmark>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bookmark>> e) throws Exception {
                BookmarkDao bookmarkDao = AppDataBase.INSTANCE.getBookmarkDao();
                List<Bookmark> allBookmarkist = getBookmarks(bookmarkDao);
                e.onNext(allBookmarkist);
                e.onComplete();
            }
        })
                .compose(this.<List<Bookmark>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Bookmark>>() {
                    @Override
                    public void onNext(List<Bookmark> bookmarks) {
                        mNoData.setVisibility(bookmarks.size() > 0 ? View.GONE : View.VISIBLE);
                        getFileCounts(bookmarks);
                        initAdapter(bookmarks);
                    }
                });
    }

    /**
     * Creates the adapter and both item listeners. Selection state lives in the adapter, and the
     * move and delete paths read it back through getDatas and each item's select flag.
     */
    private void initAdapter(final List<Bookmark> datas) {
        mBookmarkAdapter = new BookmarkAdapter(getActivity());
        mBookmarkAdapter.setData(datas);
        mRVBookmark.setAdapter(mBookmarkAdapter);
        mBookmarkAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                // selectNames starts empty on every click, so onClickToMove always recounts the
                // selected root folders from scratch.
                List<String> selectNames = new ArrayList<>();
                // In edit mode, a tap toggles the item's check with check(position, false, data)
                // and then recomputes which bottom buttons are enabled.
                if (mBookmarkAdapter.isShow) {
                    mBookmarkAdapter.check(position, false, data);
                    onClickToMove((Bookmark) data, selectNames);
                } else {
                    Bookmark bookmark = (Bookmark) data;
                    // A folder opens a nested BookmarkActivity with request 1024. Its result
                    // arrives in onActivityResult, which reloads this list.
                    if (bookmark.type) {
                        Intent intent = BookmarkActivity.newInstance(getContext(), bookmark.bookmarkTitle, bookmark.itselfId, bookmark.level);
                        startActivityForResult(intent,1024);
                    } else {
                        // A link opens BrowserActivity with the URL and finishes the host
                        // activity, so the page loads in place of the bookmark screen.
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                            intent.putExtra("FINISH_ACTIVITY_GO_HOME_WEBVIEW_URL", bookmark.bookmarkWebsite);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                    }
                }
            }
        });

        // A long press enters edit mode, checks the pressed item, updates the move rule and
        // enables delete. Returning true consumes the event so no plain click follows.
        mBookmarkAdapter.setOnItemLongClickListener(new MultiItemTypeAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                EditBookmarkHistoryViewModel editBookmarkHistoryViewModel = EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(getActivity());
                editBookmarkHistoryViewModel.setButtonStatus(new EditBookmarkHistory(true,false,true));
                mBookmarkAdapter.check(position, true, data);
                onItemLongToMove((Bookmark) data);
                mTvDeleteBookmark.setEnabled(true);
                return true;
            }
        });
    }

    /**
     * Moving needs a destination folder other than the item itself. At the root with folders A and
     * B, a long-pressed folder leaves move enabled. With only folder A, long-pressing A disables
     * move (size 1 <= 1), while long-pressing a link enables it. Below the root, move is always
     * enabled.
     */
    private void onItemLongToMove(Bookmark data) {
        if (mParentId == -1) {
            if (mFileCounts.size() == 0) {
                mTvMoveBookmark.setEnabled(false);
            } else {
                if (data.type && mFileCounts.size() <= 1) {
                    mTvMoveBookmark.setEnabled(false);
                } else {
                    mTvMoveBookmark.setEnabled(true);
                }
            }
        } else {
            mTvMoveBookmark.setEnabled(true);
        }
    }

    /**
     * Runs after a tap toggles a check. With nothing checked, both buttons are disabled. At the
     * root, move is disabled once every listed folder is selected. For example, folders A and B
     * both selected gives 2 == 2, so there is no folder left to move into. Below the root, move
     * stays enabled. Delete is enabled whenever at least one item is checked.
     */
    private void onClickToMove(Bookmark data, List<String> selectNames) {
        if (mBookmarkAdapter.getCheckedItemPositions().size() == 0) {
            mTvMoveBookmark.setEnabled(false);
            mTvDeleteBookmark.setEnabled(false);
        } else {
            if (mParentId == -1) {
                if (mFileCounts.size() == 0) {
                    mTvMoveBookmark.setEnabled(false);
                } else {
                    // Only root-level folders whose select flag is set are counted, matching the
                    // folders recorded by getFileCounts.
                    for (Bookmark bookmark : mBookmarkAdapter.getDatas()) {
                        if (bookmark.type) {
                            if (bookmark.parentId == -1) {
                                if (bookmark.select) {
                                    selectNames.add(bookmark.bookmarkTitle);
                                }
                            }
                        }
                    }
                    if ((data.type && mFileCounts.size() <= 0) || mFileCounts.size() == selectNames.size()) {
                        mTvMoveBookmark.setEnabled(false);
                    } else {
                        mTvMoveBookmark.setEnabled(true);
                    }
                }
            } else {
                mTvMoveBookmark.setEnabled(true);
            }
            mTvDeleteBookmark.setEnabled(true);
        }
    }

    /**
     * Reacts to edit-mode changes posted by this fragment or others sharing the activity's view
     * model.
     */
    private void showRecycleItemEditButton() {
        EditBookmarkHistoryViewModel editBookmarkHistoryViewModel = EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(getActivity());
        LiveData<EditBookmarkHistory> buttonStatus = editBookmarkHistoryViewModel.getButtonStatus();
        mButtonStatus = buttonStatus;
        mButtonStatusObserver = new Observer<EditBookmarkHistory>() {
            @Override
            public void onChanged(@Nullable EditBookmarkHistory editBookmarkHistory) {
                if (mBookmarkAdapter == null) {
                    return;
                }
                mBookmarkAdapter.isShow = editBookmarkHistory.isRecycleViewItemEditButtonShow();
                // Leaving edit mode clears the adapter's checked positions and restores the info
                // bar in place of the edit bar. Either way, the list is redrawn so checkboxes
                // appear or disappear.
                if (!mBookmarkAdapter.isShow) {
                    mBookmarkAdapter.getCheckedItemPositions().clear();
                    mCLBottomLastInfo.setVisibility(View.VISIBLE);
                    mCLBottomEditBookmark.setVisibility(View.GONE);
                } else {
                    mCLBottomLastInfo.setVisibility(View.GONE);
                    mCLBottomEditBookmark.setVisibility(View.VISIBLE);
                }
                mBookmarkAdapter.notifyDataSetChanged();
            }
        };
        buttonStatus.observeForever(mButtonStatusObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_move_bookmark:
                // Selected ids are passed as strings. If the list is empty, nothing is launched.
                List<Bookmark> datas = mBookmarkAdapter.getDatas();
                ArrayList<String> selectIds = new ArrayList<>();
                if (datas != null && datas.size() > 0) {
                    for (Bookmark bookmark : datas) {
                        if (bookmark.select) {
                            selectIds.add(String.valueOf(bookmark.itselfId));
                        }
                    }
                    Intent intent = BookmarkTreeActivity.newInstance(getActivity(), mParentId, true, selectIds, true, MOVE_BOOKMARK);
                    startActivityForResult(intent, Constants.BOOKMARK_TREE);
                }
                break;
            case R.id.tv_delete_bookmark:
                initConfirmDialog();
                break;
            case R.id.tv_new_folder:
                // Level 6 is the deepest level at which a new folder is still refused.
                if (mLevel == 6) {
                    ToastUtils.showToastShort(R.string.bookmark_file_upper_limit);
                } else {
                    String filename = null;
                    if (getArguments() != null) {
                        filename = getArguments().getString("file_name");
                    }
                    // At the root, where no "file_name" argument is stored, the parent title falls
                    // back to the bookmark screen title.
                    Intent intent = NewBookmarkFileActivity.newInstance(getContext(), filename == null ? getString(R.string.title_bookmark) : filename, mParentId);
                    startActivityForResult(intent, Constants.NEW_BOOKMARK_FILE);
                }
                break;
        }
    }

    /**
     * The branch tests resultCode, not requestCode. A result code equal to Constants.BOOKMARK_TREE
     * reloads and leaves edit mode, while any other result, including a cancelled one, only
     * reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.BOOKMARK_TREE) {
            onRefresh(true);
        } else {
            onRefresh(false);
        }
    }

    /**
     * Reloads into the existing adapter and does nothing to the list if the adapter is not built
     * yet. The empty view and folder counts are still updated. With refresh true, onComplete posts
     * the same status the delete path posts after deleting.
     */
    private void onRefresh(boolean refresh) {
        Observable.create(new ObservableOnSubscribe<List<Bookmark>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bookmark>> e) throws Exception {
                BookmarkDao bookmarkDao = AppDataBase.INSTANCE.getBookmarkDao();
                List<Bookmark> result = getBookmarks(bookmarkDao);
                e.onNext(result);
                e.onComplete();
            }
        })
                .compose(this.<List<Bookmark>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Bookmark>>() {
                    @Override
                    public void onNext(List<Bookmark> data) {
                        mNoData.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
                        getFileCounts(data);
                        if (mBookmarkAdapter != null) {
                            mBookmarkAdapter.setData(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (refresh) {
                            EditBookmarkHistoryViewModel editBookmarkHistoryViewModel = EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(getActivity());
                            editBookmarkHistoryViewModel.setButtonStatus(new EditBookmarkHistory(false,true,false));
                        }
                    }
                });
    }

    /**
     * Only at the root: it clears and refills mFileCounts with the titles of folder entries and
     * raises mLevel to the highest folder level seen. Below the root, both are left as they are.
     */
    private void getFileCounts(List<Bookmark> data) {
        if (mParentId == -1) {
            mFileCounts.clear();
            for (Bookmark bookmark : data) {
                if (bookmark.type) {
                    if (mLevel < bookmark.level) {
                        mLevel = bookmark.level;
                    }
                    mFileCounts.add(bookmark.bookmarkTitle);
                }
            }
        }
    }

    /**
     * Does nothing when the fragment is detached, since the dialog needs a context.
     */
    private void initConfirmDialog() {
        if (getContext() == null) {
            return;
        }
        mConfirmDialogFragment = new ConfirmBottomSheetDialog(getContext());
        mConfirmDialogFragment.show();
        mConfirmDialogFragment.setOnConfirmListener(new ConfirmBottomSheetDialog.onConfirmListener() {
            @Override
            public void onConfirmListener() {
                // Disposes the subscription left by an earlier confirmation, so a single
                // DelBookmarkEvn is not synced twice.
                if (mDelBookmarkDisposable != null) {
                    mDelBookmarkDisposable.dispose();
                }
                // doOnSubscribe runs during subscribe, so mDelBookmarkDisposable already holds
                // this subscription when the next statement reads it.
                ObservableBus.get().toObservable(DelBookmarkEvn.class)
                        .compose(BookmarkFragment.this.<DelBookmarkEvn>bindUntilEvent(FragmentEvent.DESTROY))
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                mDelBookmarkDisposable = disposable;
                            }
                        })
                        .subscribe(new SimpleObserver<DelBookmarkEvn>() {
                            @Override
                            public void onNext(final DelBookmarkEvn delBookmarkEvn) {
                                List<SyncBookmarkData> syncBookmarkData = new ArrayList<>();
                                // An event with an empty mDels list sends no request.
                                if (delBookmarkEvn.mDels.size() > 0) {
                                    for (Bookmark bookmark : delBookmarkEvn.mDels) {
                                        syncBookmarkData.add(new SyncBookmarkData(String.valueOf(bookmark.userId), bookmark.itselfId, bookmark.bookmarkWebsite));
                                    }
                                    // The sync request carries one entry per row: user id as a
                                    // string, itselfId and website.
                                    HttpUtil.getSyncDataAPI().syncDeleteBookmark(new SyncBookmarkData(syncBookmarkData))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .subscribe(new SimpleObserver<BaseSyncData>() {
                                                @Override
                                                public void onNext(BaseSyncData bookmarkSync) {
                                                    // Local rows are deleted only on a successful
                                                    // response. On failure they stay in the table with
                                                    // the deleteOrNot flag that deleteFile set.
                                                    if (bookmarkSync.isSuccess()) {
                                                        AppDataBase.INSTANCE.getBookmarkDao().delete(delBookmarkEvn.mDels);
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                // Captured in a local variable so that onComplete disposes this confirmation's
                // subscription even if a later confirmation has replaced the field.
                final Disposable delBookmarkDisposable = mDelBookmarkDisposable;
                // Runs on io. It collects each selected item with all its descendants, removes or
                // hands them off, and then reads the list again.
                Observable.create(new ObservableOnSubscribe<List<Bookmark>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Bookmark>> e) throws Exception {
                        BookmarkDao bookmarkDao = AppDataBase.INSTANCE.getBookmarkDao();
                        List<Bookmark> datas = mBookmarkAdapter.getDatas();
                        List<Bookmark> dels = new ArrayList<>();
                        if (datas != null && datas.size() > 0) {
                            for (Bookmark data : datas) {
                                if (data.select) {
                                    // A fresh list per selected item is filled recursively by
                                    // deleteFile, which also marks and saves each row.
                                    List<Bookmark> bookmarks = deleteFile(bookmarkDao, data, new ArrayList<Bookmark>());
                                    dels.addAll(bookmarks);
                                }
                            }
                        }
                        // The choice between the server path and a direct local delete is made
                        // from dels.get(0).userId alone, for the whole batch.
                        if (dels.size() > 0) {
                            // Bookmarks of a signed-in user are removed locally only after the server confirms
                            if (dels.get(0).userId != null && dels.get(0).userId > 0) {
                                ObservableBus.get().post(new DelBookmarkEvn(dels));
                            } else {
                                bookmarkDao.delete(dels);
                            }
                        }
                        // Reloads the same parent's children after the deletion, so the UI
                        // reflects rows already removed locally.
                        List<Bookmark> bookmarkist = getBookmarks(bookmarkDao);
                        e.onNext(bookmarkist);
                        e.onComplete();
                    }
                })
                        .compose(BookmarkFragment.this.<List<Bookmark>>bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<List<Bookmark>>() {
                            @Override
                            public void onNext(List<Bookmark> bookmarks) {
                                mNoData.setVisibility(bookmarks.size() > 0 ? View.GONE : View.VISIBLE);
                                getFileCounts(bookmarks);
                                if (mBookmarkAdapter != null) {
                                    // Checked positions are cleared before setData, so stale
                                    // positions do not point at items of the shrunken list.
                                    mBookmarkAdapter.getCheckedItemPositions().clear();
                                    mBookmarkAdapter.setData(bookmarks);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // The job posted its DelBookmarkEvn, if any, before completing, so
                                // this confirm's bus subscriber has done its work.
                                delBookmarkDisposable.dispose();
                                // The dialog is dismissed only after the reload completes, so it
                                // stays up while the io work runs.
                                mConfirmDialogFragment.dismiss();
                                ToastUtils.showToast(getContext(), R.string.del_success);
                                EditBookmarkHistoryViewModel editBookmarkHistoryViewModel = EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(getActivity());
                                editBookmarkHistoryViewModel.setButtonStatus(new EditBookmarkHistory(false,true,false));
                            }
                        });
            }
        });
    }

    /**
     * Has the side effect of resetting mParentId and mLevel from the arguments on each load. With
     * arguments it lists one parent's children; without them it lists every bookmark.
     */
    private List<Bookmark> getBookmarks(BookmarkDao bookmarkDao) {
        List<Bookmark> allBookmarkist;
        Bundle arguments = getArguments();
        if (arguments != null) {
            mParentId = getArguments().getLong("parent_id");
            mLevel = getArguments().getInt("level");
            allBookmarkist = bookmarkDao.getChildrenBookmark(mParentId);
        } else {
            allBookmarkist = bookmarkDao.getAllBookmark();
        }
        return allBookmarkist;
    }

    /**
     * Depth-first: children are added before their folder. For folder F holding [link L, folder
     * G], with G holding link M, the list becomes [L, M, G, F]. Every collected row is saved with
     * state 0 and deleteOrNot true before it is returned.
     */
    private List<Bookmark> deleteFile(BookmarkDao bookmarkDao, Bookmark bookmark, List<Bookmark> bookmarks) {
        List<Bookmark> bookmarkist = bookmarkDao.getChildrenBookmark(bookmark.itselfId);
        if (bookmarkist != null && bookmarkist.size() > 0) {
            Iterator<Bookmark> iterator = bookmarkist.iterator();
            while (iterator.hasNext()) {
                Bookmark book = iterator.next();
                if (book.type) {
                    deleteFile(bookmarkDao, book, bookmarks);
                } else {
                    // Removes the link only from the local child list returned by the DAO; the row
                    // itself is updated, not deleted.
                    iterator.remove();
                    book.state = 0;
                    book.deleteOrNot = true;
                    bookmarkDao.updateBookmark(book);
                    bookmarks.add(book);
                }
            }
        }
        // The item itself is marked and added last, after all of its descendants.
        bookmark.state = 0;
        bookmark.deleteOrNot = true;
        bookmarkDao.updateBookmark(bookmark);
        bookmarks.add(bookmark);
        return bookmarks;
    }
}
