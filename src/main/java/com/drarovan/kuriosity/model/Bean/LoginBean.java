/*
 * Holds a login reply: success flag, error code, user id and phone number.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    private boolean success;
    private int err_code;
    /**
     * id is a primitive int, so an unset id reads 0 while phone reads null; check success before
     * using either.
     */
    private int id;
    private String phone;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
