package com.belnevia.wisedu.user.bean;

/**
 * One shop product of the welfare card. category is 3 or 4, the shop list it came from.
 */
public class WelfareAgencyBean {
    public Long category;
    public String name;
}
