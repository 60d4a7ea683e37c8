/*
 * Shows a payment QR code built from the "val" intent extra and polls a server every five seconds
 * until the payment behind the "b2c_transid" extra leaves the pending state. onCreate reads the
 * extras, draws the QR in initComponent and starts a Handler loop whose Runnable calls
 * checkLocalStatus, which fills a URL template and runs a background GET. Its onPostExecute parses
 * the JSON reply; on a final result it stops the loop and opens a result dialog. A success result
 * offers a receipt: an HTML asset is filled with the reply fields, previewed in a WebView,
 * captured to a bitmap, written as a one-page PDF and shared. Back navigation goes through a
 * confirmation dialog that can stop polling, leave the screen or ask a second endpoint for the
 * status once.
 */
package com.mobile.spacerecharge.iciciloadmoney;

import android.Manifest;
import java.net.URLEncoder;
import android.app.Dialog;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;
import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.R;
import com.mobile.spacerecharge.UPIResponseBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowIciciQrActivity extends AppCompatActivity {
    /**
     * Values taken from the launching intent in onCreate; val is the text encoded into the QR
     * code, and b2c_transid is put in place of "<transId>" in both status URLs.
     */
    private String amount, val,b2c_transid;
    /**
     * Filled by checkDirectBankStatus just before Load_Balance runs; the task's doInBackground
     * reads this field rather than a parameter, so it must be set first.
     */
    private String loadurl;
    private String TAG = "ShowIciciQrActivity";
    QRGEncoder qrgEncoder;
    /**
     * The QR image made in initComponent; the download and share buttons both compress this same
     * bitmap, so it stays null if val was empty or encoding threw.
     */
    Bitmap bitmap;
    Button btn_downloadqr;
    Button btn_shareqr;
    /**
     * Rebuilt on every poll by checkLocalStatus and read by checkLocalStatus2 on its worker
     * thread.
     */
    private String checkstatus_url;
    /**
     * Created while the activity is constructed on the main thread, so the polling Runnable and
     * the tasks it starts are launched from the UI looper.
     */
    private Handler handler = new Handler();
    /**
     * Set once a final result dialog has been shown. A new request starts every five seconds, so
     * several can be in flight at once, and this flag makes replies that arrive later be ignored.
     */
    private boolean statusShown = false;
    /**
     * Progress dialog of Load_Balance, shown in its onPreExecute and dismissed in its
     * onPostExecute.
     */
    Dialog progressDialog;
    private ImageView backarrow,ivqr;
    private LinearLayout lineprogress;
    /**
     * Polling loop: each run starts one status request and then schedules itself again 5000 ms
     * later, whether or not the previous request has finished, so requests keep going until
     * removeCallbacks is called on the handler.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            checkLocalStatus();
            handler.postDelayed(myRunnable, 5000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showiciciqr);
        try {
            // The extras are read before initComponent because it encodes val at once.
            amount = getIntent().getStringExtra("amount");
            val = getIntent().getStringExtra("val");
            b2c_transid = getIntent().getStringExtra("b2c_transid");
        } catch (Exception e) {

        }
        initComponent();
        try {
            // Removing first keeps a single chain of self-rescheduling runs; post runs the first
            // check right away instead of after five seconds.
            handler.removeCallbacks(myRunnable);
            handler.post(myRunnable);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Both storage permissions are checked because the QR download, the share and the PDF
        // receipt all write under external storage. If either is missing, TedPermission prompts,
        // and the listener only logs the outcome, so nothing here waits for the answer.
        if (TedPermissionUtil.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            System.out.println("alll granted==============");
        } else {
            System.out.println("notttt granted==============");
            TedPermission.create()
                    .setPermissionListener(permissionlistener)
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check();
        }
    }

    /**
     * Binds the views, renders the QR code and wires the back, download and share buttons.
     */
    private void initComponent() {
        backarrow = findViewById(R.id.backarrow);
        ivqr = (ImageView) findViewById(R.id.ivqr);
        btn_downloadqr =  findViewById(R.id.btn_downloadqr);
        btn_shareqr =  findViewById(R.id.btn_shareqr);
        lineprogress = findViewById(R.id.lineprogress);

        // An empty payload only gives an error toast and leaves ivqr and bitmap unset.
        if(val.length()>0){
            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // The QR is sized to three quarters of the shorter screen side; for a 1080 by 2340
            // display that is 1080 * 3 / 4 = 810 pixels square, with integer division dropping any
            // fraction.
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;
            // The payload is encoded as plain TEXT type with no extra bundle.
            qrgEncoder = new QRGEncoder(val, null, QRGContents.Type.TEXT, smallerDimension);
            try {
                bitmap = qrgEncoder.getBitmap();
                ivqr.setImageBitmap(bitmap);
            } catch (Exception e) {
                Log.v(TAG, e.toString());
            }
        }else{
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }

        // The on-screen arrow goes through the same confirmation as the system back key.
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBackDialog1();
            }
        });

        btn_downloadqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storeImage(bitmap);
            }
        });
        // Share writes the same file as storeImage and then hands it to a chooser; the write has
        // to come first because FileProvider serves a file that already exists.
        btn_shareqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    String folderName = "/" + Apputils.FOLDER_NAME;
                    String fileName = "spacerecharge.jpg";
                    String root = "";
                    File myDir = null;
                    try {
                        // From API 30 the public Downloads directory is the root, below that the
                        // external storage root; if the lookup throws, root stays empty and the
                        // path begins at the app folder name.
                        if (Build.VERSION.SDK_INT >= 30) {
                            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        } else {
                            root = Environment.getExternalStorageDirectory().toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDir = new File(root + folderName);
                    // mkdir creates one level only, so the app folder is made before QRCodeFolder;
                    // each call returns false without error when the folder already exists.
                    myDir.mkdir();
                    myDir = new File(root + folderName + "/QRCodeFolder");
                    myDir.mkdir();
                    // The file name is fixed, so each share overwrites the last saved QR image.
                    fileName = root + folderName + "/QRCodeFolder/" + fileName;
                    File file = new File(fileName);
                    try {
                        file.createNewFile();
                        FileOutputStream fo = new FileOutputStream(file);
                        fo.write(bytes.toByteArray());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "Exception  " + e);
                        Toast.makeText(ShowIciciQrActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                    }
                    // Sharing goes ahead only if a file is present at the path.
                    if(file.exists()) {
                        // The authority string must match a FileProvider the app declares,
                        // otherwise getUriForFile throws and the outer catch swallows it.
                        Uri uriToFile = FileProvider.getUriForFile(ShowIciciQrActivity.this, "com.mobile.spacerecharge.provider", file);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToFile);
                        shareIntent.setType("image/*");
                        startActivity(Intent.createChooser(shareIntent, "Share with..."));
                    }else{
                        Toast.makeText(ShowIciciQrActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds the poll URL from the Apputils template by replacing the mobile number, the
     * URL-encoded PIN, the transaction id and the value from Apputils.getiIMEI, then starts a new
     * background request. The URL is kept in a field because the task reads it from there.
     */
    private void checkLocalStatus() {
        checkstatus_url = Apputils.Check_QrCode_Status.replace("<mob>",Apputils.RECHARGE_REQUEST_MOBILENO)
                            .replace("<pass>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replace("<transId>",b2c_transid);
        checkstatus_url = checkstatus_url.replaceAll("<imei>", Apputils.getiIMEI(this));
        new checkLocalStatus2().execute();
    }
    /**
     * One status poll: a GET whose whole body is returned as text, or null on an I/O failure or an
     * empty body.
     */
    private class checkLocalStatus2 extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr = null;
            try {
                URL url = new URL(checkstatus_url);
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
                // Lines are rejoined with a newline each, so the text ends with a trailing
                // newline, which is trimmed before JSON parsing.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                forecastJsonStr = buffer.toString();
                return forecastJsonStr;
            } catch (IOException e) {
                // A failed request returns null, which onPostExecute ignores, so the loop simply
                // tries again on its next tick.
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

        /**
         * Decides whether polling ends. An outer Status of true with an inner status of PENDING
         * leaves polling running and shows nothing. An outer Status of true with any other inner
         * status, or an outer Status that is not true, stops polling and opens the result dialog.
         * A null body, or a result that was already shown, is skipped.
         */
        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (res != null && !statusShown) {
                Log.e(TAG, "res   " + res);
                // The defaults matter: status starts as PENDING and txnid as "0", so if parsing
                // fails before the outer Status is read, the dialog title becomes TRANSACTION
                // PENDING and the message holds the JSON error text.
                String qrTxID="",Statusaa="",message="", txnid="0",date="",amnt="",
                        bankrrn="",status="PENDING",newbal="",payerTrans="";
                UPIResponseBean upiResponseBean = new UPIResponseBean();
                try {
                    JSONObject object = new JSONObject(res.trim());
                    Statusaa = object.getString("Status");
                    message = object.getString("Message");
                    // Only a true outer Status leads to reading the nested response data;
                    // otherwise only Message is kept.
                    if(Statusaa.equalsIgnoreCase("True")) {
                        JSONObject dataobj = object.getJSONObject("iCICIJsonGenQRResponseData");
                        status = dataobj.getString("Status");
                        txnid  = dataobj.getString("Id");
                        qrTxID = dataobj.getString("QrTxID");
                        amnt = dataobj.getString("Amount");
                        newbal  = dataobj.getString("NewBalance");
                        bankrrn  = dataobj.getString("BankRefNo");
                        date = dataobj.getString("CreatedDate");
                        String responseString = dataobj.getString("Response");
                        // The Response field is rewritten into one JSON object by stripping
                        // braces, turning "||" into commas and wrapping the result in braces; for
                        // example {"PayerName":"A"}||{"PayerVA":"b"} becomes
                        // {"PayerName":"A","PayerVA":"b"}.
                        payerTrans=responseString.replace("}","").replace("||",",").replace("{","");
                        payerTrans="{"+payerTrans+"}";
                        System.out.println("Response33=="+payerTrans);
                        String payername="";
                        String payerVA = "";
                        // Payer details are optional: if this parse fails, both stay empty and the
                        // rest of the result is still shown.
                        try {
                            JSONObject payerjs = new JSONObject(payerTrans);
                            String name = payerjs.getString("PayerName");
                            String va = payerjs.getString("PayerVA");
                            payername="Payer Name : "+name;
                            payerVA="Payer VA : "+va;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            String dateString = "";
                            // CreatedDate carries the epoch milliseconds inside parentheses
                            long milliSeconds= Long.parseLong(date.substring(date.lastIndexOf("(")+1,date.lastIndexOf(")")));
                            // hh is the 12-hour field and the pattern has no AM/PM marker; the
                            // formatter uses the device's default time zone and locale.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh:mm:ss");
                            dateString = formatter.format(new Date(milliSeconds)).toString();
                            date="Date : "+dateString;
                        } catch (Exception e) {
                            e.printStackTrace();
                            date="";
                        }

                        // The bean collects the display values, including the "Payer Name : " and
                        // "Date : " labels already prefixed above, for the PDF receipt built
                        // later.
                        upiResponseBean.setAmount(amnt);
                        upiResponseBean.setBalance(newbal);
                        upiResponseBean.setBankrrn(bankrrn);
                        upiResponseBean.setDate(date);
                        upiResponseBean.setIcicirefno(qrTxID);
                        upiResponseBean.setPayername(payername);
                        upiResponseBean.setStatus(status);
                        upiResponseBean.setTxnid(txnid);
                        upiResponseBean.setPayerva(payerVA);

                        // The detailed text is built only on a true outer Status; blank payer or
                        // date values still add empty lines.
                        message=message+"\n"+date+"\nICICI Ref.No : "+qrTxID+"\nTransaction Id : "+txnid+"\nBank RRN : "+bankrrn+"\n\nPaid Amount : "+amnt+"\nNew Balance : "+newbal+"\n\n"+payername+"\n"+payerVA;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the error comes before Status is read, Statusaa stays empty and the else
                    // branch below ends polling with the error text. If Status was already read as
                    // true, the inner status may still be PENDING and polling continues.
                    message=""+e.getMessage();
                }
                if(Statusaa.equalsIgnoreCase("True")){
                    // A pending inner status is left alone, so the next tick polls again.
                    if(!status.equalsIgnoreCase("PENDING")){
                        try {
                            handler.removeCallbacks(myRunnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lineprogress.setVisibility(View.GONE);
                        // The flag is set before the dialog opens, so replies from requests still
                        // in flight cannot open a second dialog.
                        statusShown = true;
                        getInfoDialog1(message,status,txnid,upiResponseBean);
                    }
                }else{
                    try {
                        handler.removeCallbacks(myRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lineprogress.setVisibility(View.GONE);
                    statusShown = true;
                    getInfoDialog1(message,status,txnid,upiResponseBean);
                }

            }
        }
    }
    /**
     * Shows the result dialog, which cannot be cancelled. title is the transaction status and
     * picks the icon and the second button's label by a case-insensitive substring match.
     */
    private void getInfoDialog1(String msg,String title,final String id,final UPIResponseBean upibean) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogicici);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView imgstatus = dialog.findViewById(R.id.imgStatus);
        TextView tvtitle1 = dialog.findViewById(R.id.textViewtitle1);
        tvtitle1.setText("TRANSACTION "+title);
        TextView tvmsg1 = dialog.findViewById(R.id.textViewmsg1);
        tvmsg1.setText(msg);
        tvmsg1.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);
        final Button btn_ok = (Button) dialog.findViewById(R.id.BTN_OK1);
        final Button btn_cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);

        // Any status containing "success" turns the second button into PRINT; "pending" and every
        // other value get OK.
        if (title.toLowerCase().contains("success")) {
            btn_cancel.setText("PRINT");
            imgstatus.setImageResource(R.drawable.iconsuccess);
        } else if (title.toLowerCase().contains("pending")) {
            imgstatus.setImageResource(R.drawable.iconpending);
            btn_cancel.setText("OK");
        } else {
            imgstatus.setImageResource(R.drawable.iconfail);
            btn_cancel.setText("OK");
        }

        btn_ok.setText("CLOSE");
        // CLOSE ends this screen and starts a new instance of the activity named in the intent.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(ShowIciciQrActivity.this, ICICIActivity.class);
                startActivity(intent);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // For any status without "success", the second button only dismisses.
                if (!title.toLowerCase().contains("success")) {
                    return;
                }
                try {
                    String timeCurrent = new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString();
                    // The receipt name joins the transaction id, a fixed tag and the current time
                    // to the second; for example, id 42 gives 42_upi_ followed by the
                    // ddMMyyyy_hhmmss stamp and .pdf. Receipts for the same id made in different
                    // seconds therefore do not overwrite each other.
                    String fileName = id+"_upi_"+timeCurrent+".pdf";
                    String folderName = "/" + Apputils.FOLDER_NAME;
                    String root = "";
                    File file = null;
                    try {
                        if (Build.VERSION.SDK_INT >= 30) {
                            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        } else {
                            root = Environment.getExternalStorageDirectory().toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The root rules are the same as for the QR image: Downloads from API 30, the
                    // storage root before that, with a UPIReceiptFolder level below the app
                    // folder.
                    file = new File(root + folderName);
                    file.mkdir();
                    file = new File(root + folderName + "/UPIReceiptFolder");
                    file.mkdir();
                    try {
                        // Only the target path is fixed here; the PDF is written later, when the
                        // share button in the preview is pressed.
                        generatePDFhtml(root + folderName + "/UPIReceiptFolder/" + fileName,upibean);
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
     * Opens a full-screen receipt preview: an HTML template from the assets is filled with the
     * bean's values and shown in a WebView. Its share button captures the rendered page and passes
     * it to createPdf together with filepath.
     */
    private void generatePDFhtml(final String filepath, final UPIResponseBean modelpdf)
    {

        try {
            // The user name comes from the default shared preferences under "un_name", and is
            // empty if it was never stored.
            String userNameee = PreferenceManager.getDefaultSharedPreferences(ShowIciciQrActivity.this).getString("un_name", "");
            final Dialog dialog = new Dialog(ShowIciciQrActivity.this);
            dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.resultchart);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(true);
            final WebView webViewresult = (WebView) dialog.findViewById(R.id.webViewresult);
            // Overview mode and zoom let the template fit the screen and still be enlarged.
            webViewresult.getSettings().setJavaScriptEnabled(true);
            webViewresult.getSettings().setLoadWithOverviewMode(true);
            webViewresult.getSettings().setBuiltInZoomControls(true);
            webViewresult.getSettings().setSupportZoom(true);
            final Button share = (Button) dialog.findViewById(R.id.BTN_ShareChart);
            final Button cancel = (Button) dialog.findViewById(R.id.BTN_ChartCancel);

            String template1 = LoadData("indexupi.html");
            String transactionId="";
            try {
                transactionId = modelpdf.getTxnid();
                // org.json's getString turns a JSON null into the text "null", which is shown
                // blank here.
                if(transactionId.equalsIgnoreCase("null")){
                    transactionId="";
                }
            }catch (Exception e){
                transactionId="";
            }
            String cust="";
            try {
                // Prefixing with "" turns a null getter result into the text "null" instead of
                // throwing; the customer line joins name and VA, for example "Payer Name : A -
                // Payer VA : b".
                cust=""+modelpdf.getPayername();
                String payerva=""+modelpdf.getPayerva();
                cust=cust+" - "+payerva;
            }catch (Exception e){

            }
            String status=""+modelpdf.getStatus();
            String bankrrn=""+modelpdf.getBankrrn();
            String creditdt=""+modelpdf.getDate();
            String icicirefno=""+modelpdf.getIcicirefno();
            String amount=""+modelpdf.getAmount();
            String newbalnc=""+modelpdf.getBalance();
            String usernmae=""+userNameee;
            String mobile=""+Apputils.RECHARGE_REQUEST_MOBILENO;



            // Each replace swaps every literal occurrence of a placeholder word with the
            // HTML-escaped value. The lines run in sequence, and each one scans the text left by
            // the lines before it, including values already inserted.
            template1 = template1.replace("cust", TextUtils.htmlEncode(cust));
            template1 = template1.replace("newbal", TextUtils.htmlEncode(newbalnc));
            template1 = template1.replace("icicirefid", TextUtils.htmlEncode(icicirefno));
            template1 = template1.replace("sucfail", TextUtils.htmlEncode(status));
            template1 = template1.replace("date", TextUtils.htmlEncode(creditdt));
            template1 = template1.replace("bankrrn", TextUtils.htmlEncode(bankrrn));
            template1 = template1.replace("amnt", TextUtils.htmlEncode(amount));
            template1 = template1.replace("txnid", TextUtils.htmlEncode(transactionId));
            template1 = template1.replace("username", TextUtils.htmlEncode(usernmae));
            template1 = template1.replace("mobile", TextUtils.htmlEncode(mobile));

            // The page is rendered from the filled string itself rather than loaded from a file.
            webViewresult.loadDataWithBaseURL("./", template1, "text/html", "UTF-8", null);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        // capturePicture records the whole page, not just the visible part, so w
                        // and h are the full content size; the bitmap drawn at that size becomes
                        // the PDF page.
                        Picture picture = webViewresult.capturePicture();
                        int w = picture.getWidth();
                        int h = picture.getHeight();
                        System.out.println("w=" + w + ", h=" + h);
                        Bitmap bitmap = Bitmap.createBitmap(w, h,
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        picture.draw(canvas);
                        // The preview dialog is passed on so that createPdf can dismiss it after
                        // writing.
                        createPdf(bitmap, filepath, dialog, h, w);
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
     * Reads an asset file into a String using the platform default charset; the buffer is sized by
     * available() and filled by one read. Any failure returns the empty string, so the preview
     * then shows an empty page.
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
     * Writes the captured receipt as a single PDF page whose size equals the captured content,
     * then offers the file to a share chooser.
     */
    private void createPdf(Bitmap bitmap, String filepath, Dialog dialog, int convertHighet, int convertWidth) {
        try {
            PdfDocument document = new PdfDocument();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            // The page is painted white first, so transparent areas of the capture come out white.
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            // Scaling to the page size keeps the image matched to the page even if the bitmap's
            // size differs from the passed dimensions; from the share button they are the same
            // numbers.
            bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHighet, true);
            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);
            File file = new File(filepath);
            try {
                document.writeTo(new FileOutputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ShowIciciQrActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            document.close();
            Toast.makeText(ShowIciciQrActivity.this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            // Whether sharing goes ahead depends only on a file being present at the path after
            // the write.
            if(file.exists()) {
                Uri uriToFile = FileProvider.getUriForFile(ShowIciciQrActivity.this, "com.mobile.spacerecharge.provider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriToFile);
                shareIntent.setType("text/*");
                startActivity(Intent.createChooser(shareIntent, "Share with..."));
            }else{
                Toast.makeText(ShowIciciQrActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ShowIciciQrActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the QR bitmap as a full-quality JPEG at a fixed path under QRCodeFolder and shows that
     * path in a SweetAlert dialog; each save overwrites the previous one because the name never
     * changes.
     */
    private void storeImage(Bitmap image) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String folderName = "/" + Apputils.FOLDER_NAME;
            String fileName = "spacerecharge.jpg";
            String root = "";
            File myDir = null;
            try {
                if (Build.VERSION.SDK_INT >= 30) {
                    root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                } else {
                    root = Environment.getExternalStorageDirectory().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            myDir = new File(root + folderName);
            myDir.mkdir();
            myDir = new File(root + folderName + "/QRCodeFolder");
            myDir.mkdir();
            fileName = root + folderName + "/QRCodeFolder/" + fileName;
            File file = new File(fileName);
            try {
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ShowIciciQrActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

            // Both dialog buttons only dismiss; the dialog just reports where the file is.
            if(file.exists()) {
                new SweetAlertDialog(ShowIciciQrActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Download QR Code")
                        .setContentText("QR Code is downloaded at\n" + file.getAbsolutePath())
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setCancelButton("CLOSE", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }else{
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation for the back key and the back arrow. OK stops polling and leaves for a new
     * instance of the named activity. CLOSE stops polling and asks the verify endpoint once.
     * Cancel only dismisses, so polling continues.
     */
    private void getBackDialog1() {
        final Dialog dialog = new Dialog(ShowIciciQrActivity.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogthree);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tvmsg1 = dialog.findViewById(R.id.textViewmsg1);
        tvmsg1.setText("Please do not press back or cancel the application. Checking of status will cancel...");
        tvmsg1.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);
        final Button btn_ok = (Button) dialog.findViewById(R.id.BTN_OK);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    handler.removeCallbacks(myRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                Intent intent = new Intent(ShowIciciQrActivity.this, ICICIActivity.class);
                startActivity(intent);
            }
        });
        Button btn_close = (Button) dialog.findViewById(R.id.BTN_CLOSE);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    handler.removeCallbacks(myRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Polling is not restarted after this, so from here the status comes only from
                // this one reply.
                checkDirectBankStatus();
            }
        });
        final Button btn_cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL);
        btn_cancel.setText("Cancel");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, so leaving the screen needs a choice in the
        // dialog.
        getBackDialog1();
    }
    @Override
    protected void onDestroy() {
        // Stops future ticks so the handler keeps no pending runnable after the activity is gone;
        // requests already started are not cancelled here.
        handler.removeCallbacks(myRunnable);
        super.onDestroy();
    }
    /**
     * Builds the verify URL from the same placeholders as the poll URL and runs Load_Balance once.
     */
    private void checkDirectBankStatus() {
        loadurl = Apputils.ICICI_Verify_Status.replace("<mob>",Apputils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pass>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replace("<transId>",b2c_transid);
        loadurl = loadurl.replaceAll("<imei>", Apputils.getiIMEI(this));
        new Load_Balance().execute();
    }
    /**
     * One direct status check wrapped in a progress dialog; the reply's Message is shown in a
     * SweetAlert dialog whose buttons only dismiss.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Apputils.showDialogProgressBarNew(ShowIciciQrActivity.this);
        }
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String forecastJsonStr = null;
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
                return forecastJsonStr;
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
            // A null reply means the request failed or the body was empty.
            if (res == null) {
                Toast.makeText(ShowIciciQrActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + res);
                String message="";
                try {
                    JSONObject object = new JSONObject(res.trim());
                    // Status is read only so that a reply without it falls into the catch; the
                    // message then stays empty and the dialog shows an empty body.
                    object.getString("Status");
                    message = object.getString("Message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new SweetAlertDialog(ShowIciciQrActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Load Payment?")
                        .setContentText(message)
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setCancelButton("Close", new SweetAlertDialog.OnSweetClickListener() {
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
     * Result callback of the permission request started in onCreate; both branches only log.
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
}
