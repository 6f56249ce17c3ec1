/*
 * WebView subclass whose type WebViewPager checks in order to keep horizontal drags inside the
 * page.
 */
package com.telmeria.android.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.telmeria.android.general.Log;

public class ExtendedWebView extends WebView {

    /**
     * Android calls this two-argument form when it inflates the view from an XML layout.
     */
    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedWebView(Context context) {
        super(context);
        Log.d("TabTouch", "ExtendedWebView constructor called");
    }
}
