package com.telmeria.android.tabtouch.tabs.contentFragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zenrilix.Jockey;
import com.zenrilix.JockeyImpl;
import com.telmeria.android.general.Log;
import com.telmeria.android.library.ExtendedWebView;
import com.telmeria.android.library.ExtendedWebViewClient;
import com.telmeria.android.library.SpecialLinksListener;

/**
 * Abstract WebView Fragment.
 * <p>
 * Handles creating and destroying of web view.
 */
public class WebViewFragment extends Fragment {

	/**
	 * Jockey instance.
	 */
	protected Jockey mJockey;
	
	/**
	 * Our web view.
	 * Could be set using jockey web views.
	 */
	protected WebView mWebView;

	/**
	 * Our web view client.
	 * Could be set using jockey web views.
	 */
	protected ExtendedWebViewClient webClient;

	/**
	 * Is the webview useable?
	 */
	protected boolean mIsWebViewAvailable;
	
	/**
	 * Get web view.
	 * 
	 * @return the web view or null (if its not configured)
	 */
	public WebView getWebView() {
		// Returns null between onDestroyView and the next onCreateView.
		return mIsWebViewAvailable ? mWebView : null;
	}

	/**
	 * Get web client.
	 *
	 * @return the web client
	 */
	public ExtendedWebViewClient getWebClient() {
		return webClient;
	}
	
	/**
	 * Is the web view inflated?
	 * If it is not, then we cannot use web view nor jockey.
	 * Make sure we always do getJockey() ... instead of trying to access mJockey directly!
	 * 
	 * @return
	 */
	public Jockey getJockey() {
		// Returns null under the same condition as getWebView, so callers must not keep the result
		// across view recreation.
		return mIsWebViewAvailable ? mJockey : null;
	}
	

	private boolean mIsUrlLoaded;

	/**
	 * Load the URL only once per web view.
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		// Later calls are ignored, even with a different URL, until onCreateView makes a new web
		// view.
		if (mIsUrlLoaded) {
			return;
		}
		mWebView.loadUrl(url);
		mIsUrlLoaded = true;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Unit Testing", "onCreateView called WebViewFragment");

		// onDestroyView keeps the old web view, so it is destroyed here before being replaced.
		if (mWebView != null) {
			mWebView.destroy();
		}
		
		// Create our own web view and configure jockey
		mWebView = new ExtendedWebView(getActivity());
		mIsUrlLoaded = false;

		// Create jockey and link to web view
		mJockey = JockeyImpl.getDefault();	
		mJockey.configure(mWebView);
		
		// Set the local web client
		// - ... this is important as it listens to certain events from the web page
		webClient = new ExtendedWebViewClient(getActivity());

		// ... also, if the activity is listening to special events, listen on the web client!
		if(SpecialLinksListener.class.isAssignableFrom(getActivity().getClass())) {
			// Special links are only routed when the activity implements SpecialLinksListener.
			webClient.addSpecialLinkHandler((SpecialLinksListener) getActivity());
		}

		// Set the web client onto jockey - it must implement WebViewClient!
		mJockey.setWebViewClient(webClient);
		
		mIsWebViewAvailable = true;
		return mWebView;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mWebView != null) {
			mWebView.onPause();
			Log.d("Unit Testing", "onPause called");
		}
	}
	
	@Override
	public void onResume() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mWebView != null) {
			mWebView.onResume();
			Log.d("Unit Testing", "onResume called");
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		Log.d("Unit Testing", "onDestroyView called Fragment " + mWebView.getUrl());

		// The web view itself is kept until onDestroy. Only the getters stop returning it.
		mIsWebViewAvailable = false;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy(){
		Log.d("Unit Testing", "onDestroy called Fragment " + (mWebView != null ? mWebView.getUrl() : null));

		// It may already be null if onCreateView never ran.
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
