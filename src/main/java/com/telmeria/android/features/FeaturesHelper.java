/*
 * Holds the process-wide feature list in a static field. SetAvailableFeatures swaps in the given
 * list reference, and IsFeatureEnabled does an exact, case-sensitive contains check on it.
 */
package com.telmeria.android.features;

import java.util.ArrayList;
import java.util.List;

public class FeaturesHelper
{
    private static List<String> _availableFeatures = new ArrayList<>();

    public static List<String> GetAvailableFeatures()
    {
        // Returns the stored list itself, not a copy.
        return _availableFeatures;
    }

    public static void SetAvailableFeatures(List<String> availableFeatures)
    {
        // A null list keeps the previous features; an empty list clears them.
        if (availableFeatures == null)
        {
            return;
        }

        _availableFeatures = availableFeatures;
    }

    public static boolean IsFeatureEnabled(String featureName) { return _availableFeatures.contains(featureName); }
}
