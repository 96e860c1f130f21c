/*
 * Holds the body of an outgoing request, which XStream writes as a Body element. Each field is one
 * optional request kind: an order with its extras, an order confirmation, an order search, a route
 * request, or lists of filters and waybill routes. XStream writes no element for a null field, so
 * a caller sets only the parts one call needs and then passes the body to SfXmlUtil.toXml.
 */
package com.drarovan.kuriosity.third.sf.bo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("Body")
public class RequestBody {
    @XStreamAlias("Order")
    private   Order order;   
    @XStreamAlias("Extra")
    private   Extra extra; 

    public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public Extra getExtra() {
		return extra;
	}
	public void setExtra(Extra extra) {
		this.extra = extra;
	}
	public RequestBody() {
    }
    public RequestBody(Order order, Extra extra) {
        super();
        this.order = order;
        this.extra = extra;
    }
    @XStreamAlias(value="OrderConfirm")
    private OrderConfirm  orderConfirm;
    
    public OrderConfirm getOrderConfirm() {
        return orderConfirm;
    }

    public void setOrderConfirm(OrderConfirm orderConfirm) {
        this.orderConfirm = orderConfirm;
    }
    @XStreamAlias(value="OrderSearch")
    private OrderSearch orderSearch;

    public OrderSearch getOrderSearch() {
        return orderSearch;
    }

    public void setOrderSearch(OrderSearch orderSearch) {
        this.orderSearch = orderSearch;
    }
    
	/**
	 * The list is implicit, so each OrderFilter element sits directly under Body with no wrapping
	 * list element. A null list writes nothing.
	 */
	@XStreamImplicit
    private List<OrderFilter> orderFilters;

    public List<OrderFilter> getOrderFilters() {
        return orderFilters;
    }

    public void setOrderFilters(List<OrderFilter> orderFilters) {
    	this.orderFilters = orderFilters;
    }
    /**
     * 路由请求
     */
    @XStreamAlias(value="RouteRequest")
    private RouteRequest routeRequest;

	public RouteRequest getRouteRequest() {
		return routeRequest;
	}
	public void setRouteRequest(RouteRequest routeRequest) {
		this.routeRequest = routeRequest;
	}
	
	/**
	 * Waybill routes use the same implicit layout, one element per item directly under Body.
	 */
	@XStreamImplicit
    private List<WaybillRoute> waybillRoutes;

	public List<WaybillRoute> getWaybillRoutes() {
		return waybillRoutes;
	}
	public void setWaybillRoutes(List<WaybillRoute> waybillRoutes) {
		this.waybillRoutes = waybillRoutes;
	}
	
	
	

}
