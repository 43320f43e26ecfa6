/*
 * Builds request signatures as lowercase hex MD5 digests over text that ends with the current
 * epoch second.
 */
package com.rendara.utils;

import com.blankj.utilcode.util.EncryptUtils;
import com.rendara.data.UsrInfo;

/**
 * Signs API requests: a time stamp and a digest of the method and that time.
 */
public final class CYUtil {

    /**
     * @return {sign, time in epoch seconds}
     */
    public static String[] genS(String method) {
        // Integer division drops the milliseconds, so all calls within the same second give the
        // same time and the same sign.
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        return new String[]{EncryptUtils.encryptMD5ToString(method + time).toLowerCase(), time};
    }

    public static void genXak(UsrInfo usrInfo) {
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        // Digest of the user ID, the token and the current second, joined with no separator; the
        // digest is stored on usrInfo and nothing is returned.
        usrInfo.setXak(EncryptUtils.encryptMD5ToString(usrInfo.getUsrID() + usrInfo.getUsrTOKEN() + time).toLowerCase());
    }
}
