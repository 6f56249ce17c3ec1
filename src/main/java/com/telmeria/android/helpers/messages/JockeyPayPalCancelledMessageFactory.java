/*
 * Returns a new map on each call with four fixed entries that report a PayPal popup closed by the
 * customer, so callers may change the result without affecting later calls.
 */
package com.telmeria.android.helpers.messages;

import java.util.HashMap;
import java.util.Map;

/*
{"name":"BraintreeError", "code":"PAYPAL_POPUP_CLOSED", "message":"Customer closed PayPal popup before authorizing." , "type":"CUSTOMER"}
*/

public class JockeyPayPalCancelledMessageFactory {
    public static Map<String, String> generate() {
        HashMap<String, String> error = new HashMap<>(4);
        error.put("name", "BraintreeError");
        error.put("code", "PAYPAL_POPUP_CLOSED");
        error.put("message", "Customer closed PayPal popup before authorizing.");
        error.put("type", "CUSTOMER");

        return error;
    }

}
