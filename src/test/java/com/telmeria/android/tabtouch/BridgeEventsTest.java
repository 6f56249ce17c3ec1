/*
 * Sends bridge events as a page would, through Pages.pageSends, then drains the main looper and
 * checks the effects. The effects checked are the stored account number, the LaunchDarkly user,
 * the login and logout broadcasts, reloads of the other tab's WebView, and the Watch tab's icon.
 * Each test starts its own MainActivity.
 */
package com.telmeria.android.tabtouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.launchdarkly.android.LDClient;
import com.launchdarkly.android.LDUser;
import com.telmeria.android.library.NotificationCentre;
import com.telmeria.android.library.NotificationType;
import com.telmeria.android.tabtouch.robolectric.Start;
import com.telmeria.android.tabtouch.tabs.TabType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeEventsTest
{
    /**
     * The URL the Home tab loads; the Watch-login test expects Home to be reloaded at exactly this
     * address.
     */
    private static final String HOME_URL = "https://mobile.example.com/5/home";

    @Test
    public void aLoginOnHomeStoresTheAccountIdentifiesTheUserAndReloadsWatchOnly() throws Exception
    {
        MainActivity main = Pages.startMain();
        List<Intent> notifications = observe(main);
        WebView home = Pages.webView(main, TabType.Home);
        // The marker shows whether Home was loaded again: the last URL stays about:marker only if
        // the app never reloaded Home.
        home.loadUrl("about:marker");

        Pages.pageSends(home, "USER_DID_LOGIN", "{\"accountNumber\": 12345}");
        // One looper pass lets the posted broadcasts and UI work run before the checks.
        Start.idleUntil(() -> true, 0);

        assertEquals("12345", preferences(main).getString("LastAccountNumber", null));
        LDUser user = LDClient.get().getUser();
        assertEquals("12345", user.getKey());
        assertFalse(user.isAnonymous());
        // Exactly one broadcast is expected, the login; the receiver also listens for logouts.
        assertEquals(1, notifications.size());
        assertEquals("AuthenticationChangeLogin", notifications.get(0).getAction());
        assertEquals("notificationsource_tabtouchhome", notifications.get(0).getStringExtra("notification_source"));
        // A login on Home reloads Watch once, while Home keeps the marker.
        assertEquals(1, shadowOf(Pages.webView(main, TabType.Watch)).getReloadInvocations());
        assertEquals("about:marker", shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void aLoginOnWatchReloadsHomeWithItsCookiesAndNotWatch() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);
        WebView watch = Pages.webView(main, TabType.Watch);
        home.loadUrl("about:marker");
        // Cookies are cleared first, so the cookie found below must have been set by the reload.
        CookieManager.getInstance().removeAllCookies(null);

        Pages.pageSends(watch, "USER_DID_LOGIN", "{\"accountNumber\": 12345}");
        Start.idleUntil(() -> true, 0);

        assertEquals(HOME_URL, shadowOf(home).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(HOME_URL).contains("androidapp=1.0.0-test"));
        // Unlike a login on Home, a login on Watch does not reload Watch itself.
        assertEquals(0, shadowOf(watch).getReloadInvocations());
    }

    @Test
    public void hasLoggedInStoresQuietlyAndALogoutNotifiesButKeepsTheNumber() throws Exception
    {
        MainActivity main = Pages.startMain();
        List<Intent> notifications = observe(main);
        WebView home = Pages.webView(main, TabType.Home);

        Pages.pageSends(home, "HAS_LOGGED_IN", "{}");
        // Without an accountNumber, HAS_LOGGED_IN stores nothing.
        assertFalse(preferences(main).contains("LastAccountNumber"));
        // The number arrives as the string "1.2345E4" and is stored as "12345", so it is read as a
        // number (12345.0) and written without a fraction or exponent.
        Pages.pageSends(home, "HAS_LOGGED_IN", "{\"accountNumber\": \"1.2345E4\"}");
        Start.idleUntil(() -> true, 0);
        assertEquals("12345", preferences(main).getString("LastAccountNumber", null));
        // HAS_LOGGED_IN sends no broadcast, unlike USER_DID_LOGIN.
        assertTrue(notifications.isEmpty());

        Pages.pageSends(home, "USER_DID_LOGOUT", "{}");
        Start.idleUntil(() -> true, 0);

        assertEquals(1, notifications.size());
        assertEquals("AuthenticationChangeLogout", notifications.get(0).getAction());
        // The logout broadcast carries an empty account number, yet the stored preference below is
        // kept.
        assertEquals("", notifications.get(0).getStringExtra("notification_accountNumber"));
        assertEquals(1, shadowOf(Pages.webView(main, TabType.Watch)).getReloadInvocations());
        assertEquals("12345", preferences(main).getString("LastAccountNumber", null));
    }

    @Test
    public void theNextStartIdentifiesTheStoredUser() throws Exception
    {
        MainActivity main = Pages.startMain();
        // With nothing stored, the first start identifies an anonymous user.
        assertTrue(LDClient.get().getUser().isAnonymous());

        // commit() writes synchronously, so the next start reads the value.
        preferences(main).edit().putString("LastAccountNumber", "12345").commit();
        // A second activity is built; its start reads the stored number and identifies that user.
        Pages.startMain();

        assertEquals("12345", LDClient.get().getUser().getKey());
        assertFalse(LDClient.get().getUser().isAnonymous());
    }

    @Test
    public void theFloatingPlayerStatusSetsTheWatchIcon() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);
        ActionBar.Tab watch = main.getSupportActionBar().getTabAt(TabType.Watch.getTabIndex());

        Pages.pageSends(home, "VISION_FLOAT_STATUS", "{\"status\": \"Open\"}");
        assertEquals(R.drawable.watch_open, shadowOf(watch.getIcon()).getCreatedFromResId());
        Pages.pageSends(home, "VISION_FLOAT_STATUS", "{\"status\": \"Minimised\"}");
        assertEquals(R.drawable.watch_minimise, shadowOf(watch.getIcon()).getCreatedFromResId());
        // The status is matched with case: "open" in lower case changes nothing, and the icon
        // stays minimised.
        Pages.pageSends(home, "VISION_FLOAT_STATUS", "{\"status\": \"open\"}");
        assertEquals(R.drawable.watch_minimise, shadowOf(watch.getIcon()).getCreatedFromResId());
        Pages.pageSends(home, "VISION_FLOAT_STATUS", "{\"status\": \"Closed\"}");
        assertEquals(R.drawable.watch, shadowOf(watch.getIcon()).getCreatedFromResId());
    }

    @Test
    public void pickingWatchWithTheFloatingPlayerOnTogglesItOnHome() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);
        WebView watch = Pages.webView(main, TabType.Watch);
        ActionBar.Tab watchTab = main.getSupportActionBar().getTabAt(TabType.Watch.getTabIndex());

        // With the flag on, picking Watch sends VISION_FLOAT_TOGGLE with null data to Home. The
        // pager stays on index 0, and Watch loads nothing.
        LDClient.get().setFlag("vision-player-floating-android", true);
        watchTab.select();

        assertSame(JSONObject.NULL, Pages.lastSent(home, "VISION_FLOAT_TOGGLE"));
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertNull(shadowOf(watch).getLastLoadedUrl());

        // With the flag off, picking Watch behaves like any tab: it loads its page and the pager
        // moves to index 1.
        LDClient.get().setFlag("vision-player-floating-android", false);
        watchTab.select();

        assertEquals("https://mobile.example.com/5/watch", shadowOf(watch).getLastLoadedUrl());
        assertEquals(1, main.mViewPager.getCurrentItem());
    }

    private static SharedPreferences preferences(MainActivity main)
    {
        // This is the same preferences file the app uses, named by the app's own string resource.
        return main.getSharedPreferences(main.getString(R.string.preferences_file_key), Context.MODE_PRIVATE);
    }

    /**
     * Records every login and logout broadcast in arrival order. The receiver stays registered for
     * the rest of the test.
     */
    private static List<Intent> observe(MainActivity main)
    {
        List<Intent> notifications = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                notifications.add(intent);
            }
        };
        NotificationCentre.addObserver(main, NotificationType.AuthenticationChangeLogin, receiver);
        NotificationCentre.addObserver(main, NotificationType.AuthenticationChangeLogout, receiver);
        return notifications;
    }
}
