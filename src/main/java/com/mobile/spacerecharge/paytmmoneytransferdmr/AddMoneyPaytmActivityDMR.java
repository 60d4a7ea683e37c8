/*
 * Lets a signed-in user add money through the Paytm payment SDK and shows the current balance. On
 * creation it copies the stored credentials into shared Apputils fields, then starts two
 * background GET requests: one stores the merchant ID in MID and the other fills the balance
 * label. Tapping the add button builds an order ID and fills a checksum URL template. A third task
 * fetches the checksum, and that result together with MID starts the SDK transaction. Each SDK
 * callback forwards a bundle to a status or failure screen and closes this one, and the order ID,
 * amount and checksum are kept in fields so the failure bundles can report them.
 */
package com.mobile.spacerecharge.paytmmoneytransferdmr;

import android.app.Activity;
import java.net.URLEncoder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.CustomHttpClient;
import com.mobile.spacerecharge.MainActivityDMR;
import com.mobile.spacerecharge.R;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its three tappable views and as the callback object it hands to
 * the Paytm SDK, so every payment outcome returns to the methods below.
 */
public class AddMoneyPaytmActivityDMR extends Activity implements View.OnClickListener, PaytmPaymentTransactionCallback {

    Button recharge;
    ImageView ivicon;
    String TAG = "AddMoneyActivity";
    private EditText input_amount;
    private Button btntxnlist;
    /**
     * Each URL is filled from an Apputils template just before its task starts. The task reads the
     * field rather than taking a parameter, so the field must be assigned before the task is
     * executed.
     */
    private String mid_url, balance_url, transactionTokenUrl, txnlisturl, charge_url;
    private TextView tvbalance;
    /**
     * One dialog is shared by the MID, token and charges tasks: each shows it in onPreExecute and
     * dismisses it in onPostExecute.
     */
    private ProgressDialog progressDialogg;
    /**
     * State of the current order, read by every SDK failure callback. Until a valid tap they hold
     * "0" and "", and MID stays "" if the MID request fails.
     */
    String amnt = "0", ORDERID = "", CHECKSUMHASH1 = "", MID = "";
    private ArrayList<BeanChargesPaytmDMR> transctionListArrayList;

    /**
     * The order ID is appended to this base both in the checksum request and in the SDK parameter
     * map, so the two callback URLs come out identical.
     */
    String varifyurl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmoney);
        // Every URL template below reads these static fields, so they must be set before any
        // request is built; when nothing is stored they default to "".
        SharedPreferences preferences_ = PreferenceManager.getDefaultSharedPreferences(this);
        Apputils.RECHARGE_REQUEST_MOBILENO = preferences_.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = preferences_.getString("password", "");

        // Built before getMID runs, because GetMIDDetails shows it in onPreExecute. Since it is
        // not cancelable, the user waits for each request to finish.
        progressDialogg = new ProgressDialog(AddMoneyPaytmActivityDMR.this);
        progressDialogg.setMessage("Please wait.....");
        progressDialogg.setCancelable(false);

        initComponent();
        // The MID and balance requests run in parallel on the thread pool. MID must arrive before
        // a token task reaches its onPostExecute, or the SDK parameter map carries "".
        getMID();
        showBlance();
    }

    private void initComponent() {
        ivicon = (ImageView) findViewById(R.id.ivicon);
        tvbalance = (TextView) findViewById(R.id.tvbalance);
        input_amount = (EditText) findViewById(R.id.input_amount);
        recharge = (Button) findViewById(R.id.recharge);
        btntxnlist = (Button) findViewById(R.id.btntxnlist);
        recharge.setOnClickListener(this);
        btntxnlist.setOnClickListener(this);
        ivicon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == recharge) {
            // Only empty text and the literal "0" are rejected here; any other trimmed text, such
            // as "150", is sent exactly as typed.
            amnt = input_amount.getText().toString().trim();
            if (amnt.length() > 0 && !amnt.equalsIgnoreCase("0")) {
                String orderId = generateOrderId();
                Log.e(TAG, "orderId PAYTM_TOKEN_TURL  " + orderId);
                ORDERID = orderId;
                // The PIN is URL-encoded, while the order ID, amount and mobile number are
                // inserted as they are. Both replace and replaceAll substitute every occurrence of
                // their placeholder.
                transactionTokenUrl = Apputils.PAYTM_CheckSum_URL2.replace("<OrderId>", orderId).replace("<Amount>", amnt).
                        replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO).replace("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).
                        replaceAll("<imei>", Apputils.getiIMEI(AddMoneyPaytmActivityDMR.this)).replace("<CALLBACK_URL>", varifyurl + orderId);

                // The amount and order ID are handed to the task so its parameter map uses this
                // tap's values, matching the ones baked into transactionTokenUrl.
                new GetTransactionToken(amnt, orderId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else
                Toast.makeText(AddMoneyPaytmActivityDMR.this, "Invalid Amount.", Toast.LENGTH_LONG).show();

        }

        // Calling finish before starting the main screen removes this screen from the back stack;
        // the back key does the same.
        if (v == ivicon) {
            finish();
            startActivity(new Intent(AddMoneyPaytmActivityDMR.this, MainActivityDMR.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
        if (v == btntxnlist) {
            finish();
            startActivity(new Intent(AddMoneyPaytmActivityDMR.this, TxnReportActivityDMR.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }

    }

    /**
     * Builds a 14-digit timestamp from year to second, then "-", the mobile number and "-DMR". Two
     * taps by the same user within one second therefore produce the same ID.
     */
    private String generateOrderId() {
        String orid = "";
        try {
            orid = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    .format(Calendar.getInstance().getTime()) + "-" + Apputils.RECHARGE_REQUEST_MOBILENO + "-DMR";
        } catch (Exception ex) {
        }
        // If formatting throws, the ID is empty; otherwise any space, for example one inside a
        // stored mobile number, becomes "_".
        return orid.replace(" ", "_");
    }

    /**
     * Uses the same credentials and IMEI as the other requests; the result lands in MID through
     * GetMIDDetails.
     */
    void getMID() {
        mid_url = Apputils.MID_URL2.replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO).
                replaceAll("<imei>", Apputils.getiIMEI(AddMoneyPaytmActivityDMR.this)).replace("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
        new GetMIDDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills tvbalance asynchronously; until the request returns, the label keeps its layout text.
     */
    void showBlance() {
        balance_url = Apputils.BALANCEURL2.replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO).
                replace("<imei>", Apputils.getiIMEI(AddMoneyPaytmActivityDMR.this)).replace("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
        new GetBalanceDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Every outcome the SDK reports as a response, success or not, is forwarded unchanged to the
     * status screen, which reads the SDK's own keys.
     */
    @Override
    public void onTransactionResponse(Bundle bundle) {
        try {
            System.out.println("onTransactionResponse=====" + bundle.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Finishing after the start means the back key on the status screen does not return to
            // this payment form.
            Intent intent = new Intent(AddMoneyPaytmActivityDMR.this, PaytmTransactionStatusActivityDMR.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Together with the five failure callbacks below, this builds a bundle with the same five
     * keys: RESPMSG, STATUS fixed to TXN_FAILURE, and the stored ORDERID, TXNAMOUNT and
     * CHECKSUMHASH. Only the message differs between them.
     */
    @Override
    public void networkNotAvailable() {
        System.out.println("networkNotAvailable=====");

        Bundle bundle = new Bundle();
        bundle.putString("RESPMSG", "Network Not Available");
        bundle.putString("STATUS", "TXN_FAILURE");
        bundle.putString("ORDERID", "" + ORDERID);
        bundle.putString("TXNAMOUNT", "" + amnt);
        bundle.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        Intent intent = new Intent(AddMoneyPaytmActivityDMR.this, PaytmTransactionFailActivityDMR.class);
        intent.putExtras(bundle);


        startActivity(intent);
        finish();

    }

    /**
     * Prefixing "" turns a null message into the text "null" rather than leaving the key null.
     */
    @Override
    public void onErrorProceed(String s) {

        Bundle b = new Bundle();

        System.out.println("onErrorProceed=====");

        b.putString("RESPMSG", "" + s);
        b.putString("STATUS", "TXN_FAILURE");
        b.putString("ORDERID", "" + ORDERID);
        b.putString("TXNAMOUNT", "" + amnt);
        b.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);

        Intent intent = new Intent(AddMoneyPaytmActivityDMR.this, PaytmTransactionFailActivityDMR.class);
        intent.putExtras(b);

        startActivity(intent);
        finish();
    }

    /**
     * Passes the SDK's message through unchanged, so RESPMSG may be null here.
     */
    @Override
    public void clientAuthenticationFailed(String s) {
        System.out.println("clientAuthenticationFailed===" + s);
        Bundle bundle = new Bundle();
        bundle.putString("RESPMSG", s);
        bundle.putString("STATUS", "TXN_FAILURE");
        bundle.putString("ORDERID", "" + ORDERID);
        bundle.putString("TXNAMOUNT", "" + amnt);
        bundle.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        Intent intent = new Intent(AddMoneyPaytmActivityDMR.this, PaytmTransactionFailActivityDMR.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void someUIErrorOccurred(String s) {
        System.out.println("someUIErrorOccurred===" + s);
        Bundle bundle = new Bundle();
        bundle.putString("RESPMSG", s);
        bundle.putString("STATUS", "TXN_FAILURE");
        bundle.putString("ORDERID", "" + ORDERID);
        bundle.putString("TXNAMOUNT", "" + amnt);
        bundle.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        Intent intent = new Intent(AddMoneyPaytmActivityDMR.this, PaytmTransactionFailActivityDMR.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * The SDK's two strings are joined with "--"; the integer code only goes to the log.
     */
    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        System.out.println("onErrorLoadingWebPage==" + i + "===" + s + "====" + s1);
        Bundle bundle = new Bundle();
        bundle.putString("RESPMSG", s + "--" + s1);
        bundle.putString("STATUS", "TXN_FAILURE");
        bundle.putString("ORDERID", "" + ORDERID);
        bundle.putString("TXNAMOUNT", "" + amnt);
        bundle.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        Intent intent = new Intent(AddMoneyPaytmActivityDMR.this, PaytmTransactionFailActivityDMR.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Fires when the user backs out of the SDK's payment page; the fixed message tells the failure
     * screen the cancellation came from the user.
     */
    @Override
    public void onBackPressedCancelTransaction() {
        System.out.println("onBackPressedCancelTransaction===========");

        Bundle bundle1 = new Bundle();
        bundle1.putString("RESPMSG", "User Cancelled Transaction");
        bundle1.putString("STATUS", "TXN_FAILURE");
        bundle1.putString("ORDERID", "" + ORDERID);
        bundle1.putString("TXNAMOUNT", "" + amnt);
        bundle1.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        Intent intent = new Intent(AddMoneyPaytmActivityDMR.this, PaytmTransactionFailActivityDMR.class);
        intent.putExtras(bundle1);
        startActivity(intent);
        finish();
    }

    /**
     * Appends a fixed suffix to the SDK's message, e.g. "abc" becomes "abc--Transaction Cancel".
     * The SDK's own bundle is only logged.
     */
    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        System.out.println("onTransactionCancel=" + s + "---" + bundle.toString());
        Bundle b = new Bundle();
        b.putString("RESPMSG", s + "--Transaction Cancel");
        b.putString("STATUS", "TXN_FAILURE");
        b.putString("ORDERID", "" + ORDERID);
        b.putString("TXNAMOUNT", "" + amnt);
        b.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        Intent intent = new Intent(AddMoneyPaytmActivityDMR.this, PaytmTransactionFailActivityDMR.class);
        intent.putExtras(b);

        startActivity(intent);
        finish();
    }

    /**
     * Replaces default back handling so leaving always lands on the main screen with the same
     * slide animation as the home icon.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(AddMoneyPaytmActivityDMR.this, MainActivityDMR.class));
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }

    /**
     * Fetches the balance with no progress dialog, so the screen stays usable while it loads.
     */
    public class GetBalanceDetails extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The reading pattern is the same in all three GET tasks: the body is read line by
            // line, each line followed by "\n". Null is returned on an IOException, a null stream
            // or an empty body, and the connection and reader are closed in finally whatever the
            // outcome.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr = null;
            try {
                URL url = new URL(balance_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                forecastJsonStr = buffer.toString();

            } catch (final IOException e) {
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
            return forecastJsonStr;
        }

        /**
         * Expects {"Message":..,"Data":{"Balance":..}}. A null or malformed body makes the parse
         * throw, which is caught, so balance stays "" and the label shows only the rupee sign.
         */
        protected void onPostExecute(final String res) {
            super.onPostExecute(res);
            Log.e("balance_url  res : ", "" + res);
            String msg = "", balance = "";
            try {
                JSONObject jobj = new JSONObject(res);
                msg = jobj.getString("Message");
                JSONObject job_payload = jobj.getJSONObject("Data");
                balance = job_payload.optString("Balance");
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvbalance.setText("₹ " + balance);
        }
    }

    /**
     * Blocks the screen with the shared dialog while the merchant ID loads.
     */
    public class GetMIDDetails extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogg.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr = null;
            try {
                URL url = new URL(mid_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                forecastJsonStr = buffer.toString();

            } catch (final IOException e) {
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
            return forecastJsonStr;
        }

        /**
         * Reads a top-level "MID" key. Any failure, including a null body, is swallowed and MID
         * keeps its previous value.
         */
        protected void onPostExecute(final String res) {
            super.onPostExecute(res);
            progressDialogg.dismiss();
            try {
                JSONObject jobj = new JSONObject(res);
                MID = jobj.getString("MID");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Its own amnt field hides the activity's amnt, so inside this task amnt means the value
     * captured at construction.
     */
    public class GetTransactionToken extends AsyncTask<Void, Void, String> {
        String amnt = "", orderId = "";

        public GetTransactionToken(String amnt, String orderId) {
            this.amnt = amnt;
            this.orderId = orderId;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogg.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr = null;
            try {
                URL url = new URL(transactionTokenUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                forecastJsonStr = buffer.toString();

            } catch (final IOException e) {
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
            return forecastJsonStr;
        }

        /**
         * Expects "Checksum" and "RequestType" keys. getString throws on a missing key, but by
         * then Checksum may already be set, so a body with Checksum and no RequestType still
         * proceeds, with INDUSTRY_TYPE_ID "".
         */
        protected void onPostExecute(final String res) {
            super.onPostExecute(res);
            progressDialogg.dismiss();
            Log.e("transactionTokenUrl  res : ", "" + res);
            String CHECKSUMHASH = "", INDUSTRY_TYPE_ID = "";

            try {
                JSONObject jobj = new JSONObject(res);
                CHECKSUMHASH = jobj.getString("Checksum");
                INDUSTRY_TYPE_ID = jobj.getString("RequestType");

            } catch (Exception e) {
                Log.e(TAG, "Exception : " + e);
            }

            // An empty checksum, from a null body, bad JSON or a missing key, stops here with a
            // toast and the SDK is never started.
            if (CHECKSUMHASH.length() > 0) {
                try {
                    // Stored on the activity so the failure callbacks, which run later on the
                    // activity, can report this order.
                    ORDERID = orderId;
                    CHECKSUMHASH1 = CHECKSUMHASH;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Uses the production gateway. The order ID, amount and callback URL below must
                // equal those sent in the checksum request, since the checksum was computed from
                // that request.
                PaytmPGService Service = PaytmPGService.getProductionService();
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("MID", MID);
                paramMap.put("ORDER_ID", orderId);
                // The customer ID is the logged-in mobile number, the same value inserted into the
                // order ID.
                paramMap.put("CUST_ID", Apputils.RECHARGE_REQUEST_MOBILENO);
                paramMap.put("CHANNEL_ID", "WAP");
                paramMap.put("TXN_AMOUNT", amnt);
                paramMap.put("WEBSITE", "DEFAULT");
                paramMap.put("CALLBACK_URL", varifyurl + orderId);
                paramMap.put("CHECKSUMHASH", CHECKSUMHASH);
                paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);

                PaytmOrder Order = new PaytmOrder(paramMap);
                Log.e("passing ", "param " + paramMap.toString());
                Service.initialize(Order, null);

                // This activity is passed as both the context and the callback target, so every
                // SDK outcome arrives at the methods above.
                Service.startPaymentTransaction(AddMoneyPaytmActivityDMR.this, true, true, AddMoneyPaytmActivityDMR.this);
            } else
                Toast.makeText(AddMoneyPaytmActivityDMR.this, "Something wen wrong, Please try again...!!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads a list of payment-mode charges and shows it in a full-screen dialog.
     */
    public class GetChargesDetails extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogg.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Building the URL first means a malformed charge_url throws inside the try; that and
            // any error from the HTTP call yield "".
            try {
                URL url = new URL(charge_url);
                return CustomHttpClient.executeHttpGet(charge_url);
            } catch (Exception e) {
                return "";
            }

        }

        /**
         * An empty or malformed result makes JSONArray throw, leaving the list empty and showing
         * the "Record not found." toast.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialogg.dismiss();
            // Each run gets a fresh list, so the adapter below never shares rows with an earlier
            // dialog.
            transctionListArrayList = new ArrayList<BeanChargesPaytmDMR>();
            transctionListArrayList.clear();
            try {
                JSONArray jresult = new JSONArray(result);
                for (int i = 0; i < jresult.length(); i++) {
                    JSONObject calldetail = jresult.getJSONObject(i);
                    BeanChargesPaytmDMR beandmtreport = new BeanChargesPaytmDMR();
                    // optString turns a missing key into "", so one incomplete element still
                    // produces a row rather than aborting the loop.
                    beandmtreport.setAmount(calldetail.optString("Amount"));
                    beandmtreport.setCalculateType(calldetail.optString("CalculateType"));
                    beandmtreport.setId(calldetail.optString("Id"));
                    beandmtreport.setMaxAmount(calldetail.optString("MaxAmount"));
                    beandmtreport.setMinAmount(calldetail.optString("MinAmount"));
                    beandmtreport.setStatus(calldetail.optString("Status"));
                    beandmtreport.setTransactionMode(calldetail.optString("TransactionMode"));
                    transctionListArrayList.add(beandmtreport);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (transctionListArrayList.size() > 0) {
                // The dialog is dimmed behind, has no title and fills the screen; the list is
                // attached after show, using the inflated layout.
                Dialog beneficiary_listtmp = new Dialog(AddMoneyPaytmActivityDMR.this);
                beneficiary_listtmp.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                beneficiary_listtmp.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) AddMoneyPaytmActivityDMR.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.paytm_charges, null);
                beneficiary_listtmp.setContentView(layout);
                beneficiary_listtmp.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                beneficiary_listtmp.show();
                ListView lazyList = (ListView) layout.findViewById(R.id.lazyList);
                ChargesAdapteraeps adapter = new ChargesAdapteraeps(AddMoneyPaytmActivityDMR.this, transctionListArrayList);
                lazyList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else
                Toast.makeText(AddMoneyPaytmActivityDMR.this, "Record not found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders each charge row: the amount range, a readable payment mode, the calculation type and
     * the charge value.
     */
    public class ChargesAdapteraeps extends BaseAdapter {
        private Context activity;
        private List<BeanChargesPaytmDMR> items;
        private LayoutInflater inflater;

        public ChargesAdapteraeps(Context activity, List<BeanChargesPaytmDMR> detaillist) {
            this.activity = activity;
            items = detaillist;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list supplies one and inflates a new one only when
            // none is given.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chargepaytmrow, null);
            }
            TextView tv_min = (TextView) convertView.findViewById(R.id.tv_min);
            TextView tv_max = (TextView) convertView.findViewById(R.id.tv_max);
            TextView tv_charge = (TextView) convertView.findViewById(R.id.tv_charge);
            TextView tv_chmst = (TextView) convertView.findViewById(R.id.tv_chmst);
            TextView tv_chdist = (TextView) convertView.findViewById(R.id.tv_chdist);

            BeanChargesPaytmDMR beandmtreport = items.get(position);
            String mode = "";
            String tmode = beandmtreport.getTransactionMode();
            // Unknown mode codes are shown as received, e.g. "UPI" stays "UPI", while "NB" becomes
            // "Net Banking". Matching ignores case.
            mode = mode + tmode;
            if (tmode.equalsIgnoreCase("CC"))
                mode = "Credit Card";
            else if (tmode.equalsIgnoreCase("DC"))
                mode = "Debit Card";
            else if (tmode.equalsIgnoreCase("NB"))
                mode = "Net Banking";
            else if (tmode.equalsIgnoreCase("PPI"))
                mode = "Wallet";
            tv_min.setText("₹ " + beandmtreport.getMinAmount());
            tv_max.setText("₹ " + beandmtreport.getMaxAmount());
            tv_charge.setText("" + mode);
            String type = beandmtreport.getCalculateType();
            tv_chmst.setText("" + type);
            // The match is on the lowercased type: "Percentage" with amount "1.5" shows "1.5 %",
            // "Flat" with "10" shows "₹ 10", and any other type shows the bare amount.
            if (type.toLowerCase().contains("percent")) {
                tv_chdist.setText(beandmtreport.getAmount() + " %");
            } else if (type.toLowerCase().contains("flat")) {
                tv_chdist.setText("₹ " + beandmtreport.getAmount());
            } else
                tv_chdist.setText("" + beandmtreport.getAmount());
            return convertView;
        }

        @Override
        public int getCount() {
            // The row count follows the list passed to the constructor, which is the list built in
            // GetChargesDetails.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

}
