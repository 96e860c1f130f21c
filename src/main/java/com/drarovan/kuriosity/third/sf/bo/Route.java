/*
 * Read from the route XML by XStream, each field from an attribute of the Route element;
 * accept_time and accept_address map to camel-case fields.
 */
package com.drarovan.kuriosity.third.sf.bo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/** One step of a route: when, where, what, and its operation code (80 is signed for). */
@XStreamAlias("Route")
public class Route {
    @XStreamAlias("accept_time")
    @XStreamAsAttribute
    private String acceptTime;
    @XStreamAlias("accept_address")
    @XStreamAsAttribute
    private String acceptAddress;
    @XStreamAsAttribute
    private String remark;
    /**
     * opcode stays a string, so a check for the signed-for step compares with "80", not 80.
     */
    @XStreamAsAttribute
    private String opcode;

    public String getAcceptTime() {
        return acceptTime;
    }

    public String getAcceptAddress() {
        return acceptAddress;
    }

    public String getRemark() {
        return remark;
    }

    public String getOpcode() {
        return opcode;
    }
}
