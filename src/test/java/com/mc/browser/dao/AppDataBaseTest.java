package com.mc.browser.dao;

import com.mc.browser.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The application starts as BaseApplication and opens the database into AppDataBase.INSTANCE;
 * bookmarks and history go through the app's DAOs and come back as its screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataBaseTest {

    @After
    public void tearDown() {
        // Each test gets a new application, which opens the database again.
        AppDataBase.INSTANCE.close();
        AppDataBase.INSTANCE = null;
    }

    @Test
    public void bookmarkFolderAndBookmarkAreReadBackAsTheBookmarkScreensQueryThem() {
        BookmarkDao bookmarkDao = AppDataBase.INSTANCE.getBookmarkDao();

        // A folder at the root, as NewBookmarkFileActivity saves it.
        Bookmark folder = new Bookmark();
        folder.type = true;
        folder.bookmarkTitle = "News";
        folder.itselfId = 1_000L;
        folder.parentId = -1;
        folder.level = 2;
        folder.createTime = 1_000L;
        folder.updateTime = 1_000L;
        bookmarkDao.insertBookmark(folder);

        // A page inside it.
        Bookmark page = new Bookmark();
        page.bookmarkTitle = "Example";
        page.bookmarkWebsite = "https://example.org/";
        page.parentId = folder.itselfId;
        page.level = 3;
        page.createTime = 2_000L;
        page.updateTime = 2_000L;
        bookmarkDao.insertBookmark(page);

        // The root list (BookmarkFragment with parent_id -1) shows the folder only.
        List<Bookmark> root = bookmarkDao.getChildrenBookmark(-1);
        assertEquals(1, root.size());
        assertEquals("News", root.get(0).bookmarkTitle);
        assertTrue(root.get(0).type);
        assertNull(root.get(0).userId);

        // Opening the folder lists the page.
        List<Bookmark> children = bookmarkDao.getChildrenBookmark(folder.itselfId);
        assertEquals(1, children.size());
        assertEquals("https://example.org/", children.get(0).bookmarkWebsite);
        assertFalse(children.get(0).type);

        // The folder picker lists folders only; a second folder of the same name is refused.
        List<Bookmark> folders = bookmarkDao.getBookmarkFile();
        assertEquals(1, folders.size());
        assertEquals(folder.itselfId, folders.get(0).itselfId);
        assertTrue(bookmarkDao.queryByLevelTitle("News", -1));
        assertFalse(bookmarkDao.queryByLevelTitle("Other", -1));
    }

    @Test
    public void historyRowGoesThroughHistoryRecordDaoImpl() {
        HistoryRecordDao dao = AppDataBase.INSTANCE.getHistoryRecordDao();
        HistoryRecord older = history("Old", "https://old.example/", "2019-01-01", 100L);
        HistoryRecord newer = history("New", "https://new.example/", "2019-01-02", 200L);
        newer.setType(3);
        dao.insert(older, newer);

        // Newest first, with the nullable type kept as stored.
        List<HistoryRecord> all = dao.query();
        assertEquals(2, all.size());
        assertEquals("https://new.example/", all.get(0).url);
        assertEquals(Integer.valueOf(3), all.get(0).getType());
        assertNull(all.get(1).getType());

        HistoryRecord stored = dao.QueryUrlAndDate("https://old.example/", "2019-01-01");
        assertEquals("Old", stored.title);
        assertNull(dao.QueryUrlAndDate("https://old.example/", "2019-01-02"));

        // An update keeps the row's id; a delete removes just that row.
        stored.title = "Old renamed";
        dao.update(stored);
        assertEquals(stored.id, dao.QueryTitle("Old renamed").id);
        dao.delete(stored);
        assertEquals(Arrays.asList("https://new.example/"), urls(dao.query()));
        assertEquals(1, dao.query("2019-01-02").size());

        dao.deleteAll();
        assertTrue(dao.query().isEmpty());
    }

    @Test
    public void savedWindowsThatShowedAPageAreRestoredByTagOldestFirst() {
        WindowsNumberDao dao = AppDataBase.INSTANCE.getWindowsNumberDao();
        dao.insert(window("b", true, 20L), window("a", true, 10L), window("home", false, 30L));

        Map<String, WindowsNumber> datums = BaseApplication.getInstance().getDatums();

        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(datums.keySet()));
        assertEquals("https://a.example/", datums.get("a").url);
    }

    private static HistoryRecord history(String title, String url, String date, long time) {
        HistoryRecord record = new HistoryRecord();
        record.title = title;
        record.url = url;
        record.updateDate = date;
        record.updateTime = time;
        return record;
    }

    private static WindowsNumber window(String tag, boolean display, long time) {
        WindowsNumber windowsNumber = new WindowsNumber();
        windowsNumber.tag = tag;
        windowsNumber.display = display;
        windowsNumber.time = time;
        windowsNumber.url = "https://" + tag + ".example/";
        return windowsNumber;
    }

    private static List<String> urls(List<HistoryRecord> records) {
        List<String> urls = new ArrayList<>();
        for (HistoryRecord record : records) {
            urls.add(record.url);
        }
        return urls;
    }
}
