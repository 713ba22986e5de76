/*
 * Holds an ad's id, URL and description as three strings that travel through a Parcel.
 * writeToParcel and the Parcel constructor use the same field order, and CREATOR lets the
 * framework rebuild instances.
 */
package com.quasavik.bundlebean;

import android.os.Parcel;
import android.os.Parcelable;

public class BundleAd implements Parcelable {
    public String adId;
    public String adUrl;
    public String adDescription;

    /**
     * Leaves all three fields null for the caller to set.
     */
    public BundleAd() {

    }

    /**
     * Reads in the order writeToParcel writes: id, URL, description.
     */
    public BundleAd(Parcel in) {
        adId = in.readString();
        adUrl = in.readString();
        adDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeString(adUrl);
        dest.writeString(adDescription);
    }

    public static final Creator<BundleAd> CREATOR = new Creator<BundleAd>() {
        @Override
        public BundleAd createFromParcel(Parcel in) {
            return new BundleAd(in);
        }

        @Override
        public BundleAd[] newArray(int size) {
            return new BundleAd[size];
        }
    };
}
