/*
 * Shows the Watch page, whose URL is the configured watch URL with "<version>" replaced by the
 * "text_test_version" preference. Unlike the home tab, creating the view does not load the page;
 * content is loaded only when the tab is selected. If the "vision-player-floating-android" feature
 * is active, selecting this tab instead tells the home fragment to toggle its floating player and
 * sends the user back to the home tab. Login and logout bridge events are registered here, and
 * broadcasts from other sources reload the current page. A changed test version only updates the
 * stored value and does not reload.
 */
package com.telmeria.android.tabtouch.tabs.contentFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmeria.android.configuration.Configuration;
import com.telmeria.android.general.Log;
import com.telmeria.android.helpers.AuthenticationChangeHandler;
import com.telmeria.android.helpers.LaunchDarklyClient;
import com.telmeria.android.library.IWebViewFragment;
import com.telmeria.android.library.NotificationCentre;
import com.telmeria.android.library.NotificationType;
import com.telmeria.android.tabtouch.R;
import com.telmeria.android.tabtouch.tabs.ITabContent;
import com.telmeria.android.tabtouch.tabs.TabSelectedResponse;
import com.telmeria.android.tabtouch.tabs.TabType;
import com.telmeria.android.tabtouch.tabs.TabsAdapter;

/**
 * Watch Tab Fragment.
 * Responsible for showing Watch.
 * 
 */
public class WatchFloatFragment extends AbstractContentFragment
		implements
			SharedPreferences.OnSharedPreferenceChangeListener,
			IWebViewFragment,
			ITabContent {

	/**
	 * Configuration object.
	 */
	private Configuration mConfig;

	/**
	 * The test version if required.
	 */
	private String mTestVersion;
	
	/**
	 * Shared preferences.
	 */
	private SharedPreferences mSharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The superclass call runs first because the bridge setup below goes through inherited
		// members.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// Instantiate configuration
		this.mConfig = new Configuration(this.getResources());

		// Listen for text-changes
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        // This registration is undone in onDestroy.
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // A missing key falls back to the resource default, here and after a change.
        mTestVersion = mSharedPreferences.getString("text_test_version", getString(R.string.test_version_default));
        
        // Handlers are registered once per created view, before any page is loaded.
        setJockeyEvents();
        NotificationCentre.addObserver(getActivity(), NotificationType.AuthenticationChangeLogin, notificationReceiver);
        NotificationCentre.addObserver(getActivity(), NotificationType.AuthenticationChangeLogout, notificationReceiver);

		return v;
	}

	/**
	 * Only login and logout are handled, tagged "notificationsource_watch", the same tag the
	 * receiver below uses to skip this fragment's own notifications.
	 */
	private void setJockeyEvents() {
		this.getJockey().on(
				"USER_DID_LOGIN",
				new AuthenticationChangeHandler(
						"notificationsource_watch",
						getActivity(),
						"USER_DID_LOGIN"));
		
		this.getJockey().on(
				"USER_DID_LOGOUT",
				new AuthenticationChangeHandler(
						"notificationsource_watch",
						getActivity(),
						"USER_DID_LOGOUT"));
	}
	
	/**
	 * Get page URL that will be set in web view.
	 * 
	 * @return
	 */
	public String getPageUrl() {
        // Replace <version> with version
        return mConfig.getWatchUrl().replace("<version>", mTestVersion);
	}

	@Override
	public void reload() {
		// The web view re-requests its current page without cookies being set again, and nothing
		// happens if there is no web view.
		if (mWebView != null)
			mWebView.reload();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// The hash code is logged to tell fragment instances apart.
		Log.d("Watch Float", "onPause(): " + hashCode());
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		// Check if key matches, then here we can do things when its changed!
		if (key.equals("text_test_version")) {
        	// No reload happens here, so a new version takes effect only the next time getPageUrl
        	// is called.
        	mTestVersion = sharedPreferences.getString("text_test_version", getString(R.string.test_version_default));
        }
	}

	@Override
	public void onDestroy() {
		// One call removes the receiver added for both login and logout.
		NotificationCentre.removeObserver(getActivity(), notificationReceiver);

		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onTabSelected(TabsAdapter adapter, TabSelectedResponse response) {
		// While the flag is active, selecting Watch never shows its own content.
		if (LaunchDarklyClient.isFeatureActive("vision-player-floating-android")) {
			((TabTouchHomeFragment) adapter.getFragment(TabType.Home)).sendJockeyMessage("VISION_FLOAT_TOGGLE", null);
			// The home tab is forced, and cancelTabMovement is set so the switch to Watch is
			// stopped.
			adapter.forceTabSelection(TabType.Home);
			response.cancelTabMovement = true;
		} else {
			// Without the flag, selecting the tab loads the Watch page in the web view.
			loadContentInWebView();
		}
	}

	/**
	 * A reload happens only when the intent has a "notification_source" extra that differs,
	 * ignoring case, from "notificationsource_watch".
	 */
	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null &&
					intent.getExtras() != null &&
					intent.getExtras().containsKey("notification_source") &&
					!intent.getExtras().getString("notification_source").equalsIgnoreCase("notificationsource_watch")) {

				// Tell fragment to reload
				reload();
			}
		}
	};
}
