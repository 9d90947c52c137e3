package com.zenraren.cleaner.storage.pic;

import android.os.Parcel;
import android.os.Parcelable;

public class BitmapBO implements Parcelable, Comparable {

    // 排序
    public int compareTo(Object obj) {

        // Sorts by timestamp, oldest first. The long values are compared directly and
        // never cast to int.
        long other = ((BitmapBO) obj).timestamp;
        return timestamp < other ? -1 : (timestamp == other ? 0 : 1);
    }

    // 文件大小
    private long size = 0;

    // 时间用于排序
    private long timestamp;

    // 图片的ID
    private long rowIndex = -1;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<BitmapBO> CREATOR = new Creator<BitmapBO>() {

        public BitmapBO createFromParcel(Parcel source) {
            return null;
        }

        public BitmapBO[] newArray(int size) {
            return new BitmapBO[0];
        }

    };

}
