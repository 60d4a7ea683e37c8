/*
 * Main drawer screen after login. It builds a grid menu whose entries depend on the stored
 * "ut_type" preference and sends every tap through selectItem. selectItem matches the tapped title
 * text and either swaps a shared static fragment into content_frame, opens a choice dialog, starts
 * another activity after finishing this one, or starts a background request. Each request runs on
 * a plain thread and posts a Message with what == 2 to a Handler built on the main thread, which
 * dismisses a progress dialog and shows the parsed result. Credentials are copied from default
 * SharedPreferences into Apputils statics in onCreate, before any request reads them there.
 * onBackPressed uses Apputils.pagepos to choose between the exit dialog and reselecting the first
 * menu entry.
 */
package com.mobile.spacerecharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.spacerecharge.ekoaeps.AepsDmtValidate;
import com.mobile.spacerecharge.paytmmoneytransferdmr.AddMoneyPaytmActivityDMR;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityDMR extends AppCompatActivity {
    DrawerLayout mDrawerLayoutdmr;
    /**
     * Static, so the grid is reachable from every instance's listeners. selectItem and the
     * payment-request dialog both mark the checked entry on it.
     */
    static GridView mDrawerListdmr;
    MenuListAdapter mMenuAdapterdmr;
    /**
     * Menu titles for the current ut_type. selectItem dispatches on these exact strings (ignoring
     * case), so renaming an entry here also means changing the matching branch in selectItem, or
     * the tap will do nothing but close the drawer.
     */
    String[] titledmr;
    /**
     * Icon ids that pair with titledmr by index. Each ut_type branch in onCreate builds both
     * arrays with the same length (12, 11, 16, 16 or 14 entries), and the adapter relies on that
     * pairing.
     */
    int[] icondmr;

    /**
     * Most recently created instance, set in onCreate. doRequest's worker thread reads it to
     * obtain the IMEI value.
     */
    static Context contMain;
    /**
     * Static title text with a leading space. It is overwritten both by selectItem branches and by
     * the setTitle override. Entries that do not assign it, such as "Statement", therefore leave
     * the previous title on screen.
     */
    static CharSequence mTitle = " SPACE PAY DMR";



    /**
     * Fragments are created once when the class loads and are reused by every instance. selectItem
     * swaps the same object into content_frame each time. "Create User" and "Create Retailer" both
     * show fragmentcrtuser.
     */
    static Fragment fragmentutilitymenu = new FragmentUtilityMenus();
    static Fragment fragmentabout = new FragmentAbout();
    static Fragment fragmentbank = new FragmentBank();
    static Fragment fragmentcom = new FragmentComStatus();
    static Fragment fragmentcrtuser = new FragmentCrtUser();
    static Fragment fragmentchgpin = new FragmentChangePin();
    static Fragment fragmentpay = new FragmentPayment();
    static Fragment fragmentcrdr = new FragmentCrDrList();
    static Fragment fragmentpayreq = new FragmentPaymentReq();
    static Fragment fragmentpayfos = new FragmentPaymentFOS();

    /**
     * Borderless progress dialog built in onCreate. GetAepsStatus shows it before its request and
     * dismisses it afterwards.
     */
    private Dialog progressDialog13;


    /**
     * Order matters here. The layout must be set before the drawer views are looked up, the title
     * and icon arrays must exist before the adapter is built, and the credentials must be in
     * Apputils before selectItem(0) runs. For ut_type "user", entry 0 is "Balance Check", so
     * opening the screen immediately sends a balance request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_main);
        contMain = this;
        // Marks the main page. onBackPressed treats values 0 and 1 as "ask to exit".
        Apputils.pagepos = 0;/*MainActivityDMR main page pos*/


        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Transparent, untitled, non-cancelable dialog. Because it cannot be cancelled, back
        // cannot dismiss it while a request is running. The window is shifted down by a quarter of
        // the screen height; for a 1920-pixel-tall display, y becomes 480.
        progressDialog13 = new Dialog(MainActivityDMR.this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater13 = LayoutInflater.from(MainActivityDMR.this);
        View dialogView13 = inflater13.inflate(R.layout.remove_border_pdialog, null);
        progressDialog13.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog13.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog13.setContentView(dialogView13);
        WindowManager.LayoutParams wmlp13 = progressDialog13.getWindow().getAttributes();
        wmlp13.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog13.getWindow().setAttributes(wmlp13);
        progressDialog13.setCancelable(false);


        final SharedPreferences appPreferences = PreferenceManager
                .getDefaultSharedPreferences(MainActivityDMR.this);

        // A missing preference yields "Unknown", which matches no branch and falls through to the
        // final else menu.
        String uttype = appPreferences.getString("ut_type", "Unknown");

        if (uttype.equalsIgnoreCase("FOS")) {
            titledmr = new String[]{"Balance Transfer","Balance Check", "Report",
                    "Create User", "Change PIN","FOS Statement","My Profile", "Bank Details", "Customer Care","Update Application","Change Mode","Exit"};

            icondmr = new int[]{R.drawable.paymenttransfer, R.drawable.checkbalance,R.drawable.mainreport,
                    R.drawable.createuser, R.drawable.resetpin,R.drawable.report,R.drawable.myprofile,R.drawable.banklogo,R.drawable.aboutlo,R.drawable.android,R.drawable.changemode,R.drawable.exit};
        } else if (uttype.equalsIgnoreCase("user")) {
            titledmr = new String[]{"Balance Check", "Customer Care", "Report",
                    "Complaint", "Change PIN", "Statement","My Profile", "Bank Details","Update Application","Change Mode","Exit"};

            icondmr = new int[]{R.drawable.checkbalance, R.drawable.aboutlo,R.drawable.mainreport,
                    R.drawable.maincomplaint, R.drawable.resetpin,R.drawable.report,R.drawable.myprofile,R.drawable.banklogo,R.drawable.android,R.drawable.changemode,R.drawable.exit};
        } else if (uttype.equalsIgnoreCase("dealer")) {
            titledmr = new String[]{"Utility","Load Wallet","Balance Check","Balance Transfer", "Customer Care", "Report",
                    "Complaint", "Change PIN","Statement", "Payment Request", "Create User","My Profile", "Bank Details",
                    "Update Application","Change Mode","Exit"};

            icondmr = new int[]{R.drawable.bbps, R.drawable.upiicon,R.drawable.checkbalance,R.drawable.paymenttransfer, R.drawable.aboutlo,R.drawable.mainreport,
                    R.drawable.maincomplaint, R.drawable.resetpin,R.drawable.report,R.drawable.payreq,R.drawable.createuser,R.drawable.myprofile,R.drawable.banklogo,R.drawable.android,R.drawable.changemode,R.drawable.exit};
        } else if (uttype.equalsIgnoreCase("distributor")) {
            titledmr = new String[]{"Balance Transfer","Load Wallet","Balance Check", "FOS Payment", "Customer Care", "Report",
                    "Complaint","Create Retailer", "Change PIN",  "Statement", "Payment Request","My Profile", "Bank Details","Update Application","Change Mode","Exit"};

            icondmr = new int[]{R.drawable.paymenttransfer, R.drawable.upiicon,R.drawable.checkbalance,R.drawable.paymenttransfer, R.drawable.aboutlo,R.drawable.mainreport,
                    R.drawable.maincomplaint,R.drawable.createuser, R.drawable.resetpin,R.drawable.report,R.drawable.payreq,R.drawable.myprofile,R.drawable.banklogo,R.drawable.android,R.drawable.changemode,R.drawable.exit};
        } else {
            titledmr = new String[]{"Balance Transfer", "Balance Check", "Customer Care", "Report",
                    "Complaint","Create Retailer", "Change PIN", "Statement","Payment Request","My Profile",  "Bank Details","Update Application","Change Mode","Exit"};

            icondmr = new int[]{R.drawable.paymenttransfer, R.drawable.checkbalance,R.drawable.aboutlo,R.drawable.mainreport,
                    R.drawable.maincomplaint,R.drawable.createuser, R.drawable.resetpin,R.drawable.report,R.drawable.payreq,R.drawable.myprofile,R.drawable.banklogo,R.drawable.android,R.drawable.changemode,R.drawable.exit};
        }

        // Empty strings are stored when the preferences hold no userid or password, and every
        // request URL is built from these statics.
        Apputils.RECHARGE_REQUEST_MOBILENO = appPreferences.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = appPreferences.getString("password", "");




        mDrawerLayoutdmr = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerListdmr = (GridView) findViewById(R.id.listview_drawer);

        mDrawerLayoutdmr.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);

        // The adapter receives both parallel arrays, so a grid position maps straight to an index
        // in titledmr.
        mMenuAdapterdmr = new MenuListAdapter(MainActivityDMR.this, titledmr, icondmr);

        mDrawerListdmr.setAdapter(mMenuAdapterdmr);

        mDrawerListdmr.setOnItemClickListener(new DrawerItemClickListener());


        getSupportActionBar().setIcon(R.drawable.trp);
        // Show the Up button in the action bar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ColorDrawable colorDrawable = new ColorDrawable(
                Color.parseColor("#9558b2"));

        // Set BackgroundDrawable
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        // The up indicator shows the drawer icon in place of the usual back arrow.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        // This runs only on a fresh start. After re-creation the fragment manager restores the
        // committed fragment itself, so the first entry is not selected again and its request is
        // not repeated.
        if (savedInstanceState == null) {
            selectItem(0);
        }

    }
    /**
     * The default back handling is never called, so back either shows the exit dialog or returns
     * to entry 0. Pages 0 and 1 ask to exit. On page 90, "user" and "dealer" accounts go back to
     * entry 0, while FOS and every other type get the exit dialog. Any other page returns to entry
     * 0. For example, a dealer on page 90 lands back on "Utility".
     */
    @Override
    public void onBackPressed() {
        System.out.println("onBackPressed=========MainActivityDMR===========");
        SharedPreferences appPreferences = PreferenceManager
                .getDefaultSharedPreferences(MainActivityDMR.this);

        String uttype = appPreferences.getString("ut_type", "Unknown");

        try {
            // Clears "resendrech" on every back press; commit writes synchronously, and any
            // failure is ignored.
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(MainActivityDMR.this).edit(); //getting Sharedpreferences instance
            ed.putString("resendrech", "");
            ed.commit();
        }catch (Exception e2){}

        if (Apputils.pagepos == 0 || Apputils.pagepos == 1) {
            getInfoDialog();
        }   else if (Apputils.pagepos == 90) {
            if (uttype.equalsIgnoreCase("FOS")) {
                getInfoDialog();
            } else if (uttype.equalsIgnoreCase("user") || uttype.equalsIgnoreCase("dealer")) {
                selectItem(0);
            } else {
                getInfoDialog();
            }
        }
        else {
            selectItem(0);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Forwards the tapped grid position unchanged, so positions always index the same titledmr
     * array the adapter was built from.
     */
    private class DrawerItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectItem(position);

        }
    }

    /**
     * Exit confirmation using the shared customdialog layout. Because the dialog is not
     * cancelable, only its buttons close it. Exit finishes the activity and sends the task to the
     * background; Cancel just dismisses.
     */
    private void getInfoDialog() {
        final Dialog dialog2 = new Dialog(MainActivityDMR.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView dialogHeading = (TextView) dialog2
                .findViewById(R.id.textViewtitle1);
        dialogHeading.setText("Exit!");


        TextView dialogMessage = (TextView) dialog2
                .findViewById(R.id.textViewmsg1);
        dialogMessage.setText("Are you sure want to Exit?");

        // Lets a long message scroll inside the fixed dialog area.
        dialogMessage.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button okButton = (Button) dialog2.findViewById(R.id.BTN_OK1);

        okButton.setText("Exit");
        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog2.dismiss();
                MainActivityDMR.this.finish();
                moveTaskToBack(true);
            }
        });

        Button cancelButton = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog2.dismiss();

            }
        });

        dialog2.show();
    }

    /**
     * Dispatches on the title text, not the position, so one chain serves every ut_type menu.
     * Position 2 means "Balance Check" for a dealer but "Report" for FOS. A transaction is opened
     * for every tap, but only fragment branches add a replace. The commit, the grid check, the
     * title update and the drawer close run for every branch, including those that have already
     * finished the activity.
     */
    private void selectItem(int position) {
        SharedPreferences appPreferences = PreferenceManager
                .getDefaultSharedPreferences(MainActivityDMR.this);

        // update the main content by replacing fragments
        FragmentManager mfragmentManager = getSupportFragmentManager();

        FragmentTransaction mfragmentTransaction = mfragmentManager.beginTransaction();

        if (titledmr[position].equalsIgnoreCase("Utility")) {
            mTitle = " Utility";
            mfragmentTransaction.replace(R.id.content_frame,fragmentutilitymenu);
        } else if (titledmr[position].equalsIgnoreCase("Balance Check")) {
            // FOS accounts use doRequest, which sends the "bal" text command and shows the raw
            // reply. All other types use doRequestBal, which reads a JSON balance. Exceptions
            // thrown while starting either request are discarded.
            boolean isuserfos= appPreferences.getString("ut_type", "Unknown").equalsIgnoreCase("FOS");
            try {
                if (!isuserfos) {
                    doRequestBal(Apputils.RECHARGE_REQUEST_MOBILENO);/*directly BAL response*/
                } else {
                    doRequest();/*old one response*/
                }
            }catch (Exception e){}
        } else if (titledmr[position].equalsIgnoreCase("Report")) {
            mTitle = " Report";
            mfragmentTransaction.replace(R.id.content_frame,fragmentcrdr);
        } else if (titledmr[position].equalsIgnoreCase("Create User")) {
            mTitle = " Create User";
            mfragmentTransaction.replace(R.id.content_frame,fragmentcrtuser);
        }else if (titledmr[position].equalsIgnoreCase("Create Retailer")) {
            mTitle = " Create Retailer";
            mfragmentTransaction.replace(R.id.content_frame,fragmentcrtuser);
        }else if (titledmr[position].equalsIgnoreCase("Complaint")) {
            mTitle = " Complaint";
            mfragmentTransaction.replace(R.id.content_frame,fragmentcom);
        } else if (titledmr[position].equalsIgnoreCase("Change PIN")) {
            mTitle = " Change PIN";
            mfragmentTransaction.replace(R.id.content_frame,fragmentchgpin);
        }else if (titledmr[position].equalsIgnoreCase("Balance Transfer")) {
            mTitle = " Balance Transfer";
            mfragmentTransaction.replace(R.id.content_frame,fragmentpay);
        } else if (titledmr[position].equalsIgnoreCase("Statement")) {
            // "Statement" and "Payment Request" open choice dialogs instead of fragments, so
            // mTitle keeps its previous value.
            statementMethod();
        }else if (titledmr[position].equalsIgnoreCase("Payment Request")) {
            payreqlistMethod();
        }else if (titledmr[position].equalsIgnoreCase("FOS Payment")) {
            mTitle = " FOS Payment";
            mfragmentTransaction.replace(R.id.content_frame,fragmentpayfos);
        } else if (titledmr[position].equalsIgnoreCase("Load Wallet")) {
            // The title is set before the gateway check, so it changes even when the check fails
            // and no new screen opens.
            mTitle = " Load Wallet (UPI)";
            checkPaytmGatewayStatus();
        }else if (titledmr[position].equalsIgnoreCase("FOS Statement")) {
            // Activity branches finish this screen first, so returning from the started activity
            // does not come back here unless that activity starts it again.
            finish();
            Intent mstatement = new Intent(MainActivityDMR.this,
                    FOSstatementsActivity.class);
            startActivity(mstatement);
        } else if (titledmr[position].equalsIgnoreCase("My Profile")) {
            finish();
            Intent mprofile = new Intent(MainActivityDMR.this, MyProfile.class);
            startActivity(mprofile);
        }else if (titledmr[position].equalsIgnoreCase("Change Mode")) {
            finish();
            Intent mchmod = new Intent(MainActivityDMR.this, LoginActivity.class);
            startActivity(mchmod);
        }else if (titledmr[position].equalsIgnoreCase("Customer Care")) {
            mTitle = " Customer Care";
            mfragmentTransaction.replace(R.id.content_frame,fragmentabout);
        } else if (titledmr[position].equalsIgnoreCase("Bank Details")) {
            mTitle = " Bank Details";
            mfragmentTransaction.replace(R.id.content_frame,fragmentbank);
        }
        else if (titledmr[position].equalsIgnoreCase("Exit")) {
            MainActivityDMR.this.finish();
            moveTaskToBack(true);
        }
        else if (titledmr[position].equalsIgnoreCase("Update Application")) {

            // Tries the store app through the market: scheme first. If no app handles that URI,
            // ActivityNotFoundException is thrown and the web page is opened instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mobile.spacerecharge")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mobile.spacerecharge")));
            }

        }

        // Committed even when no replace was added; an empty transaction leaves the content
        // unchanged.
        mfragmentTransaction.commit();

        mDrawerListdmr.setItemChecked(position, true);
        // Wraps the title in a white font tag. The setTitle override stores the resulting styled
        // text back into mTitle.
        setTitle(Html.fromHtml("<font color=#ffffff>" + mTitle + "</font>"));

        mDrawerLayoutdmr.closeDrawer(mDrawerListdmr);
    }

    /**
     * Keeps mTitle equal to the title currently shown, including the styled text produced by
     * selectItem.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        super.setTitle(title);

    }

    /**
     * Fills the placeholders in Apputils.PAYTMGATEWAY_STATUS_URL; only the PIN is URL-encoded. The
     * GET then runs on a worker thread. A reply with Status "True" finishes this screen and opens
     * the add-money activity; any other reply only shows its message as a toast.
     */
    private void checkPaytmGatewayStatus(){

        try {
            String urlscr1 = new String(Apputils.PAYTMGATEWAY_STATUS_URL)
                    .replaceAll("<PinNo>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                    .replaceAll("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO)
                    .replaceAll("<imei>",Apputils.getiIMEI(MainActivityDMR.this));
            final String fnlurl = urlscr1;


            final ProgressDialog progressDialog = ProgressDialog.show(MainActivityDMR.this,
                    "Sending Request!!!", "Please Wait...");

            Thread t1 = new Thread() {
                // The Handler is created when the Thread object is constructed on the main thread,
                // so its no-argument constructor binds it to the main looper. That is why
                // handleMessage may touch the dialog and post toasts.
                private Handler grpmessageHandler2 = new Handler() {

                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            progressDialog.dismiss();
                            if (res != null && !res.equals("")) {

                                try {
                                    // The server returns a single object, which is wrapped in
                                    // brackets so it parses as an array. The loop keeps the last
                                    // object's Status and Message. For example,
                                    // {"Status":"True","Message":"ok"} shows "ok" and then opens
                                    // the add-money screen.
                                    res = "[" +  res + "]";

                                    JSONArray jsonArray = new JSONArray(res);

                                    String message="";
                                    String status="";

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        status = jsonObject1.getString("Status").trim();
                                        message = jsonObject1.getString("Message").trim();
                                    }
                                    Toast.makeText(MainActivityDMR.this,   "" + message,
                                            Toast.LENGTH_LONG).show();
                                    if(status.equalsIgnoreCase("True")) {
                                        finish();
                                        Intent vkyc = new Intent(MainActivityDMR.this, AddMoneyPaytmActivityDMR.class);
                                        startActivity(vkyc);
                                    }
                                } catch (Exception e1) {
                                    Toast.makeText(MainActivityDMR.this,   "" + res,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Reached when the request failed or returned nothing, so the
                                // toast text is empty.
                                Toast.makeText(MainActivityDMR.this,
                                        "" + res,
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                };

                // Written by run() before the message is sent and read only in handleMessage
                // afterwards.
                String res = "";

                public void run() {
                    try {
                        res = CustomHttpClient.executeHttpGet(fnlurl);
                        System.out.println(res);
                    } catch (Exception e1) {
                        // A failed request leaves an empty string, which the handler treats as
                        // "nothing received".
                        res = "";
                        e1.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.what = 2;
                    Bundle bun = new Bundle();
                    bun.putString("text", "done");
                    msg.setData(bun);
                    // what is set to 2 because the handler acts only on that value. The message is
                    // sent after both success and failure, so the progress dialog is always
                    // dismissed.
                    grpmessageHandler2.sendMessage(msg);
                }
            };
            t1.start();


        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /*below method for new BALANCE*/
    private void doRequestBal(final String mobb)throws Exception {
        // Balance request for non-FOS accounts. The worker fills the BalanceDMR URL with the
        // stored mobile number, the URL-encoded PIN and the IMEI value, and runs a GET. The
        // main-thread handler then reads the reply in two stages: the outer Status and Data, then
        // the Balance inside Data. A dialog appears only when Status is "True" and parsing
        // succeeds.
        final ProgressDialog progressDialog = ProgressDialog.show(MainActivityDMR.this,
                "Sending Request!!!", "Please Wait...");

        Thread t1 = new Thread() {
            private Handler grpmessageHandler2 = new Handler() {

                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (grpmsg2.what == 2) {
                        progressDialog.dismiss();
                        // A null or empty reply only dismisses the progress dialog; no message
                        // follows.
                        if (res != null) {
                            if (!res.equals("")) {
                                // The single outer object is wrapped in brackets to parse as an
                                // array; the loop keeps the last Status and Data.
                                String reslt = "["+ res +"]";
                                res=reslt;

                                try {
                                    String status = "";
                                    String message = "";
                                    String bal = "";


                                    JSONArray jsonArray = new JSONArray(res);
                                    for(int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        status = jsonObject1.getString("Status").trim();
                                        // Android's org.json getString converts a nested object to
                                        // its JSON text, so Data works whether the server sends an
                                        // object or a JSON-encoded string.
                                        message = jsonObject1.getString("Data").trim();
                                    }

                                    if(status.equalsIgnoreCase("True")) {

                                        // Data is re-parsed the same way, and the last Balance
                                        // wins. For example, Status "True" with Data
                                        // {"Balance":"150.00"} shows "Your Balance is Rs.150.00".
                                        // Any other Status shows nothing.
                                        String allRes1= "["+ message +"]";

                                        JSONArray jsonArray1 = new JSONArray(allRes1);
                                        for(int i = 0; i < jsonArray1.length(); i++) {
                                            JSONObject jsonObject11 = jsonArray1.getJSONObject(i);

                                            bal = jsonObject11.getString("Balance").trim();
                                        }


                                        getInfoDialog("Your Balance is Rs."+ bal);
                                    }

                                } catch (Exception e1) {
                                }

                            }
                        }
                    }
                }
            };
            // Stays empty if building the URL or the GET throws, which the handler treats as "no
            // reply".
            String res = "";

            public void run() {
                try {
                    // Only the PIN is URL-encoded; the mobile number and IMEI value are inserted
                    // as they are.
                    String urlscr = new String("https://api.example/ReCharge/AndroidApi.asmx/BalanceDMR?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=DMR")
                            .replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
                            .replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                            .replaceAll("<imei>",Apputils.getiIMEI(MainActivityDMR.this));

                    try {

                        res = CustomHttpClient.executeHttpGet(urlscr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    System.out.println("res="+res);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Sent after both success and failure, so the progress dialog is always dismissed.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bun = new Bundle();
                bun.putString("text", "done");
                msg.setData(bun);
                grpmessageHandler2.sendMessage(msg);
            }
        };
        t1.start();
    }

    /**
     * FOS balance request. The worker waits about 300 ms, then sends the text command "bal <PIN>"
     * as the message parameter together with the mobile number and IMEI value. The raw reply
     * travels in the Message bundle under "text" and is shown in the Info dialog, with each
     * "</br>" replaced by a line break, a dashed separator line and another line break. For
     * example, "Main: 100</br>DMR: 50" becomes two lines with a dashed rule between them.
     */
    private void doRequest()throws Exception {

        final ProgressDialog progressDialog = ProgressDialog.show(MainActivityDMR.this,
                "Sending Request!!!", "Please Wait...");

        Thread t1 = new Thread() {
            private Handler grpmessageHandler2 = new Handler() {

                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (grpmsg2.what == 2) {

                        // Unlike the other handlers, the reply is read from the message bundle,
                        // not from a thread field.
                        String res = grpmsg2.getData().getString("text");
                        System.out.println("res=" + res);
                        progressDialog.dismiss();
                        String resp1 = res.replace("</br>","\n------------------------\n");
                        getInfoDialog(resp1);


                    }
                }
            };


            public void run() {

                // short delay before the request is sent
                int startTime = 0;
                // Three 100 ms sleeps take the counter 0 → 100 → 200 → 300 and end the loop. An
                // interrupt stops the wait early, and the request is still sent.
                while (startTime < 300) {
                    try {
                        sleep(100);
                        startTime = startTime + 100;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                }

                final SharedPreferences appPreferences = PreferenceManager
                        .getDefaultSharedPreferences(MainActivityDMR.this);
                // data first holds the command text, then is reassigned to the whole query string
                // that embeds its encoded form. With PIN 1234, "bal 1234" encodes to "bal+1234".
                String data = "bal "+Apputils.RECHARGE_REQUEST_PIN;
                String urlscr = "";
                String rcvmob="";

                    urlscr = new String("https://api.example/ReCharge/APIs.aspx?");
                    rcvmob = Apputils.RECHARGE_REQUEST_MOBILENO;

                data = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
                        .replaceAll("<mobile_number>", rcvmob)
                        .replaceAll("<message>",
                                java.net.URLEncoder.encode(data))
                        .replaceAll("<imei>",Apputils.getiIMEI(MainActivityDMR.contMain));

                String res = "";
                try {
                    // On failure res stays empty, and the Info dialog opens with an empty message.
                    res = CustomHttpClient.executeHttpGet(urlscr + data);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bun = new Bundle();
                bun.putString("text", res);
                msg.setData(bun);
                grpmessageHandler2.sendMessage(msg);
            }
        };
        t1.start();
    }

    /**
     * "Balance Check" dialog showing msg1. OK dismisses it and starts a new doRequestBal, and any
     * exception from that is discarded. Cancel only dismisses. The dialog is not cancelable, so
     * the buttons are the only way out.
     */
    private void getInfoDialogBALANCE(final String msg1) {


        final Dialog dialog2 = new Dialog(MainActivityDMR.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView dialogHeading = (TextView) dialog2
                .findViewById(R.id.textViewtitle1);
        dialogHeading.setText("Balance Check");


        TextView dialogMessage = (TextView) dialog2
                .findViewById(R.id.textViewmsg1);
        dialogMessage.setText(msg1);

        dialogMessage.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button okButton = (Button) dialog2.findViewById(R.id.BTN_OK1);


        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog2.dismiss();
                try {
                    doRequestBal(Apputils.RECHARGE_REQUEST_MOBILENO);

                }catch (Exception e){}

            }
        });

        Button cancelButton = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog2.dismiss();

            }
        });

        dialog2.show();


    }

    /**
     * Generic "Info" dialog used by both balance handlers to show their results. Both buttons only
     * dismiss it, and because it is not cancelable, back and outside touches do not close it.
     */
    private void getInfoDialog(final String msg1) {


        final Dialog dialog2 = new Dialog(MainActivityDMR.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView dialogHeading = (TextView) dialog2
                .findViewById(R.id.textViewtitle1);
        dialogHeading.setText("Info");


        TextView dialogMessage = (TextView) dialog2
                .findViewById(R.id.textViewmsg1);
        dialogMessage.setText(msg1);

        dialogMessage.setMovementMethod(new ScrollingMovementMethod());
        dialog2.setCancelable(false);
        Button okButton = (Button) dialog2.findViewById(R.id.BTN_OK1);


        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog2.dismiss();

            }
        });

        Button cancelButton = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog2.dismiss();

            }
        });

        dialog2.show();


    }


    /**
     * Full-screen dimmed dialog offering two paths. The first swaps fragmentpayreq into
     * content_frame and repeats selectItem's bookkeeping: title, checked entry and drawer close.
     * The second finishes this screen and opens the payment request list activity.
     */
    private void payreqlistMethod() {
        final Dialog dialogReports = new Dialog(MainActivityDMR.this);
        dialogReports.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogReports.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1= inflater1.inflate(R.layout.activity_reportspayreqlist, null);
        dialogReports.setContentView(layout1);
        dialogReports.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        LinearLayout linlaypayreqqq = (LinearLayout) dialogReports.findViewById(R.id.linlaypayreqqq);
        LinearLayout linlaypayreqqqlist = (LinearLayout) dialogReports.findViewById(R.id.linlaypayreqqqlist);

        linlaypayreqqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReports.dismiss();

                FragmentTransaction mfragmentTransaction= getSupportFragmentManager().beginTransaction();
                mTitle = " Payment Request";
                mfragmentTransaction.replace(R.id.content_frame, fragmentpayreq);
                mfragmentTransaction.commit();
                // This dialog opens only from the "Payment Request" entry, so indexOf finds that
                // title in titledmr and does not return -1.
                mDrawerListdmr.setItemChecked(java.util.Arrays.asList(titledmr).indexOf("Payment Request"), true);
                setTitle(Html.fromHtml("<font color=#ffffff>" + mTitle + "</font>"));

                mDrawerLayoutdmr.closeDrawer(mDrawerListdmr);
            }
        });
        linlaypayreqqqlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReports.dismiss();
                // finish runs before startActivity, so this screen is gone from the back stack
                // when the list opens.
                finish();
                Intent mpreq = new Intent(MainActivityDMR.this, PaymentreqlistmyActivity.class);
                startActivity(mpreq);
            }
        });


        dialogReports.show();

    }

    /**
     * Full-screen dimmed dialog with eight report rows. Each row dismisses the dialog, finishes
     * this screen and starts its own report activity. Adding a row to the layout needs a matching
     * lookup and listener here, or tapping it does nothing.
     */
    private void statementMethod() {
        final Dialog dialogReports = new Dialog(MainActivityDMR.this);
        dialogReports.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogReports.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1= inflater1.inflate(R.layout.activity_reports, null);
        dialogReports.setContentView(layout1);
        dialogReports.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        RelativeLayout relDailyStatement = (RelativeLayout) dialogReports.findViewById(R.id.relDailyStatement);
        RelativeLayout relStatementReport = (RelativeLayout) dialogReports.findViewById(R.id.relStatementReport);
        RelativeLayout relRechargeReport = (RelativeLayout) dialogReports.findViewById(R.id.relRechargeReport);
        RelativeLayout relCreditReport = (RelativeLayout) dialogReports.findViewById(R.id.relCreditReport);
        RelativeLayout relDebitReport = (RelativeLayout) dialogReports.findViewById(R.id.relDebitReport);
        RelativeLayout relRrfundReport = (RelativeLayout) dialogReports.findViewById(R.id.relRrfundReport);
        RelativeLayout relCommisionReport = (RelativeLayout) dialogReports.findViewById(R.id.relCommisionReport);
        RelativeLayout relCommisionReportrecharge = (RelativeLayout) dialogReports.findViewById(R.id.relCommisionReportrecharge);

        relCreditReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReports.dismiss();
                finish();
                Intent mrech = new Intent(MainActivityDMR.this,  CreditReportsActivity.class);
                startActivity(mrech);


            }
        });
        relDebitReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReports.dismiss();
                finish();
                Intent mrech = new Intent(MainActivityDMR.this, DebitReportsActivity.class);
                startActivity(mrech);


            }
        });
        relRrfundReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReports.dismiss();
                finish();
                Intent mrech = new Intent(MainActivityDMR.this,   RefundReportsActivity.class);
                startActivity(mrech);


            }
        });
        relCommisionReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReports.dismiss();
                finish();
                Intent mrech = new Intent(MainActivityDMR.this, CommissionReportsActivity.class);
                startActivity(mrech);


            }
        });
        relCommisionReportrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReports.dismiss();
                finish();
                Intent mrech = new Intent(MainActivityDMR.this, CommRechargeReportsActivity.class);
                startActivity(mrech);


            }
        });
        relDailyStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReports.dismiss();
                finish();
                Intent mrech = new Intent(MainActivityDMR.this, DailyStatementReportsActivity.class);
                startActivity(mrech);


            }
        });
        relStatementReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReports.dismiss();
                finish();
                Intent mrech = new Intent(MainActivityDMR.this, StatementReportActivity.class);
                startActivity(mrech);


            }
        });
        relRechargeReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogReports.dismiss();
                finish();
                Intent mrech = new Intent(MainActivityDMR.this,  RechargeReportActivity.class);
                startActivity(mrech);


            }
        });


        dialogReports.show();

    }

    /**
     * AEPS status check run as an AsyncTask. progressDialog13 is shown before the request and
     * dismissed after it. The request runs off the main thread and the result is handled back on
     * it. AepsDmtValidate opens only when both AEPSStatus and AEPSRights are "true"; every other
     * outcome shows the server message as a toast.
     */
    private class GetAepsStatus extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog13.show();

        }
        /**
         * Fills the CHECKAEPSStatus URL with the mobile number, the URL-encoded PIN and the IMEI
         * value. Any exception is logged and turned into an empty string, which onPostExecute then
         * fails to parse.
         */
        @Override
        protected String doInBackground(Void... params) {
            Log.e("RECHARGE_REQUEST_MOBILENO : ", Apputils.RECHARGE_REQUEST_MOBILENO);
            try {
                String urlscr1 = new String("https://api.example/ReCharge/Ekoaeps.asmx/CHECKAEPSStatus?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
                        .replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
                        .replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                        .replaceAll("<imei>",Apputils.getiIMEI(MainActivityDMR.this));
                String aepsurlfinal = urlscr1;

                return CustomHttpClient.executeHttpGet(aepsurlfinal);
            } catch (Exception e2) {
                Log.e("hjbjfbjd", "AEPS_Status  Error :  " + e2);
                return "";
            }
        }
        /**
         * An empty or malformed reply throws JSONException, whose message is shown as a toast. For
         * example, status "true" with aEPSRights {"AEPSRights":"true","AEPSStatus":"false"} only
         * toasts the message.
         */
        @Override
        protected void onPostExecute(String s1) {
            super.onPostExecute(s1);
            progressDialog13.dismiss();
            try {
                Log.e("gfgd45fg", "response : " + s1);
                JSONObject jsonObject = new JSONObject(s1);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                Log.e("gfgd45fg", "status : " + status);
                Log.e("gfgd45fg", "message : " + message);
                if (status.toLowerCase().equalsIgnoreCase("true")) {
                    // getString returns the nested value as JSON text, which is parsed again into
                    // its own object.
                    String aEPSRights = jsonObject.getString("aEPSRights");
                    JSONObject resXML = new JSONObject(aEPSRights);
                    String strAEPSRights = resXML.getString("AEPSRights");
                    String strAEPSStatus = resXML.getString("AEPSStatus");
                    Log.e("gfgd45fg", "strAEPSRights : " + strAEPSRights);
                    Log.e("gfgd45fg", "strAEPSStatus : " + strAEPSStatus);


                    if (strAEPSStatus.toLowerCase().equalsIgnoreCase("true")) {
                        if (strAEPSRights.toLowerCase().equalsIgnoreCase("true")) {
                            // finish runs before the start, so back from the validation screen
                            // does not return here.
                            finish();
                            Intent intent = new Intent(MainActivityDMR.this, AepsDmtValidate.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                        }else {
                            Toast.makeText(MainActivityDMR.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivityDMR.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivityDMR.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(MainActivityDMR.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
