/*
 * Holds one history entry's row id, type label, display content and image file name and path as a
 * mutable bean, and flattens these into a Parcel and back. Parcel reads are positional, so the
 * private Parcel constructor must read the fields in the same order writeToParcel writes them: the
 * long id, then type, content, imageName and imagePath. Android rebuilds single instances and
 * arrays through CREATOR.
 */
package com.branelor.modules.scqrgenerator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved QR code of the history: its row id, type, display content and image file. Parcelable
 * so that HistoryFragment can keep the list across recreation.
 */
public class HistoryItem implements Parcelable {

    /**
     * Stays 0 on an instance made with the no-argument constructor until setId is called.
     */
    private long id;
    private String type;
    private String content;
    private String imageName;
    private String imagePath;

    public HistoryItem() {
    }

    /**
     * Adding a field means adding it at the same position here and in writeToParcel; otherwise
     * every later field reads a shifted value.
     */
    private HistoryItem(Parcel in) {
        id = in.readLong();
        type = in.readString();
        content = in.readString();
        imageName = in.readString();
        imagePath = in.readString();
    }

    /**
     * Android finds this by its exact name, CREATOR, so it must stay public, static and final.
     */
    public static final Creator<HistoryItem> CREATOR = new Creator<HistoryItem>() {
        @Override
        public HistoryItem createFromParcel(Parcel in) {
            return new HistoryItem(in);
        }

        @Override
        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        // writeString accepts null, so a string field left unset comes back as null after the
        // round trip.
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(imageName);
        dest.writeString(imagePath);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
