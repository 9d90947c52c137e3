/*
 * A LitePal DataSupport record holding a package name, a picture path, a look date stored as a
 * long, and a read flag. Each field has a plain getter and setter.
 */
package com.zenraren.cleaner.applock.bean;

import org.litepal.crud.DataSupport;

public class LockPrivate extends DataSupport {
  /**
   * LitePal maps each field to a table column, so renaming a field changes the stored schema.
   */
  private boolean isRead;
  private long lookDate;
  private String packageName;
  private String picPath;

  public long getLookDate() {
    return lookDate;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getPicPath() {
    return picPath;
  }

  public boolean isRead() {
    return isRead;
  }

  public void setLookDate(long lookDate) {
    this.lookDate = lookDate;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setPicPath(String picPath) {
    this.picPath = picPath;
  }

  public void setRead(boolean read) {
    isRead = read;
  }
}
