/*
 * Holds where a comment goes (hostType plus hostId) and the hint the input shows, and is
 * Parcelable so it can travel in an Intent or Bundle. The Parcel constructor and writeToParcel
 * must keep the same field order.
 */
package com.belnevia.wisedu.plus.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message left on a page (hostType + hostId) from the comment input, with the input's hint.
 */
public class LeaveComment implements Parcelable {

    public String hostId;
    public String hostType;
    public String hint;

    public LeaveComment(String hostId, String hostType, String hint) {
        this.hostId = hostId;
        this.hostType = hostType;
        this.hint = hint;
    }

    /**
     * Reads hostId, hostType and hint in the order writeToParcel writes them. Changing one order
     * without the other would swap the values silently.
     */
    protected LeaveComment(Parcel in) {
        hostId = in.readString();
        hostType = in.readString();
        hint = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostId);
        dest.writeString(hostType);
        dest.writeString(hint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<LeaveComment> CREATOR = new Creator<LeaveComment>() {
        @Override
        public LeaveComment createFromParcel(Parcel in) {
            return new LeaveComment(in);
        }

        @Override
        public LeaveComment[] newArray(int size) {
            return new LeaveComment[size];
        }
    };
}
