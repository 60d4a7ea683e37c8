/*
 * Shows a list of payments for a date range, fetched as JSON, and lets the user ask for one
 * payment's status. onCreate copies the saved login into Apputils' request fields, sets both date
 * fields to today and loads the list at once; the submit button reloads it for the chosen range.
 * Both the list load and each row's status button go through request, which fetches on a worker
 * thread and handles the reply on the main thread. A list reply replaces the shared rows that
 * RowAdapter reads. Subclasses change the title, URLs and back target through the protected fields
 * and may override showRow.
 */
package com.mobile.spacerecharge.paytmmoneytransfer;

import android.app.Activity;
import java.net.URLEncoder;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.CustomHttpClient;
import com.mobile.spacerecharge.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The gateway's payments of the account for a date range, and a payment's status. */
public class TxnReportActivity extends Activity {

    /**
     * Subclasses assign these in instance initializers, which run after these defaults and before
     * onCreate, so onCreate and every request see the subclass values.
     */
    protected String title = "Payment Report", listUrl = Apputils.TXNLISTURL1, statusUrl = Apputils.TXNSTATUSURL1;
    protected Class<?> backTo = AddMoneyPaytmActivity.class;
    private EditText edtStartDT, edtEndDT;
    private ListView lazyList;
    private final List<JSONObject> rows = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txnreport);
        // The saved login goes into Apputils' static fields before loadList builds its URL from
        // them; a missing key gives an empty string.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Apputils.RECHARGE_REQUEST_MOBILENO = sp.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = sp.getString("password", "");

        ((TextView) findViewById(R.id.txttitle)).setText(title);
        edtStartDT = (EditText) findViewById(R.id.edtStartDT);
        edtEndDT = (EditText) findViewById(R.id.edtEndDT);
        lazyList = (ListView) findViewById(R.id.lazyList);
        // Both ends start at today in yyyy-MM-dd, the same form the date picker writes, so the
        // first load covers only the current day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        edtStartDT.setText(today);
        edtEndDT.setText(today);
        edtStartDT.setOnClickListener(datePicker);
        edtEndDT.setOnClickListener(datePicker);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList();
            }
        });
        findViewById(R.id.backarrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadList();
    }

    /**
     * One listener serves both date fields: the View it receives is the field that gets the picked
     * date. The dialog always opens on today, not on the field's current text.
     */
    private final View.OnClickListener datePicker = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(TxnReportActivity.this, new DatePickerDialog.OnDateSetListener() {
                // The picker counts months from 0, hence month + 1: month 0, day 5 is written as
                // -01-05 after the four-digit year.
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    ((EditText) v).setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        }
    };

    private void loadList() {
        // Each placeholder is swapped for its value; only the PIN is URL-encoded, and the dates go
        // in exactly as typed.
        String url = listUrl.replace("<mobileno>", Apputils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replace("<startdt>", edtStartDT.getText().toString())
                .replace("<enddt>", edtEndDT.getText().toString()).replace("<imei>", Apputils.getiIMEI(this));
        request(url, true);
    }

    /** GETs the url; a list reply fills the rows, a status reply shows its Data in a dialog. */
    private void request(final String url, final boolean list) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Sending Request!!!", "Please Wait...");
        new Thread() {
            String res = "";
            // This field is set while the Thread object is built on the calling main thread, so
            // the Handler is bound to the main looper and handleMessage may touch views.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    progressDialog.dismiss();
                    // These defaults stand when the reply can't be parsed, so an empty or broken
                    // reply shows Record not found.
                    String status = "", message = "Record not found.";
                    if (list) {
                        // Only a list reply clears the rows, so a status check leaves the shown
                        // list as it was.
                        rows.clear();
                    }
                    try {
                        JSONObject root = new JSONObject(res);
                        // getString throws on a missing key, and the catch keeps what was read so
                        // far: a list reply with Status and Message but no Data shows that Message
                        // and no rows.
                        status = root.getString("Status").trim();
                        message = root.getString("Message").trim();
                        if (list) {
                            JSONArray data = root.getJSONArray("Data");
                            for (int i = 0; i < data.length(); i++) {
                                rows.add(data.getJSONObject(i));
                            }
                        } else if (status.equalsIgnoreCase("True")) {
                            JSONObject o = root.getJSONObject("Data");
                            message = message + "\nOrder Id : " + o.getString("OrderId") + "\nAmount : Rs "
                                    + o.getString("Amount") + "\nTransaction Id : " + o.getString("TxnId")
                                    + "\nDate : " + o.getString("TxnDate");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (list) {
                        // A new adapter is set even for an empty result, so rows from an earlier
                        // range disappear; the toast appears only then.
                        lazyList.setAdapter(new RowAdapter());
                        if (rows.isEmpty()) {
                            Toast.makeText(TxnReportActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Apputils.PARSEINFOIN(TxnReportActivity.this, message, "Info");
                    }
                }
            };

            @Override
            public void run() {
                try {
                    // Any failure of the fetch becomes an empty reply, which the handler treats as
                    // unparsable.
                    res = CustomHttpClient.executeHttpGet(url);
                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                // res is written before the message is sent, so the handler reads the finished
                // reply; the value 2 is never read.
                grpmessageHandler2.sendEmptyMessage(2);
            }
        }.start();
    }

    /** Fills a row: the lines of a gateway payment and its status button. */
    protected void showRow(View row, final JSONObject o) {
        ((TextView) row.findViewById(R.id.txtorderid)).setText("Order Id : " + o.optString("OrderId"));
        ((TextView) row.findViewById(R.id.txtamount)).setText("Amount : Rs " + o.optString("Amount"));
        ((TextView) row.findViewById(R.id.txtstatus)).setText("Status : " + o.optString("Status"));
        ((TextView) row.findViewById(R.id.txtremark)).setText("Mode : " + o.optString("PaymentMode") + "  Txn Id : " + o.optString("TxnId"));
        ((TextView) row.findViewById(R.id.txtdate)).setText("Date : " + o.optString("TxnDate"));
        row.findViewById(R.id.btnstatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status URL has its own placeholder spelling, and the order id comes from
                // this row's JSON, captured when the row was filled.
                request(statusUrl.replace("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO)
                        .replace("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replace("<odid>", o.optString("OrderId"))
                        .replace("<imei>", Apputils.getiIMEI(TxnReportActivity.this)), false);
            }
        });
    }

    /**
     * Reads the shared rows list directly, which is why request sets a new adapter after changing
     * it.
     */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; showRow resets every text and the button listener, so
            // nothing from the earlier row survives.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.txnreport_row, parent, false);
            }
            showRow(convertView, rows.get(position));
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, backTo));
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }
}
