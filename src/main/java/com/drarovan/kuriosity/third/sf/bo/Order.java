package com.drarovan.kuriosity.third.sf.bo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/** The Order element of the SF express XML; the app sends and reads none of its fields. */
@XStreamAlias("Order")
public class Order {
}
