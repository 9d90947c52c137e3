/*
 * Carries one running app process's identity, state and memory size. Comparable orders larger
 * memory first, so sorting a list puts the heaviest processes at the front. Parceling moves only
 * appName, memory and uniqueKey, so every other field comes back at its default after a round
 * trip. Equality and hashing look only at uniqueKey.
 */
package com.zenraren.cleaner.cpu;

import android.os.Parcel;
import android.os.Parcelable;

public class AppProcessInfo implements Parcelable, Comparable {
    public String packageName;
    public String processName;
    public String versionName;
    public String appName;
    public String uniqueKey;
    public int importance;
    /**
     * New instances start selected, and the Parcel constructor leaves this true because it is
     * never written.
     */
    public boolean checked = true;
    public String uid;
    public boolean system;

    public int pid;
    public int state;
    public long memory;

    @Override
    public String toString() {
        return "pid: " + pid + ", uid: " + uid + ", appName: " + appName + ", \nprocessName: " + processName;
    }

    /**
     * Reads in exactly the order writeToParcel writes (string, long, string); changing one side
     * without the other scrambles the fields.
     */
    protected AppProcessInfo(Parcel in) {
        appName = in.readString();
        memory = in.readLong();
        uniqueKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeLong(memory);
        dest.writeString(uniqueKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppProcessInfo> CREATOR = new Creator<AppProcessInfo>() {
        @Override
        public AppProcessInfo createFromParcel(Parcel in) {
            return new AppProcessInfo(in);
        }

        @Override
        public AppProcessInfo[] newArray(int size) {
            return new AppProcessInfo[size];
        }
    };

    public AppProcessInfo() {

    }

    // Larger memory sorts first.
    public int compareByMemory(AppProcessInfo another) {
        if (this.memory > another.memory) {
            return -1;
        } else if (this.memory < another.memory) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException when the argument is not an AppProcessInfo.
        return this.compareByMemory((AppProcessInfo) another);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppProcessInfo) {
            return uniqueKey.equals(((AppProcessInfo)o).uniqueKey);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing uniqueKey alone; a null key hashes to 0.
        return uniqueKey == null ? 0 : uniqueKey.hashCode();
    }
}
