/*
 * Holds one detailed entry: trade user id and phone, method, id, state, pub_date and kcoin, plus
 * an order code and true price that may be absent. Each accessor reads or writes its field
 * directly.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class RevenueDetailBean implements Serializable{

    private int tradeuser;
    private int method;
    private int id;
    /**
     * goodsorder__code and goodsorder__true_price are boxed, so they are null when absent, and
     * unboxing either into an int or double then throws NullPointerException; the primitive fields
     * read 0 instead.
     */
    private Integer goodsorder__code;
    private Double goodsorder__true_price;
    private String tradeuser__phone;
    private int state;
    /**
     * pub_date stays a String, so ordering or comparing entries by date needs parsing outside this
     * class.
     */
    private String pub_date;
    private int kcoin;

    public int getTradeuser() {
        return tradeuser;
    }

    public void setTradeuser(int tradeuser) {
        this.tradeuser = tradeuser;
    }

    public Integer getGoodsorder__code() {
        return goodsorder__code;
    }

    public void setGoodsorder__code(Integer goodsorder__code) {
        this.goodsorder__code = goodsorder__code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Double getGoodsorder__true_price() {
        return goodsorder__true_price;
    }

    public void setGoodsorder__true_price(Double goodsorder__true_price) {
        this.goodsorder__true_price = goodsorder__true_price;
    }

    public String getTradeuser__phone() {
        return tradeuser__phone;
    }

    public void setTradeuser__phone(String tradeuser__phone) {
        this.tradeuser__phone = tradeuser__phone;
    }

    public String getPub_date() {
        return pub_date;
    }

    public void setPub_date(String pub_date) {
        this.pub_date = pub_date;
    }

    public int getKcoin() {
        return kcoin;
    }

    public void setKcoin(int kcoin) {
        this.kcoin = kcoin;
    }
}
