package com.belnevia.wisedu.campus.mvp.model.bean;

/**
 * A user who liked a post, as listed under it.
 */
public class LikeUser {

    public String id;
    public String name;
    public String alias;
    public String img;
    public String backgroundImg;
    public String gender;
    public String userRole;

    /**
     * The alias when set, else the name.
     */
    public String getDisplayName() {
        return alias == null || alias.length() == 0 ? name : alias;
    }
}
