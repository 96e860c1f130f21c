package com.drarovan.kuriosity.third.sf.bo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/** The OrderConfirmResponse element of the SF express XML; the app sends and reads none of its fields. */
@XStreamAlias("OrderConfirmResponse")
public class OrderConfirmResponse {
}
