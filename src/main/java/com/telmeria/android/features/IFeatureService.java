/*
 * Supplies the enabled feature names; GetFeaturesTask calls it in the background.
 */
package com.telmeria.android.features;

import java.util.List;

public interface IFeatureService
{
    List<String> getFeatures();
}
