/*
 * The fields are static and not final, so any code can reassign them; GooglePlayServicesAvailable
 * starts false.
 */
package com.telmeria.android.library;

public class AnalyticsManager {
    public static int MINIMUM_GOOGLE_PLAY_SERVICES_VERSION = 11910000;
    public static int MINIMUM_DAYS_BETWEEN_CHECKING_GOOGLEPLAY = 7;
    public static boolean GooglePlayServicesAvailable;

    public static int GOOGLE_PLAY_SERVICES_REQUEST_CODE_SUCCESS = 15000;

}
