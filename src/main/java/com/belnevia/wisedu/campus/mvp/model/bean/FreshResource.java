package com.belnevia.wisedu.campus.mvp.model.bean;

/**
 * What a post refers to: resourceType CONSULT for an article, otherwise a plain post.
 */
public class FreshResource {

    public String resourceType;
}
