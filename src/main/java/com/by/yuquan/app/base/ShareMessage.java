/*
 * A serializable carrier for a share's title, description and image addresses, passed between
 * screens as an intent extra.
 */
package com.by.yuquan.app.base;

import java.io.Serializable;
import java.util.ArrayList;

/** What a share hands on: title, description and image addresses. */
public class ShareMessage implements Serializable {
    private String title;
    private String desc;
    /**
     * Starts empty, so callers can test isEmpty without a null check; setImages stores whatever
     * list it gets, null included.
     */
    private ArrayList<String> images = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
