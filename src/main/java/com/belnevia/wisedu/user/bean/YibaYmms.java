/*
 * Public-field holder for a news post with its author details and video and image lists.
 */
package com.belnevia.wisedu.user.bean;

import java.util.List;

import unnamed.ListUtils;

public class YibaYmms {

    public String newsId;
    public String newsTitle;
    public String newsSendtime;
    public String ybSchoolname;
    public String ybUserhead;
    public String ybUsernick;
    public String ybUserid;
    public List<YibanVideo> videoList;
    public List<YibanImg> imageList;

    /**
     * Image type whenever ListUtils reports the video list empty; imageList itself is not checked.
     */
    public boolean isImgType() {
        if (ListUtils.isEmpty(videoList)) {
            return true;
        }
        return false;
    }

}
