/*
 * Fetches features off the main thread through an IFeatureService and stores the result in
 * FeaturesHelper from onPostExecute. Because of this, the static list is replaced on the main
 * thread.
 */
package com.telmeria.android.features;

import android.os.AsyncTask;

import com.telmeria.android.general.Log;

import java.util.Collections;
import java.util.List;

public class GetFeaturesTask extends AsyncTask<Void, Void, List<String>>
{
    private IFeatureService featureService;

    public GetFeaturesTask(IFeatureService service)
    {
        featureService = service;
    }

    @Override
    protected List<String> doInBackground(Void... params)
    {
        List<String> features;
        try
        {
            features = featureService.getFeatures();
        }
        catch (Exception e)
        {
            Log.e("Unit Testing", e.toString());
            // A failed fetch still yields a non-null empty list, and onPostExecute stores it,
            // which clears the features known before.
            features = Collections.emptyList();
        }

        return features;
    }


    @Override
    protected void onPostExecute(List<String> features)
    {
        // Only a null result leaves the stored features as they were.
        if (features == null)
        {
            return;
        }
        FeaturesHelper.SetAvailableFeatures(features);
    }
}
