/*
 * Copies the six fields of a Braintree PostalAddress into a new string map, renaming locality to
 * city, region to state and the street lines to line1 and line2. JockeyPayPalNonceMessageFactory
 * uses it for both billing and shipping addresses.
 */
package com.telmeria.android.helpers.messages;

import com.braintreepayments.api.models.PostalAddress;

import java.util.HashMap;
import java.util.Map;

public class AddressMapFactory {
    public static Map<String, String> generate(PostalAddress address) {
        HashMap<String, String> addressMap = new HashMap<String, String>(6);
        // The address must be non-null because it is dereferenced directly; a null field is stored
        // as a null value, which HashMap allows.
        addressMap.put("city", address.getLocality());
        addressMap.put("countryCode", address.getCountryCodeAlpha2());
        addressMap.put("line1", address.getStreetAddress());
        addressMap.put("line2", address.getExtendedAddress());
        addressMap.put("postalCode", address.getPostalCode());
        addressMap.put("state", address.getRegion());

        return addressMap;
    }
}
