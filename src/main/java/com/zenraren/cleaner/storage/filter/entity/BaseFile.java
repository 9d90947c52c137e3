/*
 * Holds the common file fields and flattens them to a Parcel in a fixed order, which each subclass
 * repeats before appending its own fields. The common fields are id, name, path, date, MIME type,
 * folder, size and a selection flag. Equality and hashing depend only on the path. Two objects
 * with the same path therefore count as one in sets and maps, whatever their other fields or
 * selection state.
 */
package com.zenraren.cleaner.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFile implements Parcelable {
    private String fileName;
    private long fileDate;
    private long fileId;
    private String filePath;
    private String fileFolder;
    private String fileMime;
    private long fileSize;
    /**
     * The selection state is parcelled as one byte but is ignored by equals and hashCode.
     */
    private boolean selected;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    public void setFileMime(String fileMime) {
        this.fileMime = fileMime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(fileId);
        parcel.writeString(fileName);
        parcel.writeString(filePath);
        parcel.writeLong(fileDate);
        parcel.writeString(fileMime);
        parcel.writeString(fileFolder);
        parcel.writeLong(fileSize);
        parcel.writeByte((byte) (selected ? 1 : 0)); //1 = true, 0 = false
    }

    public long getFileDate() {
        return fileDate;
    }

    @Override
    public boolean equals(Object o) {
        // Any exception, such as one from a null filePath on this object, is caught and reported
        // as not equal. An object with no path still equals itself through the identity check.
        try {
            if (this == o) return true;
            // instanceof accepts subclasses, so an ImageFile and a VideoFile with the same path
            // compare equal.
            if (!(o instanceof BaseFile)) return false;

            BaseFile baseFile = (BaseFile) o;

            return filePath.equals(baseFile.filePath);
        } catch (Exception e) {
            return false;
        }
    }

    public String getFileMime() {
        return fileMime;
    }

    public String getFileFolder() {
        return fileFolder;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public int hashCode() {
        // Unlike equals, this catches nothing, so a null filePath throws NullPointerException
        // here, for example when the object is added to a HashSet.
        return filePath.hashCode();
    }

    public boolean isSelected() {
        return selected;
    }

    public static final Creator<BaseFile> CREATOR = new Creator() {
        // This assigns the private fields directly, reading in the same order that writeToParcel
        // wrote them.
        public BaseFile createFromParcel(Parcel source) {
            BaseFile file = new BaseFile();
            file.fileId = source.readLong();
            file.fileName = source.readString();
            file.filePath = source.readString();
            file.fileDate = source.readLong();
            file.fileMime = source.readString();
            file.fileFolder = source.readString();
            file.fileSize = source.readLong();
            file.selected = source.readByte() != 0; //1 = true, 0 = false

            return file;
        }
        public BaseFile[] newArray(int size) {
            return new BaseFile[size];
        }

    };
}
