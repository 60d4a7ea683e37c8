/*
 * Shows the outcome of a wallet top-up whose gateway fields arrive as intent extras, fetches the
 * updated wallet balance and posts a log of the extras to a server. onCreate first copies the
 * stored user id and password into static Apputils fields, and then runs initComponent, which
 * reads them. initComponent picks the fail, success or pending panel from STATUS, fills the labels
 * and starts two background calls: an AsyncTask GET for the balance and a Volley form POST for the
 * log. Clicks and the back key leave this screen for MainActivity or AddMoneyPaytmActivity.
 */
package com.mobile.spacerecharge.paytmmoneytransfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.MainActivity;
import com.mobile.spacerecharge.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmTransactionStatusActivity extends Activity implements View.OnClickListener {
    String TAG = "AddMoneyActivity";
    TextView tv_banktransactionID, tv_orderid, tv_date, tv_qpsremark, tv_amount1, tv_paytmtransactionID, tvbank;

    ImageView ivicon;
    RelativeLayout rltv_fail, rltv_success, rltv_pending;
    private ProgressDialog progressDialogg;
    /**
     * These are defaults. If the extras are missing entirely, the lookups below throw and these
     * values stay, so STATUS "TXN_FAILURE" shows the fail panel. A key that is missing from a
     * present bundle yields null instead, except for STATUS.
     */
    String ORDERID = "", STATUS = "TXN_FAILURE", TXNAMOUNT = "0", BANKTXNID = "", BANKNAME = "",
            CHECKSUMHASH = "",
            TXNID = "", TXNDATE = "", RESPCODE = "",
            PAYMENTMODE = "", CURRENCY = "", GATEWAYNAME = "", RESPMSG = "", MID = "";

    RelativeLayout addmomey;
    TextView tvbalance;
    private String balance_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytmtransactionstatus);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // showBlance builds its URL from these static fields and SendRequestLog posts them, so
        // they must be set before initComponent runs.
        Apputils.RECHARGE_REQUEST_MOBILENO = sharedPreferences.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = sharedPreferences.getString("password", "");

        // The dialog cannot be dismissed by the user. SendRequestLog shows it, and only the Volley
        // success or error listener closes it.
        progressDialogg = new ProgressDialog(PaytmTransactionStatusActivity.this);
        progressDialogg.setMessage("Please wait.....");
        progressDialogg.setCancelable(false);
        initComponent();
    }

    /**
     * The bundle is kept as a field so its text form can be sent with the log request after the
     * fields are read.
     */
    Bundle bundle;

    private void initComponent() {
        ivicon = (ImageView) findViewById(R.id.ivicon);
        rltv_fail = (RelativeLayout) findViewById(R.id.rltv_fail);
        rltv_success = (RelativeLayout) findViewById(R.id.rltv_success);
        rltv_pending = (RelativeLayout) findViewById(R.id.rltv_pending);
        addmomey = (RelativeLayout) findViewById(R.id.addmomey);

        tvbalance = (TextView) findViewById(R.id.tvbalance);
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_banktransactionID = (TextView) findViewById(R.id.tv_banktransactionID);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_qpsremark = (TextView) findViewById(R.id.tv_qpsremark);
        tv_amount1 = (TextView) findViewById(R.id.tv_amount1);
        tv_paytmtransactionID = (TextView) findViewById(R.id.tv_paytmtransactionID);
        tvbank = (TextView) findViewById(R.id.tvbank);

        ivicon.setOnClickListener(this);
        addmomey.setOnClickListener(this);

        try {
            // getExtras can return null, and then the next line throws a NullPointerException. The
            // outer catch handles it, and every field keeps its default.
            bundle = getIntent().getExtras();
            // The two-argument getString returns the current default when the key is absent or
            // null, so STATUS is never null for the toUpperCase calls below. The one-argument
            // calls that follow return null instead.
            STATUS = bundle.getString("STATUS", STATUS);
            System.out.println("STATUS bundle===" + STATUS);
            CHECKSUMHASH = bundle.getString("CHECKSUMHASH");
            ORDERID = bundle.getString("ORDERID");
            TXNAMOUNT = bundle.getString("TXNAMOUNT");
            TXNDATE = bundle.getString("TXNDATE");
            TXNID = bundle.getString("TXNID");
            RESPCODE = bundle.getString("RESPCODE");
            PAYMENTMODE = bundle.getString("PAYMENTMODE");
            BANKTXNID = bundle.getString("BANKTXNID");
            CURRENCY = bundle.getString("CURRENCY");
            RESPMSG = bundle.getString("RESPMSG");
            MID = bundle.getString("MID");
            try {
                // A missing key does not throw here; it returns null, so the catch branches that
                // set "" run only on an unexpected exception.
                BANKNAME = bundle.getString("BANKNAME");
            } catch (Exception e) {
                Log.e(TAG, "Exception   " + e);
                BANKNAME = "";
            }
            try {
                GATEWAYNAME = bundle.getString("GATEWAYNAME");
            } catch (Exception e) {
                Log.e(TAG, "Exception   " + e);
                GATEWAYNAME = "";
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception   " + e);
            e.printStackTrace();
        }

        Log.e(TAG, "CHECKSUMHASH   " + CHECKSUMHASH);
        Log.e(TAG, "BANKNAME   " + BANKNAME);
        Log.e(TAG, "ORDERID   " + ORDERID);
        Log.e(TAG, "TXNAMOUNT   " + TXNAMOUNT);
        Log.e(TAG, "TXNDATE   " + TXNDATE);
        Log.e(TAG, "TXNID   " + TXNID);
        Log.e(TAG, "RESPCODE   " + RESPCODE);
        Log.e(TAG, "PAYMENTMODE   " + PAYMENTMODE);
        Log.e(TAG, "BANKTXNID   " + BANKTXNID);
        Log.e(TAG, "CURRENCY   " + CURRENCY);
        Log.e(TAG, "GATEWAYNAME   " + GATEWAYNAME);
        Log.e(TAG, "RESPMSG   " + RESPMSG);

        // The match is a case-insensitive substring test. "TXN_FAILURE" gives fail, "TXN_SUCCESS"
        // gives success, and anything else, such as "PENDING", gives pending. FAIL is tested
        // first, so it wins when both substrings appear.
        if ((STATUS.toUpperCase().contains("FAIL"))) {
            rltv_fail.setVisibility(View.VISIBLE);

        } else if (STATUS.toUpperCase().contains("SUCC")) {
            rltv_success.setVisibility(View.VISIBLE);
        } else rltv_pending.setVisibility(View.VISIBLE);


        try {
            // For example, BANKNAME "ABC" and PAYMENTMODE "NB" give "ABC(NB)". A null field prints
            // as "null".
            tvbank.setText(BANKNAME+"("+PAYMENTMODE+")");
        } catch (Exception e) {
        }


        try {
            tv_orderid.setText("Paytm Order Id : " + ORDERID);
        } catch (Exception e) {
        }
        try {
            tv_amount1.setText("Rs " + TXNAMOUNT);
        } catch (Exception e) {
        }
        try {
            tv_banktransactionID.setText("Bank Transaction Id : " + BANKTXNID);
        } catch (Exception e) {
        }
        try {
            tv_date.setText("Bank Transaction ID : " + TXNDATE);
        } catch (Exception e) {
        }
        try {
            tv_paytmtransactionID.setText("Paytm Transaction ID : " + TXNID);
        } catch (Exception e) {

        }
        try {
            // This is the last write to tv_date, so the view ends up showing this "Date : " text.
            tv_date.setText("Date : " + TXNDATE);
        } catch (Exception e) {
        }
        try {
            tv_qpsremark.setText("Remark : " + RESPMSG);
        } catch (Exception e) {

        }

        try {
            // This only starts the background fetch. The balance label is filled later in
            // onPostExecute.
            showBlance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Extras stays "" when there is no bundle. Otherwise it holds the bundle's text form,
            // which is sent as the log's Request field, with STATUS as its Response.
            String Extras = "";
            if (bundle != null)
                try {
                    Extras = bundle.toString();
                } catch (Exception e) {
                    Log.e(TAG, "Exception   " + e);
                    e.printStackTrace();
                }
            try {
                SendRequestLog(Extras, STATUS + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception   " + e);
            e.printStackTrace();
        }

    }

    /**
     * Each call creates its own Volley RequestQueue and sends a form-encoded POST to
     * Apputils.LOG_URL1. Its result is only logged.
     */
    private void SendRequestLog(final String request, final String response) {
        progressDialogg.show();

        String logURL = Apputils.LOG_URL1;
        RequestQueue queue = Volley.newRequestQueue(PaytmTransactionStatusActivity.this);
        StringRequest putRequest = new StringRequest(Request.Method.POST, logURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialogg.dismiss();
                        Log.e(TAG, "response   " + response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialogg.dismiss();
                        Log.e(TAG, "response   " + error);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Volley calls getParams when it builds the body, so the static credentials are
                // read at that moment, not when the request is queued.
                params.put("MobileNo", Apputils.RECHARGE_REQUEST_MOBILENO);
                params.put("PinNo", Apputils.RECHARGE_REQUEST_PIN);
                params.put("Request", request);
                params.put("Response", response);
                params.put("ApiAuthKey", Apputils.getiIMEI(PaytmTransactionStatusActivity.this));
                // the PIN is masked so it never reaches the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.put("PinNo", "****");
                Log.e(TAG, "params  " + loggedParams.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // This header declares the form-encoded body that Volley builds from getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        queue.add(putRequest);
    }

    @Override
    public void onClick(View view) {
        // This branch starts MainActivity without finishing this activity, unlike the back key and
        // the add-money branch.
        if (view == ivicon) {
            Intent intent = new Intent(PaytmTransactionStatusActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }



        if (view == addmomey) {
            // Because this activity finishes first, backing out of the add-money screen does not
            // return here.
            finish();
            Intent intent = new Intent(PaytmTransactionStatusActivity.this, AddMoneyPaytmActivity.class);
            startActivity(intent);
        }

    }

    void showBlance() {
        // Each replace swaps a literal token in the template. If a token is absent, that part of
        // the template is left as it is.
        balance_url = Apputils.BALANCEURL1.
                replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO).
                replace("<imei>", Apputils.getiIMEI(PaytmTransactionStatusActivity.this)).
                replace("<PinNo>", Apputils.RECHARGE_REQUEST_PIN);

        GetBalanceDetails GetBalanceDetails1 = new GetBalanceDetails();
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of on AsyncTask's default serial
        // executor.
        GetBalanceDetails1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class GetBalanceDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... param) {
            // The response body is read line by line. Null is returned on an IOException, a null
            // stream or an empty body, and onPostExecute handles all three cases.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = "";

            try {
                URL url = new URL(balance_url);
                // the URL template is logged instead of the filled-in URL, which carries the PIN
                Log.e("balance_url : ", Apputils.BALANCEURL1);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                urlConnection.connect();

                // For an HTTP error status, HttpURLConnection throws an IOException here. The
                // catch below swallows it, so the method returns null.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    // A newline is appended after each line, so a multi-line JSON body still
                    // parses.
                    buffer.append(line).append("\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();
                return resultJson;

            } catch (IOException e) {

            } finally {
                // This cleanup runs on the early returns as well as after the catch.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e("balance_url  res : ", String.valueOf(res));
            String Balance = "";
            try {
                // A null result becomes "", which makes JSONObject throw. Balance then stays "",
                // and the label reads "Updated Wallet Balance ₹ ". For example,
                // {"Message":"ok","Data":{"Balance":"150.00"}} shows "₹ 150.00".
                JSONObject root = new JSONObject(res == null ? "" : res);
                // Message must be present. If it is missing, getString throws before Data is read,
                // and the balance stays empty.
                String Message = root.getString("Message");
                JSONObject obj = root.getJSONObject("Data");
                // optString returns "" when Balance is missing rather than throwing.
                Balance = obj.optString("Balance");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // onPostExecute runs on the UI thread, so the view can be updated here.
                tvbalance.setText("Updated Wallet Balance ₹ " + Balance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // This activity finishes before MainActivity starts, so back never returns to this result
        // screen.
        finish();
        Intent intent = new Intent(PaytmTransactionStatusActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }
}
