package com.fenrolin.wifi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The phone's MediaStore for the tests: rows for real files a test made. Like the real one it keeps
 * a row after its file is deleted. Kinds follow the uri path: images, video, audio, file.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Every row in rows follows this column order. query finds projected columns by their index
     * here.
     */
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "date_added",
            "date_modified", "mini_thumb_magic", "bucket_display_name", "title", "title_key", "album",
            "artist", "duration", "resolution", "mime_type"};
    /**
     * Static, so the rows are shared by every provider instance and every test until install
     * clears them.
     */
    private static final List<Object[]> rows = new ArrayList<>();
    private static final List<String> kinds = new ArrayList<>();

    /** Registers the provider for the "media" authority and forgets earlier rows. */
    public static void install() {
        rows.clear();
        kinds.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Adds a row for file (it must exist): kind is images, video, audio or file; added in seconds. */
    public static void add(String kind, File file, long added) {
        String name = file.getName();
        kinds.add(kind);
        // _id is the 1-based position, unique until the next install. The bucket is the parent
        // folder's name, so root/Other/x gives Other.
        rows.add(new Object[]{rows.size() + 1, file.getAbsolutePath(), name, file.length(), added,
                added, 0, file.getParentFile().getName(), name, name.toLowerCase(), "album", "artist",
                1000, "640x480", "application/octet-stream"});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String kind = uri.getPathSegments().get(1);
        String[] columns = projection == null ? COLUMNS : projection;
        List<Object[]> matching = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // "file" matches rows of every kind.
            if (kind.equals("file") || kind.equals(kinds.get(i))) {
                matching.add(rows.get(i));
            }
        }
        // Only a "<column> DESC" order is applied. Other orders keep insertion order, and
        // selection is not applied.
        if (sortOrder != null && sortOrder.endsWith(" DESC")) {
            final int column = Arrays.asList(COLUMNS).indexOf(sortOrder.replace(" DESC", ""));
            // Negated so the largest value comes first. The column must hold numbers.
            matching.sort(Comparator.comparingLong(row -> -((Number) row[column]).longValue()));
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : matching) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                // A projected column not in COLUMNS gives index -1 and throws.
                values[c] = row[Arrays.asList(COLUMNS).indexOf(columns[c])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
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
        // Deleting removes nothing, so rows outlive their files as the class says.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
