/*
 * Shows a frameless, bottom-anchored input box for writing a comment or a reply, and passes the
 * trimmed text on when the send label is tapped. The two factory methods store arguments that
 * initView reads to pick the hint and the send label. A static string keeps the unsent text across
 * instances: onPause writes it, initView restores it, and only resetInputString clears it. The
 * dialog dismisses itself when the keyboard-visibility listener registered in onCreate reports the
 * keyboard closed, and onDestroyView unregisters that listener. Text goes to the listener set by
 * setCommentListener, or else to the hosting activity if it implements CommentListener.
 */
package com.mc.browser.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.utils.ViewUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

/**
 * Bottom dialog with an {@link EditText} for entering a comment or reply
 */
public class CommentInputDialogFragment extends BaseThemeDialogFragment implements View.OnClickListener {
    public static final String KEY_AUTHOR = "key_author";
    public static final String KEY_REPLY = "key_reply";
    private EditText mEtComment;
    private Unregistrar mUnregistrar;
    private CommentListener mCommentListener;
    /**
     * Opaque value handed back unchanged with every sent comment, so the caller can tell which
     * item the text belongs to.
     */
    private Object mExtra;
    /**
     * Static, so every instance shares it; holds the last trimmed draft saved in onPause and
     * outlives the dialog until resetInputString empties it.
     */
    public static String sInputString;
    private TextView mTvSend;

    /**
     * create instance
     */
    public static CommentInputDialogFragment createInstance(String author) {
        // No KEY_REPLY is stored here, so initView reads false and uses the plain comment hint
        // when the author is empty.
        CommentInputDialogFragment fragment = new CommentInputDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_AUTHOR, author);
        fragment.setArguments(args);
        return fragment;
    }

    public static CommentInputDialogFragment createInstanceReply(String author, boolean isReply) {
        CommentInputDialogFragment fragment = new CommentInputDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_AUTHOR, author);
        args.putBoolean(KEY_REPLY, isReply);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreate ran without an activity and no keyboard listener was registered.
        if (mUnregistrar != null) {
            mUnregistrar.unregister();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.MyEditTextDialogStyle);
        if (getActivity() != null) {
            // Hiding the keyboard, for example with the back key, closes the whole dialog;
            // dismissAllowingStateLoss lets this happen even after the host has saved its state.
            mUnregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean isOpen) {
                    if (!isOpen) {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment_input;
    }

    @Override
    public void initView(View view) {
        Bundle arguments = getArguments();
        String author = arguments.getString(KEY_AUTHOR, "");
        boolean isReply = arguments.getBoolean(KEY_REPLY, false);
        mEtComment = view.findViewById(R.id.et_comment);
        mTvSend = view.findViewById(R.id.tv_send);
        // With author "Ann" the hint is the reply string followed by "Ann" and isReply is ignored;
        // with an empty author, isReply chooses between the comment and reply hints and labels.
        if (TextUtils.isEmpty(author)) {
            mEtComment.setHint(ResUtil.getString(R.string.post_your_comment));
            mTvSend.setText(R.string.send);
            if (isReply) {
                mEtComment.setHint(ResUtil.getString(R.string.post_your_reply));
                mTvSend.setText(R.string.reply);
            }
        } else {
            mEtComment.setHint(ResUtil.getString(R.string.reply) + author);
            mTvSend.setText(R.string.reply);
        }
        // Puts back text that was typed but not sent by an earlier instance.
        if (!TextUtils.isEmpty(sInputString)) {
            mEtComment.setText(sInputString);
        }
        mTvSend.setOnClickListener(this);
        mEtComment.requestFocus();
        // Sets the label colour once before the watcher is attached, so a restored draft starts
        // with the active colour.
        sendTextColor(mEtComment.getText().toString().trim().length());
        mEtComment.addTextChangedListener(mSimpleTextWatcher);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here, after the dialog exists; a transparent background
        // and zero decor padding let the layout span the full width at the bottom.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        // Null checks cover a destroy that happens before initView assigned the views.
        if (mEtComment != null) {
            mEtComment.removeTextChangedListener(mSimpleTextWatcher);
        }
        if (mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
        super.onDestroy();
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getActivity() != null) {
                Rect r = new Rect();
                //获取当前界面可视部分
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = ViewUtils.getNoHasVirtualKey(getActivity());
                int heightDifference = screenHeight - r.bottom;
            }
        }
    };

    private SimpleTextWatcher mSimpleTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Trimmed, so input of only spaces gives 0 and keeps the grey colour.
            int length = s.toString().trim().length();
            sendTextColor(length);
        }
    };

    /**
     * Changes only the colour; the label stays clickable, and onClickSend rejects empty text on
     * its own.
     */
    private void sendTextColor(int length) {
        if (length > 0) {
            mTvSend.setTextColor(getResources().getColor(R.color.color_4a83ff));
        } else {
            mTvSend.setTextColor(getResources().getColor(R.color.color_b3));
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because this also runs after a send dismisses the dialog, the sent text stays stored as
        // the draft until resetInputString is called.
        sInputString = mEtComment.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                onClickSend();
                break;
        }
    }

    private void onClickSend() {
        // Empty or whitespace-only text returns early and leaves the dialog open.
        String comment = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            return;
        }
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // dialog does not stack it on this one.
        dismiss();
        Activity activity = getActivity();
        // An explicitly set listener takes priority; the activity is used only when none is set
        // and it is not finishing.
        if (mCommentListener != null && mCommentListener instanceof CommentListener) {
            mCommentListener.onClickSendComment(comment, mExtra);
        } else if (activity != null && !activity.isFinishing() && activity instanceof CommentListener) {
            ((CommentListener) activity).onClickSendComment(comment, mExtra);
        }
    }

    public interface CommentListener {
        void onClickSendComment(String comment, Object extra);
    }

    public Object getExtra() {
        return mExtra;
    }

    public void setExtra(Object extra) {
        this.mExtra = extra;
    }

    public CommentListener getCommentListener() {
        return mCommentListener;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.mCommentListener = commentListener;
    }

    public static void resetInputString() {
        sInputString = "";
    }
}
