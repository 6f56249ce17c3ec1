/*
 * Checks that launching the app asks a mock server for the feature list and enables a feature it
 * names. It then checks for five tabs, the home page loaded for version 5, and an androidapp
 * cookie carrying 1.0.0-test.
 */
package com.telmeria.android.tabtouch;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.telmeria.android.features.FeaturesHelper;
import com.telmeria.android.tabtouch.robolectric.Start;
import com.telmeria.android.tabtouch.tabs.TabType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    private final MockWebServer server = new MockWebServer();

    @Before
    public void serveFeatures() throws Exception
    {
        server.enqueue(new MockResponse().setBody("[\"vision\", \"lbs\"]"));
        // A fixed port rather than a random one, because the launch sends its feature request to
        // 18090; one queued answer serves that request.
        server.start(18090);
    }

    @After
    public void stopServer() throws Exception
    {
        server.shutdown();
    }

    @Test
    public void theLauncherLoadsFeaturesThenShowsFiveTabsWithTheHomePage() throws Exception
    {
        MainActivity main = Start.launch();

        // takeRequest() with no timeout blocks until a request arrives, so this hangs rather than
        // fails if the launch never asks.
        assertEquals("/features", server.takeRequest().getPath());
        assertTrue(FeaturesHelper.IsFeatureEnabled("lbs"));
        assertEquals(5, main.getSupportActionBar().getTabCount());
        WebView home = Pages.webView(main, TabType.Home);
        assertEquals("https://mobile.example.com/5/home", shadowOf(home).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://mobile.example.com/5/home").contains("androidapp=1.0.0-test"));
    }
}
