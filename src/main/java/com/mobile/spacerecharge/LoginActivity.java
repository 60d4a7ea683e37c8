/*
 * Runs the login screen: it asks for the phone-state permission, pre-fills saved credentials, and
 * sends the mobile number and PIN to a remote Authentication endpoint, then opens one of two home
 * screens picked by a radio group. When the server message contains "invalid apiauthkey", the code
 * moves to device verification instead: getOTPMethod requests an OTP, openOTPdialog collects it,
 * verifyOTP checks it, and loginmethod starts GetLoginDetails to authenticate again. Each network
 * call runs on a worker thread or an AsyncTask and returns its result to the main thread through a
 * Handler or onPostExecute before views are touched. The fields uName, pass and login_url carry
 * state between these steps, and a successful login writes user type, balance, name and
 * credentials to the default SharedPreferences.
 */
package com.mobile.spacerecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.spacerecharge.permissionutils.AskagainCallback;
import com.mobile.spacerecharge.permissionutils.FullCallback;
import com.mobile.spacerecharge.permissionutils.PermissionEnum;
import com.mobile.spacerecharge.permissionutils.PermissionManager;
import com.mobile.spacerecharge.permissionutils.PermissionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FullCallback so that PermissionManager can report the grouped permission outcome to
 * result().
 */
public class LoginActivity extends Activity implements FullCallback {

    private String TAG = "LoginActivity";
    /**
     * Shared dialog that only GetLoginDetails shows and dismisses; the other requests create their
     * own local ProgressDialog, which shadows this field inside those methods.
     */
    ProgressDialog progressDialog;
    /**
     * Filled by GetLoginDetails.onPostExecute from the last entry of the Data array and then
     * written to preferences.
     */
    String usertype, UserName, Balance;
    private TextView textsignup, txtVersion, textforgotpass;
    private EditText un, pw;
    private Button ok;
    /**
     * Holds the OTP dialog currently on screen so openOTPdialog can close an earlier one before it
     * builds a new one.
     */
    private Dialog viewDialog;
    /**
     * True while the password is masked; the eye listener flips it on each tap.
     */
    private boolean pwdshowyn = true;
    private ImageView eye;
    /**
     * Last submitted mobile number, set by the login button and read later by loginmethod,
     * GetLoginDetails and its OTP fallback.
     */
    String uName;
    /**
     * Last submitted PIN, trimmed, shared by the same later steps as uName.
     */
    String pass;
    /**
     * Assigned by loginmethod just before GetLoginDetails starts; doInBackground reads this field
     * rather than a parameter, so it must be set first.
     */
    String login_url;
    protected Context contlog;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        contlog = this;
        progressDialog = new ProgressDialog(contlog);
        progressDialog.setMessage("Please wait.....");
        // Not cancelable, so the user cannot close it while GetLoginDetails is still waiting for a
        // reply.
        progressDialog.setCancelable(false);

        // Lifting the thread policy lets getPin make its synchronous HTTP call on the main thread;
        // on newer Android versions that call would otherwise throw NetworkOnMainThreadException.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The outcome of this request arrives later through result() and, if the user is asked
        // again, through showDialog().
        askRequiredPermissions();

        txtVersion = (TextView) findViewById(R.id.txtVersion);
        textforgotpass = (TextView) findViewById(R.id.textforgotpass);
        textsignup = (TextView) findViewById(R.id.textsignup);

        un = (EditText) findViewById(R.id.et_un);
        pw = (EditText) findViewById(R.id.et_pw);
        ok = (Button) findViewById(R.id.btn_login);

        eye = (ImageView) findViewById(R.id.eye);
        // The starting icon matches the masked state that pwdshowyn = true describes.
        eye.setBackground(getResources().getDrawable(R.drawable.ic_baseline_visibility_24));

        TextView txtwhatsapp = (TextView)findViewById(R.id.txtwhatsapp);
        txtwhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no installed app can handle the chat link, startActivity throws
                // ActivityNotFoundException, and the catch keeps the login screen running.
                try {
                    Intent tour = new Intent(Intent.ACTION_VIEW);
                    tour.setData(Uri.parse("https://api.whatsapp.com/send?phone=915550100100&text=<msg>"));
                    startActivity(tour);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView txtdemovideo = (TextView)findViewById(R.id.txtdemovideo);
        txtdemovideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the demo video link the same way, with the same catch for a device that
                // has no matching app.
                try {
                    Intent tour = new Intent(Intent.ACTION_VIEW);
                    tour.setData(Uri.parse("https://youtu.be/DEMO_VIDEO_ID"));
                    startActivity(tour);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Masked goes to shown, and shown goes back to masked; the icon is switched to
                // match the new state.
                if (pwdshowyn) {
                    pw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can reset the typeface and the cursor, so bold is
                    // applied again and the cursor is moved to the end of the text.
                    pw.setTypeface(null, Typeface.BOLD);
                    pw.setSelection(pw.getText().length());
                    pwdshowyn = false;
                    eye.setBackground(getResources().getDrawable(R.drawable.ic_baseline_visibility_off_24));
                } else {
                    pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pw.setTypeface(null, Typeface.BOLD);
                    pw.setSelection(pw.getText().length());
                    eye.setBackground(getResources().getDrawable(R.drawable.ic_baseline_visibility_24));
                    pwdshowyn = true;
                }
            }
        });
        // Get App Version from Manifest File.
        try {
            // Reads the version name of this app's own package to show on screen.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txtVersion.setText("Version: " + versionName);
        } catch (Exception e) {
            // Any failure of that lookup is rethrown as AssertionError, which ends the activity
            // instead of showing no version.
            throw new AssertionError();
        }

        //Get saved Userid, PIN and Normal DMR Mode Pref from preferences.
        SharedPreferences cetemppref = PreferenceManager.getDefaultSharedPreferences(this);
        // Empty defaults leave both fields blank on first run; after a successful login they hold
        // the last credentials.
        String savedname = cetemppref.getString("userid", "");
        String savedpass = cetemppref.getString("password", "");
        ((RadioGroup) findViewById(R.id.rg_mode)).check(cetemppref.getInt("normaldmrmodepref", 1) == 2 ? R.id.rb_dmr : R.id.rb_normal);
        un.setText(savedname);
        pw.setText(savedpass);

        textforgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reset-PIN dialog built by getPin.
                getPin();
            }
        });

        textsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iregister = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(iregister);
            }
        });


        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The mobile number is used untrimmed while the PIN is trimmed; for example " 1234
                // " is sent as "1234".
                final String userName = un.getText().toString();
                uName = un.getText().toString();
                pass = pw.getText().toString().trim();


                // Empty input stops here with a toast; a duration of 1 equals Toast.LENGTH_LONG.
                if(userName == null || userName.equals("") ) {
                    Toast.makeText(contlog,"Invalid Mobile Number",1).show();
                    return;
                }
                if(pass == null || pass.equals("") ) {
                    Toast.makeText(contlog,"Invalid Password.",1).show();
                    return;
                }

                // With no network, only a toast is shown and no request is made.
                if(!Apputils.isNetworkAvailable(LoginActivity.this))
                {
                    Toast.makeText(LoginActivity.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                }
                else {

                    // App name used later in the welcome toast of the success branch.
                    String incomingMessage = getResources().getString(R.string.app_name);

                    // Stores the credentials in Apputils static fields before the request is sent.
                    Apputils.RECHARGE_REQUEST_MOBILENO = userName;
                    Apputils.RECHARGE_REQUEST_PIN = pass;

                    // Only the PIN is URL-encoded, so for example "12&4" becomes "12%264" and
                    // cannot split the query; the mobile number and the key from Apputils.getiIMEI
                    // go in unchanged.
                    final String fnlurl = "https://novatopup.example/ReCharge/AndroidApi.asmx/Authentication?MobileNo=<mobile_number>&PinNo=<message>&ApiAuthKey=<imei>"
                            .replace("<message>", Uri.encode(pass))
                            .replaceAll("<mobile_number>", userName)
                            .replaceAll("<imei>", Apputils.getiIMEI(LoginActivity.this));

                    try {
                        // Local dialog that shadows the field; the handler below dismisses it
                        // before any branch runs.
                        final ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this, "Sending Request!!!", "Please Wait...");

                        // The Handler field is initialised when this anonymous Thread is
                        // constructed, which happens here on the main thread, so the Handler is
                        // bound to the main Looper and handleMessage may touch views.
                        Thread t = new Thread() {
                            // Written by run() on the worker thread and read by the handler once
                            // the message arrives; it stays empty when the request throws.
                            String res = "";

                            public void run() {
                                try {
                                    res = CustomHttpClient.executeHttpGet(fnlurl);
                                    System.out.println(res);
                                } catch (Exception e) {
                                    res = "";
                                    e.printStackTrace();
                                }

                                // The handler only checks what == 2; the "text" extra in the
                                // bundle is not read.
                                Message msg = Message.obtain();
                                msg.what = 2;
                                Bundle b = new Bundle();

                                b.putString("text", "done");

                                msg.setData(b);

                                grpmessageHandler2.sendMessage(msg);//send message to the handler.
                            }


                            private Handler grpmessageHandler2 = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if(msg.what==2)
                                    {
                                        // Dismissed first so the spinner closes on every outcome,
                                        // including an empty reply.
                                        progressDialog.dismiss();

                                        if(res!=null && !res.equals("")){

                                            // Wrapping lets a single JSON object parse as a
                                            // one-element array, e.g. {"Status":"True",...}
                                            // becomes [{"Status":"True",...}]; with several
                                            // objects the loop would keep the values of the last
                                            // one.
                                            res = "["+res+"]";
                                            String status = "", message = "", data = "";
                                            try
                                            {
                                                JSONArray jsonArray = new JSONArray(res);
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    status = jsonObject.getString("Status").trim();
                                                    message = jsonObject.getString("Message").trim();
                                                    data = jsonObject.getString("Data").trim();
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                // When parsing fails before Status is read, status
                                                // stays empty and the final else shows this text; if
                                                // Status was already read as "True", the success
                                                // branch runs and fails on Data instead.
                                                message = "Sorry!! Incorrect Mobile Number or Password. Or Connection Problem.";
                                            }

                                            if(status.equalsIgnoreCase("True")){

                                                try {
                                                    // Data is read as text and parsed again as an array;
                                                    // if the array is empty, the defaults "Unknown",
                                                    // "Unknown" and "0" are what gets saved.
                                                    JSONArray jsonArray2 = new JSONArray(data);
                                                    String type = "Unknown", username = "Unknown", balance = "0";
                                                    for (int i = 0; i < jsonArray2.length(); i++) {

                                                        JSONObject jsonObject2 = jsonArray2.getJSONObject(i);

                                                        type = jsonObject2.getString("Type").trim();
                                                        username = jsonObject2.getString("UserName").trim();
                                                        balance = jsonObject2.getString("Balance").trim();
                                                    }

                                                    //Save the UserType, Balance, Username etc in the prefrence.
                                                    SharedPreferences balspref = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                                    SharedPreferences.Editor balsrefedit = balspref.edit();
                                                    balsrefedit.putString("ut_type", type);
                                                    balsrefedit.putString("ub_balance", balance);
                                                    balsrefedit.putString("un_name", username);
                                                    // commit() writes synchronously, so the values are
                                                    // stored before the home screen starts.
                                                    balsrefedit.commit();

                                                    Toast.makeText(getApplicationContext(), "Welcome To " + incomingMessage, Toast.LENGTH_LONG).show();
                                                    //Storing login details in shared preference.
                                                    SharedPreferences mpref = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                                    SharedPreferences.Editor mprefedit = mpref.edit();
                                                    mprefedit.putString("userid", uName);
                                                    mprefedit.putString("password", pass);
                                                    mprefedit.commit();

                                                    // finish() only marks the activity to close, so
                                                    // startActivity on the next lines still runs, and
                                                    // the login screen is not left on the back stack.
                                                    LoginActivity.this.finish();
                                                    // homeScreen also saves the chosen mode before
                                                    // returning the activity class.
                                                    Intent selectscrn = new Intent(LoginActivity.this, homeScreen());
                                                    startActivity(selectscrn);
                                                } catch (Exception e) {
                                                    Toast.makeText(LoginActivity.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            else if (message.toLowerCase().contains("invalid apiauthkey"))
                                            {
                                                // Built like the login URL, with only the PIN
                                                // encoded.
                                                String url_Otp = new String("https://novatopup.example/ReCharge/AndroidAPI.asmx/SendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
                                                url_Otp = url_Otp.replace("<pin>", Uri.encode(pass));
                                                url_Otp = url_Otp.replaceAll("<mob>", userName);
                                                url_Otp = url_Otp.replaceAll("<imei>", Apputils.getiIMEI(LoginActivity.this));

                                                getOTPMethod(url_Otp,userName,pass);
                                            }
                                            else
                                            {
                                                Toast.makeText(LoginActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                                            }

                                        }else{
                                            // Covers an empty reply, which includes a failed
                                            // request, since run() sets res to "" on an exception.
                                            Toast.makeText(LoginActivity.this, "Sorry!! Incorrect Mobile Number or Password.", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                }
                            };

                        };

                        t.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("LoginActivity", "Exception :: " + e.toString());
                        Toast.makeText(contlog, "" + e.toString(), 1).show();
                    }
                }

            }

        });

    }

    /**
     * Sends url_Otp, a SendOTP or ResendOTP request, on a worker thread; when the wrapped JSON
     * reply has Status "True" in any case it opens the OTP dialog for mobile and pin, otherwise it
     * shows the server message. An empty reply or a parse error only dismisses the progress
     * dialog, and nothing else is shown. Each caller runs on the main thread, so the Handler below
     * is bound to the main Looper.
     */
    private void getOTPMethod(String url_Otp, final String mobile, final String pin) {

        final ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this, "Sending Request!!!", "Please Wait...");

        Thread t = new Thread() {
            String res = "";


            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(url_Otp);
                    System.out.println(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                grpmessageHandler2.sendMessage(msg);
            }

            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        progressDialog.dismiss();

                        if (res != null && !res.equals("")) {

                            try {
                                // The same bracket wrapping as the login reply, so a single object
                                // reads as a one-element array.
                                res = "[" + res + "]";

                                JSONArray jsonArray = new JSONArray(res);
                                String status = "", message = "";

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    status = jsonObject.getString("Status").trim();
                                    message = jsonObject.getString("Message").trim();
                                }

                                if (status.equalsIgnoreCase("True")) {
                                    // mobile and pin are passed on so that the verify and resend
                                    // buttons can rebuild their URLs.
                                    openOTPdialog(mobile,pin);
                                } else {
                                    Toast.makeText(LoginActivity.this, "" + message, 1).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
        };
        t.start();
    }

    /**
     * Shows a non-cancelable OTP dialog whose three buttons verify the typed code, request a new
     * one, or close the dialog; mobile and pin are captured by the listeners for the follow-up
     * requests.
     */
    private void openOTPdialog(final String mobile, final String pin) {

        // viewDialog is null on the first call, so dismiss throws and the empty catch ignores it;
        // on later calls this closes the earlier dialog.
        try {
            viewDialog.dismiss();
        } catch (Exception e) {
        }

        viewDialog = new Dialog(LoginActivity.this);
        viewDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View AlertNoView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.otp, null);

        viewDialog.setContentView(AlertNoView);
        viewDialog.setCancelable(false);
        // Applied after setContentView so the dialog spans the screen width and wraps its content
        // height.
        viewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewDialog.show();

        final EditText edtotp = (EditText) AlertNoView.findViewById(R.id.edtotp);
        final Button btnsenddtotp = (Button) AlertNoView.findViewById(R.id.btnotpsend);
        final Button btnsenddtotpcancel = (Button) AlertNoView.findViewById(R.id.btnotpcancel);
        final Button btnsendotpresend = (Button) AlertNoView.findViewById(R.id.btnotpsendresend);

        btnsenddtotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String otp = edtotp.getText().toString().trim();
                // Only an empty code, after trimming, is rejected here; any other length is sent
                // to the server to judge.
                if(otp.length()<=0) {
                    Toast.makeText(LoginActivity.this,"Incorrect OTP.",1).show();
                }
                else{
                    // The PIN is encoded, while the mobile number, the key and the OTP are
                    // inserted as they are.
                    String url_verfy = new String("https://novatopup.example/ReCharge/AndroidAPI.asmx/VerifyDevice?MobileNo=<mob>&PinNo=<pin>&OTP=<otp>&ApiAuthKey=<imei>");

                    url_verfy = url_verfy.replace("<pin>", Uri.encode(pin));
                    url_verfy = url_verfy.replaceAll("<mob>", mobile);
                    url_verfy = url_verfy.replaceAll("<imei>", Apputils.getiIMEI(LoginActivity.this));
                    url_verfy = url_verfy.replaceAll("<otp>", otp);

                    // The dialog closes before the request, so a rejected code shows only the
                    // server message and the dialog does not reopen.
                    viewDialog.dismiss();
                    try {
                        verifyOTP(url_verfy,mobile,pin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        btnsendotpresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the ResendOTP endpoint; getOTPMethod reopens this dialog when the server
                // answers with Status "True".
                String url_Otp = new String("https://novatopup.example/ReCharge/AndroidAPI.asmx/ResendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");

                url_Otp = url_Otp.replace("<pin>", Uri.encode(pin));
                url_Otp = url_Otp.replaceAll("<mob>", mobile);
                url_Otp = url_Otp.replaceAll("<imei>", Apputils.getiIMEI(LoginActivity.this));

                viewDialog.dismiss();
                try {
                    getOTPMethod(url_Otp,mobile,pin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


        btnsenddtotpcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without sending any request.
                viewDialog.dismiss();
            }

        });
    }

    /**
     * Sends the VerifyDevice URL on a worker thread with the same Handler pattern as getOTPMethod;
     * on Status "True" in any case it calls loginmethod to authenticate again, otherwise it shows
     * the server message, and an empty or unparsable reply only closes the spinner.
     */
    private void verifyOTP(String fnlurl, final String mobile, final String pin) {

        final ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this, "Sending Request!!!", "Please Wait...");

        Thread t = new Thread() {
            String res = "";


            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(fnlurl);
                    System.out.println(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                grpmessageHandler2.sendMessage(msg);
            }

            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        progressDialog.dismiss();

                        if (res != null && !res.equals("")) {

                            try {
                                res = "[" + res + "]";

                                JSONArray jsonArray = new JSONArray(res);
                                String status = "", message = "";

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    status = jsonObject.getString("Status").trim();
                                    message = jsonObject.getString("Message").trim();
                                }

                                if (status.equalsIgnoreCase("True")) {
                                    // Verification succeeded, so the login is repeated through
                                    // GetLoginDetails.
                                    loginmethod(mobile,pin);
                                } else {
                                    Toast.makeText(LoginActivity.this, "" + message, 1).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
        };
        t.start();
    }

    /**
     * Refreshes the Apputils credentials, builds the Authentication URL into login_url from the
     * current key, the stored uName and the given pin, and starts GetLoginDetails when a network
     * is available.
     */
    private void loginmethod(String mobile,String pin) {

        Apputils.RECHARGE_REQUEST_MOBILENO = mobile;
        Apputils.RECHARGE_REQUEST_PIN = pass;

        // login_url must be assigned before the task starts, since doInBackground reads this
        // field.
        login_url = "https://novatopup.example/ReCharge/AndroidApi.asmx/Authentication?&ApiAuthKey="
                +Apputils.getiIMEI(LoginActivity.this)+"&MobileNo="+uName+"&PinNo="+pin;

        if(!Apputils.isNetworkAvailable(LoginActivity.this))
        {
            Toast.makeText(LoginActivity.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        }
        else
        {
            GetLoginDetails getdetail = new GetLoginDetails();

            // executeOnExecutor exists from API 11 and runs the task on the shared thread pool;
            // older versions fall back to execute().
            if(Build.VERSION.SDK_INT >= 11 )
            {
                getdetail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
            {
                getdetail.execute();
            }
        }
    }

    // Saves the wallet chosen on the login screen (1 normal, 2 DMR) and gives its home screen.
    private Class<?> homeScreen() {
        // rb_dmr gives 2; any other checked id, including -1 when nothing is checked, gives 1.
        int mode = ((RadioGroup) findViewById(R.id.rg_mode)).getCheckedRadioButtonId() == R.id.rb_dmr ? 2 : 1;
        // commit() stores the mode so the next launch pre-selects the same button in onCreate.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("normaldmrmodepref", mode).commit();
        return mode == 2 ? MainActivityDMR.class : MainActivity.class;
    }

    /**
     * Asks for READ_PHONE_STATE only when it is not yet granted and only on Android 6.0 and later,
     * where permissions are requested at runtime; the outcome goes to result(), and a repeat
     * prompt goes through showDialog().
     */
    private void askRequiredPermissions() {
        if (!PermissionUtils.isGranted(this, PermissionEnum.READ_PHONE_STATE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                ArrayList<PermissionEnum> list = new ArrayList<>();
                list.add(PermissionEnum.READ_PHONE_STATE);

                PermissionManager
                        .with(this)
                        .permissions(list)
                        .askagain(true)
                        .askagainCallback(new AskagainCallback() {
                            @Override
                            public void showRequestPermission(AskagainCallback.UserResponse response) {
                                showDialog(response);
                            }
                        })
                        .callback(this)
                        .ask();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.handleResult(requestCode, permissions, grantResults);
        PermissionUtils.isGranted(this, PermissionEnum.READ_PHONE_STATE);
    }

    /**
     * Explains why the permission is needed; OK tells PermissionManager to ask again with
     * response.result(true), while CANCEL reports false and closes the login screen.
     */
    private void showDialog(final AskagainCallback.UserResponse response) {
        new AlertDialog.Builder(LoginActivity.this)
                .setTitle("Permission needed")
                .setMessage("This app really need this permission to use this application, Please allow this permission?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        response.result(true);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        response.result(false);
                        finish();
                    }
                })
                .show();
    }

    /**
     * Called by PermissionManager with the grouped outcome; a dialog offering to ask again or to
     * exit appears only when something was asked and permissionsDenied is not empty, since the
     * check reads no other list.
     */
    @Override
    public void result(ArrayList<PermissionEnum> permissionsGranted,
                       ArrayList<PermissionEnum> permissionsDenied,
                       ArrayList<PermissionEnum> permissionsDeniedForever,
                       ArrayList<PermissionEnum> permissionsAsked) {

        boolean isAnyPermissionDenied = !permissionsAsked.isEmpty() && !permissionsDenied.isEmpty();

        if (isAnyPermissionDenied) {
            String appName = getString(R.string.app_name);
            String message = "You haven't allowed all permission requested by " + appName;
            new AlertDialog.Builder(LoginActivity.this)
                    .setTitle("Permission Request")
                    .setMessage(message)
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the whole request again; askRequiredPermissions does nothing
                            // if the permission was granted in the meantime.
                            askRequiredPermissions();
                        }
                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Shows a non-cancelable reset-PIN dialog. Submit requires exactly 10 characters after
     * trimming, sends the Rstpin command for that number with a synchronous GET on the main
     * thread, as the thread policy set in onCreate allows, and shows the raw server reply as a
     * toast, or an empty toast when the call fails.
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    private void getPin() {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.resetpin);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        final EditText et_mobile = (EditText) dialog.findViewById(R.id.et_frgtmobile);
        final Button bt_submit = (Button) dialog.findViewById(R.id.btn_frgtsubmit);
        final Button bt_cancel = (Button) dialog.findViewById(R.id.btn_frgtcancel);

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mo = et_mobile.getText().toString().trim();
                // Trimming removes only outer spaces, so "98765 43210" has 11 characters and is
                // rejected.
                if (mo.length() != 10) {
                    Toast.makeText(LoginActivity.this, "Invalid Mobile Number.", 1).show();
                } else {
                    dialog.dismiss();
                    String param;
                    String message_send = new String("https://novatopup.example/ReCharge/APIs.aspx?");

                    String parameters = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");

                    // Fills the placeholders in the query; the command text and the number go in
                    // without encoding.
                    parameters = parameters.replaceAll("<message>", "Rstpin");
                    parameters = parameters.replaceAll("<mobile_number>", mo);
                    parameters = parameters.replaceAll("<imei>",Apputils.getiIMEI(contlog));
                    try {
                        System.out.println("parameters   " + parameters);
                        param = CustomHttpClient.executeHttpGet(message_send + parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                        param = "";
                        System.out.println("error to reset pin=======");
                    }

                    Toast.makeText(LoginActivity.this, param, 1).show();
                }
            }

        });


        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        finish();
        moveTaskToBack(true);
    }

    /**
     * Runs the Authentication call that follows device verification: doInBackground fetches
     * login_url, and onPostExecute on the main thread parses the reply as a plain JSON object
     * without bracket wrapping. On success it saves the profile and credentials and opens the home
     * screen; otherwise it falls back to the OTP flow or shows an error toast.
     */
    private class GetLoginDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared dialog created in onCreate; onPostExecute dismisses it on every
            // branch.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... url) {
            String response = "";
            try {
                response = CustomHttpClient.executeHttpGet(login_url);
            } catch (Exception e) {
                Log.e(TAG, "Login :  " + e);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, "response : " + response);
            // An empty reply, including one from a failed request, ends here with a toast.
            if (response.equalsIgnoreCase("")) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                String ms = "", stat = "" ;
                try {
                    // If the body is not a JSON object or lacks Status, stat stays empty and the
                    // final else shows ms, which may also be empty.
                    JSONObject jsonObject = new JSONObject(response);
                    stat = jsonObject.getString("Status");
                    ms = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + stat);
                    Log.e(TAG, "message : " + ms);
                    // The inner try keeps the Status and Message already read when Data is missing
                    // or is not an array.
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // optString gives "" for a missing key, and with several entries the
                            // last one wins; an empty Data array leaves these fields holding
                            // whatever they had before.
                            usertype = jsonObject1.optString("Type");
                            UserName = jsonObject1.optString("UserName");
                            Balance = jsonObject1.optString("Balance");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                // This comparison is case-sensitive, unlike the equalsIgnoreCase checks in the
                // thread handlers.
                if (stat.equals("True")) {
                    Toast.makeText(LoginActivity.this, "Welcome To NOVA TOPUP", Toast.LENGTH_LONG).show();
                    //Save the UserType, Balance, Username etc in the prefrence.
                    SharedPreferences balspref = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                    SharedPreferences.Editor balsrefedit = balspref.edit();
                    balsrefedit.putString("ut_type", usertype);
                    balsrefedit.putString("ub_balance", Balance);
                    balsrefedit.putString("un_name", UserName);
                    balsrefedit.commit();

                    //Storing login details in shared preference.
                    SharedPreferences mpref = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                    SharedPreferences.Editor mprefedit = mpref.edit();
                    mprefedit.putString("userid", uName);
                    mprefedit.putString("password", pass);
                    // loginmob and loginpin repeat the same values as userid and password under
                    // separate keys.
                    mprefedit.putString("loginmob", uName);
                    mprefedit.putString("loginpin", pass);
                    mprefedit.commit();

                    SharedPreferences mainsharefmap = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);

                    SharedPreferences.Editor mainsprefedit = mainsharefmap.edit();
                    mainsprefedit.putString(Apputils.RECHARGE_REQUEST_MOBILENO, UserName);
                    mainsprefedit.putString(Apputils.RECHARGE_REQUEST_PIN, pass);

                    Log.e(TAG,"usertype : " + usertype);
                    Log.e(TAG,"UserName : " + UserName);
                    Log.e(TAG,"Balance : " + Balance);

                    mainsprefedit.putString("un_name", UserName);
                    mainsprefedit.putString("ut_type", usertype);
                    mainsprefedit.commit();

                    // The login screen is finished and the home screen chosen by homeScreen is
                    // opened, which also saves the radio mode.
                    finish();
                    Intent intent = new Intent(LoginActivity.this, homeScreen());
                    startActivity(intent);
                }
                else if (ms.toLowerCase().contains("invalid apiauthkey"))
                {
                    // Same OTP fallback as the first login attempt, built from the uName and pass
                    // fields because this task has no local credentials.
                    String url_Otp = new String("https://novatopup.example/ReCharge/AndroidAPI.asmx/SendOTP?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
                    url_Otp = url_Otp.replace("<pin>", Uri.encode(pass));
                    url_Otp = url_Otp.replaceAll("<mob>", uName);
                    url_Otp = url_Otp.replaceAll("<imei>", Apputils.getiIMEI(LoginActivity.this));

                    getOTPMethod(url_Otp,uName,pass);
                }
                else{
                    Toast.makeText(LoginActivity.this, ms, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
