package com.belnevia.wisedu.campus.mvp.model.bean;

/**
 * One cell of today's course strip; itemType picks the row kind (top_section, class_section,
 * single_class_section, no_section, failure_section, crowl_section).
 */
public class Class {

    public String itemType;
    public String name;
    public String section;
    public String position;
    public String classroom;
    public String classInfo;
    public String detailUrl;
    public String weekNum;
    public int classNum;
    public boolean isAnimationVisible;
}
