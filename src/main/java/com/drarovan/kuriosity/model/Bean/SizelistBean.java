/*
 * Declares no fields, so serializing it writes only its class.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class SizelistBean implements Serializable {
}
