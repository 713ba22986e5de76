/*
 * Carries one image's id, URL and optional description through an Android Parcel. writeToParcel
 * writes the three strings, the Parcel constructor reads them back in the same order, and CREATOR
 * hands that constructor to the framework.
 */
package com.quasavik.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BundleImage implements Parcelable {
    public String pictureId;
    public String imgUrl;
    public String description;

    public BundleImage(String pictureId, String imgUrl) {
        // The two-argument form leaves description null.
        this(pictureId, imgUrl, null);
    }

    public BundleImage(String pictureId, String imgUrl, String description) {
        this.pictureId = pictureId;
        this.imgUrl = imgUrl;
        this.description = description;
    }

    /**
     * Reads must follow the exact order used in writeToParcel; swapping two reads would put values
     * into the wrong fields.
     */
    public BundleImage(Parcel in) {
        pictureId = in.readString();
        imgUrl = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pictureId);
        dest.writeString(imgUrl);
        dest.writeString(description);
    }

    public static final Creator<BundleImage> CREATOR = new Creator<BundleImage>() {
        @Override
        public BundleImage createFromParcel(Parcel in) {
            return new BundleImage(in);
        }

        @Override
        public BundleImage[] newArray(int size) {
            return new BundleImage[size];
        }
    };
}
