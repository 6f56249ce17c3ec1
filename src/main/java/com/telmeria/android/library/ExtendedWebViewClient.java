/*
 * Decides, for each navigation in a web view, whether the page loads in place or is handed to
 * another app. URLs containing BETNOW_QUERYPARAMETER are relayed to the registered
 * SpecialLinksListener objects and still load in place. Listed hosts open through ACTION_VIEW,
 * tel: opens the dialer and mailto: opens an email chooser. The client also cancels pages with
 * certificate errors and replaces load failures with a bundled asset page.
 */
package com.telmeria.android.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telmeria.android.general.Log;

import java.util.ArrayList;
import java.util.List;

public class ExtendedWebViewClient extends WebViewClient {

	/**
	 * Created on first registration, so it is null until then; both notifySpecialLinkHandlers and
	 * removeAllHandlers check for that.
	 */
	private List<SpecialLinksListener> _specialLinkDelegates;
    /**
     * Searched as a substring of the whole URL, so it also matches inside the path or the
     * fragment.
     */
    private String BETNOW_QUERYPARAMETER = "bnexcz";
    /**
     * May be null; each startActivity and Toast below checks it first, so a null activity drops
     * the launch while the URL is still reported as handled.
     */
    protected Activity context;

    public ExtendedWebViewClient(Activity anyContext) {
        Log.d("TabTouch", "ExtendedWebViewClient constructor called");
        context = anyContext;
    }

    public void addSpecialLinkHandler(SpecialLinksListener delegate) {
        if (this._specialLinkDelegates == null)
            this._specialLinkDelegates = new ArrayList<>();

        // The contains check uses equals, so registering one listener twice still gives a single
        // call per link.
        if (!this._specialLinkDelegates.contains(delegate))
            this._specialLinkDelegates.add(delegate);
    }

    public void removeAllHandlers() {
        // The list is emptied but kept, so later registrations reuse it.
        if (this._specialLinkDelegates != null)
            this._specialLinkDelegates.clear();
    }

    private void notifySpecialLinkHandlers(SpecialLinkTargets target, String url, String specialString) {
        if (_specialLinkDelegates == null)
            return;
        // Listeners run one after another in registration order, on the thread that called
        // shouldOverrideUrlLoading.
        for (SpecialLinksListener handler: _specialLinkDelegates) {
            handler.handleSpecialLinkAction(target, url, specialString);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.d("TabTouch", "onReceivedSslError");
        // Refuse pages whose certificate could not be verified.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Send user to the bundled error page.
        view.loadUrl("about:blank");
        // Loading about:blank first replaces the failed content before the asset page is
        // requested.
        view.loadUrl("file:///android_asset/ErrorPage.html");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String anyUrl) {
        Log.d("TabTouch", "ExtendedWebViewClient shouldOverrideUrlLoading called");

        // We decide to launch an external app or not, here. If false, we pass the url to the internal webview.
        boolean overrideUrlLoading = false;
        boolean shouldLaunchExternally = false;

        Uri targetUri = Uri.parse(anyUrl);
        // For opaque URLs such as tel: or mailto:, Uri has no host, so the host checks below are
        // skipped.
        String targetHost = targetUri.getHost();
        String targetPath = targetUri.getPath();

        if (targetHost != null) {
            targetHost = targetHost.toLowerCase();

            // Open ozbet pages externally, except the signup page.
            boolean waterfallToExternal = targetHost.equals("www.ozbet.com.au") && (targetPath != null) && !targetPath.equals("/UISecure/AccountUI/TabTouchSignup.aspx");
            // Open these hosts in a third party browser or app.
            boolean openInExternalLauncher = targetHost.equals("www.tabtouch.com.au") || targetHost.equals("www.telmeria.com.au") ||
                    targetHost.equals("www.twitter.com") || targetHost.equals("twitter.com") ||
                    targetHost.equals("www.facebook.com") || targetHost.equals("facebook.com") ||
                    targetHost.equals("www.gambleaware.com.au") ||
                    targetHost.equals("help.tabtouch.com.au") ||
                    targetHost.equals("gambleaware.com.au");

            shouldLaunchExternally = waterfallToExternal || openInExternalLauncher;
        }

        // Bet-now links are handed to the special link handlers and still load in the webview.
        if (anyUrl.contains(BETNOW_QUERYPARAMETER)) {
            // This check runs before the external launch, so a matching URL loads in place even if
            // its host is on the external list. The target is always Home, and the fragment, which
            // may be null, becomes specialString.
            notifySpecialLinkHandlers(SpecialLinkTargets.Home, anyUrl, targetUri.getFragment());
            return false;
        }

        if (shouldLaunchExternally) {
            // ACTION_VIEW lets the system choose which browser or app handles the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
            if (context != null)
                context.startActivity(intent);
            overrideUrlLoading = true;

        } else if (anyUrl.startsWith("tel:")) {
            // Set before the try so that the URL counts as handled even when dialing fails and
            // only a toast appears.
            overrideUrlLoading = true;
            try {
                if (context != null) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is needed.
                    context.startActivity(new Intent(Intent.ACTION_DIAL, targetUri));
                }
            } catch (Exception e) {
                if (context != null)
                    Toast.makeText(context, "Couldn't start phone call intent.", Toast.LENGTH_SHORT).show();
            }

        } else if (anyUrl.startsWith("mailto:")) {
            overrideUrlLoading = true;
            // The mailto recipient is not used; the intent sends a fixed subject and body, and the
            // message/rfc822 type steers the chooser toward email apps.
            Intent emailclient = new Intent(Intent.ACTION_SEND);
            emailclient.setType("message/rfc822");
            emailclient.putExtra(Intent.EXTRA_SUBJECT, "TABtouch.mobi");
            emailclient.putExtra(Intent.EXTRA_TEXT, "https://www.tabtouch.mobi - Bet on your mobile phone now with the WA TAB.");

            try {
                if (context != null) {
                    context.startActivity(Intent.createChooser(emailclient, "Send email"));
                }
            } catch (ActivityNotFoundException e) {
                //cannot send email for some reason
                if (context != null)
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }

        Log.d("TabTouch", "shouldOverrideUrlLoading => " + overrideUrlLoading);
        // False lets the web view load the URL itself; any URL that no branch above matched ends
        // up here as false.
        return overrideUrlLoading;
    }
}
