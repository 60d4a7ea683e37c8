/*
 * Shows refund records between two chosen dates for the signed-in account. onCreate fills both
 * date fields with today's date and wires date pickers that write into them through one shared
 * Calendar. On submit it builds a GET URL from stored credentials and the two dates, using the DMR
 * endpoint when the normaldmrmodepref preference is 2. doRequest runs the HTTP call on a worker
 * thread and passes the raw reply to a main-thread Handler. That Handler parses the JSON, puts one
 * text block per record into the ListView, and shows an info dialog when there are no rows. The
 * destroyed flag, set in onDestroy, stops the Handler from touching a closed screen.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundReportsActivity extends Activity {

    /**
     * The activity itself, used as the Context for toasts, dialogs, the adapter and preferences.
     */
    private Context contfrgcrdr;
    private ListView ListViewcrdr;
    private EditText et_startdate, et_enddate;
    /**
     * Shared by both date pickers, and each pick overwrites it, so either picker opens on the last
     * date chosen in either field, not on that field's current text.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Set in onDestroy and checked by the response Handler, so a reply that arrives after the
     * screen closes is ignored.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_statement);
        contfrgcrdr = this;
        

        // Above API level 9, the thread policy is replaced by one that permits all operations on
        // this thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        this.ListViewcrdr = (ListView)findViewById(R.id.ListViewCrDr);
        this.et_startdate = (EditText)findViewById(R.id.edtStartDT);
        this.et_enddate = (EditText)findViewById(R.id.edtEndDT);
        Button button = (Button)findViewById(R.id.btnSubmit);

        // Declared final so the submit listener below can read the DMR mode flag when the button
        // is clicked.
        final SharedPreferences shapre = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);

        // The stored credentials are copied into static Apputils fields, which the submit listener
        // reads when it builds the URL; a missing key becomes an empty string.
        Apputils.RECHARGE_REQUEST_MOBILENO =shapre.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = shapre.getString("password", "");

        // Both fields start on today's date in yyyy-MM-dd, the same pattern the pickers write, so
        // a report for today can be sent without opening a picker.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date newDate = new Date();
        String strdate = format.format(newDate);
        et_startdate.setText("" + strdate);
        et_enddate.setText("" + strdate);

        et_startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The picker opens on myCalendar's date. Its month is zero-based both going in and
                // coming back, matching Calendar.MONTH, so no adjustment is needed.
                new DatePickerDialog(contfrgcrdr, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabelStart();
                    }

                },myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        et_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the start field's picker, but the result goes to the end field
                // through updateLabelEnd.
                new DatePickerDialog(contfrgcrdr, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabelEnd();
                    }

                },myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stText = RefundReportsActivity.this.et_startdate.getText().toString().trim();
                String endText = RefundReportsActivity.this.et_enddate.getText().toString().trim();
                // A full yyyy-MM-dd date has 10 characters, so empty or shorter text stops here
                // with a toast and no request is sent. The order of start and end is not compared.
                if (stText.length() <= 9)
                {
                	Toast.makeText(RefundReportsActivity.this.contfrgcrdr, "Please select Start Date", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endText.length() <= 9)
                {
                	Toast.makeText(RefundReportsActivity.this.contfrgcrdr, "Please select End Date", Toast.LENGTH_SHORT).show();
                    return;
                }

                String squrl = "";
                squrl = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/RefundReportDate?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StartDate=<stdt>&EndDate=<eddt>");
                // Mode 2 switches to the DMR endpoint, which adds Balance=DMR. Any other value,
                // including the default 1, uses the plain refund endpoint. onBackPressed reads the
                // same key.
                int normaldmrflg = shapre.getInt("normaldmrmodepref", 1);
                if (normaldmrflg == 2)
                    squrl = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/RefundReportDateDMR?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&Balance=DMR&StartDate=<stdt>&EndDate=<eddt>");
                
                // Each placeholder is replaced with its value. The PIN, mobile number and dates
                // are URL-encoded, so characters such as & or spaces stay inside their parameter.
                // The getiIMEI result fills the ApiAuthKey placeholder exactly as returned.
                String square = squrl.replace("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                        .replace("<mobile_number>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                        .replace("<imei>", Apputils.getiIMEI(RefundReportsActivity.this))
                        .replace("<stdt>", URLEncoder.encode(stText))
                        .replace("<eddt>", URLEncoder.encode(endText));
                // doRequest only shows the dialog and starts the worker thread, so this catch sees
                // failures in those steps. Network errors are handled inside the thread and never
                // reach it.
                try
                {
                    RefundReportsActivity.this.doRequest(square);
                    return;
                }
                catch (Exception exp)
                {
                    exp.printStackTrace();
                    Toast.makeText(RefundReportsActivity.this.contfrgcrdr, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Writes myCalendar's date into the start field in the yyyy-MM-dd form that the submit check
     * expects.
     */
    private void updateLabelStart() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        this.et_startdate.setText(sdf.format(this.myCalendar.getTime()));
    }

    private void updateLabelEnd() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        this.et_enddate.setText(sdf.format(this.myCalendar.getTime()));
    }

    /**
     * Shows a modal message box using the customdialog layout. Both buttons only dismiss it, and
     * setCancelable(false) means the back key and outside taps do not close it.
     */
    private void getInfoDialog22(String msg) {
        final Dialog dialog = new Dialog(contfrgcrdr);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the box spans the screen
        // width and fits its content in height.
        dialog.getWindow().setLayout(-1, -2);

        TextView textViewtitle1 = (TextView)dialog.findViewById(R.id.textViewtitle1);
        textViewtitle1.setText("Info");
        TextView textViewmsg1 = (TextView)dialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(msg);
        // Lets long messages scroll inside the text view.
        textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);
        Button ok = (Button)dialog.findViewById(R.id.BTN_OK1);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cal = (Button)dialog.findViewById(R.id.BTN_CANCEL1);
        cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a progress dialog, then fetches fnlurl off the main thread. The Handler dismisses the
     * dialog once the reply has been processed. The thread body catches its own errors, so nothing
     * from the network call reaches the throws clause.
     */
    private void doRequest(final String fnlurl) throws Exception {
        final ProgressDialog pleasewaitdialog = ProgressDialog.show(this.contfrgcrdr, "Sending Request!!!",
                "Please Wait...");
        new Thread() {
            // Written by the worker thread and read by the Handler after the message arrives. An
            // empty value means the call failed or returned nothing.
            String res = "";

            @Override
            public void run() {
                try {
                    this.res = CustomHttpClient.executeHttpGet(fnlurl);
                    System.out.println(this.res);
                }
                catch (Exception exp) {
                    // A network failure becomes an empty reply, so the Handler still runs,
                    // dismisses the dialog and shows the not-available message.
                    this.res = "";
                    exp.printStackTrace();
                }
                // what = 2 is the only code the Handler acts on. The bundle's text is never read.
                Message message2 = Message.obtain();
                message2.what = 2;
                Bundle bundle2 = new Bundle();
                bundle2.putString("text", "done");
                message2.setData(bundle2);
                this.grpmessageHandler2.sendMessage(message2);
            }

            // Created as a field initializer while the Thread object is built in doRequest, which
            // runs on the UI thread. The Handler is therefore bound to the main looper, and
            // handleMessage can update views.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    String status = "";
                    String message = "";
                    String data = "";
                    super.handleMessage(grpmsg2);
                    // Skips all UI work once the activity is finishing or destroyed.
                    if (RefundReportsActivity.this.destroyed || RefundReportsActivity.this.isFinishing())
                        return;
                    if (grpmsg2.what == 2)
                    {
                        List<String> listuptme = new ArrayList<String>();
                        if ((res != null) && (!res.equals("")))
                        {
                            try {
                                // The reply is a single JSON object, and wrapping it in brackets
                                // lets it be parsed as a one-element array. If several objects
                                // came back, the loop would keep only the last one's Status,
                                // Message and Data.
                                res = ("[" + res + "]");
                                JSONArray jonArrrr = new JSONArray(res);
                                for (int i = 0; i < jonArrrr.length(); i++) {
                                    JSONObject countrr = jonArrrr.getJSONObject(i);
                                    status = countrr.getString("Status").trim();
                                    message = countrr.getString("Message").trim();
                                    data = countrr.getString("Data").trim();
                                }
                                String reason = "";
                                // Status is compared without regard to case. Data is itself a JSON
                                // array stored as a string, so it is parsed a second time.
                                if (status.equalsIgnoreCase("True")) {
                                    listuptme.clear();
                                    JSONArray jonArrt = new JSONArray(data);

                                    for (int j = 0; j < jonArrt.length(); j++) {
                                        JSONObject jsonobjt = jonArrt.getJSONObject(j);
                                        StringBuilder info = new StringBuilder();
                                        String dt = jsonobjt.getString("CreditCreatedDate").trim();
                                        String crdamt = jsonobjt.getString("CreditAmount").trim();
                                        String obal = jsonobjt.getString("OpeningBal").trim();
                                        String cbal = jsonobjt.getString("ClosingBal").trim();
                                        String rechrgetype = jsonobjt.getString("RechargeType").trim();
                                        String srname = jsonobjt.getString("ServiceName").trim();
                                        String mbno = jsonobjt.getString("MobileNo").trim();
                                        String rchgeamt = jsonobjt.getString("Amount").trim();
                                        String crd_status = jsonobjt.getString("Status").trim();
                                        String recrgID = jsonobjt.getString("RechargeId").trim();
                                        String usrname = jsonobjt.getString("UserName").trim();
                                        String rmark = jsonobjt.getString("Remark").trim();
                                        reason = jsonobjt.getString("Reason").trim();

                                        // Strips a serialized date wrapper down to its digits. For
                                        // example, /Date(1600000000000)/ becomes 1600000000000.
                                        dt = dt.replace("\\", "").replace("/", "").replace("Date", "").replace("(", "").replace(")", "").replace(" ", "").trim();
                                        // A value longer than 8 characters is treated as epoch
                                        // milliseconds and shown as dd-MM-yyyy HH:mm:ss in the
                                        // device time zone. If parsing fails, for instance because
                                        // an offset such as +0530 leaves a sign in the text, the
                                        // stripped text is shown instead.
                                        if (dt.length() > 8) {
                                            try {
                                                DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                long mlSecond = Long.parseLong(dt);
                                                Calendar calendar = Calendar.getInstance();
                                                calendar.setTimeInMillis(mlSecond);
                                                dt = formatter.format(calendar.getTime());
                                            } catch (Exception exp) {
                                                // not a millisecond timestamp: show the date text as received
                                            }
                                        }
                                        // Each record becomes one multi-line text block: the date,
                                        // the credit and balances, a separator line, then a
                                        // recharge summary followed by its ID, user, remark and
                                        // reason.
                                        listuptme.add(info.append(dt)
                                                .append("\nCreditAmount : Rs." + crdamt.trim())
                                                .append("\nOpeningBal : Rs." + obal.trim())
                                                .append("\nClosingBal : Rs." + cbal.trim())
                                                .append("\n--------------------------")
                                                .append("\n" + rechrgetype + " - " + srname + " - " + mbno + " - Rs." + rchgeamt + " - " + crd_status)
                                                .append("\nRechargeId : " + recrgID.trim())
                                                .append("\nUserName : " + usrname.trim())
                                                .append("\nRemark : " + rmark.trim())
                                                .append("\nReason : " + reason.trim()).toString());
                                    }
                                } else {
                                    // A false status shows the server's Message as a toast. The
                                    // list is then empty, so the not-available dialog below also
                                    // appears.
                                    listuptme.clear();
                                    Toast.makeText(RefundReportsActivity.this.contfrgcrdr, "" + message, Toast.LENGTH_LONG).show();
                                }
                            }
                            catch (Exception exp) {
                                // Any parse error, such as a missing key, discards the rows
                                // already built, so a partial list is never shown.
                                listuptme.clear();
                            }
                        }
                        // Reached for an empty reply, a false status, a parse error or an empty
                        // Data array.
                        if (listuptme.size() <= 0)
                            RefundReportsActivity.this.getInfoDialog22("Refund Report not available.");
                        // The adapter is set even when the list is empty, which clears the rows
                        // from an earlier search.
                        ArrayAdapter<String> adp = new ArrayAdapter<String>(RefundReportsActivity.this.contfrgcrdr, R.layout.crdrrow, listuptme);
                        RefundReportsActivity.this.ListViewcrdr.setAdapter(adp);
                        adp.notifyDataSetChanged();
                        // The progress dialog is only dismissed here, after the list has been
                        // updated.
                        pleasewaitdialog.dismiss();
                    }
                }
            };
        }
                .start();
    }

    @Override
    protected void onDestroy()
    {
        // The response Handler reads this flag to drop late replies.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Returns to the home screen for the current mode: mode 2 opens MainActivityDMR and
        // anything else opens MainActivity. This screen is finished so it is not left behind in
        // the back stack.
        SharedPreferences shapre = PreferenceManager.getDefaultSharedPreferences(this);
        int normaldmrflg = shapre.getInt("normaldmrmodepref", 1);
        if (normaldmrflg == 2)
        {
            finish();
            Intent in = new Intent(this, MainActivityDMR.class);
            startActivity(in);
        }
        else
        {
            finish();
            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
        }
    }
}
