package com.telmeria.android.tabtouch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telmeria.android.features.FeatureService;
import com.telmeria.android.features.FeaturesHelper;
import com.telmeria.android.general.Log;

import java.util.Collections;
import java.util.List;

/**
 * Shows the splash layout while features load, then replaces itself with MainActivity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        new LoadscreenDelay().execute();
    }

//    Loads features before navigating to MainActivity
    private class LoadscreenDelay extends AsyncTask<Void, Integer, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(final Void... params) {
            List<String> features;

            // wait needs this task's monitor. The block lets the fetched features stay on screen
            // for a pause of up to 500 ms.
            synchronized (this) {
                try {
                    String url = getString(R.string.features_url);
                    FeatureService featureService = new FeatureService(url);
                    features = featureService.getFeatures();

                    wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("Unit Testing", e.toString());
                    // On interrupt, any features already fetched are discarded and an empty list
                    // is used instead.
                    features = Collections.emptyList();
                }
            }

            return features;
        }

        @Override
        protected void onPostExecute(final List<String> features) {

            // A null list skips feature setup but still moves on to MainActivity.
            if (features != null) {
                FeaturesHelper.SetAvailableFeatures(features);
            }

            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }
    }
}
