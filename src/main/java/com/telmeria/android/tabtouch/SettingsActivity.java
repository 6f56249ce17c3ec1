/*
 * Shows SettingsActivityFragment as the whole content view, adding it only on a fresh start,
 * because after recreation the fragment manager restores the fragment it already holds.
 */
package com.telmeria.android.tabtouch;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by the menu's Settings item; shows SettingsActivityFragment.
 */
public class SettingsActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
        {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsActivityFragment()).commit();
        }
    }
}
