/*
 * Adds one flag to SortModel's id, name, images and sort letters, read by isBrand and written by
 * setIsBrand.
 */
package com.drarovan.kuriosity.model.Bean;

/** A brand in the A-to-Z list: a brand group ("brand") or a single brand. */
public class BrandModel extends SortModel {
    private boolean isBrand;

    public boolean isBrand() {
        return isBrand;
    }

    public void setIsBrand(boolean isBrand) {
        this.isBrand = isBrand;
    }
}
