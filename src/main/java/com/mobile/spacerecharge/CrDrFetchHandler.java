/*
 * Turns the text fetched by a CrDrFetchThread into the credit or debit history list of its
 * FragmentPayment. Once the thread has stored its response in res and posted a message with what
 * 2, handleMessage parses the status envelope, decodes the nested Data array into ModelClassCrDr
 * rows, and binds them through a fresh TansAdaptercrdr. The thread's crdr value picks the branch:
 * "Cr" fills lvlastcr and hides lvlastdr, and any other value fills lvlastdr and hides lvlastcr.
 * The handler reads and rewrites the thread's res field, so it relies on the request having
 * finished before the message is sent.
 */
package com.mobile.spacerecharge;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Created inside the CrDrFetchThread constructor, so it binds to the Looper of the thread that
 * built that object and runs handleMessage there, not on the worker.
 */
class CrDrFetchHandler extends Handler {

    /**
     * Back-reference that gives access to the response text, the Cr/Dr selector and the owning
     * fragment's views.
     */
    final CrDrFetchThread thread;

    CrDrFetchHandler(CrDrFetchThread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message grpmsg2) {
        super.handleMessage(grpmsg2);
        // Only code 2, the one CrDrFetchThread.run sends, is handled; other messages are ignored.
        if (grpmsg2.what == 2) {

            // The match ignores case, so "cr" or "CR" also select the credit branch; every other
            // value, including an empty one, goes to the debit branch.
            if (thread.crdr.equalsIgnoreCase("Cr")) {


                // Built fresh for each message; rows added before a parse failure stay in it and
                // are still shown.
                List<ModelClassCrDr> listdata1 = new ArrayList<ModelClassCrDr>();

                listdata1.clear();

                // A null or empty response skips parsing, so the list stays empty and the credit
                // list is hidden below.
                if (thread.res != null && !thread.res.equalsIgnoreCase("")) {

                    String status1 = "", data1 = "";
                    try {
                        // The response is a single JSON object; wrapping it in brackets lets
                        // JSONArray parse it, e.g. {"Status":"True","Data":"[...]"} becomes a
                        // one-element array. The wrapped text is written back into thread.res.
                        thread.res = "[" + thread.res + "]";


                        JSONArray jArray1 = new JSONArray(thread.res);
                        // If several objects were present, only the last one's Status and Data
                        // survive the loop.
                        for (int i = 0; i < jArray1.length(); i++) {
                            JSONObject jobj = jArray1.getJSONObject(i);
                            status1 = jobj.getString("Status").trim();
                            data1 = jobj.getString("Data").trim();
                        }
                    } catch (Exception e) {

                    }
                    // Status must equal "True" ignoring case; a failed parse leaves status1 empty,
                    // so no rows are added.
                    if (status1.equalsIgnoreCase("True")) {


                        try {
                            System.out.println("Data1==" + data1);

                            // Data holds the row array as a string and is parsed a second time
                            // here.
                            JSONArray jArraylv = new JSONArray(data1);
                            for (int k = 0; k < jArraylv.length(); k++) {
                                JSONObject jobjlv = jArraylv.getJSONObject(k);

                                String utTyp = "Unknown";
                                // The account type comes from default shared preferences, read
                                // again for each row; it decides whether commission rows are
                                // filtered.
                                utTyp = PreferenceManager.getDefaultSharedPreferences(thread.payment.contfrgpay)
                                        .getString("ut_type", "Unknown");


                                // For user, dealer and distributor accounts, rows whose
                                // CreditTypeName is "Commission" (any case) are dropped; any other
                                // type, including the "Unknown" default, keeps all rows.
                                if (utTyp.equalsIgnoreCase("user") || utTyp.equalsIgnoreCase("dealer") || utTyp.equalsIgnoreCase("distributor")) {


                                    String creitType = jobjlv.getString("CreditTypeName").trim();
                                    if (!creitType.equalsIgnoreCase("Commission")) {

                                        ModelClassCrDr md1 = new ModelClassCrDr();
                                        // getString throws when a key is missing, which ends the
                                        // loop at this row; the outer catch keeps the rows already
                                        // added.
                                        md1.setAmount(jobjlv.getString("Amount").trim());
                                        md1.setCurrentAmount(jobjlv.getString("CurrentAmount").trim());
                                        md1.setRemark(jobjlv.getString("Remark").trim());
                                        md1.setUserName(jobjlv.getString("UserName").trim());
                                        md1.setRechargeId(jobjlv.getString("RechargeId").trim());
                                        md1.setCreditTypeName(jobjlv.getString("CreditTypeName").trim());
                                        String crduser = "NA";
                                        try {
                                            // DebitUserName is optional and the row keeps "NA"
                                            // when it is absent; in the credit branch this name is
                                            // what goes into setCreditUserName.
                                            crduser = jobjlv.getString("DebitUserName").trim();
                                        } catch (Exception e) {
                                        }

                                        md1.setCreditUserName(crduser);
                                        md1.setPaymentTypeName(jobjlv.getString("PaymentTypeName").trim());
                                        md1.setCreatedDate(jobjlv.getString("CreatedDate").trim());

                                        listdata1.add(md1);
                                    }
                                } else {
                                    // Same mapping as above, without the commission filter.
                                    ModelClassCrDr md1 = new ModelClassCrDr();
                                    md1.setAmount(jobjlv.getString("Amount").trim());
                                    md1.setCurrentAmount(jobjlv.getString("CurrentAmount").trim());
                                    md1.setRemark(jobjlv.getString("Remark").trim());
                                    md1.setUserName(jobjlv.getString("UserName").trim());
                                    md1.setRechargeId(jobjlv.getString("RechargeId").trim());
                                    md1.setCreditTypeName(jobjlv.getString("CreditTypeName").trim());
                                    String crduser = "NA";
                                    try {
                                        crduser = jobjlv.getString("DebitUserName").trim();
                                    } catch (Exception e) {
                                    }

                                    md1.setCreditUserName(crduser);
                                    md1.setPaymentTypeName(jobjlv.getString("PaymentTypeName").trim());
                                    md1.setCreatedDate(jobjlv.getString("CreatedDate").trim());

                                    listdata1.add(md1);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // TansAdaptercrdr is an inner class of FragmentPayment, so it is created through
                // the fragment instance; the last argument is the key name "DebitUserName",
                // matching the field copied into setCreditUserName above.
                FragmentPayment.TansAdaptercrdr adapter1 = thread.payment.new TansAdaptercrdr(thread.payment.contfrgpay, listdata1, "DebitUserName");
                // A new adapter replaces any previous one, so earlier results are not merged in.
                thread.payment.lvlastcr.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
                // The credit list is visible only when at least one row survived, and the debit
                // list is hidden so one history shows at a time.
                thread.payment.lvlastcr.setVisibility(listdata1.size() > 0 ? View.VISIBLE : View.GONE);
                thread.payment.lvlastdr.setVisibility(View.GONE);


            } else {

                // Mirrors the credit branch with debit field names; parse errors in this branch
                // are swallowed without a stack trace.
                List<ModelClassCrDr> listdata1 = new ArrayList<ModelClassCrDr>();

                if (thread.res != null && !thread.res.equalsIgnoreCase("")) {

                    String status1 = "", data1 = "";
                    try {
                        thread.res = "[" + thread.res + "]";


                        JSONArray jArray1 = new JSONArray(thread.res);
                        for (int i = 0; i < jArray1.length(); i++) {
                            JSONObject jobj = jArray1.getJSONObject(i);
                            status1 = jobj.getString("Status").trim();
                            data1 = jobj.getString("Data").trim();
                        }
                    } catch (Exception e) {

                    }
                    if (status1.equalsIgnoreCase("True")) {
                        try {

                            JSONArray jArraylv = new JSONArray(data1);
                            for (int k = 0; k < jArraylv.length(); k++) {
                                JSONObject jobjlv = jArraylv.getJSONObject(k);

                                String utTyp = "Unknown";
                                utTyp = PreferenceManager.getDefaultSharedPreferences(thread.payment.contfrgpay)
                                        .getString("ut_type", "Unknown");

                                if (utTyp.equalsIgnoreCase("user") || utTyp.equalsIgnoreCase("dealer") || utTyp.equalsIgnoreCase("distributor")) {

                                    // Commission filtering here uses DebitTypeName.
                                    String datastr = jobjlv.getString("DebitTypeName").trim();
                                    if (!datastr.equalsIgnoreCase("Commission")) {

                                        ModelClassCrDr md1 = new ModelClassCrDr();
                                        md1.setAmount(jobjlv.getString("Amount").trim());
                                        md1.setCurrentAmount(jobjlv.getString("CurrentAmount").trim());
                                        md1.setRemark(jobjlv.getString("Remark").trim());
                                        md1.setUserName(jobjlv.getString("UserName").trim());
                                        md1.setRechargeId(jobjlv.getString("RechargeId").trim());
                                        // Debit rows reuse the credit-named setters: DebitTypeName
                                        // goes into the credit type and, below, CreditUserName
                                        // into the credit user name.
                                        md1.setCreditTypeName(jobjlv.getString("DebitTypeName").trim());
                                        md1.setPaymentTypeName(jobjlv.getString("PaymentTypeName").trim());
                                        String crduser = "NA";
                                        try {
                                            // A missing CreditUserName falls back to "NA".
                                            crduser = jobjlv.getString("CreditUserName").trim();
                                        } catch (Exception e) {
                                        }

                                        md1.setCreditUserName(crduser);
                                        md1.setCreatedDate(jobjlv.getString("CreatedDate").trim());

                                        listdata1.add(md1);
                                    }
                                } else {

                                    ModelClassCrDr md1 = new ModelClassCrDr();
                                    md1.setAmount(jobjlv.getString("Amount").trim());
                                    md1.setCurrentAmount(jobjlv.getString("CurrentAmount").trim());
                                    md1.setRemark(jobjlv.getString("Remark").trim());
                                    md1.setUserName(jobjlv.getString("UserName").trim());
                                    md1.setRechargeId(jobjlv.getString("RechargeId").trim());
                                    md1.setCreditTypeName(jobjlv.getString("DebitTypeName").trim());
                                    md1.setPaymentTypeName(jobjlv.getString("PaymentTypeName").trim());
                                    String crduser = "NA";
                                    try {
                                        crduser = jobjlv.getString("CreditUserName").trim();
                                    } catch (Exception e) {
                                    }

                                    md1.setCreditUserName(crduser);
                                    md1.setCreatedDate(jobjlv.getString("CreatedDate").trim());

                                    listdata1.add(md1);
                                }

                            }
                        } catch (Exception e) {
                        }
                    }

                }

                // The label "CreditUserName" matches the optional field read above.
                FragmentPayment.TansAdaptercrdr adapter1 = thread.payment.new TansAdaptercrdr(thread.payment.contfrgpay, listdata1, "CreditUserName");
                thread.payment.lvlastdr.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
                // Shows the debit list only when it has rows and hides the credit list.
                thread.payment.lvlastdr.setVisibility(listdata1.size() > 0 ? View.VISIBLE : View.GONE);
                thread.payment.lvlastcr.setVisibility(View.GONE);
            }


        }
    }
}
