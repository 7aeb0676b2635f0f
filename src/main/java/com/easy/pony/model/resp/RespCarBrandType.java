/*
 * Groups car-model items under a name, with the items held in a list of the nested
 * RespCarBrandTypeItem type. The outer object keeps the caller's list reference and returns it
 * directly, so the caller and this object share that list. Each item carries its own id, names,
 * label, logo and show flag, all independent of the group's name.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCarBrandType implements Serializable {
    /**
     * Null until set, not an empty list, so code iterating it must handle null.
     */
    private List<RespCarBrandTypeItem> list;
    private String name;

    public List<RespCarBrandTypeItem> getList() {
        return list;
    }

    public void setList(List<RespCarBrandTypeItem> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Declared static, so an item holds no reference to an enclosing RespCarBrandType and can be
     * created, serialized and reused on its own.
     */
    public static class RespCarBrandTypeItem implements Serializable {
        /**
         * fullname and name are separate strings with no derivation between them; either can be
         * set without the other.
         */
        private String fullname;
        private int id;
        private String label;
        private String logo;
        private String name;
        /**
         * Primitive boolean read through isShowLabel, defaulting to false.
         */
        private boolean showLabel;

        public String getFullname() {
            return fullname;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isShowLabel() {
            return showLabel;
        }

        public void setShowLabel(boolean showLabel) {
            this.showLabel = showLabel;
        }
    }
}
