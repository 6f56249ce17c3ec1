/*
 * Stand-in for the JavaScript bridge library, which no package registry serves: written from how
 * this app calls it. The page sends an event by loading jockey:TYPE?JSON (JSON URL-encoded); the
 * app sends one by running JockeyBridge.receive(TYPE, JSON) in the page.
 */
package com.zenrilix;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface Jockey
{
    /** Takes over the web view's client, so that the page's events reach the handlers. */
    void configure(WebView webView);

    /** The client that gets every link and error that isn't a bridge event. */
    void setWebViewClient(WebViewClient client);

    void on(String type, JockeyHandler handler);

    void send(String type, WebView webView, Object data);
}
