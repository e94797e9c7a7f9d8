package com.belnevia.wisedu.plus.model;

/**
 * Entity stored in the INNER_INFO table: one in-school contact (user id, name and avatar)
 * kept locally for the conversation list.
 */
public class InnerInfo {

    private Long id;
    private String userId;
    private String name;
    private String img;

    public InnerInfo() {
    }

    public InnerInfo(Long id, String userId, String name, String img) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.img = img;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
