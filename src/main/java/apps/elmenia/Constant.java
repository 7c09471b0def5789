/*
 * Gathers shared string keys and settings: the preference file name, the server base URL,
 * preference keys for credentials and login state, and tag strings.
 */
package apps.elmenia;

public class Constant {

	public final static String MyPREFERENCES_DETAIL = "ElveTecPref";

	/**
	 * BASE_URL is not final, so it can be reassigned at runtime, and every URL built afterwards,
	 * such as the password-change request, uses the new value.
	 */
	public static String BASE_URL = "http://apps.fleetservice.example/Multidomain/";

	public final static String USERNAME_CREDENTIAL = "USERCREDENTIAL";
	public final static String PASSWORD_CREDENTIAL = "PASSWORDCREDENTIAL";

	public static final String CRENDENTIALPREFERENCE = "Companycredentialprefs";

	public static final String TAG_VEHICLE_ID = "VehicleID";
	public static final String TAG_VEHICLE_NAME = "UserNick";
	public static final String TAG_DEVICE_TYPE = "Devicetype";
	public static final String TAG_PLATE_NUMBER = "PlateNumber";
	public static final String TAG_MAKE = "Make";
	public static final String TAG_MODEL = "ModelName";
	public static final String TAG_YEAR = "ModelYear";
	public static final String TAG_COLOR = "Color";
	public static final String TAG_STYLE = "Style";

	/**
	 * ChangePassword reads the stored user name and password with these keys.
	 */
	public static final String USERNAME = "userName";
	public static final String PASSWORD = "password";
	public static final String LOCATE = "Track";
	public static final String DEACTIVATE_LOCATE = "DTrack";
	public static final String HISTORY = "History";

	/**
	 * Unlike the keys around them, these two are not final and can be reassigned.
	 */
	public static String IS_LOGIN = "IS_LOGIN";
	public static String REMEMBER_ME = "REMEMBER_ME";

	public static final String PARTNER_ID = "partnerID";
	public static final String COMPANY_ID = "companyID";

	public static final String STARTER_ENABLE = "StandardImmobilizerOn";
	public static final String STARTER_DISABLE = "StandardImmobilizerOff";
	public static final String TRACK_VEHICLE = "Track_Vehicle";

}
