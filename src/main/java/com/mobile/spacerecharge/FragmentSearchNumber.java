/*
 * Looks up recharge records for a mobile number and lists them, with complaint actions on each
 * row. A button click clears the shared result list, builds an inquiry URL from the entered number
 * and the credentials loaded from default preferences, and starts GetSearchNumberDetails. That
 * task fetches JSON off the main thread, fills searchListArrayList and binds it to a new
 * SearchMobileAdapter. Each row's complaint and complaint-status buttons confirm through a dialog
 * and then run Downloader, which fetches a URL and shows the raw reply in an alert. number_url
 * must be set before the inquiry task runs, because the task reads that field instead of taking a
 * parameter.
 */
package com.mobile.spacerecharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSearchNumber extends Fragment {

    private View rootView;
    /**
     * Context of the container view, captured in onCreateView and used to read preferences and to
     * build the device key for request URLs.
     */
    private Context contfrgpay;

    private SearchMobileAdapter searchMobileAdapter;
    private RecyclerView recyclerView;
    /**
     * Result list shared by reference with the adapter. The click handler clears it and the
     * inquiry task appends to it, so rows from an earlier search do not carry over.
     */
    private ArrayList<SearchNumberModel> searchListArrayList = new ArrayList<>();

    private TextView textnews;
    private static final String TAG = "fgfgfgfdg";
    private EditText edtpraccno;
    /**
     * One blocking dialog for the fragment. It is shown by the click handler and by Downloader,
     * and hidden or dismissed when their responses arrive.
     */
    private ProgressDialog progressDialog;

    /**
     * Inquiry URL handed from the click handler to GetSearchNumberDetails; it stays empty until
     * the first valid click.
     */
    private String number_url = "";

    public FragmentSearchNumber() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the search layout, loads stored credentials into Apputils, starts the news
        // ticker and wires the search button that triggers the inquiry.
        rootView = inflater.inflate(R.layout.fragment_searchnumber, container, false);
        contfrgpay = container.getContext();
        Apputils.pagepos = 7;
        if (Build.VERSION.SDK_INT > 9) {
            // Relaxes the main-thread policy so that disk or network access on the UI thread is
            // not flagged by StrictMode.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        textnews = (TextView) rootView.findViewById(R.id.textnews);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
        // The stored login values are copied into static Apputils fields, which every request URL
        // in this class reads; an absent key gives an empty string.
        Apputils.RECHARGE_REQUEST_MOBILENO = preferences.getString("userid", "");
        Apputils.RECHARGE_REQUEST_PIN = preferences.getString("password", "");

        // Scrolling news ticker
        textnews.setVisibility(View.VISIBLE);
        // A marquee only scrolls while the TextView is selected; a repeat limit of -1 keeps it
        // running without end.
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);


        String strdd = preferences.getString("newsmsg", "");
        // The stored news text may hold HTML markup, so it is rendered through Html.fromHtml
        // rather than shown raw.
        textnews.setText(Html.fromHtml(strdd));
        edtpraccno = (EditText) rootView.findViewById(R.id.edtprremark);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_Debit);
        Button BTN_OK = (Button) rootView.findViewById(R.id.BTN_OK111);
        BTN_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before validation means even an empty-input click removes the old
                // results from the shared list.
                searchListArrayList.clear();
                if (edtpraccno.getText().length() > 0) {

                    // The trimmed number is passed through Uri.encode, so spaces or symbols cannot
                    // split the query string.
                    String SearchMobileNo = edtpraccno.getText().toString().trim();

                    progressDialog.show();
                    number_url = "https://recharge-api.example/ReCharge/AndroidApi.asmx/Inquiry?MobileNo=" + Apputils.RECHARGE_REQUEST_MOBILENO + "&PinNo=" + Apputils.RECHARGE_REQUEST_PIN + "&SearchMobileNo=" + Uri.encode(SearchMobileNo) + "&ApiAuthKey=" + Apputils.getiIMEI(contfrgpay);
                    GetSearchNumberDetails mRegTask = new GetSearchNumberDetails();
                    // On API 11 and later the task runs on the thread-pool executor, so it does
                    // not wait behind other AsyncTasks queued on the serial executor.
                    if (Build.VERSION.SDK_INT >= 11)
                        mRegTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        mRegTask.execute();
                    // The field is cleared only after the URL has been built from its text, so the
                    // request still carries the number that was typed.
                    edtpraccno.setText("");
                } else {
                    Toast.makeText(getActivity(), "Please Enter Valid Number", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return rootView;
    }

    public static class Download {
        /**
         * Performs a blocking HTTP GET and returns the body, or an empty string if the call
         * throws, so callers always get a non-null result.
         */
        public static String getText(String URL) {
            String result = "";
            try {
                result = CustomHttpClient.executeHttpGet(URL);
            } catch (Exception e) {
                Log.d("mye", "Download - getText: " + e.getLocalizedMessage());
            }
            return result;
        }
    }

    /**
     * Fetches the URL given as its first argument and shows whatever the server returns in an
     * "Info" alert; used by the complaint and complaint-status buttons.
     */
    public class Downloader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String text = Download.getText(strings[0]);
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment-wide dialog shown in onPreExecute is hidden here before the reply is
            // displayed.
            progressDialog.hide();
            System.out.println("------>recharge" + result);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Info");
            alertDialogBuilder.setMessage(result)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Binds each SearchNumberModel to a row, formats its date and amounts, picks status and
     * service icons, and attaches the expand toggle and complaint actions.
     */
    private class SearchMobileAdapter extends RecyclerView.Adapter<SearchMobileAdapter.CreditHolder> {
        List<SearchNumberModel> debitList;
        Context context;
        String TAG = "CreditListAdapter";
        /**
         * These are written inside a row's click handler and read by that row's dialog callback,
         * so the values belong to whichever row was tapped last.
         */
        String complaint_url, Message, complainStatus_url;
        ProgressDialog progressDialog;

        public SearchMobileAdapter(List<SearchNumberModel> notiflist, Context context) {
            this.debitList = notiflist;
            this.context = context;
        }

        @Override
        public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.searchmobrow, parent, false);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait.....");
            progressDialog.setCancelable(false);

            CreditHolder slh = new CreditHolder(view);
            return slh;
        }

        @Override
        public void onBindViewHolder(final CreditHolder holder, final int position) {
            // Every getter result is dereferenced with toString, so each field of the model must
            // be non-null; the inquiry task fills them with optString, which never returns null.
            final SearchNumberModel debitBean = debitList.get(position);

            final String i = debitBean.getI().toString();
            String status = debitBean.getStatus().toString().trim();
            final String recharge_id = debitBean.getRechargeId().toString();
            final String mobileno = debitBean.getMobileNo().toString();
            String serviceName = debitBean.getServiceName().toString();
            String OpeningBal = debitBean.getOpeningBal().toString();
            String amount = debitBean.getAmount().toString();
            String closingBal = debitBean.getClosingBal().toString();
            String PersonalSurcharge = debitBean.getPersonalSurcharge().toString();
            String Surcharge = debitBean.getSurcharge().toString();
            String Commission = debitBean.getCommission().toString();
            String CreatedDate = debitBean.getCreatedDate().toString();
            // Millisecond timestamp taken from the "/Date(...)/" form
            CreatedDate = CreatedDate.substring(6, 19);
            long milliSeconds = Long.parseLong(CreatedDate);
            // Pattern gives a 12-hour clock with an AM/PM marker; upper-casing the formatted text
            // keeps that marker in capitals.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
            CreatedDate = formatter.format(new Date(milliSeconds)).toString().toUpperCase();
            holder.tv_mobile.setText(mobileno);
            holder.tv_serviceName.setText(serviceName);
            holder.tv_amount.setText(amount);
            holder.tv_rechargeId.setText(recharge_id);
            holder.tv_openingBal.setText(OpeningBal);
            holder.tv_closingBal.setText(closingBal);
            holder.tv_Date.setText(CreatedDate);

            // optString turns a JSON null into the text "null", so such values are shown as "0.0"
            // instead; the same rule covers both surcharge fields below.
            if (Commission.trim().equalsIgnoreCase("null"))
                holder.tv_commis1.setText("0.0");
            else
                holder.tv_commis1.setText(Commission);

            if (Surcharge.trim().equalsIgnoreCase("null"))
                holder.tv_surchg1.setText("0.0");
            else
                holder.tv_surchg1.setText(Surcharge);

            if (PersonalSurcharge.trim().equalsIgnoreCase("null"))
                holder.tv_surchg2.setText("0.0");
            else
                holder.tv_surchg2.setText(PersonalSurcharge);

            // The lowercased, trimmed service name is used directly as a drawable resource name to
            // find the operator icon.
            final String iv_service = serviceName.toLowerCase().trim();
            Log.e(TAG, "iv_service : " + iv_service);
            // getImage returns null when no drawable has that name, so rows for unknown services
            // fall back to one fixed drawable.
            if (getImage(context, iv_service) == null) {
                holder.iv_service.setBackground(getImage(context, "vodafone"));
            } else {
                holder.iv_service.setBackground(getImage(context, iv_service));
            }


            holder.tv_seemore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown also checks ancestor visibility, and the label swaps between the
                    // see-more and see-less strings to match the details panel.
                    if (holder.relativeLayout.isShown()) {
                        holder.relativeLayout.setVisibility(View.GONE);
                        holder.tv_seemore.setText(context.getString(R.string.seemore));
                    } else {
                        holder.relativeLayout.setVisibility(View.VISIBLE);
                        holder.tv_seemore.setText(context.getString(R.string.seeless));
                    }
                }
            });

            // Status matching ignores case. Only "Success" shows the complaint button; "Fail" gets
            // its own icon, while "Requested" and any other value use the pending icon.
            if (status.equalsIgnoreCase("Requested")) {
                holder.iv_status.setBackgroundResource(R.drawable.pending);
                holder.btn_complaint.setVisibility(View.INVISIBLE);
            } else if (status.equalsIgnoreCase("Fail")) {
                holder.iv_status.setBackgroundResource(R.drawable.fail);
                holder.btn_complaint.setVisibility(View.INVISIBLE);
            } else if (status.equalsIgnoreCase("Success")) {
                holder.iv_status.setBackgroundResource(R.drawable.success);
                holder.btn_complaint.setVisibility(View.VISIBLE);
            } else {
                holder.iv_status.setBackgroundResource(R.drawable.pending);
                holder.btn_complaint.setVisibility(View.INVISIBLE);
            }

            holder.btn_complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Plus signs stand for spaces in the query, so the message parameter carries
                    // "com", the recharge id, the PIN and "NA" as separate words.
                    complaint_url = "https://recharge-api.example/ReCharge/APIs.aspx?Mob=" + Apputils.RECHARGE_REQUEST_MOBILENO + "&message=com+" + recharge_id + "+" + Apputils.RECHARGE_REQUEST_PIN + "+NA&source=ANDROID&ApiAuthKey=" + Apputils.getiIMEI(context);


                    // Text shown in the confirmation dialog; it holds the mobile number, while the
                    // request itself uses the recharge id.
                    Message = "complaint " + mobileno;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Confirm Details");
                    alertDialogBuilder.setMessage("Are you sure want to complaint?\n" + Message).setPositiveButton("Complaint", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The request runs only after the user confirms; cancelling just
                            // dismisses the dialog and sends nothing.
                            Downloader ckh = new Downloader();
                            if (Build.VERSION.SDK_INT >= 11)
                                ckh.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, complaint_url);
                            else
                                ckh.execute(complaint_url);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });

            holder.btn_complaintStatus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Same request layout as the complaint URL but with the "comstatus" keyword
                    // and no trailing "NA" word.
                    complainStatus_url = "https://recharge-api.example/ReCharge/APIs.aspx?Mob=" + Apputils.RECHARGE_REQUEST_MOBILENO + "&message=comstatus+" + recharge_id + "+" + Apputils.RECHARGE_REQUEST_PIN + "&source=ANDROID&ApiAuthKey=" + Apputils.getiIMEI(context);
                    Message = "comstatus " + mobileno + " ****";
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Confirm Details");
                    alertDialogBuilder.setMessage(Message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // A fresh Downloader is needed on each confirm, because an AsyncTask
                            // instance can be executed only once.
                            Downloader ckh = new Downloader();
                            if (Build.VERSION.SDK_INT >= 11)
                                ckh.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, complainStatus_url);
                            else
                                ckh.execute(complainStatus_url);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero rows instead of throwing.
            return (null != debitList ? debitList.size() : 0);
        }

        /**
         * Looks up each row view once when the holder is created, so binding only sets text, icons
         * and listeners.
         */
        public class CreditHolder extends RecyclerView.ViewHolder {
            private TextView tv_mobile, tv_serviceName, tv_amount, tv_seemore, tv_rechargeId, tv_openingBal, tv_closingBal, tv_Date, tv_commis1, tv_surchg1, tv_surchg2;
            private Button btn_complaint, btn_complaintStatus;
            private ImageView iv_service, iv_status;
            private LinearLayout relativeLayout;

            public CreditHolder(View view) {
                super(view);
                this.tv_mobile = (TextView) view.findViewById(R.id.tv_mobilenum);
                this.tv_serviceName = (TextView) view.findViewById(R.id.tv_servicename);
                this.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
                this.tv_seemore = (TextView) view.findViewById(R.id.tv_seemore);
                this.tv_rechargeId = (TextView) view.findViewById(R.id.tv_id1);
                this.tv_openingBal = (TextView) view.findViewById(R.id.tv_openingbal1);
                this.tv_closingBal = (TextView) view.findViewById(R.id.tv_closingbal1);
                this.tv_Date = (TextView) view.findViewById(R.id.date1);
                this.tv_commis1 = (TextView) view.findViewById(R.id.tv_commis1);
                this.tv_surchg1 = (TextView) view.findViewById(R.id.tv_surchg1);
                this.tv_surchg2 = (TextView) view.findViewById(R.id.tv_surchg1pp);
                this.iv_service = (ImageView) view.findViewById(R.id.productImage);
                this.iv_status = (ImageView) view.findViewById(R.id.iv_success);
                this.relativeLayout = (LinearLayout) view.findViewById(R.id.rltv_seemore);
                this.btn_complaint = (Button) view.findViewById(R.id.btn_complaint);
                this.btn_complaintStatus = (Button) view.findViewById(R.id.btn_complainStatus);
            }
        }

        /**
         * getIdentifier yields 0 for an unknown name, and getDrawable then throws; the catch turns
         * that into null, which onBindViewHolder treats as the signal to use the fallback icon.
         */
        public Drawable getImage(Context c, String name) {
            try {
                return c.getResources().getDrawable(
                        c.getResources().getIdentifier(
                                name, "drawable", c.getPackageName()));
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Runs the inquiry built in the click handler and turns the JSON reply into SearchNumberModel
     * rows for the list.
     */
    private class GetSearchNumberDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String jsonString = null;
            try {
                // Any exception leaves jsonString null, and the null reply then fails inside the
                // parsing try block in onPostExecute.
                jsonString = CustomHttpClient.executeHttpGet(number_url);
            } catch (Exception e) {
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, "response : " + response);
            // Dismissed before parsing, so the dialog closes even when the reply cannot be read.
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String Status = jsonObject.getString("Status");
                String Message = jsonObject.getString("Message");
                // Data is read as text and parsed again as an array; Status and Message are only
                // logged, not used to decide what is shown.
                String Data = jsonObject.getString("Data");
                Log.e(TAG, "status : " + Status);
                Log.e(TAG, "message : " + Message);
                JSONArray jsonArray = new JSONArray(Data);
                Log.e(TAG, "jsonArray.length() : " + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element has its own try, so a malformed entry is skipped while the rest
                    // are still added.
                    try {
                        JSONObject explrData = jsonArray.getJSONObject(i);
                        String RechargeId = explrData.optString("RechargeId");
                        String ServiceName = explrData.optString("ServiceName");
                        String MobileNo = explrData.optString("MobileNo");
                        String Status1 = explrData.optString("Status");
                        String CreatedDate = explrData.optString("CreatedDate");
                        String Surcharge = explrData.optString("Surcharge");
                        String PersonalSurcharge = explrData.optString("PersonalSurcharge");
                        String Incentive = explrData.optString("Incentive");
                        String OpeningBal = explrData.optString("OpeningBal");
                        String Amount = explrData.optString("Amount");
                        String ClosingBal = explrData.optString("ClosingBal");
                        String Commission = explrData.optString("Commission");
                        String sStatus = explrData.optString("sStatus");

                        SearchNumberModel searchNumberModel = new SearchNumberModel();
                        searchNumberModel.setRechargeId(RechargeId);
                        // Stores a 1-based position, so the first record gets "1".
                        searchNumberModel.setI(String.valueOf(i + 1));
                        searchNumberModel.setServiceName(ServiceName);
                        searchNumberModel.setMobileNo(MobileNo);
                        searchNumberModel.setStatus(Status1);
                        searchNumberModel.setCreatedDate(CreatedDate);
                        searchNumberModel.setSurcharge(Surcharge);
                        searchNumberModel.setPersonalSurcharge(PersonalSurcharge);
                        searchNumberModel.setIncentive(Incentive);
                        searchNumberModel.setOpeningBal(OpeningBal);
                        searchNumberModel.setAmount(Amount);
                        searchNumberModel.setClosingBal(ClosingBal);
                        searchNumberModel.setCommission(Commission);
                        searchNumberModel.setsStatus(sStatus);
                        searchListArrayList.add(searchNumberModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the fragment is no longer attached there is no activity for the Toast or
            // adapter, so the UI update is skipped.
            if (getActivity() == null) {
                return;
            }
            // An empty list covers no records, a failed request and an unparsable reply alike; all
            // three show "Data Not Found".
            if (searchListArrayList.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                searchMobileAdapter = new SearchMobileAdapter(searchListArrayList, getActivity());
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(searchMobileAdapter);
                // Scrolls to the last record, which is the final entry of the server's array.
                recyclerView.scrollToPosition(searchListArrayList.size() - 1);
            }
        }
    }
}
