/*
 * An image entry that adds an orientation value to the shared file fields. Both writing and
 * reading follow the base order, with orientation as a trailing int.
 */
package com.zenraren.cleaner.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageFile extends BaseFile implements Parcelable{

    /**
     * Stored as an int and parcelled with writeInt, so the reader must use readInt at the same
     * position.
     */
    private int orientation;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(getFileId());
        parcel.writeString(getFileName());
        parcel.writeString(getFilePath());
        parcel.writeLong(getFileDate());
        parcel.writeString(getFileMime());
        parcel.writeString(getFileFolder());
        parcel.writeLong(getFileSize());
        parcel.writeByte((byte) (isSelected() ? 1 : 0)); //1 = true, 0 = false
        // Orientation is the last value written. It is read back last by
        // setOrientation(source.readInt()), after the selection byte.
        parcel.writeInt(orientation);
    }

    public static final Parcelable.Creator<ImageFile> CREATOR = new Creator() {
        // This fills the object through setters because BaseFile's fields are private to it. The
        // read order mirrors writeToParcel exactly.
        public ImageFile createFromParcel(Parcel source) {
            ImageFile file = new ImageFile();
            file.setFileId(source.readLong());
            file.setFileName(source.readString());
            file.setFilePath(source.readString());
            file.setFileDate(source.readLong());
            file.setFileMime(source.readString());
            file.setFileFolder(source.readString());
            file.setFileSize(source.readLong());
            file.setSelected(source.readByte() != 0); //1 = true, 0 = false
            file.setOrientation(source.readInt());
            return file;
        }
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }

    };
}
