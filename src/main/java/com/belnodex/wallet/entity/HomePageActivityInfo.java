/*
 * Holds one home-page banner as five plain strings behind getters and setters whose names keep the
 * fields' snake_case. Nothing here parses or checks the values.
 */
package com.belnodex.wallet.entity;

/**
 * A home-page activity banner.
 */
public class HomePageActivityInfo {
    private String img_url;
    private String activity_address_url;
    private String activity_name;
    private String description;
    /**
     * Stored as text; nothing in this class interprets its value.
     */
    private String jump_mark;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getActivity_address_url() {
        return activity_address_url;
    }

    public void setActivity_address_url(String activity_address_url) {
        this.activity_address_url = activity_address_url;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJump_mark() {
        return jump_mark;
    }

    public void setJump_mark(String jump_mark) {
        this.jump_mark = jump_mark;
    }
}
