/*
 * Answers media queries in Robolectric tests from a static list of image paths. A test adds
 * absolute paths to IMAGES and registers the provider under the media authority. Each query on the
 * external images URI then returns one row per path, in list order, and any other URI gets an
 * empty cursor.
 */
package com.mc.browser.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the system's media provider (authority "media"), which Robolectric lacks: it
 * lists the image files a test has put on disk, and no other media.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Static, so it is shared by every instance and every test; a test that adds paths must clear
     * it afterwards, as FileManageTest.tearDown does.
     */
    static final List<String> IMAGES = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            for (String path : IMAGES) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only the DATA column carries a value; for example, projection {_id, _data}
                    // gives the row {null, path}.
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path : null;
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
