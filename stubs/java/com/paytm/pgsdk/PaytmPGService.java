// Stand-in for the Paytm payment-gateway SDK's PaytmPGService (com.paytm.pgsdk), which the Maven
// registry here does not serve. It is a billing service: no gateway is reached and no money moves.
// Every payment ends unpaid, as when the payer leaves the payment page without paying
// (onBackPressedCancelTransaction), unless a test has called setNextPaymentPaid(true).
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PaytmPGService {

    private static boolean nextPaymentPaid;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** For tests only: the next payment started ends paid (TXN_SUCCESS). Reset after one use. */
    public static synchronized void setNextPaymentPaid(boolean paid) {
        nextPaymentPaid = paid;
    }

    private static synchronized boolean takeNextPaymentPaid() {
        boolean paid = nextPaymentPaid;
        nextPaymentPaid = false;
        return paid;
    }

    /** The certificate is not used by the stand-in (the app passes null). */
    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    /**
     * Answers on the main thread, as the gateway would after its payment page closes: a paid
     * order through callback.onTransactionResponse, an unpaid one through
     * callback.onBackPressedCancelTransaction.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader,
                                        boolean sendAllChecksumResponseToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        HashMap<String, String> params = order.requestParamMap;
        final boolean paid = takeNextPaymentPaid();
        final Bundle response = new Bundle();
        response.putString("MID", params.get("MID"));
        response.putString("ORDERID", params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        response.putString("CHECKSUMHASH", params.get("CHECKSUMHASH"));
        response.putString("CURRENCY", "INR");
        response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
        response.putString("STATUS", "TXN_SUCCESS");
        response.putString("RESPCODE", "01");
        response.putString("RESPMSG", "Txn Success");
        response.putString("TXNID", "STUB" + System.currentTimeMillis());
        response.putString("BANKTXNID", "STUBBANK" + System.currentTimeMillis());
        response.putString("PAYMENTMODE", "UPI");
        response.putString("GATEWAYNAME", "STUB");
        response.putString("BANKNAME", "STUB");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onTransactionResponse(response);
                } else {
                    callback.onBackPressedCancelTransaction();
                }
            }
        });
    }
}
