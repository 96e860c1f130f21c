/*
 * Holds the generic result of a call, a success flag and an integer error code; both are
 * primitives, so unset they read false and 0.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class CommonBean implements Serializable {
    private boolean success;
    private int err_code;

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
}
