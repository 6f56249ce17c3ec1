/*
 * Shows the listen web page. Its address is the configured listen URL with every "<version>"
 * replaced by the test-version preference, which falls back to a string resource. onCreate reads
 * that preference and registers a listener that keeps mTestVersion current until onDestroy
 * unregisters it. Selecting the tab loads the page once per view; a version change made after
 * loading applies only when the view is recreated.
 */
package com.telmeria.android.tabtouch.tabs.contentFragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.telmeria.android.configuration.Configuration;
import com.telmeria.android.tabtouch.R;
import com.telmeria.android.tabtouch.tabs.ITabContent;
import com.telmeria.android.tabtouch.tabs.TabSelectedResponse;
import com.telmeria.android.tabtouch.tabs.TabsAdapter;

public class ListenFragment extends AbstractContentFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, ITabContent
{
    private SharedPreferences mSharedPreferences;
    private Configuration mConfig;
    private String mTestVersion;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // mConfig and mTestVersion are set only here, so getPageUrl must not run before onCreate.
        mConfig = new Configuration(getResources());
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        mTestVersion = mSharedPreferences.getString("text_test_version", getString(R.string.test_version_default));
    }

    @Override
    public String getPageUrl()
    { return mConfig.getListenUrl().replace("<version>", mTestVersion); }

    @Override
    public void onResume()
    { super.onResume(); }

    @Override
    public void onPause()
    { super.onPause(); }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        // Other keys are ignored; the new value is used only on the next load.
        if ("text_test_version".equals(key))
            mTestVersion = prefs.getString("text_test_version", getString(R.string.test_version_default));
    }

    @Override
    public void onDestroy()
    {
        // Unregistered before teardown so no change callback reaches a destroyed fragment.
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Never sets cancelTabMovement, so the pager always moves to this tab after the load is
     * requested.
     */
    @Override
    public void onTabSelected(TabsAdapter tabsAdapter, TabSelectedResponse response)
    { loadContentInWebView(); }

}
