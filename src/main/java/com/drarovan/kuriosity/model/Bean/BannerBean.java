/*
 * Holds one banner record as three String fields (img, title, url) and eleven int fields, with
 * plain getters and setters and a toString that prints every field. Each accessor reads or writes
 * its field directly, with no checks and no derived values. The class implements Serializable, so
 * an instance can pass through Java serialization.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or retyping a field makes instances serialized before the change fail to deserialize.
 */
public class BannerBean implements Serializable {

    private int id;

    /**
     * Every int field reads 0 until its setter runs, so a stored 0 cannot be told apart from a
     * value that was never set.
     */
    private int microbrand;
    private int product;
    private int designer;
    /**
     * The String fields stay null until set, and their getters return that null as it is.
     */
    private String img;
    private String title;
    private String url;
    private int brand;
    private int show;
    private int style;
    private int label;
    private int article;
    private int sport;
    private int subject;

    public int getMicrobrand() {
        return microbrand;
    }

    public void setMicrobrand(int microbrand) {
        this.microbrand = microbrand;
    }

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public int getDesigner() {
        return designer;
    }

    public void setDesigner(int designer) {
        this.designer = designer;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public int getArticle() {
        return article;
    }

    public void setArticle(int article) {
        this.article = article;
    }

    public int getSport() {
        return sport;
    }

    public void setSport(int sport) {
        this.sport = sport;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    /**
     * Strings are wrapped in single quotes, and a null one prints as 'null'; ints print bare. id
     * is printed near the end rather than in declaration order, so a fresh instance yields
     * "...sport=0, id=0, subject=0}".
     */
    @Override
    public String toString() {
        return "BannerBean{" +
                "microbrand=" + microbrand +
                ", product=" + product +
                ", designer=" + designer +
                ", img='" + img + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", brand=" + brand +
                ", show=" + show +
                ", style=" + style +
                ", label=" + label +
                ", article=" + article +
                ", sport=" + sport +
                ", id=" + id +
                ", subject=" + subject +
                '}';
    }
}
