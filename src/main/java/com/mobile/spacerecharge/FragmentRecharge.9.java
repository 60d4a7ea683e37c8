package com.mobile.spacerecharge;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recharge screen: this part holds the DTH plan and last-transaction list adapters,
 * the news and balance downloaders, and the fetch-option loader.
 */
public class FragmentRecharge extends Fragment {

    /**
     * Static, so it outlives any single fragment instance. DownloadNews reads preferences through
     * it and fails if it has not been set.
     */
    private static Context contfrggrech;

    private TextView textnews, textuserbalance;

    // Lists DTH plans; tapping a duration fills the amount field and closes the dialog.
    public class TansAdapterPlanDTH extends BaseAdapter {
        private Context context;
        private Dialog tofrom;
        private EditText dthedtamount12;
        private List<ModelPlanSubDTH> detaillist2;
        private LayoutInflater inflater;

        public TansAdapterPlanDTH(Context homeScreenActivity, List<ModelPlanSubDTH> detaillist, Dialog fromto,
                EditText dthedtamount120) {
            super();
            this.context = homeScreenActivity;
            this.tofrom = fromto;
            this.dthedtamount12 = dthedtamount120;
            this.detaillist2 = detaillist;
            inflater = (LayoutInflater) homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return detaillist2.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView text1month, text3month, text6month, text12month;
            public TextView textplanname, textdesc, textlastupdate;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dthplanrow, parent, false);
                holder = new ViewHolder();
                holder.text1month = (TextView) convertView.findViewById(R.id.text1month);
                holder.text3month = (TextView) convertView.findViewById(R.id.text3month);
                holder.text6month = (TextView) convertView.findViewById(R.id.text6month);
                holder.text12month = (TextView) convertView.findViewById(R.id.text12month);
                holder.textplanname = (TextView) convertView.findViewById(R.id.textplanname);
                holder.textdesc = (TextView) convertView.findViewById(R.id.textdesc);
                holder.textlastupdate = (TextView) convertView.findViewById(R.id.textlastupdate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ModelPlanSubDTH mlt = detaillist2.get(position);

            String month1 = mlt.getMonth1();
            // Each duration cell is hidden when its label is empty. The visibility is set in both
            // branches because recycled rows may carry the previous state.
            if (month1.equalsIgnoreCase("")) {
                holder.text1month.setVisibility(View.GONE);
            } else {
                holder.text1month.setVisibility(View.VISIBLE);
                holder.text1month.setText(month1 + "\nRs. " + mlt.getMnt1rs());
            }
            String month3 = mlt.getMonth3();
            if (month3.equalsIgnoreCase("")) {
                holder.text3month.setVisibility(View.GONE);
            } else {
                holder.text3month.setVisibility(View.VISIBLE);
                holder.text3month.setText(month3 + "\nRs. " + mlt.getMnt3rs());
            }
            String month6 = mlt.getMonth6();
            if (month6.equalsIgnoreCase("")) {
                holder.text6month.setVisibility(View.GONE);
            } else {
                holder.text6month.setVisibility(View.VISIBLE);
                holder.text6month.setText(month6 + "\nRs. " + mlt.getMnt6rs());
            }
            String month12 = mlt.getMonth12();
            if (month12.equalsIgnoreCase("")) {
                holder.text12month.setVisibility(View.GONE);
            } else {
                holder.text12month.setVisibility(View.VISIBLE);
                holder.text12month.setText(month12 + "\nRs. " + mlt.getMnt12rs());
            }

            holder.textplanname.setText("" + mlt.getPlanname());
            holder.textdesc.setText("" + mlt.getDesc());
            holder.textlastupdate.setText("Updated On : " + mlt.getLast_update());

            holder.text1month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dismissal failures are ignored so the amount is still filled in even if
                        // the dialog is already gone.
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    // The amount is trimmed before it is placed into the amount field.
                    String amount = mlt.getMnt1rs().trim();
                    dthedtamount12.setText("" + amount);
                }
            });
            holder.text3month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    String amount = mlt.getMnt3rs().trim();
                    dthedtamount12.setText("" + amount);
                }
            });
            holder.text6month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    String amount = mlt.getMnt6rs().trim();
                    dthedtamount12.setText("" + amount);
                }
            });
            holder.text12month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    String amount = mlt.getMnt12rs().trim();
                    dthedtamount12.setText("" + amount);
                }
            });

            return convertView;
        }
    }

    /**
     * Lists past transactions with a status colour, balance range and operator icon.
     */
    public class TansAdapterlast extends BaseAdapter {
        private Context context;
        private List<ModelClassLastTransaction> detaillist2;// data list
        private LayoutInflater inflater;

        public TansAdapterlast(Context new_agentstatementFragment, List<ModelClassLastTransaction> list) {
            super();
            this.context = new_agentstatementFragment;
            this.detaillist2 = list;
            inflater = (LayoutInflater) new_agentstatementFragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return detaillist2.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public LinearLayout linlaylast5;
            public TableRow tableRowsucfail;
            public TextView row00, row11, row22, row33, row44, row55, row66;
            public ImageView img00;
            public Button BTN_RESEND;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lasttransrownew, parent, false);
                holder = new ViewHolder();
                holder.linlaylast5 = (LinearLayout) convertView.findViewById(R.id.linlaylast5);
                holder.tableRowsucfail = (TableRow) convertView.findViewById(R.id.tableRowsucfail);
                holder.row00 = (TextView) convertView.findViewById(R.id.textdatetime);
                holder.row11 = (TextView) convertView.findViewById(R.id.textinsentive);
                holder.row22 = (TextView) convertView.findViewById(R.id.textmobileno);
                holder.row33 = (TextView) convertView.findViewById(R.id.texttransactionid);
                holder.row44 = (TextView) convertView.findViewById(R.id.textstatus);
                holder.row55 = (TextView) convertView.findViewById(R.id.textbalance);
                holder.row66 = (TextView) convertView.findViewById(R.id.textamount);
                holder.img00 = (ImageView) convertView.findViewById(R.id.imageoperator);
                holder.BTN_RESEND = (Button) convertView.findViewById(R.id.BTN_RESEND);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getCreatedDate must contain a "(millis)" section, or binding this row throws.
            final ModelClassLastTransaction mlt = (ModelClassLastTransaction) detaillist2.get(position);


            String orderdate = mlt.getCreatedDate();

            // Takes the digits between the last "(" and the last ")", e.g. "/Date(1700000000000)/"
            // gives "1700000000000". Throws if either bracket is missing or the text between them
            // is not a plain long.
            String temp = orderdate.substring(orderdate.lastIndexOf("(") + 1, orderdate.lastIndexOf(")"));

            // The value is treated as epoch milliseconds, not seconds, because it goes straight
            // into new Date(long).
            long enquiryTime = Long.parseLong(temp);

            // Pattern "hh" is the 12-hour clock with no AM/PM marker, so 01:00 and 13:00 print the
            // same. The format uses the device's default time zone.
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");

            String datefate1 = myFormat.format(new Date(enquiryTime));

            String dateAPI = datefate1.toString();

            holder.row00.setText("" + dateAPI);


            String statuse = mlt.getStatus();

            // Status "1" maps to FAIL and "2" to SUCCESS. Anything else, including an empty
            // string, shows as PENDING.
            String statuekey = "PENDING";
            if (statuse.equalsIgnoreCase("1")) {
                statuekey = "FAIL";
            } else if (statuse.equalsIgnoreCase("2")) {
                statuekey = "SUCCESS";
            } else {
                statuekey = "PENDING";
            }


            String providername;

            providername = mlt.getServiceName().toUpperCase();
            String incentive = mlt.getIncentive();
            String Surcharge = mlt.getSurcharge();
            String Commission = mlt.getCommission();
            // A surcharge is shown first, a commission only when the surcharge text holds "0.00",
            // and nothing when both do. The check is a substring test, so "10.00" also counts as
            // zero.
            if (!Surcharge.contains("0.00")) {
                holder.row11.setText("Surcharge " + Surcharge);
            } else if (!Commission.contains("0.00")) {
                holder.row11.setText("Commission " + Commission);
            } else {
                holder.row11.setText("");
            }

            holder.row22.setText("" + mlt.getMobileNo());
            holder.row33.setText("" + mlt.getRechargeId());

            holder.row55.setText(mlt.getOpeningBal() + "-" + mlt.getClosingBal());
            holder.row66.setText("" + mlt.getAmount());
            holder.row44.setText("" + statuekey);
            // The resend button is always hidden here. It is reset on every bind so a recycled row
            // never keeps an earlier state.
            holder.BTN_RESEND.setVisibility(View.GONE);
            if (statuekey.contains("FAIL")) {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
                holder.row44.setTextColor(Color.parseColor("#ff0000"));
            } else if (statuekey.contains("SUCCESS")) {
                holder.row44.setTextColor(Color.parseColor("#00e500"));
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
            } else {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
                holder.row44.setTextColor(Color.parseColor("#000000"));
            }

            // The loop keeps the last match, not the first. When several provider names are
            // substrings of the service name, the later array index decides the icon.
            // Apputils.allProviderArrayImages must have at least as many entries as
            // allProviderArray.
            int positionoo = -1;
            for (int i = 0; i < Apputils.allProviderArray.length; i++) {
                if (providername.contains(Apputils.allProviderArray[i].toUpperCase())) {
                    positionoo = i;
                }
            }
            if (positionoo != -1) {
                holder.img00.setImageResource(Apputils.allProviderArrayImages[positionoo]);
            } else {
                // An unknown provider falls back to a generic icon. The reset is needed because
                // convertView may still show a previous row's image.
                holder.img00.setImageResource(R.drawable.noop);
            }


            return convertView;
        }
    }


    public class DownloadNews extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... arg0) {

            String s = "";

            // Only the last URL's response is kept. A failure on that last URL yields "" even if
            // an earlier one succeeded.
            for (String url : arg0) {
                try {
                    s = CustomHttpClient.executeHttpGet(url).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    s = "";
                }
            }

            return s;
        }

        protected void onPostExecute(String result) {


            try {
                // An empty result, meaning a failed fetch, stores and shows a default message.
                // Later readers of "newsmsg" always find a value.
                if (result == null || result.equals("")) {
                    SharedPreferences.Editor editor0 = PreferenceManager.getDefaultSharedPreferences(contfrggrech).edit();
                    editor0.putString("newsmsg", "Welcome To SPACE PAY                           Welcome To SPACE PAY                                  Welcome To SPACE PAY                                  ");
                    editor0.commit();
                    textnews.setText("Welcome To SPACE PAY                           Welcome To SPACE PAY                                  Welcome To SPACE PAY                                  ");


                } else {

                    SharedPreferences.Editor editor0 = PreferenceManager.getDefaultSharedPreferences(contfrggrech).edit();
                    // The message is repeated three times with runs of spaces between copies, so a
                    // scrolling ticker keeps text on screen. The stored copy holds raw HTML; only
                    // the displayed copy is parsed with Html.fromHtml.
                    editor0.putString("newsmsg", result.trim() + "                           " + result.trim() + "                                  " + result.trim() + "");
                    editor0.commit();
                    textnews.setText(Html.fromHtml(result.trim() + "                           " + result.trim() + "                                  " + result.trim() + ""));
                }

            } catch (Exception ex) {
                // Any failure, including the fragment's view being gone, falls back to the same
                // default text as an empty response.
                ex.printStackTrace();

                SharedPreferences.Editor editor0 = PreferenceManager.getDefaultSharedPreferences(contfrggrech).edit();
                editor0.putString("newsmsg", "Welcome To SPACE PAY                           Welcome To SPACE PAY                                  Welcome To SPACE PAY                                  ");
                editor0.commit();

                textnews.setText("Welcome To SPACE PAY                           Welcome To SPACE PAY                                  Welcome To SPACE PAY                                  ");
            }


        }
    }


    public class DownloadBalance extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... arg0) {

            String s = "";

            for (String url : arg0) {
                try {
                    s = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("balance=" + s);
                } catch (Exception e) {
                    e.printStackTrace();
                    s = "";
                }
            }

            return s;
        }

        protected void onPostExecute(String result) {

            String balance = "0.0";
            try {
                // An empty or non-JSON result throws JSONException and shows a zero balance. A
                // missing "Status" key also lands there.
                JSONObject jsozzzz = new JSONObject(result);
                if (jsozzzz.getString("Status").equalsIgnoreCase("true")) {

                    JSONObject jsonDatata = jsozzzz.getJSONObject("Data");
                    // optString returns "" rather than throwing when "Balance" is absent, so the
                    // field can end up blank instead of zero.
                    balance = jsonDatata.optString("Balance");
                    Log.e("sdf", "home Balance : " + balance);

                    textuserbalance.setText("" + balance);

                } else if (jsozzzz.getString("Status").equalsIgnoreCase("False")) {

                    // Only this exact message sends the user back to login. Other failure messages
                    // leave the balance unchanged without notice.
                    if (jsozzzz.getString("Message").equalsIgnoreCase("Invalid ApiAuthKey")) {
                        Toast.makeText(getActivity(), "You need to login..!!!", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        // getActivity() returns null once the fragment is detached, so a late
                        // response would throw here. That NullPointerException is not caught by
                        // the JSONException handler.
                        getActivity().finish();
                    }
                    return;
                }
            } catch (JSONException e) {
                textuserbalance.setText("" + "₹ 0.0");
                e.printStackTrace();
            }

        }
    }

    public class chkRofferAPI extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... arg0) {
            String s = "";
            for (String url : arg0) {
                try {
                    s = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("balance=" + s);
                } catch (Exception e) {
                    e.printStackTrace();
                    s = "";
                }
            }

            return s;
        }

        protected void onPostExecute(String result) {

            JSONArray jarray;
            JSONObject jsono;
            try {
                // Expects an object whose "Data" field is a JSON array, either given inline or as
                // a string. Any parse failure leaves both fetch options unchanged.
                JSONObject jsozzzz = new JSONObject(result);


                String datajsonstring = jsozzzz.getString("Data");
                jarray = new JSONArray(datajsonstring);

                for (int i = 0; i < jarray.length(); i++) {
                    jsono = jarray.getJSONObject(i);

                    // Name matching ignores case. If a name appears more than once, the last
                    // entry's value wins.
                    if (jsono.getString("Name").equalsIgnoreCase("MpalnFetchOption")) {
                        String textpinType = jsono.getString("Value");
                        MpalnFetchOption = textpinType;
                    }
                    if (jsono.getString("Name").equalsIgnoreCase("Pay2NewFetchOption")) {
                        String textpinType = jsono.getString("Value");
                        Pay2NewFetchOption = textpinType;
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Both fields stay null until chkRofferAPI completes successfully, so readers must handle
     * null.
     */
    private String MpalnFetchOption, Pay2NewFetchOption;


}
