/*
 * A Parcelable pair of a package name and a long lock time. The constructor that reads a Parcel
 * takes the fields back in the same order writeToParcel writes them, so an instance can be passed
 * inside an Intent or Bundle.
 */
package com.zenraren.cleaner.applock.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LockAutoTime implements Parcelable {
  private String packageName;
  private long lockTime;

  /**
   * Leaves packageName null and lockTime 0, and the class has no setters to change them.
   */
  public LockAutoTime() {
  }

  public String getPackageName() {
    return packageName;
  }

  public long getLockTime() {
    return lockTime;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(packageName);
    dest.writeLong(lockTime);
  }

  /**
   * The read order must match writeToParcel. If the two orders differ, both fields are read back
   * wrong.
   */
  protected LockAutoTime(Parcel in) {
    this.packageName = in.readString();
    this.lockTime = in.readLong();
  }

  public static final Parcelable.Creator<LockAutoTime> CREATOR = new Parcelable.Creator<LockAutoTime>() {
    @Override
    public LockAutoTime createFromParcel(Parcel source) {
      return new LockAutoTime(source);
    }

    @Override
    public LockAutoTime[] newArray(int size) {
      return new LockAutoTime[size];
    }
  };
}
