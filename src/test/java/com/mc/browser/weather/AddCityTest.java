/*
 * Checks the add-city screen against the WeatherTestSupport backend, which start() brings up
 * before each test and reset() clears after it. setUp saves Beijing under "385" as the current
 * place, launches the city list and waits for its single row. openAddCity taps the list's add
 * button and starts AddCityActivity from the intent the list sent with request code 107. The tests
 * then check the hot-city grid, the search results, a search with no match and a backend that
 * cannot be reached. Adding a city saves it and closes both screens.
 */
package com.mc.browser.weather;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.view.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.weather.CityManageTest.list;
import static com.mc.browser.weather.WeatherTestSupport.withServersUnreachable;
import static com.mc.browser.weather.WeatherTestSupport.saveCity;
import static com.mc.browser.weather.WeatherTestSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Adding a city: CityManageActivity's add button opens AddCityActivity (request 107),
 * which shows the backend's hot cities and searches as the user types; the tapped city is saved
 * and both screens close.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCityTest {

    /**
     * The city list, built anew in each setUp. The tests check that it finishes once a city is
     * added.
     */
    private CityManageActivity mManage;

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.start();
        saveCity("385", "Beijing", true);
        mManage = launch(CityManageActivity.class, new Intent(app(), CityManageActivity.class)).get();
        // Waiting for the one adapter item means the list has loaded before any test taps its add
        // button.
        waitUntil("the city list", () -> list(mManage).getAdapter().getItemCount() == 1);
    }

    @After
    public void tearDown() throws Exception {
        WeatherTestSupport.reset();
    }

    /**
     * Lays the new screen out so its RecyclerViews have attached children before cell() searches
     * them.
     */
    private AddCityActivity openAddCity() {
        click(((TitleBar) mManage.findViewById(R.id.title_bar)).getRightText());
        AddCityActivity add = startedForResult(mManage, AddCityActivity.class, 107).get();
        layout(add);
        return add;
    }

    /**
     * Searches only the attached children, not every adapter item, and returns the name TextView
     * itself rather than its row. fail throws, so the null return is never reached.
     */
    private static View cell(RecyclerView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView city = grid.getChildAt(i).findViewById(R.id.city_name);
            if (text.equals(city.getText().toString())) {
                return city;
            }
        }
        fail("nothing shows " + text);
        return null;
    }

    @Test
    public void addsAHotCity() {
        AddCityActivity add = openAddCity();
        RecyclerView hot = add.findViewById(R.id.hot_recycler);
        // The hot grid gets its adapter only after the backend answers, so it is laid out once
        // more before its six cells are counted.
        waitUntil("the hot cities", () -> hot.getAdapter() != null);
        layout(add);
        assertEquals(6, hot.getChildCount());
        // A saved city cannot be added twice.
        assertFalse(cell(hot, "Beijing").isEnabled());

        // Shanghai is saved under "401", and both the add screen and the city list finish.
        click(cell(hot, "Shanghai"));
        CityManage saved = AppDataBase.INSTANCE.getCityManageDao().queryCityId("401");
        assertEquals("Shanghai", saved.city);
        assertTrue(add.isFinishing());
        assertTrue(mManage.isFinishing());
    }

    @Test
    public void addsAFoundCity() {
        AddCityActivity add = openAddCity();
        ((EditText) add.findViewById(R.id.et_search)).setText("pudong");
        // Typed text replaces the hot grid with the search list once the screen is laid out again.
        layout(add);
        RecyclerView found = add.findViewById(R.id.line_recycler);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.hot_recycler).getVisibility());

        // The search list labels a match with its full path, but only the last part, "Pudong", is
        // saved as the city, under "402".
        click(cell(found, "Shanghai - Shanghai - Pudong"));
        assertEquals("Pudong", AppDataBase.INSTANCE.getCityManageDao().queryCityId("402").city);
        assertTrue(add.isFinishing());
    }

    @Test
    public void searchWithoutMatch_keepsTheHotCities() {
        AddCityActivity add = openAddCity();
        ((EditText) add.findViewById(R.id.et_search)).setText("zzz");
        layout(add);
        // With no match the search list stays hidden, and the hot grid and its heading, hot_city,
        // stay visible.
        assertEquals(View.GONE, add.findViewById(R.id.line_recycler).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.hot_recycler).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.hot_city).getVisibility());
    }

    @Test
    public void hotCitiesUnreachable_saysSo() {
        // withServersUnreachable runs openAddCity while the backend cannot be reached and returns
        // its result. The failed hot-city fetch shows the network_connection_error toast.
        withServersUnreachable(this::openAddCity);
        assertEquals(app().getString(R.string.network_connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotCitiesUnreachable_typingStillFindsACity() {
        // The hot cities cannot be fetched while the screen opens; the search answers later.
        AddCityActivity add = withServersUnreachable(this::openAddCity);
        ((EditText) add.findViewById(R.id.et_search)).setText("pudong");
        // The search made after the screen opens still fills the search list and hides the hot
        // grid, although the hot cities never loaded.
        layout(add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.line_recycler).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.hot_recycler).getVisibility());
    }
}
