/*
 * Tests MultiItemTypeAdapter with two prefix delegates registered under view types 10 and 20. The
 * adapter asks each delegate's isForViewType to choose an item's type, and a RecyclerView is
 * measured and laid out so rows are really created and bound through convert. The test then clicks
 * a row, checks that the listener gets that row's item, and adds new data to check it goes before
 * the old items.
 */
package com.mc.browser.adapter.base;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mc.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Each row goes to the delegate that claims its item, and a row click reports that row's item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiItemTypeAdapterTest {

    /**
     * Claims the items whose text starts with the prefix and writes "prefix:item" into the row.
     */
    private static class PrefixDelegate implements ItemViewDelegate<String> {
        /**
         * The prefix is both the claim test and the text written before the item.
         */
        private final String mPrefix;

        PrefixDelegate(String prefix) {
            mPrefix = prefix;
        }

        @Override
        public int getItemViewLayoutId() {
            // Both delegates use the same row layout, so rows differ only in the text convert
            // writes.
            return R.layout.search_history_items;
        }

        @Override
        public boolean isForViewType(String item, int position) {
            // With the prefixes "folder" and "page", no test item is claimed by both delegates.
            return item.startsWith(mPrefix);
        }

        @Override
        public void convert(ViewHolder holder, String item, int position) {
            TextView text = holder.getView(R.id.tv_search_history);
            text.setText(mPrefix + ":" + item);
        }
    }

    @Test
    public void rowsAreBoundByTheDelegateOfTheirItemAndClicksReportTheItem() {
        Context context = RuntimeEnvironment.getApplication();
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(context);
        adapter.addItemViewDelegate(10, new PrefixDelegate("folder"));
        adapter.addItemViewDelegate(20, new PrefixDelegate("page"));
        adapter.setData(Arrays.asList("page-a", "folder-b", "page-c"));
        final List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((view, holder, data, position) -> clicked.add(data));

        // Each position's type is the key its claiming delegate was added under: "page-a" gives 20
        // and "folder-b" gives 10.
        assertEquals(20, adapter.getItemViewType(0));
        assertEquals(10, adapter.getItemViewType(1));
        assertEquals(20, adapter.getItemViewType(2));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(recyclerView);
        // An exact 480x800 measure and layout make the RecyclerView create and bind its visible
        // holders; before that, findViewHolderForAdapterPosition finds none.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);

        ViewHolder second = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("folder:folder-b", ((TextView) second.getView(R.id.tv_search_history)).getText().toString());
        ViewHolder third = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(2);
        assertEquals("page:page-c", ((TextView) third.getView(R.id.tv_search_history)).getText().toString());

        // Clicking the row's root view reports the item at position 2, and assertSame checks it is
        // the very list element.
        third.getConvertView().performClick();
        assertEquals(1, clicked.size());
        assertSame("page-c", clicked.get(0));

        // addNewData puts the new items before the existing ones, so position 0 now holds a folder
        // item of type 10.
        adapter.addNewData(Arrays.asList("folder-new"));
        assertEquals(Arrays.asList("folder-new", "page-a", "folder-b", "page-c"), adapter.getDatas());
        assertEquals(10, adapter.getItemViewType(0));
    }
}
