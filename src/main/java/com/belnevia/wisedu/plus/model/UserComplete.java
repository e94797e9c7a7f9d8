/*
 * Describes a user and can be passed through a Parcel. Only the twelve String fields cross a
 * Parcel, so tags, topknot and getNewbieTaskBadge come back as null or false on the other side.
 * The name, alias and studentNo getters return "" for null. getAliasThenName, getDisplayRoleInfo
 * and isMedia derive display values from several fields.
 */
package com.belnevia.wisedu.plus.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.module.basis.comm.publicclazz.TopknotVo;
import com.module.basis.comm.publicclazz.UserTag;

import java.util.List;

/**
 * A user as the server describes it: identity, role, avatar and profile texts.
 */
public class UserComplete implements Parcelable {
    private String id;
    private String name;
    private String alias;
    private String studentNo;
    private String userRole;
    private String img;
    private String signature;
    private String backgroundImg;
    private String gender;
    private String tenant;
    private String tenantShortName;
    private String userType;
    /**
     * This field is not written to a Parcel, and neither are topknot or getNewbieTaskBadge.
     */
    private List<UserTag> tags;
    private TopknotVo topknot;
    /**
     * The field name itself starts with get, so its getter is isGetNewbieTaskBadge.
     */
    private boolean getNewbieTaskBadge;

    /**
     * Leaves every field null or false. This no-argument form is needed by reflection-based
     * mappers.
     */
    public UserComplete() {
    }

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them. Any field added to
     * one method must go into the other at the same position.
     */
    protected UserComplete(Parcel in) {
        id = in.readString();
        name = in.readString();
        alias = in.readString();
        studentNo = in.readString();
        userRole = in.readString();
        img = in.readString();
        signature = in.readString();
        backgroundImg = in.readString();
        gender = in.readString();
        tenant = in.readString();
        tenantShortName = in.readString();
        userType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(alias);
        dest.writeString(studentNo);
        dest.writeString(userRole);
        dest.writeString(img);
        dest.writeString(signature);
        dest.writeString(backgroundImg);
        dest.writeString(gender);
        dest.writeString(tenant);
        dest.writeString(tenantShortName);
        dest.writeString(userType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserComplete> CREATOR = new Creator<UserComplete>() {
        @Override
        public UserComplete createFromParcel(Parcel in) {
            return new UserComplete(in);
        }

        @Override
        public UserComplete[] newArray(int size) {
            return new UserComplete[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        // Returns "" instead of null, so callers can concatenate the name or set it as text
        // without a null check.
        return name == null ? "" : name;
    }

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    public String getStudentNo() {
        return studentNo == null ? "" : studentNo;
    }

    /**
     * Unlike the name getters, this and most other getters can return null.
     */
    public String getUserRole() {
        return userRole;
    }

    public String getImg() {
        return img;
    }

    public String getSignature() {
        return signature;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public void setTenantShortName(String tenantShortName) {
        this.tenantShortName = tenantShortName;
    }

    public List<UserTag> getTags() {
        return tags;
    }

    public TopknotVo getTopknot() {
        return topknot;
    }

    public boolean isGetNewbieTaskBadge() {
        return getNewbieTaskBadge;
    }

    /**
     * A media (official) account.
     */
    public String getUserType() {
        return userType;
    }

    public boolean isMedia() {
        // Either field being "MEDIA" is enough. The literal comes first, so null fields give false
        // instead of throwing.
        return "MEDIA".equals(userRole) || "MEDIA".equals(userType);
    }

    public String getAliasThenName() {
        // An empty or null alias falls back to getName. For example, alias "" and name null gives
        // "", never null.
        return TextUtils.isEmpty(alias) ? getName() : alias;
    }

    /**
     * The school line under a name: the school's short name, else its full name.
     */
    public String getDisplayRoleInfo() {
        // With tenantShortName null and tenant "X", this gives "X". With both null, it gives "".
        // It never returns null.
        return TextUtils.isEmpty(tenantShortName) ? (tenant == null ? "" : tenant) : tenantShortName;
    }
}
