/*
 * Lets a tab's content react when its tab is chosen, and stop the pager from moving there.
 */
package com.telmeria.android.tabtouch.tabs;

public interface ITabContent
{
    public void onTabSelected(TabsAdapter tabsAdapter, TabSelectedResponse response);
}
