/*
 * Checks MainActivity's tab and pager wiring and the WebView clients' decisions. The tests cover
 * loading on tab selection, syncing a swipe back to the tab, loading again after recreation,
 * sending links out as intents, sending bet-now links to Home, handling SSL and load errors, and
 * Back. Most tests start from Pages.startMain; the recreation test builds its own controller.
 */
package com.telmeria.android.tabtouch;

import android.content.Intent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.telmeria.android.library.ExtendedWebViewClient;
import com.telmeria.android.library.WebViewPager;
import com.telmeria.android.tabtouch.robolectric.Start;
import com.telmeria.android.tabtouch.tabs.TabType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest
{
    @Test
    public void pickingATabLoadsItsPageOnceAndSwipingSelectsTheTab() throws Exception
    {
        MainActivity main = Pages.startMain();
        ActionBar bar = main.getSupportActionBar();
        String[] pages = {"radio", "blog", "find"};
        TabType[] types = {TabType.Radio, TabType.Blog, TabType.FindTab};
        // Picking each tab loads its page under /5/ and moves the pager to that tab's index.
        for (int i = 0; i < types.length; i++)
        {
            bar.getTabAt(types[i].getTabIndex()).select();
            assertEquals("https://mobile.example.com/5/" + pages[i], shadowOf(Pages.webView(main, types[i])).getLastLoadedUrl());
            assertEquals(types[i].getTabIndex(), main.mViewPager.getCurrentItem());
        }
        WebView radio = Pages.webView(main, TabType.Radio);
        // The marker shows that picking an already loaded tab again does not reload its page.
        radio.loadUrl("about:marker");
        bar.getTabAt(TabType.Radio.getTabIndex()).select();
        assertEquals("about:marker", shadowOf(radio).getLastLoadedUrl());

        // Moving the pager selects the matching tab after one looper pass.
        main.mViewPager.setCurrentItem(TabType.Blog.getTabIndex());
        Start.idleUntil(() -> true, 0);
        assertEquals(TabType.Blog.getTabIndex(), bar.getSelectedNavigationIndex());

        // A local subclass reaches the protected canScroll. A horizontal delta of 10 over the
        // Radio WebView is kept by the view, while a plain View gives it up.
        class Pager extends WebViewPager
        {
            Pager() { super(main, null); }
            boolean keepsSwipe(View view) { return canScroll(view, false, 10, 0, 0); }
        }
        assertTrue(new Pager().keepsSwipe(radio));
        assertFalse(new Pager().keepsSwipe(new View(main)));
    }

    @Test
    public void afterTheScreenTurnsATabShowsAndLoadsItsPage() throws Exception
    {
        // Built directly rather than through Pages.startMain, so the controller can recreate the
        // activity as a screen turn does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getSupportActionBar().getTabAt(TabType.Radio.getTabIndex()).select();
        controller.get().getSupportActionBar().getTabAt(TabType.Home.getTabIndex()).select();
        controller.recreate();
        Start.idleUntil(() -> true, 0);
        // controller.get() now returns the new instance; the old activity's tabs are no longer
        // used.
        MainActivity main = controller.get();

        main.getSupportActionBar().getTabAt(TabType.Radio.getTabIndex()).select();
        assertEquals(TabType.Radio.getTabIndex(), main.mViewPager.getCurrentItem());
        WebView radio = Pages.webView(main, TabType.Radio);
        assertEquals("https://mobile.example.com/5/radio", shadowOf(radio).getLastLoadedUrl());
    }

    @Test
    public void linksOpenOutsideInsideOrAsIntents() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);
        WebViewClient client = shadowOf(home).getWebViewClient();

        // This host opens outside: the client returns true and starts ACTION_VIEW with the same
        // URL.
        assertTrue(client.shouldOverrideUrlLoading(home, "https://twitter.com/someone"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://twitter.com/someone", view.getDataString());

        // An unknown host loads inside the WebView: false is returned and no intent is started.
        assertFalse(client.shouldOverrideUrlLoading(home, "https://other.example.org/page"));
        assertNull(shadowOf(main).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(home, "tel:0800123456"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());

        // A mailto link starts a chooser that wraps the email intent, with the subject in that
        // inner intent.
        assertTrue(client.shouldOverrideUrlLoading(home, "mailto:someone@example.com"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("TABtouch.mobi", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));

        // Robolectric now starts only intents that some installed activity handles. With no mail
        // app, the chooser cannot start, and a toast is shown instead.
        shadowOf(main.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(home, "mailto:someone@example.com"));
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBetNowLinkMovesToHomeLoadsItThereAndStillLoadsWhereClicked() throws Exception
    {
        MainActivity main = Pages.startMain();
        main.getSupportActionBar().getTabAt(TabType.Radio.getTabIndex()).select();
        WebView radio = Pages.webView(main, TabType.Radio);

        String link = "https://mobile.example.com/race?bnexcz=1";
        // Both a fresh client and the Radio tab's client return false, so the link still loads in
        // Radio as well.
        assertFalse(new ExtendedWebViewClient(main).shouldOverrideUrlLoading(radio, link));
        assertFalse(shadowOf(radio).getWebViewClient().shouldOverrideUrlLoading(radio, link));

        // The pager moves to Home, index 0, and Home loads the same link.
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertEquals(link, shadowOf(Pages.webView(main, TabType.Home)).getLastLoadedUrl());
    }

    @Test
    public void anSslErrorCancelsAndAFailedLoadShowsTheErrorPage() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);
        boolean[] cancelled = {false};

        // The SslError is null: the client must cancel without reading the error.
        shadowOf(home).getWebViewClient().onReceivedSslError(home, new SslErrorHandler()
        {
            @Override
            public void cancel() { cancelled[0] = true; }
        }, null);
        // A failed load of the home URL switches the page to the bundled error page.
        shadowOf(home).getWebViewClient().onReceivedError(home, WebViewClient.ERROR_HOST_LOOKUP, "down", "https://mobile.example.com/5/home");

        assertTrue(cancelled[0]);
        assertEquals("file:///android_asset/ErrorPage.html", shadowOf(home).getLastLoadedUrl());
        // Opening the asset proves it exists, because open throws IOException otherwise.
        main.getAssets().open("ErrorPage.html").close();
    }

    @Test
    public void backGoesBackInThePageUntilItCannotThenLeaves() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);

        // While the page can go back, Back steps back in the page and the activity stays.
        shadowOf(home).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        assertFalse(main.isFinishing());

        shadowOf(home).setCanGoBack(false);
        // Once the page cannot go back, Back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
