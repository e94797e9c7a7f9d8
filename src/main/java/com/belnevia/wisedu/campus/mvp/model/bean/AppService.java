/*
 * Carries one school service and lets it travel in a Parcel between Android components. Equality
 * and hashing use appId alone, so hash sets and list lookups treat entries with the same id as
 * one, whatever their names or icons.
 */
package com.belnevia.wisedu.campus.mvp.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One school service (app): id, name, icon and the URL it opens. Two services are equal when their
 * app ids are, so favourites and category entries of one app match. isRecommendAppFlag and
 * tipViewId are set on the client.
 */
public class AppService implements Parcelable {
    public String appId;
    public String name;
    public String iconUrl;
    public String appUrl;
    public String version;
    public boolean isRecommendAppFlag;
    public int tipViewId;

    public AppService() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every field after the change.
     */
    protected AppService(Parcel in) {
        appId = in.readString();
        name = in.readString();
        iconUrl = in.readString();
        appUrl = in.readString();
        version = in.readString();
        // The boolean travels as a byte: 1 for true and 0 for false.
        isRecommendAppFlag = in.readByte() != 0;
        tipViewId = in.readInt();
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppService)) {
            return false;
        }
        // TextUtils.equals treats two null ids as equal, and hashCode matches this by returning 0
        // for null.
        return TextUtils.equals(appId, ((AppService) o).appId);
    }

    @Override
    public int hashCode() {
        return appId == null ? 0 : appId.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(appUrl);
        dest.writeString(version);
        dest.writeByte((byte) (isRecommendAppFlag ? 1 : 0));
        dest.writeInt(tipViewId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR field to rebuild objects from a Parcel.
     */
    public static final Creator<AppService> CREATOR = new Creator<AppService>() {
        @Override
        public AppService createFromParcel(Parcel in) {
            return new AppService(in);
        }

        @Override
        public AppService[] newArray(int size) {
            return new AppService[size];
        }
    };
}
