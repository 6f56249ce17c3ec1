/*
 * Identifies the five tabs; each index is that tab's pager position and must match the order in
 * which the tabs are added.
 */
package com.telmeria.android.tabtouch.tabs;

public enum TabType
{
    Home (0),
    Watch (1),
    Radio (2),
    Blog (3),
    FindTab (4);

    private final int tabIndex;

    TabType(int val) { tabIndex = val; }

    public int getTabIndex() { return tabIndex; }
}
