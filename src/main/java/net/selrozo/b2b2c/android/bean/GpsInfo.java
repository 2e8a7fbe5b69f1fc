/*
 * A point held as two doubles, longitude and latitude, that can travel in an Intent or Bundle as a
 * Parcelable.
 */
package net.selrozo.b2b2c.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point on the map, longitude first.
 */
public class GpsInfo implements Parcelable {

    private double lng;
    private double lat;

    public GpsInfo(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lng);
        dest.writeDouble(lat);
    }

    public static final Creator<GpsInfo> CREATOR = new Creator<GpsInfo>() {
        @Override
        public GpsInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readDouble fills lng and the
            // second fills lat. This matches the order writeToParcel uses; changing either order
            // would swap the coordinates.
            return new GpsInfo(source.readDouble(), source.readDouble());
        }

        @Override
        public GpsInfo[] newArray(int size) {
            return new GpsInfo[size];
        }
    };
}
