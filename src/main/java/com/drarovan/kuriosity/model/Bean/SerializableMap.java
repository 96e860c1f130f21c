/*
 * Wraps a HashMap so it can travel as one Serializable value; serializing fails unless every
 * stored value is serializable too.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableMap implements Serializable {
    private HashMap<String, Object> map;

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }
}
