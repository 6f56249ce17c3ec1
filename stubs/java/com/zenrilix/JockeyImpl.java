/*
 * Stand-in for the JavaScript bridge library (see Jockey): one bridge for one web view.
 */
package com.zenrilix;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JockeyImpl implements Jockey
{
    private static final String EVENT_PREFIX = "jockey:";

    private final Map<String, JockeyHandler> handlers = new HashMap<>();
    private WebViewClient client = new WebViewClient();

    /** Each caller gets its own bridge. */
    public static Jockey getDefault()
    {
        return new JockeyImpl();
    }

    @Override
    public void configure(WebView webView)
    {
        webView.setWebViewClient(new BridgeClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client)
    {
        this.client = client;
    }

    @Override
    public void on(String type, JockeyHandler handler)
    {
        handlers.put(type, handler);
    }

    @Override
    public void send(String type, WebView webView, Object data)
    {
        String json = data == null ? "null" : JSONObject.wrap(data).toString();
        webView.evaluateJavascript("JockeyBridge.receive(" + JSONObject.quote(type) + ", " + json + ");", null);
    }

    private void receive(String event) throws JSONException, UnsupportedEncodingException
    {
        int query = event.indexOf('?');
        String type = query < 0 ? event : event.substring(0, query);
        String json = query < 0 ? "{}" : URLDecoder.decode(event.substring(query + 1), "UTF-8");
        JockeyHandler handler = handlers.get(type);
        if (handler != null)
        {
            handler.perform(toMap(new JSONObject(json)));
        }
    }

    private static Map<Object, Object> toMap(JSONObject object) throws JSONException
    {
        Map<Object, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); )
        {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException
    {
        if (value instanceof JSONObject)
        {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray)
        {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++)
            {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** Takes the bridge's events and hands everything else to the app's client. */
    private class BridgeClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (!url.startsWith(EVENT_PREFIX))
            {
                return client.shouldOverrideUrlLoading(view, url);
            }
            try
            {
                receive(url.substring(EVENT_PREFIX.length()));
            }
            catch (JSONException | UnsupportedEncodingException e)
            {
                android.util.Log.e("Jockey", "Unreadable event " + url, e);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            client.onReceivedSslError(view, handler, error);
        }
    }
}
