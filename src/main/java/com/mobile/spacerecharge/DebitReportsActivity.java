/*
 * Shows the debit entries between two user-picked dates, fetched from a remote report service.
 * onCreate loads the saved credentials into Apputils, puts today's date in both date fields, and
 * wires two date pickers and a submit button. Submit checks the dates, fills a GET URL template
 * chosen by the stored mode preference, and passes it to doRequest. doRequest runs the HTTP call
 * on a new thread, then a Handler on the main thread parses the JSON reply into
 * ModelClassCrDrReport rows and binds them through Debitadapter. The back key returns to one of
 * two main screens, chosen by the same mode preference.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebitReportsActivity extends Activity {
    /**
     * The activity itself, used as the Context for toasts, dialogs, preferences and the adapter.
     */
    private Context contfrgcrdr;
    private EditText et_startdate, et_enddate;
    private ListView ListViewcrdr;
    /**
     * Shared by both date pickers and both label updaters. After a start date is picked, the end
     * picker opens on that same date, because both read this one Calendar.
     */
    private Calendar myCalendar = Calendar.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.debit_statement);


        contfrgcrdr = this;
        // Relaxes this thread's StrictMode policy so that disk or network calls made on the main
        // thread are not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        ListViewcrdr = (ListView) findViewById(R.id.ListViewCrDr);
        et_startdate = (EditText) findViewById(R.id.edtStartDT);
        et_enddate = (EditText) findViewById(R.id.edtEndDT);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // The stored userid and password are copied into static Apputils fields, which the submit
        // handler reads later. Each is empty if it was never saved.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
        Apputils.RECHARGE_REQUEST_MOBILENO = prefs.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = prefs.getString("password", "");


        // A yyyy-MM-dd value is always 10 characters, so the prefilled dates pass the length
        // checks in the submit handler.
        String curdt = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        et_startdate.setText("" + curdt);
        et_enddate.setText("" + curdt);
        et_startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar.MONTH, so the values are
                        // stored unchanged.
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabelStart();
                    }
                };

                // The picker opens on whatever date myCalendar currently holds. That is today at
                // first, then the last date picked in either field.
                new DatePickerDialog(contfrgcrdr, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        et_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateLabelEnd();
                    }
                };

                new DatePickerDialog(contfrgcrdr, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stdt = et_startdate.getText().toString().trim();
                String eddt = et_enddate.getText().toString().trim();
                // A full yyyy-MM-dd date has 10 characters, so any text of 9 or fewer characters,
                // including an empty field, stops the request here.
                if (stdt.length() <= 9) {
                    Toast.makeText(contfrgcrdr, "Please select Start Date", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (eddt.length() <= 9) {
                    Toast.makeText(contfrgcrdr, "Please select End Date", Toast.LENGTH_SHORT).show();
                    return;
                }
                String imei = "";
                imei = Apputils.getiIMEI(contfrgcrdr);
                // Angle-bracket tokens in this template are replaced with real values further
                // down.
                String st = new String("https://rechargeapi.example/ReCharge/AndroidApi.asmx/MydownLinePaymentDate?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StartDate=<stdt>&EndDate=<eddt>");
                String newmode = "";
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
                // Mode defaults to 1. Only mode 2 selects the alternate template; every other
                // value leaves newmode empty, so the template above is kept.
                int mode = prefs.getInt("normaldmrmodepref", 1);
                if (mode == 1) {
                    newmode = "";
                } else if (mode == 2) {
                    newmode = new String("https://rechargeapi.example/ReCharge/AndroidApi.asmx/MydownLinePaymentDateDMR?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StartDate=<stdt>&EndDate=<eddt>&Balance=DMR");
                } else {
                    newmode = "";
                }

                // Only a non-empty alternate template replaces the default one.
                if (newmode.length() > 5) {
                    st = newmode;
                }

                // The pin, mobile number and both dates are URL-encoded before substitution. The
                // value from Apputils.getiIMEI is inserted exactly as returned. None of the tokens
                // contains a regex metacharacter, so replaceAll matches them literally.
                st = st.replace("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                st = st.replace("<mobile_number>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO));
                st = st.replaceAll("<imei>", imei);
                st = st.replaceAll("<stdt>", URLEncoder.encode(stdt));
                st = st.replaceAll("<eddt>", URLEncoder.encode(eddt));

                // Only failures while starting the request reach this catch. Network errors are
                // caught inside the worker thread, which then reports an empty reply.
                try {
                    doRequest(st);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(contfrgcrdr, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Writes myCalendar into the start field as yyyy-MM-dd, the format the length check and the
     * request expect.
     */
    private void updateLabelStart() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_startdate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Same as updateLabelStart, but writes the end field.
     */
    private void updateLabelEnd() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        et_enddate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Shows msg in a full-width dialog with no title bar. Because it is not cancelable, the back
     * key and outside touches do not close it; only the OK and Cancel buttons do, and both simply
     * dismiss it.
     */
    private void getInfoDialog22(String msg) {
        final Dialog dialog2 = new Dialog(contfrgcrdr);
        dialog2.getWindow();
        // requestWindowFeature must be called before setContentView, or Android throws.
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        // The layout is applied after the content is set, so the dialog spans the full width and
        // sizes its height to the content.
        dialog2.getWindow()

                .setLayout(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textViewtitle1 = (TextView) dialog2
                .findViewById(R.id.textViewtitle1);
        textViewtitle1.setText("Info");

        TextView textViewmsg1 = (TextView) dialog2
                .findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(msg);
        // Lets a long message scroll inside its TextView.
        textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button BTN_OK1 = (Button) dialog2.findViewById(R.id.BTN_OK1);
        // if button is clicked, close the custom dialog
        BTN_OK1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();

            }
        });

        Button BTN_CANCEL1 = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        // if button is clicked, close the custom dialog
        BTN_CANCEL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();

            }
        });

        dialog2.show();
    }

    /**
     * Fetches the report from the given URL on a background thread and fills the list.
     *
     * @param fnlurl
     */
    private void doRequest(final String fnlurl) throws Exception {
        // The progress dialog stays on screen until the Handler dismisses it after the reply has
        // been processed.
        final ProgressDialog dialogprogress = ProgressDialog.show(contfrgcrdr, "Sending Request!!!", "Please Wait...");

        // The anonymous thread's field initializers run while it is constructed on the calling
        // main thread. The no-argument Handler therefore binds to the main looper, and the list
        // and dialogs are updated there. The res field carries the reply from run to
        // handleMessage.
        new Thread() {
            String res = "";
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    // run sends only what == 2, so every reply, including a failed one, is handled
                    // in this branch.
                    if (grpmsg2.what == 2) {

                        List<ModelClassCrDrReport> lst = new ArrayList<>();

                        try {
                            // An empty reply, which is also what a network failure leaves behind,
                            // skips parsing. The list stays empty and the "not available" dialog
                            // is shown.
                            if (res != null && res.equals("") == false) {
                                try {
                                    // Wrapping the reply in brackets lets a single top-level
                                    // object parse as a one-element array. For example,
                                    // {"Status":"True",...} becomes [{"Status":"True",...}].
                                    res = "[" + res + "]";
                                    JSONArray jsonArr = new JSONArray(res);

                                    String status = "";
                                    String UserName = "";
                                    String PayTrfId = "";
                                    String Amount = "";
                                    String Remark = "";
                                    String PaymentTypeName = "";
                                    String DebitTypeName = "";
                                    String data = "";
                                    String CurrentAmount = "";
                                    String CreatedDate = "";
                                    String message = "";

                                    // Each iteration overwrites status, message and data, so the
                                    // last element wins. If Status, Message or Data is missing,
                                    // getString throws, and the outer catch clears the list.
                                    for (int i = 0; i < jsonArr.length(); i++) {

                                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                                        status = jsonObj.getString("Status").trim();
                                        message = jsonObj.getString("Message").trim();
                                        data = jsonObj.getString("Data").trim();
                                    }

                                    // Any Status other than "True" (case-insensitive) shows the
                                    // server Message as a toast. Because the list then stays
                                    // empty, the "not available" dialog appears as well.
                                    if (!status.equalsIgnoreCase("True")) {
                                        lst.clear();
                                        Toast.makeText(contfrgcrdr,""+message,Toast.LENGTH_LONG).show();
                                    } else {
                                        lst.clear();
                                        // Data is read as text and parsed again as a JSON array,
                                        // with one object per debit entry.
                                        JSONArray jdata = new JSONArray(data);
                                        for (int j = 0; j < jdata.length(); ++j) {
                                            final JSONObject person = jdata.getJSONObject(j);

                                            // These fields are required. If one is missing in any
                                            // entry, getString throws and the catch at the end
                                            // clears every row already built, so nothing is
                                            // listed.
                                            Amount = person.getString("Amount").trim();
                                            CurrentAmount = person.getString("CurrentAmount").trim();

                                            Remark = person.getString("Remark").trim();
                                            UserName = person.getString("UserName").trim();
                                            PayTrfId = person.getString("PayTrfId").trim();
                                            DebitTypeName = person.getString("DebitTypeName").trim();
                                            PaymentTypeName = person.getString("PaymentTypeName").trim();
                                            CreatedDate = person.getString("CreatedDate").trim();


                                            // Optional fields: CreditUserName falls back to "NA"
                                            // and the invoice fields fall back to empty text when
                                            // the key is absent.
                                            String CreditUserName = "NA";
                                            try {
                                                CreditUserName = person.getString("CreditUserName").trim();
                                            } catch (Exception ex) {

                                            }
                                            String InvoiceName = "";
                                            try {
                                                InvoiceName = person.getString("InvoiceName").trim();
                                            } catch (Exception ex) {

                                            }
                                            // A JSON null reads as the text "null" and is blanked
                                            // here. Note that every occurrence of "null" inside
                                            // the string is removed, not just a value that is
                                            // exactly "null".
                                            InvoiceName = InvoiceName.replace("null", "").trim();
                                            String InvoiceUrl = "";
                                            try {
                                                InvoiceUrl = person.getString("InvoiceUrl").trim();
                                            } catch (Exception ex) {

                                            }
                                            InvoiceUrl = InvoiceUrl.replace("null", "").trim();


                                            // strip the "/Date(...)/" wrapper to get the epoch milliseconds
                                            CreatedDate = CreatedDate.replace("\\", "").replace("/", "").replace("Date", "").replace("(", "").replace(")", "").replace(" ", "").trim();
                                            // After the wrapper is stripped, only a value longer
                                            // than 8 characters is treated as epoch milliseconds.
                                            // If it does not parse as a long, the stripped text is
                                            // shown as it stands.
                                            if (CreatedDate.length() > 8) {
                                                try {
                                                    // No locale or time zone is given, so the device
                                                    // defaults decide the rendered text.
                                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                                    long miliSeconds = Long.parseLong(CreatedDate);
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.setTimeInMillis(miliSeconds);
                                                    String dateString = formatter.format(calendar.getTime());
                                                    CreatedDate = dateString;
                                                } catch (Exception ex) {

                                                }
                                            }


                                            // DebitTypeName is stored as the credit type and
                                            // PayTrfId as the recharge id; the adapter reads them
                                            // back through those getters.
                                            ModelClassCrDrReport data1 = new ModelClassCrDrReport();
                                            data1.setAmount(Amount);
                                            data1.setCreatedDate(CreatedDate);
                                            data1.setCreditUserName(CreditUserName);
                                            data1.setCreditTypeName(DebitTypeName);
                                            data1.setCurrentAmount(CurrentAmount);
                                            data1.setInvoiceName(InvoiceName);
                                            data1.setInvoiceUrl(InvoiceUrl);
                                            data1.setPaymentTypeName(PaymentTypeName);
                                            data1.setRechargeId(PayTrfId);
                                            data1.setRemark(Remark);
                                            data1.setUserName(UserName);


                                            lst.add(data1);
                                        }
                                    }


                                } catch (Exception ex) {
                                    // Any parse error discards all rows, so the result is all or
                                    // nothing.
                                    lst.clear();
                                }
                            }
                        } catch (Exception ex) {
                            lst.clear();
                        }

                        // The adapter is still set even when the list is empty, which replaces any
                        // earlier results with an empty list.
                        if (lst.size() <= 0) {
                            getInfoDialog22("Debit Report not available.");
                        }

                        Debitadapter adapter = new Debitadapter(contfrgcrdr, lst);
                        ListViewcrdr.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // This is the only place the progress dialog is dismissed.
                        dialogprogress.dismiss();

                    }
                }
            };

            @Override
            public void run() {
                try {
                    // The reply body is kept for the Handler. Any exception resets it to empty,
                    // which leads to the "not available" path.
                    res = CustomHttpClient.executeHttpGet(fnlurl);

                    System.out.println(res);

                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                // Hands off to the Handler with what = 2, so parsing and UI updates run on the
                // main thread.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg.setData(bundle);
                grpmessageHandler2.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Closes this screen and opens the main screen that matches the stored mode. Mode 2 opens the
     * DMR variant; any other value, including the default 1, opens MainActivity.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int mode = prefs.getInt("normaldmrmodepref", 1);
        if (mode == 2) {
            finish();
            Intent i = new Intent(this, MainActivityDMR.class);
            startActivity(i);
        } else {
            finish();
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }

    }

    /**
     * Binds a list of ModelClassCrDrReport entries to report rows. It holds the given list itself,
     * so getCount follows that list's size.
     */
    public class Debitadapter extends BaseAdapter {
        private List<ModelClassCrDrReport> data;
        private LayoutInflater inflater = null;
        private Context conttt;

        public Debitadapter(Context contfrggcminbox, List<ModelClassCrDrReport> d) {
            data = d;
            conttt = contfrggcminbox;
            inflater = (LayoutInflater) contfrggcminbox
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position as an Integer, not the model object. getView reads the list
         * directly instead of calling this.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in a ViewHolder stored as the tag, so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.creditdebitlistrownew, null);
                holder = new ViewHolder();
                holder.row00 = (TextView) convertView.findViewById(R.id.textdatetime);
                holder.row11 = (TextView) convertView.findViewById(R.id.textTxnType);
                holder.textCreditUserName = (TextView) convertView.findViewById(R.id.textCreditUserName);
                holder.row22 = (TextView) convertView.findViewById(R.id.textUserName);
                holder.row33 = (TextView) convertView.findViewById(R.id.textPaymentType);
                holder.row44 = (TextView) convertView.findViewById(R.id.textCurrentAmt);
                holder.row55 = (TextView) convertView.findViewById(R.id.textamount);
                holder.row66 = (TextView) convertView.findViewById(R.id.textRemark);
                holder.img00 = (ImageView) convertView.findViewById(R.id.imageinvdown);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final ModelClassCrDrReport mlt = (ModelClassCrDrReport) this.data.get(position);
            final String invoiceurl = mlt.getInvoiceUrl();


            holder.row00.setText("" + mlt.getCreatedDate());
            holder.row11.setText(mlt.getCreditTypeName()+" ("+mlt.getPaymentTypeName()+")");
            holder.textCreditUserName.setText("CreditUserName : " + mlt.getCreditUserName());
            holder.row22.setText("" + mlt.getUserName());
            holder.row33.setText("ID:" + mlt.getRechargeId());
            holder.row44.setText("CurrAmt:" + mlt.getCurrentAmount());
            holder.row55.setText("" + mlt.getAmount());
            holder.row66.setText("" + mlt.getRemark());

            // The invoice icon shows only for URLs longer than 5 characters, so a missing or
            // blanked invoice URL hides it.
            if (invoiceurl.length() > 5) {
                holder.img00.setVisibility(View.VISIBLE);
            } else  {
                holder.img00.setVisibility(View.GONE);
            }



            // The listener is replaced on every bind, because a recycled row must open the invoice
            // of its current entry and not that of the row it showed before.
            holder.img00.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String urldata1 = mlt.getInvoiceUrl();
                        System.out.println("urldata1==" + urldata1);
                        // Opens the URL with whatever app handles ACTION_VIEW. If no app can
                        // handle it, the exception is caught and only logged.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urldata1));
                        startActivity(browserIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


            return convertView;
        }

        /**
         * Caches one row's child views so that rebinding a recycled row avoids repeated lookups.
         */
        public class ViewHolder {
            public TextView row00, row11,textCreditUserName, row22, row33, row44, row55, row66;
            public ImageView img00;


        }

    }
}
