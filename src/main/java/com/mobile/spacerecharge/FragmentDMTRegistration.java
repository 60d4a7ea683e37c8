/*
 * Registers a money-transfer customer in three steps: the form's mobile number and name are sent
 * to a RegisterCustomer endpoint, an OTP dialog is then shown, and the entered OTP is sent to
 * VerifyCustomer. Each request runs on its own short-lived thread. Each thread posts the raw
 * response to a Handler, which dismisses the wait dialog and reads the JSON on the main thread.
 * The agent credentials are reloaded from default SharedPreferences into the static Apputils
 * fields before requests are built. The number submitted at registration is kept in a field, so
 * the later resend and verify calls use it rather than the live text box.
 */
package com.mobile.spacerecharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One screen that holds the form views, the current OTP dialog and the last submitted customer
 * number; it depends on MainActivity.contMain being set before onCreateView runs.
 */
public class FragmentDMTRegistration extends Fragment {
    private EditText dmtedtmobileno, dmtedtfirstname, dmtedtlastname;
    /**
     * Taken from MainActivity.contMain rather than getActivity(); doRequestOTP later casts it to
     * FragmentActivity to swap fragments, so it must be that activity.
     */
    private Context contfrginquiry;
    private View rootView;
    /**
     * Only one OTP dialog exists at a time; showOTPdialog dismisses the previous one before
     * replacing it, and the verify and cancel buttons close it through this field.
     */
    private Dialog viewDialog112;
    /**
     * Set only after the registration form passes validation; it stays "" until then, and the
     * 10-character check in the resend and verify handlers rejects that value.
     */
    private String dmtregmobileno = "";

    /**
     * Runs after onCreateView and on every return to the screen, so the mobile field is reset to
     * the stored "valimob" value, replacing anything typed, and the static credentials are
     * refreshed from the "userid" and "password" preferences.
     */
    public void onResume() {
        super.onResume();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
        String mobileNo = settings.getString("valimob", "");
        Apputils.RECHARGE_REQUEST_MOBILENO = settings.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = settings.getString("password", "");
        dmtedtmobileno.setText(mobileNo);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frgmntdmtregi, container, false);
        contfrginquiry = MainActivity.contMain;
        Apputils.pagepos = 80;
        // permitAll lifts every thread-policy check, so disk or network calls made on the calling
        // thread no longer raise StrictMode violations; the guard only applies the policy above
        // API level 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        dmtedtmobileno = (EditText) rootView.findViewById(R.id.dmtedtmobileno);
        dmtedtfirstname = (EditText) rootView.findViewById(R.id.dmtedtfirstname);
        dmtedtlastname = (EditText) rootView.findViewById(R.id.dmtedtlastname);
        Button dmtbtnsubmitreg = (Button) rootView.findViewById(R.id.dmtbtnsubmitreg);
        // The preference reads here repeat those in onResume, so the fields and the static
        // credentials are filled even before the first onResume.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
        final String mobileno = settings.getString("valimob", "");
        Apputils.RECHARGE_REQUEST_MOBILENO = settings.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = settings.getString("password", "");
        dmtedtmobileno.setText(mobileno);
        // The name fields are cleared on each view creation, so a recreated view never keeps names
        // from an earlier registration.
        dmtedtfirstname.setText("");
        dmtedtlastname.setText("");
        dmtbtnsubmitreg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String validationMobileNo = dmtedtmobileno.getText().toString().trim();
                // Only the trimmed character count is tested: " 9876543210 " passes as ten
                // characters, while nine or eleven characters stop the submit with a toast.
                if (validationMobileNo.length() != 10) {
                    Toast.makeText(contfrginquiry, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String flname = dmtedtfirstname.getText().toString().trim();
                if (flname.length() <= 0) {
                    Toast.makeText(contfrginquiry, "Invalid First Name.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String lstnme = dmtedtlastname.getText().toString().trim();
                if (lstnme.length() <= 0) {
                    Toast.makeText(contfrginquiry, "Invalid Last Name.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Name is sent as one value, first and last joined by a single space; "Ann" and
                // "Lee" give "Ann Lee", which URLEncoder turns into "Ann+Lee".
                String fname = flname + " " + lstnme;
                // Stored before the request so the OTP dialog's resend and verify handlers target
                // the number that was registered, even if the text box changes afterwards.
                dmtregmobileno = validationMobileNo;
                String httpGetStr1 = new String("https://dmt-service.example/ReCharge/moneyTransfer.asmx/RegisterCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&Name=<flname>&ApiAuthKey=<imei>");
                // replaceAll treats its replacement as a regex replacement, so '$' or '\' inside a
                // substituted value is read specially; the PIN step below uses replace, which
                // inserts the encoded text literally.
                httpGetStr1 = httpGetStr1.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);
                httpGetStr1 = httpGetStr1.replaceAll("<validation_mobileno>", URLEncoder.encode(validationMobileNo));
                httpGetStr1 = httpGetStr1.replace("<pinno>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                httpGetStr1 = httpGetStr1.replaceAll("<flname>", URLEncoder.encode(fname));
                httpGetStr1 = httpGetStr1.replaceAll("<imei>", Apputils.getiIMEI(contfrginquiry));

                try {
                    // doRequest only starts the wait dialog and a background thread, so this catch
                    // covers setup failures; network errors are caught inside the thread.
                    doRequest(httpGetStr1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(contfrginquiry, "Error in sending request.", Toast.LENGTH_LONG).show();
                }

            }

        });

        return rootView;
    }

    /**
     * Sends the registration request and interprets its two-level JSON reply; on success it opens
     * the OTP dialog, otherwise it shows the server message or a generic error.
     */
    private void doRequest(final String httpGetStr4) throws Exception {
        // ProgressDialog.show already displays the dialog, so the later setMessage and show calls
        // leave it visible with the same text; the handler dismisses it once a response arrives.
        final ProgressDialog simpleWaitDialog = ProgressDialog.show(contfrginquiry, "Sending Request!!!", "Please Wait...");
        simpleWaitDialog.setMessage("Please Wait...");
        simpleWaitDialog.show();
        new Thread() {
            // short delay, then the request is run here and the handler shows the result
            public void run() {
                int sec = 0;
                // Three 100 ms sleeps give about 300 ms of delay; an interrupt ends the wait early
                // and the request still goes out.
                while (sec < 300) {
                    try {
                        sleep(100);
                        sec = sec + 100;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                }
                // Starts as "" so a failed request still posts a message; the handler then parses
                // "[]" and ends in the generic error toast.
                String res = "";
                try {
                    res = CustomHttpClient.executeHttpGet(httpGetStr4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                message.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", res);
                message.setData(bundle);
                grpmessageHandler2.sendMessage(message);
            }

            // This field initializer runs while the anonymous Thread is being constructed in the
            // click handler, so the no-argument Handler binds to the main thread's Looper and
            // handleMessage can touch views and show toasts.
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        String res = msg.getData().getString("text");
                        System.out.println("res==" + res);

                        simpleWaitDialog.dismiss();
                        // Wrapping the reply in brackets lets a single JSON object be parsed as a
                        // one-element array; if several objects arrive, the loop keeps the last
                        // one's values.
                        String wrappedres = "["+res+"]";
                        String status = "";
                        String message = "";
                        String data = "";

                        if (wrappedres != null && wrappedres.length() > 0) {
                            try {
                                JSONArray arr = new JSONArray(wrappedres);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    status = obj.getString("Status").trim();
                                    message = obj.getString("Message").trim();
                                    // getString coerces non-string values to text, so "Data" may
                                    // hold either a nested JSON object or a string containing one;
                                    // both are parsed again below.
                                    data = obj.getString("Data").trim();
                                }

                            } catch (Exception e) {
                                // Any parse failure or missing key clears status, so the flow
                                // falls through to the generic error toast after this one as well.
                                Toast.makeText(contfrginquiry, "Error!!! " + wrappedres, Toast.LENGTH_LONG).show();
                                status = "";
                            }
                        } else {
                            Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
                        }
                        // The outer Status says whether the call was accepted; the inner Status
                        // inside Data decides between a new enrollment and an OTP that was already
                        // pending.
                        if (status.equalsIgnoreCase("True")) {
                            // Example: Data {"Status":"True"} becomes "[{"Status":"True"}]",
                            // giving inner status True and the enrollment toast; an inner False
                            // still opens the OTP dialog for the earlier code.
                            wrappedres = "["+data+"]";
                            status = "";
                            try {
                                JSONArray arr = new JSONArray(wrappedres);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    status = obj.getString("Status").trim();
                                }

                            } catch (Exception e) {
                                Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
                                status = "";
                            }
                            if (status.equalsIgnoreCase("True")) {
                                Toast.makeText(contfrginquiry, "Enrollment done. Verify customer using OTP.", Toast.LENGTH_LONG).show();
                                showOTPdialog();

                            }else if (status.equalsIgnoreCase("False")) {
                                Toast.makeText(contfrginquiry, "OTP allready sent. Proceed verification with last OTP.", Toast.LENGTH_LONG).show();
                                showOTPdialog();

                            }else{
                                // Inner status missing or not True/False, so the outer Message
                                // from the first parse is shown instead.
                                Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
                            }
                        } else if (status.equalsIgnoreCase("False")) {
                            Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
        }.start();
    }


    /**
     * Builds a non-cancelable OTP dialog whose three buttons resend the code, submit it for
     * verification, or close the dialog.
     */
    private void showOTPdialog() {

        try {
            // On the first call the field is still null; the empty catch absorbs that failure, and
            // later calls close the previous dialog here.
            viewDialog112.dismiss();
        } catch (Exception e) {

        }
        // Create custom dialog object
        viewDialog112 = new Dialog(contfrginquiry);

        viewDialog112.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The title feature must be requested before setContentView adds content, so these two
        // calls keep this order.
        viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) contfrginquiry.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myDialogView = inflater.inflate(R.layout.otp, null);
        viewDialog112.setContentView(myDialogView);
        // Back and outside taps do not close it; only the cancel and send buttons dismiss it.
        viewDialog112.setCancelable(false);
        // Applied after setContentView so the window spans the screen width and wraps its height
        // to the OTP layout.
        viewDialog112.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        viewDialog112.show();
        final EditText edtotp = (EditText) myDialogView.findViewById(R.id.edtotp);
        Button btnotpsend = (Button) myDialogView.findViewById(R.id.btnotpsend);
        Button btnotpcancel = (Button) myDialogView.findViewById(R.id.btnotpcancel);
        Button btnotpsendresend = (Button) myDialogView.findViewById(R.id.btnotpsendresend);

        btnotpsendresend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
                // Uses the number saved at registration time; the preferences are re-read so the
                // static credentials match the stored login at the moment of sending.
                String validationMobileNo = dmtregmobileno;
                Apputils.RECHARGE_REQUEST_MOBILENO = settings.getString("userid", "");
                Apputils.RECHARGE_REQUEST_PIN = settings.getString("password", "");
                if (validationMobileNo.length() != 10) {
                    Toast.makeText(contfrginquiry, "Invalid Mobile No.", Toast.LENGTH_LONG).show();
                    return;
                }

                String httpGetStr = new String("https://dmt-service.example/ReCharge/moneyTransfer.asmx/ResendOTP?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&ApiAuthKey=<imei>");
                httpGetStr = httpGetStr.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);
                // The customer number is inserted without URLEncoder, unlike the PIN; the
                // 10-character check above bounds its length only.
                httpGetStr = httpGetStr.replaceAll("<validation_mobileno>", validationMobileNo);
                httpGetStr = httpGetStr.replaceAll("<pinno>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                httpGetStr = httpGetStr.replaceAll("<imei>", Apputils.getiIMEI(contfrginquiry));

                final String httpGetStr3 = httpGetStr;
                final ProgressDialog simpleWaitDialog = ProgressDialog.show(contfrginquiry, "Sending Request!!!", "Please Wait...");
                simpleWaitDialog.setMessage("Please Wait...");
                simpleWaitDialog.show();
                // Same delay-then-GET pattern as doRequest, with its own Handler created on the
                // main thread during construction.
                new Thread() {
                    public void run() {
                        int sec = 0;
                        while (sec < 300) {
                            try {
                                sleep(100);
                                sec = sec + 100;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }

                        }
                        String res = "";

                        try {

                            res = CustomHttpClient.executeHttpGet(httpGetStr3);


                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        Message message = Message.obtain();
                        message.what = 2;
                        Bundle bundle = new Bundle();
                        bundle.putString("text", res);
                        message.setData(bundle);
                        grpmessageHandler2.sendMessage(message);
                    }

                    private Handler grpmessageHandler2 = new Handler() {
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // The resend reply is only printed to standard output; no status is
                            // parsed or shown, and the dialog just stops waiting.
                            if (msg.what == 2) {
                                String res = msg.getData().getString("text");
                                System.out.println("res==" + res);
                                simpleWaitDialog.dismiss();
                            }
                        }
                    };
                }.start();
            }

        });

        btnotpsend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The OTP is only checked for being non-empty after trimming; its format is left
                // to the server.
                String otp = edtotp.getText().toString().trim();
                if (otp.length() <= 0) {
                    Toast.makeText(contfrginquiry, "Incorrect OTP.", Toast.LENGTH_LONG).show();
                    return;
                }
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
                String validationMobileNo = dmtregmobileno;
                Apputils.RECHARGE_REQUEST_MOBILENO = settings.getString("userid", "");
                Apputils.RECHARGE_REQUEST_PIN = settings.getString("password", "");
                if (validationMobileNo.length() != 10) {
                    Toast.makeText(contfrginquiry, "Invalid Mobile No.", Toast.LENGTH_LONG).show();
                    return;
                }
                String httpGetStr = new String("https://dmt-service.example/ReCharge/moneyTransfer.asmx/VerifyCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&OTP=<otp>&ApiAuthKey=<imei>");
                httpGetStr = httpGetStr.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);
                httpGetStr = httpGetStr.replaceAll("<validation_mobileno>", validationMobileNo);
                httpGetStr = httpGetStr.replaceAll("<pinno>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                // URL-encoded so characters such as '+' or '&' cannot break the query string.
                httpGetStr = httpGetStr.replaceAll("<otp>", URLEncoder.encode(otp));
                httpGetStr = httpGetStr.replaceAll("<imei>", Apputils.getiIMEI(contfrginquiry));

                try {
                    doRequestOTP(httpGetStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs right after the request starts, without waiting for the reply, so a
                // rejected OTP leaves no dialog open; another registration submit is needed to
                // show it again.
                viewDialog112.dismiss();

            }

        });

        btnotpcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewDialog112.dismiss();
            }

        });


    }

    /**
     * Sends the verification request; when both the outer and inner Status are True it replaces
     * the content frame with MainActivity.fragmentdmtbenflist, otherwise it shows the inner or
     * outer message.
     */
    private void doRequestOTP(final String httpGetStr4) throws Exception {
        final ProgressDialog simpleWaitDialog = ProgressDialog.show(contfrginquiry, "Sending Request!!!", "Please Wait...");
        simpleWaitDialog.setMessage("Please Wait...");
        simpleWaitDialog.show();
        new Thread() {
            public void run() {
                int sec = 0;
                // Same 300 ms pre-request delay as the other two threads; an interrupt skips the
                // rest of it.
                while (sec < 300) {
                    try {
                        sleep(100);
                        sec = sec + 100;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                }
                String res = "";

                try {

                    res = CustomHttpClient.executeHttpGet(httpGetStr4);


                } catch (Exception e) {
                    e.printStackTrace();

                }
                Message message = Message.obtain();
                message.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", res);
                message.setData(bundle);
                grpmessageHandler2.sendMessage(message);
            }

            // Created on the main thread while the Thread object is built, so the reply handling
            // below can safely show toasts and commit a fragment transaction.
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        String res = msg.getData().getString("text");
                        System.out.println("res==" + res);

                        simpleWaitDialog.dismiss();
                        // Same bracket wrapping as in doRequest: a lone reply object becomes a
                        // one-element array, and the last element's Status, Message and Data win.
                        String wrappedres = "["+res+"]";
                        String status = "";
                        String message = "";
                        String data = "";

                        if (wrappedres != null && wrappedres.length() > 0) {
                            try {
                                JSONArray arr = new JSONArray(wrappedres);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    status = obj.getString("Status").trim();
                                    message = obj.getString("Message").trim();
                                    data = obj.getString("Data").trim();
                                }

                            } catch (Exception e) {
                                // A bad reply, missing key or a null response clears status, which
                                // leads to the generic error toast below.
                                Toast.makeText(contfrginquiry, "Error!!! " + wrappedres, Toast.LENGTH_LONG).show();
                                status = "";
                            }
                        } else {
                            Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
                        }
                        // Verification reuses the two-level reply: the outer Status means the call
                        // was accepted, and the inner object inside Data says whether the OTP
                        // matched.
                        if (status.equalsIgnoreCase("True")) {
                            wrappedres = "["+data+"]";
                            status = "";
                            // Kept apart from the outer message so an inner True or False shows
                            // the verification text, while any other inner result falls back to
                            // the outer Message.
                            String verifyMessage = "";
                            try {
                                JSONArray arr = new JSONArray(wrappedres);
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    status = obj.getString("Status").trim();
                                    verifyMessage = obj.getString("Message").trim();
                                }

                            } catch (Exception e) {
                                Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
                                status = "";
                            }
                            if (status.equalsIgnoreCase("True")) {
                                Toast.makeText(contfrginquiry, ""+verifyMessage, Toast.LENGTH_LONG).show();
                                // The cast succeeds only because contfrginquiry comes from
                                // MainActivity.contMain; the replace swaps in the fragment
                                // MainActivity holds for that slot.
                                FragmentManager fragmentManager = ((FragmentActivity) contfrginquiry).getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, MainActivity.fragmentdmtbenflist);
                                // commit() queues the transaction rather than running it at once.
                                fragmentTransaction.commit();
                            }else if (status.equalsIgnoreCase("False")) {
                                Toast.makeText(contfrginquiry, ""+verifyMessage, Toast.LENGTH_LONG).show();

                            }else{
                                // Inner status missing or unrecognised, so the outer Message from
                                // the first parse is used instead.
                                Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
                            }
                        } else if (status.equalsIgnoreCase("False")) {
                            Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
                        }
                        else {
                            // Reached when the outer Status is neither True nor False, including
                            // the empty value left after a parse failure.
                            Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
        }.start();
    }
}
