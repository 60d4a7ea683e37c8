/*
 * Shows the result of a wallet top-up payment. It reads the status, message, order id, checksum
 * and amount from the launching intent's extras and shows one of three status panels. It then
 * fills the detail views and starts two network calls. One posts the extras text and status to a
 * log endpoint through Volley, behind a non-cancelable progress dialog. The other fetches the
 * wallet balance on a thread pool through an AsyncTask and writes it into the balance view. Both
 * calls use the mobile number and PIN that onCreate copies from default shared preferences into
 * Apputils statics.
 */
package com.mobile.spacerecharge.paytmmoneytransferdmr;

import android.app.Activity;
import java.net.URLEncoder;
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
import com.mobile.spacerecharge.MainActivityDMR;
import com.mobile.spacerecharge.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaytmTransactionFailActivityDMR extends Activity implements View.OnClickListener {
    String TAG = "AddMoneyActivity";
    ImageView ivicon;
    RelativeLayout rltv_fail, rltv_success, rltv_pending, addmomey;
    TextView tv_orderid, tv_banktransactionID, tv_qpsremark, tv_date, tv_amount1, tv_paytmtransactionID, tvbank;
    TextView tvbalance;
    String ORDERID = "";
    /**
     * This default decides the panel when the extras are absent or have no STATUS key, so a
     * missing status shows the fail panel.
     */
    String STATUS = "TXN_FAILURE";
    String TXNAMOUNT = "0";
    /**
     * Only STATUS, RESPMSG, ORDERID, CHECKSUMHASH and TXNAMOUNT are read from the extras. This
     * field and the others like it keep their empty defaults, so their views show only the label
     * text.
     */
    String BANKTXNID = "";
    String BANKNAME = "";
    String CHECKSUMHASH = "";
    String TXNID = "";
    String TXNDATE = "";
    String RESPCODE = "";
    String PAYMENTMODE = "";
    String CURRENCY = "";
    String GATEWAYNAME = "";
    String RESPMSG = "";
    /**
     * Built by showBlance and read by GetBalanceDetails, so it must be set before that task
     * executes.
     */
    private String balance_url;
    String MID = "";
    /**
     * Shown by SendRequestLog and dismissed by either of its Volley listeners.
     */
    private ProgressDialog progressDialogg;

    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytmtransactionstatus);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // These statics feed both the log request's form fields and the balance URL placeholders.
        Apputils.RECHARGE_REQUEST_MOBILENO = preferences.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = preferences.getString("password", "");
        progressDialogg = new ProgressDialog(PaytmTransactionFailActivityDMR.this);
        progressDialogg.setMessage("Please wait.....");
        // Because the dialog is not cancelable, it stays up until the log request's response or
        // error listener dismisses it.
        progressDialogg.setCancelable(false);
        // Must run after the dialog is created, because initComponent reaches SendRequestLog,
        // which shows it.
        initComponent();
    }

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
            // getExtras can return null. The next line then throws, the catch below logs it, and
            // all five fields keep their defaults.
            bundle = getIntent().getExtras();
            // The two-argument getString returns the default when the key is missing or maps to
            // null, so STATUS stays non-null. The one-argument calls below return null instead.
            STATUS = bundle.getString("STATUS", STATUS);
            RESPMSG = bundle.getString("RESPMSG");
            ORDERID = bundle.getString("ORDERID");
            CHECKSUMHASH = bundle.getString("CHECKSUMHASH");
            TXNAMOUNT = bundle.getString("TXNAMOUNT");
        } catch (Exception e) {
            Log.e(TAG, "Exception" + "   " + e);
            e.printStackTrace();
        }

        Log.e(TAG, "STATUS" + "   " + STATUS);
        Log.e(TAG, "CHECKSUMHASH" + "   " + CHECKSUMHASH);
        Log.e(TAG, "BANKNAME" + "   " + BANKNAME);
        Log.e(TAG, "ORDERID" + "   " + ORDERID);
        Log.e(TAG, "TXNAMOUNT" + "   " + TXNAMOUNT);
        Log.e(TAG, "TXNDATE" + "   " + TXNDATE);
        Log.e(TAG, "TXNID" + "   " + TXNID);
        Log.e(TAG, "RESPCODE" + "   " + RESPCODE);
        Log.e(TAG, "PAYMENTMODE" + "   " + PAYMENTMODE);
        Log.e(TAG, "BANKTXNID" + "   " + BANKTXNID);
        Log.e(TAG, "CURRENCY" + "   " + CURRENCY);
        Log.e(TAG, "GATEWAYNAME" + "   " + GATEWAYNAME);
        Log.e(TAG, "RESPMSG" + "   " + RESPMSG);

        // The checks run in order and ignore case. For example, "TXN_FAILURE" shows the fail
        // panel, "TXN_SUCCESS" shows the success panel, and any text with neither word, such as
        // "PENDING", shows the pending panel.
        if (STATUS.toUpperCase().contains("FAIL")) {
            rltv_fail.setVisibility(View.VISIBLE);
        } else if (STATUS.toUpperCase().contains("SUCC")) {
            rltv_success.setVisibility(View.VISIBLE);
        } else {
            rltv_pending.setVisibility(View.VISIBLE);
        }

        try {
            // Each setText has its own try block, so a failure in one view does not stop the rest
            // from being filled.
            tvbank.setText(BANKNAME + "(" + PAYMENTMODE + ")");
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
            tv_paytmtransactionID.setText("Paytm Transaction ID : " + TXNID);
        } catch (Exception e) {
        }
        try {
            tv_date.setText("Date : " + TXNDATE);
        } catch (Exception e) {
        }
        try {
            tv_qpsremark.setText("Remark : " + RESPMSG);
        } catch (Exception e) {
        }
        try {
            // The balance fetch and the log request both run asynchronously, so either may finish
            // first.
            showBlance();
        } catch (Exception e) {
        }
        try {
            String str = "";
            try {
                // With no extras, the logged request field is an empty string; otherwise it is the
                // bundle's string form.
                if (bundle != null)
                    str = bundle.toString();
            } catch (Exception e) {
                Log.e(TAG, "Exception" + "   " + e);
                e.printStackTrace();
                str = "";
            }

            try {
                // The status text is sent as the log entry's response field.
                SendRequestLog(str, STATUS + "");
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            Log.e(TAG, "Exception" + "   " + e);
            e.printStackTrace();
        }

    }

    /**
     * Posts one form-encoded log entry: request holds the extras text and response holds the
     * status.
     */
    private void SendRequestLog(final String request, final String response) {
        progressDialogg.show();
        String url = Apputils.LOG_URL2;
        // Each call builds a new request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //This code is executed if the server responds, whether or not the response contains data.
                        //The String 'response' contains the server's response.
                        progressDialogg.dismiss();
                        Log.e(TAG, "response" + "   " + response);
                    }
                }, new Response.ErrorListener() { //Create an error listener to handle errors appropriately.
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                progressDialogg.dismiss();
                Log.e(TAG, "response" + "   " + error);
            }
        }) {
            // Volley calls this when it builds the body, so the Apputils values are read at send
            // time, not at enqueue time.
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("MobileNo", Apputils.RECHARGE_REQUEST_MOBILENO);
                params.put("PinNo", Apputils.RECHARGE_REQUEST_PIN);
                params.put("Request", request);
                params.put("Response", response);
                params.put("ApiAuthKey", Apputils.getiIMEI(PaytmTransactionFailActivityDMR.this));
                // The Balance field is always the constant "DMR" here.
                params.put("Balance", "DMR");

                // the PIN is kept out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                // Removing from a copy keeps PinNo in the map that is actually sent.
                logParams.remove("PinNo");
                Log.e(TAG, "params" + "  " + logParams.toString());
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the views stored in initComponent.
        if (v == ivicon) {
            finish();
            startActivity(new Intent(PaytmTransactionFailActivityDMR.this, MainActivityDMR.class));
            // Called after startActivity, so these animations apply to this transition.
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
        if (v == addmomey) {
            finish();
            startActivity(new Intent(PaytmTransactionFailActivityDMR.this, AddMoneyPaytmActivityDMR.class));
        }
    }

    void showBlance() {
        // Only the PIN is URL-encoded, so a PIN of "a b" becomes "a+b". The mobile number and
        // device id are inserted as they are.
        balance_url = Apputils.BALANCEURL2.replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO)
                .replace("<imei>", Apputils.getiIMEI(PaytmTransactionFailActivityDMR.this))
                .replace("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
        // The thread pool executor lets this task run without queuing behind other AsyncTasks on
        // the default serial executor.
        new GetBalanceDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inner, non-static class, so it reads balance_url and writes tvbalance of the enclosing
     * activity.
     */
    public class GetBalanceDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the URL that showBlance prepared before execution.
            String stringUrl = balance_url;
            String result;
            String inputLine;
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try { //Create a URL object holding our url
                URL myUrl = new URL(stringUrl); //Create a connection
                // the filled-in URL carries the PIN, so only the template is logged
                Log.e("balance_url : ", Apputils.BALANCEURL2);
                connection = (HttpURLConnection)
                        myUrl.openConnection(); //Set method
                connection.setRequestMethod("GET");
                //Connect to our url
                connection.connect(); //Create a new InputStreamReader
                InputStream streamReader = connection.getInputStream(); //Create a new buffered reader and String Builder
                if (streamReader == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(streamReader));
                StringBuilder stringBuilder = new StringBuilder(); //Check if the line we are reading is not null
                // A newline is appended after every line, so a one-line body "x" becomes "x\n".
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                    stringBuilder.append("\n");
                }
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
                // An empty body yields null, the same as a network failure.
                if (result.length() == 0) { //test if there is a response
                    return null;
                }
                return result;
            } catch (IOException e) {
                // network failure: no balance is returned
            } finally {
                //Close our connection and Buffered reader
                if (connection != null) {
                    // The finally block also runs on the return paths above, so the connection and
                    // reader are released in every case.
                    connection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Reached only after an IOException.
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            Log.e("balance_url  res : ", String.valueOf(res));
            String balance = "";
            try {
                // A null result makes this constructor throw. The catch then leaves balance empty,
                // and the view shows the label with no amount.
                JSONObject jsonObject = new JSONObject(res);
                // a response without "Message" counts as a failed parse
                jsonObject.getString("Message");
                // optString gives "" when "Balance" is missing. For example,
                // {"Message":"ok","Data":{"Balance":"120.50"}} displays "Updated Wallet Balance ₹
                // 120.50".
                balance = jsonObject.getJSONObject("Data").optString("Balance");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // onPostExecute runs on the UI thread, so the view can be updated here.
                tvbalance.setText("Updated Wallet Balance ₹ " + balance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the icon tap: it finishes this screen and returns to
        // MainActivityDMR with the reverse slide.
        finish();
        startActivity(new Intent(PaytmTransactionFailActivityDMR.this, MainActivityDMR.class));
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }
}
