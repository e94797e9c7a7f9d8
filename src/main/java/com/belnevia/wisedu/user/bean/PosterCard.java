package com.belnevia.wisedu.user.bean;

/**
 * An ad card of the home feed, read from the query of a mamp://showAdCard link.
 */
public class PosterCard {
    public String showType;
    public String openUrl;
    public String mark;
    public String title;
    public String img;

    public PosterCard(String showType, String openUrl, String mark, String title, String img) {
        this.showType = showType;
        this.openUrl = openUrl;
        this.mark = mark;
        this.title = title;
        this.img = img;
    }
}
