/*
 * Shows the result screen after a wallet top-up attempt, using the status, order id, amount and
 * message passed in the launching intent's extras. onCreate loads the saved user id and password
 * into shared static fields on Apputils. It then calls initComponent, which picks a fail, success
 * or pending panel and fills the text rows. Next it starts a background balance lookup whose reply
 * fills the balance label, and it posts the raw extras plus the status to a logging endpoint. The
 * back icon, the back key and the add-money button each close this screen and open another.
 */
package com.mobile.spacerecharge.paytmmoneytransfer;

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

import org.json.JSONObject;

public class PaytmTransactionFailActivity extends Activity implements View.OnClickListener {
    ImageView ivicon;
    /**
     * Log tag shared by every Log call in this class, including the Volley listeners and the
     * balance task.
     */
    String TAG = "AddMoneyActivity";

    String ORDERID = "";
    /**
     * Defaults stand when the extras are missing; without a STATUS extra the screen falls into the
     * fail branch.
     */
    String STATUS = "TXN_FAILURE";
    String TXNAMOUNT = "0";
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
    String MID = "";
    /**
     * Written by showBlance before the task starts and read by GetBalanceDetails.doInBackground,
     * so it must be set before execute.
     */
    private String balance_url;

    private ProgressDialog progressDialogg;
    RelativeLayout rltv_fail, rltv_success, rltv_pending, addmomey;
    TextView tvbalance, tv_orderid, tv_banktransactionID, tv_date, tv_qpsremark, tv_amount1,
            tv_paytmtransactionID, tvbank;

    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytmtransactionstatus);
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(PaytmTransactionFailActivity.this);
        // These static fields must be filled before initComponent runs, because showBlance builds
        // its URL from them and SendRequestLog sends them as form parameters.
        Apputils.RECHARGE_REQUEST_MOBILENO = sharedPreferences.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = sharedPreferences.getString("password", "");

        progressDialogg = new ProgressDialog(this);
        progressDialogg.setMessage("Please wait.....");
        // Non-cancelable, so the user cannot dismiss it; only the Volley success or error listener
        // in SendRequestLog closes it.
        progressDialogg.setCancelable(false);
        initComponent();
    }

    private void initComponent() {

        ivicon = findViewById(R.id.ivicon);
        rltv_fail = findViewById(R.id.rltv_fail);
        rltv_success = findViewById(R.id.rltv_success);
        rltv_pending = findViewById(R.id.rltv_pending);
        addmomey = findViewById(R.id.addmomey);
        tvbalance = findViewById(R.id.tvbalance);

        tv_orderid = findViewById(R.id.tv_orderid);
        tv_banktransactionID = findViewById(R.id.tv_banktransactionID);
        tv_date = findViewById(R.id.tv_date);
        tv_qpsremark = findViewById(R.id.tv_qpsremark);
        tv_amount1 = findViewById(R.id.tv_amount1);
        tv_paytmtransactionID = findViewById(R.id.tv_paytmtransactionID);
        tvbank = findViewById(R.id.tvbank);

        ivicon.setOnClickListener(this);
        addmomey.setOnClickListener(this);


        try {
            // retrieve the data object passed from previous activity
            bundle = getIntent().getExtras();
            STATUS = bundle.getString("STATUS", STATUS);
            // The one-argument getString returns null for a missing key, and the remark row then
            // reads "Remark : null".
            RESPMSG = bundle.getString("RESPMSG");
            ORDERID = bundle.getString("ORDERID");
            CHECKSUMHASH = bundle.getString("CHECKSUMHASH");
            TXNAMOUNT = bundle.getString("TXNAMOUNT");


        } catch (Exception e) {
            Log.e(TAG, "Exception   " + e);
            e.printStackTrace();
        }

        Log.e(TAG, "STATUS   " + STATUS);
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
        // FAIL is tested before SUCC, so a status holding both words shows the fail panel; for
        // example "TXN_SUCCESS" gives success, and "PENDING" or any other text gives the pending
        // panel.
        if (STATUS.toUpperCase().contains("FAIL")) {
            rltv_fail.setVisibility(View.VISIBLE);
        } else if (STATUS.toUpperCase().contains("SUCC")) {
            rltv_success.setVisibility(View.VISIBLE);
        } else {
            rltv_pending.setVisibility(View.VISIBLE);
        }
        try {
            // BANKNAME and PAYMENTMODE are not read from the extras, so with their initial values
            // this row shows "()".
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
            // Only starts the background fetch; the balance label is filled later in
            // GetBalanceDetails.onPostExecute.
            showBlance();
        } catch (Exception e) {

        }
        try {
            try {
                String tex = "";
                try {
                    if (bundle != null) {
                        // Bundle.toString gives the Bundle's own string form of the extras, which
                        // becomes the Request field of the log post.
                        tex = bundle.toString();
                    } else {
                        tex = "";
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception   " + e);
                    e.printStackTrace();
                }
                // Sends the extras text as the request and the status as the response; an empty
                // string is sent when there were no extras.
                SendRequestLog(tex, "" + STATUS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception   " + e);
            e.printStackTrace();
        }
    }

    /**
     * Posts one form-encoded log entry. The progress dialog shown here stays up until either
     * listener dismisses it, which blocks the screen while the post is in flight.
     */
    private void SendRequestLog(final String request, final String response) {

        progressDialogg.show();
        String url = Apputils.LOG_URL1;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialogg.dismiss();
                Log.e(TAG, "response   " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialogg.dismiss();
                Log.e(TAG, "response   " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws NullPointerException {
                Map<String, String> params = new HashMap<>();
                params.put("MobileNo", Apputils.RECHARGE_REQUEST_MOBILENO);
                params.put("PinNo", Apputils.RECHARGE_REQUEST_PIN);
                params.put("Request", request);
                params.put("Response", response);
                params.put("ApiAuthKey", Apputils.getiIMEI(PaytmTransactionFailActivity.this));
                // Only the key names are logged, not the values.
                Log.e(TAG, "params  " + params.keySet());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };
        // A new queue is created on each call; the request runs on Volley's worker threads and the
        // listeners run on the main thread.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View view) {
        if (view == ivicon) {
            // finish is called before the new screen starts, so pressing back from MainActivity
            // does not return here.
            finish();
            Intent intent = new Intent(PaytmTransactionFailActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
        if (view == addmomey) {
            finish();
            // Opens the top-up screen again in place of this one, with no slide animation.
            Intent intent = new Intent(PaytmTransactionFailActivity.this, AddMoneyPaytmActivity.class);
            startActivity(intent);
        }
    }

    void showBlance() {

        // Fills the placeholders in the balance URL template. Only the PIN is URL-encoded; the
        // mobile number and device id are inserted as they are.
        balance_url = Apputils.BALANCEURL1
                .replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO)
                .replace("<imei>", Apputils.getiIMEI(this))
                .replace("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

        GetBalanceDetails getBalanceDetails = new GetBalanceDetails();
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor.
        getBalanceDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Fetches the balance response body off the main thread and shows the parsed balance on the
     * main thread.
     */
    public class GetBalanceDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = null;
                url = new URL(balance_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // For an HTTP error status HttpURLConnection throws IOException here, which ends
                // in the null return below.
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine).append("\n");
                // An empty body is reported as null, the same as a network failure, and
                // onPostExecute treats both the same way.
                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();

            } catch (IOException e) {
                return null;
            } finally {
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
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e("balance_url  res : ", String.valueOf(res));
            String bal = "";
            JSONObject jobj;
            try {
                // A null result makes this throw, and the catch leaves bal empty.
                jobj = new JSONObject(res);
                // Its value is unused, but a missing Message key throws and skips reading the
                // balance. For example, {"Message":"ok","Data":{"Balance":"120.50"}} gives bal
                // "120.50".
                jobj.getString("Message");
                JSONObject data = jobj.getJSONObject("Data");
                // optString returns an empty string when Balance is absent, instead of throwing.
                bal = data.optString("Balance");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Always runs, so after a failed fetch the label still shows the prefix with an
                // empty amount.
                tvbalance.setText("Updated Wallet Balance \u20b9 " + bal);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(PaytmTransactionFailActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }

}
