/*
 * Drives PayPal tokenizing between the page bridge and Braintree. BEGIN_PAYPAL_TOKENIZE must add
 * one BraintreeFragment only for a token Braintree accepts, and that fragment is then reused.
 * MainActivity's nonce, cancel and error callbacks are called directly, and the events they send
 * back to Home are checked. The errors Braintree reports to a registered listener must not reach
 * the page.
 */
package com.telmeria.android.tabtouch;

import android.app.Fragment;
import android.webkit.WebView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.exceptions.ConfigurationException;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.models.PayPalAccountNonce;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.telmeria.android.tabtouch.robolectric.Start;
import com.telmeria.android.tabtouch.tabs.TabType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayPalTest
{
    /**
     * Format arguments fill the street before " St", then the city and the country code; the state
     * and postal code are fixed.
     */
    private static final String ADDRESS = "{\"line1\": \"%s St\", \"line2\": \"Unit 1\", \"city\": \"%s\", \"state\": \"WA\", \"postalCode\": \"6000\", \"countryCode\": \"%s\"}";

    @Test
    public void aRequestStartsBraintreeOnceAValidTokenCreatesItAndItsOwnFailureNeverReachesThePage() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);
        List<Exception> errors = new ArrayList<>();
        main.registerListener(new BraintreeTransactionListener()
        {
            @Override public void onPaymentMethodNonceCreated(PaymentMethodNonce nonce) { }
            @Override public void onCancel(int requestCode) { }
            @Override public void onError(Exception error) { errors.add(error); }
        });

        Pages.pageSends(home, "BEGIN_PAYPAL_TOKENIZE", "{\"clientToken\": \"not a token\", \"amount\": \"10.00\"}");
        Start.idleUntil(() -> true, 0);
        // A malformed client token adds no BraintreeFragment.
        assertTrue(braintreeFragments(main).isEmpty());

        Pages.pageSends(home, "BEGIN_PAYPAL_TOKENIZE", "{\"clientToken\": \"sandbox_tmxhyf7d_dcpspy2brwdjr3qn\", \"amount\": \"10.00\"}");
        // The sandbox token creates the fragment, and its configuration fetch fails in the test
        // run, reaching the listener within 10 s.
        assertTrue(Start.idleUntil(() -> !errors.isEmpty(), 10000));

        assertEquals(1, braintreeFragments(main).size());
        // Asking again with another token returns the same fragment rather than adding a second
        // one.
        assertSame(braintreeFragments(main).get(0), main.initialiseBraintree("sandbox_other_token"));
        assertTrue(errors.get(0) instanceof ConfigurationException);
        // The configuration failure reaches only the listener; no script ran in Home.
        assertNull(shadowOf(home).getLastEvaluatedJavascript());
    }

    @Test
    public void braintreesAnswersReachThePage() throws Exception
    {
        MainActivity main = Pages.startMain();
        WebView home = Pages.webView(main, TabType.Home);

        // The payer's country code comes from the billing address (AU), while the shipping address
        // keeps its own (NZ).
        main.onPaymentMethodNonceCreated(PayPalAccountNonce.fromJson("{\"paypalAccounts\": [{\"nonce\": \"fake-nonce\", \"description\": \"PayPal\", \"details\": {"
                + "\"email\": \"payer@example.com\", \"payerInfo\": {\"firstName\": \"Pat\", \"lastName\": \"Payer\", \"payerId\": \"P1\","
                + "\"billingAddress\": " + String.format(ADDRESS, "Bill", "Perth", "AU") + ","
                + "\"shippingAddress\": " + String.format(ADDRESS, "Ship", "Auckland", "NZ") + "}}}]}"));
        JSONObject success = (JSONObject) Pages.lastSent(home, "PAYPAL_TOKENIZE_DID_SUCCEED");
        assertEquals("fake-nonce", success.getString("nonce"));
        assertEquals("PayPalAccount", success.getString("type"));
        JSONObject details = success.getJSONObject("details");
        assertEquals("payer@example.com Pat Payer P1 AU", details.getString("email") + " " + details.getString("firstName")
                + " " + details.getString("lastName") + " " + details.getString("payerId") + " " + details.getString("countryCode"));
        assertEquals("Bill St Perth", details.getJSONObject("billingAddress").getString("line1") + " " + details.getJSONObject("billingAddress").getString("city"));
        assertEquals("Ship St Auckland NZ", details.getJSONObject("shippingAddress").getString("line1") + " "
                + details.getJSONObject("shippingAddress").getString("city") + " " + details.getJSONObject("shippingAddress").getString("countryCode"));

        // Closing the popup fails with code PAYPAL_POPUP_CLOSED.
        main.onCancel(13591);
        assertEquals("PAYPAL_POPUP_CLOSED", ((JSONObject) Pages.lastSent(home, "PAYPAL_TOKENIZE_DID_FAIL")).getString("code"));

        // A gateway error sends its HTTP status 422 as the code and the message from the
        // response's error.message.
        main.onError(new ErrorWithResponse(422, "{\"error\": {\"message\": \"Declined\"}}"));
        JSONObject failure = (JSONObject) Pages.lastSent(home, "PAYPAL_TOKENIZE_DID_FAIL");
        assertEquals("422", failure.getString("code"));
        assertEquals("Declined", failure.getString("message"));

        // An exception not from the gateway sends nothing new: the last failure event is
        // unchanged.
        main.onError(new IllegalStateException("not from the gateway"));
        assertEquals(failure.toString(), Pages.lastSent(home, "PAYPAL_TOKENIZE_DID_FAIL").toString());
    }

    /**
     * Collects the BraintreeFragment instances in the platform fragment manager, in the manager's
     * order.
     */
    private static List<Fragment> braintreeFragments(MainActivity main)
    {
        List<Fragment> found = new ArrayList<>();
        for (Fragment fragment : main.getFragmentManager().getFragments())
        {
            if (fragment instanceof BraintreeFragment) found.add(fragment);
        }
        return found;
    }
}
