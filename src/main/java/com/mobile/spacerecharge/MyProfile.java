/*
 * Loads the account's profile, fills the form, offers state and city pickers and sends the edited
 * profile back, all through one request helper. onCreate starts a chain: the profile reply (step
 * 1) fills the fields and requests the states (step 2). The states reply fills the state picker
 * and selects the profile's state, and that selection requests the state's cities (step 3). The
 * cities reply fills the city picker and selects the profile's city. The update button sends step
 * 4 and needs both pickers filled. stateid, cityid and username come from the profile reply and
 * are read by the later steps.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "My Profile": the account's details (GetUserInfo), the state and city pickers (statelist,
 * citylist) and the edit saved through UpdateUserInfo. Back restarts the home screen of the mode.
 */
public class MyProfile extends Activity {
    private Context contprofile;
    private TextView txtprofusername;
    private EditText edtproffirstname, edtproflastname, edtprofphone, edtprofemail, edtprofaddress,
            edtprofpincode, edtprofcompany, edtprofaadhaar, edtprofpan, edtprofgst;
    private Spinner spinprofstate, spinprofcity;
    // state and city pickers: DthPayBean holds an "id, name" entry
    private ArrayList<DthPayBean> liststate = new ArrayList<DthPayBean>();
    private ArrayList<DthPayBean> listcity = new ArrayList<DthPayBean>();
    /**
     * citystateid remembers the state whose cities were last requested; username stays empty until
     * a profile reply arrives and is sent unchanged on update.
     */
    private String username = "", stateid = "", cityid = "", citystateid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);
        contprofile = this;
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contprofile);
        // The saved credentials go into the shared Apputils fields, which every request URL below
        // reads.
        Apputils.RECHARGE_REQUEST_MOBILENO = prefs.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = prefs.getString("password", "");

        txtprofusername = (TextView) findViewById(R.id.txtprofusername);
        edtproffirstname = (EditText) findViewById(R.id.edtproffirstname);
        edtproflastname = (EditText) findViewById(R.id.edtproflastname);
        edtprofphone = (EditText) findViewById(R.id.edtprofphone);
        edtprofemail = (EditText) findViewById(R.id.edtprofemail);
        edtprofaddress = (EditText) findViewById(R.id.edtprofaddress);
        edtprofpincode = (EditText) findViewById(R.id.edtprofpincode);
        edtprofcompany = (EditText) findViewById(R.id.edtprofcompany);
        edtprofaadhaar = (EditText) findViewById(R.id.edtprofaadhaar);
        edtprofpan = (EditText) findViewById(R.id.edtprofpan);
        edtprofgst = (EditText) findViewById(R.id.edtprofgst);
        spinprofstate = (Spinner) findViewById(R.id.spinprofstate);
        spinprofcity = (Spinner) findViewById(R.id.spinprofcity);
        Button btnprofupdate = (Button) findViewById(R.id.btnprofupdate);

        spinprofstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes liststate, the list behind the state picker's adapter.
                String stid = liststate.get(position).getDpid();
                // the cities of a state are asked for once per selection
                if (stid.equals(citystateid)) {
                    return;
                }
                // Recorded before the reply arrives, so picking the same state again sends no new
                // request, even if the earlier one failed.
                citystateid = stid;
                // Each placeholder in the template is replaced in turn; URLEncoder output has no $
                // or \, which replaceAll would otherwise read specially in a replacement.
                String fnlurl = new String(Apputils.GETCITY_URL_PARAMETERS)
                        .replaceAll("<mobile_number>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                        .replaceAll("<stid>", URLEncoder.encode(stid))
                        .replaceAll("<imei>", Apputils.getiIMEI(contprofile));
                doRequest(fnlurl, 3);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnprofupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are filled only after the states and cities replies succeed, so this
                // blocks an update until step 3 has completed.
                if (liststate.size() <= 0 || listcity.size() <= 0) {
                    Toast.makeText(contprofile, "Please select State and City.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The selected positions index the lists behind each picker, giving the stored ids
                // rather than the shown names.
                String stid = liststate.get(spinprofstate.getSelectedItemPosition()).getDpid();
                String ctid = listcity.get(spinprofcity.getSelectedItemPosition()).getDpid();
                // Every form field is trimmed and URL-encoded; username comes from the profile
                // reply, not from the form.
                String fnlurl = new String(Apputils.UPDATEMYPROFILE_URL_PARAMETERS)
                        .replaceAll("<mobile_number>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                        .replaceAll("<usrnm>", URLEncoder.encode(username))
                        .replaceAll("<usrmob>", URLEncoder.encode(text(edtprofphone)))
                        .replaceAll("<usrfirstnm>", URLEncoder.encode(text(edtproffirstname)))
                        .replaceAll("<usrlastnm>", URLEncoder.encode(text(edtproflastname)))
                        .replaceAll("<email>", URLEncoder.encode(text(edtprofemail)))
                        .replaceAll("<usrpin>", URLEncoder.encode(text(edtprofpincode)))
                        .replaceAll("<usraddress>", URLEncoder.encode(text(edtprofaddress)))
                        .replaceAll("<usrcompany>", URLEncoder.encode(text(edtprofcompany)))
                        .replaceAll("<usraadhaar>", URLEncoder.encode(text(edtprofaadhaar)))
                        .replaceAll("<usrpan>", URLEncoder.encode(text(edtprofpan)))
                        .replaceAll("<usrgst>", URLEncoder.encode(text(edtprofgst)))
                        .replaceAll("<stid>", URLEncoder.encode(stid))
                        .replaceAll("<ctid>", URLEncoder.encode(ctid))
                        .replaceAll("<imei>", Apputils.getiIMEI(contprofile));
                doRequest(fnlurl, 4);
            }
        });

        // Step 1 starts the chain that fills the form and both pickers.
        String fnlurl = new String(Apputils.GETMYPROFILE_URL_PARAMETERS)
                .replaceAll("<mobile_number>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                .replaceAll("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                .replaceAll("<imei>", Apputils.getiIMEI(this));
        doRequest(fnlurl, 1);
    }

    private static String text(EditText edt) {
        return edt.getText().toString().trim();
    }

    /** GETs the URL off the UI thread; the reply goes to the step: 1 profile, 2 states, 3 cities, 4 update. */
    private void doRequest(final String fnlurl, final int step) {
        // Shown on the UI thread before the worker starts, and dismissed when the reply message is
        // handled, for success and failure alike.
        final ProgressDialog progressDialog = ProgressDialog.show(contprofile, "Sending Request!!!", "Please Wait...");
        new Thread() {
            String res = "";
            // The Handler is built in a field initializer, which runs on the thread calling new
            // Thread(), here the UI thread, so handleMessage runs there and can touch views.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (grpmsg2.what == 2) {
                        progressDialog.dismiss();
                        try {
                            // A failed request leaves res empty, which makes this throw and ends
                            // in the "Profile not available." toast.
                            JSONObject jsonobj = new JSONObject(res);
                            String status = jsonobj.getString("Status").trim();
                            String message = jsonobj.getString("Message").trim();
                            // The update reply is passed to Apputils.PARSEINFOIN before Status is
                            // checked, so success and refusal both go there.
                            if (step == 4) {
                                Apputils.PARSEINFOIN(contprofile, message, "Info");
                            } else if (!status.equalsIgnoreCase("True")) {
                                // For steps 1 to 3 a refusal shows the server message and stops
                                // the chain; a refused profile reply, for example, means no states
                                // are requested, and the update button then asks for State and
                                // City.
                                Toast.makeText(contprofile, message, Toast.LENGTH_LONG).show();
                            } else if (step == 1) {
                                // Only the first object in Data is read as the profile.
                                showProfile(jsonobj.getJSONArray("Data").getJSONObject(0));
                            } else if (step == 2) {
                                showStates(jsonobj.getJSONArray("Data"));
                            } else {
                                // The only step left here is 3, the cities reply.
                                showCities(jsonobj.getJSONArray("Data"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(contprofile, "Profile not available.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };

            @Override
            public void run() {
                try {
                    // Runs on the worker thread; any failure becomes an empty reply rather than an
                    // exception.
                    res = CustomHttpClient.executeHttpGet(fnlurl);
                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                // res is set before the message is sent, so the handler reads the finished reply.
                grpmessageHandler2.sendMessage(msg);
            }
        }.start();
    }

    private void showProfile(JSONObject data) {
        // optString gives an empty string for a missing key, so an absent field leaves its box
        // blank instead of failing.
        username = data.optString("UserName");
        txtprofusername.setText("User ID : " + username);
        edtproffirstname.setText(data.optString("FirstName"));
        edtproflastname.setText(data.optString("LastName"));
        edtprofphone.setText(data.optString("PhoneNo"));
        edtprofemail.setText(data.optString("Email"));
        edtprofaddress.setText(data.optString("Address"));
        edtprofpincode.setText(data.optString("PinNumber"));
        edtprofcompany.setText(data.optString("CompanyName"));
        edtprofaadhaar.setText(data.optString("AddharNo"));
        edtprofpan.setText(data.optString("PanNo"));
        edtprofgst.setText(data.optString("GSTNo"));
        // Kept so the states and cities replies can preselect the account's own state and city.
        stateid = data.optString("StateId");
        cityid = data.optString("CityId");

        String fnlurl = new String(Apputils.GETSTATE_URL_PARAMETERS)
                .replaceAll("<mobile_number>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                .replaceAll("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
                .replaceAll("<imei>", Apputils.getiIMEI(contprofile));
        // The states are requested only after the profile has arrived, because the preselection
        // needs stateid.
        doRequest(fnlurl, 2);
    }

    private void showStates(JSONArray data) throws Exception {
        // The list is rebuilt on every states reply, so repeated replies don't append duplicates.
        liststate.clear();
        int selected = 0;
        for (int i = 0; i < data.length(); i++) {
            DthPayBean bean = new DthPayBean();
            // getString throws on a missing key, which the handler turns into the "Profile not
            // available." toast.
            bean.setDpid(data.getJSONObject(i).getString("StateId").trim());
            bean.setDpname(data.getJSONObject(i).getString("StateName").trim());
            // The selection falls back to 0 when no id matches; with stateid "7" and ids "3", "7",
            // "9" it becomes 1. If an id repeats, the last match wins.
            if (bean.getDpid().equals(stateid)) {
                selected = i;
            }
            liststate.add(bean);
        }
        DthPayAdapter adapter = new DthPayAdapter(contprofile, android.R.layout.simple_spinner_item, liststate);
        spinprofstate.setAdapter(adapter);
        // Setting the adapter and the selection makes the picker report a selection, which runs
        // the state listener and so requests that state's cities.
        spinprofstate.setSelection(selected);
    }

    private void showCities(JSONArray data) throws Exception {
        listcity.clear();
        int selected = 0;
        for (int i = 0; i < data.length(); i++) {
            DthPayBean bean = new DthPayBean();
            bean.setDpid(data.getJSONObject(i).getString("CityId").trim());
            bean.setDpname(data.getJSONObject(i).getString("CityName").trim());
            // The same rule as for states applies: cityid picks the row, otherwise the first city
            // is selected, and the selected city is the one an update sends.
            if (bean.getDpid().equals(cityid)) {
                selected = i;
            }
            listcity.add(bean);
        }
        DthPayAdapter adapter = new DthPayAdapter(contprofile, android.R.layout.simple_spinner_item, listcity);
        spinprofcity.setAdapter(adapter);
        spinprofcity.setSelection(selected);
    }

    @Override
    public void onBackPressed() {
        // Mode 2 of normaldmrmodepref returns to MainActivityDMR; any other value, including the
        // default 1, returns to MainActivity.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("normaldmrmodepref", 1) == 2) {
            finish();
            startActivity(new Intent(this, MainActivityDMR.class));
            return;
        }
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
}
