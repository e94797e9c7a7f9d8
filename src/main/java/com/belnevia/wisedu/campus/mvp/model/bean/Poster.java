package com.belnevia.wisedu.campus.mvp.model.bean;

/**
 * One banner poster (home and services banners): its image, the link a tap opens and its texts.
 */
public class Poster {
    private String imgUrl;
    private String linkUrl;
    private String descr;
    private String adName;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDescr() {
        return descr;
    }

    public String getAdName() {
        return adName;
    }
}
