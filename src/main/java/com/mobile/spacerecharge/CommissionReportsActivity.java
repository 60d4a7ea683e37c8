/*
 * Shows a commission report as a list. On creation it reads the saved login from default shared
 * preferences into shared Apputils fields, builds a GET URL from them, and starts the request on a
 * worker thread while a progress dialog blocks the screen. The worker hands the raw response to a
 * Handler on the UI thread, which parses the JSON into ModelClassCommsimple items, binds them
 * through the inner adapter and closes the dialog. If the list ends up empty for any reason, an
 * info dialog also appears. Back navigation goes to one of two main screens, chosen by a stored
 * mode flag.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import java.net.URLEncoder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommissionReportsActivity extends Activity {
    private ListView ListViewcrdr;
    private Context contfrgcrdr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_commreportsimple);
        this.contfrgcrdr = this;
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        this.ListViewcrdr = (ListView) findViewById(R.id.ListViewCrDr);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.contfrgcrdr);
        // If no login has been saved, empty strings are used and the request is still sent with
        // them. These values overwrite static Apputils fields that other code can read.
        Apputils.RECHARGE_REQUEST_MOBILENO = prefs.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = prefs.getString("password", "");
        // Only the PIN is URL-encoded. The mobile number and the Apputils.getiIMEI value are
        // substituted as they are, and Balance is sent empty.
        String fnlurl = new String("https://api.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=").replace("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replace("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO).replace("<imei>", Apputils.getiIMEI(this));
        // doRequest only shows the dialog and starts the thread, so this catch sees failures in
        // that setup. Network errors are handled inside the worker.
        try {
            doRequest(fnlurl);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.contfrgcrdr, "Error in sending request.", 1).show();
        }
    }

    /**
     * Builds a dialog with no title, full width and a height that wraps its content: window
     * feature 1 is no-title, and setLayout(-1, -2) means match-parent width and wrap-content
     * height. It cannot be cancelled by back or an outside touch, so only its two buttons close
     * it. Long messages scroll.
     */
    private void getInfoDialog22(String msg) {
        Dialog dialog22 = new Dialog(this.contfrgcrdr);
        dialog22.getWindow();
        dialog22.requestWindowFeature(1);
        dialog22.setContentView(R.layout.customdialog);
        dialog22.getWindow().setLayout(-1, -2);
        ((TextView) dialog22.findViewById(R.id.textViewtitle1)).setText("Info");
        TextView textViewmsg1 = (TextView) dialog22.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(msg);
        textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
        dialog22.setCancelable(false);
        ((Button) dialog22.findViewById(R.id.BTN_OK1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog22.dismiss();
            }
        });
        ((Button) dialog22.findViewById(R.id.BTN_CANCEL1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog22.dismiss();
            }
        });
        dialog22.show();
    }

    private void doRequest(final String fnlurl) throws Exception {
        final ProgressDialog progressDialog = ProgressDialog.show(this.contfrgcrdr, "Sending Request!!!", "Please Wait...");
        new Thread() {
            String res = "";
            // Created in a field initializer, so it runs on the thread that constructs this Thread
            // object, the UI thread in onCreate, and binds to that thread's looper. handleMessage
            // therefore runs where views and toasts may be touched.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    // Only what == 2 is handled, which is the one message run posts, and the
                    // progress dialog is dismissed only inside this branch.
                    if (grpmsg2.what == 2) {
                        List<ModelClassCommsimple> md = new ArrayList<>();
                        if (res != null && !res.equals("")) {
                            try {
                                // the response is a single object; wrap it so it parses as an array
                                res = "[" + res + "]";
                                // For example, a response of
                                // {"Status":"True","Message":"OK","Data":...} becomes a
                                // one-element array, so the loop below runs once.
                                JSONArray mainObj = new JSONArray(res);
                                String Status = "";
                                String DataJsnObj = "";
                                String Message = "";
                                // If the array held several objects, the last one's values would
                                // win, because each pass overwrites all three strings.
                                for (int i2 = 0; i2 < mainObj.length(); i2++) {
                                    JSONObject loubjSO = mainObj.getJSONObject(i2);
                                    Status = loubjSO.getString("Status").trim();
                                    Message = loubjSO.getString("Message").trim();
                                    // getString returns the text of Data, which is parsed again
                                    // below, so Data may be a nested array or a string that holds
                                    // array text. A missing key throws and lands in the catch.
                                    DataJsnObj = loubjSO.getString("Data").trim();
                                }
                                // Status is compared ignoring case, so "True", "true" and "TRUE"
                                // all take this path. Any other value shows the server's Message
                                // as a toast and leaves the list empty.
                                if (Status.equalsIgnoreCase("True")) {
                                    md.clear();
                                    JSONArray jarrrp = new JSONArray(DataJsnObj);
                                    for (int i3 = 0; i3 < jarrrp.length(); i3++) {
                                        JSONObject jsnSO = jarrrp.getJSONObject(i3);
                                        ModelClassCommsimple item = new ModelClassCommsimple();
                                        item.setRechargeType("");
                                        item.setCommissionType("");
                                        // A row missing ServiceName, Commission or SurCharge
                                        // throws, and the catch clears the rows already parsed, so
                                        // one bad row empties the whole report.
                                        item.setServiceName(jsnSO.getString("ServiceName").trim());
                                        item.setCommission(jsnSO.getString("Commission").trim());
                                        item.setSurCharge(jsnSO.getString("SurCharge").trim());
                                        md.add(item);
                                    }
                                } else {
                                    md.clear();
                                    Toast.makeText(CommissionReportsActivity.this, "" + Message, 1).show();
                                }
                            } catch (Exception ex) {
                                md.clear();
                            }
                        }
                        // Reached for an empty response, a false status, a parse error, or a true
                        // status with an empty Data array. The empty adapter is still set so the
                        // list is cleared.
                        if (md.size() <= 0) {
                            CommissionReportsActivity.this.getInfoDialog22("Commission Report not available.");
                        }
                        CommsimpleAdapter cusadpt2 = new CommsimpleAdapter(CommissionReportsActivity.this, md);
                        CommissionReportsActivity.this.ListViewcrdr.setAdapter(cusadpt2);
                        cusadpt2.notifyDataSetChanged();
                        progressDialog.dismiss();
                    }
                }
            };

            @Override
            public void run() {
                try {
                    // A failed request becomes an empty response here, so a message is still
                    // posted and the handler can close the progress dialog.
                    this.res = CustomHttpClient.executeHttpGet(fnlurl);
                    System.out.println(this.res);
                } catch (Exception e3) {
                    this.res = "";
                    e3.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg.setData(bundle);
                this.grpmessageHandler2.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // A mode value of 2 returns to MainActivityDMR. The default of 1, or any other value,
        // returns to MainActivity. finish runs first so this screen leaves the back stack.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("normaldmrmodepref", 1) == 2) {
            finish();
            startActivity(new Intent(this, MainActivityDMR.class));
            return;
        }
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Binds each item to one row of three text views showing service name, commission and
     * surcharge. It keeps a reference to the list it is given rather than a copy.
     */
    public class CommsimpleAdapter extends BaseAdapter {
        private Activity activity;
        private List<ModelClassCommsimple> items;
        private LayoutInflater inflater;

        public CommsimpleAdapter(Activity activity2, List<ModelClassCommsimple> detaillist) {
            this.activity = activity2;
            this.items = detaillist;
            this.inflater = (LayoutInflater) activity2.getSystemService("layout_inflater");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list view supplies one and inflates a new row only
            // when none is given. The three views are looked up again on every call.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.activity_commsimple, null);
            }
            TextView txtCompayIn = (TextView) convertView.findViewById(R.id.txtCompayIn);
            TextView txtBookingIn = (TextView) convertView.findViewById(R.id.txtBookingIn);
            TextView txtSurchargeIn = (TextView) convertView.findViewById(R.id.txtSurchargeIn);
            ModelClassCommsimple item = this.items.get(position);
            // Concatenating with "" turns a null field into the text "null" instead of throwing.
            txtCompayIn.setText("" + item.getServiceName());
            txtBookingIn.setText("" + item.getCommission());
            txtSurchargeIn.setText("" + item.getSurCharge());
            return convertView;
        }

        @Override
        public int getCount() {
            return this.items.size();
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
