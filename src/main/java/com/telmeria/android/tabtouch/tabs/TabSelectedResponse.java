package com.telmeria.android.tabtouch.tabs;

/**
 * Each selection gets a fresh instance, so the flag starts false.
 */
public class TabSelectedResponse
{
    //Force any actions after tab selection to stop pager from changing tab.
    public boolean cancelTabMovement;
}
