/*
 * Plain holder for one request's three parts, with no checks; setSystem and setParams keep the
 * given objects, so later changes to them show up in this body.
 */
package com.rendara.data;

/**
 * The body of an API request: the method, the signed system part and the parameters.
 */
public final class REGCls {
    private String method;
    private System system;
    private Params params;

    public void setMethod(String method) { this.method = method; }
    public System getSystem() { return system; }
    public void setSystem(System system) { this.system = system; }
    public Params getParams() { return params; }
    public void setParams(Params params) { this.params = params; }
}
