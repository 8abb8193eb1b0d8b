package com.mc.browser.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.AllNewsTabs;
import com.mc.browser.bean.RefreshTabsCount;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.manager.NewsTabsManager;
import com.mc.browser.ui.AddNewsPaperActivity;
import com.mc.browser.ui.NewsTabsManagerActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.view.recycleviewhelper.ItemDragHelperCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tab manager reached from the home strip's "+" adds, removes and reorders tabs, and
 * the home strip gets the new set. Its "add newspaper" screen adds a newspaper by
 * province and city or by search. Plus the checks on the way: offline, a newspaper already added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsScreens.PHONE)
public class NewsTabsTest extends BackendTest {

    private final List<RefreshTabsCount> mHomeEvents = new ArrayList<>();
    private Disposable mHomeStrip;
    private ActivityController<NewsTabsManagerActivity> mController;
    private NewsTabsManagerActivity mScreen;
    private Intent mAddRequest;

    @Before
    public void setUp() {
        // The browser fetches the tabs when it starts (NewsTabsManager.getTabs in BrowserActivity).
        ActivityController<WebViewActivity> start = launch(WebViewActivity.class, new Intent(app(), WebViewActivity.class));
        NewsTabsManager.getTabs(start.get());
        waitUntil("the tabs from the server", () -> NewsTabsManager.getAllCacheNews() != null);
        start.pause().stop().destroy();
        // The home window page listens for the new tab set.
        mHomeStrip = ObservableBus.get().toObservable(RefreshTabsCount.class).subscribe(mHomeEvents::add);
    }

    @After
    public void tearDown() {
        mHomeStrip.dispose();
    }

    /** The manager as the home page's "+" opens it: with the index of the tab being shown. */
    private void openManager() {
        Intent intent = new Intent(app(), NewsTabsManagerActivity.class);
        intent.putExtra("last_index", 1);
        mController = launch(NewsTabsManagerActivity.class, intent);
        mScreen = mController.get();
        layout(mScreen.mRvTabsManager);
    }

    private View tab(String name) {
        View view = find(mScreen.mRvTabsManager, name);
        assertNotNull("the tab " + name, view);
        return view;
    }

    private RecyclerView.ViewHolder holder(String name) {
        return mScreen.mRvTabsManager.findContainingViewHolder(tab(name));
    }

    private static List<String> names(List<AllNewsTabs.NewsTabs> tabs) {
        List<String> names = new ArrayList<>();
        for (AllNewsTabs.NewsTabs tab : tabs) {
            names.add(tab.getName());
        }
        return names;
    }

    @Test
    public void addRemoveAndReorderTabsAndTheHomeStripFollows() {
        openManager();
        assertEquals(Arrays.asList("Following", "Recommended", "Video", "Hot", "Sports", "Entertainment"),
                names(NewsTabsManager.initTabs()));

        // Add: tapping a tab of "more tabs" puts it on the strip.
        tab("Tech").performClick();
        layout(mScreen.mRvTabsManager);
        // Remove: in edit mode the corner button of a tab takes it off the strip.
        mScreen.findViewById(R.id.tv_title_right).performClick();
        assertEquals(mScreen.getString(R.string.edit_finish), text(mScreen, R.id.tv_title_right));
        layout(mScreen.mRvTabsManager);
        ((View) tab("Hot").getParent()).findViewById(R.id.img_edit_current_news).performClick();
        layout(mScreen.mRvTabsManager);
        // Reorder: dragging Sports onto Video.
        new ItemDragHelperCallback().onMove(mScreen.mRvTabsManager, holder("Sports"), holder("Video"));
        layout(mScreen.mRvTabsManager);

        // Closing the screen saves the tabs and tells the home strip to rebuild.
        mScreen.findViewById(R.id.tv_title_back).performClick();
        assertTrue(mScreen.isFinishing());
        mController.pause().stop().destroy();
        assertEquals(Arrays.asList("Following", "Recommended", "Sports", "Video", "Entertainment", "Tech"),
                names(NewsTabsManager.initTabs()));
        assertTrue(names(NewsTabsManager.getDomesticNews()).contains("Hot"));
        assertEquals(1, mHomeEvents.size());
        assertTrue(mHomeEvents.get(0).isRefresh());
        assertEquals(1, mHomeEvents.get(0).getLastIndex());
    }

    @Test
    public void offlineTheGridIsHiddenAndNothingIsSaved() {
        offline();
        openManager();
        assertEquals(View.GONE, mScreen.mRvTabsManager.getVisibility());
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.tv_no_network).getVisibility());
        mScreen.findViewById(R.id.tv_title_right).performClick();
        assertEquals(mScreen.getString(R.string.edit_message), text(mScreen, R.id.tv_title_right));
        mController.pause().stop().destroy();
        assertTrue(mHomeEvents.isEmpty());
    }

    /** "Add newspaper" on the manager opens the add screen with the tabs it has. */
    private AddNewsPaperActivity openAddNewspaper() {
        openManager();
        mScreen.mRvTabsManager.scrollToPosition(mScreen.mRvTabsManager.getAdapter().getItemCount() - 1);
        layout(mScreen.mRvTabsManager);
        mScreen.mRvTabsManager.findViewById(R.id.tv_newspaper_register).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mScreen).getNextStartedActivityForResult();
        assertEquals(AddNewsPaperActivity.class.getName(), request.intent.getComponent().getClassName());
        mAddRequest = request.intent;
        AddNewsPaperActivity add = launch(AddNewsPaperActivity.class, request.intent).get();
        RecyclerView list = add.findViewById(R.id.rv_newspaper_list);
        waitUntil("the national newspapers", () -> list.getAdapter().getItemCount() > 0);
        layout(list);
        return add;
    }

    /** The area picker sheet: picks the row that shows the name. */
    private static void pick(String name) {
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rv_address_list);
        layout(sheet);
        View row = find(sheet, name);
        assertNotNull("the area " + name, row);
        ((View) row.getParent()).performClick();
    }

    /** Hands the add screen's result back to the manager, as the system does when it closes. */
    private void returnResult(Activity add) {
        assertTrue(add.isFinishing());
        ShadowActivity shadow = shadowOf(add);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(mScreen).receiveResult(mAddRequest, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void addANewspaperByProvinceAndCity() {
        AddNewsPaperActivity add = openAddNewspaper();
        RecyclerView list = add.findViewById(R.id.rv_newspaper_list);
        // Without a location the screen shows the national papers, which are tabs already.
        assertEquals(add.getString(R.string.default_location), text(add, R.id.tv_province));
        View national = (View) find(list, "National Daily").getParent();
        assertEquals(View.VISIBLE, national.findViewById(R.id.tv_add_newspaper).getVisibility());
        national.performClick();
        assertFalse("a newspaper already added is not added again", add.isFinishing());

        // Each tap below reloads the list from the server; the next waits for that answer, as a
        // reader waits for the list, so an earlier answer cannot land after a later one.
        int[] answers = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        add.findViewById(R.id.tv_province).performClick();
        waitUntil("the province tab's newspapers", () -> answers[0] == 1);
        pick("Guangdong");
        waitUntil("Guangdong's newspapers", () -> answers[0] == 2
                && (find(list, "Southern Daily") != null || list.getAdapter().getItemCount() == 1));
        assertEquals("Guangzhou", text(add, R.id.tv_city));
        add.findViewById(R.id.tv_city).performClick();
        waitUntil("the city tab's newspapers", () -> answers[0] == 3);
        pick("Shenzhen");
        waitUntil("Shenzhen's newspapers", () -> {
            layout(list);
            return find(list, "Shenzhen Special Zone Daily") != null;
        });
        assertEquals("Shenzhen", SharedPreferencesUtil.getData(add, "select_city", ""));
        ((View) find(list, "Shenzhen Special Zone Daily").getParent()).performClick();

        returnResult(add);
        layout(mScreen.mRvTabsManager);
        assertNotNull(find(mScreen.mRvTabsManager, "Shenzhen Special Zone Daily"));
    }

    @Test
    public void addANewspaperBySearch() {
        AddNewsPaperActivity add = openAddNewspaper();
        ((EditText) add.findViewById(R.id.et_search_newspaper)).setText("beijing");
        waitUntil("the search results", () -> {
            RecyclerView results = add.findViewById(R.id.rv_search_newspaper_list);
            return results != null && results.getAdapter().getItemCount() == 2;
        });
        RecyclerView results = add.findViewById(R.id.rv_search_newspaper_list);
        layout(results);
        ((View) find(results, "Beijing Youth News").getParent()).performClick();
        returnResult(add);
        layout(mScreen.mRvTabsManager);
        assertNotNull(find(mScreen.mRvTabsManager, "Beijing Youth News"));
    }
}
