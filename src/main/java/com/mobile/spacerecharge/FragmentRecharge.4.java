package com.mobile.spacerecharge;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class FragmentRecharge extends Fragment {
    private final String[] dthProviders;
    private final String[] dthProvidersoffer11;
    private final String[] dthProvidersPlans;
    private final String[] dthProvidersInfo;
    private final Integer[] dthProvidersImages;
    /**
     * Static context shared by the handlers in this fragment. It is used for toasts, preferences
     * and the adapter.
     */
    private static Context contfrggrech;
    private View rootView;

    private TextView txtlinerecharge, txtlinedth, txtlineele;
    private LinearLayout linlayrecharge, linlaydth, linlayutility;
    private EditText dthedtmobile,  dthedtamount;
    private ListView lvlastdth;
    private String MpalnFetchOption,Pay2NewFetchOption;
    PermissionListener permissionlistener;
    /**
     * Switches the screen to the DTH tab, then wires the operator spinner, the plan, info, contact
     * and proceed buttons, and the refill from the last recharge.
     */
    protected void methodDth() {

        txtlinerecharge.setVisibility(View.INVISIBLE);
        txtlinedth.setVisibility(View.VISIBLE);
        txtlineele.setVisibility(View.INVISIBLE);

        linlayrecharge.setVisibility(View.GONE);
        linlaydth.setVisibility(View.VISIBLE);
        linlayutility.setVisibility(View.GONE);

        // For [ dth recharge ]
        methodLastlist(lvlastdth, "DTH");

        final Spinner spindth = (Spinner) rootView.findViewById(R.id.dthspinoperator);
        spindth.setAdapter(new CustomAdapter(contfrggrech, R.layout.spinner, dthProviders, dthProvidersImages));

        dthedtmobile = (EditText) rootView.findViewById(R.id.dthedtmobile);
        dthedtamount = (EditText) rootView.findViewById(R.id.dthedtamount);

        final Button dthbtnsimpleplan = (Button) rootView.findViewById(R.id.dthbtnsimpleplan);
        final Button dthbtnmobinfo = (Button) rootView.findViewById(R.id.dthbtncustinfo);
        final Button dthbtnplan = (Button) rootView.findViewById(R.id.dthbtnplan);
        final Button dthbtncontactbook = (Button) rootView.findViewById(R.id.dthbtnphbook);
        final Button dthbtnproceed = (Button) rootView.findViewById(R.id.dthbtnproceed);



        // Refill the form from the last recharge stored as "operator#number#amount#type"
        try {
            String resend = PreferenceManager.getDefaultSharedPreferences(contfrggrech).getString("resendrech", "");
            // The stored value has four '#'-separated fields. For example,
            // "DishTV#01234567890#300#DTH" gives operator DishTV, number 01234567890, amount 300
            // and type DTH.
            String[] spl = resend.split("#");
            // If the preference is empty or holds fewer than four fields, one of these indexes
            // throws and the catch below leaves the form blank.
            String dth_operator = spl[0].trim();
            String dth_mobile = spl[1].trim();
            String dth_amount = spl[2].trim();
            String dth_rechtype = spl[3].trim();

            // Only a last recharge of type DTH refills this form, so entries saved by the other
            // tabs are ignored here.
            if (dth_rechtype.equalsIgnoreCase("DTH")) {
                dthedtmobile.setText("" + dth_mobile);
                dthedtamount.setText("" + dth_amount);

                // The saved operator is matched to its spinner position by name, ignoring case. If
                // no name matches, the spinner keeps its current selection.
                for (int dth = 0; dth < dthProviders.length; dth++) {
                    if (dthProviders[dth].equalsIgnoreCase(dth_operator)) {
                        spindth.setSelection(dth);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        dthbtnsimpleplan.setVisibility(View.VISIBLE);
        dthbtnplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                hideKeyboard();

                // Position 0 of the spinner is treated as "no operator chosen". All the
                // per-operator arrays are indexed by this same position, so they must stay aligned
                // with dthProviders.
                int operatorIndex = spindth.getSelectedItemPosition();
                if (operatorIndex == 0) {
                    Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                }
                String providernm = dthProviders[operatorIndex];
                String states = dthProvidersPlans[operatorIndex];
                // An empty entry in dthProvidersPlans marks an operator with no plan lookup, so
                // the request is never built for it.
                if (states.equalsIgnoreCase("")) {
                    Toast.makeText(contfrggrech, "DTH Plans Not Available For " + providernm, Toast.LENGTH_LONG).show();
                    return;
                }
                String url = "https://billing-gateway.example/ReCharge/SubMFetchService.asmx/DTH?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coperator=<optr>&ApiAuthKey=<imei>";
                // replaceAll takes a regex pattern and a replacement string; the angle-bracket
                // placeholders hold no regex metacharacters, so each one matches literally. Values
                // are URL-encoded before insertion, so a '|' becomes %7C, matching the separators
                // already in the template.
                String finalurl = url.replaceAll("<optr>", URLEncoder.encode(states))
                        .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech))
                        .replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                // The amount field is passed along so the plan result can be written into it.
                getDTHplan(finalurl, dthedtamount);

            }
        });
        dthbtnsimpleplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                hideKeyboard();

                int operatorIndex = spindth.getSelectedItemPosition();
                if (operatorIndex == 0) {
                    Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                }
                String providernm = dthProviders[operatorIndex];
                String states = dthProvidersPlans[operatorIndex];
                if (states.equalsIgnoreCase("")) {
                    Toast.makeText(contfrggrech, "DTH Plans Not Available For " + providernm, Toast.LENGTH_LONG).show();
                    return;
                }
                String url = "https://billing-gateway.example/ReCharge/SubMFetchService.asmx/DTH?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coperator=<optr>&ApiAuthKey=<imei>";
                String finalurl = url.replaceAll("<optr>", URLEncoder.encode(states))
                        .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech))
                        .replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                getDTHplan(finalurl, dthedtamount);
            }
        });
        dthbtnmobinfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                hideKeyboard();

                String mnumber = dthedtmobile.getText().toString().trim();

                int operatorIndex = spindth.getSelectedItemPosition();

                if (operatorIndex == 0) {
                    Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                }
                final String providernm = dthProviders[operatorIndex];
                final String offervalu11 = dthProvidersoffer11[operatorIndex];
                String Infonm = dthProvidersInfo[operatorIndex];

                // Number length is checked per operator before any lookup. Operators not named
                // here pass with any length.
                if (providernm.equalsIgnoreCase("AirtelDTH")) {
                    if (mnumber.length() != 10)
                    {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("RelianceBigTv")) {
                    if (mnumber.length() != 12) {
                        Toast.makeText(contfrggrech, "Please enter 12 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("DishTV")) {
                    if (mnumber.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("TataPlay")) {
                    if (mnumber.length() != 10) {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("VideoconD2H")) {
                    // The accepted range is a length greater than 5 and less than 11.
                    if (mnumber.length() >5 && mnumber.length() <11) {

                    }
                    else{
                        Toast.makeText(contfrggrech, "Please enter 6 to 9 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }

                } else if (providernm.equalsIgnoreCase("SunDirect")) {
                    if (mnumber.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // An empty dthProvidersInfo entry means customer info is not offered for that
                // operator. This check runs after the length check, so the number error is shown
                // first.
                if (Infonm.equalsIgnoreCase("")) {
                    Toast.makeText(contfrggrech, "Customer Info Not Available For " + providernm, Toast.LENGTH_LONG).show();
                    return;
                }

                // The two gateway flags are checked in order. When both are "True", only the first
                // gateway is used.
                if (MpalnFetchOption.equalsIgnoreCase("True")) {

                    String url = "https://billing-gateway.example/ReCharge/SubMFetchService.asmx/DTH_CUSTOMER_INFO?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";

                    // The number is inserted without URL-encoding. It only contains digits once it
                    // has passed the length checks above, but operators without a length rule are
                    // not checked.
                    String finalurl = url.replaceAll("<mobi>", mnumber)
                            .replaceAll("<optr>", URLEncoder.encode(Infonm))
                            .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech))
                            .replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                            .replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

                    getDTHinfo(finalurl);
                }

                // pay2new gateway
                else if (Pay2NewFetchOption.equalsIgnoreCase("True")) {

                    // This gateway uses a separate endpoint for each operator and needs neither
                    // the credentials nor the info code. It also receives the number and operator
                    // name directly.
                    if (providernm.equalsIgnoreCase("TataPlay"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/DthCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("AirtelDTH"))
                    {
                        String url = "https://billing-gateway.example//ReCharge/P2NewTataPlay.asmx/AirtelDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);

                    }
                    else if (providernm.equalsIgnoreCase("RelianceBigTv"))
                    {
                        // This gateway has no customer lookup for this operator, so only a message
                        // is shown.
                        Toast.makeText(contfrggrech, "Customer Info Not Available For - " + providernm, Toast.LENGTH_LONG).show();
                    }
                    else if (providernm.equalsIgnoreCase("DishTV"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/DishTvCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("VideoconD2H"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/VideoconDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("SunDirect"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/SunDirectDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }

                }

                else{
                    // Reached when neither gateway flag is "True".
                    Toast.makeText(contfrggrech, "Customer Info Not Available. No any Gateway running." , Toast.LENGTH_LONG).show();
                }

            }
        });

        hideKeyboard();
        // The amount is limited to 5 characters, so the largest amount that can be entered is
        // 99999.
        dthedtamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        dthbtncontactbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                hideKeyboard();

                // If the permission is already granted, the contact picker opens directly.
                // Otherwise the request goes through permissionlistener, which is expected to open
                // the picker once the user grants it.
                if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)) {
                    System.out.println("alll granted==============");
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    // Request code 6 identifies this pick when its result comes back to the
                    // fragment.
                    startActivityForResult(intent, 6);
                } else {
                    System.out.println("notttt granted==============");
                    TedPermission.create()
                            .setPermissionListener(permissionlistener)
                            .setPermissions(Manifest.permission.READ_CONTACTS)
                            .check();

                }
            }
        });

        dthedtamount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Choosing an operator starts the same customer-info lookup as the info button. Because of
        // this, an operator restored from preferences or picked before a number is typed will show
        // the length message.
        spindth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long lon) {

                hideKeyboard();

                // Selecting the placeholder entry at position 0 does nothing.
                if (position == 0) {
                    return;
                }
                final String mnumber = dthedtmobile.getText().toString().trim();
                final String providernm = dthProviders[position];
                final String offervalu11 = dthProvidersoffer11[position];
                final String Infonm = dthProvidersInfo[position];


                if (providernm.equalsIgnoreCase("AirtelDTH")) {
                    if (mnumber.length() != 10)
                    {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("RelianceBigTv")) {
                    if (mnumber.length() != 12) {
                        Toast.makeText(contfrggrech, "Please enter 12 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("DishTV")) {
                    if (mnumber.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("TataPlay")) {
                    if (mnumber.length() != 10) {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("VideoconD2H")) {
                    if (mnumber.length() >5 && mnumber.length() <11) {

                    }
                    else{
                        Toast.makeText(contfrggrech, "Please enter 6 to 9 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }

                } else if (providernm.equalsIgnoreCase("SunDirect")) {
                    if (mnumber.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if (Infonm.equalsIgnoreCase("")) {
                    Toast.makeText(contfrggrech, "Customer Info Not Available For " + providernm, Toast.LENGTH_LONG).show();
                    return;
                }

                if (MpalnFetchOption.equalsIgnoreCase("True")) {

                    String url = "https://billing-gateway.example/ReCharge/SubMFetchService.asmx/DTH_CUSTOMER_INFO?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";
                    String finalurl = url.replaceAll("<mobi>", mnumber)
                            .replaceAll("<optr>", URLEncoder.encode(Infonm))
                            .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech))
                            .replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                            .replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                    getDTHinfo(finalurl);
                }

                // pay2new gateway
                else if (Pay2NewFetchOption.equalsIgnoreCase("True")) {

                    if (providernm.equalsIgnoreCase("TataPlay"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/DthCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("AirtelDTH"))
                    {
                        String url = "https://billing-gateway.example//ReCharge/P2NewTataPlay.asmx/AirtelDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);

                    }
                    else if (providernm.equalsIgnoreCase("RelianceBigTv"))
                    {
                        Toast.makeText(contfrggrech, "Customer Info Not Available For - " + providernm, Toast.LENGTH_LONG).show();
                    }
                    else if (providernm.equalsIgnoreCase("DishTV"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/DishTvCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("VideoconD2H"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/VideoconDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("SunDirect"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/SunDirectDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }

                }

                else{
                    Toast.makeText(contfrggrech, "Customer Info Not Available. No any Gateway running." , Toast.LENGTH_LONG).show();
                }


            }

            // Required by the listener interface; no action is taken when nothing is selected.
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        dthbtnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The preferences returned here are not used.
                PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                String dth_mobile = dthedtmobile.getText().toString().trim();
                String dth_amount = dthedtamount.getText().toString().trim();
                int dth_index = spindth.getSelectedItemPosition();

                // Only emptiness is checked here. The 5-character input filter bounds the length
                // of the amount.
                if (dth_amount.length() <= 0) {
                    Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The amount is checked before the operator, so with both missing the amount
                // message appears first.
                if (dth_index == 0) {
                    Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                }
                String dth_optscode = dthProviders[dth_index];

                if (dth_optscode.equalsIgnoreCase("AirtelDTH")) {
                    if (dth_mobile.length() != 10)
                    {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (dth_optscode.equalsIgnoreCase("RelianceBigTv")) {
                    if (dth_mobile.length() != 12) {
                        Toast.makeText(contfrggrech, "Please enter 12 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (dth_optscode.equalsIgnoreCase("DishTV")) {
                    if (dth_mobile.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (dth_optscode.equalsIgnoreCase("TataPlay")) {
                    if (dth_mobile.length() != 10) {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (dth_optscode.equalsIgnoreCase("VideoconD2H")) {
                    if (dth_mobile.length() >5 && dth_mobile.length() <11) {

                    }
                    else{
                        Toast.makeText(contfrggrech, "Please enter 6 to 9 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }

                } else if (dth_optscode.equalsIgnoreCase("SunDirect")) {
                    if (dth_mobile.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The fields are cleared before the dialog opens, so the values entered are kept
                // only in rechargemsg.
                dthedtmobile.setText("");
                dthedtamount.setText("");
                String dth_OPCODE = dthProviders[dth_index];

                // TataPlay is still sent under its old operator code
                String rechargemsg = "";
                // Example message for other operators: "DTH DishTV 01234567890 300 <pin>". The
                // fields are space-separated, so the operator name must contain no spaces.
                if (dth_OPCODE.equalsIgnoreCase("TataPlay")) {

                    rechargemsg = "DTH TataSky " + dth_mobile + " " + dth_amount + " " + Apputils.RECHARGE_REQUEST_PIN;

                } else {
                    rechargemsg = "DTH " + dthProviders[dth_index] + " " + dth_mobile + " " + dth_amount + " " + Apputils.RECHARGE_REQUEST_PIN;

                }

                // The list of last DTH recharges is passed so it can be refreshed after the
                // recharge is confirmed.
                createConfirmDialog(rechargemsg, "DTH", lvlastdth);

            }
        });

    }

}
