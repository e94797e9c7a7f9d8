package com.belnevia.wisedu.user.bean;

/**
 * An image of a Yiban post.
 */
public class YibanImg {
    public String imgUrl;
}
