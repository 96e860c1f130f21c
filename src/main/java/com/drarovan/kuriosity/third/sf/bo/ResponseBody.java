/*
 * Receives a parsed response body. SfXmlUtil.toBean fills whichever of the order, confirmation,
 * filter or route response fields match child elements of the Body root and leaves the rest null.
 * Callers therefore read the field that matches the request they sent and should expect null
 * otherwise.
 */
package com.drarovan.kuriosity.third.sf.bo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/***
 * 主体
 */
@XStreamAlias("Body")
public class ResponseBody {
	@XStreamAlias("OrderResponse")
	private OrderResponse orderResponse;
    @XStreamAlias("OrderConfirmResponse")
    private OrderConfirmResponse orderConfirmResponse;
    @XStreamAlias("OrderFilterResponse")
    private OrderFilterResponse orderFilterResponse;
    
	public OrderResponse getOrderResponse() {
		return orderResponse;
	}

	public void setOrderResponse(OrderResponse orderResponse) {
		this.orderResponse = orderResponse;
	}

	/**
	 * Convenience constructor for an order response; all other response fields stay null.
	 */
	public ResponseBody(OrderResponse orderResponse) {
        super();
        this.orderResponse = orderResponse;
    }

    
    public ResponseBody() {
    }


    public OrderConfirmResponse getOrderConfirmResponse() {
        return orderConfirmResponse;
    }

    public void setOrderConfirmResponse(OrderConfirmResponse orderConfirmResponse) {
        this.orderConfirmResponse = orderConfirmResponse;
    }

    public OrderFilterResponse getOrderFilterResponse() {
        return orderFilterResponse;
    }

    public void setOrderFilterResponse(OrderFilterResponse orderFilterResponse) {
        this.orderFilterResponse = orderFilterResponse;
    }

	public RouteResponse getRouteResponse() {
		return routeResponse;
	}

	public void setRouteResponse(RouteResponse routeResponse) {
		this.routeResponse = routeResponse;
	}
	/**
	 * This field is declared after its accessors but works like the others, mapped from the
	 * RouteResponse element.
	 */
	@XStreamAlias("RouteResponse")
	private RouteResponse routeResponse;
    
	
	
    
    
    
    
}
