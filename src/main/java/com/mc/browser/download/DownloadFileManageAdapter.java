/*
 * Binds a list of FileInfo of a single FileType through two item delegates. The choice between
 * them depends only on the type: images get a grid cell loaded with Glide, and every other type
 * gets a row with an icon, name, size and time. Selection is stored on each FileInfo's select
 * flag, and isShow switches the selection markers on for edit mode. refresh publishes whether the
 * list is non-empty to DownloadViewModel's LiveData, which the activity observes to toggle its
 * edit button.
 */
package com.mc.browser.download;

import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ItemViewDelegate;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.dao.FileInfo;
import com.mc.browser.dao.FileType;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.OpenFileUtil;
import com.mc.browser.viewmodel.DownloadViewModel;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileManageAdapter extends MultiItemTypeAdapter<FileInfo> {
    private FileType mType;
    public DownloadFileManageActivity mContext;
    /**
     * Edit-mode flag. The activity reads it directly to decide whether a tap selects or opens.
     * Change it through setShow so the rows are redrawn.
     */
    public boolean isShow;

    public FileType getType() {
        return mType;
    }

    public DownloadFileManageAdapter(DownloadFileManageActivity context, FileType type) {
        super(context);
        this.mContext = context;
        this.mType = type;
        // The delegates test only mType and never the item, so for any type exactly one of them
        // matches every item.
        addItemViewDelegate(new ImageManageDelegate());
        addItemViewDelegate(new DefManageDelegate());
    }


    private void initData(DownloadFileManageActivity context) {
        DownloadViewModel downloadViewModel = DownloadViewModel.getDownloadViewModel(context);
        // Publishes true when at least one item is present. This reads mDatas.size(), so it
        // expects data to have been set.
        downloadViewModel.setLiveData(mDatas.size() > 0);
    }

    public void refresh() {
        initData(mContext);
    }

    /**
     * 初始化视图
     */
    private void initViewData(FileInfo fileInfo, AppCompatImageView imgIcon, AppCompatTextView tvFileName, AppCompatTextView tvFileSize, AppCompatTextView tvLastUpdateTime, AppCompatImageView imgSelectFile) {
        tvFileName.setText(fileInfo.getFileName());
        tvFileSize.setText(FileUtil.FormatFileSize(fileInfo.getFileSize()));
        tvLastUpdateTime.setText(fileInfo.getTime());
        getIcon(fileInfo, imgIcon);
        imgSelectFile.setVisibility(isShow ? View.VISIBLE : View.GONE);
        imgSelectFile.setImageResource(fileInfo.isSelect() ? R.drawable.img_round_selected
                : R.drawable.img_round_normal);
    }


    /**
     * 获取图片
     */
    private void getIcon(FileInfo fileInfo, AppCompatImageView imgIcon) {
        switch (mType) {
            case VIDEO:
                // Videos show their thumbnail path as a URI, APKs show the drawable held by the
                // FileInfo, and other types show a fixed icon chosen by type.
                imgIcon.setImageURI(Uri.parse(fileInfo.getThumbPath()));
                break;
            case APK:
                imgIcon.setImageDrawable(fileInfo.getApkThumb());
                break;
            default:
                /*不是视频、安装包就按文件类型设置默认图标*/
                imgIcon.setImageResource(OpenFileUtil.getFileType(mType));
                break;
        }
    }


    /**
     * 选中事件
     */
    public void check(int position, FileInfo fileInfo) {
        // Toggles the item's own flag and redraws only that row. The position must be the item's
        // current adapter position.
        fileInfo.setSelect(!fileInfo.isSelect());
        notifyItemChanged(position);
    }

    int selectDeleteSize() {
        return getSelectSize().size();
    }

    /**
     * 全选设置
     */
    public void checkAll(boolean flag) {
        // A null or empty list is a no-op with no redraw. Otherwise every flag is set and all rows
        // are redrawn.
        if (mDatas != null && mDatas.size() > 0) {
            for (FileInfo info : mDatas) {
                info.setSelect(flag);
            }
            notifyDataSetChanged();

        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setShow(boolean show) {
        this.isShow = show;
        notifyDataSetChanged();
    }

    public void reset() {
        // Does not notify. Callers such as resetEdit rely on setShow's notifyDataSetChanged to
        // redraw the cleared markers.
        if (mDatas != null && mDatas.size() > 0) {
            for (FileInfo info : mDatas) {
                info.setSelect(false);
            }
        }
    }


    /**
     * 返回选择的东西
     */
    public List<FileInfo> getSelectSize() {
        // Returns a new list of the selected FileInfo objects in display order, or an empty list
        // when nothing is selected or there is no data.
        List<FileInfo> fileList = new ArrayList<>();
        if (mDatas != null && mDatas.size() > 0) {
            for (FileInfo info : mDatas) {
                if (info.isSelect()) {
                    fileList.add(info);
                }
            }
        }

        return fileList;
    }


    /**
     * 图片 manage
     */
    public class ImageManageDelegate implements ItemViewDelegate<FileInfo> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_file_manage_grid_item;
        }

        @Override
        public boolean isForViewType(FileInfo item, int position) {
            return (mType == FileType.IMAGE);
        }

        @Override
        public void convert(ViewHolder holder, FileInfo fileInfo, int position) {
            AppCompatImageView imgIcon = holder.getConvertView().findViewById(R.id.img_icon);
            AppCompatImageView imgSelectImage = holder.getConvertView().findViewById(R.id.cb_select_image);
            // The suffix test is case-sensitive, so a path ending in "GIF" loads as a static
            // bitmap.
            if (fileInfo.getFilePath().endsWith("gif")) {
                Glide.with(mContext).asGif().load(fileInfo.getFilePath()).into(imgIcon);
            } else {
                Glide.with(mContext).asBitmap().load(fileInfo.getFilePath()).into(imgIcon);
            }
            imgSelectImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
            imgSelectImage.setImageResource(fileInfo.isSelect() ? R.drawable.img_round_selected
                    : R.drawable.img_round_normal);

            boolean isNightMode = JsThemeUtils.isNightMode(imgSelectImage.getContext());
            // In night mode the selection marker is dimmed to 45% opacity. The list delegate dims
            // the file icon the same way.
            if(isNightMode){
                imgSelectImage.setAlpha(0.45f);
            }
        }
    }


    /**
     * 默认显示 manage
     */
    public class DefManageDelegate implements ItemViewDelegate<FileInfo> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_file_manage_item;
        }

        @Override
        public boolean isForViewType(FileInfo item, int position) {
            return (mType != FileType.IMAGE);
        }

        @Override
        public void convert(ViewHolder holder, FileInfo fileInfo, int position) {
            AppCompatImageView imgIcon = holder.getConvertView().findViewById(R.id.img_icon);
            AppCompatTextView tvFileName = holder.getConvertView().findViewById(R.id.tv_file_name);
            AppCompatTextView tvFileSize = holder.getConvertView().findViewById(R.id.tv_file_size);
            AppCompatTextView tvLastUpdateTime = holder.getConvertView().findViewById(R.id.tv_last_update_time);
            AppCompatImageView imgSelectFile = holder.getConvertView().findViewById(R.id.cb_select_file);

            initViewData(fileInfo, imgIcon, tvFileName, tvFileSize, tvLastUpdateTime, imgSelectFile);

            boolean isNightMode = JsThemeUtils.isNightMode(imgIcon.getContext());
            if(isNightMode){
                imgIcon.setAlpha(0.45f);
            }
        }
    }


}
