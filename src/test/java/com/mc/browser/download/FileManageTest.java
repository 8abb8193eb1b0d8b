/*
 * Drives the downloads screen and its per-type file lists in Robolectric, checking how files are
 * counted, opened, deleted and shared. Each test first puts files in place, either as a finished
 * download row or as pictures on disk that FakeMediaStore lists. openFileTab then launches the
 * screen and waits for a count label, openType follows a row tap into the list screen, and clicks
 * on items drive the list. setUp makes io work run at once and registers the fake media provider,
 * and tearDown clears the picture list and the download state, so no test sees another test's
 * files.
 */
package com.mc.browser.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.dao.DownloadParameters;
import com.mc.browser.download.view.PicturePreviewActivity;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.view.TitleBar;
import com.mc.browser.view.dialog.ConfirmBottomSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The downloads screen's second tab counts the files by type; a type opens its list,
 * where a file opens, and selected files are deleted (and the tab recounts) or, for pictures,
 * sent; a picture opens in the preview. Plus a type with no files.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManageTest {

    /**
     * Written as the download's body, so the expected other-type count is one file of BODY.length
     * bytes; the text encodes to 24 bytes.
     */
    private static final byte[] BODY = "a file of no known type\n".getBytes(StandardCharsets.UTF_8);

    private DownloadActivity mDownloads;

    @Before
    public void setUp() {
        // Work scheduled on the io scheduler runs on the calling thread, so the scan and the
        // delete finish inside the tick or click that starts them.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Queries to the media authority now reach FakeMediaStore, which is where the image count
        // gets its paths.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
    }

    @After
    public void tearDown() {
        // IMAGES is static; without this, the next test would also count these pictures.
        FakeMediaStore.IMAGES.clear();
        DownloadTests.reset();
    }

    /** Opens the downloads screen on its file tab and waits for the scan. */
    private void openFileTab(String countsAfterScan, int countId) throws Exception {
        mDownloads = launch(DownloadActivity.class, new Intent(app(), DownloadActivity.class)).get();
        ((ViewPager) mDownloads.findViewById(R.id.download_viewpager)).setCurrentItem(1);
        // Polls while the clock ticks until the label matches; for example, one 24-byte download
        // makes the other row read count(1, 24).
        waitTicking("the file scan", () -> countsAfterScan.equals(text(mDownloads, countId)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String count(int files, long bytes) {
        // Builds the label from the same string resource and FileUtil size text that the screen
        // uses, so the two strings match exactly.
        return String.format(RuntimeEnvironment.getApplication().getString(R.string.number_of_memory), files,
                FileUtil.FormatFileSize(bytes));
    }

    /** The tab's row for a type opens its list, as the user's tap does; returns that screen. */
    private DownloadFileManageActivity openType(int rowId) {
        mDownloads.findViewById(rowId).performClick();
        // The click only records the intent; the list screen is launched from that intent by hand
        // and then laid out, so that its recycler has child views.
        Intent intent = shadowOf(mDownloads).getNextStartedActivity();
        assertEquals(DownloadFileManageActivity.class.getName(), intent.getComponent().getClassName());
        DownloadFileManageActivity list = launch(DownloadFileManageActivity.class, intent).get();
        layout(list.getWindow().getDecorView());
        return list;
    }

    private static View item(DownloadFileManageActivity list, int position) {
        layout(list.getWindow().getDecorView());
        RecyclerView recycler = list.findViewById(R.id.file_manage_recycler);
        // Gives null for a position that is not laid out, which is why the layout above runs
        // first.
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    private static TitleBar titleBar(Activity screen) {
        return screen.findViewById(R.id.title_bar);
    }

    @Test
    public void downloadedFileIsCountedOpenedAndDeleted() throws Exception {
        // A finished download whose type is none of the named ones.
        DownloadParameters row = DownloadTests.saveFinished("http://127.0.0.1/files/notes.xyz", "notes.xyz", BODY);
        File file = new File(row.filePath);
        openFileTab(count(1, BODY.length), R.id.tv_other_count);

        DownloadFileManageActivity list = openType(R.id.linear_other);
        assertEquals(list.getString(R.string.download_other), titleBar(list).getTitle().getText().toString());
        item(list, 0).performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("notes.xyz"));

        // Edit, pick the file, delete, confirm.
        titleBar(list).getRightText().performClick();
        item(list, 0).performClick();
        TextView delete = list.findViewById(R.id.tv_delete_file);
        // The label carries the number of selected files, here 1.
        assertEquals(list.getString(R.string.delete_files, 1), delete.getText().toString());
        delete.performClick();
        ((ConfirmBottomSheetDialog) ShadowDialog.getLatestDialog()).mTextViewDelete.performClick();
        layout(list.getWindow().getDecorView());
        assertFalse(file.exists());
        assertEquals(list.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_file).getVisibility());

        // Back: the tab counts again.
        titleBar(list).getBack().performClick();
        assertTrue(list.isFinishing());
        // The finishing list screen's result code is handed back to the downloads screen by hand,
        // and that delivery is what the recount below waits on.
        assertEquals(111, shadowOf(list).getResultCode());
        shadowOf(mDownloads).receiveResult(new Intent(mDownloads, DownloadFileManageActivity.class), 111, null);
        waitTicking("the recount", () -> count(0, 0).equals(text(mDownloads, R.id.tv_other_count)));
    }

    @Test
    public void picturesArePreviewedAndSent() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, so either condition passes.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        long total = 0;
        for (String name : new String[]{"sea.png", "hill.png"}) {
            File picture = new File(dir, name);
            // Each file holds its own name, so total is 7 + 8 = 15 bytes and the image row must
            // read count(2, 15).
            Files.write(picture.toPath(), name.getBytes(StandardCharsets.UTF_8));
            FakeMediaStore.IMAGES.add(picture.getAbsolutePath());
            total += picture.length();
        }
        openFileTab(count(2, total), R.id.tv_image_count);

        DownloadFileManageActivity list = openType(R.id.linear_image);
        assertEquals(list.getString(R.string.download_image), titleBar(list).getTitle().getText().toString());
        // Tapping position 1 must open the preview on page index 1 of 2.
        item(list, 1).performClick();
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        PicturePreviewActivity picture = launch(PicturePreviewActivity.class, preview).get();
        layout(picture.getWindow().getDecorView());
        assertEquals(picture.getString(R.string.picture_preview_count, 2, 2), titleBar(picture).getTitle().getText().toString());
        assertEquals(1, ((ViewPager) picture.findViewById(R.id.vp_photo)).getCurrentItem());

        // Edit, select all, send: both pictures go to the system's share sheet.
        titleBar(list).getRightText().performClick();
        // In edit mode the back control selects every file instead of leaving, so both pictures
        // are selected before send.
        titleBar(list).getBack().performClick();
        list.findViewById(R.id.tv_send_file).performClick();
        layout(list.getWindow().getDecorView());
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> sent = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, sent.size());
    }

    @Test
    public void aTypeWithoutFilesSaysSo() throws Exception {
        // With no files put in place, the video label must show zero files and zero bytes.
        openFileTab(count(0, 0), R.id.tv_video_count);
        DownloadFileManageActivity list = openType(R.id.linear_video);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_file).getVisibility());
        // An empty list hides the edit entry.
        assertEquals(View.GONE, titleBar(list).getRightText().getVisibility());
    }
}
