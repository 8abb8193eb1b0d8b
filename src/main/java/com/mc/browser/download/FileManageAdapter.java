/*
 * Feeds a RecyclerView with the files of one FileType, loaded from ContentDataControl at
 * construction and on refresh. Images appear as grid cells with Glide thumbnails; every other type
 * gets a row with name, formatted size, time and icon. An edit flag decides whether selection
 * markers show and whether a click toggles the selection flag kept on each FileInfo or opens the
 * file or image preview. Callers switch modes with setEdit and read the chosen items back with
 * getSelectSize.
 */
package com.mc.browser.download;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mc.browser.R;
import com.mc.browser.dao.FileInfo;
import com.mc.browser.dao.FileType;
import com.mc.browser.download.view.PicturePreviewActivity;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.OpenFileUtil;

import java.util.ArrayList;
import java.util.List;

public class FileManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, rows show their selection marker and clicks toggle selection instead of opening
     * anything.
     */
    private boolean mEdit;
    public Context mContext;

    /**
     * Fixed per adapter; it picks both the holder class created and the bind branch, so every row
     * in one adapter has the same layout.
     */
    private FileType mType;
    /**
     * May be null; item count and the selection helpers treat null as an empty list.
     */
    private List<FileInfo> mFileInfos;

    FileManageAdapter(Context context, FileType type) {
        this.mContext = context;
        this.mType = type;
        this.mFileInfos = ContentDataControl.getFileInfoListByType(type);
    }

    public FileType getType() {
        return mType;
    }

    /**
     * Reloads the list for the same type and redraws every row; selection flags come with whatever
     * FileInfo objects the reload returns.
     */
    public void refresh() {
        this.mFileInfos = ContentDataControl.getFileInfoListByType(mType);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        RecyclerView.ViewHolder itemHolder = null;
        switch (mType) {
            case IMAGE:
                View imageItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_file_manage_grid_item, viewGroup, false);
                itemHolder = new GridViewHolder(imageItem);
                break;
            default:
                View fileItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_file_manage_item, viewGroup, false);
                itemHolder = new VerticalViewHolder(fileItem);
                break;
        }
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileInfo fileInfo = mFileInfos.get(position);
        switch (mType) {
            case IMAGE:
                GridViewHolder gHolder = (GridViewHolder) holder;
                // A path ending in lowercase gif, such as a.gif, is loaded as an animation; a.GIF
                // or a.png fall to the still bitmap branch.
                if (fileInfo.getFilePath().endsWith("gif")) {
                    Glide.with(mContext)
                            .asGif()
                            .load(fileInfo.getFilePath())
                            .into(gHolder.mImgIcon);
                } else {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(fileInfo.getFilePath())
                            .into(gHolder.mImgIcon);
                }

                gHolder.mImgSelectImage.setVisibility(mEdit ? View.VISIBLE : View.GONE);
                // A fresh listener is bound each time, capturing this holder and this row's
                // FileInfo.
                holder.itemView.setOnClickListener(new ImageOnClickListener(holder, fileInfo));
                // The marker image follows the selection flag even while hidden, so turning edit
                // mode on shows the right state at once.
                gHolder.mImgSelectImage.setImageResource(fileInfo.isSelect() ?
                        R.drawable.img_round_selected : R.drawable.img_round_normal);
                break;
            default:
                VerticalViewHolder vHolder = (VerticalViewHolder) holder;
                vHolder.mTvFileName.setText(fileInfo.getFileName());
                vHolder.mTvFileSize.setText(FileUtil.FormatFileSize(fileInfo.getFileSize()));
                vHolder.mTvLastUpdateTime.setText(fileInfo.getTime());
                // APK rows use the icon read from the package file; if that load fails Glide shows
                // ic_download_apk.
                if (FileType.APK == mType) {
                    Glide.with(mContext)
                            .asDrawable()
                            .load(OpenFileUtil.getApkIcon(mContext, fileInfo.getFilePath()))
                            .apply(RequestOptions.errorOf(R.drawable.ic_download_apk))
                            .into(vHolder.mImgIcon);
                } else {
                    // Videos load their thumbnail path, other types load what
                    // OpenFileUtil.getFileType maps the type to; both arms are cast to Object so
                    // the conditional has one type and matches Glide's load(Object).
                    Glide.with(mContext)
                            .asDrawable()
                            .load(mType == FileType.VIDEO
                                    ? (Object) fileInfo.getThumbPath() : (Object) OpenFileUtil.getFileType(fileInfo.getType()))
                            .into(vHolder.mImgIcon);
                }
                vHolder.mImgSelectFile.setVisibility(mEdit ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new FileOnClickListener(holder, fileInfo));
                vHolder.mImgSelectFile.setImageResource(fileInfo.isSelect() ?
                        R.drawable.img_round_selected : R.drawable.img_round_normal);
                break;
        }
    }

    /**
     * Flips one item's selection flag and redraws only that row; the position is read from the
     * holder at click time, so it reflects the row's current place.
     */
    public void check(int position, FileInfo fileInfo) {
        fileInfo.setSelect(!fileInfo.isSelect());
        notifyItemChanged(position);
    }

    public void checkAll(boolean select) {
        if (mFileInfos == null) {
            return;
        }
        for (FileInfo fileInfo : mFileInfos) {
            fileInfo.setSelect(select);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mFileInfos == null ? 0 : mFileInfos.size();
    }

    /**
     * Redraws all rows because each row's marker visibility is decided at bind time from mEdit.
     */
    public void setEdit(boolean edit) {
        mEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Clears every selection flag without notifying, so visible markers keep their old image until
     * something redraws the rows, for example setEdit.
     */
    public void reset() {
        if (mFileInfos == null) {
            return;
        }
        for (FileInfo fileInfo : mFileInfos) {
            fileInfo.setSelect(false);
        }
    }

    /**
     * Returns the selected items themselves in list order, as a new list that is empty when
     * nothing is selected or the list is null.
     */
    public List<FileInfo> getSelectSize() {
        List<FileInfo> selects = new ArrayList<>();
        if (mFileInfos == null) {
            return selects;
        }
        for (FileInfo fileInfo : mFileInfos) {
            if (fileInfo.isSelect()) {
                selects.add(fileInfo);
            }
        }
        return selects;
    }

    /**
     * Handles clicks on non-image rows: in edit mode it toggles selection, otherwise it asks
     * OpenFileUtil for an intent built from the path and name and starts it only when one comes
     * back.
     */
    private class FileOnClickListener implements View.OnClickListener {

        private final RecyclerView.ViewHolder mHolder;
        private final FileInfo mFileInfo;

        public FileOnClickListener(RecyclerView.ViewHolder holder, FileInfo fileInfo) {
            this.mHolder = holder;
            this.mFileInfo = fileInfo;
        }

        @Override
        public void onClick(View v) {
            if (FileManageAdapter.this.mEdit) {
                FileManageAdapter.this.check(mHolder.getAdapterPosition(), mFileInfo);
            } else {
                Intent intent = OpenFileUtil.openFile(mContext, mFileInfo.getFilePath(), mFileInfo.getFileName());
                if (intent != null) {
                    //加多这一行，可避免文件采用只读方式打开
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    mContext.startActivity(intent);
                }

            }
        }
    }

    class VerticalViewHolder extends RecyclerView.ViewHolder {
        final AppCompatCheckBox mCbFiles;
        private final AppCompatImageView mImgIcon;
        private final AppCompatTextView mTvFileName;
        private final AppCompatTextView mTvFileSize;
        private final AppCompatTextView mTvLastUpdateTime;
        private final AppCompatImageView mImgSelectFile;

        public VerticalViewHolder(View itemView) {
            super(itemView);
            mCbFiles = itemView.findViewById(R.id.cb_files);
            mImgIcon = itemView.findViewById(R.id.img_icon);
            mTvFileName = itemView.findViewById(R.id.tv_file_name);
            mTvFileSize = itemView.findViewById(R.id.tv_file_size);
            mTvLastUpdateTime = itemView.findViewById(R.id.tv_last_update_time);
            mImgSelectFile = itemView.findViewById(R.id.cb_select_file);
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView mImgIcon;
        private final AppCompatImageView mImgSelectImage;

        public GridViewHolder(View itemView) {
            super(itemView);
            mImgIcon = itemView.findViewById(R.id.img_icon);
            mImgSelectImage = itemView.findViewById(R.id.cb_select_image);
        }
    }


    /**
     * In edit mode it toggles selection like the file listener; otherwise it opens
     * PicturePreviewActivity, passing only the row index under the position extra, not a path.
     */
    private class ImageOnClickListener implements View.OnClickListener {

        private final RecyclerView.ViewHolder mHolder;
        private final FileInfo mFileInfo;

        public ImageOnClickListener(RecyclerView.ViewHolder holder, FileInfo fileInfo) {
            this.mHolder = holder;
            this.mFileInfo = fileInfo;
        }

        @Override
        public void onClick(View v) {
            if (FileManageAdapter.this.mEdit) {
                FileManageAdapter.this.check(mHolder.getAdapterPosition(), mFileInfo);
            } else {
                Intent intent = new Intent(mContext, PicturePreviewActivity.class);
                intent.putExtra("position", mHolder.getAdapterPosition());
                mContext.startActivity(intent);
            }
        }
    }
}
