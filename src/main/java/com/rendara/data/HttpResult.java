/*
 * Plain mutable holder with no validation: code is 0, and result and errMsg are null, until their
 * setters run.
 */
package com.rendara.data;

/**
 * One HTTP answer: its status code, its body and the error message where the call failed.
 */
public final class HttpResult {
    private int code;
    private String result;
    private String errMsg;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getErrMsg() { return errMsg; }
    public void setErrMsg(String errMsg) { this.errMsg = errMsg; }
}
