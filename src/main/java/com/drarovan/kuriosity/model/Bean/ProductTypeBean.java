/*
 * Holds a product type with id, name and image, and under it a list of MidTypeBean entries, each
 * with an id and name of its own.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;
import java.util.List;

public class ProductTypeBean implements Serializable {
    private int id;
    private String name;
    private String img;
    /**
     * The list is stored and returned as given, not copied, and stays null until setData.
     */
    private List<MidTypeBean> data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<MidTypeBean> getData() {
        return data;
    }

    public void setData(List<MidTypeBean> data) {
        this.data = data;
    }
}
