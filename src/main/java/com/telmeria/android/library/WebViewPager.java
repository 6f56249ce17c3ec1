/*
 * ViewPager that never starts a page swipe over an ExtendedWebView, leaving horizontal drags to
 * the web content.
 */
package com.telmeria.android.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telmeria.android.general.Log;

public class WebViewPager extends ViewPager{
    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        Log.d("Unit Testing", v.getClass().toString() );

        // Web views keep horizontal swipes for themselves.
        if (v instanceof ExtendedWebView) {
            // Returning true tells ViewPager the child can scroll, so the pager does not take the
            // drag, whatever the page's real scroll position.
            return true;
        }

        return super.canScroll(v, checkV, dx, x, y);
    }
}
