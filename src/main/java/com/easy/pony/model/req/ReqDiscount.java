/*
 * Request entry describing one discount: the content it targets (contentType and contentId), the
 * discount value and its discountType. Four static factories fix contentType to 0, 1, 2 or 3, and
 * the two package factories also fix discountType at 0. equals and hashCode use only contentType
 * and contentId, so hash-based sets and maps treat two entries for the same content as one
 * regardless of their discount.
 */
package com.easy.pony.model.req;

public class ReqDiscount {

    private int contentId;
    private int contentType;//0:配件，1：项目，2：配件包，3：项目包
    private float discount;
    private int discountType;

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReqDiscount)) {
            return false;
        }
        ReqDiscount reqDiscount = (ReqDiscount) obj;
        return this.contentType == reqDiscount.getContentType() && this.contentId == reqDiscount.getContentId();
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, as the equals/hashCode contract requires. For
        // example, type 1 with id 5 gives 36, and so does type 0 with id 36; equals still tells
        // that collision apart.
        return 31 * contentType + contentId;
    }

    public static ReqDiscount createProjectDiscount(int projectId, float discount) {
        ReqDiscount req = new ReqDiscount();
        req.setContentType(3);
        req.setContentId(projectId);
        req.setDiscountType(0);
        req.setDiscount(discount);
        return req;
    }

    public static ReqDiscount createPartDiscount(int partId, float discount) {
        ReqDiscount req = new ReqDiscount();
        req.setContentType(2);
        req.setContentId(partId);
        req.setDiscountType(0);
        req.setDiscount(discount);
        return req;
    }

    public static ReqDiscount createProjectItemDiscount(int itemId, int discountType, float discount) {
        ReqDiscount req = new ReqDiscount();
        req.setContentType(1);
        req.setContentId(itemId);
        req.setDiscountType(discountType);
        req.setDiscount(discount);
        return req;
    }

    public static ReqDiscount createPartItemDiscount(int itemId, int discountType, float discount) {
        ReqDiscount req = new ReqDiscount();
        req.setContentType(0);
        req.setContentId(itemId);
        req.setDiscountType(discountType);
        req.setDiscount(discount);
        return req;
    }
}
