/*
 * Holds one product line: id, name, picture, size, price, quantity, a channel code and a
 * childCheck flag. The numeric fields are boxed, so each reads null until set. Unboxing one before
 * then, as in multiplying price by number, throws NullPointerException.
 */
package com.drarovan.kuriosity.shoppingbag;

import java.io.Serializable;

public class ProductEntity implements Serializable {
    private Integer product_id;
    private String product_name;
    private String product_pic;
    private String product_size;
    private Double product_price;
    private Integer product_number;
    /**
     * The double underscore in erp_channel__code is carried into the getter and setter names as
     * written.
     */
    private String erp_channel__code;
    /**
     * childCheck is the only primitive field, so it reads false until setChildCheck is called;
     * nothing here derives it.
     */
    private boolean childCheck;

    public Integer getProduct_id() {
        return product_id;
    }

    public void setProduct_id(Integer product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_pic() {
        return product_pic;
    }

    public void setProduct_pic(String product_pic) {
        this.product_pic = product_pic;
    }

    public String getProduct_size() {
        return product_size;
    }

    public void setProduct_size(String product_size) {
        this.product_size = product_size;
    }

    public Double getProduct_price() {
        return product_price;
    }

    public void setProduct_price(Double product_price) {
        this.product_price = product_price;
    }

    public Integer getProduct_number() {
        return product_number;
    }

    public void setProduct_number(Integer product_number) {
        this.product_number = product_number;
    }

    public String getErp_channel__code() {
        return erp_channel__code;
    }

    public void setErp_channel__code(String erp_channel__code) {
        this.erp_channel__code = erp_channel__code;
    }

    public boolean isChildCheck() {
        return childCheck;
    }

    public void setChildCheck(boolean childCheck) {
        this.childCheck = childCheck;
    }
}
