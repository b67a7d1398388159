/*
 * Keeps inserted file paths in a list whose positions serve as row ids. insert appends the path
 * and returns the uri with the new list size as its id. query looks up args[0] as a path and
 * returns a single _ID column holding index + 1, or no row. register installs an instance with
 * Robolectric's resolver and returns it so a test can read paths.
 */
package com.mivorio.dev518376.app530765;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a media store that takes the file path (_data) of a row, as the system's does for
 * apps with legacy storage; Robolectric's own fake refuses it. Registered under MediaStore.AUTHORITY.
 */
final class MediaStoreRows extends ContentProvider {

    /**
     * delete removes nothing, so ids stay stable for the whole test.
     */
    final List<String> paths = new ArrayList<>();

    static MediaStoreRows register() {
        MediaStoreRows rows = new MediaStoreRows();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows);
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only _ID comes back, whatever projection or selection is passed; args must hold at least
        // one entry, or the lookup throws.
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
        if (paths.contains(args[0])) {
            // With duplicate paths indexOf finds the first, so for paths [a, b, a] a query for a
            // answers 1.
            cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // After the first insert the size is 1, so the uri ends in /1, matching the id that query
        // reports for that path.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
