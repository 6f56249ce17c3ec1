/*
 * Builds the nested message for a tokenized PayPal account, with the nonce and a constant type at
 * the top level and a details map underneath. Details holds the payer's name, email and id
 * together with billing and shipping addresses converted by AddressMapFactory. Values are typed
 * Object so plain strings and nested maps can share one map.
 */
package com.telmeria.android.helpers.messages;

import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PostalAddress;

import java.util.HashMap;
import java.util.Map;

/*
 {
  "nonce":"...",
  "type":"PayPalAccount",
  "details":{
    "email":"...",
    "firstName":"...",
    "lastName":"...",
    "payerId":"...",
    "countryCode":"...",
		"shippingAddress" : {
		    "postalCode" : "...",
		    "countryCode" : "...",
		    "line2" : "...",
		    "line1" : "...",
		    "state" : "...",
		    "city" : "..."
	  },
	  "billingAddress": {
		    "postalCode" : "...",
		    "countryCode" : "...",
		    "line2" : "...",
		    "line1" : "...",
		    "state" : "...",
		    "city" : "..."
	  }
  }
 }
 */

public class JockeyPayPalNonceMessageFactory {
    public static Map<String, ?> generate(PayPalAccountNonce pa) {
        // The billing address is read once and used twice, for its own map and for the top-level
        // countryCode; the account and both addresses must be non-null, since each is
        // dereferenced.
        PostalAddress address = pa.getBillingAddress();

        Map<String, String> billingAddressMap = AddressMapFactory.generate(address);
        Map<String, String> shippingAddressMap = AddressMapFactory.generate(pa.getShippingAddress());

        HashMap<String, Object> details = new HashMap<>(6);
        details.put("billingAddress", billingAddressMap);
        details.put("shippingAddress", shippingAddressMap);

        // The country code comes from the billing address, not the shipping address.
        details.put("countryCode", address.getCountryCodeAlpha2());
        details.put("email", pa.getEmail());
        details.put("firstName", pa.getFirstName());
        details.put("lastName", pa.getLastName());
        details.put("payerId", pa.getPayerId());

        HashMap<String, Object> message = new HashMap<>(3);
        message.put("details", details);
        message.put("nonce", pa.getNonce());
        message.put("type", "PayPalAccount");

        return message;
    }
}
