/*
 * Wraps a Location in a Parcelable so it can be written to a Parcel and rebuilt from one by
 * CREATOR.
 */
package com.jalreza.common;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class LocationParcelable implements Parcelable {
    public Location location;

    public LocationParcelable() {
    }

    public LocationParcelable(Location location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the value's type with it, so readValue in CREATOR can rebuild the
        // Location with Location's class loader; a null location reads back as null.
        dest.writeValue(this.location);
    }

    public static final Creator<LocationParcelable> CREATOR = new Creator<LocationParcelable>() {
        @Override
        public LocationParcelable createFromParcel(Parcel in) {
            LocationParcelable loParcelable = new LocationParcelable();
            loParcelable.location = (Location) in.readValue(Location.class.getClassLoader());
            return loParcelable;
        }
        @Override
        public LocationParcelable[] newArray(int size) {
            return new LocationParcelable[size];
        }
    };
}
