/*
 * Has no fields; an instance carries nothing but its type.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class LabelDescBean implements Serializable {
}
