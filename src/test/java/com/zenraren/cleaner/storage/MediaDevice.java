/*
 * Stands in for the device in the storage screen tests: it marks external storage as mounted,
 * registers its StatFs figures and grants the storage permissions. It also serves as the `media`
 * content provider, keeping MediaStore-like rows in memory that point at real files it writes
 * under external storage. setUp must run first in each test, since it clears the rows and resets
 * the scanners' static state. The tests then add files with file and picture, and drive the
 * screens with waitFor and tap. Queries, deletes and file opens from the app all resolve through
 * the static tables map.
 */
package com.zenraren.cleaner.storage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ExternalStorageScanner;
import unnamed.JunkScanner;
import unnamed.SimilarPhotoFinder;

/**
 * The device of the storage tests: external storage mounted, its StatFs, storage permission
 * granted, the `media` provider (MediaStore) holding rows for files on external storage and serving
 * those files, and the scanners' process-wide state as a fresh process has it.
 */
public class MediaDevice extends ContentProvider {
    /**
     * Rows per media table ("image", "video", "audio"), each a column-name to value map. The map
     * is static so that the provider instance Robolectric creates reads the rows the static
     * helpers wrote; setUp clears it for each test.
     */
    static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

    /**
     * Returns the external storage directory so a test can build paths under it. The scanner
     * fields are static, so a test that skips setUp would see counts and caches left behind by the
     * previous test.
     */
    public static File setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File ext = Environment.getExternalStorageDirectory();
        // Root is registered with all 1000 blocks free, and external storage with 4000 of its
        // 24000 blocks free, so only external storage shows usage: 20000 blocks used.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 1000, 1000);
        ShadowStatFs.registerStats(ext, 24000, 4000, 4000);
        tables.clear();
        Robolectric.setupContentProvider(MediaDevice.class, "media");
        JunkScanner.state = 0;
        JunkScanner.finished = false;
        JunkScanner.scanning = false;
        JunkScanner.itemCount = 0;
        JunkScanner.totalSize = 0;
        JunkScanner.cacheGroups.clear();
        JunkScanner.pendingGroups.clear();
        // The field is private, so it is reset through reflection rather than by direct
        // assignment.
        ReflectionHelpers.setStaticField(SimilarPhotoFinder.class, "initialized", false);
        ExternalStorageScanner.scanState = -2;
        ExternalStorageScanner.isScanning = false;
        ExternalStorageScanner.scannedFiles.clear();
        ExternalStorageScanner.fileCount = 0;
        ExternalStorageScanner.totalSize = 0;
        return ext;
    }

    /** Writes a file of the given size under external storage and, for a table, its MediaStore row. */
    public static File file(String table, long id, String path, long size, Object... columns) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs lets callers pass nested paths such as "DCIM/Camera/a.jpg" without first creating
        // the folders.
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength gives the file the exact byte size the tests sum in their assertions, e.g.
            // 3 * MB reads back as 3 MB, without any content being written.
            r.setLength(size);
        }
        if (table != null) {
            Map<String, Object> row = new HashMap<>();
            row.put("_id", id);
            row.put("_data", f.getPath());
            row.put("_size", size);
            row.put("_display_name", f.getName());
            // Adding the id makes a higher id a later date_added, so the screens' newest-first
            // order is the descending id order: ids 1, 2, 3 list as 3, 2, 1.
            row.put("date_added", 1700000000L + id);
            // The MIME type is the table name plus "/x", the same form getType returns.
            row.put("mime_type", table + "/x");
            // Extra columns arrive as name, value pairs and may override the defaults above. An
            // odd-length list fails on its last name with an ArrayIndexOutOfBoundsException.
            for (int i = 0; i < columns.length; i += 2) {
                row.put((String) columns[i], columns[i + 1]);
            }
            // When table is null no row is added, so the file exists on disk only and is visible
            // solely to scanners that walk the file system.
            tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
        }
        return f;
    }

    /** Writes a real picture at the start of the photo's file: a light scene with a dark part. */
    public static File picture(File photo, int light, int dark, Rect darkPart) throws Exception {
        // A 64x48 canvas: the light colour fills it and the dark colour fills darkPart, so two
        // calls with the same rectangle give the same layout in different shades.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(light);
        Paint paint = new Paint();
        paint.setColor(dark);
        canvas.drawRect(darkPart, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Mode "rw" overwrites the start of the file without truncating it, so the size set by
        // file() is kept while the first bytes decode as a JPEG.
        try (RandomAccessFile file = new RandomAccessFile(photo, "rw")) {
            file.write(jpeg.toByteArray());
        }
        return photo;
    }

    /**
     * A table with no rows, or one never written, counts as 0.
     */
    public static int rows(String table) {
        return tables.getOrDefault(table, new ArrayList<>()).size();
    }

    /** Runs the main looper while the background scans work, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 300 rounds of 100 ms looper time plus 40 ms real sleep, about 12 s of real
        // time. The sleep lets background threads make progress, and the idle delivers what they
        // post to the main thread. A false result means the condition never held.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(40);
        }
        return false;
    }

    /** A tap, apart enough from the last one for the app's double-tap guard (ClickThrottle). */
    public static void tap(View view) throws InterruptedException {
        // Sleeps over a second of real wall time, because the guard measures real time rather than
        // the looper clock; the half-second idle then runs what the click posted.
        Thread.sleep(1050);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Picks the table from the URI path. Any other path gives "", which has no rows, so such
     * queries return nothing and deletes report 0.
     */
    static String table(Uri uri) {
        String p = uri.getPath();
        return p.contains("/images/") ? "image" : p.contains("/video/") ? "video" : p.contains("/audio/") ? "audio" : "";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Copies the table so the sort below never reorders the stored rows.
        List<Map<String, Object>> rows = new ArrayList<>(tables.getOrDefault(table(uri), new ArrayList<>()));
        // Sorting only applies to a date column and expects "column ASC" or "column DESC" with one
        // space. Values compare as numbers, so "date_added DESC" puts id 3 ahead of ids 2 and 1.
        if (sort != null && sort.contains("date")) {
            String[] s = sort.split(" ");
            int order = s[1].equalsIgnoreCase("desc") ? -1 : 1;
            rows.sort((a, b) -> order * Long.compare(number(a.get(s[0])), number(b.get(s[0]))));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            // The selection text itself is ignored: any selection is taken to mean a match of the
            // row's _data path against args[0], and no selection returns every row.
            if (selection == null || row.get("_data").equals(args[0])) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projected column the row lacks comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    /**
     * Missing values count as 0. Numbers stored as Long or as digit strings both parse, because
     * the value goes through toString.
     */
    static long number(Object value) {
        return value == null ? 0 : Long.parseLong(value.toString());
    }

    /** Like MediaStore, removing a row deletes its file. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // A selection is read as the id after its first four characters, e.g. "_id=7" gives "7".
        // Without a selection, the id is the URI's last segment, e.g. .../audio/media/7.
        String id = selection != null ? selection.substring(4) : uri.getLastPathSegment();
        List<Map<String, Object>> rows = tables.getOrDefault(table(uri), new ArrayList<>());
        for (Map<String, Object> row : rows) {
            if (String.valueOf(row.get("_id")).equals(id)) {
                // Returns right after removing the row, so the loop never advances over the
                // changed list, which would throw ConcurrentModificationException.
                rows.remove(row);
                new File((String) row.get("_data")).delete();
                return 1;
            }
        }
        return 0;
    }

    /** Like MediaStore, serves a row's file by its id, e.g. as the thumbnail of an image. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored and the file always opens read-only. An id with no row
        // ends in FileNotFoundException.
        for (Map<String, Object> row : tables.getOrDefault(table(uri), new ArrayList<>())) {
            if (String.valueOf(row.get("_id")).equals(uri.getLastPathSegment())) {
                return ParcelFileDescriptor.open(new File((String) row.get("_data")), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // For example, "audio/x" for an audio URI, matching the mime_type column file() writes.
        return table(uri) + "/x";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
