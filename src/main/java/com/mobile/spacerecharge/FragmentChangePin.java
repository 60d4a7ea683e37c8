/*
 * Lets the user change their stored PIN. The button handler checks the old PIN against the PIN
 * cached in Apputils.RECHARGE_REQUEST_PIN, builds a "Chgpin old new" command and passes it to
 * confirmCommand, which shows it with the PIN masked. Confirming calls doRequest, which sends the
 * command as an HTTP GET from a background thread and hands the reply back through a Handler to
 * the thread that called it. A reply containing "change successfully" makes the new PIN the value
 * of the "password" preference and of Apputils, so later commands use it, and getInfoDialog shows
 * the reply.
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
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.net.URLEncoder;

public class FragmentChangePin extends Fragment {

    /**
     * Context of the parent container, used for preferences, dialogs and toasts; it is set in
     * onCreateView, so every other method depends on that having run first.
     */
    private Context contfrgchgpin;
    private View rootView;
    private TextView textnews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_changepin, container, false);
        // The context comes from container, so this fragment expects to be inflated into a parent
        // view; a null container would fail here.
        contfrgchgpin = container.getContext();
        Apputils.pagepos=25;
        // permitAll lifts StrictMode checks for the current thread, so disk or network work done
        // on it is not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        textnews = (TextView) rootView.findViewById(R.id.textnews);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgchgpin);
        // Loads the saved user id and PIN into the shared Apputils statics; missing keys give
        // empty strings. The click handler compares against the PIN, confirmCommand masks it, and
        // doRequest sends the user id as the mobile number.
        Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefs.getString("userid","");
        Apputils.RECHARGE_REQUEST_PIN = sharedPrefs.getString("password","");

        textnews.setVisibility(View.VISIBLE);

        // Selection, single line, MARQUEE ellipsizing and a repeat limit of -1 together make the
        // news line scroll sideways without end.
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);

        String searchkey = "newsmsg";
        String newsmsg = sharedPrefs.getString(searchkey,"");
        // The news preference is read as HTML; an absent key gives empty text.
        textnews.setText(Html.fromHtml(newsmsg));


        final EditText chgedtoldpin = (EditText) rootView.findViewById(R.id.chgedtoldpin);
        final EditText chgedtnewpin = (EditText) rootView.findViewById(R.id.chgedtnewpin);
        Button chgbtnproceed = (Button) rootView.findViewById(R.id.chgbtnpin);

        chgbtnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgchgpin);

                String oldpin = chgedtoldpin.getText().toString().trim();
                String newpin = chgedtnewpin.getText().toString().trim();

                // The typed old PIN must match the cached PIN, compared ignoring letter case,
                // before anything is sent.
                if (!oldpin.equalsIgnoreCase(Apputils.RECHARGE_REQUEST_PIN)) {

                    chgedtoldpin.setError("Please Enter Correct Pin");
                    return;
                }

                // Only emptiness is checked for the new PIN; because of the trim above, a field of
                // spaces counts as empty.
                if (newpin.length() <= 0) {

                    chgedtnewpin.setError("Please Enter Pin");
                    return;
                }
                // doRequest later takes the new PIN as the text after the last space of this
                // command, so the order old-then-new matters.
                String comm = "Chgpin " + oldpin + " " + newpin;
                confirmCommand(comm);
                // The fields are cleared as soon as the confirm dialog opens, before the user
                // chooses OK or Cancel.
                chgedtoldpin.setText("");
                chgedtnewpin.setText("");

            }
        });

        return rootView;
    }


    /**
     * Shows the command in a dialog that cannot be dismissed by back or outside taps; OK sends it
     * with menupos 1, Cancel drops it.
     */
    protected void confirmCommand(final String comm) {
        final Dialog dialog2 = new Dialog(contfrgchgpin);
        dialog2.getWindow();
        dialog2.requestWindowFeature(dialog2.getWindow().FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txtHelpHeader = ((TextView) dialog2.findViewById(R.id.textViewtitle1));
        txtHelpHeader.setText("Confirm Details");

        TextView txtBody = (TextView) dialog2.findViewById(R.id.textViewmsg1);

        // hide the stored PIN behind asterisks in the shown command
        String maskpassword = "";
        // Builds one asterisk per PIN character, then replaces every space-plus-PIN in the
        // command; e.g. PIN 1234 turns "Chgpin 1234 5678" into "Chgpin **** 5678", and a new PIN
        // 12349 would show as "****9".
        for (int i = 0; i < Apputils.RECHARGE_REQUEST_PIN.length(); i++) {
            maskpassword = maskpassword + "*";
        }
        txtBody.setText(comm.replace(" " + Apputils.RECHARGE_REQUEST_PIN, " " + maskpassword));

        dialog2.setCancelable(false);
        Button btn1 = (Button) dialog2.findViewById(R.id.BTN_OK1);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // doRequest returns once its worker thread starts, so this dismiss does not
                    // wait for the reply; only a failure to start is reported by the toast.
                    doRequest(comm, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(contfrgchgpin, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
                dialog2.dismiss();
            }
        });


        Button btn2 = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    /**
     * menupos picks the reply handling: 1 also saves the new PIN on success, any other value only
     * shows the reply.
     */
    private void doRequest(final String msg, final int menupos) throws Exception {
        final ProgressDialog dialog;
        dialog = ProgressDialog.show(contfrgchgpin, "Sending Request!!!", "Please Wait...");
        Thread thread = new Thread() {
            // This Handler is built while the Thread object is constructed on the calling thread,
            // so its messages run on that thread's looper and may touch dialogs and views.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (grpmsg2.what == 2) {

                        String res = grpmsg2.getData().getString("res");

                        if (menupos == 1) {
                            if (res != null) {
                                // Success is recognised only by this substring; any other reply,
                                // including the empty one left after a network failure, keeps the
                                // stored PIN unchanged.
                                if (res.contains("change successfully")) {
                                    String rechpin = msg.trim();

                                    // the new PIN is the last word of the command
                                    StringBuffer rbs = new StringBuffer(rechpin).reverse();
                                    String rbsstr = rbs.toString();
                                    rbsstr = rbsstr.trim();
                                    rbsstr = rbsstr.substring(0, rbsstr.indexOf(' ')).trim();
                                    StringBuffer revrechpin = new StringBuffer(rbsstr).reverse();
                                    rechpin = revrechpin.toString();
                                    rechpin = rechpin.trim();

                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contfrgchgpin).edit();

                                    editor.putString("password", rechpin);
                                    // commit writes synchronously, so the preference is stored
                                    // before the in-memory PIN changes.
                                    editor.commit();
                                    Apputils.RECHARGE_REQUEST_PIN = rechpin;
                                }
                            }
                            getInfoDialog(res);
                        } else {
                            getInfoDialog(res);
                        }
                        // The progress dialog closes only when this what==2 message arrives; run()
                        // sends it after the request whether or not the HTTP call threw.
                        dialog.dismiss();
                    }
                }
            };

            public void run() {
                // short pause before the request
                int i = 0;
                while (i < 300) {
                    try {
                        sleep(100);
                        i = i + 100;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                String serverURL = new String("https://topup-service.example/ReCharge/APIs.aspx?");
                String serverpara = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");

                String authKey = Apputils.getiIMEI(contfrgchgpin);

                // replaceAll treats its first argument as a regex and its second as a replacement
                // string where $ and backslash are special; only the message is URL-encoded, using
                // the platform default charset.
                serverpara = serverpara.replaceAll("<message>", URLEncoder.encode(msg));
                serverpara = serverpara.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);
                serverpara = serverpara.replaceAll("<imei>", authKey);

                String res = "";
                try {
                    // If the GET throws, res stays empty and the Info dialog shows no text.
                    res = CustomHttpClient.executeHttpGet(serverURL + serverpara);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("res=" + res);

                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                // The handler above reads only "res"; "text" holds a fixed marker.
                b.putString("text", "done");
                b.putString("res", res);
                msg.setData(b);
                grpmessageHandler2.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Shows the reply in a non-cancelable dialog with a scrollable body; both buttons only dismiss
     * it.
     */
    private void getInfoDialog(final String message) {

        final Dialog dialog2 = new Dialog(contfrgchgpin);
        dialog2.getWindow();
        dialog2.requestWindowFeature(dialog2.getWindow().FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txtHelpHeader = ((TextView) dialog2.findViewById(R.id.textViewtitle1));
        txtHelpHeader.setText("Info");

        TextView txtBody = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        txtBody.setText(message);

        txtBody.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button btn1 = ((Button) dialog2.findViewById(R.id.BTN_OK1));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog2.dismiss();
            }
        });


        Button btn2 = ((Button) dialog2.findViewById(R.id.BTN_CANCEL1));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

}
