/*
 * Read from the SF express reply XML by XStream; only the head and body have getters, so the
 * service attribute is parsed but not exposed.
 */
package com.drarovan.kuriosity.third.sf.bo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/** The SF express service's reply: "OK" or "ERR" in the head, and the body. */
@XStreamAlias("Response")
public class Response {
    @XStreamAsAttribute
    private String service;
    @XStreamAlias("Head")
    private String head;
    @XStreamAlias("Body")
    private ResponseBody body;

    public String getHead() {
        return head;
    }

    public ResponseBody getBody() {
        return body;
    }
}
