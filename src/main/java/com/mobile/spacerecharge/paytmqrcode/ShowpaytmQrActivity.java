/*
 * Shows a QR code built from the "val" intent extra, then polls a server every five seconds for
 * the state of the transaction named by "b2c_transid" until the payment leaves PENDING or the
 * server's reply is not True. onCreate starts a self-reposting Runnable on the main-thread
 * Handler; each tick starts a checkLocalStatus2 AsyncTask whose onPostExecute parses the JSON
 * reply into a QRResponseBean, stops the loop and opens a result dialog. From a success result the
 * user can fill the asset page indexupi.html with the bean's values, view it in a WebView, draw it
 * into a one-page PDF and share it through FileProvider. The back key and back arrow open a dialog
 * that can stop polling and either return to ActivityQRCode or ask the bank-status endpoint once
 * through Load_Balance. Request URLs reach the background tasks through the checkstatus_url and
 * loadurl fields, so each must be set before its task executes.
 */
package com.mobile.spacerecharge.paytmqrcode;

import android.app.Dialog;
import java.net.URLEncoder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowpaytmQrActivity extends AppCompatActivity {

    private String TAG = "ShowpaytmQrActivity";
    /**
     * Set to this activity in onCreate and used as the context of the progress dialog.
     */
    private Context contfrgcrdr;
    /**
     * Created on the thread that constructs the activity, so myRunnable and each of its re-posts
     * run on the main thread, where views may be touched and AsyncTask.execute may be called.
     */
    private Handler handler = new Handler();

    /**
     * Text encoded into the QR image; it must be non-null, because initComponent calls length() on
     * it outside any try.
     */
    private String val;
    private String amount, b2c_transid;
    /**
     * Written just before their task executes and read in doInBackground on the worker thread;
     * checkstatus_url is rebuilt on every poll tick.
     */
    private String checkstatus_url, loadurl;
    /**
     * Shown only around the Load_Balance request.
     */
    private ProgressDialog progressDialog;


    private ImageView backarrow, ivqr;
    Button btn_shareqr;
    QRGEncoder qrgEncoder;
    /**
     * QR image kept for sharing; it stays null if val is empty or encoding fails, and a share
     * click then fails inside its outer try and is only logged.
     */
    Bitmap bitmap;

    /**
     * Progress view hidden once a final status stops the polling.
     */
    private LinearLayout lineprogress;
    /**
     * Most recent poll request; the Runnable checks it so that requests never overlap, and
     * onDestroy cancels it.
     */
    private checkLocalStatus2 statusTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showqr);
        contfrgcrdr = ShowpaytmQrActivity.this;

        try {
            // getStringExtra returns null for an absent key rather than throwing, so an absent val
            // or b2c_transid surfaces later in initComponent or checkLocalStatus.
            amount = getIntent().getStringExtra("amount");
            val = getIntent().getStringExtra("val");
            b2c_transid = getIntent().getStringExtra("b2c_transid");
        } catch (Exception e) {

        }

        // Built once here and reused by every Load_Balance run; it is not cancelable, so the user
        // waits until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(contfrgcrdr);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        // Looks up the views and draws the QR before polling begins.
        initComponent();

        try {
            // Clearing first keeps a single copy of myRunnable in the queue; post runs the first
            // tick as soon as the main thread is free, without the 5 second wait.
            handler.removeCallbacks(myRunnable);
            handler.post(myRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initComponent() {
        backarrow = findViewById(R.id.backarrow);

        ivqr = findViewById(R.id.ivqr);
        btn_shareqr = findViewById(R.id.btn_shareqr);

        lineprogress = findViewById(R.id.lineprogress);


        // An empty val shows an error toast and leaves ivqr and bitmap unset; polling still
        // starts.
        if (val.length() > 0) {
            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // The QR is sized to three quarters of the shorter screen side, e.g. 1080 x 2340 gives
            // 1080 * 3 / 4 = 810 pixels; multiplying before dividing keeps integer precision.
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;

            qrgEncoder = new QRGEncoder(
                    val, null,
                    QRGContents.Type.TEXT,
                    smallerDimension);
            try {
                // Encoding failures are logged at verbose level and leave the image empty.
                bitmap = qrgEncoder.getBitmap();
                ivqr.setImageBitmap(bitmap);
            } catch (Exception e) {
                Log.v(TAG, e.toString());
            }
        } else {
            Toast.makeText(ShowpaytmQrActivity.this, "Error", Toast.LENGTH_SHORT).show();
        }


        // The back arrow and the system back key open the same confirmation dialog.
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBackDialog1();
            }
        });

        btn_shareqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The JPEG at quality 100 is built in memory first, so the file write below is
                    // a single call.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    String folderpathsdcard = "/" + Apputils.FOLDER_NAME;
                    String folderpathhome = "";

                    try {
                        // From Android R the image goes under the public Downloads folder, below R
                        // under the external storage root. If the lookup throws, folderpathhome
                        // stays empty and the path starts at the filesystem root.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            folderpathhome = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        } else {
                            folderpathhome = Environment.getExternalStorageDirectory().toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // mkdir creates one level only, so the app folder is made before QRCodeFolder;
                    // both calls return false when the folder already exists, and that result is
                    // ignored.
                    File f2 = new File(folderpathhome + folderpathsdcard);
                    f2.mkdir();

                    File f3 = new File(folderpathhome + folderpathsdcard + "/QRCodeFolder");
                    f3.mkdir();

                    // The same file name is used each time: createNewFile does nothing for an
                    // existing file and FileOutputStream truncates it, so the previous image is
                    // overwritten.
                    File f = new File(folderpathhome + folderpathsdcard + "/QRCodeFolder/chocoqrcode.jpg");
                    try {
                        f.createNewFile();
                        FileOutputStream fo = new FileOutputStream(f);
                        fo.write(bytes.toByteArray());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ShowpaytmQrActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                    }


                    // The file is shared through a content URI from FileProvider; the authority
                    // must match a provider declared for the app whose paths cover this folder, or
                    // getUriForFile throws IllegalArgumentException, which the outer catch only
                    // logs.
                    if (f.exists()) {
                        Uri path = FileProvider.getUriForFile(ShowpaytmQrActivity.this, "com.mobile.spacerecharge.provider", f);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_STREAM, path);
                        intent.setType("image/*");
                        startActivity(Intent.createChooser(intent, "Share with..."));

                    } else {
                        Toast.makeText(ShowpaytmQrActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    // Polls the local transaction status every 5 seconds
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {

            // A new check starts only when the previous request has finished.
            if (statusTask == null || statusTask.getStatus() == AsyncTask.Status.FINISHED) {
                checkLocalStatus();
            }
            // The runnable re-posts itself after every tick regardless of the outcome. Only
            // removeCallbacks(myRunnable) ends the loop, so each exit path must call it.
            handler.postDelayed(this, 5000);

        }
    };


    /**
     * Builds checkstatus_url for the current transaction and starts a fresh checkLocalStatus2; an
     * AsyncTask instance can execute only once, so each tick needs a new one.
     */
    private void checkLocalStatus() {

        // b2c_transid must be non-null here, because String.replace throws on a null replacement.
        // The PIN is URL-encoded; the other values are inserted into the query string as they are.
        checkstatus_url = "https://api.example/ReCharge/PDQCLoadBalance.asmx/StatusCheckfromlocal?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>&ApiAuthKey=<imei>".replace("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO).replace("<pass>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replace("<transId>", b2c_transid);
        // replaceAll reads "$" and "\" in its replacement text specially, so the key returned by
        // Apputils.getiIMEI must not contain them.
        checkstatus_url = checkstatus_url.replaceAll("<imei>", Apputils.getiIMEI(ShowpaytmQrActivity.this));


        statusTask = new checkLocalStatus2();
        // execute uses AsyncTask's default serial executor, so this poll and a Load_Balance
        // request queue behind one another.
        statusTask.execute();
    }

    /**
     * Poll request: fetches the local status reply as text on a worker thread and acts on it in
     * onPostExecute on the main thread.
     */
    private class checkLocalStatus2 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                // A malformed URL or a failed connection throws an IOException subclass and the
                // task returns null, which onPostExecute treats as no answer yet.
                URL url = new URL(checkstatus_url);
                //Create the urlconnection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();


                //Get the inputstream

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Lines are joined with "\n", so even a one-line reply ends in a newline;
                // onPostExecute trims it before parsing.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                String finalResp = buffer.toString();
                return finalResp;


            } catch (IOException e) {
                return null;
            } finally {
                // Runs on every exit, including the early null returns.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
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


            // A null reply does nothing, so the loop keeps running and the next tick retries.
            if (res == null) {

            } else {

                Log.e(TAG, "res   " + res);
                String msg = "";
                String status = "";
                String qrtxid = "";
                String payerva = "", payername = "";
                // bankStatus starts as PENDING so that a True reply which breaks before
                // GenQRResponseData.Status is read is treated as pending and polled again; this
                // local amount hides the field of the same name.
                String id = "0", txnDate = "", bankRefNo = "", bankStatus = "PENDING", newBalance = "",
                        amount = "";


                // Filled only when Status is True; otherwise the dialog gets an empty bean.
                QRResponseBean modelpdf = new QRResponseBean();

                try {
                    // The outer Status is the request result; the nested GenQRResponseData.Status
                    // is the payment state that decides whether polling ends.
                    JSONObject mainObject = new JSONObject(res.trim());
                    status = mainObject.getString("Status");
                    msg = mainObject.getString("Message");
                    if (status.equalsIgnoreCase("True")) {
                        JSONObject dataObject = mainObject.getJSONObject("GenQRResponseData");
                        bankStatus = dataObject.getString("Status");

                        id = dataObject.getString("Id");
                        qrtxid = dataObject.getString("QrTxID");
                        amount = dataObject.getString("Amount");
                        newBalance = dataObject.getString("NewBalance");

                        // A key absent from here on throws JSONException after bankStatus is set,
                        // so the dialog opens with that state, id "0" or the parsed id, and the
                        // exception text as message.
                        bankRefNo = dataObject.getString("BankRefNo");
                        txnDate = dataObject.getString("CreatedDate");
                        String response = dataObject.getString("Response");
                        try {
                            // The payer details arrive as "{Key:Value||Key:Value}"
                            response = "{" + response.replace("}", "").replace("||", ",").replace("{", "") + "}";

                            System.out.println("Response33==" + response);
                            JSONObject jobjresponsestatus = new JSONObject(response);

                            payername = jobjresponsestatus.getString("PayerName");
                            payerva = jobjresponsestatus.getString("PayerVA");
                            payername = "Payer Name : " + payername;
                            payerva = "Payer VA : " + payerva;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed parse blanks both lines, so the message and the receipt
                            // leave out payer details.
                            payername = "";
                            payerva = "";
                        }
                        try {
                            // CreatedDate holds epoch milliseconds inside parentheses
                            String date_no_only = txnDate.substring(txnDate.lastIndexOf("(") + 1, txnDate.lastIndexOf(")"));
                            long datetime = Long.parseLong(date_no_only);

                            Date curntDate = new Date(datetime);
                            // Uses the device's default locale and time zone, with a 12-hour clock
                            // and an AM/PM marker.
                            Format formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
                            txnDate = formatter.format(curntDate).toString();

                            txnDate = "Date : " + txnDate;
                        } catch (Exception e) {
                            e.printStackTrace();
                            txnDate = "";
                        }


                        modelpdf.setAmount(amount);
                        modelpdf.setBalance(newBalance);
                        modelpdf.setBankrrn(bankRefNo);
                        modelpdf.setDate(txnDate);
                        modelpdf.setIcicirefno(qrtxid);
                        modelpdf.setPayername(payername);
                        modelpdf.setStatus(bankStatus);
                        modelpdf.setTxnid(id);
                        modelpdf.setPayerva(payerva);

                        // The dialog text stacks the server message, date, ids, amounts and payer
                        // lines; blank date or payer parts leave empty lines.
                        msg = msg + "\n" + txnDate + "\nRecharge Id : " + id + "\nTransaction Id : " + qrtxid + "\n" + "\n" + "Paid Amount : " + amount + "\n" + "New Balance : " + newBalance + "\n" + "\n" + payername + "\n" + payerva;


                    } else {
                        // A reply that is not True keeps the state PENDING, which the dialog shows
                        // with the pending icon.
                        bankStatus = "PENDING";

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows the exception text; if Status was never read it stays
                    // empty and the else branch below ends polling.
                    msg = "" + e.getMessage();
                }
                // Polling ends on a True reply with a non-PENDING payment state, or on any reply
                // whose Status is not True; a True reply that is still PENDING leaves the loop
                // running.
                if (status.equalsIgnoreCase("True")) {
                    if (!bankStatus.equalsIgnoreCase("PENDING")) {
                        try {
                            handler.removeCallbacks(myRunnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lineprogress.setVisibility(View.GONE);

                        getInfoDialog1(msg, bankStatus, id, modelpdf);
                    }

                } else {

                    try {
                        handler.removeCallbacks(myRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lineprogress.setVisibility(View.GONE);

                    getInfoDialog1(msg, bankStatus, id, modelpdf);


                }


            }

        }
    }

    /**
     * Shows the final result: ttll is the payment state that sets the title, icon and button
     * roles, idd names the receipt file, and upibean feeds the receipt page. The dialog is not
     * cancelable, so one of its two buttons must close it.
     */
    private void getInfoDialog1(String msgg, String ttll, final String idd, final QRResponseBean upibean) {
        final Dialog dialog = new Dialog(ShowpaytmQrActivity.this);
        dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogqr);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imgStatus = dialog.findViewById(R.id.imgStatus);
        TextView title = dialog.findViewById(R.id.textViewtitle1);
        title.setText("TRANSACTION " + ttll);

        TextView txtproduct = dialog.findViewById(R.id.textViewmsg1);
        txtproduct.setText(msgg);
        txtproduct.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);

        Button btnok = dialog.findViewById(R.id.BTN_OK1);
        Button btnclose = dialog.findViewById(R.id.BTN_CANCEL1);
        // Matching uses contains on the lower-cased state, so "SUCCESS" and "Success" both select
        // the PRINT path; a state with neither "success" nor "pending" is shown as a failure.
        if (ttll.toLowerCase().contains("success")) {
            btnclose.setText("PRINT");
            imgStatus.setImageResource(R.drawable.iconsuccess);

        } else if (ttll.toLowerCase().contains("pending")) {
            imgStatus.setImageResource(R.drawable.iconpending);

            btnclose.setText("OK");

        } else {
            btnclose.setText("OK");
            imgStatus.setImageResource(R.drawable.iconfail);
        }

        btnok.setText("CLOSE");
        // CLOSE always leaves this screen and opens ActivityQRCode.
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                startActivity(new Intent(ShowpaytmQrActivity.this, ActivityQRCode.class));

            }
        });
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only a success state goes on to build a receipt; for pending or failed results
                // this button just closes the dialog.
                if (!ttll.toLowerCase().contains("success")) {
                    return;
                }
                try {

                    // The recharge id and a timestamp make the file name, e.g. id 57 gives
                    // "57_upi_" followed by the ddMMyyyy_hhmmss stamp and ".pdf".
                    String timeStamp = new SimpleDateFormat("ddMMyyyy_hhmmss")
                            .format(new Date()).toString();
                    String filename = idd + "_upi_" + timeStamp + ".pdf";
                    String folderpathsdcard = "/" + Apputils.FOLDER_NAME;
                    String folderpathhome = "";

                    try {
                        // Same folder choice as the QR share, with receipts kept in
                        // UPIReceiptFolder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            folderpathhome = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        } else {
                            folderpathhome = Environment.getExternalStorageDirectory().toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    File f2 = new File(folderpathhome + folderpathsdcard);
                    f2.mkdir();

                    File f3 = new File(folderpathhome + folderpathsdcard + "/UPIReceiptFolder");
                    f3.mkdir();

                    try {

                        // Only prepares and shows the preview; the PDF is written later, when the
                        // user taps share in that preview.
                        generatePDFhtml(folderpathhome + folderpathsdcard + "/UPIReceiptFolder/" + filename, upibean);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        dialog.show();
    }

    /**
     * Fills the receipt template with the bean's values, shows it in a full-screen WebView dialog,
     * and on share captures the rendered page and passes it to createPdf with pdfpath. A failure
     * reading preferences returns before any dialog is shown.
     */
    private void generatePDFhtml(String pdfpath, final QRResponseBean qrResponseBean) {
        String regname = "";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ShowpaytmQrActivity.this);
            // Registered user name from the default preferences; an absent key gives an empty
            // string.
            regname = prefs.getString("un_name", "");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {

            final Dialog dialog = new Dialog(ShowpaytmQrActivity.this);
            dialog.getWindow();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.resultchart);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.setCancelable(true);


            WebView webview = dialog.findViewById(R.id.webViewresult);
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true); //Enable Multitouch if supported
            webSettings.setSupportZoom(true); //Allow Zoom Controls

            Button btnpdfshare = dialog.findViewById(R.id.BTN_ShareChart);
            Button btnpdfcancel = dialog.findViewById(R.id.BTN_ChartCancel);

            // LoadData returns an empty string when the asset cannot be read, which leaves a blank
            // preview.
            String input1 = LoadData("indexupi.html");
            String txnid = "0";
            try {
                txnid = qrResponseBean.getTxnid();

                // A literal "null" text for the id is printed as blank.
                if (txnid.equalsIgnoreCase("null")) {
                    txnid = "";
                }
            } catch (Exception e) {
                txnid = "";
            }


            String payerva = "";

            try {

                // payername and payerva already carry their "Payer Name : " and "Payer VA : "
                // labels, so this reads "Payer Name : X - Payer VA : y", or just " - " when payer
                // parsing failed.
                payerva = payerva + qrResponseBean.getPayername();
                payerva = payerva + " - " + qrResponseBean.getPayerva();

            } catch (Exception e) {
                payerva = "";
            }


            String comment = "" + qrResponseBean.getStatus();

            String bankrrn = "" + qrResponseBean.getBankrrn();

            String servicedate = "" + qrResponseBean.getDate();

            String icicirefno = "" + qrResponseBean.getIcicirefno();

            String amount = "" + qrResponseBean.getAmount();

            String bal = "" + qrResponseBean.getBalance();

            // Each replace swaps every occurrence of the literal word in the whole page, including
            // text put in by earlier calls, so the placeholder words must not appear elsewhere in
            // the template or in the values; htmlEncode escapes markup characters in each value
            // first.
            input1 = input1.replace("cust", TextUtils.htmlEncode(payerva));
            input1 = input1.replace("newbal", TextUtils.htmlEncode(bal));
            input1 = input1.replace("icicirefid", TextUtils.htmlEncode(icicirefno));

            input1 = input1.replace("sucfail", TextUtils.htmlEncode(comment));
            input1 = input1.replace("date", TextUtils.htmlEncode(servicedate));
            input1 = input1.replace("bankrrn", TextUtils.htmlEncode(bankrrn));
            input1 = input1.replace("amnt", TextUtils.htmlEncode(amount));
            input1 = input1.replace("txnid", TextUtils.htmlEncode(txnid + ""));
            input1 = input1.replace("username", TextUtils.htmlEncode(regname + ""));
            input1 = input1.replace("mobile", TextUtils.htmlEncode(Apputils.RECHARGE_REQUEST_MOBILENO + ""));


            webview.loadDataWithBaseURL("./", input1, "text/html", "UTF-8", null);

            btnpdfshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview is dismissed before capture; capturePicture records the
                    // WebView's whole document, not just the visible part, and its size sets both
                    // the bitmap and the page size.
                    dialog.dismiss();

                    try {

                        Picture picture = webview.capturePicture();
                        int convertWidth = picture.getWidth(), convertHighet = picture.getHeight();

                        System.out.println("w=" + convertWidth + ", h=" + convertHighet);
                        // A zero width or height, e.g. before the page has been laid out, makes
                        // createBitmap throw IllegalArgumentException, which is caught below and
                        // only printed.
                        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),
                                Bitmap.Config.ARGB_8888);


                        Canvas can = new Canvas(bitmap);
                        picture.draw(can);


                        createPdf(bitmap, pdfpath, dialog, convertHighet, convertWidth);


                    } catch (Exception e) {
                        System.out.println("error in cpmpress bitmap");
                        e.printStackTrace();

                    }


                }
            });


            btnpdfcancel.setOnClickListener(new View.OnClickListener() {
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
     * Reads a whole asset into a String with the platform default charset. available() is taken as
     * the full size and one read fills the buffer; any failure is printed and yields an empty
     * string.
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
     * Writes bitmap as the only page of a PDF at pdfpath, then offers it through a share chooser.
     * The page is given the capture's width and height, in PDF points.
     */
    private void createPdf(Bitmap bitmap, String pdfpath, final Dialog dialog, int convertHighet, int convertWidth) {


        try {
            PdfDocument document = new PdfDocument();
            PdfDocument.PageInfo mypageinfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
            PdfDocument.Page myPage = document.startPage(mypageinfo);

            Canvas canvas = myPage.getCanvas();

            Paint paint = new Paint();
            // The white fill underneath gives transparent parts of the capture a white background.
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);

            // Scaling to the page size keeps the drawing inside the page; with the sizes passed
            // from generatePDFhtml it already matches the capture.
            bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHighet, true);

            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(myPage);

            File file = new File(pdfpath);
            try {
                document.writeTo(new FileOutputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ShowpaytmQrActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            // close releases the document's native resources and must come after writeTo, which
            // throws IllegalStateException on a closed document.
            document.close();
            Toast.makeText(ShowpaytmQrActivity.this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            // The preview was already dismissed by the share click; dismissing a dialog that is
            // not showing has no effect.
            dialog.dismiss();


            if (file.exists()) {
                Uri path = FileProvider.getUriForFile(ShowpaytmQrActivity.this, "com.mobile.spacerecharge.provider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, path);
                intent.setType("text/*");
                startActivity(Intent.createChooser(intent, "Share with..."));

            } else {
                Toast.makeText(ShowpaytmQrActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(ShowpaytmQrActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();

        }


    }


    /**
     * Saves the QR bitmap to the same QRCodeFolder file the share button uses and reports its
     * absolute path in a dialog whose buttons only close it.
     */
    private void storeImage(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            String folderpathsdcard = "/" + Apputils.FOLDER_NAME;
            String folderpathhome = "";

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    folderpathhome = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                } else {
                    folderpathhome = Environment.getExternalStorageDirectory().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            File f2 = new File(folderpathhome + folderpathsdcard);
            f2.mkdir();

            File f3 = new File(folderpathhome + folderpathsdcard + "/QRCodeFolder");
            f3.mkdir();

            File f = new File(folderpathhome + folderpathsdcard + "/QRCodeFolder/chocoqrcode.jpg");
            try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(bytes.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ShowpaytmQrActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }


            if (f.exists()) {

                AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(ShowpaytmQrActivity.this).setTitle("Download QR Code").setMessage("QR Code is downloaded at\n" + f.getAbsolutePath()).setColoredCircle(R.color.dialogSuccessBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true);
                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button)).setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor).setPositiveButtonText("OK").setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {

                    }
                }).setNegativeButtonText("Close").setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor).setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {

                    }
                }).show();


            } else {
                Toast.makeText(ShowpaytmQrActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();


        }

    }//store image ending

    /**
     * Confirms leaving while polling: BTN_OK stops polling and returns to ActivityQRCode,
     * BTN_CLOSE stops polling and asks the bank-status endpoint once, and BTN_CANCEL only closes
     * the dialog, so the loop keeps running.
     */
    private void getBackDialog1() {
        final Dialog dialog = new Dialog(ShowpaytmQrActivity.this);
        dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogthree);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txtproduct = dialog.findViewById(R.id.textViewmsg1);
        txtproduct.setText("Please do not press back or cancel the application. Checking of status will cancel...");
        txtproduct.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);

        Button btnok = dialog.findViewById(R.id.BTN_OK);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    handler.removeCallbacks(myRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                finish();
                Intent intent = new Intent(ShowpaytmQrActivity.this, ActivityQRCode.class);
                startActivity(intent);

            }
        });

        Button btn_close = dialog.findViewById(R.id.BTN_CLOSE);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    handler.removeCallbacks(myRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Polling is not restarted afterwards; the activity stays open and shows the
                // Load_Balance result.
                checkDirectBankStatus();

            }
        });
        Button btnclose = dialog.findViewById(R.id.BTN_CANCEL);
        btnclose.setText("Cancel");
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * The back key never finishes the activity directly; it goes through the same dialog as the
     * back arrow.
     */
    @Override
    public void onBackPressed() {
        getBackDialog1();
    }

    @Override
    protected void onDestroy() {
        // Both steps are needed: removing callbacks stops new ticks, and cancel(true) interrupts a
        // request in flight so that onCancelled runs instead of onPostExecute and no dialog is
        // built for the destroyed activity.
        handler.removeCallbacks(myRunnable);
        if (statusTask != null) {
            statusTask.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * Same query as checkLocalStatus sent to the bank-status method, with the same rules on
     * b2c_transid and the key; loadurl must be set before Load_Balance executes.
     */
    private void checkDirectBankStatus() {

        loadurl = "https://api.example/ReCharge/PDQCLoadBalance.asmx/StatusCheckfromBank?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>&ApiAuthKey=<imei>".replace("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO).replace("<pass>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replace("<transId>", b2c_transid);
        loadurl = loadurl.replaceAll("<imei>", Apputils.getiIMEI(ShowpaytmQrActivity.this));


        Load_Balance lm = new Load_Balance();
        lm.execute();
    }

    /**
     * One-shot bank status request behind a blocking progress dialog; its fetch works like
     * checkLocalStatus2, but the result only appears in a dialog and does not stop or restart
     * polling.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(loadurl);
                //Create the urlconnection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();


                //Get the inputstream

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                String finalResp = buffer.toString();
                return finalResp;


            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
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

            progressDialog.dismiss();

            // Unlike the poll, a null reply here is reported as a network error.
            if (res == null) {
                Toast.makeText(ShowpaytmQrActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();

            } else {


                Log.e(TAG, "res   " + res);

                String status = "";
                String msg = "";
                try {
                    JSONObject mainObject = new JSONObject(res.trim());
                    // Only Message reaches the dialog; a JSON failure empties it.
                    status = mainObject.getString("Status");
                    msg = mainObject.getString("Message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = "";

                }


                AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(ShowpaytmQrActivity.this).setTitle("Load Payment?").setMessage(msg).setColoredCircle(R.color.dialogSuccessBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true);
                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button)).setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor).setPositiveButtonText("OK").setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {

                    }
                }).setNegativeButtonText("Close").setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor).setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {

                    }
                }).show();

            }

        }
    }


}
