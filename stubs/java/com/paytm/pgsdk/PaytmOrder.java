// Stand-in for the Paytm payment-gateway SDK's PaytmOrder (com.paytm.pgsdk), which the Maven
// registry here does not serve.
package com.paytm.pgsdk;

import java.util.HashMap;

/** The order parameters (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH ...) sent to the gateway. */
public class PaytmOrder {

    /**
     * No getRequestParamMap() here, unlike the SDK's PaytmOrder.
     */
    final HashMap<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }
}
