/*
 * Drives a download from a page link through to the downloads screen, against a local HTTP server
 * and a FileDownloader service running in-process. Each test opens a browser page on Wi-Fi, has
 * the page's WebView report a download, taps the dialog's download button, then polls the download
 * table, the target file and the latest toast, dialog or tip. Status values in the rows are read
 * as 3 finished and 2 paused. tearDown resets the shared singletons so the next test starts with
 * an empty table and an unbound downloader.
 */
package com.mc.browser.download;

import android.content.Intent;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's download link opens the download dialog; "download" saves the task in the
 * download table and FileDownloader writes the file to the MCBrowser folder; the tip leads to the
 * downloads screen. Plus the checks on the way: no network, Wi-Fi only, a file already downloaded,
 * a failed download, a picture link.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromPageTest {

    /**
     * The bytes the server sends under /files/; a finished download must reproduce them exactly on
     * disk.
     */
    private static final byte[] BODY = "report contents\n".getBytes(StandardCharsets.UTF_8);

    private HttpServer mServer;
    private BrowserActivity mBrowser;

    @Before
    public void setUp() throws Exception {
        // The server comes first because openPage builds the page URL from its port, and the
        // service must be running before any tap hands a task to FileDownloader.
        mServer = DownloadTests.serve(BODY);
        DownloadTests.startDownloadService();
        wifi();
        mBrowser = DownloadTests.openPage(mServer);
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for open exchanges, which matters when a download is still
        // streaming.
        mServer.stop(0);
        // Unbinds the downloader and clears DownloadsManager, ContentDataControl and the view
        // helpers, which are JVM-wide and would otherwise carry rows or listeners into the next
        // test.
        DownloadTests.reset();
    }

    /**
     * Null when the page's download opened no dialog tagged "download", as for a picture link.
     */
    private DownloadDialogFragment pageStartsDownload(String url, String mimeType) {
        return DownloadTests.pageStartsDownload(mBrowser, url, mimeType);
    }

    /**
     * The path the app writes downloads to, the same one saveRow stores, so rows can be compared
     * with it by absolute path.
     */
    private static File target(String name) {
        return new File(Environment.getExternalStoragePublicDirectory("MCBrowser"), name);
    }

    /**
     * The tip is the application's latest popup window; its text sits in the view with id
     * tv_edit_bookmark.
     */
    private static TextView latestTip() {
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return tip.getContentView().findViewById(R.id.tv_edit_bookmark);
    }

    /**
     * The whole download table, newest row first.
     */
    private static List<DownloadParameters> rows() {
        return AppDataBase.INSTANCE.getDownloadParametersDao().query();
    }

    @Test
    public void downloadSavesTheFileAndTheTipOpensTheDownloads() throws Exception {
        // The dialog takes the file name from the URL's last path segment, here report.xyz.
        DownloadDialogFragment dialog = pageStartsDownload(DownloadTests.url(mServer, "/files/report.xyz"),
                "application/octet-stream");
        assertNotNull(dialog);
        assertEquals("report.xyz", dialog.getView().<TextView>findViewById(R.id.tv_dialog_file_name)
                .getText().toString());

        dialog.getView().findViewById(R.id.tv_dialog_download).performClick();
        // The transfer runs on FileDownloader's own threads, so the test polls until the single
        // row reaches status 3 instead of just idling the main looper.
        waitTicking("the download to finish", () -> {
            List<DownloadParameters> rows = rows();
            return rows.size() == 1 && rows.get(0).status == 3;
        });

        // A finished row carries the target's absolute path, the file name and an end date, and
        // the file holds exactly BODY.
        DownloadParameters row = rows().get(0);
        File file = target("report.xyz");
        assertEquals(file.getAbsolutePath(), row.filePath);
        assertEquals("report.xyz", row.fileName);
        assertNotNull(row.endDate);
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));

        // The "file downloaded" tip (it follows the stored row) opens the downloads screen.
        String completed = mBrowser.getString(R.string.file_download_completed);
        // The tip appears only after the finished row is stored, so its text is polled until it
        // reads "file downloaded".
        waitTicking("the file downloaded tip", () -> completed.equals(latestTip().getText().toString()));
        TextView tipText = latestTip();
        tipText.performClick();
        // getNextStartedActivity consumes the intent; the test then launches it itself, since
        // Robolectric starts no activity on its own.
        Intent next = shadowOf(mBrowser).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        DownloadActivity downloads = launch(DownloadActivity.class, next).get();
        // Lays out the screen so the RecyclerView binds its rows before find looks for the file
        // name.
        layout(downloads.getWindow().getDecorView());
        assertNotNull(find(downloads.findViewById(R.id.download_recyclerview), "report.xyz"));
    }

    @Test
    public void withoutNetworkNothingIsDownloaded() {
        // Offline before the tap, so the dialog's network check stops the download with a toast
        // and writes no row.
        offline();
        DownloadDialogFragment dialog = pageStartsDownload(DownloadTests.url(mServer, "/files/report.xyz"), null);
        dialog.getView().findViewById(R.id.tv_dialog_download).performClick();
        idle();
        assertEquals(mBrowser.getString(R.string.the_current_network_is_not_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void onMobileDataWifiOnlyAsksFirstAndCancelDownloadsNothing() {
        // On mobile data with the Wi-Fi-only setting at its default, the tap asks first instead of
        // starting.
        mobile();
        DownloadDialogFragment dialog = pageStartsDownload(DownloadTests.url(mServer, "/files/report.xyz"), null);
        dialog.getView().findViewById(R.id.tv_dialog_download).performClick();
        idle();
        AlertMessageDialog ask = (AlertMessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(mBrowser.getString(R.string.whether_to_continue_the_download), ask.mTextViewContent.getText().toString());
        // Declining must leave neither a row nor a file.
        ask.mTextViewNegative.performClick();
        idle();
        assertTrue(rows().isEmpty());
        assertFalse(target("report.xyz").exists());
    }

    @Test
    public void aFileAlreadyDownloadedAsksToDownloadAgain() throws Exception {
        String url = DownloadTests.url(mServer, "/files/report.xyz");
        pageStartsDownload(url, null).getView().findViewById(R.id.tv_dialog_download).performClick();
        // The first download has to finish before the second tap, so the repeat finds a finished
        // file and asks about downloading again.
        waitTicking("the first download", () -> rows().size() == 1 && rows().get(0).status == 3);

        // Two seconds later (CheckDownloadListener drops a repeat within that time) the same link.
        Thread.sleep(2_100);
        pageStartsDownload(url, null).getView().findViewById(R.id.tv_dialog_download).performClick();
        // Polled, because the check that leads to the question may finish after the tap returns.
        waitTicking("the question", () -> ShadowDialog.getLatestDialog() instanceof AlertMessageDialog);
        AlertMessageDialog again = (AlertMessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals(mBrowser.getString(R.string.file_exis_download_again), again.mTextViewContent.getText().toString());
        // Still one row: asking adds nothing to the table.
        assertEquals(1, rows().size());
    }

    @Test
    public void aFailedDownloadIsMarkedPausedUntilTheNetworkIsBack() throws Exception {
        // /missing/ answers 404, so the task fails.
        DownloadDialogFragment dialog = pageStartsDownload(DownloadTests.url(mServer, "/missing/report.xyz"), null);
        dialog.getView().findViewById(R.id.tv_dialog_download).performClick();
        // The network drops before the download gets going.
        offline();
        // The failed row is kept with status 2 and no end date, and no partial file is left at the
        // target.
        waitTicking("the failure", () -> rows().size() == 1 && rows().get(0).status == 2);
        assertNull(rows().get(0).endDate);
        assertFalse(target("report.xyz").exists());
    }

    @Test
    public void aPictureLinkIsNotDownloadedHere() {
        // An image/jpeg link opens no dialog; a toast points to saving the picture by long press
        // instead.
        DownloadDialogFragment dialog = pageStartsDownload(DownloadTests.url(mServer, "/files/photo.jpg"), "image/jpeg");
        assertNull(dialog);
        assertEquals(mBrowser.getString(R.string.long_press_picture_save_locally), ShadowToast.getTextOfLatestToast());
    }
}
