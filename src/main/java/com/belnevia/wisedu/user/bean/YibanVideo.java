package com.belnevia.wisedu.user.bean;

/**
 * A video of a Yiban post: its address.
 */
public class YibanVideo {
    public String videoUrl;
}
