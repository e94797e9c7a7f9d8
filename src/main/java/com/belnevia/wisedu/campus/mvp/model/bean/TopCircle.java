package com.belnevia.wisedu.campus.mvp.model.bean;

import java.util.List;

/**
 * The pinned circles block of the circle feed: a title and the circles shown in one row.
 */
public class TopCircle {

    public String title;
    public List<Circle> circles;

    public static class Circle {
        public String name;
    }
}
