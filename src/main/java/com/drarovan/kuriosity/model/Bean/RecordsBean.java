/*
 * Holds one record of a rule style, a kcoin amount, a coupon name and a phone String, with direct
 * getters and setters and no checks.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class RecordsBean implements Serializable{

    /**
     * rule__style and kcoin are ints that read 0 until set; the two Strings are null until set.
     */
    private int rule__style;
    private int kcoin;
    private String coupon__name;
    private String invitee__phone;

    public String getInvitee__phone() {
        return invitee__phone;
    }

    public void setInvitee__phone(String invitee__phone) {
        this.invitee__phone = invitee__phone;
    }

    public int getRule__style() {
        return rule__style;
    }

    public void setRule__style(int rule__style) {
        this.rule__style = rule__style;
    }

    public String getCoupon__name() {
        return coupon__name;
    }

    public void setCoupon__name(String coupon__name) {
        this.coupon__name = coupon__name;
    }

    public int getKcoin() {
        return kcoin;
    }

    public void setKcoin(int kcoin) {
        this.kcoin = kcoin;
    }
}
