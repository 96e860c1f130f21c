/*
 * Holds the full detail of one item as flat fields: its own ints, Strings and booleans, fields
 * with microbrand__, designer__, erp_ and midtype__ prefixes, and lists of size, picture and
 * other-product entries. Every accessor reads or writes one field directly, with no checks,
 * copying or derived values, so the bean carries whatever was put into it. It implements
 * Serializable, so serializing an instance also writes out each list and the two Object-typed
 * label fields, and their contents must be serializable too.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the fields and methods;
 * changing any of them breaks reading back instances serialized before the change.
 */
public class CommodityDetailBean implements Serializable {

    private int id;
    /**
     * price is an int here while ProductBean keeps its price as a double, so a value moved between
     * the two must be converted, and a fractional amount cannot be held in this field.
     */
    private int price;
    private int microbrand;
    private String code;
    private String color;
    private String size;
    private String capacity;
    private int style;
    private String fabric;
    /**
     * A primitive boolean reads false until it is set, so an absent value and false look the same.
     */
    private boolean service;
    private String d_desc;
    private String j_desc;
    private String desc;
    private String name;

    /**
     * isoff and iscol have the same false default; their getters keep the full field name after
     * the is prefix, giving isIsoff and isIscol.
     */
    private boolean isoff;
    private boolean iscol;
    /**
     * The microbrand__ fields are independent of the microbrand int; nothing keeps them
     * consistent, so setting one does not change the others.
     */
    private String microbrand__logo;
    private String microbrand__name;
    private int microbrand__f_attnum;
    private String microbrand__img;
    private int microbrand__attnum;
    /**
     * The designer__ fields likewise stand apart from the designer int, and their int counts read
     * 0 until set.
     */
    private int designer;
    private String designer__name;
    private int designer__f_attnum;
    private String designer__img;
    private int designer__attnum;
    private String tip;
    private int attnum;
    private String share_url;
    private int f_attnum;
    private String designer__logo;
    private String designer__sketch;
    private String designer__desc;
    /**
     * The erp_ name and code Strings are held as given and are null until set; no lookup fills
     * them from another field.
     */
    private String erp_season__name;
    private String microbrand__desc;
    private String erp_style__name;
    private String erp_channel__name;
    private String midtype__name;
    private String erp_channel__code;
    private String erp_type__name;
    private String erp_color__name;
    /**
     * midtype__bigtype__name, midtype__bigtype and midtype are separate fields with no link
     * enforced between them, so callers must set each one they rely on.
     */
    private String midtype__bigtype__name;
    private int midtype__bigtype;
    private int midtype;
    private String rule_desc;
    private String rule_title;
    /**
     * Null until set; getLabel_desc returns this same list object, so changes made through it
     * alter the bean.
     */
    private List<LabelDescBean> label_desc;

    /**
     * wight and material are free Strings, and ab_type is an int that reads 0 until set; none of
     * them is parsed or checked.
     */
    private String wight;
    private String material;
    private int ab_type;
    //辅料保养
    private String washing;
    //产地
    private String place;
    //退货说明
    private String returndesc;
    /**
     * Like the other lists, sizelist is stored and returned by reference with no copy, and it is
     * null rather than empty when never set.
     */
    private List<SizelistBean> sizelist;

    private List<PicBean> piclist;
    /**
     * otherlist holds ProductBean entries, which are Serializable, so serializing this bean
     * carries each of them along.
     */
    private List<ProductBean> otherlist;
    /**
     * label and label__name are typed Object, so a caller must test the runtime type before
     * casting, and serialization fails with NotSerializableException if the stored object is not
     * Serializable.
     */
    private Object label;
    private Object label__name;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getMidtype() {
        return midtype;
    }

    public void setMidtype(int midtype) {
        this.midtype = midtype;
    }

    public String getErp_type__name() {
        return erp_type__name;
    }

    public void setErp_type__name(String erp_type__name) {
        this.erp_type__name = erp_type__name;
    }

    public String getJ_desc() {
        return j_desc;
    }

    public void setJ_desc(String j_desc) {
        this.j_desc = j_desc;
    }

    /**
     * Returns the raw Object as stored; no conversion to String is done.
     */
    public Object getLabel__name() {
        return label__name;
    }

    public void setLabel__name(Object label__name) {
        this.label__name = label__name;
    }

    public String getErp_channel__name() {
        return erp_channel__name;
    }

    public void setErp_channel__name(String erp_channel__name) {
        this.erp_channel__name = erp_channel__name;
    }

    public String getDesigner__desc() {
        return designer__desc;
    }

    public void setDesigner__desc(String designer__desc) {
        this.designer__desc = designer__desc;
    }

    public String getErp_style__name() {
        return erp_style__name;
    }

    public void setErp_style__name(String erp_style__name) {
        this.erp_style__name = erp_style__name;
    }

    public String getErp_channel__code() {
        return erp_channel__code;
    }

    public void setErp_channel__code(String erp_channel__code) {
        this.erp_channel__code = erp_channel__code;
    }

    public int getMicrobrand__attnum() {
        return microbrand__attnum;
    }

    public void setMicrobrand__attnum(int microbrand__attnum) {
        this.microbrand__attnum = microbrand__attnum;
    }

    public int getDesigner__f_attnum() {
        return designer__f_attnum;
    }

    public void setDesigner__f_attnum(int designer__f_attnum) {
        this.designer__f_attnum = designer__f_attnum;
    }

    public String getDesigner__img() {
        return designer__img;
    }

    public void setDesigner__img(String designer__img) {
        this.designer__img = designer__img;
    }

    public int getMidtype__bigtype() {
        return midtype__bigtype;
    }

    public void setMidtype__bigtype(int midtype__bigtype) {
        this.midtype__bigtype = midtype__bigtype;
    }

    public String getRule_title() {
        return rule_title;
    }

    public void setRule_title(String rule_title) {
        this.rule_title = rule_title;
    }

    public String getRule_desc() {
        return rule_desc;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }

    /**
     * id is an int, so an unset bean reports 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMicrobrand__logo() {
        return microbrand__logo;
    }

    public void setMicrobrand__logo(String microbrand__logo) {
        this.microbrand__logo = microbrand__logo;
    }

    public int getMicrobrand() {
        return microbrand;
    }

    public void setMicrobrand(int microbrand) {
        this.microbrand = microbrand;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getFabric() {
        return fabric;
    }

    public void setFabric(String fabric) {
        this.fabric = fabric;
    }

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public String getD_desc() {
        return d_desc;
    }

    public void setD_desc(String d_desc) {
        this.d_desc = d_desc;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getAttnum() {
        return attnum;
    }

    public void setAttnum(int attnum) {
        this.attnum = attnum;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Returns the stored object as it is, or null if it was never set; a cast to the expected type
     * fails with ClassCastException when the stored object is of another type.
     */
    public Object getLabel() {
        return label;
    }

    public void setLabel(Object label) {
        this.label = label;
    }

    public int getMicrobrand__f_attnum() {
        return microbrand__f_attnum;
    }

    public void setMicrobrand__f_attnum(int microbrand__f_attnum) {
        this.microbrand__f_attnum = microbrand__f_attnum;
    }

    public String getMicrobrand__name() {
        return microbrand__name;
    }

    public void setMicrobrand__name(String microbrand__name) {
        this.microbrand__name = microbrand__name;
    }

    public int getDesigner__attnum() {
        return designer__attnum;
    }

    public void setDesigner__attnum(int designer__attnum) {
        this.designer__attnum = designer__attnum;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Stores the int as given; negative or zero values are accepted because no check is made.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getDesigner() {
        return designer;
    }

    public void setDesigner(int designer) {
        this.designer = designer;
    }

    public int getF_attnum() {
        return f_attnum;
    }

    public void setF_attnum(int f_attnum) {
        this.f_attnum = f_attnum;
    }

    public String getReturndesc() {
        return returndesc;
    }

    public void setReturndesc(String returndesc) {
        this.returndesc = returndesc;
    }

    public String getDesigner__name() {
        return designer__name;
    }

    public void setDesigner__name(String designer__name) {
        this.designer__name = designer__name;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getWight() {
        return wight;
    }

    public void setWight(String wight) {
        this.wight = wight;
    }

    public int getAb_type() {
        return ab_type;
    }

    public void setAb_type(int ab_type) {
        this.ab_type = ab_type;
    }

    public String getErp_color__name() {
        return erp_color__name;
    }

    public void setErp_color__name(String erp_color__name) {
        this.erp_color__name = erp_color__name;
    }

    public String getDesigner__logo() {
        return designer__logo;
    }

    public void setDesigner__logo(String designer__logo) {
        this.designer__logo = designer__logo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMidtype__name() {
        return midtype__name;
    }

    public void setMidtype__name(String midtype__name) {
        this.midtype__name = midtype__name;
    }

    public String getWashing() {
        return washing;
    }

    public void setWashing(String washing) {
        this.washing = washing;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getErp_season__name() {
        return erp_season__name;
    }

    public void setErp_season__name(String erp_season__name) {
        this.erp_season__name = erp_season__name;
    }

    /**
     * Named isIsoff because the field itself begins with is; it returns false until setIsoff(true)
     * is called.
     */
    public boolean isIsoff() {
        return isoff;
    }

    public void setIsoff(boolean isoff) {
        this.isoff = isoff;
    }

    public boolean isIscol() {
        return iscol;
    }

    public void setIscol(boolean iscol) {
        this.iscol = iscol;
    }

    public String getMicrobrand__desc() {
        return microbrand__desc;
    }

    public void setMicrobrand__desc(String microbrand__desc) {
        this.microbrand__desc = microbrand__desc;
    }

    public String getMidtype__bigtype__name() {
        return midtype__bigtype__name;
    }

    public void setMidtype__bigtype__name(String midtype__bigtype__name) {
        this.midtype__bigtype__name = midtype__bigtype__name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getMicrobrand__img() {
        return microbrand__img;
    }

    public void setMicrobrand__img(String microbrand__img) {
        this.microbrand__img = microbrand__img;
    }

    public String getDesigner__sketch() {
        return designer__sketch;
    }

    public void setDesigner__sketch(String designer__sketch) {
        this.designer__sketch = designer__sketch;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean.
     */
    public List<SizelistBean> getSizelist() {
        return sizelist;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through this bean too.
     */
    public void setSizelist(List<SizelistBean> sizelist) {
        this.sizelist = sizelist;
    }

    public List<LabelDescBean> getLabel_desc() {
        return label_desc;
    }

    public void setLabel_desc(List<LabelDescBean> label_desc) {
        this.label_desc = label_desc;
    }

    /**
     * Returns the stored ProductBean list directly, or null when it was never set, so callers
     * should null-check before iterating.
     */
    public List<ProductBean> getOtherlist() {
        return otherlist;
    }

    public void setOtherlist(List<ProductBean> otherlist) {
        this.otherlist = otherlist;
    }

    public List<PicBean> getPiclist() {
        return piclist;
    }

    /**
     * Stores the given list reference, which may be null; no copy or validation is made.
     */
    public void setPiclist(List<PicBean> piclist) {
        this.piclist = piclist;
    }



}
