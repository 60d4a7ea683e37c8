/*
 * Screen that fetches launch values from the recharge server, hands them to EkoPayActivity, then
 * reports that activity's outcome back to the server and shows the reply. onCreate first checks
 * the stored aepsusercode and otherwise returns to AepsDmtValidate. doRequestList runs a GET on a
 * worker thread whose Handler, built on the main thread, parses the JSON and starts EkoPayActivity
 * only if all eleven values are non-empty. onActivityResult sends a successful result through
 * methodSendResponse, and the cancel paths and the reply all end in getInfoDialog, whose buttons
 * return to AepsDmtValidate.
 */
package com.mobile.spacerecharge.ekoaeps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.CustomHttpClient;
import com.mobile.spacerecharge.R;

import in.co.eko.ekopay.EkoPayActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AepsDmtWithdrawMoney extends AppCompatActivity {

    /**
     * Passed to startActivityForResult so that onActivityResult can pick out the EkoPayActivity
     * result from any other result.
     */
    int AEPS_REQUEST_CODE = 10923;

    /**
     * Set to this activity in onCreate, then used for preferences and dialogs, including inside
     * the handlers.
     */
    private Context context;
    /**
     * Non-cancelable spinner shared by both requests: it is shown just before each worker thread
     * starts and dismissed in that request's handler on the main thread.
     */
    private Dialog progressDialog;

    private String TAG = "AepsDmtWithdrawMoney";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_withdraw);

        // Relaxes StrictMode for the main thread so that disk or network access on it is not
        // flagged; the check passes on any API level above 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        context = this;

        ImageView text2 = (ImageView) findViewById(R.id.imageViewback);

        // Builds the progress dialog once, with a borderless layout, a transparent background and
        // no title, shifted down by a quarter of the screen height.
        progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;
        // Vertical offset of the window from its gravity position; on a display 1920 pixels high
        // this gives y = 480.
        lp.y = deviceHeight / 4;
        progressDialog.getWindow().setAttributes(lp);
        // Non-cancelable, so back presses and outside taps cannot hide it while a request is in
        // flight.
        progressDialog.setCancelable(false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String struserid = prefs.getString("aepsusercode", "");

        // An empty or one-character user code, for example "" or "7", means no usable code is
        // stored, so the screen closes and opens AepsDmtValidate; the return skips both the
        // request and the back-arrow wiring.
        if (struserid.length() <= 1) {
            finish();
            Intent i = new Intent(AepsDmtWithdrawMoney.this, AepsDmtValidate.class);
            startActivity(i);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
            return;
        }

        // Any exception thrown while building the URL or starting the request is caught here and
        // shown as a toast, so the activity stays open.
        try {
            doRequestList();
        } catch(Exception ex) {
            ex.printStackTrace();
            Toast.makeText(AepsDmtWithdrawMoney.this, "Error in sending request.", Toast.LENGTH_LONG).show();
        }

        // The back-arrow image does the same as onBackPressed: it closes this screen and returns
        // to AepsDmtValidate with a backward slide.
        text2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                Intent i = new Intent(AepsDmtWithdrawMoney.this, AepsDmtValidate.class);
                startActivity(i);
                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

            }
        });


    }

    /**
     * Fills in the placeholders of the credential URL, shows the spinner and starts a thread that
     * runs the GET; the thread's Handler then parses the reply and decides whether to launch
     * EkoPayActivity.
     */
    private void doRequestList() throws Exception {

        String strURLLink = "https://recharge-api.example/ReCharge/Ekoaeps.asmx/GetCredential?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
        // Only the PIN is URL-encoded, while the mobile number and the Apputils.getiIMEI value go
        // in as they are; replaceAll reads each placeholder as a regular expression, which matches
        // literally because none of them holds a special character.
        String fnlurl = strURLLink.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", Apputils.getiIMEI(AepsDmtWithdrawMoney.this));

        progressDialog.show();

        Thread t1 = new Thread() {

            // Written by run on the worker thread and read by the handler on the main thread; the
            // message is sent only after the write, so the handler sees the final value.
            String res = "";

            public void run() {
                try {

                    res = CustomHttpClient.executeHttpGet(fnlurl);

                } catch (Exception e1) {
                    // Any network failure leaves res empty, which the handler treats like a blank
                    // reply: every server value stays empty and the toast is shown.
                    res = "";
                    e1.printStackTrace();
                }

                // Posts to messageHandler so that parsing and all UI work happen on the main
                // thread, not on this worker.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }

            // Created by the Thread's field initializer, which runs while doRequestList builds the
            // thread on the main thread, so the no-argument Handler binds to the main looper and
            // handleMessage can touch views and dialogs.
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {

                        case 2: {

                            // All eleven values start empty, so any key that is missing or fails
                            // to parse keeps the empty string and blocks the launch below.
                            String BOOKMYPP_environment = "";
                            String BOOKMYPP_product = "";
                            String BOOKMYPP_secret_key_timestamp = "";
                            String BOOKMYPP_secret_key = "";
                            String BOOKMYPP_developer_key = "";
                            String BOOKMYPP_initiator_id = "";
                            String BOOKMYPP_callback_url = "";
                            String BOOKMYPP_user_code = "";
                            String BOOKMYPP_initiator_logo_url = "";
                            String BOOKMYPP_partner_name = "";
                            String BOOKMYPP_language = "";

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            // The user code comes from preferences, not from the server reply.
                            BOOKMYPP_user_code = prefs.getString("aepsusercode", "");

                            if (res != null && !res.equals("")) {

                                try {

                                    // If the body is not valid JSON this throws, every key read
                                    // below is skipped and all server values stay empty.
                                    JSONObject object = new JSONObject(res);

                                    // Each key is read in its own try, so one missing key does not
                                    // stop the others from being read.
                                    try {

                                        BOOKMYPP_language = object.getString("language").trim();
                                        // getString returns the text "null" for a JSON null and
                                        // replace turns it into an empty string, so
                                        // {"language":null} gives "" here and then fails the
                                        // length check.
                                        BOOKMYPP_language = BOOKMYPP_language.replace("null", "").trim();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {

                                        BOOKMYPP_partner_name = object.getString("partner_name").trim();
                                        BOOKMYPP_partner_name = BOOKMYPP_partner_name.replace("null", "").trim();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {

                                        BOOKMYPP_initiator_logo_url = object.getString("initiator_logo_url").trim();
                                        BOOKMYPP_initiator_logo_url = BOOKMYPP_initiator_logo_url.replace("null", "").trim();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {

                                        BOOKMYPP_callback_url = object.getString("callback_url").trim();
                                        BOOKMYPP_callback_url = BOOKMYPP_callback_url.replace("null", "").trim();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {

                                        BOOKMYPP_environment = object.getString("environment").trim();
                                        BOOKMYPP_environment = BOOKMYPP_environment.replace("null", "").trim();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {

                                        BOOKMYPP_product = object.getString("product").trim();
                                        BOOKMYPP_product = BOOKMYPP_product.replace("null", "").trim();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {

                                        BOOKMYPP_secret_key_timestamp = object.getString("secret_key_timestamp").trim();
                                        BOOKMYPP_secret_key_timestamp = BOOKMYPP_secret_key_timestamp.replace("null", "").trim();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {

                                        BOOKMYPP_secret_key = object.getString("secret_key").trim();
                                        BOOKMYPP_secret_key = BOOKMYPP_secret_key.replace("null", "").trim();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {

                                        BOOKMYPP_developer_key = object.getString("developer_key").trim();
                                        BOOKMYPP_developer_key = BOOKMYPP_developer_key.replace("null", "").trim();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {

                                        BOOKMYPP_initiator_id = object.getString("initiator_id").trim();
                                        BOOKMYPP_initiator_id = BOOKMYPP_initiator_id.replace("null", "").trim();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } catch (Exception ex1) {
                                    ex1.printStackTrace();
                                }
                            }

                            Log.e(TAG, "strenvironment  " + BOOKMYPP_environment);
                            Log.e(TAG, "product  " + BOOKMYPP_product);
                            Log.e(TAG, "strsecret_key_timestamp  " + BOOKMYPP_secret_key_timestamp);
                            Log.e(TAG, "strinitiator_id  " + BOOKMYPP_initiator_id);
                            Log.e(TAG, "strcallback_url  " + BOOKMYPP_callback_url);
                            Log.e(TAG, "struser_code  " + BOOKMYPP_user_code);
                            Log.e(TAG, "strinitiator_logo_url  " + BOOKMYPP_initiator_logo_url);
                            Log.e(TAG, "strpartner_name  " + BOOKMYPP_partner_name);
                            Log.e(TAG, "strlanguage  " + BOOKMYPP_language);

                            // Dismissed before the check, so the spinner is gone whether
                            // EkoPayActivity starts or the toast appears.
                            progressDialog.dismiss();

                            // Launches only when all eleven strings are non-empty; a single
                            // missing key, such as an absent callback_url, leads to the toast
                            // instead.
                            if ((BOOKMYPP_environment.length() > 0) && (BOOKMYPP_product.length() > 0) &&
                                    (BOOKMYPP_secret_key_timestamp.length() > 0) &&
                                    (BOOKMYPP_secret_key.length() > 0) && (BOOKMYPP_developer_key.length() > 0)
                                    && (BOOKMYPP_initiator_id.length() > 0) && (BOOKMYPP_callback_url.length() > 0)
                                    && (BOOKMYPP_user_code.length() > 0) && (BOOKMYPP_initiator_logo_url.length() > 0)
                                    && (BOOKMYPP_partner_name.length() > 0) && (BOOKMYPP_language.length() > 0)) {

                                try {

                                    // Each value is passed under the same key name it had in the
                                    // JSON reply, plus user_code taken from preferences.
                                    Intent eko_pay_intent_obj = new Intent(AepsDmtWithdrawMoney.this, EkoPayActivity.class);

                                    Bundle eko_pay_b = new Bundle();
                                    eko_pay_b.putString("environment", BOOKMYPP_environment);
                                    eko_pay_b.putString("product", BOOKMYPP_product);
                                    eko_pay_b.putString("secret_key_timestamp", BOOKMYPP_secret_key_timestamp);
                                    eko_pay_b.putString("secret_key", BOOKMYPP_secret_key);
                                    eko_pay_b.putString("developer_key", BOOKMYPP_developer_key);
                                    eko_pay_b.putString("initiator_id", BOOKMYPP_initiator_id);
                                    eko_pay_b.putString("callback_url", BOOKMYPP_callback_url);
                                    eko_pay_b.putString("user_code", BOOKMYPP_user_code);
                                    eko_pay_b.putString("initiator_logo_url", BOOKMYPP_initiator_logo_url);
                                    eko_pay_b.putString("partner_name", BOOKMYPP_partner_name);
                                    eko_pay_b.putString("language", BOOKMYPP_language);
                                    eko_pay_intent_obj.putExtras(eko_pay_b);

                                    // The outcome comes back through onActivityResult with
                                    // AEPS_REQUEST_CODE.
                                    startActivityForResult(eko_pay_intent_obj, AEPS_REQUEST_CODE);

                                } catch(Exception ex) {
                                    // An exception here, such as having no activity to start, is
                                    // only printed; the spinner is already gone and no message is
                                    // shown.
                                    ex.printStackTrace();
                                }

                            } else {
                                Toast.makeText(AepsDmtWithdrawMoney.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                            }

                        }
                        break;

                        default:
                            break;
                    }
                }
            };
        };
        t1.start();
    }

    /**
     * Acts only on AEPS_REQUEST_CODE. On RESULT_OK the "result" extra is sent to the server; on
     * RESULT_CANCELED the info dialog shows a fixed text for a null Intent, a fixed text for an
     * empty result, or else the result itself. Other result codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AEPS_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {

                String strResult = data.getStringExtra("result");
                System.out.println("success---response===" + strResult);

                try {

                    // Unlike the credential URL, both the PIN and the EkoPayActivity result are
                    // URL-encoded here, so characters such as & or = in the result stay inside the
                    // DataReponse parameter.
                    String strURLLink = "https://recharge-api.example/ReCharge/Ekoaeps.asmx/AepsResponse?MobileNo=<mob>&PinNo=<pin>&DataReponse=<resp>&ApiAuthKey=<imei>";
                    String fnlurl = strURLLink.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                            .replaceAll("<resp>", URLEncoder.encode(strResult)).replaceAll("<imei>", Apputils.getiIMEI(AepsDmtWithdrawMoney.this));
                    methodSendResponse(fnlurl);

                } catch (Exception ex) {
                    // If building the URL fails, the exception is only printed and no dialog
                    // appears.
                    ex.printStackTrace();
                }

            } else if (resultCode == RESULT_CANCELED) {

                // A cancel with no Intent is taken to mean the user left EkoPayActivity before any
                // transaction.
                if (data == null) {

                    getInfoDialog("user pressed back without transaction");
                    System.out.println("user pressed back without transaction======");

                } else {

                    String strResult = data.getStringExtra("result");

                    // equalsIgnoreCase("") is just an emptiness test here; a null or empty result
                    // shows a fixed message instead.
                    if (strResult != null && !strResult.equalsIgnoreCase("")) {

                        System.out.println("error---response==" + strResult);
                        getInfoDialog(strResult);

                    } else {

                        getInfoDialog("error response===null");
                        System.out.println("error response===null");
                    }
                }
            }
        }
    }

    /**
     * Overrides back without calling super: this screen is finished and AepsDmtValidate is started
     * explicitly with the backward slide.
     */
    @Override
    public void onBackPressed() {

        finish();
        Intent i = new Intent(AepsDmtWithdrawMoney.this, AepsDmtValidate.class);
        startActivity(i);
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }

    /**
     * Follows the same worker-and-handler pattern as doRequestList: it runs a GET on the given URL
     * off the main thread, then on the main thread dismisses the spinner and shows the reply
     * through getInfoDialog.
     */
    private void methodSendResponse(final String parameter) {

        progressDialog.show();

        Thread t1 = new Thread() {

            String res = "";

            public void run() {
                try {

                    res = CustomHttpClient.executeHttpGet(parameter);
                    System.out.println("res==" + res);

                } catch (Exception e1) {
                    res = "";
                    e1.printStackTrace();
                }
                System.out.println("res==" + res);

                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }

            // Built while onActivityResult runs on the main thread, so handleMessage runs there as
            // well.
            private Handler messageHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {

                        case 2: {

                            String strstatus = "";
                            progressDialog.dismiss();

                            // The dialog text is the Message field of a JSON body, the raw body
                            // when it is not JSON or has no Message, or a fixed text when the body
                            // is empty.
                            if (res != null && res.length() > 0) {

                                try {

                                    JSONObject mainObject = new JSONObject(res);
                                    strstatus = mainObject.getString("Message").trim();

                                } catch (Exception ex) {
                                    // strstatus is still empty whenever parsing or getString
                                    // throws, so this shows the raw body; a reply of OK, for
                                    // example, is shown as OK.
                                    strstatus = strstatus + res;
                                }

                            } else {

                                strstatus = "Something wrong...";
                            }

                            getInfoDialog(strstatus);
                        }
                        break;

                        default:
                            break;
                    }
                }
            };
        };
        t1.start();
    }

    /**
     * Shows iMessage in a non-cancelable dialog titled Info; either button closes the dialog,
     * finishes this screen and opens AepsDmtValidate, so every path through it leaves this
     * activity.
     */
    private void getInfoDialog(final String iMessage) {

        final Dialog dialog = new Dialog(context);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Failures while setting the transparent background or the animation are ignored, and the
        // dialog is still shown with its defaults.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }

        TextView title = (TextView) dialog
                .findViewById(R.id.textViewtitle1);
        title.setText("Info");

        TextView text1 = (TextView) dialog
                .findViewById(R.id.textViewmsg1);
        text1.setText(iMessage);
        // Lets long messages, such as a raw server reply, scroll inside the text view.
        text1.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);
        Button btnyes = (Button) dialog.findViewById(R.id.BTN_OK1);
        btnyes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                finish();
                Intent i = new Intent(AepsDmtWithdrawMoney.this, AepsDmtValidate.class);
                startActivity(i);
                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
            }
        });
        Button btnno = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        btnno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                finish();
                Intent i = new Intent(AepsDmtWithdrawMoney.this, AepsDmtValidate.class);
                startActivity(i);
                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
            }
        });

        dialog.show();

    }

}
