/*
 * Holds constants shared across the program: log and request file names and suffixes, read and
 * write mode flags, device-type codes, retry counts, the log size limit, and timeout and duration
 * values.
 */
package com.rendara.utils;

public class VAL {
    public static final String LOGIN_LOG_NAME = "login_log_name.log";
    public static final String DATA = "data";
    public static final int READ_MODE = 1;
    public static final int WRITE_MODE = 0;
    public static final int MAX_TRY_COUNT_NET_ERR = 3;
    public static final int TYPE_DEV_DEALER = 16166161;
    public static final int TYPE_DEV_OEM = 18188181;
    public static final int TYPE_DEV_NO_LOGIN = 17177171;
    public static final int TYPE_DEV_MODEL = 17177177;
    public static final int TYPE_DEV_LAN_MODEL = 17177176;
    public static final int TYPE_DEV_WIFI_MODEL = 17177175;
    public static final int TYPE_DEV_LAN_WIFI_MODEL = 17177174;
    public static final String SER_REQ_HEART_FILE_NAME_SUFFIX = "_ser_req_heart.json";
    public static final String SER_REQ_LOGIN_FILE_NAME_SUFFIX = "_ser_req_login.json";
    public static final String LOG_FILE_NAME = "dream_log.txt";
    public static final int LOG_LIMIT_SIZE = 2000000;
    /**
     * Timeouts and durations are long, while counts and the log limit are int. NETWORK_RETRY_TOTAL
     * and MAX_TRY_COUNT_NET_ERR both equal 3 but are separate constants, so changing one leaves
     * the other as it is.
     */
    public static final long NEED_PS_RETRY_TIMEOUT = 30000;
    public static final long NETWORK_RETRY_TIMEOUT = 7000;
    public static final int NETWORK_RETRY_TOTAL = 3;
    public static final long REFRESH_SPEED_DURATION = 1500;
    public static final String SPEED_KEY = "speed";
    public static final long HEART_DEF_TIMEOUT = 3000L;
    public static final long PING_MAX_TIMEOUT = 5000L;
    public static final long PING_MIN_TIMEOUT = 500L;
}
