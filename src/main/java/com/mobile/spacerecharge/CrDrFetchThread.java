/*
 * Runs one GET request for the credit or debit history off the UI thread, stores the text in res
 * (empty on any failure) and posts code 2 to a CrDrFetchHandler, which fills the FragmentPayment
 * list chosen by crdr.
 */
package com.mobile.spacerecharge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CrDrFetchThread extends Thread {

    final FragmentPayment payment;
    final String crdr;
    final String url;

    String res = "";

    public void run() {

        try {

            System.out.println(url);
            res = CustomHttpClient.executeHttpGet(url);
            System.out.println(res);

        } catch (Exception e) {
            res = "";
            e.printStackTrace();
        }
        Message msg = Message.obtain();
        msg.what = 2;
        Bundle b = new Bundle();
        b.putString("text", "done");
        msg.setData(b);
        grpmessageHandler2.sendMessage(msg);
    }

    /**
     * Field initializer runs during construction, so the handler binds to the constructing
     * thread's Looper.
     */
    private Handler grpmessageHandler2 = new CrDrFetchHandler(this);

    CrDrFetchThread(FragmentPayment payment, String url, String crdr) {
        this.payment = payment;
        this.url = url;
        this.crdr = crdr;
    }
}
