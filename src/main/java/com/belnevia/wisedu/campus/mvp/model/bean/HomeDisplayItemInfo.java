/*
 * Carries one home menu entry across Android component boundaries as a Parcelable. writeToParcel
 * flattens the three strings, and the Parcel constructor, reached through CREATOR, reads them
 * back.
 */
package com.belnevia.wisedu.campus.mvp.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the home right-icon menu: its title, icon and the link it opens.
 */
public class HomeDisplayItemInfo implements Parcelable {
    public String name;
    public String icon;
    public String openUrl;

    public HomeDisplayItemInfo() {
    }

    /**
     * A Parcel holds values by position, not by key, so this must read name, icon and openUrl in
     * the exact order writeToParcel wrote them. A string written as null is read back as null.
     */
    protected HomeDisplayItemInfo(Parcel in) {
        name = in.readString();
        icon = in.readString();
        openUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(openUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeDisplayItemInfo> CREATOR = new Creator<HomeDisplayItemInfo>() {
        @Override
        public HomeDisplayItemInfo createFromParcel(Parcel in) {
            return new HomeDisplayItemInfo(in);
        }

        @Override
        public HomeDisplayItemInfo[] newArray(int size) {
            return new HomeDisplayItemInfo[size];
        }
    };
}
