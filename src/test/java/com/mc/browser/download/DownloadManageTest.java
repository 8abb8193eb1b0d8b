/*
 * Exercises the downloads screen against rows written straight into the download table, with real
 * FileDownloader transfers from a local HTTP server. Most tests store a row with saveRow or
 * saveFinished, set its status (2 paused, 3 finished), open the screen with a plain intent, tap a
 * row or its status button and then poll the stored row, the file on disk and the list. The row
 * and button helpers lay out the screen before each lookup, so they see the list as it stands
 * after the last change. One helper instead starts a slow download from a browser page so a
 * running task can be paused, resumed and scrolled. tearDown resets the shared singletons between
 * tests.
 */
package com.mc.browser.download;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.DownloadParameters;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.view.dialog.AlertMessageDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.download.DownloadTests.stored;
import static com.mc.browser.download.DownloadTests.url;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The downloads screen (the browser menu, the personal centre and the download tip open
 * it with a plain intent) lists the download table: a paused download resumes and finishes, a
 * running one pauses, a finished one opens, selected ones are deleted and "clear" empties the
 * list, with their files. Plus the checks: no network, Wi-Fi only, a finished file gone from disk.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManageTest {

    /**
     * Served under /files/; restored or re-downloaded files are compared against these bytes.
     */
    private static final byte[] BODY = "downloaded bytes\n".getBytes(StandardCharsets.UTF_8);

    private HttpServer mServer;
    private DownloadActivity mScreen;

    @Before
    public void setUp() throws Exception {
        // The screen's database work runs at once; the downloader keeps its own threads.
        runIoAtOnce();
        // The server's port goes into every stored URL, and the service must be running before a
        // tap resumes a task.
        mServer = DownloadTests.serve(BODY);
        DownloadTests.startDownloadService();
        wifi();
    }

    @After
    public void tearDown() {
        // Stops at once so a /slow/ transfer still streaming does not hold up the next test.
        mServer.stop(0);
        // Clears the JVM-wide downloader binding, manager parameters and view state so no listener
        // or row outlives its test.
        DownloadTests.reset();
    }

    private void open() {
        // Each call replaces mScreen, so every later lookup goes to the newest screen.
        mScreen = start(DownloadActivity.class, new Intent(app(), DownloadActivity.class));
    }

    private RecyclerView list() {
        return mScreen.findViewById(R.id.download_recyclerview);
    }

    /** The row that shows the file name. */
    private View row(String fileName) {
        // Layout first, so the RecyclerView has bound its current data into child views.
        layout(mScreen.getWindow().getDecorView());
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (find(child, fileName) != null) {
                return child;
            }
        }
        throw new AssertionError("no row shows " + fileName);
    }

    private TextView button(String fileName) {
        // The status button of that row; its label reads start for a paused task and pause for a
        // running one.
        return row(fileName).findViewById(R.id.img_download_image_status);
    }

    private AlertMessageDialog latestDialog() {
        // Fails right here, rather than with a null pointer later, when no dialog opened or it is
        // already dismissed.
        AlertMessageDialog dialog = (AlertMessageDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void pausedDownloadResumesFinishesAndOpens() throws Exception {
        DownloadParameters paused = DownloadTests.saveRow(url(mServer, "/files/notes.xyz"), "notes.xyz");
        // saveRow stores status 1; rewriting it as 2 makes the screen offer start.
        paused.status = 2;
        AppDataBase.INSTANCE.getDownloadParametersDao().update(paused);
        open();
        TextView start = button("notes.xyz");
        assertEquals(mScreen.getString(R.string.start), start.getText().toString());

        start.performClick();
        // Finished means status 3 and an end date, both written by the download listener on
        // FileDownloader's threads, hence the polling.
        waitTicking("the download to finish", () -> stored(paused.id).status == 3 && stored(paused.id).endDate != null);
        assertArrayEquals(BODY, Files.readAllBytes(new File(paused.filePath).toPath()));
        layout(mScreen.getWindow().getDecorView());
        TextView status = row("notes.xyz").findViewById(R.id.tv_download_text_status);
        // For a finished row the status text shows the stored end date.
        assertEquals(stored(paused.id).endDate, status.getText().toString());

        // A finished download opens in the app that views its type, through the FileProvider.
        row("notes.xyz").performClick();
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity still finds it.
        waitTicking("the file to open", () -> shadowOf(mScreen).peekNextStartedActivity() != null);
        Intent view = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A content: URI shows the file went through the FileProvider and not as a file: path.
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("notes.xyz"));
    }

    @Test
    public void aFinishedDownloadWithNoMimeTypeIsListed() throws Exception {
        // A page may report no MIME type for its download, and the row keeps none.
        DownloadParameters done = DownloadTests.saveFinished(url(mServer, "/files/notes.xyz"), "notes.xyz", BODY);
        // The row is rewritten with no MIME type; the screen must still bind it and show its end
        // date.
        done.mimeType = null;
        AppDataBase.INSTANCE.getDownloadParametersDao().update(done);
        open();
        TextView status = row("notes.xyz").findViewById(R.id.tv_download_text_status);
        assertEquals(done.endDate, status.getText().toString());
    }

    /**
     * A page starts a slow download (big.xyz), which is still running when the downloads screen
     * opens; its stored row, once the screen shows it running.
     */
    private DownloadParameters openWhileAPageDownloads() throws Exception {
        // The browser's periodic work needs the real io threads.
        RxJavaPlugins.setIoSchedulerHandler(null);
        // The page needs a running browser activity, launched while the io threads are real.
        BrowserActivity browser = DownloadTests.openPage(mServer);
        // Back to immediate io work once the browser is up, as setUp arranged.
        runIoAtOnce();
        // /slow/ sends 128 KB at one kilobyte per 50 ms, about 6.4 seconds, so the task is still
        // running when the screen opens.
        DownloadTests.pageStartsDownload(browser, url(mServer, "/slow/big.xyz"), null)
                .getView().findViewById(R.id.tv_dialog_download).performClick();
        // The newest row comes first.
        waitTicking("the download to run", () -> !AppDataBase.INSTANCE.getDownloadParametersDao().query().isEmpty()
                && "big.xyz".equals(AppDataBase.INSTANCE.getDownloadParametersDao().query().get(0).fileName)
                && AppDataBase.INSTANCE.getDownloadParametersDao().query().get(0).soFarBytes > 0);
        // The first row is the newest, the one this download just wrote.
        DownloadParameters running = AppDataBase.INSTANCE.getDownloadParametersDao().query().get(0);
        open();
        String pause = mScreen.getString(R.string.pause);
        // The screen picks the running task up asynchronously; the button reads pause once it
        // does.
        waitTicking("the row to show the download", () -> pause.equals(button("big.xyz").getText().toString()));
        return running;
    }

    @Test
    public void aDownloadAPageStartedShowsItsProgressPausesAndResumes() throws Exception {
        DownloadParameters running = openWhileAPageDownloads();
        ProgressBar progress = row("big.xyz").findViewById(R.id.download_progress);
        waitTicking("the row to show the progress", () -> progress.getProgress() > 0);
        // Progress is polled past the first value shown, so the row is known to follow live
        // updates and not just the state at binding.
        int shown = progress.getProgress();
        waitTicking("the progress to move", () -> progress.getProgress() > shown);

        // Tapping pause must stop the transfer and store status 2.
        button("big.xyz").performClick();
        waitTicking("the pause", () -> stored(running.id).status == 2
                && mScreen.getString(R.string.start).equals(button("big.xyz").getText().toString()));
        long paused = stored(running.id).soFarBytes;
        // (More than the button's 500 ms guard against double taps.)
        Thread.sleep(600);
        idle();
        // The stored byte count has not moved since the pause, so the transfer really stopped.
        assertEquals(paused, stored(running.id).soFarBytes);
        assertNull(stored(running.id).endDate);

        // Resuming continues from the stored bytes; the server answers the Range request with the
        // rest.
        button("big.xyz").performClick();
        waitTicking("the download to finish", () -> stored(running.id).status == 3 && stored(running.id).endDate != null);
        // The file ends at exactly 128 × 1024 = 131072 bytes: resuming neither skipped nor
        // repeated data.
        assertEquals(128 * 1024, new File(running.filePath).length());
    }

    @Test
    public void aPausedDownloadStaysPausedWhenItsRowScrollsAwayAndBack() throws Exception {
        // Enough finished downloads below it that the list scrolls.
        for (int i = 0; i < 50; i++) {
            // Fifty finished rows, all older than big.xyz, which is therefore first in the list.
            DownloadTests.saveFinished(url(mServer, "/files/old" + i + ".xyz"), "old" + i + ".xyz", BODY);
        }
        DownloadParameters running = openWhileAPageDownloads();
        button("big.xyz").performClick();
        waitTicking("the pause", () -> stored(running.id).status == 2
                && mScreen.getString(R.string.start).equals(button("big.xyz").getText().toString()));

        // Scrolling to position 50 lets the RecyclerView recycle big.xyz's view; scrolling back
        // binds it again.
        list().scrollToPosition(50);
        layout(mScreen.getWindow().getDecorView());
        list().scrollToPosition(0);
        layout(mScreen.getWindow().getDecorView());
        // The rebound row must still read start, and the stored row must still be paused.
        assertEquals(mScreen.getString(R.string.start), button("big.xyz").getText().toString());
        assertEquals(2, stored(running.id).status);
    }

    @Test
    public void selectedDownloadsAreDeletedAndClearEmptiesTheList() throws Exception {
        DownloadParameters keep = DownloadTests.saveFinished(url(mServer, "/files/keep.xyz"), "keep.xyz", BODY);
        DownloadParameters drop = DownloadTests.saveFinished(url(mServer, "/files/drop.xyz"), "drop.xyz", BODY);
        open();
        // Both stored rows are listed.
        assertEquals(2, list().getAdapter().getItemCount());

        // The selection mode: from here a row tap selects the row rather than opening its file.
        mScreen.findViewById(R.id.tv_edit_finish).performClick();
        row("drop.xyz").performClick();
        TextView delete = mScreen.findViewById(R.id.tv_delete_files);
        // The delete button counts the selection, here 1.
        assertEquals(mScreen.getString(R.string.delete_files, 1), delete.getText().toString());
        delete.performClick();
        // Deleting asks first; the positive button confirms.
        latestDialog().mTextViewPositive.performClick();
        layout(mScreen.getWindow().getDecorView());

        // The deleted row is gone from the table and its file from disk, while the other row
        // stays.
        assertNull(stored(drop.id));
        assertFalse(new File(drop.filePath).exists());
        assertNotNull(stored(keep.id));
        assertEquals(1, list().getAdapter().getItemCount());

        // Clear also asks first, then removes every row and file and shows the empty view.
        mScreen.findViewById(R.id.tv_emptied).performClick();
        latestDialog().mTextViewPositive.performClick();
        layout(mScreen.getWindow().getDecorView());
        assertTrue(AppDataBase.INSTANCE.getDownloadParametersDao().query().isEmpty());
        assertFalse(new File(keep.filePath).exists());
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.download_no_data).getVisibility());
    }

    @Test
    public void withoutNetworkAPausedDownloadStaysPaused() {
        DownloadParameters paused = DownloadTests.saveRow(url(mServer, "/files/notes.xyz"), "notes.xyz");
        paused.status = 2;
        AppDataBase.INSTANCE.getDownloadParametersDao().update(paused);
        // Offline before the screen opens, so the tap on start only toasts.
        offline();
        open();
        button("notes.xyz").performClick();
        layout(mScreen.getWindow().getDecorView());
        assertEquals(mScreen.getString(R.string.the_current_network_is_not_connected), ShadowToast.getTextOfLatestToast());
        // Still paused and nothing written to disk.
        assertEquals(2, stored(paused.id).status);
        assertFalse(new File(paused.filePath).exists());
    }

    @Test
    public void onMobileDataWifiOnlyAsksAndDecliningPausesTheDownloads() {
        DownloadParameters paused = DownloadTests.saveRow(url(mServer, "/files/notes.xyz"), "notes.xyz");
        paused.status = 2;
        AppDataBase.INSTANCE.getDownloadParametersDao().update(paused);
        // On mobile data with Wi-Fi only set, starting a task asks before going on.
        mobile();
        open();
        button("notes.xyz").performClick();
        AlertMessageDialog ask = latestDialog();
        assertEquals(mScreen.getString(R.string.whether_to_continue_the_download), ask.mTextViewContent.getText().toString());
        ask.mTextViewNegative.performClick();
        layout(mScreen.getWindow().getDecorView());
        // Declining keeps the task paused and writes no file, and leaves the Wi-Fi-only setting on
        // (its default is true).
        assertEquals(2, stored(paused.id).status);
        assertFalse(new File(paused.filePath).exists());
        assertTrue((Boolean) SharedPreferencesUtil.getData(mScreen, "download_wifi_settings", true));
    }

    @Test
    public void afterDecliningMobileDataAFinishedFileStillOpens() throws Exception {
        DownloadParameters paused = DownloadTests.saveRow(url(mServer, "/files/notes.xyz"), "notes.xyz");
        paused.status = 2;
        AppDataBase.INSTANCE.getDownloadParametersDao().update(paused);
        DownloadTests.saveFinished(url(mServer, "/files/done.xyz"), "done.xyz", BODY);
        mobile();
        open();
        // Declining the mobile-data question must not leave the screens stuck in a state that
        // stops later taps.
        button("notes.xyz").performClick();
        latestDialog().mTextViewNegative.performClick();

        // Back on Wi-Fi, the downloads screen again: a tap on the finished row opens its file.
        wifi();
        // A new screen instance replaces the first in mScreen.
        open();
        row("done.xyz").performClick();
        waitTicking("the file to open", () -> shadowOf(mScreen).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(mScreen).getNextStartedActivity().getAction());
    }

    @Test
    public void aFinishedFileGoneFromDiskIsDownloadedAgain() throws Exception {
        DownloadParameters done = DownloadTests.saveFinished(url(mServer, "/files/gone.xyz"), "gone.xyz", BODY);
        // The row still says finished, but its file is gone.
        assertTrue(new File(done.filePath).delete());
        open();
        // A tap on a finished row checks its file first and, finding none, asks to download it
        // again.
        row("gone.xyz").performClick();
        idle();
        AlertMessageDialog again = latestDialog();
        assertEquals(mScreen.getString(R.string.file_no_exists_download_again), again.mTextViewContent.getText().toString());
        // Confirming downloads it again under the same id, since the id comes from the URL and
        // path.
        again.mTextViewPositive.performClick();
        // Done once the file is back and the same row is finished with an end date.
        waitTicking("the new download", () -> new File(done.filePath).exists() && stored(done.id).endDate != null
                && stored(done.id).status == 3);
        assertArrayEquals(BODY, Files.readAllBytes(new File(done.filePath).toPath()));
    }
}
