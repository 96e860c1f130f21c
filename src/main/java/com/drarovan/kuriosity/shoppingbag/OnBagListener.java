/*
 * Declares a single callback with no arguments.
 */
package com.drarovan.kuriosity.shoppingbag;

public interface  OnBagListener {
    void bagListener();
}
