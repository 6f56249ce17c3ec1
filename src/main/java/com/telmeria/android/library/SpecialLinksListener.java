/*
 * Callback from ExtendedWebViewClient for each matching link, which receives the URL's fragment as
 * specialString.
 */
package com.telmeria.android.library;

public interface SpecialLinksListener {

	void handleSpecialLinkAction(SpecialLinkTargets target, String anyUrl, String specialString);
}
