/*
 * Holds shared names and settings: the preferences file name, the keys under which login details,
 * flags and counts are stored, the server base addresses that request URLs are built on, and a
 * timeout value.
 */
package app.elvetec.management;

public class Constants {
    public static String PREF = "ElveTecPref";
    public static String USERNAME = "userName";
    public static String PASSWORD = "password";
    public static String PARTNERID = "partnerID";
    public static String USERTYPEID = "usertypeId";
    public static String SERVICE = "service";
    public static String COMPANYID = "companyID";
    public static String AUTOLOGIN = "autoLogin";
    public static String GCM_TOKEN = "gcm_token";
    public static String CUSTOMERID = "customerid";
    public static String USERTYPE = "usertype";
    public static int TIMEOUT = 60000;

    public static String OBDCOUNT = "obdcount";
    public static String PERMISSION = "Permisssion";

    public static String BASEIP = "http://tracker.example/Multidomain/";
    public static String BASEIP_OLD = "http://tracker.example/management/";
    public static String IMAGEIP = "http://installer.example/RelayImage/";

    /**
     * Google project id
     */
    final static String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_ID";

    /**
     * Message key
     */
    final static String MSG_KEY = "message";
    /**
     * Key for the unread count, which Alerts resets to 0 whenever its list is loaded.
     */
    public static String UNREAD_COUNT = "UnreadCount";
    public static String CURRENT_LANGUAGE = "current_lang";
}
