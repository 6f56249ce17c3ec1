package com.telmeria.android.tabtouch;

import android.webkit.WebView;

import com.telmeria.android.tabtouch.robolectric.Start;
import com.telmeria.android.tabtouch.tabs.TabType;
import com.telmeria.android.tabtouch.tabs.contentFragments.AbstractContentFragment;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app's main screen, and its pages as the bridge sees them. */
public final class Pages
{
    private Pages() { }

    public static MainActivity startMain() throws Exception
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.idleUntil(() -> true, 0);
        return main;
    }

    public static AbstractContentFragment tab(MainActivity main, TabType type)
    {
        return (AbstractContentFragment) main.mTabsAdapter.getFragment(type);
    }

    public static WebView webView(MainActivity main, TabType type)
    {
        return tab(main, type).getWebView();
    }

    /** The page sends an event through the bridge. */
    public static void pageSends(WebView page, String type, String json) throws Exception
    {
        String url = "jockey:" + type + "?" + URLEncoder.encode(json, "UTF-8");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
    }

    /** The data of the last event that the app sent to the page, or null if that was another event. */
    public static Object lastSent(WebView page, String type) throws Exception
    {
        String script = shadowOf(page).getLastEvaluatedJavascript();
        String prefix = "JockeyBridge.receive(" + JSONObject.quote(type) + ", ";
        if (script == null || !script.startsWith(prefix)) return null;
        String json = script.substring(prefix.length(), script.length() - 2);
        return json.equals("null") ? JSONObject.NULL : new JSONObject(json);
    }
}
