/*
 * String constants used as event names and intent extra keys. NotificationCentre stores each
 * broadcast's NotificationType name under NotificationKey_Name.
 */
package com.telmeria.android.library;

public final class JockeyEvents {

	/**
	 * The string values differ from the identifiers, so compare incoming event names against the
	 * values.
	 */
	public static final String PAYPAL_REQUEST = "BEGIN_PAYPAL_TOKENIZE";
	public static final String PAYPAL_SUCCESS = "PAYPAL_TOKENIZE_DID_SUCCEED";
	public static final String PAYPAL_FAILURE = "PAYPAL_TOKENIZE_DID_FAIL";


	public static final String LOCATION_TRACKING = "LBSTRACKING";
	public static final String GPS_ERROR = "GPSERROR";
	public static final String GPS_POSITION = "GPSCOORDINATES";


    public static final String APP_TABCHANGE = "APP_TAB_CHANGED";
    public static final String APP_BACKGROUNDED = "APP_BACKGROUNDED";
    public static final String HAS_LOGGED_IN = "HAS_LOGGED_IN";


    public static final String USER_LOGIN = "USER_DID_LOGIN";
    public static final String USER_LOGOUT = "USER_DID_LOGOUT";


    /**
     * These are lower-case intent extra keys, kept apart from the upper-case event names above.
     */
    public static final String NotificationKey_AccountNumber = "notification_accountNumber";
    public static final String NotificationKey_Name = "notification_name";
    public static final String NotificationKey_Source = "notification_source";
    public static final String NotificationSource_TabTouchHome = "notificationsource_tabtouchhome";
    /**
     * Has no prefix, so it is a different key from NotificationKey_AccountNumber even though both
     * hold an account number.
     */
    public static final String PayloadKey_AccountNumber = "accountNumber";

    public static final String VISION_FLOAT_STATUS = "VISION_FLOAT_STATUS";
    public static final String VISION_FLOAT_TOGGLE = "VISION_FLOAT_TOGGLE";

    public static final String NotificationSource_Watch = "notificationsource_watch";
}
