/*
 * Holds a single rules string, null until setRules is called.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class ShareRulesBean implements Serializable {
    private String rules;

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }
}
