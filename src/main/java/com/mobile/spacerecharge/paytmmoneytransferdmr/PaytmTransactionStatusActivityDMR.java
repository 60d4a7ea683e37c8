/*
 * Shows the result of a wallet top-up payment. It reads the transaction fields passed in the
 * launching Intent's extras, picks one of three result panels from the status text, and fills the
 * detail labels. It then posts the raw extras and the status to a log endpoint with Volley, and
 * fetches the updated wallet balance on a background AsyncTask. Both network calls read the user
 * id and PIN that onCreate copies from default SharedPreferences into Apputils statics, so that
 * copy must run before initComponent. The icon and the Back key lead to the DMR main screen, and
 * the tile leads to the add-money screen.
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

public class PaytmTransactionStatusActivityDMR extends Activity implements View.OnClickListener {

    String TAG = "AddMoneyActivity";
    RelativeLayout rltv_fail, rltv_success, rltv_pending, addmomey;
    TextView tvbank;
    ImageView ivicon;
    TextView tvbalance, tv_qpsremark, tv_date, tv_banktransactionID, tv_orderid;
    TextView tv_amount1, tv_paytmtransactionID;
    Bundle bundle;
    String ORDERID = "";
    /**
     * Starts as a failure value, so the screen falls through to the failure panel if the extras
     * lack STATUS or cannot be read.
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
     * Used by SendRequestLog: it is shown when the log post starts and dismissed in both the
     * success and the error listener. Because it is not cancelable, the Back key cannot close it
     * while the post is pending.
     */
    private ProgressDialog progressDialogg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytmtransactionstatus);

        // The stored credentials go into Apputils statics before initComponent runs, because the
        // log post and the balance URL both read them from there.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String userid = prefs.getString("userid", "");
        Apputils.RECHARGE_REQUEST_MOBILENO = userid;
        String password = prefs.getString("password", "");
        Apputils.RECHARGE_REQUEST_PIN = password;

        progressDialogg = new ProgressDialog(this);
        progressDialogg.setMessage("Please wait.....");
        progressDialogg.setCancelable(false);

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

        // With no extras, bundle is null and the first getString throws. The outer catch then
        // leaves every field at its initial value, so STATUS keeps the failure default.
        try {
            bundle = getIntent().getExtras();
            // The two-argument getString keeps the current default when the key is absent or null.
            // The one-argument calls below return null for absent keys, and the labels then show
            // the text null.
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


        // A substring match on the upper-cased status picks the panel. TXN_SUCCESS contains SUCC
        // and shows success, TXN_FAILURE shows failure, and any other text, such as PENDING, shows
        // the pending panel. FAIL is tested first, so it wins if both substrings appear.
        if (STATUS.toUpperCase().contains("FAIL"))
            rltv_fail.setVisibility(View.VISIBLE);
        else if (STATUS.toUpperCase().contains("SUCC"))
            rltv_success.setVisibility(View.VISIBLE);
        else
            rltv_pending.setVisibility(View.VISIBLE);

        try {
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
            // tv_date is written again a few lines below with the date label, and that later text
            // is what stays on screen.
            tv_date.setText("Bank Transaction ID : " + TXNDATE);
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
            // Starts the balance fetch and returns at once. The balance label is filled later, in
            // GetBalanceDetails.onPostExecute.
            showBlance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String LOGstr = "";

            try {
                if (bundle != null) {
                    // Bundle.toString renders the extras as text, which is sent as the Request
                    // field. It stays empty when no extras were passed.
                    LOGstr = bundle.toString();
                }
            } catch (Exception ex) {
                Log.e(TAG, "Exception   " + ex);
                ex.printStackTrace();
            }

            try {
                SendRequestLog(LOGstr, "" + STATUS);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception   " + e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the given request and response text as form fields to Apputils.LOG_URL2 and only logs
     * the server's answer. The call is asynchronous, and the progress dialog is the only UI it
     * touches.
     */
    private void SendRequestLog(final String request, final String response) {
        progressDialogg.show();
        String URL = Apputils.LOG_URL2;
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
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
                params.put("ApiAuthKey", Apputils.getiIMEI(PaytmTransactionStatusActivityDMR.this));
                params.put("Balance", "DMR");
                // keep the PIN out of the log
                Map<String, String> logged = new HashMap<>(params);
                logged.remove("PinNo");
                Log.e(TAG, "params  " + logged.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {

        // The icon opens the DMR main screen without finishing this one. The add-money tile
        // finishes this screen first and then opens a new add-money screen.
        if (v == ivicon) {
            Intent i1 = new Intent(PaytmTransactionStatusActivityDMR.this, MainActivityDMR.class);
            startActivity(i1);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
        if (v == addmomey) {
            finish();
            Intent i1 = new Intent(PaytmTransactionStatusActivityDMR.this, AddMoneyPaytmActivityDMR.class);
            startActivity(i1);
        }
    }

    /**
     * Fills the balance URL template by replacing its MobileNo, imei and PinNo placeholders,
     * URL-encoding only the PIN. The result is stored in balance_url for the background task to
     * read, so it must be set before the task executes.
     */
    void showBlance() {
        balance_url = Apputils.BALANCEURL2.replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO).replace("<imei>", Apputils.getiIMEI(PaytmTransactionStatusActivityDMR.this)).replace("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
        // THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        new GetBalanceDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String balance_url;

    /**
     * Downloads the balance response as text on a worker thread. Then, on the UI thread, it puts
     * Data.Balance into tvbalance.
     */
    public class GetBalanceDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(Void... arg0) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String resultJson = "";
            try {
                URL url = new URL(balance_url);

                // the filled-in URL carries the PIN, so only the template is logged
                Log.e("balance_url : ", "" + Apputils.BALANCEURL2);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;

                // readLine drops line endings, so a newline is appended to keep the body's lines
                // apart. A body with no lines leaves the buffer empty and yields null.
                while ((inputLine = reader.readLine()) != null)
                    buffer.append(inputLine).append("\n");
                if (buffer.length() == 0) {
                    return null;
                }
                resultJson = buffer.toString();
                return resultJson;
            } catch (IOException e) {
                // Any connection or read failure yields null, which onPostExecute absorbs through
                // its JSON catch.
                return null;
            } finally {
                // Runs on every return path to release the connection and close the reader. A
                // failure while closing is ignored.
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

            Log.e("balance_url  res : ", "" + res);

            String wallet = "";

            try {
                // A null or non-JSON result throws here, and so does a missing Message key or Data
                // object. In each case wallet stays empty and the label ends after the currency
                // sign. optString gives an empty string when Balance is absent. For example, Data
                // with Balance 120.50 shows Updated Wallet Balance ₹ 120.50.
                JSONObject jsonObject = new JSONObject(res);
                jsonObject.getString("Message");
                JSONObject Dataobj = jsonObject.getJSONObject("Data");

                wallet = Dataobj.optString("Balance");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                tvbalance.setText("Updated Wallet Balance ₹ " + wallet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and opens the DMR main screen with the same slide animation
        // the icon uses, instead of returning to the previous Activity.
        finish();
        Intent i1 = new Intent(PaytmTransactionStatusActivityDMR.this, MainActivityDMR.class);
        startActivity(i1);
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }
}
