/*
 * Shows the stored browsing history in a sticky-header list and lets the user open an entry or
 * delete entries. Records are read once on an io thread and appended to mHistoryRecordArrayList,
 * which backs HistoryAdapter. Edit mode is driven by the button status held in the activity-wide
 * EditBookmarkHistoryViewModel: a long click posts an edit-mode status, the observer registered in
 * showRecycleItemEditButton flips the adapter's isShow and swaps the clear-all and delete buttons,
 * and each finished deletion posts a browse-mode status that the same observer uses to refresh the
 * list. The observer is added in onCreateView and removed in onDestroyView.
 */
package com.mc.browser.bookmarks;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.bean.EditBookmarkHistory;
import com.mc.browser.bean.News;
import com.mc.browser.bookmarks.adapter.HistoryAdapter;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.HistoryRecord;
import com.mc.browser.fragment.BaseFragment;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.view.dialog.ConfirmBottomSheetDialog;
import com.mc.browser.viewmodel.EditBookmarkHistoryViewModel;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bundle key for the view type passed to newInstance; nothing in this class reads it back.
     */
    private static final String ARG_VIEW_TYPE = "param1";
    public static final String TAG = "Confirm";

    /**
     * Values passed to initConfirmDialog to choose between wiping all history and deleting only
     * the selected rows.
     */
    public static final int DELETE_ALL_DATA = 0;
    public static final int DELETE_CHECKED_DATA = 1;


    private RecyclerView mRVHistory;
    private AppCompatTextView mHistoryNoData;
    private AppCompatTextView mTextViewClearAll;
    private AppCompatTextView mTextViewDeleteData;

    /**
     * In-memory copy of the history rows, handed to the adapter and edited in place after each
     * load or delete.
     */
    private ArrayList<HistoryRecord> mHistoryRecordArrayList;

    private HistoryAdapter mHistoryAdapter;
    private ConfirmBottomSheetDialog mConfirmDialogFragment;
    /**
     * Kept in a field so onDestroyView can unregister the same instance that
     * showRecycleItemEditButton registered.
     */
    private Observer<EditBookmarkHistory> mButtonStatusObserver;

    /**
     * Builds the fragment with the view type stored under ARG_VIEW_TYPE in its arguments.
     */
    public static HistoryFragment newInstance(String viewType) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIEW_TYPE, viewType);
        fragment.setArguments(args);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragemnt_layout, container, false);
        mRVHistory = view.findViewById(R.id.rv_history);
        mHistoryNoData = view.findViewById(R.id.history_no_data);
        mTextViewClearAll = view.findViewById(R.id.tv_clear_history_data);
        mTextViewDeleteData = view.findViewById(R.id.tv_delete_history_data);
        mTextViewClearAll.setOnClickListener(this);
        mTextViewDeleteData.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHistory.setLayoutManager(linearLayoutManager);

        // The list and adapter have to exist before showRecycleItemEditButton registers its
        // observer, because that observer reads both as soon as it runs.
        mHistoryRecordArrayList = new ArrayList<>();
        mHistoryAdapter = new HistoryAdapter(mHistoryRecordArrayList,getActivity());

        showRecycleItemEditButton();
        mRVHistory.setAdapter(mHistoryAdapter);
        mRVHistory.setVerticalScrollBarEnabled(true);
        // Sticky headers are drawn from the adapter itself, so the decoration is built from the
        // same adapter that was just set.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mHistoryAdapter);
        mRVHistory.addItemDecoration(headersDecor);
        initHistoryItemOnClick();
        // Loading starts last, once the views, listeners and empty list are ready to receive the
        // result.
        loadHistory();
        return view;
    }



    /**
     * Reads every history record on an io thread and applies it on the main thread; the source
     * emits a single list and never completes, and bindUntilEvent(DESTROY) disposes it with the
     * fragment.
     */
    private void loadHistory() {
        Observable.create(new ObservableOnSubscribe<List<HistoryRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HistoryRecord>> e) throws Exception {
                List<HistoryRecord> query = AppDataBase.INSTANCE.getHistoryRecordDao().query();
                e.onNext(query);
            }
        }).compose(this.<List<HistoryRecord>>bindUntilEvent(FragmentEvent.DESTROY)).
        subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).
        subscribe(new SimpleObserver<List<HistoryRecord>>() {

            @Override
            public void onNext(List<HistoryRecord> historyRecord) {
                // The empty-state text shows only when the query returned no rows, for example 0
                // rows gives VISIBLE and 3 rows gives GONE.
                mHistoryNoData.setVisibility(historyRecord.size() > 0 ? View.GONE : View.VISIBLE);
                changeCleanDataViewColor(historyRecord);
                // Records are appended, not swapped in, so the list is expected to be empty when
                // this runs.
                mHistoryRecordArrayList.addAll(historyRecord);
                mHistoryAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Greys out the clear-all button when the list is empty (color_9) and uses color_3 otherwise;
     * a null list leaves the color unchanged.
     */
    private void changeCleanDataViewColor(List<HistoryRecord> historyRecords) {
        if(historyRecords == null) return;
        int historyListSize = historyRecords.size();
        mTextViewClearAll.setTextColor(historyListSize > 0 ? getResources().getColor(R.color.color_3):
                getResources().getColor(R.color.color_9));
    }

    /**
     * Wires the long-click and checkbox listeners first, then the normal click listener.
     */
    private void initHistoryItemOnClick() {
        initHistoryItemOnLongClick();
        mHistoryAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, HistoryRecord historyRecord, int position) {
                // In edit mode a tap only toggles the row's selection and refreshes the delete
                // button, without opening anything.
                if(mHistoryAdapter.isShow){
                    mHistoryAdapter.check(position);
                    changeDeleteTextViewColor();
                    return;
                }

                // The navigation below needs a host activity; with none attached the tap is
                // ignored.
                if (getActivity() == null) return;
                // A record with stored JSON is parsed into a News.NewsItem and opened in
                // WebViewActivity; otherwise a non-empty url is handed to BrowserActivity under
                // the FINISH_ACTIVITY_GO_HOME_WEBVIEW_URL extra.
                if(!TextUtils.isEmpty(historyRecord.getJson())){
                    WebViewActivity.launchActivity(mAppCompatActivity,
                            new Gson().fromJson(historyRecord.getJson(), News.NewsItem.class));
                }else if(!TextUtils.isEmpty(historyRecord.url)){
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("FINISH_ACTIVITY_GO_HOME_WEBVIEW_URL",historyRecord.url);
                    getActivity().startActivity(intent);
                }
                // The host activity is finished after either launch, and also when the record has
                // neither JSON nor url.
                getActivity().finish();

            }
        });
    }

    /**
     * Enables the delete button only while at least one row is selected, e.g. 0 selected gives
     * disabled and 2 selected gives enabled.
     */
    private void changeDeleteTextViewColor() {
        if(mHistoryAdapter.getSelectedItems().size() == 0) {
            mTextViewDeleteData.setEnabled(false);
        }else{
            mTextViewDeleteData.setEnabled(true);
        }
    }

    private void initHistoryItemOnLongClick() {
        mHistoryAdapter.setOnItemLongClickListener(new HistoryAdapter.OnItemLongClickListener() {
            @Override
            public boolean setOnItemLongClickListener(View view, RecyclerView.ViewHolder viewHolder, HistoryRecord historyRecord, int position) {
                // A long click posts the edit-mode status to the shared view model, whose observer
                // applies it to the adapter, and then checks the pressed row.
                EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(getActivity())
                        .setButtonStatus(new EditBookmarkHistory(true,false,true));
                mHistoryAdapter.check(position);
                // Returning true consumes the long press so it is not also handled as a normal
                // click.
                return true;
            }
        });
        // Checkbox toggles made inside a row also refresh whether delete can be pressed.
        mHistoryAdapter.setOnCheckBoxClickListener(new HistoryAdapter.CheckBoxOnClickListener() {
            @Override
            public void setOnCheckBoxChange() {
                changeDeleteTextViewColor();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // The observer was registered with observeForever, so it has to be removed here or it
        // would keep touching this fragment's views after they are gone.
        if (mButtonStatusObserver != null) {
            EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(getActivity())
                    .getButtonStatus().removeObserver(mButtonStatusObserver);
            // Clearing the field stops a second call from trying to remove the same observer
            // again.
            mButtonStatusObserver = null;
        }
        super.onDestroyView();
    }

    /**
     * observeForever has no lifecycle owner, so this observer keeps receiving updates until
     * onDestroyView removes it. A null state keeps the current isShow value.
     */
    private void showRecycleItemEditButton() {
        EditBookmarkHistoryViewModel editBookmarkHistoryViewModel = EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(getActivity());
        // Runs on each posted status: updates isShow, swaps the clear-all and delete buttons, then
        // recomputes the empty text and clear-all color from the in-memory list.
        mButtonStatusObserver = new Observer<EditBookmarkHistory>() {
            @Override
            public void onChanged(@Nullable EditBookmarkHistory editBookmarkHistory) {
                if(editBookmarkHistory != null){
                    mHistoryAdapter.isShow = editBookmarkHistory.isRecycleViewItemEditButtonShow();
                }
                // Leaving edit mode drops all checked positions so a later edit session starts
                // with no selection.
                if(!mHistoryAdapter.isShow){
                    mHistoryAdapter.getCheckedItemPositions().clear();
                    mTextViewClearAll.setVisibility(View.VISIBLE);
                    mTextViewDeleteData.setVisibility(View.GONE);
                }else{
                    mTextViewDeleteData.setVisibility(View.VISIBLE);
                    mTextViewClearAll.setVisibility(View.GONE);
                }
                mHistoryNoData
                        .setVisibility(mHistoryRecordArrayList.size() > 0 ? View.GONE : View.VISIBLE);
                changeCleanDataViewColor(mHistoryRecordArrayList);
                // A full refresh is needed because every row's edit controls depend on isShow, and
                // after a delete the list itself has changed.
                mHistoryAdapter.notifyDataSetChanged();
            }
        };
        editBookmarkHistoryViewModel.getButtonStatus().observeForever(mButtonStatusObserver);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.tv_clear_history_data:
                // Clearing an already empty history does nothing, so no dialog appears.
                if(mHistoryAdapter.getItemCount() == 0){
                    return;
                }
                initConfirmDialog(DELETE_ALL_DATA);
                break;
            case R.id.tv_delete_history_data:
                // Delete with nothing selected is ignored.
                if(mHistoryAdapter.getSelectedItems().size() == 0) return;
                initConfirmDialog(DELETE_CHECKED_DATA);
                break;
        }

    }

    /**
     * Opens a new confirm sheet for the given type and performs the deletion only on confirm; with
     * no attached Context nothing is shown.
     */
    private void initConfirmDialog(final int type) {
        final Context context = getContext();
        if(context != null){
            // A fresh dialog is created on every call and kept in the field so the completion
            // callbacks below can dismiss it.
            mConfirmDialogFragment = new ConfirmBottomSheetDialog(context);
            mConfirmDialogFragment.show();
            // The button label is clean_history_data for DELETE_ALL_DATA and delete for any other
            // type.
            mConfirmDialogFragment.setDeleteText(getString(type == DELETE_ALL_DATA ? R.string.clean_history_data : R.string.delete));
            mConfirmDialogFragment.setOnConfirmListener(new ConfirmBottomSheetDialog.onConfirmListener() {
                @Override
                public void onConfirmListener() {
                    switch (type){
                        case HistoryFragment.DELETE_ALL_DATA:
                            // Wipes every history row on an io thread; the value passed to onNext
                            // is ignored and only onComplete drives the UI update.
                            Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                    AppDataBase.INSTANCE.getHistoryRecordDao().deleteAll();
                                    e.onNext(e);
                                    e.onComplete();
                                }
                            }).compose(HistoryFragment.this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new SimpleObserver<Object>(){
                                                @Override
                                                public void onComplete() {
                                                    // The checked positions and the in-memory list are
                                                    // reset, then the browse-mode status is posted, and
                                                    // its observer shows the empty text and refreshes
                                                    // the adapter.
                                                    mHistoryAdapter.getCheckedItemPositions().clear();
                                                    mConfirmDialogFragment.dismiss();
                                                    mHistoryRecordArrayList.clear();
                                                    EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(getActivity())
                                                            .setButtonStatus(new EditBookmarkHistory(false,true,false));

                                                }
                                            }
                                    );
                            break;
                        case HistoryFragment.DELETE_CHECKED_DATA:
                            // The selected positions index the current list, so the records are
                            // resolved here on the main thread before any asynchronous work; e.g.
                            // positions [0, 2] of a 5-row list put rows 0 and 2 into tmp.
                            List<Integer> selectedItems = mHistoryAdapter.getSelectedItems();
                            int size = selectedItems.size();
                            int position = 0;
                            final ArrayList<HistoryRecord> tmp = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                position =  selectedItems.get(i);
                                tmp.add(mHistoryRecordArrayList.get(position));
                            }
                            // Deletes each collected record one at a time on an io thread, then
                            // completes without emitting a value.
                            Observable.create(new ObservableOnSubscribe<Integer>() {
                                @Override
                                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                                    for (HistoryRecord delRecord : tmp) {
                                        AppDataBase.INSTANCE.getHistoryRecordDao().delete(delRecord);
                                    }
                                    e.onComplete();
                                }
                            }).compose(HistoryFragment.this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            new SimpleObserver<Integer>(){
                                                @Override
                                                public void onComplete() {
                                                    // The selection and the dialog are reset and the
                                                    // in-memory list is trimmed before the new button
                                                    // state is posted.
                                                    mHistoryAdapter.getCheckedItemPositions().clear();
                                                    mConfirmDialogFragment.dismiss();
                                                    // tmp holds the very objects that were read from
                                                    // this list, so removeAll drops exactly the rows
                                                    // that were deleted from storage.
                                                    mHistoryRecordArrayList.removeAll(tmp);
                                                    EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(getActivity())
                                                            .setButtonStatus(new EditBookmarkHistory(false,true,false));

                                                }
                                            }
                                    );
                            break;

                    }
                }
            });
        }
    }
}
