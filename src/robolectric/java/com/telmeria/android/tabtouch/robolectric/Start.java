/*
 * Starts the stub server from stubs/server/features.json, runs the nested Run test through
 * JUnitCore, then prints each failure's trace and exits with 0 only when the run succeeded. Run
 * launches the splash screen, follows the activity it starts into MainActivity, waits for a
 * notification, and prints the features, tabs, Home page, cookies, notifications and any showing
 * dialog. The server is stopped in a finally block, so the port is released even when the run
 * throws. The tests reuse idleUntil and launch.
 */
package com.telmeria.android.tabtouch.robolectric;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.telmeria.android.features.FeaturesHelper;
import com.telmeria.android.tabtouch.MainActivity;
import com.telmeria.android.tabtouch.SplashScreenActivity;
import com.telmeria.android.tabtouch.tabs.TabInfo;
import com.telmeria.android.tabtouch.tabs.TabType;
import com.telmeria.android.tabtouch.tabs.contentFragments.AbstractContentFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stubs/ server, then the app under Robolectric from its launcher until
 * MainActivity shows, and prints what it shows. Arguments: the port in the app's features_url
 * and the latest version that the update server offers.
 */
public class Start
{
    public static void main(String[] args) throws Exception
    {
        // args[0] must parse as an int and args[1] must be present, or main throws before the
        // server starts.
        StubServer server = new StubServer(Integer.parseInt(args[0]), Paths.get("stubs/server/features.json"), args[1]);
        server.start();
        Result result;
        try
        {
            result = new JUnitCore().run(Run.class);
        }
        finally
        {
            server.stop();
        }
        for (Failure failure : result.getFailures())
        {
            System.out.println(failure.getTrace());
        }
        // The exit status is what a calling script sees: 0 when every test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Idles the main looper until the condition holds, for at most the given time. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException
    {
        // The looper is idled before the first check, so a condition that already holds returns
        // after one pass. With millis 0 and a condition of true, which is how the tests use it,
        // this is a single drain of the main looper.
        long end = System.currentTimeMillis() + millis;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The deadline is checked only after the condition, so a condition that turns true on
            // the last pass still returns true. With 3000 ms and 20 ms sleeps there are at most
            // about 150 passes.
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** Starts the launcher and follows it to MainActivity, as a phone would. */
    public static MainActivity launch() throws InterruptedException
    {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash must start another activity within 10 s; otherwise next is null and the
        // following line cannot read its component.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        // Unlike peekNextStartedActivity, this takes the intent off the queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getShortClassName());
        // MainActivity is built from the splash's own intent, so whatever extras the splash put
        // there reach it as on a device.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run
    {
        @Test
        public void run() throws Exception
        {
            MainActivity main = launch();
            NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            // The result is ignored: after 3 s the printing goes ahead with whatever notifications
            // exist.
            idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 3000);

            System.out.println("Features: " + FeaturesHelper.GetAvailableFeatures());
            System.out.println("Current activity: " + main.getLocalClassName() + (main.isFinishing() ? " (finishing)" : ""));
            ActionBar bar = main.getSupportActionBar();
            for (int i = 0; i < bar.getTabCount(); i++)
            {
                // Each tab's tag holds a TabInfo, which gives the tab's type.
                TabType type = ((TabInfo) bar.getTabAt(i).getTag()).getTabType();
                System.out.println("Tab " + i + ": " + type + (bar.getSelectedNavigationIndex() == i ? " (selected)" : ""));
            }
            WebView home = ((AbstractContentFragment) main.mTabsAdapter.getFragment(TabType.Home)).getWebView();
            // The shadow records the last URL passed to loadUrl, and that URL is also the key for
            // the cookie lookup below.
            String url = shadowOf(home).getLastLoadedUrl();
            System.out.println("Home page: " + url);
            System.out.println("Home cookies: " + CookieManager.getInstance().getCookie(url));
            for (Notification notification : shadowOf(notifications).getAllNotifications())
            {
                System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                        + " (channel " + notification.getChannelId() + ")");
            }
            // This is null when no alert dialog was ever built, and a dismissed dialog is skipped
            // by the isShowing check.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing())
            {
                System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
            }
        }
    }
}
