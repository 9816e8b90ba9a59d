/*
 * Holds the app's shared constants: update and report endpoints, notification action strings and
 * IDs, key strings, download state codes, network connectivity codes and update check types.
 * Nothing here runs; every member is a static final value, and the nested classes only group
 * related values under a common prefix such as AppConstant.Key or AppConstant.HttpDefine.
 */
package com.brivador.entry;

public class AppConstant {
    public static final boolean TEST_MODE = false;
 // 更新
    public static final String UPDATE = "http://api.example:9070/m/eliminate/update.jsp";
    // 上报
    public static final String UPDATE_UPLOAD = "http://api.example:9070/m/plane/uu.jsp";
    public static final String HOST="http://api.example:9070/m/";
    public static final String HTTP="http";
    public static final String HOST_TEST="http://test.example:9070/m/";
    public static final String HOST_BAK="http://api.example:9070/m/";

    public static final String OPEN_NOTIFICATION = "open_notification";
    public static final String CLOSE_NOTIFICATION = "close_notification";
    public static final String OPEN_NOTIFICATION_FULL_ENGRY = "open_notification_full_engry";
    public static final String CLOSE_NOTIFICATION_FULL_ENGRY = "close_notification_full_engry";

    public static final String NOTIFICATION_FULL_ENGRY_MESSAGE="您的体力已经回满了，快来继续游戏吧！";
    /**
     * The two notification IDs sit just above 1024*1024, at 1048577 and 1048578, so they differ
     * from each other; any new notification ID should stay distinct from both.
     */
    public static final int NOTIFICATION_FULL_ENGRY_ID=1024*1024+1;
    public static final int NOTIFICATION_ID=1024*1024+2;
    /**
     * Key strings; some values differ from their constant names (SEVER_IP holds "SEVET_IP",
     * SAVE_PORT_TEST holds "SAVE_POTY_TEST"). Changing any value changes the key that is looked
     * up, so entries saved under the old string would no longer match.
     */
    public class Key{
        public static final String SHORTCUT_FILE = "shortcut";
        public static final String SHORTCUT_CREATED = "SHORTCUT_CREATED";
        public static final String SEVER_IP="SEVET_IP";
        public static final String SEVER_PORT="SEVER_PORT";
        public static final String SAVE_MOUTH="SAVE_MOUTH";
        public static final String SAVE_PORT_TEST="SAVE_POTY_TEST";
        public static final String PORTRAIT_CATEGORY="PORTRAIT_CATEGORY_BLUE";
        public static final String PORTRAIT_PAGE_NO="PORTRAIT_PAGE_NO";
        public static final String PICTURE_ID="PICTURE_ID";
        public static final String PICTURE_URL="PICTURE_URL";
        public static final String PICTURE_FILENAME="PICTURE_FILENAME";
        public static final String PICTURE_MD5="PICTURE_MD5";
        public static final String PICTURE_BELONG_TO_PAGENO="PICTURE_BELONG_TO_PAGENO";
        public static final String PICTURE_SHOW_NAME="PICTURE_SHOW_NAME";
        public static final String PICTURE_COST="PICTURE_COST";
        /**
         * A colon and a semicolon for joining portrait values into one string; any code that
         * splits such a string has to use the same characters.
         */
        public static final String PORTRAIT_LINKER = ":";
        public static final String PORTRAIT_ID_SEPARATOR=";";
    }
    /**
     * The download and update state codes run from 1 to 7, each unique; the remaining fields are
     * server addresses, timeouts, a retry count and a reporting switch.
     */
    public class HttpDefine {
        public static final int STATE_DOWNLOAD_REQUEST = 1;
        public static final int STATE_DOWNLOAD_COMPLETED = 2;
        public static final int STATE_DOWNLOAD_CANCELLED = 3;
        public static final int STATE_UPDATE_FAIL_MD5_ERROR = 4;
        public static final int STATE_UPDATE_FAIL_RESULT_ERROR = 5;
        public static final int STATE_SERVER_IP_NULL = 6;

        public static final int STATE_SERVER_FAIL_DIFFERENT_SIZE = 7;
        public static final String UPDATE_SERVER_URL = "http://update.example:9084/activity/d_mj/u.jsp";

        public static final String DOWNLOAD_REPORT_URL = "http://report.example:9080/activity/d/p.jsp";
        public static final String UPDATE_TEST_BACKUP_URL = "http://test.example:9084/activity/d_mj/u.jsp";
        public static final String UPDATE_TEST_URL = "http://test.example:9084/activity/d_mj/u.jsp";
        public static final String UPDATE_SERVER_BACKUP_URL = "http://backup.example:9084/activity/d_mj/u.jsp";
        /**
         * These are the bare host names of the test and main update URLs above, so changing a host
         * means changing it in both places.
         */
        public static final String TESTING_SERVER="test.example";
        public static final String COMMERCIAL_SERVER="update.example";
        public static final String GET_DOMAIN_IP_URL="http://ip.example/MTK2/s/ip";

        public static final int READ_TIME_OUT = 10000;

        public static final int CONNECT_TIME_OUT = 10000;

        public static final int RETRY_COUNT = 1;

        /**
         * 是否进行上传文件下载次数上报
         */
        public static final boolean REPORT_DOWNLOAD_STATE = true;
    }

    /**
     * Connectivity of Network
     */
    public class Connection {

        /**
         * Connectivity codes: 0 and 1 mean invalid or valid, and the others name the link type;
         * the two GPRS sub-types 201 and 202 extend the GPRS code 20 with a trailing digit.
         */
        public static final int MT_CONNECTIVITY_INVALID = 0;

        public static final int MT_CONNECTIVITY_VALID = 1;

        public static final int MT_CONNECTIVITY_WIFI = 10;

        public static final int MT_CONNECTIVITY_GPRS = 20;

        public static final int MT_CONNECTIVITY_GPRS_WAP = 201;

        public static final int MT_CONNECTIVITY_GPRS_NET = 202;


        public static final int MT_CONNECTIVITY_3G = 30;
        public static final int MT_CONNECTIVITY_4G = 40;
    }
    /**
     * 检查更新类型
     */
    public static final int CHECK_TYPE_AUTO = 0; //自动更新
    public static final int CHECK_TYPE_MANUAL = 1; //手动更新
}
