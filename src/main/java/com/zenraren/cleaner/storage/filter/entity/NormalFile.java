/*
 * A document entry that adds a document type string to the shared file fields and parcels it after
 * them. The writer and CREATOR use the same sequence of base fields followed by the type, so both
 * sides of the Parcel stay aligned.
 */
package com.zenraren.cleaner.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalFile extends BaseFile implements Parcelable{

    /**
     * May be null; Parcel.writeString and readString carry a null string through unchanged.
     */
    private String documentType;

    public String getDocumentType() {
        return documentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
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
        // This is a trailing string, which createFromParcel reads with readString as its final
        // value.
        parcel.writeString(getDocumentType());
    }

    public static final Creator<NormalFile> CREATOR = new Creator() {
        public NormalFile createFromParcel(Parcel source) {
            // This rebuilds the object through the public setters in writeToParcel's order.
            // Swapping two reads of the same type, such as name and path, would mix the values
            // silently rather than fail.
            NormalFile file = new NormalFile();
            file.setFileId(source.readLong());
            file.setFileName(source.readString());
            file.setFilePath(source.readString());
            file.setFileDate(source.readLong());
            file.setFileMime(source.readString());
            file.setFileFolder(source.readString());
            file.setFileSize(source.readLong());
            file.setSelected(source.readByte() != 0); //1 = true, 0 = false
            file.setDocumentType(source.readString());
            return file;
        }
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }

    };
}
