package com.telmeria.android.tabtouch;

import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;

/**
 * Bundles the nonce, cancel and error callbacks so that one registration receives all three.
 */
public interface BraintreeTransactionListener extends PaymentMethodNonceCreatedListener, BraintreeCancelListener, BraintreeErrorListener {
}
