/*
 * Pairs a picture string with a forward URL string for one advert entry, both null until set.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespAdvert implements Serializable {
    private String picture;
    private String forwardUrl;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }
}
