// Stand-in for the Paytm payment-gateway SDK's PaytmPaymentTransactionCallback (com.paytm.pgsdk),
// which the Maven registry here does not serve.
package com.paytm.pgsdk;

import android.os.Bundle;

/** How the gateway reports the end of a payment back to the app. */
public interface PaytmPaymentTransactionCallback {

    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void onErrorProceed(String s);

    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
