/*
 * Shows the downloaded files of one FileType, read from the intent extra, in a 4-column grid for
 * images or a vertical list for other types, and offers an edit mode to select, delete or (images
 * only) send files. The edit state lives in the title bar texts: the right text switches between
 * edit_message and edit_finish, and the left text between select_all, unselect_all and the plain
 * back icon. The back key, both title listeners and resetEdit all read and write these texts.
 * Deleting runs an RxJava chain that removes the selected files, reloads the list for the type
 * through ContentDataControl, and then updates the adapter and buttons on the main thread. Each
 * adapter refresh publishes whether any files remain to DownloadViewModel's LiveData, and init
 * observes it to show or hide the edit button.
 */
package com.mc.browser.download;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.FileInfo;
import com.mc.browser.dao.FileType;
import com.mc.browser.download.view.PicturePreviewActivity;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.OpenFileUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.TitleBar;
import com.mc.browser.view.dialog.ConfirmBottomSheetDialog;
import com.mc.browser.viewmodel.DownloadViewModel;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileManageActivity extends BaseActivity implements View.OnClickListener, ContentDataLoadTask.OnContentDataLoadListener {

    /**
     * 文件类型 key
     */
    private static final String TYPE_KEY = "type";

    /**
     * 删除、发送操作栏
     */
    private LinearLayout mLlDownloadFile;

    /**
     * 无更多文件提示
     */
    private AppCompatTextView mNoFile;

    /**
     * 发送文件
     */
    private AppCompatTextView mSendFile;

    /**
     * 删除文件
     */
    private AppCompatTextView mDelFile;

    /**
     * 对话框
     */
    private ConfirmBottomSheetDialog mConfirmDialogFragment;

    /**
     * 下载文件 adapter
     */
    private DownloadFileManageAdapter mFileManageAdapter;


    /**
     * 获取startIntent
     *
     * @param context 从哪里来
     * @return Intent
     */
    public static Intent newIntent(Context context, FileType type) {
        Intent intent = new Intent(context, DownloadFileManageActivity.class);
        // Only the ordinal is stored. setTitle turns it back into a FileType with
        // getFileTypeByOrdinal and falls back to IMAGE's ordinal when the extra is absent.
        intent.putExtra(TYPE_KEY, type.ordinal());
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public void init() {
        DownloadViewModel downloadViewModel = DownloadViewModel.getDownloadViewModel(this);
        // Keeps the edit button in step with the adapter's refresh calls. A null value, a null
        // title bar or a null right text leaves the button as it is.
        downloadViewModel.getLiveData().observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (null != mTitleBar) {
                    if (null != mTitleBar.getRightText() && null != aBoolean) {
                        mTitleBar.getRightText().setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // initTitleBar must run first, because every later step uses mTitleBar.
        initTitleBar();

        /* 设置 title*/
        FileType type = setTitle();

        /* 设置编辑按钮 */
        mTitleBar.setRightText(R.string.edit_message);

        /* 设置点击事件 */
        mTitleBar.setRightOnClickListener(new MyRightOnClickListener());
        mTitleBar.setBackOnClick(new MyBackOnClickListener());

        mLlDownloadFile = findViewById(R.id.ll_download_file);
        mNoFile = findViewById(R.id.no_file);
        mSendFile = findViewById(R.id.tv_send_file);
        AppCompatTextView line = findViewById(R.id.file_manage_line);

        // For other types mSendFile is still assigned, only hidden and without a listener. The
        // setEnabled calls in resetEdit and the delete callback therefore act on a hidden view and
        // do not hit null.
        if (type == FileType.IMAGE) {
            /*只有图片显示这个操作*/
            mSendFile.setVisibility(View.VISIBLE);
            mSendFile.setOnClickListener(this);
        } else {
            mSendFile.setVisibility(View.GONE);
        }

        /*只有图片显示这个线*/
        line.setVisibility(type == FileType.IMAGE ? View.VISIBLE : View.GONE);
        // The delete button is wired for every type. It only takes effect once the edit bar
        // mLlDownloadFile is shown by MyRightOnClickListener.
        mDelFile = findViewById(R.id.tv_delete_file);
        mDelFile.setOnClickListener(this);

        /* 初始化 Recycler */
        initRecyclerView(type);

    }

    @NonNull
    private FileType setTitle() {
        /*文件类型*/
        FileType type = FileType.getFileTypeByOrdinal(getIntent().getIntExtra(TYPE_KEY, FileType.IMAGE.ordinal()));
        // Each listed case sets a matching title string. Any value not listed keeps whatever title
        // the bar already has.
        switch (type) {

            case VIDEO:
                mTitleBar.setTitle(R.string.download_video);
                break;
            case IMAGE:
                mTitleBar.setTitle(R.string.download_image);
                break;

            case AUDIOS:
                mTitleBar.setTitle(R.string.download_audio);
                break;

            case ZIP:
                mTitleBar.setTitle(R.string.download_zip);
                break;

            case APK:
                mTitleBar.setTitle(R.string.download_apk);
                break;

            case DOC:
                mTitleBar.setTitle(R.string.download_doc);
                break;

            case OTHER:
                mTitleBar.setTitle(R.string.download_other);
                break;
        }
        return type;
    }


    private void initRecyclerView(FileType type) {
        RecyclerView fileManageRecycler = findViewById(R.id.file_manage_recycler);

        /*对图片的处理*/
        switch (type) {
            case IMAGE:
                // Images use a 4-column grid. This matches ImageManageDelegate, which the adapter
                // picks for every item when the type is IMAGE.
                fileManageRecycler.setLayoutManager(new GridLayoutManager(this, 4));
                break;
            default:
                fileManageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                break;
        }

        /*初始化*/
        mFileManageAdapter = new DownloadFileManageAdapter(this, type);

        /* 获取文件列表 */
        List<FileInfo> fileInfos = ContentDataControl.getFileInfoListByType(type);

        // A null list hides the edit button and shows the empty hint. The null is still handed to
        // the adapter, whose getItemCount returns 0 for it.
        if (null == fileInfos) {

            // 如果文件是 NULL 那么隐藏编辑

            mTitleBar.getRightText().setVisibility(View.GONE);
            mNoFile.setVisibility(View.VISIBLE);
        } else {

            // 如果文件长度小于等于 0 那么隐藏编辑
            mTitleBar.getRightText().setVisibility(fileInfos.size() > 0 ? View.VISIBLE : View.GONE);
            mNoFile.setVisibility(fileInfos.size() > 0 ? View.GONE : View.VISIBLE);

        }

        // The same list object is passed on. The adapter's select flags are stored on these
        // FileInfo instances.
        mFileManageAdapter.setData(fileInfos);
        fileManageRecycler.setAdapter(mFileManageAdapter);


        mFileManageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                FileInfo fileInfo = (FileInfo) data;
                // isShow is the adapter's edit-mode flag. In edit mode a tap toggles selection;
                // otherwise it opens the file.
                if (mFileManageAdapter.isShow) {
                    /*可编辑状态下*/
                    mFileManageAdapter.check(position, fileInfo);

                    //更新删除按钮的状态
                    int delSize = mFileManageAdapter.getSelectSize().size();

                    // The selected count is recounted by scanning every item on each tap. Example:
                    // with 3 items and 2 selected, delete reads delete_files with 2 and the left
                    // text stays select_all. Selecting the third makes the counts equal, so the
                    // left text becomes unselect_all.
                    mDelFile.setEnabled(delSize > 0);
                    if (mSendFile != null) {
                        mSendFile.setEnabled(delSize > 0);
                    }

                    mDelFile.setText(delSize == 0 ? getString(R.string.delete) : getString(R.string.delete_files, delSize));

                    mTitleBar.setLeftText(mFileManageAdapter.getDatas().size() == delSize ? R.string.unselect_all : R.string.select_all);

                } else {
                    // Images open the in-app preview, which receives only the tapped position
                    // under the key "position". Other types are handed to an external app.
                    if (type == FileType.IMAGE) {
                        //如果是图片，进入图片浏览
                        Intent intent = new Intent(DownloadFileManageActivity.this, PicturePreviewActivity.class);
                        //传递索引值
                        intent.putExtra("position", position);
                        startActivity(intent);
                    } else {

                        /*打开文件 */
                        Intent intent = OpenFileUtil.openFile(DownloadFileManageActivity.this, fileInfo.getFilePath(), fileInfo.getFileName());
                        // openFile can return null, and then the tap does nothing. The flags let
                        // the receiving app read and write the file's URI.
                        if (null != intent) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(intent);
                        }
                    }

                }
            }
        });
    }


    /*开始读取*/
    @Override
    public void onStartLoad() {

    }

    @Override
    public void onFinishLoad() {
        // refresh does not redraw rows. It republishes through the view model whether the list is
        // non-empty, which shows or hides the edit button.
        mFileManageAdapter.refresh();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_file_manage;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both buttons log a statistics event before acting. Send is reachable only for images,
        // because only then is its listener set.
        switch (v.getId()) {
            case R.id.tv_delete_file:
                /*埋点*/
                buriedPointStatistics(201353);
                delFileDialog();
                break;
            case R.id.tv_send_file:
                /*埋点*/
                buriedPointStatistics(201354);
                sendFile();
                break;
            default:
                break;
        }
    }


    /**
     * 删除底部确认框
     */
    private void delFileDialog() {

        // A new dialog is built on every tap and kept in the field so the delete callback can
        // dismiss it when the reload finishes.
        mConfirmDialogFragment = new ConfirmBottomSheetDialog(this);
        mConfirmDialogFragment.show();
        mConfirmDialogFragment.setOnConfirmListener(new ConfirmBottomSheetDialog.onConfirmListener() {
            @Override
            public void onConfirmListener() {
                delFile();
            }

            private void delFile() {
                // Runs on an io thread because of the later subscribeOn. An empty selection is
                // signalled as a NullPointerException, which onError turns into the del_failed
                // toast. After onError the trailing onComplete is ignored by RxJava. Entries with
                // a null path are skipped but still count as a selection.
                Observable.create(new ObservableOnSubscribe<FileType>() {
                    @Override
                    public void subscribe(ObservableEmitter<FileType> emitter) throws Exception {
                        /*更新*/
                        List<FileInfo> selectFile = mFileManageAdapter.getSelectSize();
                        if (selectFile.size() > 0) {
                            for (FileInfo info : selectFile) {
                                if (info.getFilePath() != null) {
                                    //删除文件
                                    FileUtil.deleteFile(info.getFilePath());
                                }
                            }
                            emitter.onNext(mFileManageAdapter.getType());

                        } else {
                            emitter.onError(new NullPointerException());
                        }
                        emitter.onComplete();
                    }
                }).observeOn(Schedulers.io())
                        .map(new Function<FileType, List<FileInfo>>() {
                                 @Override
                                 public List<FileInfo> apply(FileType fileType) throws Exception {
                                     /*加载数据*/
                                     ContentDataControl.addFileListByType(fileType, ContentDataLoadTask.dataFormType(fileType));
                                     return ContentDataControl.getFileInfoListByType(fileType);
                                 }
                             }
                        ).compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<List<FileInfo>>() {
                            @Override
                            public void onNext(List<FileInfo> fileInfos) {
                                // Replacing the data drops the old FileInfo objects and their
                                // select flags, so the selection starts empty again.
                                mFileManageAdapter.setData(fileInfos);
                                /*无更多文件*/
                                mNoFile.setVisibility(fileInfos.size() > 0 ? View.GONE : View.VISIBLE);

                                //文件全部删除完了重置
                                if (fileInfos.size() == 0) {
                                    resetEdit();
                                }

                                //dismiss Dialog
                                mConfirmDialogFragment.dismiss();
                                // refresh must come after setData so that the published flag
                                // reflects the reloaded count.
                                mFileManageAdapter.refresh();

                                //更新按钮状态
                                mDelFile.setText(R.string.delete);
                                mDelFile.setEnabled(false);
                                mSendFile.setEnabled(false);

                                ToastUtils.showToast(DownloadFileManageActivity.this, R.string.del_success);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Only the NullPointerException from an empty selection is shown
                                // as a toast. Any other error goes to SimpleObserver's own
                                // handling.
                                if (t instanceof NullPointerException) {
                                    ToastUtils.showToast(DownloadFileManageActivity.this, R.string.del_failed);

                                } else {
                                    super.onError(t);
                                }
                            }
                        });
            }
        });


    }


    /**
     * 发送文件
     */
    private void sendFile() {
        // Builds the share list on an io thread. It keeps only selected entries whose path points
        // to an existing regular file. The list can be empty and is still passed to
        // originalShareImage.
        Observable.create(new ObservableOnSubscribe<ArrayList<File>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<File>> emitter) throws Exception {
                /*更新*/
                List<FileInfo> fileInfos = mFileManageAdapter.getSelectSize();
                ArrayList<File> files = new ArrayList<>();
                for (FileInfo f : fileInfos) {

                    if (f.getFilePath() != null) {
                        File file = new File(f.getFilePath());
                        if (file.exists() && file.isFile()) {
                            files.add(file);
                        }
                    }
                }
                emitter.onNext(files);
                emitter.onComplete();
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ArrayList<File>>() {
                    @Override
                    public void onNext(ArrayList<File> files) {
                        OpenFileUtil.originalShareImage(DownloadFileManageActivity.this, files);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode (right text is edit_finish) Back only leaves edit mode and consumes the
        // key. Otherwise it sets the FILE_MANAGE result and lets the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TextView rightText = mTitleBar.getRightText();
            CharSequence text = rightText.getText();
            if (text.equals(getString(R.string.edit_finish))) {
                //重置按钮状态
                resetEdit();
                return true;
            } else {
                setResult(Constants.FILE_MANAGE);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clears the select flags before setShow(false), because reset does not notify. The redraw
     * triggered by setShow then shows the cleared markers.
     */
    private void resetEdit() {
        /*重置按钮状态*/
        mTitleBar.setRightText(getString(R.string.edit_message));

        /*修改删除按钮*/
        mDelFile.setText(R.string.delete);
        mDelFile.setEnabled(false);
        mSendFile.setEnabled(false);

        /*修改适配*/
        if (null != mFileManageAdapter) {
            mFileManageAdapter.reset();
            mFileManageAdapter.setShow(false);
        }
        /*修改标题栏*/
        mTitleBar.setLeft("");
        mTitleBar.setLeftTextBackground(R.drawable.img_back);
        mLlDownloadFile.setVisibility(View.GONE);
    }


    /**
     * title bar back 事件
     */
    private class MyBackOnClickListener implements TitleBar.BackOnClickListener {
        @Override
        public void onLeftClick() {
            // The left text doubles as state. select_all and unselect_all appear only in edit
            // mode; any other text means the button acts as normal back.
            TextView back = mTitleBar.getBack();
            CharSequence text = back.getText();
            if (text.equals(getString(R.string.select_all))) {
                //埋点
                buriedPointStatistics(201350);
                // After checkAll(true) every item is selected, so the label flips to unselect_all.
                // The delete text shows the recounted selection size.
                mTitleBar.setLeftText(R.string.unselect_all);
                mFileManageAdapter.checkAll(true);
                //可编辑或者不可编辑
                mDelFile.setEnabled(true);
                mSendFile.setEnabled(true);
                // 可删除的文件，如果是现在的所有的data，就全选
                mDelFile.setText(getString(R.string.delete_files, mFileManageAdapter.selectDeleteSize()));

            } else if (text.equals(getString(R.string.unselect_all))) {
                //埋点
                buriedPointStatistics(201351);
                // Clearing all selections leaves nothing to delete or send, so both buttons are
                // disabled and delete shows its plain label.
                mTitleBar.setLeftText(R.string.select_all);
                mFileManageAdapter.checkAll(false);
                mDelFile.setEnabled(false);
                mSendFile.setEnabled(false);
                mDelFile.setText(getString(R.string.delete));
            } else {

                /*return */
                setResult(Constants.FILE_MANAGE);
                // Sets the same FILE_MANAGE result as the back-key path before closing.
                DownloadFileManageActivity.this.finish();
            }
        }
    }


    /*编辑按钮*/
    private class MyRightOnClickListener implements TitleBar.RightOnClickListener {
        @Override
        public void onRightClick() {
            //埋点
            buriedPointStatistics(201352);
            TextView rightText = mTitleBar.getRightText();
            CharSequence text = rightText.getText();
            // Entering edit mode swaps the right text to edit_finish, puts select_all in the left
            // slot, shows the action bar and turns on the selection markers. Tapping again while
            // it reads edit_finish restores normal mode.
            if (text.equals(getString(R.string.edit_message))) {
                /*正常显示状态*/
                mTitleBar.setRightText(getString(R.string.edit_finish));
                mTitleBar.setLeftText(R.string.select_all);
                /*显示删除操作*/
                mLlDownloadFile.setVisibility(View.VISIBLE);
                mFileManageAdapter.setShow(true);
            } else if (text.equals(getString(R.string.edit_finish))) {
                resetEdit();
            }
        }
    }
}
