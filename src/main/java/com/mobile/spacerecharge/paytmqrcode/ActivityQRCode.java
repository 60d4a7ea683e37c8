/*
 * Lets a signed-in user ask a server for a payment QR for an entered amount, then check that
 * payment's status and turn the result into a shareable PDF receipt. onCreate copies saved
 * credentials into Apputils, and the request button builds a GET URL and runs Load_QRCode; on
 * success that task opens ShowpaytmQrActivity with the returned transaction id and link. When an
 * activity started with request code 1 returns a response containing "success", Load_Balance
 * queries the status for the same transaction and getInfoDialog1 shows the outcome. From that
 * dialog, generatePDFhtml fills an HTML asset into a WebView, and createPdf writes a captured
 * bitmap of it to a one-page PDF and offers it for sharing. The fields generateqrcode, loadurl,
 * amount and b2c_transid carry state between these steps, so each URL must be set before its task
 * runs.
 */
package com.mobile.spacerecharge.paytmqrcode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.MainActivity;
import com.mobile.spacerecharge.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ActivityQRCode extends Activity {

    private Button btn_request, btn_txnlist;
    /**
     * URL for the QR request. It is built in the request button handler and read by
     * Load_QRCode.doInBackground on a worker thread, so it must be assigned before execute() is
     * called.
     */
    private String generateqrcode;
    /**
     * Shared by both tasks: each onPreExecute shows it and each onPostExecute dismisses it. It is
     * not cancelable, so the user cannot close it while a request is running.
     */
    private ProgressDialog progressDialog;

    /**
     * Static, so it points at the view of the most recently created instance of this activity. It
     * is cleared after a successful QR request.
     */
    public static EditText input_amount;
    private ImageView backarrow;
    /**
     * The trimmed text the user typed, not the parsed number. It goes into the request URL and the
     * "amount" extra exactly as entered, e.g. "100.50" stays "100.50".
     */
    private String amount = "0";

    private Context contfrgcrdr;
    /**
     * Minimum amount compared against the parsed input. Nothing in the shown code changes it from
     * 0, so any amount of zero or more passes.
     */
    private Integer lmt = 0;
    /**
     * Transaction id from a successful QR response. Both the status-check URL and the extras
     * passed to ShowpaytmQrActivity read it, and it stays empty until a QR response succeeds.
     */
    private String b2c_transid = "";
    private String TAG = "GenerateQrCodeActivity";
    /**
     * Status-check URL built in onActivityResult. The RETRY button reuses it unchanged, so a retry
     * queries the same transaction again.
     */
    private String loadurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytmqr);

        contfrgcrdr = ActivityQRCode.this;

        // Copies the stored "userid" and "password" into Apputils statics, which both request URLs
        // read later. A missing key gives an empty string.
        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
        Apputils.RECHARGE_REQUEST_MOBILENO = mPrefs.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = mPrefs.getString("password", "");

        // A single dialog instance is reused for every request this screen makes.
        progressDialog = new ProgressDialog(contfrgcrdr);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        backarrow = (ImageView) findViewById(R.id.backarrow);
        btn_request = (Button) findViewById(R.id.btn_request);
        btn_txnlist = (Button) findViewById(R.id.btn_txnlist);
        input_amount = (EditText) findViewById(R.id.et_amount);

        // Leaving the screen finishes it and starts MainActivity explicitly, the same path
        // onBackPressed takes.
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent logout = new Intent(ActivityQRCode.this, MainActivity.class);
                startActivity(logout);
            }
        });

        // Replaces this screen with the QR report list instead of stacking the report on top of
        // it.
        btn_txnlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent logout = new Intent(ActivityQRCode.this, QRReportsActivity.class);
                startActivity(logout);
            }
        });

        btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = input_amount.getText().toString().trim();

                // Empty input is rejected with the minimum-amount message before any parsing is
                // attempted.
                if (amount.length() == 0) {
                    Toast.makeText(ActivityQRCode.this, "Minimum load amount Rs." + String.valueOf(lmt) + " required.", Toast.LENGTH_SHORT).show();
                } else {
                    // A parse failure is caught and leaves Invoiceamt at 0.0, so text such as
                    // "abc" reaches the check below as 0.0, which is not below an lmt of 0.
                    double Invoiceamt = 0.0;
                    try {
                        Invoiceamt = Double.parseDouble(amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With lmt at 0, "-5" parses to -5.0 and only shows the toast, while "100"
                    // parses to 100.0 and builds the request.
                    if (Invoiceamt < lmt) {
                        Toast.makeText(ActivityQRCode.this, "Minimum load amount Rs." + String.valueOf(lmt) + " required.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The angle-bracket placeholders in this template are replaced in the next
                        // statements.
                        generateqrcode = "https://qrload.example/ReCharge/PDQCLoadBalance.asmx/" +
                                "GenerateQrCode?MobileNo=<mob>&PinNo=<pass>&Amount=<amnt>&Remark=<rmk>&ApiAuthKey=<imei>";

                        // The PIN and remark pass through the one-argument URLEncoder.encode,
                        // which uses the platform default charset. The mobile number and the
                        // amount are inserted as they are.
                        generateqrcode = generateqrcode.replace("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
                                .replace("<pass>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                                .replace("<rmk>", URLEncoder.encode("NA"))
                                .replace("<amnt>", amount);
                        // replaceAll treats "<imei>" as a regular expression, but it has no
                        // special characters, so every occurrence is replaced literally.
                        generateqrcode = generateqrcode.replaceAll("<imei>", Apputils.getiIMEI(ActivityQRCode.this));
                        // The task reads generateqrcode when it runs, so the field assigned above
                        // is what gets requested.
                        new ActivityQRCode.Load_QRCode().execute();
                    }

                }
            }
        });
    }

    /**
     * Back returns to MainActivity through a new start instead of relying on the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Sends the QR request on a worker thread. doInBackground returns the raw body text or null,
     * and onPostExecute parses it as JSON on the main thread.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        /**
         * Reads the body line by line and appends "\n" after each line, so the returned text
         * always ends with a newline. It returns null when the body is empty or when any exception
         * is thrown. HTTP error statuses make getInputStream throw, so they also give null.
         */
        protected String doInBackground(Void... arg0) {
            String result = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(generateqrcode);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();

                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;

                while ((inputLine = reader.readLine()) != null) {
                    buffer.append(inputLine).append("\n");
                }

                // An empty body is treated the same as a network failure.
                if (buffer.length() == 0) {
                    return null;
                }

                result = buffer.toString();
            } catch (Exception e) {
                return result;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {

                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            // A null result covers network errors, HTTP errors and empty bodies alike.
            if (result == null) {
                Toast.makeText(ActivityQRCode.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + result);
                // Both default to "". A body that fails to parse therefore skips the success
                // branch and produces no message beyond the stack trace.
                String gCurStatus = "", gUPILink = "";

                try {
                    // The expected shape is "Status", "Message" and, when Status equals "True"
                    // ignoring case, a "GenQRResponseData" object with "SystemTransactionId" and
                    // "Url". If Status is "True" but a key inside that object is missing,
                    // gCurStatus stays "True" and the navigation below still runs with whatever
                    // was read before the exception.
                    JSONObject jsonObject = new JSONObject(result.trim());
                    gCurStatus = jsonObject.getString("Status");
                    String gUPIMsg = jsonObject.getString("Message");
                    if (gCurStatus.equalsIgnoreCase("True")) {
                        JSONObject GenQRResponseData = jsonObject.getJSONObject("GenQRResponseData");
                        b2c_transid = GenQRResponseData.getString("SystemTransactionId");
                        gUPILink = GenQRResponseData.getString("Url");
                    }
                } catch (Exception je) {
                    je.printStackTrace();
                    je.getMessage();
                }

                // Only a "True" status leads anywhere. Any other status just leaves the user on
                // this screen.
                if (gCurStatus.equalsIgnoreCase("True")) {
                    input_amount.setText("");
                    try {
                        // finish() only schedules the close, so the following startActivity still
                        // runs from this activity. The link travels in the "val" extra.
                        finish();
                        Intent intent = new Intent(ActivityQRCode.this, ShowpaytmQrActivity.class);
                        intent.putExtra("b2c_transid", b2c_transid);
                        intent.putExtra("val", gUPILink);
                        intent.putExtra("amount", amount);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception:  " + e);
                        Toast.makeText(ActivityQRCode.this, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Shows a bottom sheet with two choices for the payment link: tv opens the QR screen with the
     * same extras Load_QRCode sends, and tv2 offers the link to any app that can view it. That
     * app's result comes back through onActivityResult.
     */
    public void openOptionDialog(String gUPILink) {
        Log.e(TAG, "onClick: val: " + java.net.URLEncoder.encode(gUPILink));
        Log.e(TAG, "onClick: val: " + gUPILink);
        // A final copy, so the anonymous listeners below can capture it.
        final String val = gUPILink;
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = View.inflate(this, R.layout.bottom_sheet_dialog, null);
        View tv = sheetView.findViewById(R.id.tv);
        View tv2 = sheetView.findViewById(R.id.tv2);


        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                finish();
                Intent qr = new Intent(ActivityQRCode.this, ShowpaytmQrActivity.class);
                qr.putExtra("b2c_transid", b2c_transid);
                qr.putExtra("val", val);
                qr.putExtra("amount", amount);
                startActivity(qr);
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d(TAG, "onClick: uri: " + val);
                    Uri uri = Uri.parse(val);
                    Intent intent1 = new Intent();
                    intent1.setAction("android.intent.action.VIEW");
                    intent1.setData(uri);
                    Intent chooser = Intent.createChooser(intent1, "Load with...");
                    // Request code 1 is the only code onActivityResult acts on, and that is what
                    // starts the status check.
                    startActivityForResult(chooser, 1);
                } catch (Exception e) {
                    Log.e(TAG, "Exception:  " + e);
                    Toast.makeText(ActivityQRCode.this, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                }
                // The sheet closes whether or not an app was launched.
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);
        if (requestCode == 1) {
            if (data != null) {
                String response = data.getStringExtra("response");
                Log.e(TAG, "onActivityResult: data: " + response);
                if (response != null && response.toLowerCase().contains("SUCCESS".toLowerCase())) {
                    // b2c_transid comes from the earlier QR response, so this query targets the
                    // transaction the QR was made for.
                    loadurl = "https://qrload.example/ReCharge/PDQCLoadBalance.asmx/StatusCheckfromlocal?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>&ApiAuthKey=<imei>";
                    loadurl = loadurl.replace("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
                            .replace("<pass>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                            .replace("<transId>", b2c_transid);
                    // As with the QR URL, the placeholder holds no regex characters, so replaceAll
                    // acts literally.
                    loadurl = loadurl.replaceAll("<imei>", Apputils.getiIMEI(ActivityQRCode.this));
                    new ActivityQRCode.Load_Balance().execute();
                } else {
                    // On failure, both a toast and a dialog appear. OK returns to MainActivity.
                    Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show();

                    final AwesomeSuccessDialog awesomeSuccessDialog = (AwesomeSuccessDialog) new  AwesomeSuccessDialog(this)
                            .setTitle("Load Payment?")
                            .setMessage("Payment Failed")
                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true);
                    awesomeSuccessDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setPositiveButtonText("OK")
                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    try {
                                        finish();
                                        startActivity(new Intent(ActivityQRCode.this, MainActivity.class));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButtonText("Cancel")
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setNegativeButtonClick(new Closure() {
                                // Cancel runs no code of its own, so the user stays on this
                                // screen.
                                @Override
                                public void exec() {

                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Fetches the status-check URL in the same way as Load_QRCode and returns the body text or
     * null. onPostExecute builds the message and the receipt bean.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();
        }

        /**
         * Reads loadurl when it runs, so a RETRY from the dialog repeats exactly the same query.
         */
        protected String doInBackground(Void... arg0) {

            String result = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL linkurl = new URL(loadurl);

                urlConnection = (HttpURLConnection) linkurl.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }

                reader = new BufferedReader(new InputStreamReader(inputStream));

                String inputLine;

                while ((inputLine = reader.readLine()) != null) {
                    buffer.append(inputLine).append("\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }

                result = buffer.toString();
            } catch (IOException e) {
                return result;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ex) {

                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result1) {
            super.onPostExecute(result1);

            progressDialog.dismiss();

            if (result1 == null) {
                Toast.makeText(ActivityQRCode.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + result1);
                // These defaults matter. If the outer Status is not "True", the dialog shows
                // "TRANSACTION PENDING" with the server's message and a RETRY button, and the id
                // used for the file name stays "0".
                String statuscode = "PENDING", txtresponse = "0", txtmessage = "";
                // The bean is filled only in the success branch below. In every other case an
                // unfilled bean reaches the dialog and any receipt built from it.
                QRResponseBean modelb = new QRResponseBean();
                try {
                    JSONObject jsonObject = new JSONObject(result1.trim());
                    String statuscode1 = jsonObject.getString("Status");
                    txtmessage = jsonObject.getString("Message");
                    if (statuscode1.equalsIgnoreCase("True")) {
                        JSONObject GenQRResponseData = jsonObject.getJSONObject("GenQRResponseData");
                        // The inner "Status" (for example SUCCESS, PENDING or a failure word)
                        // replaces the default and later chooses the dialog icon and the second
                        // button.
                        statuscode = GenQRResponseData.getString("Status");
                        txtresponse = GenQRResponseData.getString("Id");
                        String icicirefno = GenQRResponseData.getString("QrTxID");
                        String txtamount = GenQRResponseData.getString("Amount");
                        String txtbalance = GenQRResponseData.getString("NewBalance");
                        String bankrrn = GenQRResponseData.getString("BankRefNo");
                        String txtdate = GenQRResponseData.getString("CreatedDate");
                        String cust = "";
                        String custva = "";
                        String txtresponse1 = GenQRResponseData.getString("Response");
                        try {
                            // The "Response" value is a string, not JSON. It is rebuilt by
                            // removing every brace, turning each "||" into a comma and wrapping
                            // the result in one pair of braces. For example,
                            // {"PayerName":"X"||"PayerVA":"Y"} becomes
                            // {"PayerName":"X","PayerVA":"Y"}. If this fails, cust and custva stay
                            // empty.
                            txtresponse1 = "{" + txtresponse1.replace("}", "").replace("||", ",").replace("{", "") + "}";
                            System.out.println("Response33==" + txtresponse1);
                            JSONObject jsonObject12 = new JSONObject(txtresponse1);
                            String cust1 = jsonObject12.getString("PayerName");
                            String custva1 = jsonObject12.getString("PayerVA");
                            cust = "Payer Name : " + cust1;
                            custva = "Payer VA : " + custva1;
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        String txtdatew = "";
                        try {
                            // Takes the digits between the last "(" and the last ")" as
                            // milliseconds since the epoch, so "/Date(123)/" gives 123. The result
                            // is formatted in the device's default time zone, and any failure
                            // leaves txtdatew empty.
                            long ltxtdate = Long.parseLong(txtdate.substring(txtdate.lastIndexOf("(") + 1, txtdate.lastIndexOf(")")));
                            txtdatew = "Date : " + new SimpleDateFormat("dd MMM yyyy hh:mm:ss").format(new Date(ltxtdate)).toString();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                        modelb.setAmount(txtamount);
                        modelb.setBalance(txtbalance);
                        modelb.setBankrrn(bankrrn);
                        modelb.setDate(txtdatew);
                        modelb.setIcicirefno(icicirefno);
                        modelb.setPayername(cust);
                        modelb.setStatus(statuscode);
                        modelb.setTxnid(txtresponse);
                        modelb.setPayerva(custva);

                        // Appends the receipt details to the server message, so the dialog shows
                        // both.
                        txtmessage += "\n" + txtdatew + "\nRecharge Id : " + txtresponse + "\nTransaction Id : " + icicirefno + "\n\nPaid Amount : " + txtamount + "\nNew Balance : " + txtbalance + "\n\n" + cust + "\n" + custva;
                    }
                } catch (Exception je) {
                    // A parse error replaces the message with the exception text. The status keeps
                    // its default or whatever inner value was read before the failure.
                    txtmessage = "" + je.getMessage();
                    je.printStackTrace();
                }

                getInfoDialog1(statuscode, txtmessage, txtresponse, modelb);

            }
        }
    }

    /**
     * Shows the status dialog. ttll is the status word, msgg the body text, idd the id used in the
     * PDF file name, and upibean the data for the receipt. The second button's label and action
     * depend on ttll.
     */
    private void getInfoDialog1(final String ttll, final String msgg, final String idd, QRResponseBean upibean) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();

        // requestFeature must come before setContentView, otherwise the framework throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogqr);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ImageView imgStatus = (ImageView) dialog.findViewById(R.id.imgStatus);

        TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle1.setText("TRANSACTION " + ttll);

        TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(msgg);
        // Lets a long message scroll inside its TextView.
        textViewmsg1.setMovementMethod(new ScrollingMovementMethod());

        // Not cancelable, so only the two buttons can close it.
        dialog.setCancelable(false);

        Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK1);
        Button BTN_CANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL1);

        // Checks run on the lower-cased status in this order: "SUCCESS" gives PRINT, "PENDING"
        // gives RETRY, and "FAILED" or any unrecognised word gives the fail icon and OK.
        if (ttll.toLowerCase().contains("success")) {
            imgStatus.setImageResource(R.drawable.iconsuccess);
            BTN_CANCEL.setText("PRINT");
        } else if (ttll.toLowerCase().contains("pending")) {
            imgStatus.setImageResource(R.drawable.iconpending);
            BTN_CANCEL.setText("RETRY");
        } else if (ttll.toLowerCase().contains("fail")) {
            imgStatus.setImageResource(R.drawable.iconfail);
            BTN_CANCEL.setText("OK");
        } else {
            imgStatus.setImageResource(R.drawable.iconfail);
            BTN_CANCEL.setText("OK");
        }

        BTN_OK.setText("CLOSE");

        BTN_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing always leaves for MainActivity.
                dialog.dismiss();
                finish();
                startActivity(new Intent(ActivityQRCode.this, MainActivity.class));
            }
        });

        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // A pending status re-runs the status query. Every other status, including those
                // whose button reads OK, goes to the receipt branch.
                if (ttll.toLowerCase().contains("pending")) {
                    try {
                        // A new task object is needed because an AsyncTask instance can be
                        // executed only once.
                        new Load_Balance().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy_hhmmss");
                        String datetime = dateFormat.format(new Date()).toString();

                        // The name joins the id, "_upi_" and a day-month-year_time stamp. For
                        // example, id "123" gives "123_upi_" followed by that stamp and ".pdf".
                        final String file = (String.valueOf(idd) + "_upi_" + String.valueOf(datetime) + ".pdf");

                        final String folderpdf = "/" + Apputils.FOLDER_NAME;
                        String root = "";
                        try {
                            // API 30 and above uses the public Downloads directory, and older
                            // versions use the external storage root.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                            } else {
                                root = Environment.getExternalStorageDirectory().toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // mkdir creates only one level, so the parent folder has to be made before
                        // UPIReceiptFolder. A folder that already exists is simply left as it is.
                        File myDir = new File(root + folderpdf);
                        myDir.mkdir();
                        myDir = new File(root + folderpdf + "/UPIReceiptFolder");
                        myDir.mkdir();

                        try {
                            // This only shows the preview. The file at this path is written later,
                            // when the user taps Share.
                            generatePDFhtml(root + folderpdf + "/UPIReceiptFolder/" + file, upibean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Loads the "indexupi.html" asset, swaps placeholder words in it for HTML-escaped receipt
     * values and shows the result in a full-screen WebView dialog. Share captures the rendered
     * page and passes it to createPdf with filepath.
     */
    private void generatePDFhtml(String filepath, QRResponseBean model) {
        final String filepathpdf = filepath;
        final QRResponseBean modelpdf = model;
        try {

            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ActivityQRCode.this);

            String un_name = mPrefs.getString("un_name", "");

            final Dialog dialog2 = new Dialog(this);

            Window window1 = dialog2.getWindow();

            window1.requestFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.resultchart);
            dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dialog2.setCancelable(true);

            final WebView webViewresult = (WebView) dialog2.findViewById(R.id.webViewresult);
            webViewresult.getSettings().setJavaScriptEnabled(true);
            webViewresult.getSettings().setLoadWithOverviewMode(true);
            webViewresult.getSettings().setBuiltInZoomControls(true);
            webViewresult.getSettings().setSupportZoom(true);

            Button BTN_SHARE = (Button) dialog2.findViewById(R.id.BTN_ShareChart);
            Button BTN_CANCEL = (Button) dialog2.findViewById(R.id.BTN_ChartCancel);
            // LoadData returns "" if the asset cannot be read. The replacements then find nothing
            // and the preview is blank.
            String mres = LoadData("indexupi.html");

            String tid = "";

            // A transaction id holding the literal text "null" is shown as empty.
            try {
                tid = modelpdf.getTxnid();
                if (tid.equalsIgnoreCase("null")) {
                    tid = "";
                }
            } catch (Exception e) {
                tid = "";
            }

            String cust = "";

            try {
                // Concatenating with "" turns a null value into the text "null" instead of
                // throwing.
                String custname = "" + modelpdf.getPayername();
                String custva = "" + modelpdf.getPayerva();
                cust = custname + " - " + custva;
            } catch (Exception e) {

            }

            String icicirefid = "" + modelpdf.getIcicirefno();
            String sucfail = "" + modelpdf.getStatus();
            String bankrrn = "" + modelpdf.getBankrrn();
            String date = "" + modelpdf.getDate();
            String amnt = "" + modelpdf.getAmount();
            String newbal = "" + modelpdf.getBalance();
            String username = "" + un_name;
            String mobile = "" + Apputils.RECHARGE_REQUEST_MOBILENO;

            // Each replace is literal and changes every occurrence, running in the order written
            // over the whole text, including values inserted by earlier steps.
            mres = mres.replace("cust", TextUtils.htmlEncode(cust)).replace("newbal", TextUtils.htmlEncode(newbal)).replace("icicirefid", TextUtils.htmlEncode(icicirefid)).replace("sucfail", TextUtils.htmlEncode(sucfail)).replace("date", TextUtils.htmlEncode(date)).replace("bankrrn", TextUtils.htmlEncode(bankrrn)).replace("amnt", TextUtils.htmlEncode(amnt)).replace("txnid", TextUtils.htmlEncode(tid)).replace("username", TextUtils.htmlEncode(username)).replace("mobile", TextUtils.htmlEncode(mobile));
            webViewresult.loadDataWithBaseURL("./", mres, "text/html", "UTF-8", null);

            BTN_SHARE.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                    try {
                        // capturePicture records the whole rendered page, not just the visible
                        // part. Its width and height size both the bitmap and the PDF page.
                        Picture picture = webViewresult.capturePicture();
                        int w = picture.getWidth();
                        int h = picture.getHeight();
                        System.out.println("w=" + w + ", h=" + h);

                        Bitmap bmp = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        picture.draw(canvas);

                        // Height is passed before width to match the parameter order of createPdf.
                        createPdf(bmp, filepathpdf, dialog2, h, w);

                    } catch (Exception ef) {
                        System.out.println("error in cpmpress bitmap");
                        ef.printStackTrace();
                    }

                }
            });

            BTN_CANCEL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });

            dialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset with one read sized by available() and decodes it with the platform
     * default charset. It returns "" on any exception.
     */
    private String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getResources().getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tContents;

    }

    /**
     * Builds a one-page PDF the size of the bitmap, fills it white, draws the bitmap at the origin
     * and writes it to filepath. It then offers the file through a share chooser and closes the
     * preview dialog.
     */
    private void createPdf(Bitmap bmp, String filepath, final Dialog dialog2, int convertHighet, int convertWidth) {
        //create a file to write bitmap data
        try {
            PdfDocument document = new PdfDocument();
            // Page size is in PostScript points, taken directly from the captured picture's pixel
            // size. 1 is the page number.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);

            // The target size equals the captured size, so scaling keeps the bitmap as it is.
            bmp = Bitmap.createScaledBitmap(bmp, convertWidth, convertHighet, true);

            canvas.drawBitmap(bmp, 0, 0, null);
            document.finishPage(page);
            File file = new File(filepath);
            try {
                // A write failure is reported here and the steps below still run. The file.exists
                // check decides whether sharing happens.
                document.writeTo(new FileOutputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

            // close the document
            document.close();
            Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialog2.dismiss();

            if (file.exists()) {
                // The authority must match a FileProvider declared for this app, and the file's
                // folder must be one that provider exposes, otherwise getUriForFile throws.
                Uri path = FileProvider.getUriForFile(ActivityQRCode.this, "com.mobile.spacerecharge.provider", file);
                Intent pdfOpenintent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK launches the chooser in its own task.
                pdfOpenintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pdfOpenintent.putExtra(Intent.EXTRA_STREAM, path);
                pdfOpenintent.setType("text/*");
                startActivity(Intent.createChooser(pdfOpenintent, "Share with..."));
            } else {
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

    }
}
