/*
 * Offers two forms, one to raise a complaint against a recharge ID and one to query a complaint's
 * status, switched by tapping two header rows. Each form builds a space-separated command that
 * includes the cached PIN from Apputils, and confirmCommand shows it with the PIN masked. On OK,
 * doRequest sends it as an HTTP GET from a background thread, optionally flagged by a preference,
 * and a Handler on the calling thread turns line-break markup in the reply into separator lines
 * before getInfoDialog shows it. onCreateView reloads the user id and PIN from preferences and
 * must run before the other methods, which rely on its fields.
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

public class FragmentComStatus extends Fragment {

    private Context contfrgcom;
    private View rootView;
    /**
     * Underline texts and panels of the two tabs; methodComplaint and methodComStatus flip their
     * visibility so only one panel shows at a time.
     */
    private TextView textnews, txtlinecom, txtlinecomst;
    private LinearLayout linlaycom, linlaycomst;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_com_status, container, false);
        // The context comes from container, so the fragment expects a parent view; it backs
        // preferences, dialogs and toasts in every later method.
        contfrgcom = container.getContext();
        Apputils.pagepos=3;
        // permitAll lifts StrictMode checks for the current thread, so disk or network work on it
        // is not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        LinearLayout linlayhrzcom = (LinearLayout)rootView.findViewById(R.id.linlayhrzcom);
        LinearLayout linlayhrzcomst = (LinearLayout)rootView.findViewById(R.id.linlayhrzcomst);

        txtlinecom = (TextView) rootView.findViewById(R.id.txtlinecom);
        txtlinecomst = (TextView) rootView.findViewById(R.id.txtlinecomst);

        linlaycom = (LinearLayout)rootView.findViewById(R.id.linlaycom);
        linlaycomst = (LinearLayout)rootView.findViewById(R.id.linlaycomst);

        textnews = (TextView) rootView.findViewById(R.id.textnews);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgcom);
        // Loads the saved user id and PIN into the shared Apputils statics, with empty strings for
        // missing keys; the forms embed the PIN and confirmCommand sends the user id as the mobile
        // number.
        Apputils.RECHARGE_REQUEST_MOBILENO = sharedPrefs.getString("userid","");
        Apputils.RECHARGE_REQUEST_PIN = sharedPrefs.getString("password","");

        textnews.setVisibility(View.VISIBLE);

        // Selection, single line, MARQUEE ellipsizing and an endless repeat limit make the news
        // line scroll sideways.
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

        // The complaint form is the one shown when the screen opens.
        methodComplaint();
        linlayhrzcom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                methodComplaint();
            }
        });

        linlayhrzcomst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                methodComStatus();
            }
        });
        return rootView;
    }

    /**
     * The status underline becomes INVISIBLE rather than GONE, so the header row keeps its width.
     * Each call sets a fresh click listener, replacing the one from any earlier call.
     */
    protected void methodComplaint() {
        txtlinecomst.setVisibility(View.INVISIBLE);
        txtlinecom.setVisibility(View.VISIBLE);
        linlaycom.setVisibility(View.VISIBLE);
        linlaycomst.setVisibility(View.GONE);

        final EditText comedtrechid = (EditText) rootView.findViewById(R.id.comedtrechid);
        final EditText comedtremark = (EditText) rootView.findViewById(R.id.comedtremark);
        Button combtnpin = (Button) rootView.findViewById(R.id.combtnproceed);

        combtnpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String comrechid = comedtrechid.getText().toString().trim();
                String comremark = comedtremark.getText().toString().trim();

                // Only emptiness of the recharge ID is checked, after trimming.
                if (comrechid.length() <= 0) {
                    comedtrechid.setError("Invalid Recharge ID.");
                    return;
                }

                // An empty remark is sent as NA, so the command always has a fourth word.
                if (comremark.length() <= 0) {
                    comremark="NA";
                }

                // The format is "com <rechid> <PIN> <remark>"; the remark may itself contain
                // spaces.
                String comm = "com "+comrechid+" "+Apputils.RECHARGE_REQUEST_PIN+" "+comremark;
                confirmCommand(comm);
                comedtrechid.setText("");
                comedtremark.setText("");
            }
        });

    }

    /**
     * Mirror of methodComplaint for the status panel; its listener is also set again on every tab
     * tap.
     */
    protected void methodComStatus() {
        txtlinecom.setVisibility(View.INVISIBLE);
        txtlinecomst.setVisibility(View.VISIBLE);
        linlaycomst.setVisibility(View.VISIBLE);
        linlaycom.setVisibility(View.GONE);

        final EditText comstedtrechid = (EditText) rootView.findViewById(R.id.comstedtrechid);
        Button comstbtnpin = (Button) rootView.findViewById(R.id.comstbtnproceed);

        comstbtnpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String comrechid = comstedtrechid.getText().toString().trim();

                if (comrechid.length() <= 0) {
                    comstedtrechid.setError("Invalid Comp ID.");
                    return;
                }

                // The format is "comstatus <id> <PIN>"; the ID is required and its emptiness is
                // the only check.
                String comm = "comstatus "+comrechid+" "+Apputils.RECHARGE_REQUEST_PIN;
                confirmCommand(comm);
                // The ID field is cleared as soon as the confirm dialog opens, before the user
                // decides.
                comstedtrechid.setText("");
            }
        });

    }

    /**
     * Shows the command in a non-cancelable dialog; OK sends it, Cancel drops it.
     */
    protected void confirmCommand(final String comm) {
        final Dialog dialog2 = new Dialog(contfrgcom);
        dialog2.getWindow();
        dialog2.requestWindowFeature(dialog2.getWindow().FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txtHelpHeader = ((TextView) dialog2.findViewById(R.id.textViewtitle1));
        txtHelpHeader.setText("Confirm Details");

        TextView txtBody = (TextView) dialog2.findViewById(R.id.textViewmsg1);

        // hide the stored PIN behind asterisks in the shown command
        String maskpassword="";
        // One asterisk per PIN character replaces each space-plus-PIN; e.g. PIN 4321 turns
        // "comstatus 77 4321" into "comstatus 77 ****", and an ID equal to the PIN would be masked
        // too.
        for (int i=0;i<Apputils.RECHARGE_REQUEST_PIN.length();i++) {
            maskpassword=maskpassword+"*";
        }
        txtBody.setText(comm.replace(" "+Apputils.RECHARGE_REQUEST_PIN," "+maskpassword));

        dialog2.setCancelable(false);
        Button btn1 = (Button) dialog2.findViewById(R.id.BTN_OK1);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // The mobile number is read from Apputils when OK is pressed; doRequest
                    // returns once its thread starts, so only a start failure reaches the toast.
                    doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, comm);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(contfrgcom, "Error in sending request.", Toast.LENGTH_LONG).show();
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
     * mob goes into the query unencoded, msg is URL-encoded with the platform default charset.
     */
    private void doRequest(final String mob, final String msg) throws Exception {
        final ProgressDialog dialog;
        dialog = ProgressDialog.show(contfrgcom, "Sending Request!!!", "Please Wait...");
        Thread thread = new Thread() {
            // This Handler is built while the Thread object is constructed on the calling thread,
            // so its messages run on that thread's looper and may touch dialogs.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (grpmsg2.what == 2) {
                        // run() stores the reply under "text"; a null value becomes empty text so
                        // the replace below cannot fail.
                        String res = grpmsg2.getData().getString("text");
                        if (res == null) {
                            res = "";
                        }

                        dialog.dismiss();
                        // Each </br> in the reply becomes a dashed separator line in the
                        // plain-text dialog; e.g. "A</br>B" shows A, a dashed line, then B.
                        res = res.replace("</br>", "\n------------------------\n");

                        getInfoDialog(res);
                    }
                }
            };

            public void run() {
                // short pause before the request
                int i = 0;
                // Waits about 300 ms in 100 ms sleeps; an interrupt ends the wait early and the
                // request still goes out.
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

                String authKey = Apputils.getiIMEI(contfrgcom);

                // replaceAll reads its first argument as a regex and its second as a replacement
                // string in which $ and backslash are special.
                serverpara = serverpara.replaceAll("<message>", URLEncoder.encode(msg));
                serverpara = serverpara.replaceAll("<mobile_number>", mob);
                serverpara = serverpara.replaceAll("<imei>", authKey);

                // The preference defaults to 1; only the value 2 appends Balance=DMR to the query.
                int dmrmode = PreferenceManager.getDefaultSharedPreferences(contfrgcom).getInt("normaldmrmodepref", 1);
                if (dmrmode == 2) {
                    serverpara = serverpara + "&Balance=DMR";
                }

                String res = "";
                try {
                    // If the GET throws, res stays empty and an empty Info dialog is shown, since
                    // the message below is sent regardless.
                    res = CustomHttpClient.executeHttpGet(serverURL + serverpara);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("res=" + res);

                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", res);
                msg.setData(b);
                grpmessageHandler2.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Shows the reply in a non-cancelable dialog whose body scrolls for long replies; both buttons
     * only dismiss it.
     */
    private void getInfoDialog(final String message) {

        final Dialog dialog2 = new Dialog(contfrgcom);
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
