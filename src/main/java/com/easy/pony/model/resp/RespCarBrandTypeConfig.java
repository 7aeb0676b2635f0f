/*
 * Groups configuration entries under a name and a price, with the entries held in a list of the
 * nested RespCarBrandTypeConfigItem type. Both the group and each entry store price as a String
 * rather than a number. The outer price is not derived from the entries' prices, and no arithmetic
 * is done on either. The list is kept and returned by reference, so the caller and this object
 * share it.
 */
package com.easy.pony.model.resp;

import java.io.Serializable;
import java.util.List;

public class RespCarBrandTypeConfig implements Serializable {
    /**
     * Null until set; an empty list and a null list are kept as given.
     */
    private List<RespCarBrandTypeConfigItem> list;
    private String name;
    /**
     * A String, so any text is accepted and returned as is; it is not parsed or checked against
     * the item prices.
     */
    private String price;

    public List<RespCarBrandTypeConfigItem> getList() {
        return list;
    }

    public void setList(List<RespCarBrandTypeConfigItem> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Declared static, so entries carry no link to an outer RespCarBrandTypeConfig and can be
     * built or serialized separately.
     */
    public static class RespCarBrandTypeConfigItem implements Serializable {
        private String logo;
        private String name;
        private String price;
        /**
         * productionstate, salestate and yeartype are free-form Strings; this class defines no
         * allowed values for them and does not parse them.
         */
        private String productionstate;
        private String salestate;
        private String yeartype;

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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProductionstate() {
            return productionstate;
        }

        public void setProductionstate(String productionstate) {
            this.productionstate = productionstate;
        }

        public String getSalestate() {
            return salestate;
        }

        public void setSalestate(String salestate) {
            this.salestate = salestate;
        }

        public String getYeartype() {
            return yeartype;
        }

        public void setYeartype(String yeartype) {
            this.yeartype = yeartype;
        }
    }
}
