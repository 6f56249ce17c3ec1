/*
 * Shows the home page in a web view, loading a configured URL whose "<version>" placeholder is
 * filled from the "text_test_version" preference, after setting three app cookies for that URL. It
 * registers bridge handlers for authentication, location tracking, PayPal tokenizing and vision
 * float status. It also sends GPS results and Braintree nonce, cancel and error results back to
 * the page as named bridge events. The page reloads when another source reports a login or logout,
 * and reloads with history, form data and cache cleared when the test version preference changes.
 * Fields used by onPause, onResume and onDestroy are set in onCreateView, so that method must run
 * first.
 */
package com.telmeria.android.tabtouch.tabs.contentFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.telmeria.android.configuration.Configuration;
import com.telmeria.android.general.Log;
import com.telmeria.android.helpers.AuthenticationChangeHandler;
import com.telmeria.android.helpers.Capability;
import com.telmeria.android.helpers.JavascriptTimezoneOffsetCalculator;
import com.telmeria.android.helpers.LbsTrackingJockeyHandler;
import com.telmeria.android.helpers.PayPalOneTouchJockeyHandler;
import com.telmeria.android.helpers.Version;
import com.telmeria.android.helpers.VisionFloatStatusJockeyHandler;
import com.telmeria.android.helpers.messages.JockeyErrorMessageFactory;
import com.telmeria.android.helpers.messages.JockeyLocationMessageFactory;
import com.telmeria.android.helpers.messages.JockeyPayPalCancelledMessageFactory;
import com.telmeria.android.helpers.messages.JockeyPayPalNonceMessageFactory;
import com.telmeria.android.library.IWebViewFragment;
import com.telmeria.android.library.NotificationCentre;
import com.telmeria.android.library.NotificationType;
import com.telmeria.android.tabtouch.BraintreeFragmentHost;
import com.telmeria.android.tabtouch.BraintreeTransactionListener;
import com.telmeria.android.tabtouch.LocationBasedServicesGpsTracker;
import com.telmeria.android.tabtouch.LocationBasedServicesListener;
import com.telmeria.android.tabtouch.R;
import com.telmeria.android.tabtouch.tabs.ITabContent;
import com.telmeria.android.tabtouch.tabs.TabSelectedResponse;
import com.telmeria.android.tabtouch.tabs.TabsAdapter;

import java.util.Map;

/**
 * Home Tab Fragment.
 * Responsible for showing tabtouch home screen.
 * 
 */
public class TabTouchHomeFragment extends AbstractContentFragment
		implements
			LocationBasedServicesListener,
			SharedPreferences.OnSharedPreferenceChangeListener,
			BraintreeTransactionListener,
			IWebViewFragment,
			ITabContent{

	/**
	 * Configuration object.
	 */
	private Configuration mConfig;	

	/**
	 * LBS (Location Based Service) GPS handler.
	 */
	private LocationBasedServicesGpsTracker mLocationBasedServicesGpsTracker;
	
	/**
	 * The test version if required.
	 */
	private String mTestVersion;
	
	/**
	 * Shared preferences.
	 */
	private SharedPreferences mSharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The superclass call runs first because every step below reaches the web view and bridge
	    // through inherited members.
	    View v = super.onCreateView(inflater, container, savedInstanceState);
	    
	    // Listen for text-changes
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // This registration is undone in onDestroy, and while it is active a change to the test
        // version reloads the page through onSharedPreferenceChanged.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // A missing key falls back to the resource default, here and in onSharedPreferenceChanged.
        mTestVersion = mSharedPreferences.getString("text_test_version", getString(R.string.test_version_default));
		
		// Instantiate configuration
		this.mConfig = new Configuration(getResources());
		
		// The tracker receives this fragment as its listener, so its results arrive in onSuccess
		// and onError below.
		LocationManager mngr = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
		// The tracker is only built for an AppCompatActivity host, and otherwise the field stays
		// null.
		if (getActivity() instanceof AppCompatActivity) {
			mLocationBasedServicesGpsTracker = new LocationBasedServicesGpsTracker((AppCompatActivity)getActivity(), mngr, this);
		} else {
			Log.setLogEnabled(true);
			Log.w("TabTouchHomeFragment", "Cant instantiate GPS as Activity was incorrect class type.");
		}

		// The order matters: setupLBS hands over the tracker built above, and loadPage needs
		// mConfig and mTestVersion, which are already set.
		setJockeyEvents();
        // Passing false keeps the web view's history and cache on the first load.
        loadPage(false);
        enableWebViewDebugging();

        // Login and logout notifications share one receiver, and one removeObserver call in
        // onDestroy detaches it.
        NotificationCentre.addObserver(getActivity(), NotificationType.AuthenticationChangeLogin, notificationReceiver);
        NotificationCentre.addObserver(getActivity(), NotificationType.AuthenticationChangeLogout, notificationReceiver);

        return v;
	}

	@Override
	public void onPause() {
		Log.d("LBSTRACKING", "onPause");
		super.onPause();
		// The tracker pauses together with the fragment so that fixes stop while the tab is not in
		// the foreground.
		mLocationBasedServicesGpsTracker.pause();
	}
	
	@Override
	public void onResume() {
		Log.d("LBSTRACKING", "onResume");
		super.onResume();
		// The tracker resumes after the superclass resume, mirroring onPause.
		mLocationBasedServicesGpsTracker.resume();
	}
	
	/**
	 * Get page URL that will be set in web view.
	 * 
	 * @return
	 */
	public String getPageUrl() {
        // Replace <version> with version
        String tabTouchHomeUrl = mConfig.getTabTouchHomeUrl().replace("<version>", mTestVersion);
        // String.replace substitutes every "<version>" occurrence, so a configured "a/<version>/b"
        // with test version "v2" yields "a/v2/b".
        Log.d("TabTouchHomeFragment - tabTouchHomeUrl", tabTouchHomeUrl);
        return tabTouchHomeUrl;
	}
	
	private void enableWebViewDebugging() {
	}

	/**
	 * The tracker calls this with each fix, and the location is turned into a nested map and sent
	 * to the page as GPSCOORDINATES.
	 */
	public void onSuccess(Location location)
    {
		Map<String, Map<String, String>> message = JockeyLocationMessageFactory.generate(location);
		Log.d("LBSTRACKING", "sending => coords [lat=" + location.getLatitude() + " log=" + location.getLongitude() + " acc=" + location.getAccuracy() + "]");
    	this.getJockey().send("GPSCOORDINATES",this.getWebView(),message);
    }
	
	
	/**
	 * A tracker failure reaches the page as GPSERROR with a code and message map, separate from
	 * the Braintree onError(Exception) overload below.
	 */
	public void onError(int code, String message)
    {
		Map<String, String> messageObj = JockeyErrorMessageFactory.generate(code, message);

		Log.d("LBSTRACKING", "sending => error [code=" + code + ", message=" + message + "]");
    	this.getJockey().send("GPSERROR", this.getWebView(),messageObj);
    }

	/**
	 * Only the "text_test_version" key triggers any action, and changes to other preference keys
	 * are ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		// Check if key matches, then here we can do things when its changed!
		if (key.equals("text_test_version")) {
			
        	// Only the version is re-read here. The reload below also empties history, form data
        	// and cache, so the new version loads fresh.
        	mTestVersion = sharedPreferences.getString("text_test_version", getString(R.string.test_version_default));
        	
        	// Re-load URL!
			loadPage(true);
        }
	}

	/**
	 * Braintree results reach this fragment only when the host activity implements
	 * BraintreeFragmentHost, and onDestroy unregisters it the same way.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppCompatActivity activity = (AppCompatActivity)getActivity();
		if (activity instanceof BraintreeFragmentHost)
			((BraintreeFragmentHost)activity).registerListener(this);	
	}
	
	@Override
	public void onDestroy() {
		
		// This relies on mSharedPreferences having been set in onCreateView.
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

		AppCompatActivity activity = (AppCompatActivity)getActivity();
		if (activity instanceof BraintreeFragmentHost)
			((BraintreeFragmentHost)activity).unregisterListener(this);	

		// A single call removes the receiver added for both authentication notification types.
		NotificationCentre.removeObserver(getActivity(),notificationReceiver);

		super.onDestroy();
	}

	/**
	 * Only PayPal nonces are forwarded, as PAYPAL_TOKENIZE_DID_SUCCEED, while any other nonce type
	 * is logged and the page receives nothing.
	 */
	@Override
	public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
		//TODO - should handle other payment methods?
		if (paymentMethodNonce instanceof PayPalAccountNonce) {
			PayPalAccountNonce payPalAccountNonce = (PayPalAccountNonce) paymentMethodNonce;

			Map message = JockeyPayPalNonceMessageFactory.generate(payPalAccountNonce);
			this.getJockey().send("PAYPAL_TOKENIZE_DID_SUCCEED", this.getWebView(), message);
		} else {
			Log.e("PayPal transaction", "unsupported nonce type returned: " + paymentMethodNonce.getClass().toString());
		}
	}

	/**
	 * A cancel is reported with the same PAYPAL_TOKENIZE_DID_FAIL event as errors, and the
	 * requestCode is not used.
	 */
	@Override
	public void onCancel(int requestCode) {
		Map message = JockeyPayPalCancelledMessageFactory.generate();
		this.getJockey().send("PAYPAL_TOKENIZE_DID_FAIL", this.getWebView(), message);
	}

	@Override
	public void onError(Exception error) {
		// Only ErrorWithResponse errors are sent to the page with their status code and message,
		// and any other exception is not forwarded.
		if (error instanceof ErrorWithResponse) {
			ErrorWithResponse errorWithResponse = (ErrorWithResponse) error;
			int code = errorWithResponse.getStatusCode();
			String message = errorWithResponse.getMessage();

			Map<String, String> messageObj = JockeyErrorMessageFactory.generate(code, message);
			Log.d("Braintree error", "sending => error [code=" + code + ", message=" + message + "]");
			this.getJockey().send("PAYPAL_TOKENIZE_DID_FAIL", this.getWebView(), messageObj);
		}
	}

	/**
	 * The receiver reloads only when the intent carries a "notification_source" extra that
	 * differs, ignoring case, from the tag this fragment gives its AuthenticationChangeHandlers. A
	 * notification tagged "notificationsource_watch" therefore reloads this page, while one tagged
	 * with this page's own tag does not.
	 */
	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null &&
					intent.getExtras() != null &&
					intent.getExtras().containsKey("notification_source") &&
					!intent.getExtras().getString("notification_source").equalsIgnoreCase("notificationsource_tabtouchhome")) {

				reload();
			}
			Log.d("TabTouchHomeFragment", "Notification");
		}
	};

	/**
	 * Set the app cookies for the given URL.
	 * @param url
	 */
	private void setCookie(String url) {
		// The cookies hold the app version, the encoded capabilities and the timezone offset, and
		// they are set on the URL before loading so the page request can carry them.
		CookieManager cookieManager = CookieManager.getInstance();
		String appCookie = String.format("androidapp=%s", Version.getVersion(getActivity()));
		String capabilityCookie = String.format("AppCapability=%s", Capability.getEncoded());
		String timezoneCookie = String.format("TimezoneOffset=%s", JavascriptTimezoneOffsetCalculator.getOffset());
		cookieManager.setCookie(url, appCookie);
		cookieManager.setCookie(url, capabilityCookie);
		cookieManager.setCookie(url, timezoneCookie);
		Log.d("Cookie", appCookie);
		Log.d("Cookie", capabilityCookie);
		Log.d("Cookie", timezoneCookie);
	}

	/**
	 * Tell fragment to set the cookie and load the page
	 * @param clearCache
	 */
	private void loadPage(boolean clearCache) {

		// The URL is rebuilt on every load, so a changed test version is picked up.
		String pageUrl = getPageUrl();
		// Set App cookie (for backend)
		setCookie(pageUrl);

		// Only the preference-change path passes true, which empties history, form data and the
		// cache so the new version is fetched fresh.
		if (clearCache) {
			mWebView.clearHistory();
			mWebView.clearFormData();
			mWebView.clearCache(true);
		}

		mWebView.loadUrl(pageUrl);
		// The URL is marked as loaded once loadUrl has been issued.
		this.setIsLoadedUrl(true);
	}

	@Override
	public void reload() {
		Log.d("TabTouchHomeFragment", "About to reload");
		// A reload re-sets the cookies and loads the URL again while keeping the cache.
		loadPage(false);
	}

	/**
	 * Set all bridge events here (e.g. Authentication, Payments etc)
	 */
	private void setJockeyEvents() {
		// setupLBS is called after onCreateView built the tracker, and it passes on whatever value
		// the field holds.
		setupAuthentication();
		setupLBS();
		setupBraintree();
		setupVision();

	}

	/**
	 * Setup Authentication bridge events
	 */
	private void setupAuthentication() {
		// Each of the three authentication events gets its own handler, built with this fragment's
		// source tag and the event's name.
		this.getJockey().on(
				"USER_DID_LOGIN", 
				new AuthenticationChangeHandler(
						"notificationsource_tabtouchhome", 
						getActivity(),
						"USER_DID_LOGIN"));
		this.getJockey().on(
				"USER_DID_LOGOUT", 
				new AuthenticationChangeHandler(
						"notificationsource_tabtouchhome", 
						getActivity(),
						"USER_DID_LOGOUT"));

		this.getJockey().on(
				"HAS_LOGGED_IN", 
				new AuthenticationChangeHandler(
						"notificationsource_tabtouchhome", 
						getActivity(),
						"HAS_LOGGED_IN"));
	}
	
	/**
	 * Setup LBS (Location based services) bridge events
	 */
	private void setupLBS() {
		// The handler gets the activity and the tracker built in onCreateView.
		this.getJockey().on("LBSTRACKING", new LbsTrackingJockeyHandler(getActivity(), mLocationBasedServicesGpsTracker));
	}
	
	/**
	 * Setup Braintree bridge events
	 */
	private void setupBraintree() {
		AppCompatActivity activity = (AppCompatActivity)getActivity();
		// Without a BraintreeFragmentHost, BEGIN_PAYPAL_TOKENIZE gets no handler and only an error
		// is logged.
		if (activity instanceof BraintreeFragmentHost) {
			this.getJockey().on("BEGIN_PAYPAL_TOKENIZE", new PayPalOneTouchJockeyHandler((BraintreeFragmentHost) activity));
		} else {
			Log.e("Braintree initialisation", "activity does not host braintree fragment");
		}
	}

	/**
	 * Setup Vision bridge events
	 */
	private void setupVision() {
		// VISION_FLOAT_STATUS events from the page are handled with the host activity.
		this.getJockey().on("VISION_FLOAT_STATUS", new VisionFloatStatusJockeyHandler(getActivity()));
	}

	/**
	 * Other tabs use this to reach the home page, for example WatchFloatFragment sends
	 * VISION_FLOAT_TOGGLE with null data.
	 */
	public void sendJockeyMessage(String event, Object data) {
		this.getJockey().send(event, this.getWebView(), data);
	}

	@Override
	public void onTabSelected(TabsAdapter adapter, TabSelectedResponse response) {
		// Selecting the tab triggers the inherited load of the page content.
		loadContentInWebView(); // Content is in an actual web view
	}
}
