/*
 * Lets a user look up a postpaid account's bill and then submit a bill-payment request. onCreate
 * wires the operator spinner, number and amount fields, a contacts picker and the buttons. The
 * customer-info button fetches bill details on a worker thread, shows them in a dialog and fills
 * the amount field. The proceed button validates the inputs, builds a text command and passes it
 * to createConfirmDialog, whose confirm button calls doRequest; doRequest shows the server reply
 * through getInfoDialog and reloads the balance through showBalance and DownloadBal. The proceed
 * check reads its balance from textuserbalance, so it depends on that load having finished.
 */
package com.mobile.spacerecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilityPostpaidActivity extends Activity {
    private Button utbtncustinfo, rechbtnproceed, rechbtnproceedcancel, rechbtnphbook;
    private TextView textuserbalance;
    private Spinner rechspinoperator;
    private EditText rechedtmobile, rechedtamount;
    private ImageView imageViewback;
    /**
     * Spinner labels; a spinner position is used directly as an index here, so this array must
     * stay the same length and order as mThumbIdsfinaloperator.
     */
    private String[] menuItemsoperatorHome = new String[]{};
    /**
     * Index 0 is the placeholder that every validation rejects; the other labels are sent to the
     * server as the operator name, both in the bill-fetch URL and in the payment command, so
     * renaming one changes the requests.
     */
    private final String[] postpaidProviderArray = new String[]{"Select Operator", "Vi", "AIRTEL", "IDEA", "BSNL", "RelianceJio"};
    /**
     * Drawable ids matched to postpaidProviderArray by position, with 0 in the placeholder slot.
     */
    private final Integer[] postpaidProviderArrayImages = new Integer[]{0, R.drawable.vodafone_idea, R.drawable.airtel_rgh, R.drawable.idea_logo, R.drawable.bsnl_rgh, R.drawable.jiom};
    private Integer[] mThumbIdsfinaloperator = new Integer[]{};

    /**
     * Both callbacks only log, so after a grant the contacts picker does not open by itself; the
     * user has to tap the phonebook button again.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            System.out.println("permission granted==============");

        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {

            System.out.println("permission denied==============" + deniedPermissions.toString());

        }


    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utilitypp_screen);
        textuserbalance = (TextView) findViewById(R.id.textuserbalance);
        rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
        rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
        rechedtamount = (EditText) findViewById(R.id.rechedtamount);
        rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
        utbtncustinfo = (Button) findViewById(R.id.utbtncustinfo);
        rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
        rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
        imageViewback = findViewById(R.id.imageViewback);


        menuItemsoperatorHome = postpaidProviderArray;
        mThumbIdsfinaloperator = postpaidProviderArrayImages;
        // The labels go through Apputils.arrayToString and are split on commas, so the spinner
        // entries are whatever pieces that string yields; they must still line up one-to-one with
        // the image ids.
        menuItemsoperatorHome = Apputils.arrayToString(menuItemsoperatorHome).split(",");
        CustomAdapter adapter = new CustomAdapter(this, R.layout.spinner, menuItemsoperatorHome, mThumbIdsfinaloperator);
        rechspinoperator.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rechspinoperator.setSelection(0);
        // The 10-character cap matches the proceed check, which accepts only exactly 10
        // characters, and the contact import, which trims to the last 10 digits.
        rechedtmobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        rechedtamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        rechbtnphbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With READ_CONTACTS granted, the picker starts under request code 5, the code
                // onActivityResult checks before reading a result.
                if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)) {
                    System.out.println("alll granted==============");
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Restricting the picker to phone entries makes the returned URI point at a
                    // row that has the Phone.NUMBER column onActivityResult queries.
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 5);
                } else {
                    System.out.println("notttt granted==============");
                    TedPermission.create().setPermissionListener(permissionlistener).setPermissions(Manifest.permission.READ_CONTACTS).check();
                }


            }
        });
        utbtncustinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same field serves as the account number here and as the mobile number in the
                // payment command.
                final String accno = rechedtmobile.getText().toString().trim();
                int optrPost = rechspinoperator.getSelectedItemPosition();
                // The label is read before the placeholder check; index 0 is a real array slot, so
                // this lookup cannot go out of range.
                final String opp = menuItemsoperatorHome[optrPost];

                if (accno.length() <= 0) {
                    Toast.makeText(UtilityPostpaidActivity.this, "Invalid Consumer/Acc No.", Toast.LENGTH_LONG).show();
                } else if (optrPost == 0) {
                    Toast.makeText(UtilityPostpaidActivity.this, "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else {
                    // Placeholders are filled with replaceAll; the account number and operator
                    // label are URL-encoded first, e.g. "AB 12/3" becomes "AB+12%2F3", and
                    // extraparameter is left empty. Because replaceAll parses its replacement, a
                    // '$' or backslash in a replacement value is read as a group reference or
                    // escape rather than copied.
                    final String parameters = "https://recharge-gateway.example/ReCharge/bbpsmobikwik.asmx/BillFetchAPI?servicename=<optr>&accountNumber=<accno>&extraparameter=<val1>&ApiAuthKey=<imei>".replaceAll("<accno>", URLEncoder.encode(accno)).replaceAll("<optr>", URLEncoder.encode(opp)).replaceAll("<val1>", "").replaceAll("<imei>", Apputils.getiIMEI(UtilityPostpaidActivity.this));


                    // Shown before the thread starts and dismissed only in the handler when a
                    // message with what == 2 arrives.
                    final ProgressDialog progressDialog2 = ProgressDialog.show(UtilityPostpaidActivity.this, "Sending Request!!!", "Please Wait...");
                    // The Handler field below is created while this Thread object is built inside
                    // the click callback, on the main thread, so it binds to the main looper and
                    // handleMessage can touch views; resp is written by run and read there.
                    final Thread grpthread = new Thread() {
                        String resp = "";
                        // Obtained once per click and sent exactly once at the end of run.
                        Message grpresp = Message.obtain();

                        private Handler grpmessageHandler2 = new Handler() {
                            @Override
                            public void handleMessage(Message grpmsg2) {
                                super.handleMessage(grpmsg2);
                                if (grpmsg2.what == 2) {
                                    progressDialog2.dismiss();


                                    // An empty response, including the one run leaves after a
                                    // network exception, ends in the not-available toast.
                                    if (!resp.equalsIgnoreCase("")) {
                                        try {
                                            // Wrapping the body in brackets lets a single JSON
                                            // object parse as a one-element array, e.g.
                                            // {"success":"true",...} becomes
                                            // [{"success":"true",...}].
                                            resp = "[" + resp + "]";


                                            JSONArray jsonarray = new JSONArray(resp);
                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                JSONObject jsonobject = jsonarray.getJSONObject(i);

                                                // A missing "success" key throws, which the outer
                                                // catch turns into the not-available toast.
                                                String success = jsonobject.getString("success").trim();
                                                if (success.equalsIgnoreCase("true")) {
                                                    // "data" is a string that must itself parse as a
                                                    // JSON array; every element opens its own dialog, so
                                                    // two bills stack two dialogs and the amount field
                                                    // ends up holding the last element's amount.
                                                    String data = jsonobject.getString("data").trim();

                                                    JSONArray jsonarray2 = new JSONArray(data);

                                                    for (int a = 0; a < jsonarray2.length(); a++) {
                                                        JSONObject jsonobject2 = jsonarray2.getJSONObject(a);
                                                        // Each bill field is optional: a missing key logs a
                                                        // stack trace and leaves an empty string, and the
                                                        // dialog still opens.
                                                        String billAmtInfo = "";
                                                        try {
                                                            billAmtInfo = jsonobject2.getString("billAmount").trim();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        String custName = "";
                                                        try {
                                                            custName = jsonobject2.getString("userName").trim();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        String custDueDateInfo = "";
                                                        try {
                                                            custDueDateInfo = jsonobject2.getString("dueDate").trim();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        String custbillDateInfo = "";
                                                        try {
                                                            custbillDateInfo = jsonobject2.getString("billdate").trim();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        final Dialog dialog = new Dialog(UtilityPostpaidActivity.this);
                                                        dialog.getWindow();
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.setContentView(R.layout.dthcustinfodialog);
                                                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                                        // Styling failures are ignored; the dialog still
                                                        // shows with the default window look.
                                                        try {
                                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                                                        } catch (Exception e) {
                                                        }
                                                        dialog.setCancelable(true);
                                                        TextView textcustinfottl = (TextView) dialog.findViewById(R.id.textcustinfottl);
                                                        TextView textdthoperator = (TextView) dialog.findViewById(R.id.textdthoperator);
                                                        TextView textdthcustname = (TextView) dialog.findViewById(R.id.textdthcustname);
                                                        TextView textdthstatus = (TextView) dialog.findViewById(R.id.textdthstatus);
                                                        TextView textdthmonthrech = (TextView) dialog.findViewById(R.id.textdthmonthrech);
                                                        TextView textdthbalance = (TextView) dialog.findViewById(R.id.textdthbalance);
                                                        TextView textdthplan = (TextView) dialog.findViewById(R.id.textdthplan);
                                                        TextView textdthnextrech = (TextView) dialog.findViewById(R.id.textdthnextrech);
                                                        Button textdthcustclose = (Button) dialog.findViewById(R.id.textdthcustclose);
                                                        // The dialog layout's views are reused under new
                                                        // labels; the status and next-recharge views are
                                                        // blanked because this response has no values for
                                                        // them.
                                                        textcustinfottl.setText("Electricity Customer Info");
                                                        textdthoperator.setText(accno + " - " + opp);
                                                        textdthcustname.setText("Name : " + custName);
                                                        textdthstatus.setText("");
                                                        // Commas are removed for display, e.g. "1,250.00"
                                                        // shows as "Bill Amount : 1250.00".
                                                        textdthmonthrech.setText("Bill Amount : " + billAmtInfo.replace("\\u00a0", "").replace(",", ""));
                                                        textdthbalance.setText("Bill Date : " + custbillDateInfo);
                                                        textdthplan.setText("Due Date : " + custDueDateInfo);
                                                        textdthnextrech.setText("");
                                                        // The amount field also loses "Rs.", the rupee sign
                                                        // and surrounding spaces, so "Rs. 1,250.00" becomes
                                                        // "1250.00", a form Double.parseDouble in the
                                                        // proceed check accepts.
                                                        rechedtamount.setText("" + billAmtInfo.replace("\\u00a0", "").replace(",", "").replace("Rs.", "").replace("\u20B9", "").trim());
                                                        textdthcustclose.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                dialog.dismiss();

                                                            }
                                                        });
                                                        dialog.show();
                                                    }

                                                } else {
                                                    // Checked per element, so a false flag gives a toast
                                                    // and no dialog.
                                                    Toast.makeText(UtilityPostpaidActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();

                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(UtilityPostpaidActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                        }


                                    } else {
                                        Toast.makeText(UtilityPostpaidActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        };

                        // Runs on the worker thread. what is set to 2 before the request, so both
                        // the success path and the catch path reach the handler.
                        public void run() {
                            try {
                                grpresp.what = 2;
                                // Blocks this thread until CustomHttpClient.executeHttpGet
                                // returns; its result is the text the handler parses.
                                resp = CustomHttpClient.executeHttpGet(parameters);

                                System.out.println("oper==" + resp);
                                Bundle data = new Bundle();
                                data.putString("text", "");
                                grpresp.setData(data);
                            } catch (Exception e) {
                                Bundle data = new Bundle();
                                data.putString("text", "");
                                grpresp.setData(data);
                                e.printStackTrace();
                                // Resetting to empty sends the handler down the not-available
                                // branch instead of parsing a partial value.
                                resp = "";
                            }
                            // Hands control back to the main thread, where the progress dialog is
                            // dismissed and the response parsed.
                            grpmessageHandler2.sendMessage(grpresp);
                        }
                    };
                    grpthread.start();

                }
            }
        });


        // Checks run in order: operator chosen, number exactly 10 characters, amount non-empty,
        // then balance; the first failure shows a toast and stops.
        rechbtnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mob = rechedtmobile.getText().toString().trim();
                String amount = rechedtamount.getText().toString().trim();
                int optrPost = rechspinoperator.getSelectedItemPosition();
                if (optrPost == 0) {
                    Toast.makeText(UtilityPostpaidActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();

                } else {
                    if (mob.length() != 10) {
                        Toast.makeText(UtilityPostpaidActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();

                    } else {
                        if (amount.length() <= 0) {
                            Toast.makeText(UtilityPostpaidActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();

                        } else {
                            // If either value fails to parse, for example the balance label still
                            // holds non-numeric text because the balance has not loaded, the
                            // exception is caught, the comparison is skipped and the command is
                            // built anyway.
                            try {
                                double amtval = Double.parseDouble(amount);
                                double balval = Double.parseDouble(textuserbalance.getText().toString().trim());
                                // With balance 500 and amount 750 this shows the toast and
                                // returns, and the form keeps its values.
                                if (balval < amtval) {
                                    Toast.makeText(UtilityPostpaidActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            final String opp = menuItemsoperatorHome[optrPost];
                            String message = "";
                            // The first real operator label is replaced by a different keyword in
                            // the command; every other label is sent as it stands. The number
                            // appears twice, e.g. "BP <label> 9876543210-NA-NA-NA-9876543210 499
                            // <pin>".
                            if (opp.equalsIgnoreCase("Vi")) {
                                message = "BP VODAFONE " + mob + "-NA-NA-NA-" + mob + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                            } else {
                                message = "BP " + opp + " " + mob + "-NA-NA-NA-" + mob + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                            }


                            // The form is cleared before the confirm dialog opens, so cancelling
                            // there discards the inputs; the command string has already been
                            // built.
                            rechedtmobile.setText("");
                            rechedtamount.setText("");
                            rechspinoperator.setSelection(0);
                            createConfirmDialog(message);
                        }
                    }
                }
            }
        });
        rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechedtmobile.setText("");
                rechedtamount.setText("");
                rechspinoperator.setSelection(0);
            }
        });

        // Same behaviour as onBackPressed: this screen finishes and MainActivity is started.
        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent intent = new Intent(UtilityPostpaidActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        // Starts the asynchronous balance load; until it completes, textuserbalance holds whatever
        // the layout set.
        showBalance();
    }

    /**
     * Called from onCreate and after each payment attempt. Only the pin is URL-encoded; the mobile
     * number and the getiIMEI value go in unchanged, and each call runs a new DownloadBal because
     * an AsyncTask instance can execute only once.
     */
    private void showBalance() {

        String urlbal = new String("https://recharge-gateway.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
        urlbal = urlbal.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", Apputils.getiIMEI(UtilityPostpaidActivity.this));
        new DownloadBal().execute(urlbal);
    }

    public class DownloadBal extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            // Only one URL is ever passed; a failure leaves the empty string, which onPostExecute
            // ignores.
            for (String url : urls) {
                try {
                    response = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("bal=" + response);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = "";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty or null result leaves the balance label unchanged.
            if (result != null && !result.equals("")) {
                // Brackets turn a single JSON object into a one-element array so the same loop
                // parses it.
                result = "[" + result + "]";
                try {
                    JSONArray jsonarray = new JSONArray(result);
                    String status = "";
                    String moreinfo = "", balanceval = "";
                    // If several objects arrive, only the last object's Status and Data are kept.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        status = jsonobject.getString("Status").trim();
                        moreinfo = jsonobject.getString("Data").trim();
                    }
                    if (status.equalsIgnoreCase("True")) {
                        // Data is wrapped the same way; the label gets the Balance of its last
                        // element, e.g. {"Balance":"1520.50"} shows "1520.50".
                        moreinfo = "[" + moreinfo + "]";
                        JSONArray jsonarray2 = new JSONArray(moreinfo);
                        for (int j = 0; j < jsonarray2.length(); j++) {
                            JSONObject jsonobject2 = jsonarray2.getJSONObject(j);
                            balanceval = jsonobject2.getString("Balance").trim();
                        }
                        // Reached only when Status is "True" in any letter case; otherwise, and on
                        // any parse error, the previous balance stays on screen.
                        textuserbalance.setText("" + balanceval);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shows the payment command for review with the pin masked; the unmasked message is kept for
     * doRequest, which runs only when CONFIRM is pressed.
     */
    private void createConfirmDialog(final String message) {

        final Dialog dialog2 = new Dialog(UtilityPostpaidActivity.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        try {
            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }

        TextView textchatusername = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        textchatusername.setText("Confirm Details");

        String tempTmpin = "";
        // One asterisk per pin character, so a 4-character pin displays as "****".
        for (int i = 0; i < Apputils.RECHARGE_REQUEST_PIN.length(); i++) {
            tempTmpin = tempTmpin + "*";
        }

        String msgDisplay = new String(message);
        // Every occurrence of the pin preceded by a space is masked, which covers the pin at the
        // end of the command; the message passed to doRequest is not changed.
        msgDisplay = msgDisplay.replace(" " + Apputils.RECHARGE_REQUEST_PIN, " " + tempTmpin);

        TextView textView1 = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textView1.setText(msgDisplay);

        // Not cancellable, so the dialog can only close through one of its two buttons.
        dialog2.setCancelable(false);

        Button btn1 = (Button) dialog2.findViewById(R.id.BTN_OK1);
        btn1.setText("CONFIRM");

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Network errors are caught inside doRequest's thread, so this catch only sees
                    // failures while starting it; the dialog closes in both cases.
                    doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(UtilityPostpaidActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
                dialog2.dismiss();

            }
        });

        Button btn2 = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();

    }

    /**
     * Follows the same thread-plus-main-looper-Handler pattern as the bill fetch: the request runs
     * off the main thread, then the reply is shown and the balance reloaded on the main thread.
     */
    private void doRequest(final String mobileNumber, final String message) throws Exception {

        final ProgressDialog progressDialog2 = ProgressDialog.show(UtilityPostpaidActivity.this, "Sending Request!!!", "Please Wait...");
        final Thread grpthread = new Thread() {
            // Stays empty if the request throws, in which case the result dialog opens with no
            // text.
            String res = "";

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (grpmsg2.what == 2) {
                        progressDialog2.dismiss();

                        // Each "</br>" in the reply becomes a line break with a dashed separator
                        // line in the dialog.
                        res = res.replace("</br>", "\n------------------------\n");


                        getInfoDialog(res);
                        // The balance is reloaded after every attempt, whether or not it
                        // succeeded.
                        showBalance();

                    }
                }
            };

            public void run() {
                try {
                    // Only the message is URL-encoded, so spaces and dashes in the command survive
                    // transport; the mobile number and the getiIMEI value are inserted unchanged.
                    String address = new String("https://recharge-gateway.example/ReCharge/APIs.aspx?");
                    String parameters = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
                    parameters = parameters.replaceAll("<message>", URLEncoder.encode(message));
                    parameters = parameters.replaceAll("<mobile_number>", mobileNumber);
                    parameters = parameters.replaceAll("<imei>", Apputils.getiIMEI(UtilityPostpaidActivity.this));
                    String reqURL = address + parameters;
                    res = CustomHttpClient.executeHttpGet(reqURL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Built after the request, whatever its outcome, so the handler always gets what
                // == 2 and dismisses the progress dialog.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle data = new Bundle();
                data.putString("text", "done");
                msg.setData(data);
                grpmessageHandler2.sendMessage(msg);
            }
        };
        grpthread.start();
    }

    /**
     * Shows the server reply; the message view scrolls so long replies stay readable, and both
     * buttons only dismiss the dialog.
     */
    private void getInfoDialog(final String message) {

        final Dialog dialog2 = new Dialog(UtilityPostpaidActivity.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        try {
            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }

        TextView textchatusername = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        textchatusername.setText("Postpaid Bill Payment");

        TextView textView1 = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textView1.setText(message);
        textView1.setMovementMethod(new ScrollingMovementMethod());

        dialog2.setCancelable(false);

        Button btn1 = (Button) dialog2.findViewById(R.id.BTN_OK1);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        Button btn2 = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();

    }

    /**
     * Back finishes this screen and starts MainActivity instead of returning to whatever activity
     * was below.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Handles only request code 5 from the contacts picker; other codes and cancelled picks are
     * ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A null intent makes this throw, and the catch below swallows it, leaving the
                    // field untouched.
                    Uri contactData = data.getData();
                    Cursor cursor = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                    // Only the first row is read; no rows leaves the field unchanged.
                    if (cursor != null && cursor.moveToNext()) {
                        String phone1 = cursor.getString(0).trim();
                        System.out.println("phone1=" + phone1);
                        // Non-digits are stripped, e.g. "+1 (555) 010-9999" becomes "15550109999",
                        // 11 digits, which the next step trims to "5550109999".
                        String phone2 = phone1.replaceAll("[\\D]", "").trim();
                        System.out.println("phone2=" + phone2);
                        // Numbers with fewer than 10 digits are logged and not placed in the
                        // field.
                        if (phone2.length() >= 10) {
                            // keep only the last 10 digits (drops country code)
                            if (phone2.length() > 10) {
                                phone2 = phone2.substring(phone2.length() - 10);
                            }
                            rechedtmobile.setText("" + phone2);
                        } else {
                            System.out.println("else phone1 length small");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
