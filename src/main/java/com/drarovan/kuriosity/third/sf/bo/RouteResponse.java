/*
 * Read from the reply by XStream: mailno from an attribute, and routes from Route elements that
 * sit directly inside RouteResponse with no wrapping list element.
 */
package com.drarovan.kuriosity.third.sf.bo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/** A waybill's route, its steps in the order they happened. */
@XStreamAlias("RouteResponse")
public class RouteResponse {
    @XStreamAsAttribute
    private String mailno;
    @XStreamImplicit
    private List<Route> routes;

    public String getMailno() {
        return mailno;
    }

    public List<Route> getRoutes() {
        return routes;
    }
}
