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
    /**
     * Builds the nonce message in the shape shown above. A null nonce, billing address or shipping
     * address throws a NullPointerException before any map is returned.
     */
    public static Map<String, ?> generate(PayPalAccountNonce pa) {
        PostalAddress address = pa.getBillingAddress();

        Map<String, String> thirdEntryBillingAddress = AddressMapFactory.generate(address);
        Map<String, String> thirdEntryShippingAddress = AddressMapFactory.generate(pa.getShippingAddress());

        HashMap<String, Object> secondEntryDetails = new HashMap<>(6);
        secondEntryDetails.put("billingAddress", thirdEntryBillingAddress);
        secondEntryDetails.put("shippingAddress", thirdEntryShippingAddress);

        // The top-level country code comes from the billing address, not the shipping one.
        secondEntryDetails.put("countryCode", address.getCountryCodeAlpha2());
        secondEntryDetails.put("email", pa.getEmail());
        secondEntryDetails.put("firstName", pa.getFirstName());
        secondEntryDetails.put("lastName", pa.getLastName());
        secondEntryDetails.put("payerId", pa.getPayerId());

        HashMap<String, Object> topLevelDetails = new HashMap<>(3);
        topLevelDetails.put("details", secondEntryDetails);
        topLevelDetails.put("nonce", pa.getNonce());
        topLevelDetails.put("type", "PayPalAccount");

        return topLevelDetails;
    }
}
