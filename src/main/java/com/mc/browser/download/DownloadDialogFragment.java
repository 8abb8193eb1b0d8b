package com.mc.browser.download;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.fragment.BaseBottomDialogFragment;

/**
 * 网页下载确认框：显示文件名和大小，点击下载后交给 OnDownloadListener（X5WebView 检查网络、
 * 仅 Wi-Fi 下载设置后开始下载），点击取消关闭。
 * <p>
 * X5WebView calls setText before the dialog is added, so the texts are kept in fields and shown
 * when the view is created.
 */
public class DownloadDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener {

    public interface OnDownloadListener {
        void download();
    }

    private AppCompatTextView mTvFileName;
    private AppCompatTextView mTvFileSize;
    private String mFileName;
    private String mFileSize;
    private OnDownloadListener mOnDownloadListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PersonalStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_download;
    }

    @Override
    public void initView(View view) {
        mTvFileName = view.findViewById(R.id.tv_dialog_file_name);
        mTvFileSize = view.findViewById(R.id.tv_dialog_file_size);
        view.findViewById(R.id.tv_dialog_download).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        showText();
    }

    /**
     * @param fileName 文件名
     * @param fileSize 已格式化的大小文字
     */
    public void setText(String fileName, String fileSize) {
        mFileName = fileName;
        mFileSize = fileSize;
        showText();
    }

    private void showText() {
        if (mTvFileName != null) {
            mTvFileName.setText(mFileName);
            mTvFileSize.setText(mFileSize);
        }
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        mOnDownloadListener = onDownloadListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_download:
                // The listener dismisses the dialog itself; without one the tap only closes it.
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.download();
                } else {
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.tv_dialog_cancel:
                dismissAllowingStateLoss();
                break;
        }
    }
}
