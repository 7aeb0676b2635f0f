/*
 * Groups pictures under one album name; the file list starts empty and is handed out live, so
 * callers fill it through getFiles().
 */
package org.zalvoria.img;

import java.util.ArrayList;
import java.util.List;

// An album: its name, cover (first picture) and pictures; check marks the album shown.
public class PhotoDirectory {
    private String name;
    private String cover;
    private boolean check;
    /**
     * Never replaced, only added to; PhotoUtil adds each picture here.
     */
    private List<PhotoBean> files = new ArrayList<>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<PhotoBean> getFiles() {
        return files;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
