/*
 * Packs a list of BundleImage entries, a RectF bounds and an int index into one Parcelable.
 * writeToParcel writes the index, then the typed list, then the bounds, and the Parcel constructor
 * reads them back in that same order, using BundleImage.CREATOR to rebuild each list element.
 */
package com.quasavik.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DetailBundle implements Parcelable {

    public List<BundleImage> images;
    public RectF bounds;
    public int index;

    /**
     * Leaves images and bounds null and index 0; callers fill the public fields directly.
     */
    public DetailBundle() {
    }


    public DetailBundle(Parcel in) {
        index = in.readInt();
        // The read order must match writeToParcel: index first, then the list, then the bounds.
        images = in.createTypedArrayList(BundleImage.CREATOR);
        bounds = in.readParcelable(RectF.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeTypedList(images);
        dest.writeParcelable(bounds, flags);
    }

    public static final Creator<DetailBundle> CREATOR = new Creator<DetailBundle>() {
        @Override
        public DetailBundle createFromParcel(Parcel in) {
            return new DetailBundle(in);
        }

        @Override
        public DetailBundle[] newArray(int size) {
            return new DetailBundle[size];
        }
    };
}
