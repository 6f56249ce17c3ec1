/*
 * Checks with Robolectric that the settings menu item opens SettingsActivity and that changing the
 * test-version preference there reloads the tabs under the new version. A second test checks that
 * a change to an unrelated preference key reloads nothing.
 */
package com.telmeria.android.tabtouch;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.telmeria.android.tabtouch.robolectric.Start;
import com.telmeria.android.tabtouch.tabs.TabType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    @Test
    public void theSettingsItemOpensTheTestVersionAndThePagesFollowIt() throws Exception
    {
        MainActivity main = Pages.startMain();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // onCreateOptionsMenu must fill the RoboMenu first, or findItem has no settings item to
        // give to onOptionsItemSelected.
        main.onOptionsItemSelected(menu.findItem(R.id.mainActivity_settings_menuItem));

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), main.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        EditTextPreference version = (EditTextPreference) ((SettingsActivityFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference(SettingsActivityFragment.TEXT_TEST_VERSION);
        assertEquals("5", version.getSummary());

        version.setText("7");
        // The later checks expect the change to have been handled by now; the condition is already
        // true and the limit is 0, so no waiting on a state is asked for.
        Start.idleUntil(() -> true, 0);

        assertEquals("7", version.getSummary());
        WebView home = Pages.webView(main, TabType.Home);
        assertEquals("https://mobile.example.com/7/home", shadowOf(home).getLastLoadedUrl());
        assertTrue(shadowOf(home).wasClearHistoryCalled() && shadowOf(home).wasClearFormDataCalled() && shadowOf(home).wasClearCacheCalled());
        // Selecting the radio tab after the change shows that a tab opened later also loads under
        // version 7, not only the tab that was showing.
        main.getSupportActionBar().getTabAt(TabType.Radio.getTabIndex()).select();
        assertEquals("https://mobile.example.com/7/radio", shadowOf(Pages.webView(main, TabType.Radio)).getLastLoadedUrl());
    }

    @Test
    public void anotherSettingLeavesThePagesAlone() throws Exception
    {
        MainActivity main = Pages.startMain();

        // commit() writes at once, before the idle call; the key is not the test-version key, so
        // the home URL keeps version 5 and history is not cleared.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("another", "7").commit();
        Start.idleUntil(() -> true, 0);

        WebView home = Pages.webView(main, TabType.Home);
        assertEquals("https://mobile.example.com/5/home", shadowOf(home).getLastLoadedUrl());
        assertFalse(shadowOf(home).wasClearHistoryCalled());
    }
}
