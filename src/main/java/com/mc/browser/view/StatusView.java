/*
 * Switches a frame layout between four panels (loading, error, empty and success), keeping one
 * current status and hiding the other panels on each change. The loading panel comes from the base
 * layout inflated in the constructor. The error and empty panels are inflated from ViewStubs the
 * first time they are shown. The caller supplies the success panel once through setSuccessView.
 * showStatusView applies a change at once, while its two-argument form posts the change through a
 * handler that holds this view weakly.
 */
package com.mc.browser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintFrameLayout;
import com.mc.browser.R;

import java.lang.ref.WeakReference;

public class StatusView extends TintFrameLayout {

    /**
     * Status codes accepted by showStatusView; any other value falls back to the loading panel.
     */
    public static final int EMPTY = 3;
    public static final int ERROR = 2;
    public static final int LOADING = 1;
    public static final int SUCCESS = 4;

    private Button mBtnEmptyRefresh;

    /**
     * Starts as LOADING because the loading panel is already part of the base layout, so an
     * initial showStatusView(LOADING) is skipped as unchanged.
     */
    private int mCurrentStatus = LOADING;

    private View mEmptyView;

    private View mErrorView;

    /**
     * Created by the first delayed call and reused for every later one.
     */
    private DelayedHandler mDelayedHandler;

    private View mLoadingView;

    private TintFrameLayout mRootView;

    private TextView mTvErrorRefresh;

    private View mSuccessView;

    private TextView mTvNotLoad;
    /**
     * Attached to the empty-panel button and the reload text; a matching id calls the retry
     * listener when one is set and is otherwise ignored.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_status_empty:
                case R.id.status_error:
                case R.id.tv_reload:
                    if (StatusView.this.mOnRetryGetDataListener != null) {
                        StatusView.this.mOnRetryGetDataListener.refresh();
                        break;
                    }
                    break;
            }
        }
    };

    private OnRetryGetDataListener mOnRetryGetDataListener;

    public StatusView(@NonNull Context context) {
        super(context, null);
        initView(context);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Applies a status after a delay, reading it from arg1; the weak reference lets a view with
     * pending messages be collected.
     */
    private static class DelayedHandler extends Handler {
        private WeakReference<StatusView> mStatusViewWeakReference;

        public DelayedHandler(WeakReference<StatusView> statusViewWeakReference) {
            this.mStatusViewWeakReference = statusViewWeakReference;
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.mStatusViewWeakReference != null) {
                int status = msg.arg1;
                StatusView statusView = this.mStatusViewWeakReference.get();
                // The view may already have been collected when the delayed message arrives
                if (statusView != null) {
                    statusView.showStatusView(status);
                }
            }
        }
    }

    public interface OnRetryGetDataListener {
        void refresh();
    }

    public View getLoadingView() {
        return this.mLoadingView;
    }

    public View getEmptyView() {
        return this.mEmptyView;
    }

    public View getErrorView() {
        return this.mErrorView;
    }

    public View getSuccessView() {
        return this.mSuccessView;
    }

    public int getCurrentStatus() {
        return this.mCurrentStatus;
    }

    private void initView(Context context) {
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // mRootView is this StatusView itself.
        this.mRootView = (TintFrameLayout) LayoutInflater.from(context).inflate(R.layout.status_view, this);
        initLoadView();
    }

    private void initLoadView() {
        this.mLoadingView = this.mRootView.findViewById(R.id.status_loading);
    }

    /**
     * Only the first call inflates and adds a view; later calls are ignored. Index 0 puts it
     * beneath the status panels in drawing order, and -1 means MATCH_PARENT in both directions.
     */
    public void setSuccessView(int id) {
        if (this.mSuccessView == null) {
            this.mSuccessView = LayoutInflater.from(getContext()).inflate(id, null);
            LayoutParams layoutParams = new LayoutParams(-1, -1);
            this.mRootView.addView(this.mSuccessView, 0, layoutParams);
        }
    }

    /**
     * Same as the layout-id variant but adds an existing view, which must not already have a
     * parent, or addView throws.
     */
    public void setSuccessView(View view) {
        if (this.mSuccessView == null) {
            this.mSuccessView = view;
            LayoutParams layoutParams = new LayoutParams(-1, -1);
            this.mRootView.addView(this.mSuccessView, 0, layoutParams);
        }
    }

    /**
     * An unchanged status returns at once. Example: from LOADING, showStatusView(ERROR) stores
     * ERROR, inflates or shows the error panel, then hides loading, empty and success.
     */
    public synchronized void showStatusView(int status) {
        if (status == this.mCurrentStatus) {
            return;
        }
        this.mCurrentStatus = status;
        switch (status) {
            case LOADING:
                showLoadingView();
                return;
            case ERROR:
                showErrorView();
                return;
            case EMPTY:
                showEmptyView();
                return;
            case SUCCESS:
                showSuccessView();
                return;
            // An unknown code shows the loading panel but is still stored, so a later LOADING
            // request is not skipped as unchanged.
            default:
                showLoadingView();
                return;
        }
    }

    /**
     * Each call posts a new message without removing earlier ones. Example:
     * showStatusView(SUCCESS, 500) sends arg1 = SUCCESS and arg2 = 500, and after 500 ms the
     * handler calls showStatusView(SUCCESS) if the view still exists; arg2 is not read.
     */
    public synchronized void showStatusView(int status, int delayed) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so the first
        // delayed call must come from a thread that has one.
        if (this.mDelayedHandler == null) {
            WeakReference<StatusView> statusViewWeakReference = new WeakReference(this);
            this.mDelayedHandler = new DelayedHandler(statusViewWeakReference);
        }
        Message obtain = Message.obtain();
        obtain.arg1 = status;
        obtain.arg2 = delayed;
        this.mDelayedHandler.sendMessageDelayed(obtain, (long) delayed);
    }

    private void showLoadingView() {
        // Reduces to: the panel exists and is GONE; an INVISIBLE loading panel is left unchanged.
        if (!(this.mLoadingView == null || this.mLoadingView.getVisibility() != View.GONE || this.mLoadingView.getVisibility() == View.VISIBLE)) {
            this.mLoadingView.setVisibility(View.VISIBLE);
        }
        dismissErrorView();
        dismissEmptyView();
        dismissSuccessView();
    }

    private void showEmptyView() {
        // The stub is found only before its first inflate, because inflating replaces it in the
        // hierarchy; later calls take the else branch and reuse mEmptyView.
        ViewStub stub = this.mRootView.findViewById(R.id.stub_empty);
        if (stub != null) {
            this.mEmptyView = stub.inflate();
            this.mBtnEmptyRefresh = this.mEmptyView.findViewById(R.id.btn_status_empty);
            this.mBtnEmptyRefresh.setOnClickListener(this.mOnClickListener);
        } else {
            this.mEmptyView.setVisibility(View.VISIBLE);
        }
        dismissErrorView();
        dismissLoadingView();
        dismissSuccessView();
    }

    private void showErrorView() {
        ViewStub stub = this.mRootView.findViewById(R.id.stub_error);
        if (stub != null) {
            this.mErrorView = stub.inflate();
            // Searches the whole StatusView, which now includes the just-inflated error panel, for
            // the reload text.
            this.mTvErrorRefresh = this.findViewById(R.id.tv_reload);
            this.mTvErrorRefresh.setOnClickListener(this.mOnClickListener);
        } else {
            this.mErrorView.setVisibility(View.VISIBLE);
        }
        dismissLoadingView();
        dismissEmptyView();
        dismissSuccessView();
    }

    private void showSuccessView() {
        // A success view just added is already VISIBLE; this branch matters only after a dismiss
        // has set it to GONE.
        if (!(this.mSuccessView == null || this.mSuccessView.getVisibility() != View.GONE || this.mSuccessView.getVisibility() == View.VISIBLE)) {
            this.mSuccessView.setVisibility(View.VISIBLE);
        }
        dismissEmptyView();
        dismissLoadingView();
        dismissErrorView();
    }

    /**
     * Each dismiss helper tolerates a panel that was never created and turns only a VISIBLE panel
     * GONE.
     */
    private void dismissLoadingView() {
        if (this.mLoadingView != null && this.mLoadingView.getVisibility() == View.VISIBLE) {
            this.mLoadingView.setVisibility(View.GONE);
        }
    }

    private void dismissEmptyView() {
        if (this.mEmptyView != null && this.mEmptyView.getVisibility() == View.VISIBLE) {
            this.mEmptyView.setVisibility(View.GONE);
        }
    }

    private void dismissErrorView() {
        if (this.mErrorView != null && this.mErrorView.getVisibility() == View.VISIBLE) {
            this.mErrorView.setVisibility(View.GONE);
        }
    }

    private void dismissSuccessView() {
        if (this.mSuccessView != null && this.mSuccessView.getVisibility() == View.VISIBLE) {
            this.mSuccessView.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument is ignored, so the current listener cannot be cleared through this setter.
     */
    public void setOnRetryGetDataListener(OnRetryGetDataListener onRetryGetDataListener) {
        if (onRetryGetDataListener != null) {
            this.mOnRetryGetDataListener = onRetryGetDataListener;
        }
    }
}
