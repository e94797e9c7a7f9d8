package com.module.basis.comm.publicclazz;

/**
 * A label on a user (职务, 认证 ...): its category, shown name and icon.
 */
public class UserTag {

    public String tagCategoryName;
    public String tagName;
    public String icon;
}
