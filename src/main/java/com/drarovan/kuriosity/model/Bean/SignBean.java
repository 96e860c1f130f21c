/*
 * Holds a success flag and a sign string; the sign is null and the flag false until their setters
 * run.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class SignBean implements Serializable {
    private boolean success;
    private String sign;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
