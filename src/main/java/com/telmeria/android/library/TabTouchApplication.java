package com.telmeria.android.library;

import android.app.Application;
import android.content.Context;

import com.telmeria.android.tabtouch.tabs.TabsAdapter;

/**
 * The app's Application: gives the application context to classes that have none, and holds the
 * tabs that MainActivity creates.
 */
public class TabTouchApplication extends Application
{
    private static Context context;

    /**
     * Set by MainActivity when it builds its tabs.
     */
    public TabsAdapter Tabs;

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = this;
    }

    public static Context getContext()
    {
        return context;
    }
}
