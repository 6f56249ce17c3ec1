/*
 * Checks a server for a newer version and remembers the last version seen in private preferences.
 * IsUpdateRequired sends the stored version, or the installed version name if none is stored. On a
 * positive answer it saves the server's version, so the next check starts from it.
 */
package com.telmeria.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telmeria.android.configuration.Configuration;
import com.telmeria.android.general.JsonResult;
import com.telmeria.android.general.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager implements IUpdateManager {
    private final Configuration config;
    private Context context;
    public UpdateManager(Context context, Configuration config) {
        this.context = context;
        this.config = config;
    }
    public boolean IsUpdateRequired(){
        JsonResult jsonResult = new JsonResult();
        Log.d("Unit Testing", "onCreate called Activity");
        String updateUrl = this.config.getUpdateUrl();
        Log.d("Unit Testing", updateUrl);
        // The version is appended to the configured URL with nothing in between, so the URL must
        // end where the version belongs; a stored version of 1.4 is sent as the URL followed by
        // 1.4.
        JSONObject jsonObject = jsonResult.GetJSONObjectFromUrl(updateUrl+GetLastVersion());
        boolean isUpdateRequired = false;
        try {
            String updateRequired = jsonObject.getString("updateRequired");
            String version = jsonObject.getString("version");
            // parseBoolean yields true only for the text true in any case; anything else, a null
            // JSON object or a missing field leaves the result false.
            isUpdateRequired = Boolean.parseBoolean(updateRequired);
            if(isUpdateRequired){
                UpdateLastVersion(version);
            }

        } catch (NullPointerException | JSONException e) {
            Log.e("Unit Testing", e.toString());
        }

        return isUpdateRequired;
    }
    public String GetLastVersion(){
        SharedPreferences readData = context.getSharedPreferences("label", Context.MODE_PRIVATE);
        return readData.getString("LastVersion",GetCurrentApplicationVersion());
    }

    public String GetCurrentApplicationVersion(){
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A version name like 2.3.1-beta becomes 2.3.1.
            version = packageInfo.versionName.split("-")[0];
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Unit Testing", e.toString());
            e.printStackTrace();
        }
        return version;
    }
    public void UpdateLastVersion(String Version){
        SharedPreferences savedData = context.getSharedPreferences("label", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorSavedData = savedData.edit();
        editorSavedData.putString("LastVersion", Version).apply();
    }

}
