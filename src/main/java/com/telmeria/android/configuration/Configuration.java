/*
 * Reads the app's endpoint URLs and the LaunchDarkly mobile key from Android string resources.
 * Each getter does a fresh lookup through the Resources given at construction, and nothing is
 * cached.
 */
package com.telmeria.android.configuration;

import android.content.res.Resources;

import com.telmeria.android.tabtouch.R;

/** Configuration for the app - url's and service keys */
public class Configuration
{
    /**
     * Must be non-null, because every getter calls getString on it.
     */
    private final Resources resources;

    public Configuration(Resources resources)
    {
        this.resources = resources;
    }

    public String getTabTouchHomeUrl()
    {
        return resources.getString(R.string.tabTouchHome_url);
    }

    public String getUpdateUrl()
    {
        return resources.getString(R.string.update_url);
    }

    public String getDownloadNewVersionUrl()
    {
        return resources.getString(R.string.download_new_version_url);
    }

    public String getListenUrl()
    {
        return resources.getString(R.string.listen_url);
    }

    public String getWatchUrl(){  return resources.getString(R.string.watch_url); }
    public String getFindTabUrl(){  return resources.getString(R.string.findTab_url); }
    public String getBlogUrl(){  return resources.getString(R.string.blog_url); }

    /**
     * LaunchDarklyClient passes this value to LDConfig as its mobile key.
     */
    public String getLaunchDarklyClientMobileKey() {   return resources.getString(R.string.launchDarklyClientMobileKey); }

}
