package com.telmeria.android.helpers.messages;

import com.braintreepayments.api.models.PostalAddress;

import java.util.HashMap;
import java.util.Map;

public class AddressMapFactory {
    /**
     * Copies the six address fields under the key names the page expects. A null field is stored
     * as a null value; a null address throws.
     */
    public static Map<String, String> generate(PostalAddress address) {
        HashMap<String, String> thirdEntryBillingAddress = new HashMap<String, String>(6);
        thirdEntryBillingAddress.put("city", address.getLocality());
        thirdEntryBillingAddress.put("countryCode", address.getCountryCodeAlpha2());
        thirdEntryBillingAddress.put("line1", address.getStreetAddress());
        thirdEntryBillingAddress.put("line2", address.getExtendedAddress());
        thirdEntryBillingAddress.put("postalCode", address.getPostalCode());
        thirdEntryBillingAddress.put("state", address.getRegion());

        return thirdEntryBillingAddress;
    }
}
