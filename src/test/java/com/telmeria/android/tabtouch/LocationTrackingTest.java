/*
 * Drives location tracking through LBSTRACKING bridge events and Robolectric's LocationManager
 * shadow. The tests check the GPS request that is made, the vibration and toast, and the
 * GPSCOORDINATES and GPSERROR events sent back to the page. They also check that "off" removes
 * both the request and the GPS status listener. The listener list comes from
 * GpsStatusLocationManagerShadow. A third test checks which origins the Home page's chrome client
 * lets use geolocation.
 */
package com.telmeria.android.tabtouch;

import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Vibrator;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.telmeria.android.tabtouch.robolectric.Start;
import com.telmeria.android.tabtouch.tabs.TabType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest
{
    /**
     * Every value is a JSON string. The GPS request must take its interval from Timeout (60000)
     * and its minimum distance from MinimumDistance (5); FusedLocation's 20000 shows up only in
     * the toast.
     */
    private static final String ON = "{\"state\": \"on\", \"Android\": {"
            + "\"FusedLocation\": {\"Interval\": \"20000\", \"FastestInterval\": \"10000\", \"Priority\": \"100\"},"
            + "\"LocationManager\": {\"MinimumDistance\": \"5\", \"Timeout\": \"60000\"}}}";

    @Test
    public void trackingAskedByThePageSendsItsFixesAndErrorsBack() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);
        LocationManager locations = main.getSystemService(LocationManager.class);

        Pages.pageSends(home, "LBSTRACKING", ON);

        List<LocationRequest> requests = shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER);
        assertEquals(1, requests.size());
        assertEquals(60000, requests.get(0).getIntervalMillis());
        assertEquals(5f, requests.get(0).getMinUpdateDistanceMeters(), 0f);
        // Starting tracking vibrates for 50 ms.
        assertEquals(50, shadowOf(main.getSystemService(Vibrator.class)).getMilliseconds());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("fusedLocationInterval is => 20000"));

        // No fix has arrived, so within 5 s the page receives GPSERROR with code "2".
        assertTrue(Start.idleUntil(() -> String.valueOf(shadowOf(home).getLastEvaluatedJavascript()).contains("GPSERROR"), 5000));
        assertError(home, "2", "No location!");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-31.95);
        fix.setLongitude(115.86);
        fix.setAccuracy(12);
        // The simulated fix is sent back with every field as a string; accuracy 12 becomes "12.0",
        // the float form.
        shadowOf(locations).simulateLocation(fix);
        Start.idleUntil(() -> true, 0);
        JSONObject coords = sent(home, "GPSCOORDINATES").getJSONObject("coords");
        assertEquals("-31.95", coords.getString("latitude"));
        assertEquals("115.86", coords.getString("longitude"));
        assertEquals("12.0", coords.getString("accuracy"));

        // Turning the provider off sends code "1" instead.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Start.idleUntil(() -> true, 0);
        assertError(home, "1", "Gps Is Off");
    }

    @Test
    public void offStopsTheUpdatesAndOnWithoutTheAndroidBlockStartsNothing() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);
        LocationManager locations = main.getSystemService(LocationManager.class);

        // Without the Android block, "on" makes no request.
        Pages.pageSends(home, "LBSTRACKING", "{\"state\": \"on\"}");
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        Pages.pageSends(home, "LBSTRACKING", ON);
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        Pages.pageSends(home, "LBSTRACKING", "{\"state\": \"off\"}");
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // "off" removes both the location request and the GPS status listener.
        assertTrue(shadowOf(locations).getGpsStatusListeners().isEmpty());
        // No script runs within 3 s after "off", so no pending error reaches the page.
        assertFalse(Start.idleUntil(() -> shadowOf(home).getLastEvaluatedJavascript() != null, 3000));

        Pages.pageSends(home, "LBSTRACKING", ON);
        // Turning the provider off before "off" must not stop the cleanup: both lists still end up
        // empty.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Start.idleUntil(() -> true, 0);
        Pages.pageSends(home, "LBSTRACKING", "{\"state\": \"off\"}");
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(locations).getGpsStatusListeners().isEmpty());
    }

    @Test
    public void onlyTheAppsOwnSiteGetsTheLocationInThePage() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);
        List<String> allowed = new ArrayList<>();
        // The callback records only the origins that were allowed.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> { if (allow) allowed.add(origin); };

        shadowOf(home).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://mobile.example.com/", callback);
        shadowOf(home).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example.org/", callback);
        shadowOf(home).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://mobile.example.com/", callback);

        // Only the app's own host over https is allowed; another host, and the same host over
        // http, are refused.
        assertEquals(Collections.singletonList("https://mobile.example.com/"), allowed);
    }

    private static void assertError(WebView page, String code, String message) throws Exception
    {
        JSONObject error = sent(page, "GPSERROR");
        assertEquals(code, error.getString("code"));
        assertEquals(message, error.getString("message"));
    }

    private static JSONObject sent(WebView page, String type) throws Exception
    {
        // lastSent gives null when the last script was another event, so the caller's getString
        // fails and the assertion shows it.
        return (JSONObject) Pages.lastSent(page, type);
    }
}
