package com.zenraren.cleaner.utils.memory;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information about an app process
 * running in the system
 */

public class AppProcessInfo implements Parcelable, Comparable {
    /**
     * A parcel carries only appName, memory and packageName. Other fields come back at their
     * defaults, such as pid 0 and visible true.
     */
    public static final Parcelable.Creator<AppProcessInfo> CREATOR = new Creator() {
        @Override
        public AppProcessInfo createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public AppProcessInfo[] newArray(int size) {
            return createArray(size);
        }

        private AppProcessInfo readFromParcel(Parcel source) {
            return new AppProcessInfo(source);
        }

        private AppProcessInfo[] createArray(int size) {
            return new AppProcessInfo[size];
        }

    };
    public int pid;
    public String processName;
    public String label;
    public String uid;
    public int importance;
    public boolean system;
    public long memory;
    public String appName;
    public boolean visible = true;
    public boolean selected;
    public String packageName;
    /**
     * Check state of a boost scan row; every scanned app starts checked.
     */
    public boolean checked = true;
    /**
     * CPU use in percent, as read from top (or estimated where top is not available).
     */
    public int cpu;
    /**
     * Owner of the process, status letter and thread count, as top reports them.
     */
    public String user;
    public String status;
    public String threads;
    /**
     * Battery saver: how much the app drains (higher first) and the size of its APK in bytes.
     */
    public int score;
    public long size;
    /**
     * Whether the app starts by itself; the old home screen counts these for its optimize list.
     */
    public boolean isAutoStart;

    public AppProcessInfo() {
        //empty constructor
    }

    /**
     * Read order must match writeToParcel.
     */
    protected AppProcessInfo(Parcel in) {
        appName = in.readString();
        memory = in.readLong();
        packageName = in.readString();
    }

    //Compare the memory usage of other apps in the system
    public int compareMemory(AppProcessInfo compareInfo) {
        int what = 0;
        try {
            if (memory > compareInfo.memory) {
                what = -1;
            } else if (memory < compareInfo.memory) {
                what = 1;
            }
            return what;
        } catch (Exception e) {
            return what;
        }
    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException for anything that is not an AppProcessInfo.
        return compareMemory((AppProcessInfo) another);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor.
        dest.writeString(appName);
        dest.writeLong(memory);
        dest.writeString(packageName);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends on packageName alone. A null packageName lands in the catch and gives
        // false.
        try {
            if (obj instanceof AppProcessInfo) {
                AppProcessInfo other = (AppProcessInfo) obj;
                return packageName.equals(other.packageName);
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "pid: " + pid + ", uid: " + uid + ", appName: " + appName + ", \nprocessName: " + processName;
    }
}
