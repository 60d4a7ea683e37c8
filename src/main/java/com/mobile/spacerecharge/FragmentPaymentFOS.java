/*
 * Lets the user send a TFR or RET command for a 10-digit mobile number and an amount, and shows a
 * scrolling news line. onCreateView copies the saved user id and password into Apputils statics,
 * starts the news fetch and wires the buttons. Both send buttons check the fields, build a
 * space-separated command ending in the PIN and pass it to confirmCommand. On OK, doRequest sends
 * that command as a GET query on a worker thread and returns the reply through a Handler to
 * getInfoDialog. The phonebook button opens a contact picker, and onActivityResult puts ten digits
 * of the picked number into the mobile field.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.net.URLEncoder;
import java.util.List;

public class FragmentPaymentFOS extends Fragment {
    private View rootView;
    /**
     * Context of the parent container; it is used for preferences, dialogs, toasts and getiIMEI,
     * so it is only valid after onCreateView has run.
     */
    private Context contfrgpay;
    private EditText tredtmobile,tredtamount;
    private TextView textnews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_paymentfos, container, false);
        contfrgpay=container.getContext();
        // The value 13 is written into a shared Apputils static each time this view is created.
        Apputils.pagepos=13;
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // permitAll lifts every StrictMode thread check, disk and network included, for the
            // thread that creates the view.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        textnews=(TextView)rootView.findViewById(R.id.textnews);

        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
        // These statics must be filled before updatenews runs, because it reads them to build the
        // news query. A missing preference gives an empty string.
        Apputils.RECHARGE_REQUEST_MOBILENO = sh.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = sh.getString("password", "");

        textnews.setVisibility(View.VISIBLE);
        // A marquee only scrolls while the TextView is selected. A repeat limit of -1 keeps it
        // scrolling with no end.
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);
        // Shows the cached news from the last fetch at once, so the line is not empty while the
        // new fetch is in progress.
        String allnews = sh.getString("newsmsg", "");
        textnews.setText(Html.fromHtml(allnews));
        updatenews();

        tredtmobile = (EditText) rootView.findViewById(R.id.tredtmobile);
        tredtamount = (EditText) rootView.findViewById(R.id.tredtamount);

        Button btnphbook=(Button)rootView.findViewById(R.id.trbtnphbook);
        Button btnproceed=(Button)rootView.findViewById(R.id.trbtnproceed);
        Button rtbtnproceed=(Button)rootView.findViewById(R.id.rtbtnproceed);

        // The cap of 10 characters matches the exact-length check in both send handlers, so a
        // longer number cannot be typed in.
        tredtmobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        btnphbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPermissionGranted = TedPermissionUtil.isGranted("android.permission.READ_CONTACTS");
                if (isPermissionGranted) {
                    System.out.println("alll granted==============");
                    // Request code 5 is the one onActivityResult checks. The phone content type
                    // limits the picker to entries that have a phone number.
                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(i, 5);
                } else {
                    System.out.println("notttt granted==============");
                    // permissionlistener only logs the outcome, so after a grant the user must tap
                    // the button again to open the picker.
                    TedPermission.create()
                            .setPermissionListener(permissionlistener)
                            .setPermissions("android.permission.READ_CONTACTS")
                            .check();
                }
            }
        });


        btnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = tredtmobile.getText().toString().trim();
                String amount = tredtamount.getText().toString().trim();
                if (mobile.length() != 10) {
                    tredtmobile.setError("Invalid Mobile No.");
                } else if (amount.length() <= 0) {
                    tredtamount.setError("Invalid Amount.");
                } else if (Integer.parseInt(amount) <= 0) {
                    tredtamount.setError("Invalid Amount.");
                } else {
                    // For example, mobile 9876543210, amount 50 and PIN 1234 give "TFR 9876543210
                    // 50 1234".
                    String comm="TFR " + mobile + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                    confirmCommand(comm);
                    // The fields can be cleared as soon as the dialog is shown, because the
                    // confirm dialog keeps its own copy of comm.
                    tredtmobile.setText("");
                    tredtamount.setText("");
                }
            }
        });

        rtbtnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = tredtmobile.getText().toString().trim();
                String amount = tredtamount.getText().toString().trim();
                if (mobile.length() != 10) {
                    tredtmobile.setError("Invalid Mobile No.");
                } else if (amount.length() <= 0) {
                    tredtamount.setError("Invalid Amount.");
                } else if (Integer.parseInt(amount) <= 0) {
                    tredtamount.setError("Invalid Amount.");
                } else {
                    // Same checks and flow as the transfer button. Only the leading keyword
                    // differs, so "RET 9876543210 50 1234" for the same input.
                    String comm="RET " + mobile + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                    confirmCommand(comm);
                    tredtmobile.setText("");
                    tredtamount.setText("");
                }
            }
        });

        return rootView;
    }

    /**
     * Used only by the phonebook button's permission request. Both callbacks just log.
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

    private void updatenews() {
        // Builds the same query shape that doRequest uses, with the message "news " plus the PIN.
        // A PIN of 1234 is encoded as news+1234.
        String msg = "news " +Apputils.RECHARGE_REQUEST_PIN;
        String urloffline = new String("https://topup-service.example/ReCharge/APIs.aspx?");
        String textToReplace = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
        // replaceAll treats each placeholder as a regex pattern. The message is URL-encoded, but
        // the mobile number and getiIMEI value are inserted as they are.
        textToReplace = textToReplace.replaceAll("<message>", URLEncoder.encode(msg));
        textToReplace = textToReplace.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);
        textToReplace = textToReplace.replaceAll("<imei>", Apputils.getiIMEI(contfrgpay));
        String finalurl1 = urloffline + textToReplace;
        // Runs in the background. onPostExecute later overwrites both the cached text and the
        // marquee.
        new DownloadNews().execute(finalurl1);
    }

    public class DownloadNews extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            // With several URLs only the last response is kept. A failed request leaves an empty
            // string, which onPostExecute treats as no news.
            for (String url : urls) {
                try {
                    response = CustomHttpClient.executeHttpGet(url).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    response = "";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null && !result.equals("")) {
                    SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
                    SharedPreferences.Editor editor = shpref.edit();
                    // The trimmed reply is repeated three times with space runs between the
                    // copies. It is stored for the next onCreateView and shown through
                    // Html.fromHtml, as the cached value is.
                    editor.putString("newsmsg", "" + result.trim() + "                           " + result.trim() + "                                  " + result.trim());
                    editor.commit();
                    textnews.setText(Html.fromHtml("" + result.trim() + "                           " + result.trim() + "                                  " + result.trim()));
                } else {

                    SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
                    SharedPreferences.Editor editor = shpref.edit();
                    // An empty reply, or an exception while storing or showing it, puts this fixed
                    // greeting in the cache and the marquee in place of the news.
                    editor.putString("newsmsg", "Welcome To QUICK TOPUP                           Welcome To QUICK TOPUP                                  Welcome To QUICK TOPUP" + "                                  ");
                    editor.commit();
                    textnews.setText("Welcome To QUICK TOPUP                           Welcome To QUICK TOPUP                                  Welcome To QUICK TOPUP" + "                                  ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                SharedPreferences shpref = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
                SharedPreferences.Editor editor = shpref.edit();
                editor.putString("newsmsg", "Welcome To QUICK TOPUP                           Welcome To QUICK TOPUP                                  Welcome To QUICK TOPUP" + "                                  ");
                editor.commit();
                textnews.setText("Welcome To QUICK TOPUP                           Welcome To QUICK TOPUP                                  Welcome To QUICK TOPUP" + "                                  ");
            }
        }
    }

    /**
     * Shows a confirmation dialog. Only the OK button sends comm; cancel just closes the dialog.
     */
    protected void confirmCommand(final String comm) {
        final Dialog dialog = new Dialog(contfrgpay);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ((TextView) dialog.findViewById(R.id.textViewtitle1)).setText("Confirm Details");
        TextView tvmsg = ((TextView) dialog.findViewById(R.id.textViewmsg1));

        // Mask the PIN before showing the command to the user
        String cmd="";
        // One asterisk per PIN character, so a PIN of 1234 becomes ****.
        for(int g=0;g<Apputils.RECHARGE_REQUEST_PIN.length();g++)
        {
            cmd+="*";
        }

        // Each occurrence of a space followed by the PIN is masked. "TFR 9876543210 50 1234" is
        // shown as "TFR 9876543210 50 ****". The unmasked comm is what gets sent.
        tvmsg.setText(comm.replace(" "+Apputils.RECHARGE_REQUEST_PIN," "+cmd));
        // Not cancelable, so back presses and outside touches do not close the dialog. Only the
        // two buttons do.
        dialog.setCancelable(false);
        Button dialogButton = (Button) dialog.findViewById(R.id.BTN_OK1);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The sender is the stored user id, not the mobile number typed in, which is
                    // already part of comm. The dialog closes whether or not the request starts.
                    doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, comm);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(contfrgpay, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }

        });
        Button cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void doRequest(final String mob, final String msg) throws Exception {
        // Shown at once on the calling thread. The Handler below dismisses it when the reply
        // arrives.
        final ProgressDialog pd = ProgressDialog.show(contfrgpay, "Sending Request!!!", "Please Wait...");
        Thread hitthread = new Thread() {
            public void run() {
                try {
                    int wait = 0;
                    // Waits three 100 ms steps (about 300 ms) before building the request. An
                    // interrupt only ends the wait early.
                    while (wait < 300) {
                        sleep(100);
                        wait += 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msgToSend = Message.obtain();
                msgToSend.what = 2;
                Bundle bundle = new Bundle();
                String urloffline = new String("https://topup-service.example/ReCharge/APIs.aspx?");
                String textToReplace = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
                textToReplace = textToReplace.replaceAll("<message>", URLEncoder.encode(msg));
                textToReplace = textToReplace.replaceAll("<mobile_number>", mob);
                textToReplace = textToReplace.replaceAll("<imei>", Apputils.getiIMEI(contfrgpay));
                String finalurl = urloffline + textToReplace;

                SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
                // The default of 1 leaves the URL unchanged. Only a stored value of 2 adds the
                // Balance=DMR parameter.
                int dmrmode = sh.getInt("normaldmrmodepref", 1);
                if (dmrmode == 2) {
                    finalurl += "&Balance=DMR";
                }

                String response = "";
                try {
                    // Any failure becomes an empty response, so the info dialog still opens, with
                    // no text.
                    response = CustomHttpClient.executeHttpGet(finalurl);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    response = "";
                }
                bundle.putString("text", response);
                msgToSend.setData(bundle);
                grpmessageHandler2.sendMessage(msgToSend);
            }

            // The field is initialised when the Thread object is built in doRequest, so this
            // Handler binds to the calling thread's Looper, and handleMessage can touch the
            // dialogs there.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (grpmsg2.what == 2) {
                        String response = grpmsg2.getData().getString("text");
                        System.out.println("res=" + response);
                        pd.dismiss();
                        // Each </br> in the reply becomes a separator line, so a two-part reply is
                        // shown as two blocks divided by dashes.
                        response = response.replace("</br>", "\n------------------------\n");

                        getInfoDialog(response);
                    }
                }
            };
        };
        hitthread.start();
    }

    /**
     * Uses the same layout as confirmCommand with the title Info. Both buttons only close it.
     */
    private void getInfoDialog(final String message) {
        final Dialog dialog = new Dialog(contfrgpay);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.textViewtitle1)).setText("Info");
        TextView tvmsg = ((TextView) dialog.findViewById(R.id.textViewmsg1));
        tvmsg.setText(message);
        // Needed so long multi-part replies can be scrolled inside the fixed dialog width.
        tvmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);
        Button dialogButton = (Button) dialog.findViewById(R.id.BTN_OK1);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        Button cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only the contact pick started with code 5 is handled. Other results and cancelled picks
        // are ignored.
        if (reqCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                    Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                    // Only the first matching row is read. A null cursor or an empty result leaves
                    // the field unchanged.
                    if (cursor != null && cursor.moveToNext()) {
                        String phone1 = cursor.getString(0).trim();
                        System.out.println("phone1="+phone1);
                        // Strips every non-digit, so "+1 (555) 012-3456" becomes 15550123456 (11
                        // digits). The step below keeps the last ten: 5550123456.
                        phone1 = phone1.replaceAll("[\\D]", "").trim();
                        System.out.println("phone2="+phone1);
                        // Keep only the last 10 digits of the picked number
                        if (phone1.length()>=10) {
                            if (phone1.length() > 10) {
                                phone1 = phone1.substring(phone1.length() - 10);
                            }
                            tredtmobile.setText("" + phone1);

                        } else {
                            // Numbers with fewer than ten digits are only logged, and the mobile
                            // field keeps its old text.
                            System.out.println("else phone1 length small");
                        }
                    }
                }
                catch (Exception e)
                {e.printStackTrace();
                }
            }
        }
    }
}
