package com.telmeria.android.tabtouch;

import com.braintreepayments.api.BraintreeFragment;

/**
 * Implemented by MainActivity, which relays Braintree callbacks to every registered listener.
 */
public interface BraintreeFragmentHost {

    BraintreeFragment initialiseBraintree(String clientToken);

    void unregisterListener(BraintreeTransactionListener transactionListener);

    void registerListener(BraintreeTransactionListener transactionListener);
}
