/*
 * Checks how the app starts when its feature list, update check or Play services check fails or
 * comes due. Feature tests drive FeatureService and GetFeaturesTask directly. Update tests answer
 * /update/VERSION requests from a MockWebServer on port 18090, then look at the posted
 * notification and at the version UpdateManager keeps. Play services tests compare the alert
 * dialogs Robolectric records, and make a check due by backdating its stored time through
 * lastCheckedDaysAgo.
 */
package com.telmeria.android.tabtouch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;

import com.telmeria.android.configuration.Configuration;
import com.telmeria.android.features.FeatureService;
import com.telmeria.android.features.FeaturesHelper;
import com.telmeria.android.features.GetFeaturesTask;
import com.telmeria.android.general.SharedPrefsHelper;
import com.telmeria.android.library.AnalyticsManager;
import com.telmeria.android.tabtouch.robolectric.Start;
import com.telmeria.android.update.UpdateManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest
{
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception
    {
        server.shutdown();
    }

    @Test
    public void featuresThatCannotBeReadGiveAnEmptyListAndTheAppGoesOn() throws Exception
    {
        // The first answer has a readable array but status 500, and the second is a 200 with an
        // object instead of an array. The two calls below show that each gives an empty list
        // rather than throwing.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("[\"vision\"]"));
        server.enqueue(new MockResponse().setBody("{\"vision\": true}"));
        String url = server.url("/features").toString();
        assertEquals(Collections.emptyList(), new FeatureService(url).getFeatures());
        assertEquals(Collections.emptyList(), new FeatureService(url).getFeatures());

        FeaturesHelper.SetAvailableFeatures(new ArrayList<>(List.of("vision")));
        // The list set to vision just above is emptied by this failed request, and the activity is
        // not finishing.
        MainActivity main = Start.launch(); // nothing serves features_url

        assertTrue(FeaturesHelper.GetAvailableFeatures().isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aFailingFeatureServiceDisablesEveryFeatureAndANullResultChangesNothing() throws Exception
    {
        FeaturesHelper.SetAvailableFeatures(new ArrayList<>(List.of("vision")));

        // get() blocks until the task ends, so the null result is in before the check. A null
        // leaves vision enabled, while the throwing supplier below clears it.
        new GetFeaturesTask(() -> null).execute().get();
        Start.idleUntil(() -> true, 0);
        assertTrue(FeaturesHelper.IsFeatureEnabled("vision"));

        new GetFeaturesTask(() -> { throw new IllegalStateException("down"); }).execute().get();
        Start.idleUntil(() -> true, 0);
        assertFalse(FeaturesHelper.IsFeatureEnabled("vision"));
    }

    @Test
    public void aRequiredUpdatePostsANotificationToTheDownloadPageAndIsAskedForNextTime() throws Exception
    {
        // A dispatcher rather than a queue, so that both the launch's check and the later
        // IsUpdateRequired call get the same required-update answer.
        server.setDispatcher(new Dispatcher()
        {
            @Override
            public MockResponse dispatch(RecordedRequest request)
            {
                return new MockResponse().setBody("{\"updateRequired\": true, \"version\": \"9.9.9\"}");
            }
        });
        server.start(18090);

        MainActivity main = Pages.startMain();
        // takeRequest gives null after 10 seconds, so a missing request fails here with a
        // NullPointerException instead of hanging.
        assertEquals("/update/1.0.0", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Start.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000));

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("UpdateAvailable", notification.getChannelId());
        assertEquals(main.getString(R.string.updateNotificationTitle), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(main.getString(R.string.updateNotificationDescription), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(main.getString(R.string.download_new_version_url), shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        UpdateManager updateManager = new UpdateManager(main, new Configuration(main.getResources()));
        // A new UpdateManager reads 9.9.9, so the version from the answer outlives the instance
        // that got it, and the next check asks about 9.9.9.
        assertEquals("9.9.9", updateManager.GetLastVersion());
        updateManager.IsUpdateRequired();
        assertEquals("/update/9.9.9", server.takeRequest(10, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void noUpdateWhenNotRequiredWithoutAVersionOrWithTheServerDown() throws Exception
    {
        server.enqueue(new MockResponse().setBody("{\"updateRequired\": false, \"version\": \"9.9.9\"}"));
        server.enqueue(new MockResponse().setBody("{\"updateRequired\": true}"));
        server.start(18090);
        MainActivity main = Pages.startMain();
        UpdateManager updateManager = new UpdateManager(main, new Configuration(main.getResources()));

        // Waiting for this request ensures the launch's check has used the first queued answer, so
        // IsUpdateRequired below gets the versionless one.
        server.takeRequest(10, TimeUnit.SECONDS); // MainActivity's own check took the first answer
        assertFalse(updateManager.IsUpdateRequired());
        server.shutdown();
        assertFalse(updateManager.IsUpdateRequired());

        // Still 1.0.0: neither the not-required 9.9.9 answer nor the versionless one changed the
        // kept version.
        assertEquals("1.0.0", updateManager.GetLastVersion());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void thePlayServicesErrorShowsAtMostOnceAWeekAndCancellingItExplains() throws Exception
    {
        MainActivity main = Pages.startMain();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());

        first.cancel();
        Start.idleUntil(() -> true, 0);
        TextView snackbar = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(main.getString(R.string.googlePlayServicesCancelMessage), snackbar.getText().toString());

        // A start right after the first finds no check due, so the latest dialog is still the same
        // object. Backdating by 8 days, more than a week, makes the next start show a new one.
        Pages.startMain();
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        lastCheckedDaysAgo(main, 8);
        Pages.startMain();
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void returningFromPlayServicesChecksAgainOnlyWhenACheckIsDue() throws Exception
    {
        MainActivity main = Pages.startMain();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();

        // The success code only triggers a new check when one is due; right after start it is not.
        main.onActivityResult(AnalyticsManager.GOOGLE_PLAY_SERVICES_REQUEST_CODE_SUCCESS, 0, null);
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        lastCheckedDaysAgo(main, 8);
        main.onActivityResult(AnalyticsManager.GOOGLE_PLAY_SERVICES_REQUEST_CODE_SUCCESS, 0, null);
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());

        List<ActivityResult> results = new ArrayList<>();
        // A separate registry launcher shows that results MainActivity does not handle still reach
        // other registered callbacks.
        main.getActivityResultRegistry().register("other", new ActivityResultContracts.StartActivityForResult(), results::add)
                .launch(new Intent(Intent.ACTION_PICK));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, results.get(0).getResultCode());
    }

    private static void lastCheckedDaysAgo(MainActivity main, int days)
    {
        // 86400000 ms is one day, so 8 days stores now minus 691,200,000. The L keeps the product
        // a long: in int arithmetic, 25 days (2,160,000,000) would overflow past 2,147,483,647.
        new SharedPrefsHelper(main, main.getString(R.string.preferences_file_key)).setPreference(
                main.getString(R.string.preference_datetimeoflastplaycheck_key), System.currentTimeMillis() - days * 86400000L);
    }
}
