/*
 * Wraps Glide's image responses so their bytes are counted as they are read, and turns the count
 * into a percentage posted to the listener kept for that URL. addListener must run before the
 * request starts. It installs the OkHttp loader once and stores the listener in a map shared by
 * the interceptor and every wrapped body. intercept wraps a response only if its URL is in the map
 * at that moment. Each read looks the listener up again, so reports stop once it is removed.
 */
package com.mc.browser.utils.gilde;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.mc.browser.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports how much of an image Glide has downloaded, in percent, to the listener registered for
 * its URL. Listeners are called on the main thread.
 * <p>
 * Glide fetches URLs with HttpURLConnection unless told otherwise, so the first listener switches
 * Glide's URL loading to an OkHttp client carrying this interceptor.
 */
public class ProgressInterceptor implements Interceptor {

    /**
     * The key must equal the request URL's string form as OkHttp prints it, or intercept finds no
     * listener and leaves the response unwrapped.
     */
    private static final Map<String, ProgressListener> LISTENER_MAP = new ConcurrentHashMap<>();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Only read and written inside the synchronized registerWithGlide, so the loader is replaced
     * once even when listeners are added from several threads.
     */
    private static boolean sRegistered;

    public static void addListener(String url, ProgressListener listener) {
        registerWithGlide();
        // A second listener for the same URL replaces the first.
        LISTENER_MAP.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENER_MAP.remove(url);
    }

    private static synchronized void registerWithGlide() {
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ProgressInterceptor()).build();
        Glide.get(BaseApplication.getInstance()).getRegistry()
                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        if (response.body() == null || !LISTENER_MAP.containsKey(url)) {
            return response;
        }
        // Only the body is swapped; status and headers pass through as they came.
        return response.newBuilder().body(new ProgressResponseBody(url, response.body())).build();
    }

    /**
     * Counts the bytes as Glide reads them and reports each change of the percentage.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final String mUrl;
        private final ResponseBody mBody;
        /**
         * Created once and then reused, so all callers of source() share one counting stream and
         * no byte is counted twice.
         */
        private BufferedSource mSource;

        ProgressResponseBody(String url, ResponseBody body) {
            mUrl = url;
            mBody = body;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                    private long mRead;
                    private int mLastProgress = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // OkHttp gives -1 here when the server sends no length.
                        long total = contentLength();
                        if (read == -1) {
                            // At end of stream the count is set to the total, so a finished
                            // download reports 100.
                            mRead = total;
                        } else {
                            mRead += read;
                        }
                        // Without a known length the progress cannot be told.
                        if (total > 0) {
                            // Example: 750 of 2000 bytes gives 100 * 750 / 2000 = 37 in integer
                            // division; multiplying first keeps the fraction, and long math avoids
                            // overflow before the cast.
                            report((int) (100 * mRead / total));
                        }
                        return read;
                    }

                    private void report(final int progress) {
                        final ProgressListener listener = LISTENER_MAP.get(mUrl);
                        // Many reads give the same percentage, so only changes are posted;
                        // mLastProgress starts at -1, so 0 is still reported once.
                        if (listener == null || progress == mLastProgress) {
                            return;
                        }
                        mLastProgress = progress;
                        // read runs on the loading thread; the captured listener runs later on the
                        // main thread, possibly after removeListener.
                        MAIN_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                });
            }
            return mSource;
        }
    }
}
