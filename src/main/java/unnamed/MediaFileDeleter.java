package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.storage.filter.entity.AudioFile;
import com.zenraren.cleaner.storage.filter.entity.ImageFile;
import com.zenraren.cleaner.storage.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;

public class MediaFileDeleter {

    /**
     * A file is deleted from disk only when the media provider reports that it removed the row.
     * Returns the sum of getFileSize over the items.
     */
    public static long deleteVideos(ArrayList<VideoFile> files) {
        long select_size = 0;
        for (VideoFile file : files) {
            select_size += file.getFileSize();
            ContentResolver resolver = CustomApplication.getInstance().getContentResolver();
            int count = resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + file.getFileId(), null);
            if (count > 0) {
                File file2 = new File(file.getFilePath());
                file2.delete();
            }
        }
        return select_size;
    }

    /**
     * Looks up the image id by its DATA path so the row is removed through its content URI.
     */
    public static void deleteImageByPath(String path) {
        ContentResolver cr = CustomApplication.getInstance().getContentResolver();
        Cursor cursor = Images.Media.query(cr,
                Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, Images.Media.DATA + "=?",
                new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri ContentUri = ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI,
                    id);

            CustomApplication.getInstance().getContentResolver().delete(ContentUri, null, null);
        } else {
            // not known to the media provider: delete the file directly
            File file = new File(path);
            file.delete();
        }
        // The cursor is closed on both branches.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns the sum of getFileSize over the items it reached. Each value is added before its
     * delete, so if an exception stops the loop, the sum still includes the item that failed.
     */
    public static long deleteAudios(ArrayList<AudioFile> files) {
        long select_size = 0;
        try {
            for (AudioFile file : files) {
                select_size += file.getFileSize();
                ContentResolver resolver = CustomApplication.getInstance().getContentResolver();
                int count = resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=" + file.getFileId(), null);

                if (count > 0) {
                    File file2 = new File(file.getFilePath());
                    file2.delete();
                }
            }
        } catch (Exception e) {
        }
        return select_size;
    }

    /**
     * Returns the sum of getFileSize, added before each delete.
     */
    public static long deleteImages(ArrayList<ImageFile> files) {
        long select_size = 0;
        for (ImageFile file : files) {

            select_size += file.getFileSize();
            deleteImageByPath(file.getFilePath());
        }
        return select_size;
    }

}
