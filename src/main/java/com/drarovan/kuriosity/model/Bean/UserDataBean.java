/*
 * Holds one user's data as private fields with a direct getter and setter each: name, pic, phone,
 * email, birth, four alipay_ Strings, four _now Strings, gender, id and a long kcoin.
 */
package com.drarovan.kuriosity.model.Bean;

/**
 * Unlike most beans in this package it does not implement Serializable, so it cannot be written
 * through Java serialization.
 */
public class UserDataBean {
    /**
     * gender and id are ints that read 0 until set; no range is checked, so any int is stored.
     */
    private int gender;
    private String name;
    private String pic;
    private String alipay_userid;
    /**
     * kcoin is a long here while the other beans hold kcoin as an int, so copying it into one of
     * those needs a cast that silently truncates values beyond the int range.
     */
    private long kcoin;
    private String alipay_openid;
    private String phone;
    private String alipay_real_name;
    private String email;
    /**
     * birth is kept as a String and is never parsed or validated.
     */
    private String birth;
    private String alipay_account;
    private String city_now;
    private String province_now;
    private int id;
    private String addr_now;
    private String area_now;

    public String getCity_now() {
        return city_now;
    }

    public void setCity_now(String city_now) {
        this.city_now = city_now;
    }

    public String getProvince_now() {
        return province_now;
    }

    public void setProvince_now(String province_now) {
        this.province_now = province_now;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAlipay_userid() {
        return alipay_userid;
    }

    public void setAlipay_userid(String alipay_userid) {
        this.alipay_userid = alipay_userid;
    }

    /**
     * Returns the long as stored, or 0 if it was never set.
     */
    public long getKcoin() {
        return kcoin;
    }

    public void setKcoin(long kcoin) {
        this.kcoin = kcoin;
    }

    public String getAlipay_openid() {
        return alipay_openid;
    }

    public void setAlipay_openid(String alipay_openid) {
        this.alipay_openid = alipay_openid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAlipay_real_name() {
        return alipay_real_name;
    }

    public void setAlipay_real_name(String alipay_real_name) {
        this.alipay_real_name = alipay_real_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddr_now() {
        return addr_now;
    }

    public void setAddr_now(String addr_now) {
        this.addr_now = addr_now;
    }

    public String getArea_now() {
        return area_now;
    }

    public void setArea_now(String area_now) {
        this.area_now = area_now;
    }
}
