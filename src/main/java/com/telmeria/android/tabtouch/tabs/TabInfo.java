/*
 * Holds one record per tab for TabsAdapter: the tab's type, the fragment class to build for it,
 * and the fragment instance once one exists. The adapter fills the instance lazily, or overwrites
 * it with whatever the pager actually shows.
 */
package com.telmeria.android.tabtouch.tabs;

import androidx.fragment.app.Fragment;

import com.telmeria.android.tabtouch.tabs.contentFragments.AbstractContentFragment;

public final class TabInfo
{
    private final TabType mTabType;
    private final Class<? extends AbstractContentFragment> mClass;
    /**
     * Null until the adapter creates the fragment or the pager instantiates it; while null,
     * selectTab only moves the pager.
     */
    private Fragment fragment;

    public TabInfo(TabType tabType, Class<? extends AbstractContentFragment> clz)
    {
        mTabType = tabType;
        mClass = clz;
    }

    public void setFragment(Fragment f)
    {
        fragment = f;
    }

    public Fragment getFragment()
    {
        return fragment;
    }

    public Class<? extends AbstractContentFragment> getContentClass()
    {
        return mClass;
    }

    public TabType getTabType() {return mTabType;}

}
