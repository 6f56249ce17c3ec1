/*
 * Fetches a feature list from one URL and turns a JSON array body into strings. An empty body, a
 * failed request or a parse error each yield an empty list, so getFeatures does not throw for
 * these cases.
 */
package com.telmeria.android.features;

import com.telmeria.android.general.JsonResult;
import com.telmeria.android.general.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class FeatureService implements IFeatureService
{
    private String url;

    public FeatureService(String url)
    {
        this.url = url;
    }

    @Override
    public List<String> getFeatures()
    {
        String featureUrlResponse;
        List<String> availableFeatures;

        // GetStringFromUrl returns "" when the request fails or gets a non-2xx status, so the
        // empty check below covers failures as well as empty bodies.
        featureUrlResponse = new JsonResult().GetStringFromUrl(url);

        if (featureUrlResponse == null || featureUrlResponse.isEmpty())
        {
            // Collections.emptyList is immutable, so callers cannot add to this result.
            availableFeatures = Collections.emptyList();
        }
        else
        {
            try
            {
                JSONArray jsonFeaturesArray = new JSONArray(featureUrlResponse);
                final int featureCount = jsonFeaturesArray.length();
                availableFeatures = new ArrayList<>(featureCount);

                for(int i = 0; i < featureCount; i++)
                {
                    // toString keeps non-string elements in their JSON text form, so the number 3
                    // becomes "3" and a nested object becomes its JSON text.
                    availableFeatures.add(jsonFeaturesArray.get(i).toString());
                }
            }
            catch (Throwable t)
            {
                // The whole list is dropped on any error; features parsed before the failure are
                // not kept.
                Log.e("JSON Parse", t.toString());
                availableFeatures = Collections.emptyList();
            }
        }


        return availableFeatures;
    }
}
