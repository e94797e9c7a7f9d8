package com.belnevia.wisedu.user.bean;

/**
 * A home feed card: its mamp:// link says what it shows, position where it goes among the articles.
 */
public class CardBean {
    private String linkUrl;
    private int position;

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPosition() {
        return position;
    }
}
