/*
 * Finds groups of visually similar DCIM and camera photos. findSimilarPhotos loads the images once
 * through MediaStoreHelper.queryImages and caches them in static fields, then splits them into
 * groups by time gaps. Next, loadThumbnails hashes each item's thumbnail into a 64-bit average
 * hash. clusterDuplicates then gathers items whose hashes differ in few bits. Clustering reads
 * those hashes, so loadThumbnails has to run on a group list before clusterDuplicates. Matched
 * items also add to JunkScanner's static itemCount and totalSize.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.CustomApplication;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotoFinder {

    private static List<JunkItem> photoList;
    private static boolean initialized;

    static {
        initialized = false;
    }

    // Weighted luminance of an RGB pixel
    private static int toGray(int color) {
        // The weights are 0.3 red, 0.59 green and 0.11 blue, and the result is truncated: pure red
        // 0xFF0000 gives 76.
        return (int) ((((color >> 8) & 255) * 0.59) + (0.3 * ((color >> 16) & 255)) + (((double) (color & 255)) * 0.11d));
    }

    public static int hammingDistance(long first, long second) {
        int sameBits = 0;
        // Counts the equal bits of the XOR and subtracts them from 64: 0b1011 against 0b0010
        // differs in bits 0 and 3, which gives 2.
        long diff = first ^ second;
        for (int bit = 0; bit < 64; bit++) {
            if ((diff & (1L << bit)) == 0) {
                sameBits++;
            }
        }
        return 64 - sameBits;
    }

    // Average hash: every pixel at least as bright as the average adds its bit
    private static long buildHash(int[] grays, int average) {
        long high = 0;
        long low = 0;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                int index = (row * 8) + col;
                if (grays[index] >= average) {
                    // Bits 0 to 31 go into low and bits 32 to 63 into high before the two are
                    // joined. If all 64 grays equal the average, every bit is set and the hash is
                    // -1.
                    if (index < 32) {
                        low += 1L << index;
                    } else {
                        high += 1L << (index - 32);
                    }
                } else if (index < 32) {
                    low += (long) (0 << index);
                } else {
                    high += (long) (0 << (index - 31));
                }
            }
        }
        return (high << 32) + low;
    }


    public static List<JunkGroupState> findSimilarPhotos(int thresHold, int timeGap) {
        List<JunkGroupState> list = null;
        List<JunkGroup> groups;
        // Images are queried only on the first call. Later calls reuse the same JunkItem objects,
        // so hashes already computed are kept and those items aren't hashed again.
        if (!initialized) {
            photoList = MediaStoreHelper.queryImages();
            initialized = true;
        }
        // A summary that isn't a number throws while grouping. The exception is only logged, and
        // the method then returns null.
        try {
            groups = groupByTimeGap(photoList, timeGap);
        } catch (Exception e) {
            FirebaseCrash.log("FindSimilarPhoto 46lines");
            groups = null;
        }
        if (groups != null) {
            loadThumbnails(groups);
            list = clusterDuplicates(groups, thresHold);
        }
        return list;
    }

    public static List<JunkGroup> groupByTimeGap(List<JunkItem> list, int timeGap) {
        if (list == null) {
            return null;
        }
        List<JunkGroup> groups = new ArrayList<>();
        List<JunkItem> groupItems;
        JunkItem junkItem;
        long previousTime = 0L;
        int current = -1;
        for (int index = 0; index < list.size(); index++) {
            junkItem = list.get(index);
            long time = junkItem.getSummary() == null ? 0L : Long.valueOf(junkItem.getSummary()).longValue();
            // A new group starts whenever the time rises by more than timeGap over the previous
            // item. Times 1000, 1050 and 1300 with a gap of 100 give [1000, 1050] and [1300], and
            // the single-item group is dropped below. While no group exists yet, an item whose
            // time doesn't exceed timeGap joins none.
            if (time - previousTime > ((long) timeGap)) {
                groupItems = new ArrayList<>();
                groupItems.add(junkItem);
                groups.add(new JunkGroup(junkItem.getSummary(), groupItems));
                current++;
            } else if (current >= 0) {
                groups.get(current).getItems().add(junkItem);
            } else {
                FirebaseCrash.log("BigFileAdapter lines 71");
            }
            previousTime = time;
        }
        // a group holding a single photo has nothing to compare with
        for (current = groups.size() - 1; current >= 0; current--) {
            // Walking from the end lets remove run without shifting the groups still to be
            // visited.
            if (groups.get(current).getItems().size() == 1) {
                groups.remove(current);
            }
        }
        return groups;
    }

    public static void setPhotoHash(Bitmap bitmap, JunkItem inode) {
        long hash;
        int[] grays = new int[64];
        int sum = 0;
        // The bitmap must be at least 8 by 8. Pixel (x, y) goes to index x * 8 + y, and the
        // average uses integer division by 64.
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                grays[(x * 8) + y] = toGray(bitmap.getPixel(x, y));
                sum += grays[(x * 8) + y];
            }
        }
        hash = buildHash(grays, sum / 64);
        // The hash is stored through setFreedSize, where clusterDuplicates reads it back, and
        // setChecked marks the item as hashed.
        inode.setFreedSize(hash);
        inode.setChecked(true);
    }

    /**
     * Hashes only items that are not yet checked. An item whose thumbnail is null or throws stays
     * unchecked and is removed from its group.
     */
    public static void loadThumbnails(List<JunkGroup> list) {
        Bitmap thumbnail;
        ContentResolver contentResolver = CustomApplication.getInstance().getContentResolver();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < ((JunkGroup) list.get(i)).getItems().size(); j++) {
                if (!((JunkItem) ((JunkGroup) list.get(i)).getItems().get(j)).isChecked()) {
                    try {
                        // The value of getSize() is passed as the original image id for the
                        // MINI_KIND thumbnail lookup.
                        thumbnail = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, ((JunkItem) ((JunkGroup) list.get(i)).getItems().get(j)).getSize(), MediaStore.Images.Thumbnails.MINI_KIND, null);
                        if (thumbnail != null) {
                            // The scale factors shrink the thumbnail to 8 by 8; for example, a
                            // 512-pixel width is scaled by 0.015625.
                            float width = 8.0f / ((float) thumbnail.getWidth());
                            float height = 8.0f / ((float) thumbnail.getHeight());
                            Matrix matrix = new Matrix();
                            matrix.postScale(width, height);
                            setPhotoHash(Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, false), (JunkItem) ((JunkGroup) list.get(i)).getItems().get(j));
                        }
                    } catch (Exception e) {
                    }
                    // an item without a hash cannot be compared
                    if (!((JunkItem) ((JunkGroup) list.get(i)).getItems().get(j)).isChecked()) {
                        ((JunkGroup) list.get(i)).getItems().remove(j);
                        // Stepping back keeps the item that shifted into index j from being
                        // skipped.
                        j--;
                    }
                }
            }
        }
    }

    public static List<JunkGroupState> clusterDuplicates(List<JunkGroup> list, int threshold) {
        List<JunkGroupState> clusters = new ArrayList<>();
        // A threshold outside 0 to 64 falls back to 15 differing bits.
        if (threshold < 0 || threshold > 64) {
            threshold = 15;
        }
        JunkItem inode;
        for (int g = 0; g < list.size(); g++) {
            List<JunkItem> candidates = new ArrayList<JunkItem>(((JunkGroup) list.get(g)).getItems());
            if (candidates.size() != 1) {
                while (candidates.size() > 0) {
                    // The last remaining candidate seeds a cluster, and every match is removed
                    // from candidates. So each item joins at most one cluster in its group, and
                    // the loop ends once all candidates are used.
                    inode = (JunkItem) candidates.get(candidates.size() - 1);
                    candidates.remove(candidates.size() - 1);
                    List<JunkItem> similar = new ArrayList<>();
                    long freedSize = inode.getFreedSize();
                    for (int k = candidates.size() - 1; k >= 0; k--) {
                        long candidateHash = ((JunkItem) candidates.get(k)).getFreedSize();
                        if (hammingDistance(freedSize, candidateHash) <= threshold) {
                            // Each clustered item, the seed included, adds one to
                            // JunkScanner.itemCount and its file size to totalSize.
                            JunkScanner.itemCount++;
                            JunkScanner.totalSize += ((JunkItem) candidates.get(k)).getFileSize();
                            similar.add(candidates.get(k));
                            candidates.remove(k);
                            // later candidates are compared with the last match
                            freedSize = candidateHash;
                        }
                    }
                    if (similar.size() > 0) {
                        similar.add(inode);
                        JunkScanner.itemCount++;
                        JunkScanner.totalSize += inode.getFileSize();
                        JunkGroupState duplicateCluster = new JunkGroupState(inode.getSummary(), similar);
                        // The cluster's size field receives freedSize, which by now holds the hash
                        // of the last matched item.
                        duplicateCluster.setSize(freedSize);
                        clusters.add(duplicateCluster);
                    }
                }
            }
        }
        return clusters;
    }
}
