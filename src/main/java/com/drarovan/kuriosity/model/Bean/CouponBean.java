/*
 * Groups one coupon record in private int, String, double and Object fields; the start and end
 * dates are kept as Strings and never parsed here.
 */
package com.drarovan.kuriosity.model.Bean;

/**
 * It does not implement Serializable, so writing it to an ObjectOutputStream throws
 * NotSerializableException.
 */
public class CouponBean {

    private int coupon__goodsnum;
    private int coupon__style;
    private String coupon__desccc;
    private int coupon__singlediscount;
    private int coupon__topnum;
    private int coupon__deduce_money;
    private int coupon__top_money;
    private String coupon__goods;
    private int coupon;
    private String coupon__startDate;
    private String coupon__endDate;
    private int coupon__singlegoodsnum;
    private int coupon__takenum;
    private int coupon__discount;
    private String code;
    private String coupon__goods__product__name;
    private String coupon__microbrand__name;
    private int id;
    private Object coupon__microbrand;
    private String coupon__name;
    private double coupon__reduce_money;
}
