/*
 * Stand-in for the feature-flag service's SDK (see LDConfig): the user that flags are asked for.
 */
package com.launchdarkly.android;

public class LDUser
{
    private final String key;
    private final boolean anonymous;

    private LDUser(String key, boolean anonymous)
    {
        this.key = key;
        this.anonymous = anonymous;
    }

    public String getKey()
    {
        return key;
    }

    public boolean isAnonymous()
    {
        return anonymous;
    }

    public static class Builder
    {
        private final String key;
        private boolean anonymous;

        public Builder(String key)
        {
            this.key = key;
        }

        public Builder anonymous(boolean anonymous)
        {
            this.anonymous = anonymous;
            return this;
        }

        public LDUser build()
        {
            return new LDUser(key, anonymous);
        }
    }
}
