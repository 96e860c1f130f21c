/*
 * Maps a request to the SF express XML through XStream: service and lang become attributes of
 * Request, and head and body become its Head and Body elements.
 */
package com.drarovan.kuriosity.third.sf.bo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/** A request to the SF express service: the service's name, the client code and the body. */
@XStreamAlias("Request")
public class Request {
    @XStreamAsAttribute
    private String service;
    /**
     * No setter exists for lang, so every request sends zh-CN.
     */
    @XStreamAsAttribute
    private String lang = "zh-CN";
    /**
     * The head is a plain string, written as the Head element's text.
     */
    @XStreamAlias("Head")
    private String head;
    @XStreamAlias("Body")
    private RequestBody body;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }
}
