package com.mobile.spacerecharge;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRecharge extends Fragment {
    private static Context contfrggrech;
    private LinearLayout linlaydth;
    private LinearLayout linlayrecharge;
    private LinearLayout linlayutility;
    private ListView lvlastmobile;
    private EditText rechedtmobile;
    private View rootView;
    private TextView txtlinedth;
    private TextView txtlineele;
    private TextView txtlinerecharge;
    private final Integer[] circlenameplanImage;
    private final String[] mobileProviderArray;
    private final String[] mobileProviderArrayRoffer;
    private final String[] mobileProviderArraySimple;
    private final String[] mobileProviderArrayrplancode;
    private final String[] mobileProviderArrayoffercode11;
    private final Integer[] mobileProviderArrayImages;
    private String TAG;
    private String MpalnFetchOption;
    private String Pay2NewFetchOption;
    PermissionListener permissionlistener;

    /**
     * Shows the mobile recharge tab, hides the DTH and utility panels, binds every control on this
     * tab, refills the form from a pending "resendrech" entry if one exists, and loads the recent
     * recharges.
     */
    private void methodRecharge() {
        txtlinerecharge.setVisibility(View.VISIBLE);
        txtlinedth.setVisibility(View.INVISIBLE);
        txtlineele.setVisibility(View.INVISIBLE);

        linlayrecharge.setVisibility(View.VISIBLE);
        linlaydth.setVisibility(View.GONE);
        linlayutility.setVisibility(View.GONE);

        final CheckBox checkboxautooperatorpr = (CheckBox) rootView.findViewById(R.id.checkboxautooperatorpr);
        final Spinner spinrech = (Spinner) rootView.findViewById(R.id.rechspinoperator);
        CustomAdapter customAdapter = new CustomAdapter(contfrggrech, R.layout.spinner, mobileProviderArray, mobileProviderArrayImages);
        spinrech.setAdapter(customAdapter);
        rechedtmobile = (EditText) rootView.findViewById(R.id.rechedtmobile);
        final EditText rechedtamount = (EditText) rootView.findViewById(R.id.rechedtamount);
        Button rechbtnphbook = (Button) rootView.findViewById(R.id.rechbtnphbook);
        Button rechbtnprepaidroffer = (Button) rootView.findViewById(R.id.rechbtprepaidroffer);
        Button rechbtnprepaidplan = (Button) rootView.findViewById(R.id.rechbtprepaidplan);
        Button rechbtnproceed = (Button) rootView.findViewById(R.id.rechbtnproceed);
        Button rechbtntariff = (Button) rootView.findViewById(R.id.rechbtntariff);

        hideKeyboard();

        // Amounts are limited to 8 characters. Only emptiness is checked before sending, not the
        // numeric value.
        rechedtamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        pref.getBoolean("autoop_pref", false);

        // The auto-operator box always starts checked. The stored preference is only written when
        // the box is clicked, never read back into it here.
        checkboxautooperatorpr.setChecked(true);

        checkboxautooperatorpr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = checkboxautooperatorpr.isChecked();
                SharedPreferences pref = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("autoop_pref", isChecked);
                // commit() writes the preference synchronously, so the value is on disk before the
                // click handler returns.
                edit.commit();
            }
        });

        rechbtnprepaidroffer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                int selected = spinrech.getSelectedItemPosition();
                // One spinner position indexes all the parallel provider arrays, so every array
                // must have the same length and order as mobileProviderArray.
                String offercode = mobileProviderArrayoffercode11[selected];
                String operator = mobileProviderArrayRoffer[selected];
                String operatorname = mobileProviderArray[selected];
                final String number = rechedtmobile.getText().toString().trim();

                if (number.length() != 10) {
                    Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else {
                    // An empty code in the R-offer array marks an operator with no offer lookup.
                    // MpalnFetchOption takes precedence over Pay2NewFetchOption, and if neither is
                    // "True" the click does nothing.
                    if (operator.equalsIgnoreCase("")) {
                        Toast.makeText(contfrggrech, "Offer Not Available For " + operatorname, Toast.LENGTH_LONG).show();
                    } else {
                        if (MpalnFetchOption.equalsIgnoreCase("True")) {
                            String temp = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/ROFFER?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";
                            // Each placeholder in the template is replaced with URL-encoded text.
                            // The %7C sequences are encoded '|' separators inside the single Url
                            // query value, so the encoded values must not introduce raw '|'
                            // characters.
                            final String urloperator = temp.replaceAll("<mobi>", number).replaceAll("<optr>", URLEncoder.encode(operator)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

                            getRofferh(urloperator, rechedtamount);

                        } else if (Pay2NewFetchOption.equalsIgnoreCase("True")) {
                            // The final "True" argument distinguishes this explicit offer request
                            // from the automatic lookup in the text watcher, which passes "False".
                            SearchPlanOP2new(number, mobileProviderArray, spinrech, rechedtamount, "True");
                        }
                    }
                }
            }
        });

        rechbtnprepaidplan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                int selected = spinrech.getSelectedItemPosition();
                String operatorname = mobileProviderArray[selected];
                String planoperator = mobileProviderArraySimple[selected];
                String planoperatornamecode = mobileProviderArrayrplancode[selected];

                // Position 0 is treated as the placeholder entry, not an operator. The offer
                // button checks only the number length, while plans and proceed also reject
                // position 0.
                if (selected == 0) {
                    Toast.makeText(contfrggrech, "Please Select Valid Operator.", Toast.LENGTH_LONG).show();
                } else {
                    if (planoperator.equalsIgnoreCase("")) {
                        Toast.makeText(contfrggrech, "Recharge Plan Not Available For " + operatorname, Toast.LENGTH_LONG).show();
                    } else {
                        final Dialog simplePlanDialog = new Dialog(contfrggrech);
                        Window window = simplePlanDialog.getWindow();
                        simplePlanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        simplePlanDialog.setContentView(R.layout.simpleplandialog);
                        simplePlanDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        TextView textoperator = (TextView) simplePlanDialog.findViewById(R.id.textoperator);
                        textoperator.setText(planoperator);

                        // The plan dialog cannot be cancelled by touching outside it or pressing
                        // back; it closes only through submit or cancel.
                        simplePlanDialog.setCancelable(false);

                        final Spinner spinplancircle = (Spinner) simplePlanDialog.findViewById(R.id.spinplancircle);
                        CustomAdapter customAdapter = new CustomAdapter(contfrggrech, R.layout.spinner, circlenameplan, circlenameplanImage);
                        spinplancircle.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                        Button btn_frgtsubmit = (Button) simplePlanDialog.findViewById(R.id.btn_frgtsubmit);
                        Button btn_frgtcancel = (Button) simplePlanDialog.findViewById(R.id.btn_frgtcancel);
                        btn_frgtsubmit.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This local variable shadows the operator position from the outer
                                // click. Here it indexes circlenameplan, so that array and
                                // circlenameplanImage must line up.
                                int selected = spinplancircle.getSelectedItemPosition();
                                String selectedval = circlenameplan[selected];
                                simplePlanDialog.dismiss();
                                String temp = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/SIMPLE?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Ccricle=<cirl>%7Coperator=<optr>&ApiAuthKey=<imei>";
                                String planurl = new String(temp).replaceAll("<optr>", URLEncoder.encode(planoperator)).replaceAll("<cirl>", URLEncoder.encode(selectedval)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                                getSimplePlan(planurl, rechedtamount);
                            }
                        });
                        btn_frgtcancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                simplePlanDialog.dismiss();
                            }
                        });

                        simplePlanDialog.show();
                    }
                }

            }
        });

        rechbtnphbook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // If contacts permission is already granted, the picker opens straight away.
                // Otherwise only the permission request is shown, and whatever happens after a
                // grant depends on permissionlistener.
                if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)) {
                    System.out.println("alll granted==============");

                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    // Request code 5 identifies this contact pick when the result is delivered to
                    // the fragment.
                    startActivityForResult(i, 5);
                } else {
                    System.out.println("notttt granted==============");
                    TedPermission
                            .create()
                            .setPermissionListener(permissionlistener)
                            .setPermissions(Manifest.permission.READ_CONTACTS)
                            .check();
                }
            }
        });

        spinrech.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        rechbtntariff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                planMethod();
            }
        });

        rechedtmobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence mobb, int start, int before, int count) {
                try {
                    int mon = mobb.length();
                    // The operator lookup fires every time the text reaches exactly 10 characters,
                    // including when the number is typed, pasted or restored from a pending
                    // resend. Exceptions are caught so that a failed lookup never breaks typing.
                    if (mon == 10) {
                        if (MpalnFetchOption.equalsIgnoreCase("True")) {
                            SearchPlanOP(mobb.toString(), mobileProviderArray, spinrech);
                        } else if (Pay2NewFetchOption.equalsIgnoreCase("True")) {
                            SearchPlanOP2new(mobb.toString(), mobileProviderArray, spinrech, rechedtamount, "False");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // A pending resend is stored as "operator#mobile#amount#type"
        try {
            String vlaue = PreferenceManager.getDefaultSharedPreferences(contfrggrech).getString("resendrech", "");
            if (vlaue.contains("#")) {
                // The split expects at least four parts, as in "Airtel#9876543210#199#RECHARGE".
                // Fewer parts throw an index error, which the surrounding catch swallows, so the
                // form is just left unfilled.
                String value[] = vlaue.split("#");

                String operatorname = value[0].trim();
                String mobileno = value[1].trim();
                String amount = value[2].trim();
                String typ = value[3].trim();

                // For STV the stored operator is matched against the spinner entry with " Special"
                // appended, e.g. "Jio" selects "Jio Special". RECHARGE matches the name as stored,
                // and any other type is ignored.
                if (typ.equalsIgnoreCase("STV")) {
                    rechedtmobile.setText("" + mobileno);
                    rechedtamount.setText("" + amount);
                    String operatorname1 = operatorname + " Special";
                    // The match ignores case and stops at the first hit. If no entry matches, the
                    // spinner keeps its current selection.
                    for (int i = 0; i < mobileProviderArray.length; i++) {
                        if (mobileProviderArray[i].equalsIgnoreCase(operatorname1)) {
                            spinrech.setSelection(i);
                            break;
                        }
                    }

                } else if (typ.equalsIgnoreCase("RECHARGE")) {
                    rechedtmobile.setText("" + mobileno);
                    rechedtamount.setText("" + amount);
                    for (int i = 0; i < mobileProviderArray.length; i++) {
                        if (mobileProviderArray[i].equalsIgnoreCase(operatorname)) {
                            spinrech.setSelection(i);
                            break;
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        rechbtnproceed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String number = rechedtmobile.getText().toString().trim();
                final String amount = rechedtamount.getText().toString().trim();
                int selected = spinrech.getSelectedItemPosition();

                if (number.length() != 10) {
                    Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else if (amount.length() <= 0) {
                    Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else if (selected == 0) {
                    Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else {
                    // The fields are cleared before the confirmation dialog opens. The command
                    // already holds the number and amount, so cancelling the dialog means they
                    // must be typed again.
                    rechedtmobile.setText("");
                    rechedtamount.setText("");

                    String message = "";
                    // Entries containing "Special" send an "STV" command and the rest send "Rr".
                    // The operator "Vi" is sent as "VODAFONE" in both cases, e.g. "STV VODAFONE
                    // 9876543210 199 <pin>".
                    if (mobileProviderArray[selected].contains("Special")) {

                        if (mobileProviderArray[selected].replace("Special", "").trim().equalsIgnoreCase("Vi")) {
                            message = "STV VODAFONE " + number + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                        } else {
                            message = "STV " + mobileProviderArray[selected].replace("Special", "").trim() + " " + number + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                        }

                    } else {

                        if (mobileProviderArray[selected].replace("Special", "").trim().equalsIgnoreCase("Vi")) {
                            message = "Rr VODAFONE " + number + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                        } else {
                            // In this branch the spinner label is used unchanged as the operator
                            // token, so the label text must match what the command expects.
                            message = "Rr " + mobileProviderArray[selected] + " " + number + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                        }
                    }

                    // The last-transactions list is passed along, presumably so the dialog can
                    // refresh it after confirming.
                    createConfirmDialog(message, "Recharge", lvlastmobile);
                }

            }
        });

        methodLastlist(lvlastmobile, "Recharge");
    }

    /**
     * Fetches recent transactions filtered by type on a background thread and shows them in the
     * given list; any failure results in an empty list.
     */
    private void methodLastlist(final ListView lvlastmobiledth, String type) {
        String url = "https://recharge-portal.example/ReCharge/androidapi.asmx/RechargeSearchMultiFilter?MobileNo=<mob>&PinNo=<pin>&StartDate=&EndDate=&Status=&SearchbyValue=<type>&ApiAuthKey=<imei>";

        // Unlike the fetch URLs, the pin and mobile number are inserted here without encoding.
        // Note that replaceAll treats '$' and '\' in the replacement text specially.
        String nullfinalurl = new String(url).replaceAll("<pin>", Apputils.RECHARGE_REQUEST_PIN).replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<type>", URLEncoder.encode(type)).replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
        try {

            final String fnlurl = nullfinalurl;
            Thread td = new Thread() {
                String res = "";

                @Override
                public void run() {

                    try {
                        res = CustomHttpClient.executeHttpGet(fnlurl);
                        System.out.println(res);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.what = 2;
                    Bundle bun = new Bundle();
                    bun.putString("text", "done");
                    msg.setData(bun);
                    // The message is sent even when the request threw, so the handler always runs
                    // and always replaces the list adapter; an empty or failed response leaves the
                    // list empty rather than showing stale rows.
                    grpmessageHandler2.sendMessage(msg);

                }

                // This handler is created when the thread object is constructed, which happens on
                // the calling UI thread, so handleMessage runs there and may touch the ListView.
                // The field "res" is written by the worker thread and read here only after the
                // message arrives.
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            List<ModelClassLastTransaction> list = new ArrayList<ModelClassLastTransaction>();
                            list.clear();

                            if (res != null) {
                                if (!res.equals("")) {
                                    try {
                                        // The body is wrapped in brackets so that a single JSON
                                        // object parses as a one-element array; if several
                                        // elements come back, only the last element's Status and
                                        // Data survive the loop below.
                                        res = "[" + res + "]";
                                        JSONArray ja = new JSONArray(res);
                                        String status = "";
                                        String data = "";
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jos = ja.getJSONObject(i);
                                            status = jos.getString("Status").trim();
                                            data = jos.getString("Data").trim();
                                        }
                                        if (status.equalsIgnoreCase("True")) {
                                            // Data is itself a JSON array encoded as a string, so
                                            // it is parsed a second time here.
                                            JSONArray jsonArray = new JSONArray(data);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // Each row is parsed in its own try, so a row
                                                // missing any one of these keys is dropped while the
                                                // remaining rows are still listed.
                                                try {
                                                    JSONObject jobj11 = jsonArray.getJSONObject(i);
                                                    ModelClassLastTransaction obj = new ModelClassLastTransaction();
                                                    obj.setRechargeId(jobj11.getString("Id").trim());
                                                    obj.setServiceName(jobj11.getString("ServiceName").trim());
                                                    obj.setMobileNo(jobj11.getString("MobileNo").trim());
                                                    obj.setAmount(jobj11.getString("Amount").trim());
                                                    obj.setStatus(jobj11.getString("Status").trim());
                                                    obj.setOperatorId(jobj11.getString("TransactionId").trim());
                                                    obj.setCreatedDate(jobj11.getString("CreatedDate").trim());
                                                    obj.setSurcharge(jobj11.getString("PSurcharge").trim());
                                                    obj.setIncentive(jobj11.getString("Incentive").trim());
                                                    obj.setRechargeType(jobj11.getString("RechargeType").trim());
                                                    obj.setOpeningBal(jobj11.getString("OpeningBal").trim());
                                                    obj.setClosingBal(jobj11.getString("ClosingBal").trim());
                                                    obj.setCommission(jobj11.getString("Commission").trim());

                                                    list.add(obj);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            TansAdapterlast tadaptr = new TansAdapterlast(contfrggrech, list);
                            lvlastmobiledth.setAdapter(tadaptr);
                            tadaptr.notifyDataSetChanged();

                        }

                    }
                };
            };
            td.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a full-screen, non-cancellable dialog with an external tariff web page. The load
     * indicator is hidden once any page finishes loading.
     */
    protected void planMethod() {
        final Dialog viewDialog1123 = new Dialog(contfrggrech);
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater ll = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = ll.inflate(R.layout.ireffplanlist, null);
        viewDialog1123.setContentView(view);
        viewDialog1123.setCancelable(false);

        viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewDialog1123.show();

        final LinearLayout linlaybackweb = (LinearLayout) view.findViewById(R.id.linlaybackweb);
        final WebView webplan = (WebView) view.findViewById(R.id.webplan);
        ImageView imageireffclose = (ImageView) view.findViewById(R.id.imageireffclose);
        final ImageView imageload = (ImageView) view.findViewById(R.id.imageload);
        webplan.getSettings().setJavaScriptEnabled(true);
        webplan.loadUrl("https://www.ireff.in");
        webplan.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                imageload.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded inside this WebView, so navigation stays in the dialog
                // instead of opening an external browser.
                view.loadUrl(url);
                return false;
            }
        });
        linlaybackweb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog1123.dismiss();
            }
        });

        imageireffclose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon steps back through the page history first and closes the dialog
                // only when there is nothing left to go back to. The back bar always closes the
                // dialog at once.
                if (webplan.canGoBack()) {
                    webplan.goBack();
                } else {
                    viewDialog1123.dismiss();
                }
            }
        });

    }
}
