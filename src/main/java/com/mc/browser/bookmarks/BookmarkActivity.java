/*
 * Shows one bookmark folder by hosting a BookmarkFragment built from the title, parent id and
 * level extras, and keeps the title bar's right text in step with the shared
 * EditBookmarkHistoryViewModel. That view model's button status shows or hides the right text, and
 * tapping the text or pressing back while it shows posts a new status. Results from child screens
 * are either passed up to the caller or turned into a refresh request.
 */
package com.mc.browser.bookmarks;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.bean.EditBookmarkHistory;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.view.TitleBar;
import com.mc.browser.viewmodel.EditBookmarkHistoryViewModel;
import com.mc.browser.viewmodel.EditBookmarkViewModel;

public class BookmarkActivity extends BaseActivity {

    public static final String LEVEL = "level";
    public static final String TITLE = "title";
    public static final String PARENT_ID = "parent_id";

    private EditBookmarkHistoryViewModel mEditBookmarkHistoryViewModel;
    private Observer<EditBookmarkHistory> mButtonStatusObserver;

    /**
     * Builds the launch intent. initView reads the same three extras and uses -1 for parentId and
     * 0 for level when they are missing.
     */
    public static Intent newInstance(Context context, String title, long parentId, int level) {
        Intent intent = new Intent(context, BookmarkActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(PARENT_ID, parentId);
        intent.putExtra(LEVEL, level);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditBookmarkHistoryViewModel editBookmarkHistoryViewModel = EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(this);
        mEditBookmarkHistoryViewModel = editBookmarkHistoryViewModel;
        mButtonStatusObserver = new Observer<EditBookmarkHistory>() {
            @Override
            public void onChanged(@NonNull EditBookmarkHistory editBookmarkHistory) {
                mTitleBar.getRightText().setVisibility(editBookmarkHistory.isTitleEditBottonShow() ? View.VISIBLE : View.INVISIBLE);
            }
        };
        // observeForever is not tied to the lifecycle, so onDestroy must remove this same observer
        // instance, which is why it is kept in a field.
        editBookmarkHistoryViewModel.getButtonStatus().observeForever(mButtonStatusObserver);
    }

    @Override
    protected void onDestroy() {
        mEditBookmarkHistoryViewModel.getButtonStatus().removeObserver(mButtonStatusObserver);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        Intent intent = getIntent();
        long parentId = intent.getLongExtra(PARENT_ID, -1);
        int level = intent.getIntExtra(LEVEL, 0);
        String title = intent.getStringExtra(TITLE);
        mTitleBar.setTitle(title);
        mTitleBar.getTitle().setSingleLine();
        mTitleBar.setRightText(R.string.edit_finish);
        mTitleBar.getRightText().setVisibility(View.INVISIBLE);
        mTitleBar.setRightOnClickListener(new TitleBar.RightOnClickListener() {
            @Override
            public void onRightClick() {
                // Posts the same status the back key posts while the right text is visible, so
                // both actions have one effect.
                EditBookmarkHistoryViewModel
                        .geteditBookmarkHistoryViewModel(BookmarkActivity.this)
                        .setButtonStatus(
                                new EditBookmarkHistory(false, true, false));
            }
        });
        // replace is used rather than add, so the container holds a single BookmarkFragment each
        // time initView runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment,
                BookmarkFragment.newInstance(title, parentId, level)).commit();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bookmark_tree;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns BOOKMARK_ACTIVITY_RESULT with a url extra ends this screen too and
        // hands the same intent up, so a chosen url passes through every nested folder screen.
        // Without a url the result is dropped.
        if (resultCode == BookmarkHistoryActivity.BOOKMARK_ACTIVITY_RESULT) {
            if (data != null) {
                String url = data.getStringExtra("url");
                if (url != null) {
                    setResult(BookmarkHistoryActivity.BOOKMARK_ACTIVITY_RESULT, data);
                    finish();
                }
            }
        } else if (resultCode == 0x70) {
            // Result code 0x70 only asks EditBookmarkViewModel to refresh.
            EditBookmarkViewModel.geteditBookmarkViewModel(this).setRefresh(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the right text is visible, back posts the status instead of leaving, and returning
        // true consumes the key; otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mTitleBar.getRightText().getVisibility() == View.VISIBLE) {
            EditBookmarkHistoryViewModel
                    .geteditBookmarkHistoryViewModel(this)
                    .setButtonStatus(new EditBookmarkHistory(false,
                            true, false));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
