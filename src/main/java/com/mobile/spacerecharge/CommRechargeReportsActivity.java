/*
 * Loads the commission report for one chosen day and lists commission and surcharge per service.
 * onCreate fills the date field with today, lets a DatePickerDialog change it, and on submit
 * builds the request URL from COMMISIONDATE_URL_PARAMETERS with the saved login, the date and the
 * device id. doRequest fetches the reply on a background thread and passes it to a main-thread
 * Handler, which parses the JSON into ModelClassCommsimple rows and binds them through
 * CommAdapter. When the normaldmrmodepref preference is 2, it changes both the request URL and the
 * screen that Back returns to.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import java.net.URLEncoder;
import android.app.DatePickerDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONArray;

/** The commission earned on recharges, by service, for a day picked in the date picker. */
public class CommRechargeReportsActivity extends Activity {
    private ListView ListViewcrdr;
    private EditText edtStartDT;
    /**
     * The activity itself, kept for dialogs, toasts and preference lookups inside the listeners.
     */
    private Context contfrgcrdr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commrecharge_report);
        this.contfrgcrdr = this;
        // Lifts StrictMode's thread checks for the main thread on API levels above 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        this.ListViewcrdr = (ListView) findViewById(R.id.ListViewCrDr);
        this.edtStartDT = (EditText) findViewById(R.id.edtStartDT);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.contfrgcrdr);
        // Copies the saved login into Apputils' static fields, which the submit handler reads when
        // it builds the URL; with nothing saved both are empty strings.
        Apputils.RECHARGE_REQUEST_MOBILENO = prefs.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = prefs.getString("password", "");

        // The field's first text and the date picker share sdf and myCalendar, so the picker
        // reopens on the last chosen day and the field always holds yyyy-MM-dd.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar myCalendar = Calendar.getInstance();
        edtStartDT.setText(sdf.format(myCalendar.getTime()));
        edtStartDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(contfrgcrdr, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker and Calendar both count months from zero, so monthOfYear is
                        // passed through unchanged.
                        myCalendar.set(year, monthOfYear, dayOfMonth);
                        edtStartDT.setText(sdf.format(myCalendar.getTime()));
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        ((Button) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholders are replaced as plain text and only the PIN is URL-encoded
                // here; CustomHttpClient escapes any character a URI cannot hold before it sends
                // the request.
                String fnlurl = Apputils.COMMISIONDATE_URL_PARAMETERS.replace("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                        .replace("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
                        .replace("<dt1>", edtStartDT.getText().toString().trim())
                        .replace("<imei>", Apputils.getiIMEI(CommRechargeReportsActivity.this));
                // In mode 2 the literal "DMR" is appended to the end of the URL; the default of 1
                // leaves the URL as it is.
                if (PreferenceManager.getDefaultSharedPreferences(contfrgcrdr).getInt("normaldmrmodepref", 1) == 2) {
                    fnlurl = fnlurl + "DMR";
                }
                try {
                    doRequest(fnlurl);
                } catch (Exception e) {
                    // Only an exception from starting the request ends up here; network and parse
                    // failures are handled inside doRequest.
                    e.printStackTrace();
                    Toast.makeText(contfrgcrdr, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void doRequest(final String fnlurl) throws Exception {
        // handleMessage dismisses this dialog on every path, including failures.
        final ProgressDialog progressDialog = ProgressDialog.show(this.contfrgcrdr, "Sending Request!!!", "Please Wait...");
        new Thread() {
            // run() writes res before it sends the message, and only handleMessage reads it, so
            // the message queue orders the write before the read.
            String res = "";
            // The field initializer runs while doRequest runs on the main thread, so the
            // no-argument Handler binds to the main looper and handleMessage may touch views.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    List<ModelClassCommsimple> md = new ArrayList<>();
                    try {
                        // An empty res from a failed request makes this throw; the catch below
                        // then leads to the "not available" dialog.
                        JSONObject reply = new JSONObject(res);
                        // The reply needs Status equal to "True" (trimmed, any case) and a Data
                        // string that holds a JSON array; each element must have ServiceName,
                        // Commission and SurCharge, or parsing stops.
                        if (reply.getString("Status").trim().equalsIgnoreCase("True")) {
                            JSONArray rows = new JSONArray(reply.getString("Data").trim());
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                ModelClassCommsimple item = new ModelClassCommsimple();
                                item.setServiceName(row.getString("ServiceName").trim());
                                item.setCommission(row.getString("Commission").trim());
                                item.setSurCharge(row.getString("SurCharge").trim());
                                md.add(item);
                            }
                        } else {
                            // Any other status shows the server's Message; md stays empty, so the
                            // info dialog below appears as well.
                            Toast.makeText(CommRechargeReportsActivity.this, reply.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        // Clearing drops the rows parsed before the failure, so one bad element
                        // gives an empty list and not a partial one.
                        md.clear();
                    }
                    if (md.size() <= 0) {
                        Apputils.PARSEINFOIN(CommRechargeReportsActivity.this, "Commission Report not available.", "Info");
                    }
                    // The adapter is replaced even when md is empty, which clears rows left from
                    // an earlier query.
                    CommAdapter adapter = new CommAdapter(CommRechargeReportsActivity.this, md);
                    ListViewcrdr.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }
            };

            @Override
            public void run() {
                try {
                    // executeHttpGet escapes illegal URL characters and returns "" when the
                    // response has no body.
                    this.res = CustomHttpClient.executeHttpGet(fnlurl);
                } catch (Exception e) {
                    this.res = "";
                    e.printStackTrace();
                }
                // Sent after both success and failure, so the dialog is always dismissed.
                this.grpmessageHandler2.sendEmptyMessage(2);
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and starts the home activity set by normaldmrmodepref: 2 opens
        // MainActivityDMR, any other value opens MainActivity.
        finish();
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("normaldmrmodepref", 1) == 2) {
            startActivity(new Intent(this, MainActivityDMR.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Binds each ModelClassCommsimple to an activity_commsimple row; the adapter keeps the list it
     * is given rather than a copy.
     */
    public class CommAdapter extends BaseAdapter {
        private List<ModelClassCommsimple> items;
        private LayoutInflater inflater;

        public CommAdapter(Context context, List<ModelClassCommsimple> items) {
            this.items = items;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are refilled in place, so all three text fields are set on every call.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.activity_commsimple, parent, false);
            }
            ModelClassCommsimple item = this.items.get(position);
            ((TextView) convertView.findViewById(R.id.txtCompayIn)).setText(item.getServiceName());
            ((TextView) convertView.findViewById(R.id.txtBookingIn)).setText(item.getCommission());
            ((TextView) convertView.findViewById(R.id.txtSurchargeIn)).setText(item.getSurCharge());
            return convertView;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
