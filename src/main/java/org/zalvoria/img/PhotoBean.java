/*
 * Holds one picture's path and a picked flag; equality and hash use only the path, so the flag
 * never affects list or set lookups.
 */
package org.zalvoria.img;

// One picture on the device; equal when the paths are.
public class PhotoBean {
    private String path;
    private boolean check;

    public PhotoBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        // A bean with a null path equals nothing, not even itself.
        return o instanceof PhotoBean && path != null && path.equals(((PhotoBean) o).path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
