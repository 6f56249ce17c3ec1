/*
 * Targets passed to SpecialLinksListener; ExtendedWebViewClient only ever sends Home.
 */
package com.telmeria.android.library;

public enum SpecialLinkTargets {
	Home ,
	Watch ,
	Radio ,
	Blog ,
	Locate
}
