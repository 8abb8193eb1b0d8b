package com.mc.browser.download;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.mc.browser.ViewTestSupport;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.DownloadParameters;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.view.webview.X5WebView;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.view.webview.X5WebView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stub.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import stub.backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the download tests share: a local HTTP server that serves the bytes a test makes, the
 * FileDownloader service bound in-process (Robolectric starts no service by itself) and the
 * download rows.
 */
final class DownloadTests {

    private DownloadTests() {
    }

    /**
     * Serves {@code body} under /files/ (any name), 128 KB slowly (a kilobyte every 50 ms) under
     * /slow/, and answers 404 under /missing/. Like a file server it answers a Range request with
     * that part of the file.
     */
    static HttpServer serve(byte[] body) throws IOException {
        byte[] big = new byte[128 * 1024];
        Arrays.fill(big, (byte) 'x');
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> send(exchange, body, 0));
        server.createContext("/slow/", exchange -> send(exchange, big, 50));
        server.createContext("/missing/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body, long msPerKilobyte) throws IOException {
        int from = 0;
        int to = body.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            from = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                to = Math.min(Integer.parseInt(bounds[1]), to);
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            exchange.sendResponseHeaders(206, to - from + 1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at <= to; at += 1024) {
                out.write(body, at, Math.min(1024, to + 1 - at));
                out.flush();
                if (msPerKilobyte > 0) {
                    Thread.sleep(msPerKilobyte);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the downloader hung up (a pause)
        }
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A browser window with a page of the server, as a link opened from another app gives it. */
    static BrowserActivity openPage(HttpServer server) throws IOException {
        // The browser's own start-up requests go to the backend stand-in.
        BackendServer.ensureStarted();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url(server, "/page.html")));
        view.setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        return ViewTestSupport.launch(BrowserActivity.class, view).get();
    }

    /** The page starts a download as the WebView reports it; returns the dialog it opened. */
    static DownloadDialogFragment pageStartsDownload(BrowserActivity browser, String url, String mimeType) {
        X5WebView web = null;
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiWindowFragment && ((MultiWindowFragment) fragment).getX5wb() != null) {
                web = ((MultiWindowFragment) fragment).getX5wb();
            }
        }
        assertNotNull("the page's web view", web);
        shadowOf(web).getDownloadListener().onDownloadStart(url, "UA", null, mimeType, -1);
        ViewTestSupport.idle();
        return (DownloadDialogFragment) browser.getSupportFragmentManager().findFragmentByTag("download");
    }

    /**
     * Starts FileDownloader's service (in the app's process, as filedownloader.properties says),
     * as the system would once the downloader asks for it; the service then connects the
     * downloader.
     */
    static void startDownloadService() {
        // The downloader checks there is room for the file; Robolectric's disk has none until told.
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory("MCBrowser"), 100_000, 50_000, 50_000);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SharedMainProcessService.class);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, intent).create().startCommand(0, 1);
    }

    /** A download row as X5WebView saves it when a download starts (status 1, downloading). */
    static DownloadParameters saveRow(String url, String fileName) {
        DownloadParameters row = new DownloadParameters();
        row.filePath = new File(Environment.getExternalStoragePublicDirectory("MCBrowser"), fileName).getAbsolutePath();
        row.id = FileDownloadUtils.generateId(url, row.filePath);
        row.status = 1;
        row.fileName = fileName;
        row.mimeType = "application/octet-stream";
        row.url = url;
        row.createTime = System.currentTimeMillis();
        AppDataBase.INSTANCE.getDownloadParametersDao().insert(row);
        return row;
    }

    /** A finished download: its file on disk and its row as the download listener leaves it. */
    static DownloadParameters saveFinished(String url, String fileName, byte[] body) throws IOException {
        DownloadParameters row = saveRow(url, fileName);
        File file = new File(row.filePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        row.status = 3;
        row.endDate = "2024-05-01 10:00:00";
        row.soFarBytes = body.length;
        row.totalBytes = body.length;
        row.percent = 1;
        AppDataBase.INSTANCE.getDownloadParametersDao().update(row);
        return row;
    }

    static DownloadParameters stored(int id) {
        return AppDataBase.INSTANCE.getDownloadParametersDao().query(id);
    }

    /** Undoes what a test left in the JVM-wide singletons. */
    static void reset() {
        FileDownloader.getImpl().unBindService();
        DownloadsManager.getImpl().setParameters(null);
        ContentDataControl.clear();
        ViewTestSupport.reset();
    }
}
