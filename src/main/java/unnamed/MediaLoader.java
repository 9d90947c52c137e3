/*
 * Three public entry points each hand load a MediaStore table URI, a column list and a RowReader
 * that fills the type-specific fields. load runs query on an RxJava io thread and delivers the
 * result on the main thread. query walks the cursor newest first, sets the common fields on each
 * record the reader made, and buckets records by parent folder path in first-seen order, so groups
 * come out in the order of their newest file.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenraren.cleaner.storage.filter.entity.AudioFile;
import com.zenraren.cleaner.storage.filter.entity.BaseFile;
import com.zenraren.cleaner.storage.filter.entity.FileGroup;
import com.zenraren.cleaner.storage.filter.entity.ImageFile;
import com.zenraren.cleaner.storage.filter.entity.VideoFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads the images, videos or audio files that MediaStore knows on a background thread, groups
 * them by folder (newest first) and hands the groups to the callback on the main thread. A screen
 * that is finishing by then gets nothing.
 */
public class MediaLoader {

    /**
     * query reads _ID, DISPLAY_NAME, DATA, SIZE, DATE_ADDED and MIME_TYPE by name for every row,
     * so each column list must include them; the last column is the one its RowReader reads.
     */
    private static final String[] IMAGE_COLUMNS = {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.ORIENTATION};
    private static final String[] VIDEO_COLUMNS = {MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION};
    private static final String[] AUDIO_COLUMNS = {MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DURATION};

    /**
     * Makes one file record from the cursor's current row.
     */
    private interface RowReader<T extends BaseFile> {
        T read(Cursor cursor);
    }

    public static void loadImages(Activity activity, MediaLoadCallback<ImageFile> callback) {
        // The reader only sets orientation; query then fills id, name, path, size, date, mime type
        // and folder on the returned record.
        load(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS, new RowReader<ImageFile>() {
            @Override
            public ImageFile read(Cursor cursor) {
                ImageFile file = new ImageFile();
                file.setOrientation(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                return file;
            }
        }, callback);
    }

    public static void loadVideos(Activity activity, MediaLoadCallback<VideoFile> callback) {
        load(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, new RowReader<VideoFile>() {
            @Override
            public VideoFile read(Cursor cursor) {
                VideoFile file = new VideoFile();
                file.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                // Glide draws a video's frame from the file itself.
                file.setThumbnailPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                return file;
            }
        }, callback);
    }

    public static void loadAudios(Activity activity, MediaLoadCallback<AudioFile> callback) {
        load(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_COLUMNS, new RowReader<AudioFile>() {
            @Override
            public AudioFile read(Cursor cursor) {
                AudioFile file = new AudioFile();
                file.setDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                return file;
            }
        }, callback);
    }

    private static <T extends BaseFile> void load(final Activity activity, final Uri uri, final String[] columns,
                                                  final RowReader<T> reader, final MediaLoadCallback<T> callback) {
        // The application context's resolver is taken for the background query; the activity
        // itself is still held to check isFinishing on delivery.
        final ContentResolver resolver = activity.getApplicationContext().getContentResolver();
        // query catches the failures inside its try and always returns a list, empty when nothing
        // was read, so the callable never emits null.
        Flowable.fromCallable(new Callable<List<FileGroup<T>>>() {
                    @Override
                    public List<FileGroup<T>> call() {
                        return query(resolver, uri, columns, reader);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FileGroup<T>>>() {
                    @Override
                    public void accept(List<FileGroup<T>> groups) {
                        // Checked on the main thread just before delivery, so a screen closed
                        // during the query gets no callback and the groups are dropped.
                        if (!activity.isFinishing()) {
                            callback.onLoaded(groups);
                        }
                    }
                });
    }

    /**
     * Rows without a path are skipped. A provider that is missing or refuses the query gives the
     * groups read so far (none at first).
     */
    private static <T extends BaseFile> List<FileGroup<T>> query(ContentResolver resolver, Uri uri, String[] columns,
                                                                 RowReader<T> reader) {
        // Keyed by full folder path, so two folders with the same name stay apart, and kept in
        // first-seen order. With rows sorted DATE_ADDED DESC, rows /a/x.jpg (t3), /b/y.jpg (t2),
        // /a/z.jpg (t1) give groups a[x, z] then b[y].
        Map<String, FileGroup<T>> groups = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            // A null cursor, from a missing provider, skips the loop and gives no groups.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // The reader runs first because it creates the record; the common fields are set
                // on it afterwards.
                T file = reader.read(cursor);
                file.setFileId(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                // An empty display name falls back to DisplayUtils.fileName of the path.
                file.setFileName(TextUtils.isEmpty(name) ? DisplayUtils.fileName(path) : name);
                file.setFilePath(path);
                file.setFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                file.setFileDate(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)));
                file.setFileMime(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
                String folder = DisplayUtils.parentPath(path);
                // The record gets only the folder's own name, which also becomes the group name,
                // while the full parent path is the group key.
                file.setFileFolder(DisplayUtils.fileName(folder));

                FileGroup<T> group = groups.get(folder);
                if (group == null) {
                    group = new FileGroup<T>();
                    group.setGroupKey(folder);
                    group.setGroupName(file.getFileFolder());
                    groups.put(folder, group);
                }
                group.addItem(file);
            }
        } catch (Exception e) {
            // A failure mid-cursor keeps the rows already grouped, and the finally block still
            // closes the cursor.
            AppLogger.logInfo("MediaLoader", "query " + uri + " failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Copies the map's values into a list, in insertion order.
        return new ArrayList<FileGroup<T>>(groups.values());
    }
}
