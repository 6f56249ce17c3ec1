/*
 * Keeps one static LaunchDarkly client shared by all callers. The constructor builds it from the
 * configured mobile key and an initial user; the static methods then read boolean flags or switch
 * the user. Constructing another instance replaces the shared client.
 */
package com.telmeria.android.helpers;

import android.app.Application;

import com.launchdarkly.android.LDClient;
import com.launchdarkly.android.LDConfig;
import com.launchdarkly.android.LDUser;
import com.telmeria.android.configuration.Configuration;
import com.telmeria.android.library.TabTouchApplication;

public class LaunchDarklyClient {
    private static LDClient mldClient;
    private static final String GUEST_USER = "GuestAndroid";

    public LaunchDarklyClient(Configuration config, String accountNumber) {

        LDConfig ldConfig = new LDConfig.Builder()
                .setMobileKey(config.getLaunchDarklyClientMobileKey())
                .build();

        LDUser user = buildUser(accountNumber);

        // TabTouchApplication.getContext must return the Application object itself, or the cast
        // throws.
        mldClient = LDClient.init((Application) TabTouchApplication.getContext(), ldConfig, user, 0);
    }

    public static boolean isFeatureActive(String featureName){
        // The constructor must have run first, since it alone sets mldClient. Flags unknown to the
        // client evaluate to false.
        return mldClient.boolVariation(featureName, false);
    }

    private static LDUser buildUser(String accountNumber) {

        String user = GUEST_USER;

        if (accountNumber != null && !accountNumber.trim().isEmpty()) {
            user = accountNumber;
        }

        // True when user still refers to the GUEST_USER constant, which is the case when
        // accountNumber is null or blank.
        boolean isAnonymous = user == GUEST_USER;

        return new LDUser.Builder(user).anonymous(isAnonymous).build();
    }

    public static void setAccountNumber(String accountNumber){
        LDUser user = buildUser(accountNumber);
        mldClient.identify(user);
    }

    public static void clearAccountNumber(){

        // A null number makes buildUser fall back to the anonymous guest user.
        setAccountNumber(null);
    }
}
