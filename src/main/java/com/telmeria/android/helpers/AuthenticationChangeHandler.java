/*
 * Reacts to a web-side auth event chosen by the eventName given at construction. Login posts a
 * login notification and saves the account number, logout posts a logout notification, and
 * HAS_LOGGED_IN only saves the number. Saving writes the number to the app's preferences file and
 * re-identifies the LaunchDarkly user with it.
 */
package com.telmeria.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.zenrilix.JockeyHandler;
import com.telmeria.android.library.NotificationCentre;
import com.telmeria.android.library.NotificationType;
import com.telmeria.android.tabtouch.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles one web auth event, named by eventName at construction. It posts notifications and
 * stores the last account number.
 */
public class AuthenticationChangeHandler extends JockeyHandler
{
    /**
     * This is the preferences key under which storeAccountNumber keeps the last number.
     */
    public static String LAST_ACCOUNT_NUMBER = "LastAccountNumber";
    private String eventName;
    private String notificationSource;
    private final WeakReference<FragmentActivity> hostWeakRef;

    public AuthenticationChangeHandler(final String notificationSource, FragmentActivity hostAct, final String eventName)
    {
        hostWeakRef = new WeakReference<>(hostAct);
        this.eventName = eventName;
        this.notificationSource = notificationSource;
    }

    @Override
    protected void doPerform(final Map<Object, Object> data)
    {
        final HashMap<String, String> notifyData = new HashMap<>();
        notifyData.put("notification_source", notificationSource);

        // equalsIgnoreCase makes the lowercasing irrelevant, so "USER_DID_LOGIN" and
        // "user_did_login" both match. An event name matching none of the branches does nothing.
        if(eventName.equalsIgnoreCase("USER_DID_LOGIN".toLowerCase()))
        {
            // A missing accountNumber becomes the string "null" in the notification.
            // storeAccountNumber then skips saving, because it gets the raw null.
            notifyData.put("notification_accountNumber", String.valueOf(data.get("accountNumber")));
            NotificationCentre.postNotification(hostWeakRef.get(), NotificationType.AuthenticationChangeLogin, notifyData);
            // The notification is posted before the number is stored and before LaunchDarkly is
            // updated.
            storeAccountNumber(data.get("accountNumber"));
        }
        else if(eventName.equalsIgnoreCase("USER_DID_LOGOUT".toLowerCase()))
        {
            // The notification carries an empty account number. This branch leaves the stored
            // number and the LaunchDarkly user unchanged.
            notifyData.put("notification_accountNumber", "");
            NotificationCentre.postNotification(hostWeakRef.get(), NotificationType.AuthenticationChangeLogout, notifyData);
        }
        else if(eventName.equalsIgnoreCase("HAS_LOGGED_IN".toLowerCase())){
            // This path stores the number without posting any notification.
            storeAccountNumber(data.get("accountNumber"));
        }
    }

    private void storeAccountNumber(Object accountNumber){
        if(accountNumber == null) return;

        // Parsing through BigDecimal accepts forms such as "12345.0" or "1.2345E4", and longValue
        // drops the fraction, so both store "12345". Non-numeric text throws
        // NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(accountNumber));
        String accountNumberToStore = String.valueOf(bigDecimal.longValue());

        // The host activity must still be reachable here, because it supplies both the preferences
        // file name and the SharedPreferences.
        SharedPreferences sharedPref = hostWeakRef.get().getSharedPreferences(
                hostWeakRef.get().getString(R.string.preferences_file_key), Context.MODE_PRIVATE);
        // apply writes in the background, so the call returns before the value reaches disk.
        sharedPref.edit().putString(LAST_ACCOUNT_NUMBER, accountNumberToStore).apply();

        LaunchDarklyClient.setAccountNumber(accountNumberToStore);
    }
}
