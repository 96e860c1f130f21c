/*
 * Holds one brand group for the shopping bag: the brand, its product list, whether the group is
 * checked and whether it is in edit mode. CartAdapter reads all four fields to draw the brand row
 * and its product rows.
 */
package com.drarovan.kuriosity.shoppingbag;

import java.util.ArrayList;

/**
 * 购物车实体
 */
public class CartEntity {
    /**
     * 二级列表产品List
     */
    private ArrayList<ProductEntity> productEntityList;
    /**
     * 一级列表品牌实体
     */
    private BrandEntity brandEntity;
    /**
     * 一级列表是否选中
     */
    private boolean isGroupCheck;

    /**
     * 是否编辑模式
     */
    private boolean isGroupEdit;

    /**
     * Returns the stored list itself, which the adapter indexes directly.
     */
    public ArrayList<ProductEntity> getProductEntityList() {
        return productEntityList;
    }

    public void setProductEntityList(ArrayList<ProductEntity> productEntityList) {
        this.productEntityList = productEntityList;
    }

    public BrandEntity getBrandEntity() {
        return brandEntity;
    }

    public void setBrandEntity(BrandEntity brandEntity) {
        this.brandEntity = brandEntity;
    }

    public boolean isGroupCheck() {
        return isGroupCheck;
    }

    public void setGroupCheck(boolean groupCheck) {
        isGroupCheck = groupCheck;
    }

    public boolean isGroupEdit() {
        return isGroupEdit;
    }

    public void setGroupEdit(boolean groupEdit) {
        isGroupEdit = groupEdit;
    }
}
