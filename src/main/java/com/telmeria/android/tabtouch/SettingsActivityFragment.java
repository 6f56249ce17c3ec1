package com.telmeria.android.tabtouch;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

//allows user to change test version parameter...
public class SettingsActivityFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private SharedPreferences mSharedPreferences;
    /**
     * Must match the preference key declared in R.xml.preferences.
     */
    public static final String TEXT_TEST_VERSION = "text_test_version";

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        addPreferencesFromResource(R.xml.preferences);

        EditTextPreference pref = (EditTextPreference) findPreference(TEXT_TEST_VERSION);
        // Shows the current value at start, since the listener only fires on later changes.
        pref.setSummary(pref.getText());
        // Registered here and unregistered in onDestroy, so the pair must stay matched.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy()
    {
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key)
    {
        // Other keys are ignored. The lookup may return null once the fragment is detached, hence
        // the check.
        if(key.equals(TEXT_TEST_VERSION))
        {
            EditTextPreference pref = (EditTextPreference) findPreference(TEXT_TEST_VERSION);
            if(pref != null)
            {
                pref.setSummary(pref.getText());
            }
        }
    }
}
