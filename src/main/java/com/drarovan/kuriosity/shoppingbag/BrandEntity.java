/*
 * Holds a brand id and name; the id is a boxed Integer, so it reads null rather than 0 until set.
 */
package com.drarovan.kuriosity.shoppingbag;

import java.io.Serializable;

public class BrandEntity implements Serializable {
    private Integer brand_id;
    private String brand_name;

    public Integer getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(Integer brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }
}
