/*
 * Keeps one process-wide user record. reset fills every field with an empty or default value,
 * readUserInfo and writeUserInfo move id, password, serial, token and expiry to and from
 * AppAdapter storage, and the checks below read the in-memory fields. The login state is an int
 * compared against fixed codes. tokenExpired weighs the token's own expiry against the later of
 * the device clock and sysTime, a server time a caller stores. Only the five persisted keys
 * survive a restart; everything else starts from reset's values.
 */
package com.rendara.data;

import android.content.Context;
import android.text.TextUtils;

import com.rendara.utils.AppAdapter;

/**
 * The signed-in user: account, token and the state the last login or heartbeat left.
 * State -1 is the initial one; LoginParser and LinkManager set the others (-2 logged in,
 * -3 expired, -4 empty reply, -5 account data missing, -6 server error, -7 refused or bad reply,
 * -8 duplicate).
 */
public final class UsrInfo {

    /**
     * Eager singleton; the private constructor runs reset, so no field starts null.
     */
    private static final UsrInfo INS = new UsrInfo();

    /**
     * Storage keys; renaming one loses the value saved under the old key.
     */
    private static final String KEY_ID = "usr_info_id_key";
    private static final String KEY_PS = "usr_info_ps_key";
    private static final String KEY_SN = "usr_info_sn_key";
    private static final String KEY_TOKEN = "usr_info_token_key";
    private static final String KEY_EXPIRE = "usr_info_expire_key";

    private String usrID;
    private String usrPS;
    private String usrSN;
    private String usrTOKEN;
    private String expire;
    private long expireTimeStamp;
    /**
     * Milliseconds, compared against currentTimeMillis in tokenExpired; while it is 0 the device
     * clock alone decides.
     */
    private long sysTime;
    private int state;
    private String msgStr;
    private String errTipsHead;
    private String errTips;
    private String ipStr;
    private String addStr;
    private String xak;

    private UsrInfo() {
        reset();
    }

    public static UsrInfo Ins() {
        return INS;
    }

    /**
     * Clears every field; the user is neither logged in nor expired afterwards.
     */
    public synchronized void reset() {
        usrID = "";
        usrPS = "";
        usrSN = "";
        usrTOKEN = "";
        // Expiry is kept as text, "0" when unknown, the same value readUserInfo sets when the
        // saved expiry is empty.
        expire = "0";
        expireTimeStamp = 0;
        sysTime = 0;
        // -1 matches neither isLoginOK nor isExpireErr.
        state = -1;
        msgStr = "";
        errTipsHead = "";
        errTips = "";
        ipStr = "";
        addStr = "";
        xak = "";
    }

    public void readUserInfo(Context context) {
        AppAdapter adapter = AppAdapter.getInstance();
        usrID = adapter.getStr(KEY_ID);
        usrPS = adapter.getStr(KEY_PS);
        usrSN = adapter.getStr(KEY_SN);
        usrTOKEN = adapter.getStr(KEY_TOKEN);
        String days = adapter.getStr(KEY_EXPIRE);
        // An empty or missing saved expiry reads as "0", so expire never comes back empty from
        // storage.
        expire = TextUtils.isEmpty(days) ? "0" : days;
    }

    public void writeUserInfo(Context context) {
        AppAdapter adapter = AppAdapter.getInstance();
        // Every field is written, so an empty value overwrites whatever was saved before.
        adapter.saveStr(KEY_ID, usrID);
        adapter.saveStr(KEY_PS, usrPS);
        adapter.saveStr(KEY_SN, usrSN);
        adapter.saveStr(KEY_TOKEN, usrTOKEN);
        adapter.saveStr(KEY_EXPIRE, expire);
    }

    public boolean isLoginOK() {
        return state == -2;
    }

    public boolean isExpireErr() {
        return state == -3;
    }

    /**
     * A token reads "a-expirySeconds-b-c-d"; it has expired once that time is not after the
     * later of the device clock and the server time. An empty token has always expired.
     */
    public boolean tokenExpired() {
        if (TextUtils.isEmpty(usrTOKEN)) {
            return true;
        }
        // split drops trailing empty strings, so a token ending in '-' yields fewer parts.
        String[] seq = usrTOKEN.split("-");
        // A token with any other number of parts returns false here, so only the five-part form is
        // checked against the clock.
        if (seq.length != 5) {
            return false;
        }
        try {
            // Fully qualified because System in this package is the request class. The later of
            // the two clocks counts, so a device clock running behind the server does not keep a
            // token alive.
            long now = Math.max(java.lang.System.currentTimeMillis(), sysTime);
            // Seconds become milliseconds: "a-100-b-c-d" gives 100000 ms, which is expired once
            // now reaches 100000.
            return Long.parseLong(seq[1]) * 1000L <= now;
        } catch (NumberFormatException e) {
            // A non-numeric second part counts as expired.
            return true;
        }
    }

    public boolean isUsrBaseInfoOK() {
        // Needs the serial and the password; the id and the token are not checked.
        return !TextUtils.isEmpty(usrSN) && !TextUtils.isEmpty(usrPS);
    }

    public boolean ipIsOK() {
        return !TextUtils.isEmpty(ipStr);
    }

    public boolean addrIsOK() {
        return !TextUtils.isEmpty(addStr);
    }

    public String getUsrID() { return usrID; }
    public void setUsrID(String usrID) { this.usrID = usrID; }
    public String getUsrPS() { return usrPS; }
    public void setUsrPS(String usrPS) { this.usrPS = usrPS; }
    public String getUsrSN() { return usrSN; }
    public void setUsrSN(String usrSN) { this.usrSN = usrSN; }
    public String getUsrTOKEN() { return usrTOKEN; }
    public void setUsrTOKEN(String usrTOKEN) { this.usrTOKEN = usrTOKEN; }
    public String getExpire() { return expire; }
    public void setExpire(String expire) { this.expire = expire; }
    public void setExpireTimeStamp(long expireTimeStamp) { this.expireTimeStamp = expireTimeStamp; }
    public void setSysTime(long sysTime) { this.sysTime = sysTime; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getMsgStr() { return msgStr; }
    public void setMsgStr(String msgStr) { this.msgStr = msgStr; }
    public void setErrTipsHead(String errTipsHead) { this.errTipsHead = errTipsHead; }
    public String getErrTips() { return errTips; }
    public void setErrTips(String errTips) { this.errTips = errTips; }
    public String getIpStr() { return ipStr; }
    public void setIpStr(String ipStr) { this.ipStr = ipStr; }
    public String getAddStr() { return addStr; }
    public void setAddStr(String addStr) { this.addStr = addStr; }
    public String getXak() { return xak; }
    public void setXak(String xak) { this.xak = xak; }

    @Override
    public String toString() {
        return "UsrInfo{id=" + usrID + ", sn=" + usrSN + ", state=" + state + ", expire=" + expire
                + ", expireTimeStamp=" + expireTimeStamp + "}";
    }
}
