/*
 * Holds a call's success flag and error code together with a long kcoin and a double num.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class IsSuccessBean implements Serializable {
    private boolean success;
    /**
     * All four fields are primitives, so a value never set reads as false, 0 or 0.0, the same as a
     * real zero.
     */
    private int err_code;
    private long kcoin;
    private double num;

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

    public long getKcoin() {
        return kcoin;
    }

    public void setKcoin(long kcoin) {
        this.kcoin = kcoin;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }
}
