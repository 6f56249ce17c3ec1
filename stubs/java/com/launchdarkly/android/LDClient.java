/*
 * Stand-in for the feature-flag service's SDK (see LDConfig). No service is asked: every flag
 * answers the caller's fallback unless a test has set it with setFlag.
 */
package com.launchdarkly.android;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class LDClient
{
    private static LDClient instance;

    private final Map<String, Boolean> flags = new HashMap<>();
    private LDUser user;

    private LDClient(LDUser user)
    {
        this.user = user;
    }

    public static LDClient init(Application application, LDConfig config, LDUser user, int startWaitSeconds)
    {
        instance = new LDClient(user);
        return instance;
    }

    /** The client that the last init made. */
    public static LDClient get()
    {
        return instance;
    }

    public void identify(LDUser user)
    {
        this.user = user;
    }

    public LDUser getUser()
    {
        return user;
    }

    public boolean boolVariation(String flagKey, boolean fallback)
    {
        Boolean value = flags.get(flagKey);
        return value == null ? fallback : value;
    }

    /** For tests only: sets a flag's answer. */
    public void setFlag(String flagKey, boolean value)
    {
        flags.put(flagKey, value);
    }
}
