/*
 * An empty Serializable type with no fields or methods of its own.
 */
package com.drarovan.kuriosity.model.Bean;

import java.io.Serializable;

public class VersionBean implements Serializable {
}
