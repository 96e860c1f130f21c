/*
 * Holds one entry of a method code, an id, a pub_date String and a kcoin amount; the accessors
 * read and write the fields directly.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class RevenueBean implements Serializable{

    private int method;
    private int id;
    /**
     * pub_date is stored as text and never parsed, so its format is whatever the setter received.
     */
    private String pub_date;
    private int kcoin;

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getPub_date() {
        return pub_date;
    }

    public void setPub_date(String pub_date) {
        this.pub_date = pub_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKcoin() {
        return kcoin;
    }

    public void setKcoin(int kcoin) {
        this.kcoin = kcoin;
    }
}
