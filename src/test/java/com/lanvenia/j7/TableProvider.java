/*
 * Rows enter through insert, which numbers them. query, update, getType and openFile then all pick
 * rows or a file by the same last uri segment, so an id from insert reaches each of them.
 */
package com.lanvenia.j7;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The device's media store or contacts provider for the tests: rows in memory, matched by the id at
 * the end of the uri and by one "column=?" selection; each row's file lives in the cache folder.
 */
public class TableProvider extends ContentProvider {
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    List<ContentValues> matching(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            String id = uri.getLastPathSegment();
            // A last segment made of digits must equal the row's _id, while any other segment
            // matches every row. The column is the selection's text before "=", and only args[0]
            // is compared. For example, "_display_name = ?" with {"a.jpg"} keeps the rows whose
            // _display_name is a.jpg.
            boolean byId = !id.matches("\\d+") || id.equals(row.getAsString("_id"));
            boolean bySelection = selection == null || args[0].equals(row.getAsString(selection.split("\\s*=")[0]));
            if (byId && bySelection) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = matching(uri, selection, args);
        // Without a projection, the columns are the sorted union of every matched row's keys, and
        // a row lacking one of them gets null in that column.
        TreeSet<String> columns = new TreeSet<>();
        for (ContentValues row : found) {
            columns.addAll(row.keySet());
        }
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        for (ContentValues row : found) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row.get(names[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The id is the row's 1-based position as a string. Nothing in this class removes a row,
        // so the id at the end of the returned uri equals it.
        row.put("_id", String.valueOf(rows.size() + 1));
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> found = matching(uri, selection, args);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        List<ContentValues> found = matching(uri, null, null);
        // A mime type comes back only when exactly one row matches, so a uri without a numeric id
        // over several rows gives null.
        return found.size() == 1 ? found.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    File file(Uri uri) {
        // A uri ending in 5 maps to the file row5 in the cache folder. Opening it read-only throws
        // FileNotFoundException if that file hasn't been written.
        return new File(getContext().getCacheDir(), "row" + uri.getLastPathSegment());
    }
}
