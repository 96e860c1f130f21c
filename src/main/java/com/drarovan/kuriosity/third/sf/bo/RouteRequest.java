/*
 * Written as a RouteRequest element by XStream, with its three fields as the attributes
 * tracking_type, tracking_number and method_type.
 */
package com.drarovan.kuriosity.third.sf.bo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/** Asks for the route of a waybill (tracking type 1: by waybill number). */
@XStreamAlias("RouteRequest")
public class RouteRequest {
    /**
     * The boxed Integer fields stay null until set, and XStream writes no attribute for a null
     * field.
     */
    @XStreamAlias("tracking_type")
    @XStreamAsAttribute
    private Integer trackingType;
    /**
     * With tracking type 1, this holds the waybill number whose route is asked for.
     */
    @XStreamAlias("tracking_number")
    @XStreamAsAttribute
    private String trackingNumber;
    @XStreamAlias("method_type")
    @XStreamAsAttribute
    private Integer methodType;

    public Integer getTrackingType() {
        return trackingType;
    }

    public void setTrackingType(Integer trackingType) {
        this.trackingType = trackingType;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public Integer getMethodType() {
        return methodType;
    }

    public void setMethodType(Integer methodType) {
        this.methodType = methodType;
    }
}
