/*
 * Builds a two-entry error map whose numeric code is turned into decimal text, so 1234 becomes
 * "1234".
 */
package com.telmeria.android.helpers.messages;

import java.util.HashMap;
import java.util.Map;

/*
 {"code":1234,"message":"Location Services are not enabled on this device."}
 */

public class JockeyErrorMessageFactory {
    public static Map<String, String> generate(int errorCode, String errorMessage) {
        HashMap<String, String> error = new HashMap<String, String>(2);
        error.put("code", String.valueOf(errorCode));
        // The message is stored as given, null included.
        error.put("message", errorMessage);
        return error;
    }
}
