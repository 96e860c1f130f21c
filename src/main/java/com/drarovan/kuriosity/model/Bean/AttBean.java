/*
 * Holds a single success flag; as a primitive it reads false until setSuccess is called.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class AttBean implements Serializable {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
