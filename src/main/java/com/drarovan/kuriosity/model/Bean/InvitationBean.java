/*
 * Holds an invitation: its code, description, image, rules, share title and text, link, and a list
 * of records with a separate count. Nothing ties records_count to the size of records; each is set
 * on its own, so the two can differ.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;
import java.util.List;

public class InvitationBean implements Serializable {
    private String code;
    private String desc;
    private String img;
    /**
     * Null until setRecords is called; the getter returns the stored list itself, so changes made
     * through it show in this bean.
     */
    private List<RecordsBean> records;
    /**
     * Underscored names such as records_count and share_name are the JSON keys Gson uses by
     * default when the bean is read through Gson.
     */
    private int records_count;
    private String rules;
    private String share_name;
    private String share_desc;
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public int getRecords_count() {
        return records_count;
    }

    public void setRecords_count(int records_count) {
        this.records_count = records_count;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getShare_name() {
        return share_name;
    }

    public void setShare_name(String share_name) {
        this.share_name = share_name;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
