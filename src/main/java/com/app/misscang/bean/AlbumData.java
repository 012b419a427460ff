/*
 * Holds a title and three image URL variants that differ only by the number in each field name. No
 * field is derived from another, so each must be set on its own, and every field starts null.
 */
package com.app.misscang.bean;

public class AlbumData extends BaseBean {
    private String title;
    private String img640url;
    private String img320url;
    private String img120url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg640url() {
        return img640url;
    }

    public void setImg640url(String img640url) {
        this.img640url = img640url;
    }

    public String getImg320url() {
        return img320url;
    }

    public void setImg320url(String img320url) {
        this.img320url = img320url;
    }

    public String getImg120url() {
        return img120url;
    }

    public void setImg120url(String img120url) {
        this.img120url = img120url;
    }
}
