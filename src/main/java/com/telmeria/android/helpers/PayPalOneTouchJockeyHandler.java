/*
 * Starts a PayPal one-time payment from a web message. It reads clientToken and amount, asks the
 * host to set up a Braintree fragment with the token, and requests a payment for the amount only
 * when both host and fragment exist.
 */
package com.telmeria.android.helpers;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.models.PayPalRequest;
import com.zenrilix.JockeyHandler;
import com.telmeria.android.tabtouch.BraintreeFragmentHost;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PayPalOneTouchJockeyHandler extends JockeyHandler
{
    private final WeakReference<BraintreeFragmentHost> hostWeakRef;

    public PayPalOneTouchJockeyHandler(BraintreeFragmentHost host)
    {
        this.hostWeakRef = new WeakReference<>(host);
    }

    @Override
    protected void doPerform(Map<Object, Object> data)
    {
        // A missing key becomes the string "null" and is still passed on.
        String clientToken = String.valueOf(data.get("clientToken"));
        String amount = String.valueOf(data.get("amount"));

        BraintreeFragmentHost host = this.hostWeakRef.get();

        // The host is held weakly; once it has been collected, the message is dropped silently.
        if (host == null) return;

        BraintreeFragment braintreeFragment = host.initialiseBraintree(clientToken);

        // A null fragment from the host also ends the request without a payment.
        if (braintreeFragment == null) return;

        PayPal.requestOneTimePayment(braintreeFragment, this.getPayPalRequest(amount));
    }

    private PayPalRequest getPayPalRequest(String amount)
    {
        // Intent "sale" asks for the payment to be captured at once rather than only authorised.
        return new PayPalRequest(amount).intent("sale");
    }
}
