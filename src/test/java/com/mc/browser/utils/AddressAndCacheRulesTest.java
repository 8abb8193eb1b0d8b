/*
 * Checks three rules with no screens involved. WebAddress.isUrl turns typed text into an http(s)
 * address or returns null. URLUtils.guessFileName takes a name from the Content-Disposition
 * header, then from the URL path, then from a fallback. TimesUtils.shouldFetchHotWordData compares
 * the stored fetch time with Constants.FETCH_HOT_WORDS_BY_ONE_HOUR. Robolectric supplies the
 * BaseApplication used by the hot-word checks, and tearDown closes and clears the database it
 * opens.
 */
package com.mc.browser.utils;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.mc.browser.BaseApplication;
import com.mc.browser.bean.HotSearch;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.network.HttpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the search box and downloads rest on: what typed text opens as an address and what is
 * searched for, what a download is saved as, and when the cached hot words are refetched.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressAndCacheRulesTest {

    @After
    public void tearDown() {
        // Each test gets a new application, which opens the database again.
        AppDataBase.INSTANCE.close();
        AppDataBase.INSTANCE = null;
    }

    @Test
    public void typedTextOpensAsAnAddressOnlyWhenItNamesAHost() {
        assertEquals("http://example.com/a?q=1", WebAddress.isUrl(" example.com/a?q=1 "));
        assertEquals("https://m.example.com/s?word=x", WebAddress.isUrl("HTTPS://M.Example.com/s?word=x"));
        assertEquals("http://192.168.1.1:8080/x", WebAddress.isUrl("192.168.1.1:8080/x"));
        assertEquals("http://localhost:8080", WebAddress.isUrl("localhost:8080"));

        // Null for words with no dot, a bare number, an octet above 255, an e-mail address, a port
        // above 65535, a javascript: URL and empty text.
        assertNull(WebAddress.isUrl("weather today"));
        assertNull(WebAddress.isUrl("java"));
        assertNull(WebAddress.isUrl("1.5"));
        assertNull(WebAddress.isUrl("300.1.1.1"));
        assertNull(WebAddress.isUrl("name@example.com"));
        assertNull(WebAddress.isUrl("example.com:99999"));
        assertNull(WebAddress.isUrl("javascript:alert(1)"));
        assertNull(WebAddress.isUrl(""));
    }

    @Test
    public void downloadNameComesFromTheServerThenTheUrlAndNeverLeavesTheFolder() {
        // filename* is percent-decoded as UTF-8 ("report%202018.pdf" becomes "report 2018.pdf"),
        // and a quoted name with "../" segments keeps only its last part.
        assertEquals("report 2018.pdf", URLUtils.guessFileName("https://example.com/get?id=1",
                "attachment; filename*=UTF-8''report%202018.pdf", "application/pdf"));
        assertEquals("a.zip", URLUtils.guessFileName("https://example.com/x", "attachment; filename=\"../../a.zip\"", null));
        // Without a header, the name is the last path segment, percent-decoded, with the query and
        // fragment dropped. A bare root path falls back to "downloadfile.bin".
        assertEquals("my file.apk", URLUtils.guessFileName("https://example.com/dl/my%20file.apk?v=2#top", null, null));
        assertEquals("downloadfile.bin", URLUtils.guessFileName("https://example.com/", null, null));
    }

    @Test
    public void hotWordsAreRefetchedOnlyWhenTheCacheIsAnHourOld() {
        BaseApplication app = BaseApplication.getInstance();
        // No fetch time has been stored yet, so a fetch is due.
        assertTrue("never fetched", TimesUtils.shouldFetchHotWordData());

        // Saved the way the prefetch saves them, the hot words are fresh.
        HttpUtil.saveHotWordsData(new Gson().fromJson("{\"success\":true}", HotSearch.class), app);
        // Saving the hot words records a fetch time, so the cache counts as fresh right away.
        assertFalse(TimesUtils.shouldFetchHotWordData());

        long now = System.currentTimeMillis();
        // An hour minus 60,000 ms is 59 minutes old, so no fetch is due; an hour plus 1 ms is old
        // enough. The cut-off lies between the two.
        SharedPreferencesUtil.saveData(app, Constants.HOT_WORDS_FETCH_TIME, now - Constants.FETCH_HOT_WORDS_BY_ONE_HOUR + 60_000);
        assertFalse("59 minutes old", TimesUtils.shouldFetchHotWordData());
        SharedPreferencesUtil.saveData(app, Constants.HOT_WORDS_FETCH_TIME, now - Constants.FETCH_HOT_WORDS_BY_ONE_HOUR - 1);
        assertTrue("an hour old", TimesUtils.shouldFetchHotWordData());
    }
}
