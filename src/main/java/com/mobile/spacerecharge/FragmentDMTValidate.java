/*
 * Validates a customer's 10-digit mobile number against a money-transfer service and then opens
 * either a beneficiary list or a registration screen, depending on the reply. The number can be
 * typed in or picked from the phone's contacts. onCreateView wires the two buttons. Proceed checks
 * the number, saves it to preferences and calls doRequest, which runs the HTTP call on a
 * background thread and posts the reply to a Handler that parses it and navigates. onCreateView
 * and onResume both reload the stored user id and PIN into static Apputils fields, which doRequest
 * reads when it builds the URL.
 */
package com.mobile.spacerecharge;

import android.Manifest;
import java.net.URLEncoder;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDMTValidate extends Fragment {

    private View rootView;
    private Context contfrginquiry;
    private EditText dmtedtmobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frgmntdmtvalidate, container, false);
        // This Context, taken from MainActivity's static field, is used for preferences and
        // toasts, and is cast to FragmentActivity when swapping fragments.
        contfrginquiry = MainActivity.contMain;

        Apputils.pagepos = 2;
        // Permitting everything on the calling thread stops StrictMode from flagging blocking work
        // done on the main thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        dmtedtmobile = (EditText) rootView.findViewById(R.id.dmtedtmobile);

        Button dmtbtnphbook = (Button) rootView.findViewById(R.id.dmtbtnphbook);
        Button dmtbtnproceed = (Button) rootView.findViewById(R.id.dmtbtnproceed);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
        // Missing preferences become empty strings. These static fields are what doRequest puts
        // into the URL as the user id and PIN.
        Apputils.RECHARGE_REQUEST_MOBILENO = prefs.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = prefs.getString("password", "");
        dmtedtmobile.setText("");

        dmtbtnphbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When permission is missing, only the request is made. The picker is not opened
                // even if the user grants it, because the listener only logs, so the user must tap
                // the button again.
                if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)) {

                    System.out.println("alll granted==============");
                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Restricting the type to phone entries makes the returned URI point at a
                    // phone-number row, whose "data1" column onActivityResult reads.
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    // Request code 5 is the value onActivityResult checks for.
                    startActivityForResult(i, 5);

                } else {

                    System.out.println("notttt granted==============");
                    TedPermission.create()
                            .setPermissionListener(permissionlistener)
                            .setPermissions(Manifest.permission.READ_CONTACTS)
                            .check();
                }
            }
        });

        dmtbtnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strmobile = dmtedtmobile.getText().toString().trim();
                // Only the trimmed length is tested, not whether each character is a digit.
                if (strmobile.length() != 10) {
                    Toast.makeText(contfrginquiry, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
                    return;
                }

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contfrginquiry).edit();
                editor.putString("valimob", strmobile);
                // commit writes the number synchronously, so it is saved before the request
                // starts.
                editor.commit();

                try {
                    // The first argument is the logged-in user id from preferences; the second is
                    // the customer number being validated.
                    doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, strmobile);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(contfrginquiry, "Error in sending request.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    /**
     * Callback for the permission request; both outcomes are only logged.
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
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up credentials changed in preferences since the view was
        // created.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
        Apputils.RECHARGE_REQUEST_MOBILENO = prefs.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = prefs.getString("password", "");
    }

    private void doRequest(final String mobile_number, final String message) throws Exception {
        // The dialog stays up until the Handler gets its message. The thread always sends one,
        // even after a network failure, so the dialog is always dismissed.
        final ProgressDialog pd = ProgressDialog.show(contfrginquiry, "Sending Request!!!",
                "Please Wait...");
        pd.setMessage("Please Wait...");
        pd.show();

        new Thread() {

            public void run() {

                // Short delay before the request is sent
                int wait = 0;
                // Sleeps in 100 ms steps until 3 × 100 = 300 ms have passed; an interrupt stops
                // the wait early and the request still goes out.
                while (wait < (3 * 100)) {
                    try {
                        sleep(100);
                        wait += 100;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                String proc_url = new String(
                        "https://recharge-api.example/ReCharge/moneyTransfer.asmx/ValidateCustomer?MobileNo=<mobile_number>&PinNo=<pinno>" +
                                "&MobileNumber=<validation_mobileno>&ApiAuthKey=<imei>");

                proc_url = proc_url.replace("<mobile_number>", mobile_number);
                proc_url = proc_url.replace("<validation_mobileno>", message);
                // Only the PIN is URL-encoded; both mobile numbers and the device key are inserted
                // as they are.
                proc_url = proc_url.replace("<pinno>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                proc_url = proc_url.replace("<imei>", Apputils.getiIMEI(contfrginquiry));

                String res = "";
                try {
                    // Any exception leaves res empty, so the Handler still runs and reports "Error
                    // to get response."
                    res = CustomHttpClient.executeHttpGet(proc_url);
                    System.out.println("res==" + res);

                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }

                Message msg3 = Message.obtain();
                // The value 2 matches the only case the Handler handles.
                msg3.what = 2;
                Bundle b = new Bundle();
                b.putString("text", res);
                msg3.setData(b);
                responseHandler.sendMessage(msg3);
            }

            // This field is set when the Thread object is built, which happens on the clicking
            // (main) thread. The no-argument Handler binds to that thread's looper, so
            // handleMessage runs where UI work is allowed.
            private Handler responseHandler = new Handler() {

                public void handleMessage(Message grpmsg) {
                    super.handleMessage(grpmsg);
                    switch (grpmsg.what) {
                        case 2:

                            String res = grpmsg.getData().getString("text");

                            System.out.println("res==" + res);

                            pd.dismiss();

                            String resstatus = "", resmessage = "", resdata = "", dataststus = "";

                            // Wrap the response so it parses as a JSON array
                            res = "[" + res + "]";

                            if (res != null && res.length() > 0) {
                                try {

                                    JSONArray mainreq = new JSONArray(res);

                                    // If the array holds several objects, the last one's values
                                    // win.
                                    for (int k = 0; k < mainreq.length(); k++) {
                                        JSONObject msgjson = mainreq.getJSONObject(k);

                                        resstatus = msgjson.getString("Status").trim();
                                        resmessage = msgjson.getString("Message").trim();
                                        try {
                                            // Data is optional; when it is missing, resdata stays
                                            // empty.
                                            resdata = msgjson.getString("Data").trim();
                                        } catch (Exception e) {
                                            resdata = "";
                                        }

                                    }

                                } catch (Exception ex) {
                                    // A parse failure shows the raw wrapped reply, and clearing
                                    // resstatus makes the later checks fall to the generic error.
                                    Toast.makeText(contfrginquiry, "Error!!! " + res, Toast.LENGTH_LONG).show();
                                    resstatus = "";

                                }

                            } else {
                                Toast.makeText(contfrginquiry, "Error to get response.",
                                        Toast.LENGTH_LONG).show();

                            }

                            // Two status levels: the outer Status (case-insensitive "True") means
                            // the call succeeded, and the Status inside Data decides where to go
                            // next.
                            if (resstatus.equalsIgnoreCase("True")) {

                                // Data is wrapped the same way. Empty Data gives "[]", leaves
                                // dataststus empty and leads to the outer Message toast.
                                resdata = "[" + resdata + "]";
                                try {

                                    JSONArray mainreq = new JSONArray(resdata);

                                    for (int k = 0; k < mainreq.length(); k++) {
                                        JSONObject msgjson = mainreq.getJSONObject(k);
                                        dataststus = msgjson.getString("Status").trim();
                                    }

                                } catch (Exception ex) {
                                    dataststus = "";
                                    Toast.makeText(contfrginquiry, ex.getMessage(), Toast.LENGTH_LONG).show();

                                }

                                // "True" opens the beneficiary list and "False" opens
                                // registration. Both are fragment instances held in MainActivity's
                                // static fields, put in content_frame.
                                if (dataststus.equalsIgnoreCase("True")) {

                                    FragmentTransaction tr = ((FragmentActivity) contfrginquiry).getSupportFragmentManager().beginTransaction();
                                    tr.replace(R.id.content_frame, MainActivity.fragmentdmtbenflist);
                                    tr.commit();

                                } else if (dataststus.equalsIgnoreCase("False")) {

                                    FragmentTransaction tr = ((FragmentActivity) contfrginquiry).getSupportFragmentManager().beginTransaction();
                                    tr.replace(R.id.content_frame, MainActivity.fragmentdmtregistration);
                                    tr.commit();

                                } else {

                                    // Any other inner status shows the outer Message text.
                                    Toast.makeText(contfrginquiry, "" + resmessage, Toast.LENGTH_LONG).show();

                                }

                            } else if (resstatus.equalsIgnoreCase("False")) {
                                Toast.makeText(contfrginquiry, "" + resmessage, Toast.LENGTH_LONG).show();

                            } else {

                                Toast.makeText(contfrginquiry, "Error to get response.",
                                        Toast.LENGTH_LONG).show();
                            }

                            break;
                    }
                }
            };
        }.start();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only an OK result from the contact picker started with code 5 is handled.
        if (reqCode == 5 && resultCode == Activity.RESULT_OK) {

            try {

                Uri contactData = data.getData();
                // Asks for only the "data1" column, which for a phone row holds the number as
                // stored in contacts.
                Cursor c = getActivity().getContentResolver().query(contactData, new String[]{"data1"}, null, null, null);

                if (c != null && c.moveToNext()) {
                    String phone1 = c.getString(0).trim();
                    System.out.println("phone1=" + phone1);

                    // Strips every non-digit: "+1 (555) 012-3456" becomes "15550123456", which has
                    // 11 digits.
                    String phone2 = phone1.replaceAll("[\\D]", "").trim();
                    System.out.println("phone2=" + phone2);

                    if (phone2.length() >= 10) {

                        // Keeping the last ten digits drops a country prefix: "15550123456"
                        // becomes "5550123456".
                        if (phone2.length() > 10) {
                            // Keep only the last 10 digits
                            phone2 = phone2.substring(phone2.length() - 10);
                        }

                        dmtedtmobile.setText("" + phone2);
                    } else {
                        // Fewer than ten digits leaves the field unchanged.
                        System.out.println("else phone1 length small");
                    }
                }

            } catch (Exception e) {

                // Any failure here, such as null result data, is only logged, and the field is
                // left as it was.
                e.printStackTrace();
            }
        }
    }
}
