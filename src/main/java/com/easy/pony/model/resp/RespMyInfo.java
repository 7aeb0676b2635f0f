/*
 * Holds a photo URL string, a post name and a days-remaining value as a Serializable bean with
 * pass-through accessors.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;

public class RespMyInfo implements Serializable {
    private String myPhotoUrl;
    private String postName;
    /**
     * A String, unlike the int daysRemaining in other beans. It is passed on as given, so any
     * arithmetic needs parsing first.
     */
    private String systemDaysRemaining;

    public String getMyPhotoUrl() {
        return myPhotoUrl;
    }

    public void setMyPhotoUrl(String myPhotoUrl) {
        this.myPhotoUrl = myPhotoUrl;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getSystemDaysRemaining() {
        return systemDaysRemaining;
    }

    public void setSystemDaysRemaining(String systemDaysRemaining) {
        this.systemDaysRemaining = systemDaysRemaining;
    }
}
