/*
 * Reads images from the external MediaStore and turns them into JunkItem records, with helpers for
 * size text and file names. queryImages runs one query sorted by date taken, ascending, and keeps
 * only rows whose bucket name is DCIM or camera. It converts each kept row with toPhoto, which
 * reads every column by name. formatSize and fileNameWithoutExtension shape the size text and the
 * display name passed into each record.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenraren.cleaner.CustomApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreHelper {

    private static DecimalFormat sizeFormat = new DecimalFormat("#.##");
    /**
     * toPhoto and queryImages look up columns by name, so every column they read must stay in this
     * projection; otherwise getColumnIndex returns -1.
     */
    private static final String[] imageProjection = new String[]{MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT};
    private static final String[] dimensionColumns = new String[]{MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.WIDTH};

    private static JunkItem toPhoto(Cursor cursor) {
        String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String imageName = fileNameWithoutExtension(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
        Long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        String imageSize = formatSize(size);
        String imageType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        String imageTakenTime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        String dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
        String imageDateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        String imageFolder = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        String bucketId = String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
        long imageId = Long.parseLong(String.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
        AppLogger.logInfo("IDDDDDDDDDDDDD",""+imagePath);
        JunkItem photo = new JunkItem(imagePath, imageName, imageTakenTime, imageSize, dateModified, imageType, imageFolder, bucketId, imageDateTaken, imageId, size);
        return photo;
    }

    /**
     * Zero or less shows as 0KB, and 1 to 1023 bytes show as 1KB. Larger values are divided by
     * 1024 until they fall under 1024 or reach GB. KB is truncated to an integer, while MB and GB
     * keep up to two decimals: 1536 gives 1KB and 1572864 gives 1.5MB.
     */
    public static String formatSize(long size) {
        Long kb = 1024L;
        if (size <= 0L) {
            return "0KB";
        }
        if (size < 1024) {
            return "1KB";
        }
        double finalSize = size;
        String unit = "B";
        if (finalSize >= kb) {
            unit = "KB";
            finalSize = finalSize / kb;
        }
        if (finalSize >= kb) {
            unit = "MB";
            finalSize = finalSize / kb;
        }
        if (finalSize >= kb) {
            unit = "GB";
            finalSize = finalSize / kb;
        }
        String sizeStr = unit.equals("MB") || unit.equals("GB") ? sizeFormat.format(finalSize) : Integer.toString((int) finalSize);
        return sizeStr + unit;
    }

    public static String lastPathSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // Only one trailing slash is removed: "/sdcard/DCIM/" becomes "/sdcard/DCIM" and then
        // "DCIM".
        if (path.endsWith("/")) {
            int idx = path.lastIndexOf("/");
            if (idx >= 0 || idx < path.length())
                path = path.substring(0, idx);
        }

        int slashIndex = path.lastIndexOf("/");
        if (slashIndex != -1) {
            path = path.substring(slashIndex + 1);
        }
        return path;

    }

    public static List<JunkItem> queryImages() {

        Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri THUMB_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;

        // No selection is passed, so every external image row is read and the filtering happens in
        // the loop below.
        Cursor cursor = CustomApplication.getInstance().getContentResolver().query(IMAGE_URI,
                imageProjection,
                null, // selection
                null,
                MediaStore.Images.Media.DATE_TAKEN + " asc");

        List<JunkItem> photos = new ArrayList<>();

        // A null or closed cursor yields an empty list.
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                do {
                    JunkItem photo;
                    String strFolder = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (!TextUtils.isEmpty(strFolder)) {
                        // Bucket names are matched case-insensitively, so "Camera" and "dcim" are
                        // both kept; rows with an empty or null bucket name are skipped.
                        if (strFolder.equalsIgnoreCase("DCIM") ||
                                strFolder.equalsIgnoreCase("camera")) {
                            photo = toPhoto(cursor);
                            photos.add(photo);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return photos;

    }

    public static String fileNameWithoutExtension(String fileName) {
        if (fileName == null) {
            return "";
        }

        int dotIndex;
        // Any directory part is stripped first, so a full path also works here.
        fileName = lastPathSegment(fileName);

        // Requiring an index above 0 keeps names that start with a dot whole: ".nomedia" stays as
        // it is, while "IMG_1.jpg" becomes "IMG_1".
        if ((dotIndex = fileName.lastIndexOf(".")) > 0) {
            fileName = fileName.substring(0, dotIndex);
        }

        return fileName;
    }
}
