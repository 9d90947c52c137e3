/*
 * A video entry that adds a duration and a thumbnail path to the shared file fields and carries
 * them across a Parcel. writeToParcel appends the duration and then the thumbnail after the base
 * fields, and CREATOR reads them back in that order. Equality is inherited from BaseFile, so
 * neither extra field affects equals or hashCode.
 */
package com.zenraren.cleaner.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoFile extends BaseFile implements Parcelable{

    private long duration;
    /**
     * Kept separate from the file path, and ignored by the path-based equality inherited from
     * BaseFile.
     */
    private String thumbnailPath;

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

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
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
        // The duration is a long and the thumbnail a string. The reader must match both types and
        // order, calling readLong before readString.
        parcel.writeLong(getDuration());
        parcel.writeString(getThumbnailPath());
    }

    public static final Parcelable.Creator<VideoFile> CREATOR = new Creator() {
        // This creates a VideoFile and fills it through setters in the write order. newArray below
        // gives Parcel typed arrays for lists of these.
        public VideoFile createFromParcel(Parcel source) {
            VideoFile file = new VideoFile();
            file.setFileId(source.readLong());
            file.setFileName(source.readString());
            file.setFilePath(source.readString());
            file.setFileDate(source.readLong());
            file.setFileMime(source.readString());
            file.setFileFolder(source.readString());
            file.setFileSize(source.readLong());
            file.setSelected(source.readByte() != 0); //1 = true, 0 = false
            file.setDuration(source.readLong());
            file.setThumbnailPath(source.readString());
            return file;
        }
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }

    };
}
