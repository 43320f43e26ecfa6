/*
 * Plain holder for the request's sender, version, time, signature and nonce, all strings and all
 * null until set. Its simple name hides java.lang.System inside this package, which is why UsrInfo
 * names that class in full.
 */
package com.rendara.data;

/**
 * The "system" part of an API request: who sends it, when, and its signature.
 */
public final class System {
    private String from;
    private String version;
    private String time;
    private String sign;
    private String nonce;

    public void setFrom(String from) { this.from = from; }
    public void setVersion(String version) { this.version = version; }
    public void setTime(String time) { this.time = time; }
    public void setSign(String sign) { this.sign = sign; }
    public void setNonce(String nonce) { this.nonce = nonce; }
}
