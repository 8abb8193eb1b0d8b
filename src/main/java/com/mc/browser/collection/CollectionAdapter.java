/*
 * Binds collection rows to list items and handles their selection and deletion. Each bound row
 * shows a title, a source, a formatted time, an optional rounded cover and, for video entries, a
 * duration parsed from its JSON. In edit mode a selection mark reflects the row's selected flag;
 * outside edit mode, binding clears that flag. deleteAll removes selected rows from the database
 * on an io thread, then trims the shown list on the main thread and reports the counts to the
 * delete-size listener. Rows owned by a user are also sent to the server through a bus event.
 */
package com.mc.browser.collection;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.adapter.base.CommonAdapter;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.CollectionJsonParam;
import com.mc.browser.bean.SyncCollection;
import com.mc.browser.bus.DelCollectionEvn;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.CollectionDao;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.utils.TimesUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CollectionAdapter extends CommonAdapter<Collection> {

    private boolean isEdit;
    private OnDeleteSizeClickListener mOnDeleteSizeClickListener;
    private BaseActivity mActivity;
    /**
     * Set after deleteAll first subscribes to the delete event, so later calls do not add a second
     * server-sync subscriber.
     */
    private boolean isDelSubscribed;

    public CollectionAdapter(Context context, int layoutId, List<Collection> datas) {
        super(context, layoutId, datas);
        // The context must be a BaseActivity or this cast throws; its lifecycle limits the bus
        // subscription in deleteAll.
        this.mActivity = (BaseActivity) context;
    }

    void setDeleteSizeClickListener(OnDeleteSizeClickListener onDeleteSizeClickListener) {
        mOnDeleteSizeClickListener = onDeleteSizeClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, final Collection collection, final int position) {
        ImageView selectCollection = holder.getConvertView().findViewById(R.id.img_select_collection);
        selectCollection.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        ImageView coverPicture = holder.getConvertView().findViewById(R.id.cover_picture);
        TextView newTitle = holder.getConvertView().findViewById(R.id.new_title);
        TextView collectionTime = holder.getConvertView().findViewById(R.id.collection_time);
        TextView dateSource = holder.getConvertView().findViewById(R.id.date_source);
        TextView tvVideoTime = holder.getConvertView().findViewById(R.id.tv_picture_time);
        // value type 20 marks a video entry
        if (!TextUtils.isEmpty(collection.sourceJson) && collection.valueType == 20) {
            // The duration comes from the parsed JSON and is formatted by TimesUtils for the
            // overlay label.
            CollectionJsonParam jsonParam = new Gson().fromJson(collection.sourceJson, CollectionJsonParam.class);
            String toTime = TimesUtils.secToTime(jsonParam.getDurationTime());
            tvVideoTime.setText(toTime);
            tvVideoTime.setVisibility(View.VISIBLE);
        } else {
            tvVideoTime.setVisibility(View.GONE);
        }
        // A missing image URL hides the cover rather than showing a placeholder.
        if (TextUtils.isEmpty(collection.imageUrl)) {
            coverPicture.setVisibility(View.GONE);
        } else {
            coverPicture.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(collection.imageUrl).apply(RequestOptions.bitmapTransform(
                    new RoundedCornersTransformation((int) ResUtil.getDimens(R.dimen.text_dp_2), 0))
                    .centerCrop().placeholder(R.drawable.img_placeholder)).into(coverPicture);
        }
        String timeFormatText = DefaultFormat.getInstance().getTimeFormatText(mContext, collection.time);
        collectionTime.setText(timeFormatText);
        newTitle.setText(collection.title);
        dateSource.setText(collection.dataSource);
        // Outside edit mode each bound row is deselected, so leaving edit mode and redrawing
        // clears the selection of every row that gets rebound.
        if (!isEdit) {
            selectCollection.setImageResource(R.drawable.img_round_normal);
            collection.selected = false;
        } else {
            selectCollection.setImageResource(collection.selected ? R.drawable.img_round_selected : R.drawable.img_round_normal);
        }
        setAlpha(selectCollection);
        setAlpha(coverPicture);
    }

    @Override
    public void setAlpha(View view) {
        // Night mode dims the mark and cover to 0.45 opacity and day mode restores full opacity;
        // setting both cases matters because item views are recycled.
        if (JsThemeUtils.isNightMode(view.getContext())) {
            view.setAlpha(0.45F);
        } else {
            view.setAlpha(1.0F);
        }
    }

    /**
     * isSelect true marks every row, while false flips each one. For example, [selected, not, not]
     * becomes [not, selected, selected] and returns 2. A null or empty list changes nothing and
     * returns 0.
     */
    int setSelect(boolean isSelect) {
        if (mDatas != null && mDatas.size() > 0) {
            for (Collection collection : mDatas) {
                collection.selected = isSelect || !collection.selected;
            }
            notifyDataSetChanged();
        }
        return selectDeleteSize();
    }

    /**
     * Counts the rows whose selected flag is set, returning 0 for a null or empty list.
     */
    int selectDeleteSize() {
        List<Collection> deleteFiles = new ArrayList<>();
        if (mDatas != null && mDatas.size() > 0) {
            for (Collection historyDownloadFile : mDatas) {
                if (historyDownloadFile.selected) {
                    deleteFiles.add(historyDownloadFile);
                }
            }
        }
        return deleteFiles.size();
    }

    public void deleteAll() {
        // The listener is attached once, before the removal below posts the event.
        if (!isDelSubscribed)
        ObservableBus.get().toObservable(DelCollectionEvn.class).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<DelCollectionEvn>() {
            @Override
            public void onNext(DelCollectionEvn delCollectionEvn) {
                // For each queued row the server receives its id and userId as strings. The rows
                // are removed from the local database, on the io thread, only when the server
                // reports success.
                if (delCollectionEvn.mDels.size() > 0) {
                    List<SyncCollection> syncCollectionS = new ArrayList<>();
                    for (Collection collection : delCollectionEvn.mDels) {
                        syncCollectionS.add(new SyncCollection(String.valueOf(collection.id), String.valueOf(collection.userId)));
                    }
                    HttpUtil.getSyncDataAPI().syncDeleteCollection(new SyncCollection(syncCollectionS)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new SimpleObserver<BaseSyncData>() {
                        @Override
                        public void onNext(BaseSyncData collectionSync) {
                            if (collectionSync.isSuccess()) {
                                AppDataBase.INSTANCE.getCollectionDao().delete(delCollectionEvn.mDels);
                            }
                        }
                    });
                }
            }
        });
        isDelSubscribed = true;
        // Works on a copy so the io thread never touches the list being drawn; by the end, the
        // copy holds only the rows that stay.
        final List<Collection> items = new ArrayList<>(mDatas);
        Observable.create(new ObservableOnSubscribe<List<Collection>>() {

            @Override
            public void subscribe(ObservableEmitter<List<Collection>> emitter) throws Exception {
                CollectionDao collectionDao = AppDataBase.INSTANCE.getCollectionDao();
                List<Collection> dels = new ArrayList<>();
                Iterator<Collection> iterator = items.iterator();
                while (iterator.hasNext()) {
                    Collection next = iterator.next();
                    if (!next.selected) {
                        continue;
                    }
                    iterator.remove();
                    // Rows with a userId are kept but marked as deleted with state 0 and queued
                    // for the server; rows without one are deleted outright.
                    next.deleteOrNot = true;
                    next.state = 0;
                    if (next.userId != null) {
                        collectionDao.update(next);
                        dels.add(next);
                    } else {
                        collectionDao.delete(next);
                    }
                }
                // The event is posted only when the first queued row has a positive userId. For
                // example, rows of user 7 are synced, while rows whose userId is 0 stay marked as
                // deleted in the local database.
                if (dels.size() > 0 && dels.get(0).userId > 0) {
                    ObservableBus.get().post(new DelCollectionEvn(dels));
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<Collection>>() {
            @Override
            public void onNext(List<Collection> downloadFiles) {
                // Drops deleted rows from the shown list. For example, 5 rows with 2 selected
                // leave 3, and the listener receives 0 still selected and 3 remaining. The
                // listener must already be set, or this call throws.
                mDatas.retainAll(downloadFiles);
                mOnDeleteSizeClickListener.onDeleteItemClick(selectDeleteSize(), downloadFiles.size());
            }

            @Override
            public void onComplete() {
                // The redraw waits for completion, after onNext has trimmed the list.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Redraws every row so the selection marks appear or disappear; leaving edit mode also clears
     * each row's flag in convert.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Only the tapped row is rebound to show its new mark.
     */
    public void setClickSelect(int position) {
        notifyItemChanged(position);
    }

    /**
     * Called after deleteAll with the number of rows still selected and the number of rows left.
     */
    public interface OnDeleteSizeClickListener {

        void onDeleteItemClick(int delSize, int dataSize);
    }
}
