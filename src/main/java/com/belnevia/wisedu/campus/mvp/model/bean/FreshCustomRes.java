package com.belnevia.wisedu.campus.mvp.model.bean;

/**
 * A shareable resource: title, picture, link and summary. type tells the kind of page (4 = a
 * question shared from the browser).
 */
public class FreshCustomRes {

    public String title;
    public String imgUrl;
    public String url;
    public String content;
    public int type;

    public FreshCustomRes(String title, String imgUrl, String url, String content, int type) {
        this.title = title;
        this.imgUrl = imgUrl;
        this.url = url;
        this.content = content;
        this.type = type;
    }
}
