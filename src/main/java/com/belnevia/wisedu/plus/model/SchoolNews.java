package com.belnevia.wisedu.plus.model;

/**
 * A school news article: title, source, publish date, cover image and the page it links to.
 */
public class SchoolNews {
    public String title;
    public String source;
    public String publishTime;
    public String imgUrl;
    public String url;
}
