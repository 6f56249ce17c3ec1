/*
 * Turns an Android Location into a one-key map whose "coords" entry holds latitude, longitude and
 * accuracy, each converted to text with String.valueOf, so callers receive strings rather than
 * numbers.
 */
package com.telmeria.android.helpers.messages;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

/*
 {"coords":{"accuracy":"...","latitude":"...","longitude":"..."}}
 */

public class JockeyLocationMessageFactory {
    public static Map<String, Map<String, String>> generate(Location currentLocation) {
        HashMap<String, String> coords = new HashMap<String, String>(3);
        String latitude = String.valueOf(currentLocation.getLatitude());
        String longitude = String.valueOf(currentLocation.getLongitude());
        // Accuracy is a float and the coordinates are doubles, so each follows its own type's text
        // form; 5f becomes "5.0".
        String accuracy = String.valueOf(currentLocation.getAccuracy());

        coords.put("latitude", latitude);
        coords.put("longitude", longitude);
        coords.put("accuracy", accuracy);

        HashMap<String, Map<String, String>> message = new HashMap<String, Map<String, String>>(1);
        message.put("coords", coords);

        return message;
    }
}
