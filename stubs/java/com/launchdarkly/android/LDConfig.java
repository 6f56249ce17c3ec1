/*
 * Stand-in for the feature-flag service's SDK, which no package registry serves: the members
 * that LaunchDarklyClient calls.
 */
package com.launchdarkly.android;

public class LDConfig
{
    private final String mobileKey;

    private LDConfig(String mobileKey)
    {
        this.mobileKey = mobileKey;
    }

    public static class Builder
    {
        private String mobileKey;

        public Builder setMobileKey(String mobileKey)
        {
            this.mobileKey = mobileKey;
            return this;
        }

        public LDConfig build()
        {
            return new LDConfig(mobileKey);
        }
    }
}
