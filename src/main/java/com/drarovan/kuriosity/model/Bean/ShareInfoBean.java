package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

/**
 * Holds a kcoin amount, a url String and the is_show flag, which starts false. The fields are
 * package-private, so code in the same package can bypass the accessors.
 */
public class ShareInfoBean implements Serializable{

    int kcoin;
    String url;
    boolean is_show = false;

    public boolean is_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public int getKcoin() {
        return kcoin;
    }

    public void setKcoin(int kcoin) {
        this.kcoin = kcoin;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
