/*
 * Keeps both id lists as single Strings. No splitting happens here, so callers split on commas and
 * must handle null themselves.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class ProductListExtraBean implements Serializable{
    /**
     * 该清单所有商品所属的所有微店id，以","相隔
     */
    String microbrands;
    /**
     * 该清单所有商品所属的所有设计师id，以","相隔
     */
    String designers;

    public String getMicrobrands() {
        return microbrands;
    }

    public void setMicrobrands(String microbrands) {
        this.microbrands = microbrands;
    }

    public String getDesigners() {
        return designers;
    }

    public void setDesigners(String designers) {
        this.designers = designers;
    }
}
