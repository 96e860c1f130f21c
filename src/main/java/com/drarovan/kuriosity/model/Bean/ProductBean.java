/*
 * Holds one product entry: id, name, price, counters, label data, the iscol flag, microbrand name,
 * logo and image, and a list of pictures, each reached through a plain getter and setter. Some
 * counters and label fields are boxed Integers, so they can be null when a value is absent, while
 * the other fields are primitives that default to 0 or false.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so any field change breaks reading older serialized copies; the
 * pic list and its PicBean entries are serialized along with it and must be Serializable.
 */
public class ProductBean implements Serializable{
    private String microbrand__logo;
    /**
     * The five String fields print inside single quotes, so a null shows as 'null'. The Integer
     * fields print a bare null, and pic prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "ProductBean{" +
                "microbrand__logo='" + microbrand__logo + '\'' +
                ", microbrand=" + microbrand +
                ", name='" + name + '\'' +
                ", f_attnum=" + f_attnum +
                ", price=" + price +
                ", attnum=" + attnum +
                ", label__name='" + label__name + '\'' +
                ", label=" + label +
                ", iscol=" + iscol +
                ", microbrand__name='" + microbrand__name + '\'' +
                ", label__color=" + label__color +
                ", id=" + id +
                ", microbrand__img='" + microbrand__img + '\'' +
                ", pic=" + pic +
                '}';
    }

    /**
     * 微店ID
     */
    private int microbrand;

    /**
     * 商品名称
     */
    private String name;

    /**
     * 关注数
     */
    private Integer f_attnum;

    /**
     * 商品价格
     */
    private double price;

    /**
     * 关注关系(该属性可能没有,不存在为 没有关注)
     */
    private Integer attnum;


    /**
     * 角标名称
     */
    private String label__name;

    /**
     * 角标ID
     */
    private Integer label;

    /**
     * 收藏状态
     */
    private boolean iscol;

    private String microbrand__name;

    private Integer label__color;

    private int id;

    private String microbrand__img;

    public String getMicrobrand__logo(){
        return microbrand__logo;
    }

    public void setMicrobrand__logo(String microbrand__logo){
        this.microbrand__logo =microbrand__logo;
    }


    public int getMicrobrand() {
        return microbrand;
    }

    public void setMicrobrand(int microbrand) {
        this.microbrand = microbrand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getF_attnum() {
        return f_attnum;
    }

    public void setF_attnum(Integer f_attnum) {
        this.f_attnum = f_attnum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * May return null because attnum is an Integer; assigning the result to an int unboxes it and
     * throws NullPointerException when the value is absent.
     */
    public Integer getAttnum() {
        return attnum;
    }

    public void setAttnum(Integer attnum) {
        this.attnum = attnum;
    }

    public String getLabel__name() {
        return label__name;
    }

    public void setLabel__name(String label__name) {
        this.label__name = label__name;
    }

    public Integer getLabel() {
        return label;
    }

    /**
     * Takes a primitive int, so this setter can never put label back to null once it is set; only
     * the initial default is null.
     */
    public void setLabel(int label) {
        this.label = label;
    }

    public boolean isIscol() {
        return iscol;
    }

    public void setIscol(boolean iscol) {
        this.iscol = iscol;
    }

    public String getMicrobrand__name() {
        return microbrand__name;
    }

    public void setMicrobrand__name(String microbrand__name) {
        this.microbrand__name = microbrand__name;
    }

    public Integer getLabel__color() {
        return label__color;
    }

    /**
     * As with setLabel, it accepts an int, so label__color can be null only before this is first
     * called.
     */
    public void setLabel__color(int label__color) {
        this.label__color = label__color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMicrobrand__img() {
        return microbrand__img;
    }

    public void setMicrobrand__img(String microbrand__img) {
        this.microbrand__img = microbrand__img;
    }

    /**
     * Returns the stored list itself, which is null until setPic runs.
     */
    public List<PicBean> getPic() {
        return pic;
    }

    public void setPic(List<PicBean> pic) {
        this.pic = pic;
    }

    /**
     * pic is declared last, but as an instance field it is still visible to toString and to the
     * accessors above it.
     */
    private List<PicBean> pic;

}
