/*
 * Maps an order filter element for XStream. Filter type, order id and address become attributes of
 * an OrderFilter element, while the option object becomes a nested OrderFilterOption child
 * element. The class only holds state through getters and setters; instances go into RequestBody's
 * filter list and are written by SfXmlUtil.
 */
package com.drarovan.kuriosity.third.sf.bo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 订单筛选
 */
@XStreamAlias(value="OrderFilter")
public class OrderFilter {
	    /**
	     * Attribute names with underscores, such as filter_type and d_address, come out unchanged
	     * because SfXmlUtil's replacer writes an underscore as a single underscore instead of
	     * doubling it.
	     */
	    @XStreamAlias(value="filter_type")@XStreamAsAttribute
	    private Integer filterType;//筛选类型
	    @XStreamAlias(value="orderid")@XStreamAsAttribute
	    private String  orderid;//订单ID
	    @XStreamAlias(value="d_address")@XStreamAsAttribute
	    private String dAddress;//地址
	    @XStreamAlias(value="OrderFilterOption")
	    private OrderFilterOption orderFilterOption;//筛选对象
	    public Integer getFilterType() {
	        return filterType;
	    }
	    public void setFilterType(Integer filterType) {
	        this.filterType = filterType;
	    }
	    public String getOrderid() {
	        return orderid;
	    }
	    public void setOrderid(String orderid) {
	        this.orderid = orderid;
	    }
	    public String getdAddress() {
	        return dAddress;
	    }
	    public void setdAddress(String dAddress) {
	        this.dAddress = dAddress;
	    }
	    public OrderFilterOption getOrderFilterOption() {
	        return orderFilterOption;
	    }
	    public void setOrderFilterOption(OrderFilterOption orderFilterOption) {
	        this.orderFilterOption = orderFilterOption;
	    }
	    
}
