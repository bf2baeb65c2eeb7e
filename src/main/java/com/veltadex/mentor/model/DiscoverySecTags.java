/*
 * Carries one second-level discovery tag, an id and a name, between Android components as a
 * Parcelable: writeToParcel flattens the two fields and CREATOR rebuilds a new instance from them
 * in the same order.
 */
package com.veltadex.mentor.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A second-level tag of the discovery categories: its id and name. */
public class DiscoverySecTags implements Parcelable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads id first and then name, so this write order must stay in step with it.
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Creator<DiscoverySecTags> CREATOR = new Creator<DiscoverySecTags>() {
        @Override
        public DiscoverySecTags createFromParcel(Parcel source) {
            DiscoverySecTags tag = new DiscoverySecTags();
            tag.id = source.readInt();
            tag.name = source.readString();
            return tag;
        }

        @Override
        public DiscoverySecTags[] newArray(int size) {
            return new DiscoverySecTags[size];
        }
    };
}
