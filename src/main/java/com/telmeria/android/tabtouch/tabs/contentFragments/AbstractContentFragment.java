/*
 * Base for tab pages shown in a web view. onCreate retains the instance. Each onCreateView
 * configures the new web view (scrollbars, JavaScript, plugins, zoom, storage, mixed content and
 * location) and clears the loaded flag. Subclasses supply getPageUrl, and loadContentInWebView
 * loads it at most once per view, so repeated tab selections do not reload. Location requests are
 * granted only to the page's own scheme and authority.
 */
package com.telmeria.android.tabtouch.tabs.contentFragments;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.telmeria.android.general.Log;

public abstract class AbstractContentFragment extends WebViewFragment
{
    /**
     * Reset when a new view is created, since its web view has loaded nothing yet; set false to
     * allow another load.
     */
    private boolean isLoadedUrl = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, matching the adapter's own cached
        // reference.
        setRetainInstance(true);
        Log.d("Unit Testing", "onCreate called AbstractContentFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass creates the web view, so every getWebView call below must come after this
        // one.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setIsLoadedUrl(false);

        Log.d("Unit Testing", "onCreateView called");

        getWebView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        getWebView().setScrollbarFadingEnabled(true);

        getWebView().getSettings().setLoadsImagesAutomatically(true);
        getWebView().getSettings().setJavaScriptEnabled(true);
        getWebView().getSettings().setPluginState(WebSettings.PluginState.ON);

        getWebView().getSettings().setGeolocationEnabled(true);
        getWebView().getSettings().setSupportZoom(true);
        getWebView().getSettings().setDatabaseEnabled(true);
        // The storage path is built from the package name under the app data directory; a package
        // a.b gives /data/data/a.b/databases/.
        String databasePath = "/data/data/" + getWebView().getContext().getPackageName() + "/databases/";
        getWebView().getSettings().setDatabasePath(databasePath);
        getWebView().getSettings().setDomStorageEnabled(true);
        getWebView().getSettings().setAllowContentAccess(true);

        // setMixedContentMode exists only from API 21, hence the guard; compatibility mode lets
        // some insecure subresources load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        getWebView().setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
            {
                // Only the app's own site gets the location; any other origin is refused.
                Uri asked = Uri.parse(origin), page = Uri.parse(getPageUrl());
                // Scheme and authority must both match. The authority includes any port, so an
                // origin carrying an explicit port that the page URL lacks counts as different.
                // The final false tells the web view not to remember the answer, so later requests
                // are checked again.
                callback.invoke(origin, TextUtils.equals(asked.getScheme(), page.getScheme())
                        && TextUtils.equals(asked.getAuthority(), page.getAuthority()), false);
            }
        });

        return v;
    }

    /**
     * Called both when loading and inside the location check, so it must work once the subclass's
     * onCreate has run.
     */
    public abstract String getPageUrl();

    public boolean getIsLoadedUrl() { return isLoadedUrl; }

    public void setIsLoadedUrl(boolean isLoaded) { isLoadedUrl = isLoaded; }

    /**
     * Call only after onCreateView. The flag is set after loadUrl is issued and cleared by each
     * new view, so each view loads its page once.
     */
    public void loadContentInWebView()
    {
        if (!getIsLoadedUrl())
        {
            loadUrl(getPageUrl());
            setIsLoadedUrl(true);
        }
    }

    /**
     * Defaults to false.
     */
    public boolean getHasMapEmbedded() { return false; }
}
