/*
 * Checks the city list against the WeatherTestSupport backend, started and reset around each test.
 * The main test goes from WeatherActivity's title to CityManageActivity, waits until the backend's
 * weather has been saved to the saved cities, and then checks the rows. It deletes one city,
 * watches WeatherActivity lose a page, and taps a city to return to its page. Two more tests cover
 * refusing a tenth city and a recycled row's delete button. list and row are static so AddCityTest
 * can use them too.
 */
package com.mc.browser.weather;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.dao.CityManageDao;
import com.mc.browser.view.TitleBar;
import com.mc.browser.view.WeatherTitleBar;
import com.mc.browser.weather.adapter.CityManageAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.weather.WeatherPagesTest.openFromHome;
import static com.mc.browser.weather.WeatherPagesTest.pages;
import static com.mc.browser.weather.WeatherPagesTest.title;
import static com.mc.browser.weather.WeatherPagesTest.waitForPages;
import static com.mc.browser.weather.WeatherTestSupport.saveCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city list: WeatherActivity's title opens CityManageActivity, which refreshes the
 * saved cities' weather from the backend and lists them; a city is deleted, and tapping one
 * shows its page in WeatherActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CityManageTest {

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        WeatherTestSupport.reset();
    }

    /**
     * Shared with AddCityTest, which uses it to wait for the list to load.
     */
    static RecyclerView list(CityManageActivity activity) {
        return activity.findViewById(R.id.recycler);
    }

    /** The row that shows the city's name. */
    static View row(RecyclerView list, String city) {
        // Searches only the attached children and returns the whole row, so callers can reach its
        // delete button or click the row itself.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (city.equals(((TextView) child.findViewById(R.id.city_name)).getText().toString())) {
                return child;
            }
        }
        fail("no row shows " + city);
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCitiesWithWeatherDeletesOneAndShowsOne() {
        CityManageDao dao = AppDataBase.INSTANCE.getCityManageDao();
        // Beijing is saved as the current place (true), and the other two as ordinary cities.
        saveCity("385", "Beijing", true);
        saveCity("401", "Shanghai", false);
        saveCity("504", "Shenzhen", false);
        WeatherActivity weather = openFromHome();
        // WeatherActivity shows one page for each saved city.
        waitForPages(weather, 3);

        click(((WeatherTitleBar) weather.findViewById(R.id.title_bar)).getTitle());
        CityManageActivity manage = follow(weather, CityManageActivity.class);
        RecyclerView list = list(manage);
        // The list asks the backend again for the saved cities' weather, so the test waits until
        // Shanghai's row has it and then lays the list out so the rows show it.
        waitUntil("the cities' weather", () -> dao.queryCityId("401").weather != null);
        layout(manage);
        assertEquals(3, list.getChildCount());
        View shanghai = row(list, "Shanghai");
        assertEquals("Overcast", text(shanghai, R.id.weather));
        // Low and high temperatures are shown with a degree sign added.
        assertEquals("13°", text(shanghai, R.id.temp_low));
        assertEquals("20°", text(shanghai, R.id.temp_high));
        assertEquals("16°", text(row(list, "Beijing"), R.id.temp_high));
        // The current place cannot be deleted.
        assertTrue(!row(list, "Beijing").findViewById(R.id.delete).isEnabled());

        // Deleting Shenzhen removes row "504" from the database and shrinks the list to two, and
        // WeatherActivity drops to two pages as well.
        click(row(list, "Shenzhen").findViewById(R.id.delete));
        layout(manage);
        assertNull(dao.queryCityId("504"));
        assertEquals(2, list.getChildCount());
        waitForPages(weather, 2);

        // Tapping a city closes the list and shows that city's page.
        click(row(list, "Shanghai"));
        layout(weather);
        assertTrue(manage.isFinishing());
        // Shanghai was saved after Beijing, so its page is index 1.
        assertEquals(1, pages(weather).getCurrentItem());
        assertEquals("Shanghai", title(weather));
    }

    @Test
    public void nineCities_addingIsRefused() {
        // Beijing plus Town 1 to Town 8 (ids 901 to 908) makes nine saved cities.
        saveCity("385", "Beijing", true);
        for (int i = 1; i < 9; i++) {
            saveCity(String.valueOf(900 + i), "Town " + i, false);
        }
        CityManageActivity manage = launch(CityManageActivity.class, new Intent(app(), CityManageActivity.class)).get();
        waitUntil("the list", () -> list(manage).getAdapter().getItemCount() == 9);

        TitleBar bar = manage.findViewById(R.id.title_bar);
        click(bar.getRightText());
        // At nine cities the add button shows the city_max_count toast and starts no screen for a
        // result.
        assertEquals(app().getString(R.string.city_max_count), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manage).getNextStartedActivityForResult());
    }

    @Test
    public void aRowOnceBoundToTheCurrentPlace_letsAnOrdinaryCityBeDeleted() {
        saveCity("385", "Beijing", true);
        CityManageActivity manage = launch(CityManageActivity.class, new Intent(app(), CityManageActivity.class)).get();
        waitUntil("the list", () -> list(manage).getAdapter().getItemCount() == 1);
        layout(manage);
        View row = list(manage).getChildAt(0);
        assertTrue(!row.findViewById(R.id.delete).isEnabled());

        // The same row, recycled for an ordinary city.
        ((CityManageAdapter) list(manage).getAdapter()).setData(Collections.singletonList(saveCity("401", "Shanghai", false)));
        // The adapter's data is replaced with one ordinary city, and the list is laid out again.
        // assertSame shows that the same row view was rebound, so delete is enabled again only
        // because binding sets it each time rather than keeping it from the earlier bind.
        layout(manage);
        assertSame(row, list(manage).getChildAt(0));
        assertTrue(row.findViewById(R.id.delete).isEnabled());
    }
}
