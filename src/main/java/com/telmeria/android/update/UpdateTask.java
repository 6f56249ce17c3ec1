package com.telmeria.android.update;

import android.content.Context;
import android.os.AsyncTask;

import com.telmeria.android.configuration.Configuration;
import com.telmeria.android.general.Log;
import com.telmeria.android.tabtouch.R;
import com.telmeria.android.uihelpers.NotificationHelper;

public class UpdateTask extends AsyncTask<IUpdateManager, Void, Boolean> {

    private IUpdateManager updateManager;
    private Context context;
    private final Configuration config;

    public UpdateTask(Context context, IUpdateManager updateManager, Configuration config){
        this.context = context;
        this.updateManager = updateManager;
        this.config = config;
    }

    @Override
    protected Boolean doInBackground(IUpdateManager... params) {
        // Always ends as true or false, because any exception counts as no update. The unboxing in
        // onPostExecute therefore never gets null.
        boolean isUpdateRequired;
        try {
            // Update the preference to this new version immediately (without opening the URL)
            // So the user is not asked again whether to update or not
            // The UI thread posts a notification linking to the download page if required.
            isUpdateRequired = updateManager.IsUpdateRequired();
        } catch (Exception e) {
            isUpdateRequired = false;
            Log.e("Unit Testing", e.toString());
        }
        return isUpdateRequired;
    }

    @Override
    protected void onPostExecute(Boolean isUpdateRequired) {
        // update check is ended
        if(isUpdateRequired){
            String updateNotificationTitle = context.getResources().getString(R.string.updateNotificationTitle);
            String updateNotificationDescription = context.getResources().getString(R.string.updateNotificationDescription);
            String downloadPage = config.getDownloadNewVersionUrl();
            // The id is fixed at 1. The helper's per-call tag keeps each notification separate.
            NotificationHelper.createNotificationToUrl(context, updateNotificationTitle, updateNotificationDescription, downloadPage, 1);
        }
    }
}
