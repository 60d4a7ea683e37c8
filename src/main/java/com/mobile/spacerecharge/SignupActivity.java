/*
 * Collects a new user's details, a state-dependent city and a set of right checkboxes, checks
 * them, and posts them as form fields to a remote registration endpoint. initComponent binds the
 * views, fills the country and state spinners from array resources and swaps the city spinner's
 * list each time the state changes. The create-user button runs the field checks on the main
 * thread, then starts a background thread that builds the parameter list and calls
 * CustomHttpClient.executeHttpPost. That thread sends one message whether the post returns or
 * throws an Exception, and a handler bound to the main thread shows the reply in an info dialog
 * and closes the progress dialog. Both buttons of that dialog lead to LoginActivity.
 */
package com.mobile.spacerecharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Views are looked up once in initComponent and kept in fields, so the click listener and the
 * background thread can read their state later without searching the layout again.
 */
public class SignupActivity extends AppCompatActivity
{
    private EditText et_firstname;
    private EditText et_mobile;
    private EditText et_email;
    private EditText et_addharnum;
    private EditText et_pannum;
    private EditText et_address;
    /**
     * Decides the lastname value sent in the request: DEFENCE when checked, NA otherwise.
     */
    private CheckBox chkdefence;
    /**
     * Each right checkbox from here down is sent in the request as the string true or false, read
     * directly from isChecked inside the background thread.
     */
    private CheckBox cb_sms;
    private CheckBox cb_gprsweb;
    private CheckBox cb_gprsapp;
    private CheckBox cb_webaccess;
    private CheckBox cb_paytransfer;
    private CheckBox cb_paymentrevert;
    private CheckBox cb_gtalk;
    private CheckBox cb_smssend;
    private CheckBox cb_rechargeright;
    private Button btn_creteuser;
    private Button btn_contact;
    private Button btn_calllog;
    /**
     * Used only as the log tag when the request URL is logged after the post.
     */
    private String TAG = "SignupActivity";
    ImageView ivicon;
    Dialog CallLogDialog;
    CustomAdapter adapter;
    private String selectedState="";
    Boolean isState;
    /**
     * The country spinner is filled from a fixed resource and never read; the state spinner's
     * choice decides which array sp_city shows, and sp_city's selected item becomes the city
     * field.
     */
    private Spinner sp_country;
    private Spinner sp_state;
    private Spinner sp_city;
    /**
     * setContentView must run before initComponent, because every findViewById there searches the
     * layout inflated here and would return null without it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        initComponent();
    }

    /**
     * Binds every view and attaches all listeners; it runs once from onCreate, and the listeners
     * below rely on the fields assigned at its top being set first.
     */
    private void initComponent()
    {
        ivicon = findViewById(R.id.ivicon);
        et_firstname =  findViewById(R.id.et_firstname);
        et_mobile =  findViewById(R.id.customer);
        et_email =  findViewById(R.id.et_email);
        et_addharnum =  findViewById(R.id.et_addharnum);
        et_pannum =  findViewById(R.id.et_pannum);
        et_address =  findViewById(R.id.et_address);
        cb_sms =  findViewById(R.id.chbSms);
        cb_gprsweb =  findViewById(R.id.chbGprsWeb);
        cb_gprsapp =  findViewById(R.id.chbGprsWeb);
        cb_webaccess =  findViewById(R.id.chkbxWebAccess);
        cb_paytransfer =  findViewById(R.id.chkbxPayTransfer);
        cb_paymentrevert =  findViewById(R.id.chkbxPayRevert);
        cb_gtalk =  findViewById(R.id.chkbxGtalk);
        cb_smssend =  findViewById(R.id.chkbxSmsSend);
        cb_rechargeright =  findViewById(R.id.chkbxRechargeRight);
        sp_country =  findViewById(R.id.spinner_country);
        sp_state =  findViewById(R.id.spinner_state);
        sp_city=findViewById(R.id.spinner_city);
        chkdefence =  findViewById(R.id.chkdefence);
        //setAdapter COUNTRY
        ArrayAdapter<CharSequence> cntrtadapter = ArrayAdapter.createFromResource(this,R.array.country, android.R.layout.simple_spinner_item);
        // createFromResource reads the string array as CharSequence items, and simple_spinner_item
        // is the row layout shown while the spinner is closed.
        sp_country.setAdapter(cntrtadapter);
        //setAdapter STATE
        ArrayAdapter<CharSequence> stateadapter = ArrayAdapter.createFromResource(this,R.array.state_list,android.R.layout.simple_spinner_item);
        sp_state.setAdapter(stateadapter);

        // This listener only recolors the shown item's text; the chosen country is not read
        // anywhere in this class.
        sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLUE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        // Recolors the shown city text only; the city value itself is read later by the create
        // button, not stored here.
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLUE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // the city list follows the selected state
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // position indexes R.array.state_list: positions 1 to 35 each load one city array, so
            // selecting position 2 puts R.array.city_ap into sp_city. Position 0, and any index
            // above 35, leaves sp_city's current adapter unchanged, so if no earlier branch has
            // run it still has none.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
            {

                arg0.getItemAtPosition(position);
                ((TextView) arg0.getChildAt(0)).setTextColor(Color.BLUE);
                if (position == 1)
                {

                    ArrayAdapter<CharSequence> ARadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_ani,android.R.layout.simple_spinner_item);
                    // setAdapter replaces the whole city list and the spinner moves its selection
                    // to the first item of the new array, so a city picked before a state change
                    // is not kept.
                    sp_city.setAdapter(ARadapter);
                }

                else if (position == 2)
                {
                    ArrayAdapter<CharSequence> APadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_ap,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(APadapter);
                }
                else if (position == 3)
                {
                    ArrayAdapter<CharSequence> Asamadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_asam,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(Asamadapter);
                }
                else if (position == 4)
                {
                    ArrayAdapter<CharSequence> arunadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_arunachal,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(arunadapter);
                }
                else if (position == 5)
                {
                    ArrayAdapter<CharSequence> biharadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_bihar,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(biharadapter);
                }
                else if (position == 6)
                {
                    //chandigadh
                    ArrayAdapter<CharSequence> chnadiadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_Chandigarh,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(chnadiadapter);
                }
                else if (position == 7)
                {
                    //chatisgadh
                    ArrayAdapter<CharSequence> chatisgadhadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_chatisgadh,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(chatisgadhadapter);
                }
                else if (position == 8)
                {
                    //dadra_haveli
                    ArrayAdapter<CharSequence> dadra_haveliadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_dadra_haveli,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(dadra_haveliadapter);
                }
                else if (position == 9)
                {
                    //diu_daman
                    ArrayAdapter<CharSequence> diu_damanadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_diu_daman,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(diu_damanadapter);
                }
                else if (position == 10)
                {
                    //delhi
                    ArrayAdapter<CharSequence> delhiadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_delhi,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(delhiadapter);
                }
                else if (position == 11)
                {
                    //goa
                    ArrayAdapter<CharSequence> goaadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_goa,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(goaadapter);
                }
                else if (position == 12)
                {
                    //gujaratadapter
                    ArrayAdapter<CharSequence> gujaratadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_gujarat,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(gujaratadapter);
                }
                else if (position == 13)
                {
                    //hariyanaadapter
                    ArrayAdapter<CharSequence> hariyanaadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_hariyana,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(hariyanaadapter);
                }
                else if (position == 14)
                {
                    //hpadapter
                    ArrayAdapter<CharSequence> hpadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_hp,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(hpadapter);
                }
                else if (position == 15)
                {
                    //jkadapter
                    ArrayAdapter<CharSequence> jkadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_jk,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(jkadapter);
                }
                else if (position == 16)
                {
                    //jahrkhandadapter
                    ArrayAdapter<CharSequence> jahrkhandadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_jahrkhand,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(jahrkhandadapter);
                }
                else if (position == 17)
                {
                    //karnatakaadapter
                    ArrayAdapter<CharSequence> karnatakaadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_karnataka,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(karnatakaadapter);
                }
                else if (position == 18)
                {
                    //keralaadapter
                    ArrayAdapter<CharSequence> keralaadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_karela,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(keralaadapter);
                }
                else if (position == 19)
                {
                    //lakshdweepadapter
                    ArrayAdapter<CharSequence> lakshdweepadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_lakshdweep,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(lakshdweepadapter);
                }
                else if (position == 20)
                {
                    //MPadapter
                    ArrayAdapter<CharSequence> MPadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_mp,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(MPadapter);
                }
                else if (position == 21)
                {
                    //maharastraadapter
                    ArrayAdapter<CharSequence> maharastraadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_maharastra,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(maharastraadapter);
                }
                else if (position == 22)
                {
                    //manipuradapter
                    ArrayAdapter<CharSequence> manipuradapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_manipur,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(manipuradapter);
                }
                else if (position == 23)
                {
                    //meghalayaadapter
                    ArrayAdapter<CharSequence> meghalayaadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_meghalaya,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(meghalayaadapter);
                }
                else if (position == 24)
                {
                    //mizoramadapter
                    ArrayAdapter<CharSequence> mizoramadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_mizoram,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(mizoramadapter);
                }
                else if (position == 25)
                {
                    //nagalandadapter
                    ArrayAdapter<CharSequence> nagalandadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_nagaland,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(nagalandadapter);
                }
                else if (position == 26)
                {
                    //orissaadapter
                    ArrayAdapter<CharSequence> orissaadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_orissa,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(orissaadapter);
                }
                else if (position == 27)
                {
                    //punjabadapter
                    ArrayAdapter<CharSequence> punjabadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_punjab,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(punjabadapter);
                }
                else if (position == 28)
                {
                    //pondicheryadapter
                    ArrayAdapter<CharSequence> pondicheryadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_pondichery,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(pondicheryadapter);
                }
                else if (position == 29)
                {
                    //rajadapter
                    ArrayAdapter<CharSequence> rajadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_raj,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(rajadapter);
                }
                else if (position == 30)
                {
                    //sikkimadapter
                    ArrayAdapter<CharSequence> sikkimadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_sikkim,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(sikkimadapter);
                }
                else if (position == 31)
                {
                    //tamilnaduadapter
                    ArrayAdapter<CharSequence> tamilnaduadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_tamilnadu,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(tamilnaduadapter);
                }
                else if (position == 32)
                {
                    //tripuraadapter
                    ArrayAdapter<CharSequence> tripuraadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_tripura,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(tripuraadapter);
                }
                else if (position == 33)
                {
                    //uttranchaladapter
                    ArrayAdapter<CharSequence> uttranchaladapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_uttranchal,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(uttranchaladapter);
                }
                else if (position == 34)
                {
                    //UPadapter
                    ArrayAdapter<CharSequence> UPadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_up,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(UPadapter);
                }
                else if (position == 35)
                {
                    //wbadapter
                    ArrayAdapter<CharSequence> wbadapter = ArrayAdapter.createFromResource(SignupActivity.this,R.array.city_wb,android.R.layout.simple_spinner_item);
                    sp_city.setAdapter(wbadapter);
                }



            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });



        // The create button is bound here rather than with the other views; it has to be assigned
        // before its listener is attached further down.
        btn_creteuser =  findViewById(R.id.btn_createuser);
        // The icon acts as a back control: finish closes this activity and returns to whichever
        // screen started it.
        ivicon.setOnClickListener(new View.OnClickListener()
        {
           @Override
           public void onClick(View view)
           {
               finish();
           }
        });


        // Runs on the main thread: reads and checks the fields, reads the city, then moves the
        // network call to a new thread so the screen stays responsive while the post is in
        // progress.
        btn_creteuser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Name, mobile, email and PAN are trimmed, but address and aadhar are measured as
                // typed, so leading or trailing spaces count toward their lengths.
                String firstname = et_firstname.getText().toString().trim();
                String mobileno = et_mobile.getText().toString().trim();
                String emailid = et_email.getText().toString().trim();
                String address =et_address.getText().toString();
                String aadhar =et_addharnum.getText().toString();
                String pancard =et_pannum.getText().toString().trim();
                // lastname is not typed by the user; it is NA unless chkdefence is ticked.
                String str_lastName = "NA";
                if(chkdefence.isChecked())
                {
                    str_lastName= "DEFENCE";
                }
                // Checks run in this order and only the first failing one shows a toast; for
                // example firstname A (length 1) with a 9-digit mobile reports only Invalid Full
                // Name. Mobile must be exactly 10 characters and aadhar exactly 12, email needs at
                // least 2, address at least 4 and pancard at least 1.
                if(firstname.length()<=1 ){
                    Toast.makeText(SignupActivity.this, "Invalid Full Name", Toast.LENGTH_SHORT).show();
                }
                else if(mobileno.length()!=10){
                    Toast.makeText(SignupActivity.this, "Invalid Mobileno", Toast.LENGTH_SHORT).show();
                }
                else if(emailid.length()<=1){
                    Toast.makeText(SignupActivity.this, "Invalid Email", Toast.LENGTH_SHORT).show();
                }
                else if(address.length()<=3){
                    Toast.makeText(SignupActivity.this, "Invalid Address", Toast.LENGTH_SHORT).show();
                }
                else if(aadhar.length()!=12){
                    Toast.makeText(SignupActivity.this, "Invalid Adhar Number", Toast.LENGTH_SHORT).show();
                }
                else if(pancard.length()<=0){
                    Toast.makeText(SignupActivity.this, "Invalid PAN Number", Toast.LENGTH_SHORT).show();
                }
                else{
                    if (cb_sms.isChecked())
                    {
                        isState = true;
                        selectedState = Boolean.toString(isState);
                        System.out.println("sms-> state is--"+isState);
                        System.out.println("sms-> selectedState  is--"+selectedState);
                    }
                    else{
                        isState = false;
                        selectedState = Boolean.toString(isState);
                        System.out.println("sms-> selectedState is--"+isState);
                        System.out.println("sms-> selectedState  is--"+selectedState);
                    }
                    if (cb_gprsweb.isChecked())
                    {
                        isState = true;
                        selectedState = Boolean.toString(isState);
                        System.out.println("gprs/web-> state is--"+isState);
                        System.out.println("sms-> selectedState  is--"+selectedState);
                    }
                    else{
                        isState = false;
                        selectedState = Boolean.toString(isState);
                        System.out.println("gprs/web-> state is--"+isState);
                        System.out.println("sms-> selectedState  is--"+selectedState);
                    }
                    if (cb_gprsapp.isChecked())
                    {
                        isState = true;
                        selectedState = Boolean.toString(isState);
                        System.out.println("gprs/app-> state is--"+isState);
                    }
                    else{
                        isState = false;
                        selectedState = Boolean.toString(isState);
                        System.out.println("gprs/app-> state is--"+isState);
                    }
                    if (cb_webaccess.isChecked())
                    {
                        isState = true;
                        selectedState = Boolean.toString(isState);
                        System.out.println("web access-> state is--"+isState);
                    }
                    else{
                        isState = false;
                        selectedState = Boolean.toString(isState);
                        System.out.println("web access-> state is--"+isState);
                    }
                    if (cb_paytransfer.isChecked())
                    {
                        isState = true;
                        selectedState = Boolean.toString(isState);
                        System.out.println("Pay Transfe-> state is--"+isState);
                    }
                    else{
                        isState = false;
                        selectedState = Boolean.toString(isState);
                        System.out.println("Pay Transfe-> state is--"+isState);
                    }
                    if (cb_paymentrevert.isChecked())
                    {
                        isState = true;
                        selectedState = Boolean.toString(isState);
                        System.out.println("Pay Revert-> state is--"+isState);
                    }
                    else{
                        isState = false;
                        selectedState = Boolean.toString(isState);
                        System.out.println("Pay Revert-> state is--"+isState);
                    }
                    if (cb_gtalk.isChecked())
                    {
                        isState = true;
                        selectedState = Boolean.toString(isState);
                        System.out.println("Gtalk-> state is--"+isState);
                    }
                    else{
                        isState = false;
                        selectedState = Boolean.toString(isState);
                        System.out.println("Gtalk-> state is--"+isState);
                    }
                    if (cb_smssend.isChecked())
                    {
                        isState = true;
                        selectedState = Boolean.toString(isState);
                        System.out.println("Sms Send-> state is--"+isState);
                    }
                    else{
                        isState = false;
                        selectedState = Boolean.toString(isState);
                        System.out.println("Sms Send-> state is--"+isState);
                    }
                    if (cb_rechargeright.isChecked())
                    {
                        isState = true;
                        selectedState = Boolean.toString(isState);
                        System.out.println("Recharge Right-> state is--"+isState);
                    }
                    else{
                        isState = false;
                        selectedState = Boolean.toString(isState);
                        System.out.println("Recharge Right-> state is--"+isState);
                    }

                    // getSelectedItem returns null while sp_city has no adapter or no items, which
                    // happens when no state branch above has run yet.
                    if (sp_city.getSelectedItem() == null) {
                        Toast.makeText(SignupActivity.this, "Invalid City", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // toString on the selected CharSequence gives the city label exactly as
                    // written in the array resource, and that label is what the request sends.
                    String str_Citytxt = sp_city.getSelectedItem().toString();
                    System.out.println("selected city is----> "+str_Citytxt);


                    // Shown before the thread starts and dismissed by the handler once the reply
                    // message is handled, so the user waits on this dialog for the whole request.
                    final ProgressDialog progressDialog = ProgressDialog.show(SignupActivity.this, "Sending Request!!!", "Please Wait...");
                    // str_lastName is reassigned above, so it is not effectively final; this final
                    // copy is what lets the anonymous Thread read it.
                    final String finalLastName1 = str_lastName;
                    // Anonymous Thread subclass; its Handler field is created while this object is
                    // constructed here on the main thread, not inside run.
                    new Thread()
                    {
                        // Runs off the main thread: builds the form, posts it, and stores either
                        // the reply or the text Error in the message bundle; sending happens after
                        // the try/catch, so the handler is reached on both paths.
                        public void run()
                        {

                            // Message.obtain takes a message from the shared pool; what = 2 is the
                            // code the handler looks for before opening the dialog.
                            Message grpmsg2 = Message.obtain();
                            grpmsg2.what = 2;

                            try
                            {

                                List<NameValuePair> parm2 = new ArrayList<NameValuePair>(1);
                                // username carries the mobile number passed through URLEncoder,
                                // while mobileno below carries the same number as typed after
                                // trimming.
                                parm2.add(new BasicNameValuePair("username",URLEncoder.encode(mobileno)));
                                parm2.add(new BasicNameValuePair("firstname",firstname));
                                parm2.add(new BasicNameValuePair("lastname", finalLastName1));
                                parm2.add(new BasicNameValuePair("mobileno",mobileno));
                                parm2.add(new BasicNameValuePair("emailid",emailid));
                                parm2.add(new BasicNameValuePair("address",address));
                                // The city label read on the main thread is passed in here; the
                                // thread does not touch the spinner itself.
                                parm2.add(new BasicNameValuePair("city",str_Citytxt));
                                // The right flags in this request follow the checkbox states.
                                parm2.add(new BasicNameValuePair("sms",Boolean.toString(cb_sms.isChecked())));
                                parm2.add(new BasicNameValuePair("gprsweb",Boolean.toString(cb_gprsweb.isChecked())));
                                parm2.add(new BasicNameValuePair("gprsapp",Boolean.toString(cb_gprsapp.isChecked())));
                                parm2.add(new BasicNameValuePair("webaccess",Boolean.toString(cb_webaccess.isChecked())));
                                parm2.add(new BasicNameValuePair("paytransfer",Boolean.toString(cb_paytransfer.isChecked())));
                                parm2.add(new BasicNameValuePair("payrevert",Boolean.toString(cb_paymentrevert.isChecked())));
                                parm2.add(new BasicNameValuePair("gtalk",Boolean.toString(cb_gtalk.isChecked())));
                                parm2.add(new BasicNameValuePair("smssend",Boolean.toString(cb_smssend.isChecked())));
                                parm2.add(new BasicNameValuePair("rechargeright",Boolean.toString(cb_rechargeright.isChecked())));
                                parm2.add(new BasicNameValuePair("pancardno",pancard));
                                parm2.add(new BasicNameValuePair("aadharno ",aadhar));
                                parm2.add(new BasicNameValuePair("Mob", "1234567890"));
                                parm2.add(new BasicNameValuePair("pin", "1234"));

                                // source and Cmd are fixed strings sent with every registration,
                                // whatever the user entered.
                                parm2.add(new BasicNameValuePair("source", "ANDROID"));
                                parm2.add(new BasicNameValuePair("Cmd", "RegAcDirect"));
                                // ApiAuthKey takes whatever Apputils.getiIMEI returns for this
                                // activity.
                                parm2.add(new BasicNameValuePair("ApiAuthKey", Apputils.getiIMEI(SignupActivity.this)));
                                String sRegUrl = "https://recharge-portal.example/ReCharge/APIAndroid.aspx";
                                // Blocking call on this thread; the string it returns is what the
                                // user later sees, trimmed, in the info dialog.
                                String res2 = CustomHttpClient.executeHttpPost(sRegUrl, parm2);

                                // Logged after the post, so it appears only when executeHttpPost
                                // returned without throwing.
                                Log.e(TAG, "url----"+ sRegUrl);

                                // The reply travels in the message's Bundle under the key text,
                                // the same key handleMessage reads.
                                Bundle b = new Bundle();
                                b.putString("text", res2);
                                grpmsg2.setData(b);
                                System.out.println("url----"+grpmsg2);

                            }
                            catch (Exception e)
                            {
                                // On any Exception the text becomes Error, so the info dialog
                                // still opens with that word and the progress dialog is still
                                // dismissed.
                                Bundle b = new Bundle();
                                b.putString("text", "Error");
                                grpmsg2.setData(b);
                                e.printStackTrace();
                            }
                            // sendMessage queues the message on the Looper the handler was bound
                            // to, which is the main thread, so handleMessage may create dialogs
                            // and touch views.
                            grpmessageHandler2.sendMessage(grpmsg2);

                        }
                        // The no-argument Handler binds to the Looper of the thread that
                        // constructs it; field initializers run during the Thread's construction
                        // inside the click listener, so that Looper is the main one.
                        private Handler grpmessageHandler2 = new Handler() {
                            @Override
                            public void handleMessage(Message grpmsg2) {
                                // process incoming messages here
                                super.handleMessage(grpmsg2);

                                // Only message code 2 opens the info dialog, while the progress
                                // dialog is dismissed for any message that arrives.
                                if (grpmsg2.what == 2)
                                {
                                    // Trimming removes surrounding whitespace from the server
                                    // reply before it is printed and shown.
                                    String res2 = grpmsg2.getData().getString("text").trim();
                                    System.out.println("res="+res2);
                                    getInfoDialog(res2);

                                }
                                // Dismissed after getInfoDialog has been called, so the info
                                // dialog is already shown by the time the progress dialog closes.
                                progressDialog.dismiss();
                            }
                        };

                    }.start();
                }



            }
        });
    }

    /**
     * Shows the given text in a non-cancelable custom dialog; both of its buttons close it and
     * open LoginActivity without checking what the text said.
     */
    private void getInfoDialog(String info) {
        final Dialog infodialog = new Dialog(SignupActivity.this);

        infodialog.getWindow();

        // for request no title use the below code
        infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before setContentView, because the platform rejects
        // feature requests once content has been added to the window.
        infodialog.setContentView(R.layout.customdialog);
        // setLayout after setContentView makes the dialog span the screen width while its height
        // follows the content.
        infodialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView txttitle = (TextView) infodialog.findViewById(R.id.textViewtitle1);
        txttitle.setText("Info");
        TextView txtmsg = (TextView) infodialog.findViewById(R.id.textViewmsg1);
        txtmsg.setText(info);
        // ScrollingMovementMethod lets a long reply scroll inside the message TextView instead of
        // being cut off.
        txtmsg.setMovementMethod(new ScrollingMovementMethod());
        // With cancel disabled, the back key and outside touches do not close the dialog, so the
        // two buttons are the only way out.
        infodialog.setCancelable(false);
        Button btnok = (Button) infodialog.findViewById(R.id.BTN_OK1);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed first; LoginActivity then starts on top of this
                // activity, which stays in the back stack because finish is not called here.
                infodialog.dismiss();
                Intent i =new Intent(SignupActivity.this,LoginActivity.class);
                startActivity(i);
            }
        });

        Button btncancel = (Button) infodialog.findViewById(R.id.BTN_CANCEL1);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the OK button: the reply is not inspected, so a success reply and
                // Error both lead to LoginActivity.
                infodialog.dismiss();
                Intent i = new Intent(SignupActivity.this,LoginActivity.class);
                startActivity(i);
            }
        });

        // Nothing is shown until this call, after both buttons have their listeners and the
        // message text has been set.
        infodialog.show();

    }

}
