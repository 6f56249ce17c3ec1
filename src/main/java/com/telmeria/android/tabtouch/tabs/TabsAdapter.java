/*
 * Keeps an action-bar tab strip and a ViewPager in step over five web content fragments. The
 * constructor attaches itself to both as adapter and listener, then adds one tab per TabType,
 * tagging each tab with its TabInfo. A tap goes from onTabSelected to selectTab, which lets the
 * fragment's ITabContent handler run and possibly cancel before the pager moves. A swipe goes from
 * onPageSelected to setSelectedNavigationItem, which reaches the tab listener again. Each fragment
 * is created once per TabInfo and cached there, and instantiateItem overwrites that cache with the
 * instance the pager displays.
 */
package com.telmeria.android.tabtouch.tabs;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telmeria.android.tabtouch.R;
import com.telmeria.android.tabtouch.tabs.contentFragments.AbstractContentFragment;
import com.telmeria.android.tabtouch.tabs.contentFragments.FindTabFragment;
import com.telmeria.android.tabtouch.tabs.contentFragments.ListenFragment;
import com.telmeria.android.tabtouch.tabs.contentFragments.TabTouchBlogFragment;
import com.telmeria.android.tabtouch.tabs.contentFragments.TabTouchHomeFragment;
import com.telmeria.android.tabtouch.tabs.contentFragments.WatchFloatFragment;

import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends FragmentPagerAdapter
        implements ActionBar.TabListener, ViewPager.OnPageChangeListener
{
    /**
     * Used only as the context for Fragment.instantiate.
     */
    private final Context mContext;
    private final ActionBar mActionBar;
    private final ViewPager mViewPager;
    /**
     * The index in this list is the pager position; createTabBar fills it in TabType index order,
     * which selectTab relies on.
     */
    private final List<TabInfo> mTabs = new ArrayList<>();

    public TabsAdapter(AppCompatActivity activity, ViewPager pager)
    {
        super(activity.getSupportFragmentManager());
        mContext = activity;
        // The activity must have a support action bar, because it is used here without a null
        // check.
        mActionBar = activity.getSupportActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mViewPager = pager;
        // The adapter is attached while mTabs is still empty; each addTab then calls
        // notifyDataSetChanged, so the count grows from 0 to 5.
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);

        createTabBar();
    }

    public void createTabBar()
    {
            // Order matters: the n-th addTab becomes pager position n, and n must equal that
            // TabType's getTabIndex. For example, Radio is added third and has index 2. Calling
            // this again appends duplicates, and lookups by type then return the first match.
            addTab(TabType.Home, TabTouchHomeFragment.class, R.drawable.bet);
            addTab(TabType.Watch, WatchFloatFragment.class, R.drawable.watch);
            addTab(TabType.Radio, ListenFragment.class, R.drawable.radio);
            addTab(TabType.Blog, TabTouchBlogFragment.class, R.drawable.blog);
            addTab(TabType.FindTab, FindTabFragment.class, R.drawable.search);
    }

    private void addTab(TabType tabType, Class<? extends AbstractContentFragment> clz, int iconId)
    {
        TabInfo info = new TabInfo(tabType, clz);
        mTabs.add(info);

        ActionBar.Tab tab = mActionBar.newTab();
        tab.setIcon(iconId);
        // The tag links the action-bar tab back to its TabInfo; selectTab and getTab read it.
        tab.setTag(info);
        tab.setTabListener(this);
        mActionBar.addTab(tab);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return mTabs.size(); }

    @Override
    public Fragment getItem(int position)
    {
        // FragmentPagerAdapter asks for this only when it has no fragment for the position, but an
        // instance already cached by getFragment is returned if present, so both paths hand out
        // the same object.
        TabInfo info = mTabs.get(position);


        return getFragmentFromInfo(info);
    }

    /**
     * Fragments restored after the activity is recreated come back without getItem, so the one the
     * pager shows is recorded here too.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        mTabs.get(position).setFragment(f);
        return f;
    }

    /**
     * Lets callers reach a tab's content before the pager has shown it, creating and caching the
     * fragment if needed. createTabBar adds every TabType, so the lookup finds a record.
     */
    public Fragment getFragment(TabType tabType)
    {
        TabInfo tabinfo = getTabInfo(tabType);

        return getFragmentFromInfo(tabinfo);
    }

    private Fragment getFragmentFromInfo(TabInfo info)
    {
        Fragment f = info.getFragment();
        if (f != null)
            return f;

        // The fragment is built by class name through the framework's no-argument instantiation.
        // It is retained so the instance survives activity recreation along with the cached
        // reference.
        f = Fragment.instantiate(mContext, info.getContentClass().getName());
        f.setRetainInstance(true);
        info.setFragment(f);
        return f;
    }

    private TabInfo getTabInfo(TabType tabType)
    {
        // Linear scan that returns the first record of the given type, or null.
        for (TabInfo info : mTabs)
        {
            if (info.getTabType() == tabType)
                return info;
        }

        return null;
    }

    public void onPageScrolled(int i, float v, int i2) { }

    @Override
    public void onPageSelected(int i)
    {
        // This is how swipes reach the tab strip; changing the selected tab calls onTabSelected,
        // so a swipe also runs selectTab and the content's handler.
        mActionBar.setSelectedNavigationItem(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) { }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {
        // The tap path: the content decides whether the pager follows.
        selectTab(tab);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {
        //Right now does nothing.
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {
        // Reselecting runs the same path, so tapping the current tab gives its content another
        // chance to load.
        selectTab(tab);
    }

    /**
     * If the fragment has not been created yet, the pager moves there and creates it, and
     * onPageSelected then reselects the tab. If it is not ITabContent, the pager does not move.
     */
    private void selectTab(ActionBar.Tab tab)
    {
        // The tab type's index is the pager position; smoothScroll false makes the pager jump
        // without animating.
        TabInfo info = (TabInfo) tab.getTag();
        Fragment f = info.getFragment();

        if (f == null)
            mViewPager.setCurrentItem(info.getTabType().getTabIndex(), false);
        else if (f instanceof ITabContent)
        {
            ITabContent tabContent = (ITabContent) f;
            // A fresh response is made for each selection, so a cancel from one call never carries
            // into the next.
            TabSelectedResponse tsr = new TabSelectedResponse();
            tabContent.onTabSelected(this, tsr);
            if (!tsr.cancelTabMovement)
                mViewPager.setCurrentItem(info.getTabType().getTabIndex(), false);
        }
    }

    /**
     * Finds the action-bar tab whose TabInfo tag has the given type, scanning in tab order.
     */
    private ActionBar.Tab getTab(TabType tabType)
    {
        for (int i = 0; i <= mActionBar.getTabCount(); i++)
        {
            ActionBar.Tab tab = mActionBar.getTabAt(i);
            TabInfo tabInfo = (TabInfo)tab.getTag();
            if (tabInfo.getTabType() == tabType)
                return tab;
        }
        return null;
    }

    /**
     * The three Watch icon setters swap only the Watch tab's icon and touch no pager or fragment
     * state.
     */
    public void setWatchTabImageToOpen()
    {
        ActionBar.Tab watchTab = getTab(TabType.Watch);
        watchTab.setIcon(R.drawable.watch_open);
    }

    public void setWatchTabImageToClosed()
    {
        ActionBar.Tab watchTab = getTab(TabType.Watch);
        watchTab.setIcon(R.drawable.watch);
    }

    public void setWatchTabImageToMinimised()
    {
        ActionBar.Tab watchTab = getTab(TabType.Watch);
        watchTab.setIcon(R.drawable.watch_minimise);
    }

    /**
     * Runs the same path as a tap, including the content's chance to cancel. The highlighted tab
     * follows only when the pager moves and onPageSelected fires.
     */
    public void forceTabSelection(TabType tabType)
    {
        ActionBar.Tab tabToSelect = getTab(tabType);
        selectTab(tabToSelect);
    }
}
