/*
 * Lets the user load money into a wallet by paying a UPI link. The entered amount is first checked
 * against a minimum from the server, then a payment link is requested, and the verified payment
 * result is shown as a receipt that can be saved and shared as a PDF. Control runs onClick →
 * CheckQrLimit_QRCode → Load_QRCode → openOptionDialog, which either hands off to
 * ShowIciciQrActivity or opens the link in another app and comes back through onActivityResult →
 * Load_Balance → getInfoDialog1. Each background task reads a URL the previous step stored in a
 * field (checklimiturl, send_url, loadurl), and Load_QRCode stores b2c_transid, which the verify
 * URL needs, so the steps must run in that order. The three tasks share progressDialog, each
 * showing it before its request and dismissing it afterward. Receipts are built from an HTML asset
 * filled with the result, rendered in a WebView, drawn into a bitmap and written as a one-page
 * PDF.
 */
package com.mobile.spacerecharge.iciciloadmoney;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;
import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.MainActivity;
import com.mobile.spacerecharge.R;
import com.mobile.spacerecharge.UPIResponseBean;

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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner AsyncTask classes are non-static, so they read and write this instance's fields (URLs,
 * amount, b2c_transid, progressDialog) directly from their callbacks.
 */
public class ICICIActivity extends Activity implements View.OnClickListener{

    Button btn_request;
    /**
     * Static and reassigned in initComponent on every create; the limit task reads it again in
     * onPostExecute instead of using the value taken at click time.
     */
    public static EditText input_amount;
    private ImageView backarrow;
    /**
     * Last trimmed amount text; sent as <amnt> in the QR request and passed as the "amount" extra
     * to ShowIciciQrActivity.
     */
    private String amount = "0";
    private String TAG = "GenerateQrCodeActivity";
    /**
     * Each URL is built from an Apputils template just before its task starts, and the task reads
     * it on its worker thread.
     */
    String loadurl,checklimiturl,send_url;
    /**
     * Transaction id returned by a successful QR request; substituted as <transId> in the verify
     * URL and forwarded to ShowIciciQrActivity. Stays empty until a QR request succeeds.
     */
    private String b2c_transid = "";
    /**
     * Shared by all three tasks: each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whichever dialog it currently holds.
     */
    Dialog progressDialog;

    /**
     * Result callback for the storage permission request. Both branches only log, so nothing in
     * the flow waits on the user's answer.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icici);
        initComponent();
    }

    /**
     * Binds the views and asks for storage read and write at startup, because the receipt PDF is
     * later written under shared external storage.
     */
    private void initComponent() {
        backarrow=findViewById(R.id.backarrow);
        btn_request = findViewById(R.id.btn_request);
        input_amount = findViewById(R.id.et_amount);
        btn_request.setOnClickListener(this);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing before starting MainActivity takes this screen off the back stack, so
                // pressing back from MainActivity does not return here.
                finish();
                startActivity(new Intent(ICICIActivity.this, MainActivity.class));
            }
        });

        // isGranted is true only when both storage permissions are held; otherwise TedPermission
        // shows the system prompt and reports the outcome to permissionlistener.
        if (TedPermissionUtil.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            System.out.println("alll granted==============");
        } else {
            System.out.println("notttt granted==============");
            // Storage permissions not granted yet
            TedPermission.create()
                    .setPermissionListener(permissionlistener)
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with the same close-and-return-to-main step the back
        // arrow uses.
        finish();
        startActivity(new Intent(ICICIActivity.this, MainActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Only the request button is registered with this listener; the back arrow has its own.
        if (view == btn_request) {
            if (!Apputils.isNetworkAvailable(this)) {
                Toast.makeText(this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            } else {
                // Only emptiness is checked here. A non-numeric amount is handled later, when the
                // limit response is compared.
                amount = input_amount.getText().toString().trim();
                if (amount.length() == 0) {
                    Toast.makeText(this, "Enter valid Amount", Toast.LENGTH_SHORT).show();
                } else {

                    // Fills the limit-check template with the stored mobile number, PIN and device
                    // IMEI; the task started below reads checklimiturl in the background.
                    checklimiturl = Apputils.LoadWalletlimit.replace
                            ("<mob>",
                                    Apputils.RECHARGE_REQUEST_MOBILENO).replace
                            ("<pass>",
                                    Apputils.RECHARGE_REQUEST_PIN);
                    checklimiturl = checklimiturl.replaceAll("<imei>", Apputils.getiIMEI(this));
                    new CheckQrLimit_QRCode().execute();
                }
            }
        }
    }

    /**
     * Shows a bottom sheet offering two ways to pay the link val returned by the QR request: show
     * it as a QR code in ShowIciciQrActivity, or open it directly in an app chosen by the user
     * that handles the link.
     */
    public void openOptionDialog(final String val) {
        // Logs both the URL-encoded and the raw link.
        Log.e(TAG, "onClick: val: " + URLEncoder.encode(val));
        Log.e(TAG, "onClick: val: " + val);
        View tv;
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ICICIActivity.this);
        View sheetView = View.inflate(ICICIActivity.this, R.layout.bottom_sheet_dialog, null);
        tv = sheetView.findViewById(R.id.tv);
        View tv2 = sheetView.findViewById(R.id.tv2);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                // This Activity finishes before the QR screen starts, so that payment path never
                // reports back to onActivityResult here.
                finish();
                Intent intent = new Intent(ICICIActivity.this, ShowIciciQrActivity.class);
                intent.putExtra("b2c_transid", b2c_transid);
                intent.putExtra("val", val);
                intent.putExtra("amount", amount);
                startActivity(intent);

            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d(TAG, "onClick: uri: " + val);
                    // Parses the link as a URI and offers a chooser of apps that handle
                    // ACTION_VIEW for it; request code 1 is the code onActivityResult matches.
                    Uri uri = Uri.parse(val);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    Intent destIntent = Intent.createChooser(intent, "Load with...");
                    startActivityForResult(destIntent, 1);
                } catch (Exception e) {
                    Log.e(TAG, "Exception:  " + e);
                    Toast.makeText(ICICIActivity.this, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                }
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Handles the return from the app opened in openOptionDialog. The "response" extra counts as
     * paid when it contains "success" in any case; that starts server verification, and anything
     * else shows a failure alert.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);
        // Only request code 1 is handled, and a null result Intent is ignored without any message.
        if (requestCode == 1 && data != null) {
            Log.e(TAG, "onActivityResult: data: " + data.getStringExtra("response"));

            String resultt=data.getStringExtra("response");
            // A missing "response" extra takes the failure branch, the same as an explicit
            // failure.
            if (resultt != null && resultt.toLowerCase().contains("SUCCESS".toLowerCase())) {
                // Verify URL: the same credential placeholders plus <transId>, filled from
                // b2c_transid, which Load_QRCode stored earlier.
                loadurl = Apputils.ICICI_Verify_Status.replace("<mob>",
                        Apputils.RECHARGE_REQUEST_MOBILENO).
                        replace("<pass>",Apputils.RECHARGE_REQUEST_PIN).replace("<transId>",b2c_transid);
                loadurl = loadurl.replaceAll("<imei>", Apputils.getiIMEI(this));
                new Load_Balance().execute();
            } else {
                Toast.makeText(ICICIActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();

                new SweetAlertDialog(ICICIActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Load Payment?")
                        .setContentText("Payment Failed")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // OK returns to MainActivity, while Cancel below only closes the
                                // alert and leaves the user here to try again.
                                sDialog.dismissWithAnimation();
                                finish();
                                startActivity(new Intent(ICICIActivity.this,MainActivity.class));
                            }
                        })
                        .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        }
    }


    /**
     * First network step: fetches the account's limit and moves on to the QR request only when the
     * entered amount is not below it.
     */
    private class CheckQrLimit_QRCode extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Apputils.showDialogProgressBarNew(ICICIActivity.this);

        }

        /**
         * Runs the same GET-and-read pattern as the other two tasks. The body is read line by line
         * with "\n" appended to each line, and null is returned when the stream is null, the body
         * is empty or an IOException is thrown. HttpURLConnection throws one from getInputStream
         * for error HTTP status codes. The finally block disconnects and closes the reader on
         * every path.
         */
        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr;

            try {
                URL url = new URL(checklimiturl);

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
            } catch (IOException e) {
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

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Dismissed before any branching, so every outcome, including a null reply, closes the
            // spinner.
            progressDialog.dismiss();
            String msg = "", walletlimit = "";
            // A null reply only shows a toast; the user can tap the button again.
            if (res == null) {
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + res);


                try {
                    res = res.trim();

                    JSONObject respon = new JSONObject(res);
                    // On a JSON error walletlimit stays "" and the exception text goes into msg,
                    // which becomes the body of the warning dialog if that dialog is shown.
                    walletlimit = respon.getString("Wallet");

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = "" + e.getMessage();
                }

                // Re-read from the input box instead of reusing the value captured in onClick.
                amount = input_amount.getText().toString().trim();
                double loadmoney = 0.0;
                double walmoney = 0.0;

                // Example: amount "50" with Wallet "100" gives 50.0 < 100.0, so the warning
                // "Amount should be more than Rs.100" appears; amount "150" goes ahead. When
                // either parse throws, both values end at 0.0 (loadmoney is reset and walmoney is
                // never assigned), so the comparison below is false and the QR request goes ahead.
                try {
                    loadmoney = Double.parseDouble(amount);
                    walmoney = Double.parseDouble(walletlimit);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadmoney = 0.0;
                }


                // Equal values pass: an amount of 100 with a limit of 100 is not less, so the
                // request proceeds.
                if (loadmoney < walmoney) {
                    new SweetAlertDialog(ICICIActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Amount should be more than Rs." + walletlimit)
                            .setContentText(msg)
                            .setConfirmText("Ok")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();

                                }
                            })
                            .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else {

                    // The amount is placed into <amnt> exactly as typed, after trimming.
                    send_url = Apputils.Generate_ICICI_QrCode.replace
                            ("<mob>",
                                    Apputils.RECHARGE_REQUEST_MOBILENO)
                            .replace
                                    ("<pass>",
                                            Apputils.RECHARGE_REQUEST_PIN).replace
                            ("<amnt>",
                                    amount);

                    send_url = send_url.replaceAll("<imei>", Apputils.getiIMEI(ICICIActivity.this));
                    new Load_QRCode().execute();
                }
            }
        }
    }

    /**
     * Second step: asks the server for a payment link for the amount, stores the returned
     * transaction id and opens the option sheet on success.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Apputils.showDialogProgressBarNew(ICICIActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr;

            try {
                URL url = new URL(send_url);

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
            } catch (IOException e) {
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

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressDialog.dismiss();
            // responseStatus starts as "", so a parse failure before Status is read falls through
            // to the info dialog, which shows the exception message.
            String responseStatus = "", msg = "";
            if (res == null) {
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + res);
                res = res.trim();

                String url="";

                try {
                    JSONObject respon = new JSONObject(res);
                    responseStatus = respon.getString("Status");
                    msg = respon.getString("Message");
                    // Status is compared case-insensitively to "True"; only then are the nested
                    // transaction id and link read.
                    if (responseStatus.equalsIgnoreCase("True")) {
                        JSONObject iCICIJsonGenQRResponseData = respon.getJSONObject("iCICIJsonGenQRResponseData");
                        b2c_transid = iCICIJsonGenQRResponseData.getString("SystemTransactionId");
                         url=iCICIJsonGenQRResponseData.getString("Url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = "" + e.getMessage();

                }

                if (responseStatus.equalsIgnoreCase("True")) {
                    // Clears the input box; the amount field still holds the value passed on to
                    // ShowIciciQrActivity.
                    input_amount.setText("");
                    openOptionDialog(url);
                } else {
                    new SweetAlertDialog(ICICIActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Info")
                            .setContentText(msg)
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .setCancelButton("Cancel", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        }
    }


    /**
     * Verifies the payment by transaction id through loadurl, fills a UPIResponseBean and the
     * receipt text, and shows getInfoDialog1. The pending dialog's RETRY button runs it again with
     * the same loadurl.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Apputils.showDialogProgressBarNew(ICICIActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr;

            try {
                URL url = new URL(loadurl);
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
            } catch (IOException e) {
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

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            progressDialog.dismiss();
            // responseStatus defaults to "PENDING", so a reply whose top-level Status is not
            // "True" shows as pending with a retry button. txnid defaults to "0", and that value
            // reaches the PDF file name.
            String msg = "", responseStatus = "PENDING", paidamt = "", bankrrn = "", balance = "", txnid = "0", payername = "", payerva = "";
            UPIResponseBean rb = new UPIResponseBean();
            // On a null reply no result dialog appears; the user only sees the toast and stays on
            // this screen.
            if (res == null) {
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + res);

                try {
                    res = res.trim();

                    JSONObject respon = new JSONObject(res);
                    String status = respon.getString("Status");
                    msg = respon.getString("Message");
                    // Nested fields are read in order, and a missing one throws JSONException.
                    // That skips the rest and puts the exception text in msg, while responseStatus
                    // keeps whatever was already assigned.
                    if (status.equalsIgnoreCase("True")) {
                        JSONObject iCICIJsonGenQRResponseData = respon.getJSONObject("iCICIJsonGenQRResponseData");

                        responseStatus = iCICIJsonGenQRResponseData.getString("Status");
                        txnid = iCICIJsonGenQRResponseData.getString("Id");

                        String icicirefno = iCICIJsonGenQRResponseData.getString("QrTxID");
                        paidamt = iCICIJsonGenQRResponseData.getString("Amount");
                        balance = iCICIJsonGenQRResponseData.getString("NewBalance");
                        bankrrn = iCICIJsonGenQRResponseData.getString("BankRefNo");
                        String json = iCICIJsonGenQRResponseData.getString("CreatedDate");

                        String response = iCICIJsonGenQRResponseData.getString("Response");
                        try {
                            // Response comes as "{a:b||c:d}" and is turned into a JSON object
                            response = "{" + response.replace("}", "").replace("||", ",").replace("{", "") + "}";
                            System.out.println("Response33==" + response);
                            // Example: "{PayerName:A||PayerVA:v}" loses its braces to give
                            // "PayerName:A||PayerVA:v", then "||" becomes "," and the text is
                            // wrapped again as "{PayerName:A,PayerVA:v}". org.json's lenient
                            // parser reads that with unquoted keys and values. Any braces inside
                            // values are stripped as well.
                            JSONObject jobject = new JSONObject(response);
                            payername = jobject.getString("PayerName");
                            payerva = jobject.getString("PayerVA");

                            payername = "Payer Name : " + payername;
                            payerva = "Payer VA : " + payerva;
                        } catch (Exception e) {
                            e.printStackTrace();
                            payername = "";
                        }

                        String date = "";
                        try {
                            // CreatedDate holds epoch millis inside parentheses
                            long id = Long.parseLong(json.substring(json.lastIndexOf("(") + 1, json.lastIndexOf(")")));
                            // Example: "x(1000)x" yields "1000" between the last "(" and the last
                            // ")", which is 1000 ms after the epoch. Without parentheses
                            // lastIndexOf returns -1, substring throws, and date stays "".
                            Date createdDate = new Date(id);
                            // hh is a 12-hour clock with no AM/PM marker; the device's default
                            // locale and time zone are used.
                            SimpleDateFormat dateformat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss");
                            date = "Date : " + dateformat.format(createdDate).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The bean carries these values to the PDF receipt. It is filled only when
                        // the top-level Status is "True"; otherwise it stays as constructed.
                        rb.setAmount(paidamt);
                        rb.setBalance(balance);
                        rb.setBankrrn(bankrrn);
                        rb.setDate(date);
                        rb.setIcicirefno(icicirefno);
                        rb.setPayername(payername);
                        rb.setStatus(responseStatus);
                        rb.setTxnid(txnid);
                        rb.setPayerva(payerva);


                        // The server's message comes first, followed by the transaction details,
                        // each on its own line.
                        msg = msg + "\n" + date
                                + "\nICICI Ref.No : " + icicirefno +
                                "\nTransaction Id : " + txnid + "\nBank RRN : " + bankrrn
                                + "\n\nPaid Amount : " + paidamt + "\nNew Balance : " + balance
                                + "\n\n" + payername + "\n" + payerva;

                    }
                } catch (JSONException e) {
                    msg = "" + e.getMessage();
                    e.printStackTrace();
                }


                // Called for every non-null reply, including parse failures, so the user always
                // gets a result dialog with a next action.
                getInfoDialog1(responseStatus, msg, txnid, rb);

            }

        }
    }

    /**
     * Shows a non-cancelable result dialog titled "TRANSACTION " plus the status. The icon and
     * second button are chosen by substring, with "success" tested first: a status containing
     * "success" gets PRINT, one containing "pending" gets RETRY, and any other gets OK. For
     * example "PENDING" shows the pending icon with RETRY.
     */
    private void getInfoDialog1(final String ttll, String msgg, final String idd, final UPIResponseBean upibean) {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogicici);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ImageView im = dialog.findViewById(R.id.imgStatus);
        TextView textTitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textTitle.setText("TRANSACTION " + ttll);
        TextView textMsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textMsg.setText(msgg);
        textMsg.setMovementMethod(new ScrollingMovementMethod());
        // Not cancelable, so the user can leave only through one of the two buttons.
        dialog.setCancelable(false);
        Button btnClose = (Button) dialog.findViewById(R.id.BTN_OK1);
        Button btnAction = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        if (ttll.toLowerCase().contains("success")) {
            im.setImageResource(R.drawable.iconsuccess);
            btnAction.setText("PRINT");
        } else if (ttll.toLowerCase().contains("pending")) {
            im.setImageResource(R.drawable.iconpending);
            btnAction.setText("RETRY");
        } else {
            im.setImageResource(R.drawable.iconfail);
            btnAction.setText("OK");
        }
        btnClose.setText("CLOSE");

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // CLOSE always finishes this screen and returns to MainActivity, whatever the
                // status.
                dialog.dismiss();
                finish();
                startActivity(new Intent(ICICIActivity.this, MainActivity.class));

            }
        });

        btnAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Pending runs verification again. A new Load_Balance instance is created because
                // an AsyncTask can execute only once.
                if (ttll.toLowerCase().contains("pending")) {
                    try {
                        new Load_Balance().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every status without "pending", including a failure whose button reads OK,
                    // takes the receipt path. The file name is idd + "_upi_" + ddMMyyyy_hhmmss +
                    // ".pdf"; for example txnid "42" gives "42_upi_<date>_<time>.pdf".
                    try {
                        String namePrefix = idd + "_" + "upi";
                        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
                        String formattedDate = df.format(new Date()).toString();
                        String nameSuffix = "_" + formattedDate + ".pdf";
                        String FOLDER_NAME = "/" + Apputils.FOLDER_NAME;
                        String root = "";
                        try {
                            // API 30 (R) and above saves under the public Downloads directory, and
                            // older versions use the external storage root. If the lookup throws,
                            // root stays "" and the path starts at "/".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                            } else {
                                root = Environment.getExternalStorageDirectory().toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        File myDir = new File(root + FOLDER_NAME);
                        // mkdir creates only one level and its result is not checked, so the app
                        // folder must be made before UPIReceiptFolder inside it.
                        myDir.mkdir();
                        File file = new File(root + FOLDER_NAME + "/" + "UPIReceiptFolder");
                        file.mkdir();

                        try {
                            // This only opens the preview; the file itself is written when Share
                            // is tapped there.
                            generatePDFhtml(root + FOLDER_NAME + "/" + "UPIReceiptFolder" + "/" + namePrefix + nameSuffix, upibean);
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
     * Shows a full-screen preview of the receipt built from the indexupi.html asset. Share
     * captures the rendered page, converts it into a PDF at filepath and offers it to other apps,
     * while Cancel discards it.
     */
    private void generatePDFhtml(final String filepath, final UPIResponseBean modelpdf) {

        try {

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // The name saved under "un_name" in the default preferences, or "" if none was saved.
            String un = pref.getString("un_name", "");

            final Dialog dialog = new Dialog(this);
            dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.resultchart);
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dialog.setCancelable(true);
            final WebView webview = (WebView) dialog.findViewById(R.id.webViewresult);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setSupportZoom(true);

            Button share = (Button) dialog.findViewById(R.id.BTN_ShareChart);
            Button cancel = (Button) dialog.findViewById(R.id.BTN_ChartCancel);

            String html = LoadData("indexupi.html");
            String txnid = "";
            try {
                txnid = modelpdf.getTxnid();
                // Android's org.json returns the text "null" for a JSON null, so that literal is
                // blanked here.
                if (txnid.equalsIgnoreCase("null")) {
                    txnid = "";
                }

            } catch (Exception e) {
                txnid = "";
            }
            String cust = "";
            try {
                // Prefixing with "" turns a null getter result into the text "null" instead of
                // throwing.
                String payerName = "" + modelpdf.getPayername();
                String payerVa = "" + modelpdf.getPayerva();
                cust = payerName + " - " + payerVa;
            } catch (Exception e) {
            }

            String sucfail = "" + modelpdf.getStatus();
            String bankrrn = "" + modelpdf.getBankrrn();
            String date = "" + modelpdf.getDate();
            String icicirefid = "" + modelpdf.getIcicirefno();
            String amnt = "" + modelpdf.getAmount();
            String newbal = "" + modelpdf.getBalance();
            String username = "" + un;
            String mobile = "" + Apputils.RECHARGE_REQUEST_MOBILENO;


            // Fill the receipt template placeholders
            String uri = html.replace("cust", TextUtils.htmlEncode(cust)).replace("newbal", TextUtils.htmlEncode(newbal)).
                    replace("icicirefid", TextUtils.htmlEncode(icicirefid)).replace("sucfail", TextUtils.htmlEncode(sucfail)).
                    replace("date", TextUtils.htmlEncode(date)).replace("bankrrn", TextUtils.htmlEncode(bankrrn)).
                    replace("amnt", TextUtils.htmlEncode(amnt)).replace("txnid", TextUtils.htmlEncode(txnid)).
                    replace("username", TextUtils.htmlEncode(username)).replace("mobile", TextUtils.htmlEncode(mobile));


            // Each replace above swaps every case-sensitive literal occurrence in the listed
            // order, so a substituted value that contains a later token word is rewritten too. The
            // filled HTML is then loaded as UTF-8 with base URL "./".
            webview.loadDataWithBaseURL("./", uri, "text/html", "UTF-8", null);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    try {
                        // capturePicture records the whole rendered page, not just the visible
                        // part. If the page has not been laid out yet, width or height is 0,
                        // createBitmap throws IllegalArgumentException and the catch below logs
                        // it.
                        Picture picture = webview.capturePicture();
                        int width = picture.getWidth();
                        int height = picture.getHeight();
                        System.out.println("w=" + width + ", h=" + height);

                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        picture.draw(canvas);

                        // Height is passed before width to match createPdf's parameter order.
                        createPdf(bitmap, filepath, dialog, height, width);
                    } catch (Exception e) {
                        System.out.println("error in cpmpress bitmap");
                        e.printStackTrace();
                    }

                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads a whole asset into a String and returns "" on any failure, in which case the receipt
     * preview is empty. The buffer is sized by available() and filled with one read, then decoded
     * with the platform default charset, which is UTF-8 on Android.
     */
    private String LoadData(String inFile) {

        String temp = "";

        try {
            InputStream stream = getResources().getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            temp = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Writes the bitmap onto a single PDF page of the same width and height, so the scaled copy is
     * drawn 1:1 over a white background. The file is then shared through a FileProvider content
     * URI, whose authority must match a provider declared in the app manifest.
     */
    private void createPdf(Bitmap bitmap, String filepath, Dialog dialog, int convertHighet, int convertWidth) {
        try {
            PdfDocument document = new PdfDocument();

            // Page size is in PDF points equal to the bitmap's pixel size; the last argument is
            // the page number 1.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
            PdfDocument.Page page1 = document.startPage(pageInfo);
            Canvas canvas1 = page1.getCanvas();
            Paint paint1 = new Paint();
            paint1.setColor(Color.WHITE);
            canvas1.drawPaint(paint1);
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHighet, true);
            canvas1.drawBitmap(bitmap1, 0, 0, null);
            document.finishPage(page1);
            File file = new File(filepath);
            try {
                document.writeTo(new FileOutputStream(file));

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            document.close();
            Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();

            dialog.dismiss();
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(
                        ICICIActivity.this,
                        "com.mobile.spacerecharge.provider",
                        file);

                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
                intentShareFile.setType("text/*");
                startActivity(Intent.createChooser(intentShareFile, "Share with..."));
            } else {
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
