// Stand-in for the Paytm payment-gateway SDK's PaytmPGService (com.paytm.pgsdk), which the Maven
// registry here does not serve. It is a billing service: no real gateway is reached.
// Every payment ends unpaid, as when the payer leaves the payment page without paying
// (onBackPressedCancelTransaction), unless a test has called setNextPaymentPaid(true); a paid
// order is first confirmed to the stand-in server, as a gateway confirms it to the merchant.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PaytmPGService {

    private static boolean nextPaymentPaid;

    private PaytmOrder order;

    /**
     * A new instance on each call; the SDK hands back one shared service.
     */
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
        // context, hideHeader and sendAllChecksumResponseToPG are ignored and no payment page
        // opens, unlike the SDK, whose page answers the callback.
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
        new Thread() {
            @Override
            public void run() {
                if (paid) {
                    confirm(response);
                }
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
        }.start();
    }

    /**
     * Tells the merchant's server that the order is paid, as the gateway does before it hands back
     * to the app: the stand-in server's admin path /StubAdmin/PayOrder. The server is the setting
     * stub.merchant.server (default https://api-portal.example, the host of the app's gateway URLs).
     */
    private static void confirm(Bundle response) {
        StringBuilder url = new StringBuilder(System.getProperty("stub.merchant.server", "https://api-portal.example"))
                .append("/StubAdmin/PayOrder?");
        try {
            for (String key : new String[]{"ORDERID", "CHECKSUMHASH", "TXNID", "BANKTXNID", "PAYMENTMODE"}) {
                url.append(key).append('=').append(URLEncoder.encode(response.getString(key), "UTF-8")).append('&');
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.getInputStream().close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace(); // unconfirmed: the app's own log of the answer still credits the order
        }
    }
}
