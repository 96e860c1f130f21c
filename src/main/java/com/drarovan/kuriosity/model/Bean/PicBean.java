/*
 * Holds one image string, img, null until setImg is called.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class PicBean implements Serializable {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
