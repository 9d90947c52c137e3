/*
 * An audio entry that adds a duration to the shared file fields and carries both across a Parcel.
 * writeToParcel writes the base fields and then the duration, and CREATOR reads them back in the
 * same order through the setters.
 */
package com.zenraren.cleaner.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioFile extends BaseFile implements Parcelable{

    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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
        // Duration goes last, after the eight base values. createFromParcel must read in exactly
        // this order, or each value lands in the wrong field without any error.
        parcel.writeLong(getDuration());
    }

    public static final Creator<AudioFile> CREATOR = new Creator() {
        // This rebuilds the object through the public setters because BaseFile keeps its fields
        // private. Each read mirrors a write above, with a long and then a string, and so on.
        public AudioFile createFromParcel(Parcel source) {
            AudioFile file = new AudioFile();
            file.setFileId(source.readLong());
            file.setFileName(source.readString());
            file.setFilePath(source.readString());
            file.setFileDate(source.readLong());
            file.setFileMime(source.readString());
            file.setFileFolder(source.readString());
            file.setFileSize(source.readLong());
            file.setSelected(source.readByte() != 0); //1 = true, 0 = false
            file.setDuration(source.readLong());
            return file;
        }
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }

    };
}
