/*
 * Holds the profile of a user who gave a reward. Its fields are filled only through setters, and
 * the only read path is getDisplayName, which prefers the alias over the name.
 */
package com.belnevia.wisedu.campus.mvp.model.bean;

/**
 * A user who rewarded a post with coins, as listed under it.
 */
public class RewardUser {

    private String id;
    private String name;
    private String alias;
    private String img;
    private String backgroundImg;
    private String gender;
    private String userRole;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * The alias when set, else the name.
     */
    public String getDisplayName() {
        // An alias that is null or "" falls back to the name, so alias "" with name "Li" gives
        // "Li". An alias "Sky" wins even when a name is set. The result is null when both are
        // null.
        return alias == null || alias.length() == 0 ? name : alias;
    }
}
