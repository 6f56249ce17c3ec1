/*
 * Event kinds whose constant names become broadcast actions in NotificationCentre, so renaming a
 * constant changes its action.
 */
package com.telmeria.android.library;

public enum NotificationType {

	// Events
	AuthenticationChangeLogin,
	AuthenticationChangeLogout,
	TabSelectionChange,
	ApplicationBackgrounded
}
