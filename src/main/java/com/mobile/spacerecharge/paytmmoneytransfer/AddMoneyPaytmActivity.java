/*
 * Lets a user enter an amount and pay it into their account through the Paytm payment SDK, and
 * shows the account balance and fee rules. On creation it loads the saved user id and password
 * into Apputils, then starts two background GET requests in parallel: one fetches the merchant id
 * into MID and one fills the balance label. Tapping the recharge button builds an order id and a
 * checksum-request URL, fetches a checksum, and then starts the SDK transaction with MID, order
 * id, amount and checksum. The activity is also the SDK callback; each callback forwards a result
 * Bundle to a status or failure screen and finishes. The fields ORDERID, amnt, CHECKSUMHASH1 and
 * MID carry state between these steps, and MID is still "" if its request has not completed when a
 * payment starts.
 */
package com.mobile.spacerecharge.paytmmoneytransfer;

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
import com.mobile.spacerecharge.MainActivity;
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
import org.json.JSONObject;

public class AddMoneyPaytmActivity extends Activity implements View.OnClickListener, PaytmPaymentTransactionCallback {

    /**
     * One dialog shared by the MID, checksum and charges tasks: each shows it in onPreExecute and
     * dismisses it in onPostExecute. It is not cancelable, so the screen stays blocked until the
     * request returns.
     */
    private ProgressDialog progressDialogg;
    Button recharge;
    ImageView ivicon;
    private EditText input_amount;
    String TAG = "AddMoneyActivity";
    /**
     * Last amount entered on the recharge button. The failure callbacks report it as TXNAMOUNT, so
     * it must hold the amount of the current order.
     */
    String amnt = "0";
    /**
     * Each URL is built from an Apputils template just before its task starts, and the task reads
     * the field on its background thread, so the field must be assigned before executeOnExecutor
     * is called.
     */
    private String transactionTokenUrl, txnlisturl, mid_url;
    /**
     * ORDERID and CHECKSUMHASH1 describe the order in progress for the failure bundles. MID is
     * filled by GetMIDDetails. varifyurl is the prefix that the order id is appended to, giving
     * the callback URL sent both to the checksum server and to the SDK.
     */
    String ORDERID = "", CHECKSUMHASH1 = "", MID = "", varifyurl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";
    private Button btntxnlist;
    private TextView tvbalance;
    private String balance_url;
    private String charge_url;
    /**
     * Replaced with a new list each time GetChargesDetails completes, and shared by reference with
     * the charges adapter.
     */
    private ArrayList<BeanChargesPaytm> transctionListArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmoney);
        // Credentials go into Apputils static fields because every URL built later substitutes
        // them. A missing preference becomes "", which is then sent as is.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Apputils.RECHARGE_REQUEST_MOBILENO = sp.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = sp.getString("password", "");
        progressDialogg = new ProgressDialog(this);
        progressDialogg.setMessage("Please wait.....");
        progressDialogg.setCancelable(false);
        // Views are bound first so tvbalance and the buttons exist before any task posts a result
        // or a click arrives.
        initComponent();
        // The MID and balance requests run in parallel on the thread pool executor, so their
        // results can arrive in either order.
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
            amnt = input_amount.getText().toString().trim();
            // Only a blank field or exactly "0" is rejected. Other input such as "00" or "0.0"
            // passes through unchanged into the URL and the SDK amount.
            if ((amnt.length() <= 0 || amnt.equalsIgnoreCase("0"))) {
                Toast.makeText(AddMoneyPaytmActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
                return;
            }

            String orderId = generateOrderId();

            Log.e(TAG, "orderId PAYTM_TOKEN_TURL  " + orderId);
            ORDERID = orderId;
            // Fills the template placeholders. The pin is URL-encoded so characters such as & or +
            // stay inside their query parameter, and the callback is varifyurl plus the same order
            // id.
            transactionTokenUrl = Apputils.PAYTM_CheckSum_URL1.replace("<OrderId>", orderId)
                    .replace("<Amount>", amnt)
                    .replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO)
                    .replace("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                    .replace("<CALLBACK_URL>", varifyurl + orderId);
            // replaceAll treats "<imei>" as a regex, but it has no special characters, so every
            // occurrence is replaced literally.
            transactionTokenUrl = transactionTokenUrl.replaceAll("<imei>", Apputils.getiIMEI(AddMoneyPaytmActivity.this));
            // The amount and order id are passed to the task so onPostExecute uses this click's
            // values, not whatever the fields hold when the response arrives.
            new GetTransactionToken(amnt, orderId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        // The header icon behaves like the back button: it closes this screen and opens
        // MainActivity with the same slide animation as onBackPressed.
        if (v == ivicon) {
            finish();
            startActivity(new Intent(AddMoneyPaytmActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

        }
        // Opens the transaction report screen and closes this one, so back from the report does
        // not return here.
        if (v == btntxnlist) {
            finish();
            startActivity(new Intent(AddMoneyPaytmActivity.this, TxnReportActivity.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

        }
    }

    /**
     * Fetches the checksum for one order, then starts the SDK payment. The second constructor
     * argument is stored as orderId, and the task's amnt field shadows the activity field of the
     * same name.
     */
    public class GetTransactionToken extends AsyncTask<Void, Void, String> {

        String amnt = "", orderId = "";

        public GetTransactionToken(String amount, String token) {
            this.amnt = amount;
            this.orderId = token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogg.show();
        }


        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(transactionTokenUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) return null;
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
                // An empty body becomes null, so onPostExecute handles it the same way as a
                // network failure.
                if (buffer.length() == 0) return null;

                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Dismisses the dialog before parsing, so it is closed whether the payment starts or
            // the error toast is shown.
            progressDialogg.dismiss();
            Log.e("transactionTokenUrl  res : ", "" + res);
            String checksum = "";
            String RequestType = "";
            // A null or non-JSON response, or a missing Checksum or RequestType key, throws inside
            // this try and leaves checksum as "". That leads to the toast below.
            try {
                JSONObject object = new JSONObject(res);
                checksum = object.getString("Checksum");
                RequestType = object.getString("RequestType");
            } catch (Exception e) {
                Log.e(TAG, "Exception : " + e);
            }
            // Only a non-empty checksum starts a payment. For example,
            // {"Checksum":"","RequestType":"X"} parses but still shows the error toast.
            if (checksum.length() > 0) {
                try {
                    // Stores the order id and checksum in the activity fields so any failure
                    // callback reports this order.
                    ORDERID = orderId;
                    CHECKSUMHASH1 = checksum;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PaytmPGService Service = PaytmPGService.getProductionService();
                HashMap<String, String> paramMap = new HashMap<String, String>();
                // CALLBACK_URL is built the same way as in the checksum request URL, so both carry
                // varifyurl plus this order id. INDUSTRY_TYPE_ID takes the server's RequestType.
                paramMap.put("MID", MID);
                paramMap.put("ORDER_ID", orderId);
                paramMap.put("CUST_ID", Apputils.RECHARGE_REQUEST_MOBILENO);
                paramMap.put("CHANNEL_ID", "WAP");
                paramMap.put("TXN_AMOUNT", amnt);
                paramMap.put("WEBSITE", "DEFAULT");
                paramMap.put("CALLBACK_URL", varifyurl + orderId);
                paramMap.put("CHECKSUMHASH", checksum);
                paramMap.put("INDUSTRY_TYPE_ID", RequestType);
                PaytmOrder Order = new PaytmOrder(paramMap);
                Log.e("passing ", "param " + paramMap.toString());
                // No certificate is supplied. This activity is passed both as the context and as
                // the callback, so the outcome arrives in onTransactionResponse or one of the
                // failure methods below.
                Service.initialize(Order, null);
                Service.startPaymentTransaction(AddMoneyPaytmActivity.this, true, true, AddMoneyPaytmActivity.this);
            } else {
                Toast.makeText(AddMoneyPaytmActivity.this, "Something wen wrong, Please try again...!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds an order id as a local timestamp with second precision, a dash, the mobile number,
     * then "-Recharge". For example, mobile M gives "<yyyyMMddHHmmss>-M-Recharge". If formatting
     * throws, the id is "".
     */
    private String generateOrderId() {
        String transactionID = "";
        try {
            transactionID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime()) + "-" + Apputils.RECHARGE_REQUEST_MOBILENO + "-" + "Recharge";
        } catch (Exception e) {

        }
        // Spaces become underscores, so a mobile value "A B" yields "...-A_B-Recharge".
        return transactionID.replace(" ", "_");
    }

    void getMID() {
        // The pin is URL-encoded before substitution, the same way as in the checksum URL.
        mid_url = Apputils.MID_URL1.replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO).replace("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
        mid_url = mid_url.replaceAll("<imei>", Apputils.getiIMEI(AddMoneyPaytmActivity.this));
        new GetMIDDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Fetches the merchant id. It uses the same GET and read loop as GetTransactionToken.
     */
    public class GetMIDDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogg.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(mid_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) return null;
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
                if (buffer.length() == 0) return null;

                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressDialogg.dismiss();
            // Any failure, including a null response or a missing "MID" key, is swallowed and
            // leaves MID at its previous value, initially "".
            try {
                JSONObject object = new JSONObject(res);
                MID = object.getString("MID");
            } catch (Exception e) {
            }
        }
    }


    void showBlance() {
        // These use literal replace for all three placeholders. Unlike getMID, the imei is
        // substituted before the pin.
        balance_url = Apputils.BALANCEURL1.replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO);
        balance_url = balance_url.replace("<imei>", Apputils.getiIMEI(AddMoneyPaytmActivity.this));
        balance_url = balance_url.replace("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
        new GetBalanceDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches and shows the balance without the progress dialog, so the screen stays usable while
     * it loads.
     */
    public class GetBalanceDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(balance_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) return null;
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }
                if (buffer.length() == 0) return null;

                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            Log.e("balance_url  res : ", "" + res);
            String amount = "";
            try {

                // Expects an object with a "Message" string and a "Data" object. If "Message" is
                // missing, getString throws and amount stays "". A missing Balance inside Data
                // gives "" from optString.
                JSONObject obj = new JSONObject(res);
                obj.getString("Message");
                JSONObject data = obj.getJSONObject("Data");

                amount = data.optString("Balance");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a failure, so the label then shows only the rupee sign.
            tvbalance.setText("\u20B9 " + amount);
        }
    }


    @Override
    public void onTransactionResponse(Bundle bundle) {
        try {
            System.out.println("onTransactionResponse=====" + bundle.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startActivity(new Intent(AddMoneyPaytmActivity.this, PaytmTransactionStatusActivity.class).putExtras(bundle));
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkNotAvailable() {
        System.out.println("networkNotAvailable=====");
        Bundle bundle = new Bundle();
        bundle.putString("RESPMSG", "Network Not Available");
        bundle.putString("STATUS", "TXN_FAILURE");
        bundle.putString("ORDERID", "" + ORDERID);
        bundle.putString("TXNAMOUNT", "" + amnt);
        bundle.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        startActivity(new Intent(AddMoneyPaytmActivity.this, PaytmTransactionFailActivity.class).putExtras(bundle));
        finish();
    }

    @Override
    public void onErrorProceed(String s) {
        Bundle bundle = new Bundle();
        System.out.println("onErrorProceed=====");
        bundle.putString("RESPMSG", "" + s);
        bundle.putString("STATUS", "TXN_FAILURE");
        bundle.putString("ORDERID", "" + ORDERID);
        bundle.putString("TXNAMOUNT", "" + amnt);
        bundle.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        startActivity(new Intent(AddMoneyPaytmActivity.this, PaytmTransactionFailActivity.class).putExtras(bundle));
        finish();
    }

    @Override
    public void clientAuthenticationFailed(String s) {
        System.out.println("clientAuthenticationFailed===" + s);
        Bundle bundle = new Bundle();
        bundle.putString("RESPMSG", s);
        bundle.putString("STATUS", "TXN_FAILURE");
        bundle.putString("ORDERID", "" + ORDERID);
        bundle.putString("TXNAMOUNT", "" + amnt);
        bundle.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        startActivity(new Intent(AddMoneyPaytmActivity.this, PaytmTransactionFailActivity.class).putExtras(bundle));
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
        startActivity(new Intent(AddMoneyPaytmActivity.this, PaytmTransactionFailActivity.class).putExtras(bundle));
        finish();
    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        System.out.println("onErrorLoadingWebPage==" + i + "===" + s + "====" + s1);
        Bundle bundle = new Bundle();
        bundle.putString("RESPMSG", s + "--" + s1);
        bundle.putString("STATUS", "TXN_FAILURE");
        bundle.putString("ORDERID", "" + ORDERID);
        bundle.putString("TXNAMOUNT", "" + amnt);
        bundle.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        startActivity(new Intent(AddMoneyPaytmActivity.this, PaytmTransactionFailActivity.class).putExtras(bundle));
        finish();
    }

    @Override
    public void onBackPressedCancelTransaction() {
        System.out.println("onBackPressedCancelTransaction===========");
        Bundle bundle = new Bundle();
        bundle.putString("RESPMSG", "User Cancelled Transaction");
        bundle.putString("STATUS", "TXN_FAILURE");
        bundle.putString("ORDERID", "" + ORDERID);
        bundle.putString("TXNAMOUNT", "" + amnt);
        bundle.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        startActivity(new Intent(AddMoneyPaytmActivity.this, PaytmTransactionFailActivity.class).putExtras(bundle));
        finish();
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        System.out.println("onTransactionCancel=" + s + "---" + bundle.toString());
        Bundle bundleP = new Bundle();
        bundleP.putString("RESPMSG", s + "--" + "Transaction" + " Cancel");
        bundleP.putString("STATUS", "TXN_FAILURE");
        bundleP.putString("ORDERID", "" + ORDERID);
        bundleP.putString("TXNAMOUNT", "" + amnt);
        bundleP.putString("CHECKSUMHASH", "" + CHECKSUMHASH1);
        startActivity(new Intent(AddMoneyPaytmActivity.this, PaytmTransactionFailActivity.class).putExtras(bundleP));
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(AddMoneyPaytmActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }

    /*************************************** Get  Charges Details *********************************************/

    public class GetChargesDetails extends AsyncTask<Void, Void, String> {
        /**
         * GetChargesDetails fetches the fee rules from charge_url through CustomHttpClient and
         * shows them in a full-screen dialog. The shared progress dialog blocks input while it
         * loads.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogg.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String response = "";
            // Constructing the URL first makes a malformed charge_url throw before any request.
            // The catch turns that, and any request failure, into an empty response.
            try {

                URL url = new URL(charge_url);
                Log.e("charge_url : ", charge_url);

                response = CustomHttpClient.executeHttpGet(charge_url);
            } catch (Exception e) {

            }
            return response;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressDialogg.dismiss();
            // A fresh list per run, so rows from an earlier run never appear twice.
            transctionListArrayList = new ArrayList<>();
            transctionListArrayList.clear();
            try {
                // An empty or non-array response throws at once, leaving the list empty and
                // showing the "Record not found." toast. Each row's fields are read with
                // optString, so missing keys become "". If an element is not an object, the loop
                // stops and the rows already added are still shown.
                JSONArray jsonArray = new JSONArray(res);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BeanChargesPaytm beanTransaction = new BeanChargesPaytm();

                    beanTransaction.setAmount(jsonObject.optString("Amount"));
                    beanTransaction.setCalculateType(jsonObject.optString("CalculateType"));
                    beanTransaction.setId(jsonObject.optString("Id"));
                    beanTransaction.setMaxAmount(jsonObject.optString("MaxAmount"));
                    beanTransaction.setMinAmount(jsonObject.optString("MinAmount"));
                    beanTransaction.setStatus(jsonObject.optString("Status"));
                    beanTransaction.setTransactionMode(jsonObject.optString("TransactionMode"));
                    transctionListArrayList.add(beanTransaction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (transctionListArrayList.size() > 0) {
                // The dialog has no title bar, dims the screen behind it, and is sized to match
                // the parent in both directions after show is called.
                final Dialog dialog = new Dialog(AddMoneyPaytmActivity.this);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.paytm_charges, null);
                dialog.setContentView(v);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.show();

                ListView lazyList = (ListView) v.findViewById(R.id.lazyList);
                // The adapter holds the same list object as transctionListArrayList, not a copy.
                ArrayList<BeanChargesPaytm> nsize = transctionListArrayList;
                ChargesAdapteraeps adapteraeps = new ChargesAdapteraeps(AddMoneyPaytmActivity.this, nsize);
                lazyList.setAdapter(adapteraeps);
                adapteraeps.notifyDataSetChanged();
            } else {
                Toast.makeText(AddMoneyPaytmActivity.this, "Record not found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*****************************************CHARGES ADAPTORE**********************************************************/

    public class ChargesAdapteraeps extends BaseAdapter {
        /**
         * Renders each BeanChargesPaytm as a fee row. getItem returns null and getItemId returns
         * 0, so row content comes only from getView reading items directly.
         */
        private Context activity;
        private List<BeanChargesPaytm> items;
        private LayoutInflater inflater;

        public ChargesAdapteraeps(Context context, List<BeanChargesPaytm> items) {
            this.activity = context;
            this.items = items;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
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

        /**
         * Reuses convertView when given and inflates a new row otherwise. It maps the mode code to
         * a label and formats the charge by its calculation type.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.chargepaytmrow, null);

            TextView tvMinamt = (TextView) vi.findViewById(R.id.tv_min);
            TextView tvMaxmount = (TextView) vi.findViewById(R.id.tv_max);
            TextView tvchargetypes = (TextView) vi.findViewById(R.id.tv_charge);
            TextView tvchmstypes = (TextView) vi.findViewById(R.id.tv_chmst);
            TextView tvcharge = (TextView) vi.findViewById(R.id.tv_chdist);

            BeanChargesPaytm beanPaytm = items.get(position);

            String modestring = beanPaytm.getTransactionMode();
            // Codes other than CC, DC, NB or PPI (matched case-insensitively) are shown as
            // received.
            String mode = "" + modestring;
            if (modestring.equalsIgnoreCase("CC")) {
                mode = "Credit Card";
            } else if (modestring.equalsIgnoreCase("DC")) {
                mode = "Debit Card";
            } else if (modestring.equalsIgnoreCase("NB")) {
                mode = "Net Banking";
            } else if (modestring.equalsIgnoreCase("PPI")) {
                mode = "Wallet";
            }
            tvMinamt.setText("\u20B9 " + beanPaytm.getMinAmount());
            tvMaxmount.setText("\u20B9 " + beanPaytm.getMaxAmount());
            tvchargetypes.setText("" + mode);
            String chrgtyp = beanPaytm.getCalculateType();
            tvchmstypes.setText("" + chrgtyp);
            // The type is matched case-insensitively by substring. For example, type "Percentage"
            // with amount "1.5" shows "1.5 %", type "FLAT" with "10" shows the rupee sign and 10,
            // and any other type shows the bare amount.
            if (chrgtyp.toLowerCase().contains("percent")) {
                tvcharge.setText(beanPaytm.getAmount() + " %");
            } else if (chrgtyp.toLowerCase().contains("flat")) {
                tvcharge.setText("\u20B9 " + beanPaytm.getAmount());
            } else
                tvcharge.setText("" + beanPaytm.getAmount());

            return vi;
        }
    }
}
