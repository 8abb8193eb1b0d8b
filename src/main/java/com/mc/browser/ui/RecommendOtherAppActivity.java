package com.mc.browser.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.browser.R;

/**
 * Opened from AboutBrowserActivity. Lists the recommended apps named in the
 * recommend_other_app_names array; tapping one opens the page at the same index of
 * recommend_other_app_links in the browser.
 */
public class RecommendOtherAppActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_recommend_other_app;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mTitleBar.setTitle(getString(R.string.recommend_other_app));

        String[] names = getResources().getStringArray(R.array.recommend_other_app_names);
        final String[] links = getResources().getStringArray(R.array.recommend_other_app_links);
        LinearLayout apps = findViewById(R.id.ll_recommend_apps);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < names.length && i < links.length; i++) {
            TextView item = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, apps, false);
            item.setText(names[i]);
            final String link = links[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(link);
                }
            });
            apps.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * BrowserActivity opens a data URL in a new window, from onCreate or onNewIntent.
     */
    private void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(this, BrowserActivity.class);
        startActivity(intent);
    }
}
