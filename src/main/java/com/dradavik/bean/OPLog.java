/*
 * Holds one logged HTTP request and its response: when it was sent, its URL, method, headers and
 * body, and the response with its time. Every value is a String, so times and bodies are kept in
 * whatever text form the caller passes in. It also carries a tag and five general slots.
 */
package com.dradavik.bean;

/**
 * One logged HTTP request and its response.
 */
public class OPLog {

    private String id;
    private String tag;
    /**
     * requestTime and responseTime are both plain strings, so this class neither parses them nor
     * works out how long the call took; a caller that needs the elapsed time must parse both.
     */
    private String requestTime;
    private String requestUrl;
    private String requestMethod;
    private String requestHeader;
    private String requestEntity;
    private String response;
    private String responseTime;
    /**
     * general1 to general5 have no fixed meaning in this class; whatever text a caller stores in
     * one comes back unchanged from the matching getter.
     */
    private String general1;
    private String general2;
    private String general3;
    private String general4;
    private String general5;

    public void setId(String id) { this.id = id; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getRequestTime() { return requestTime; }
    public void setRequestTime(String requestTime) { this.requestTime = requestTime; }
    public String getRequestUrl() { return requestUrl; }
    public void setRequestUrl(String requestUrl) { this.requestUrl = requestUrl; }
    public String getRequestMethod() { return requestMethod; }
    public void setRequestMethod(String requestMethod) { this.requestMethod = requestMethod; }
    public String getRequestHeader() { return requestHeader; }
    public void setRequestHeader(String requestHeader) { this.requestHeader = requestHeader; }
    public String getRequestEntity() { return requestEntity; }
    public void setRequestEntity(String requestEntity) { this.requestEntity = requestEntity; }
    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }
    public String getResponseTime() { return responseTime; }
    public void setResponseTime(String responseTime) { this.responseTime = responseTime; }
    public String getGeneral1() { return general1; }
    public void setGeneral1(String general1) { this.general1 = general1; }
    public String getGeneral2() { return general2; }
    public void setGeneral2(String general2) { this.general2 = general2; }
    public String getGeneral3() { return general3; }
    public void setGeneral3(String general3) { this.general3 = general3; }
    public String getGeneral4() { return general4; }
    public void setGeneral4(String general4) { this.general4 = general4; }
    public String getGeneral5() { return general5; }
    public void setGeneral5(String general5) { this.general5 = general5; }
}
