/*
 * Shows a user's recharge history in one list view, which switches between last transactions,
 * credit entries and debit entries through three tappable headers. Each header click builds a GET
 * URL from the stored mobile number, PIN and a device key. doRequest fetches that URL on a worker
 * thread and then, on the UI thread, hands the reply text to Apputils parsers along with the
 * shared list view and search box. The two nested adapters draw the two row models and filter them
 * by text, case-insensitively, against a full list they keep. A last-transaction row opens a
 * detail dialog whose buttons send complaint and complaint-status requests through the same
 * doRequest path, and a failed row can queue a resend through shared preferences. onCreateView
 * must run first, because it loads the credentials into the Apputils static fields that every
 * request reads.
 */
package com.mobile.spacerecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Its fields hold the views and context that request callbacks and adapters reach after
 * onCreateView returns, so none of them may be used before it runs.
 */
public class FragmentCrDrList extends Fragment {
	private View rootView;
	/**
	 * Context of the container, used for dialogs, toasts, preferences and the Activity casts in
	 * doRequest and resend; it is set only in onCreateView.
	 */
	Context contfrgcrdr;
	EditText input_search;
	ListView ListViewcrdr;
    private TextView txtlinelast,txtlinecr,txtlinedr,textnews;
    TansAdaptercrdr adaptercrdr;
    TansAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_crdr_list, container, false);
        // This is the container's context rather than getActivity(). Later code casts it to
        // Activity, so the container must sit in an Activity context.
        contfrgcrdr=container.getContext();
        Apputils.pagepos=30;
        // Relaxes the thread policy so network calls on the main thread are not flagged; the
        // fetches in this class still run on a worker thread in doRequest.
        if (android.os.Build.VERSION.SDK_INT > 9) {
			            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			            StrictMode.setThreadPolicy(policy);
		}
        LinearLayout linlayhrzlast=(LinearLayout)rootView.findViewById(R.id.linlayhrzlast);
        LinearLayout linlayhrzcr=(LinearLayout)rootView.findViewById(R.id.linlayhrzcr);
        LinearLayout linlayhrzdr=(LinearLayout)rootView.findViewById(R.id.linlayhrzdr);
        txtlinelast=(TextView)rootView.findViewById(R.id.txtlinelast);
        txtlinecr=(TextView)rootView.findViewById(R.id.txtlinecr);
        txtlinedr=(TextView)rootView.findViewById(R.id.txtlinedr);
        input_search=(EditText)rootView.findViewById(R.id.input_search);
        ListViewcrdr=(ListView)rootView.findViewById(R.id.ListViewCrDr);
        textnews=(TextView)rootView.findViewById(R.id.textnews);
        // The credentials go into static Apputils fields that every URL built later reads. Missing
        // keys become empty strings, and requests then go out with blank values.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
        Apputils.RECHARGE_REQUEST_MOBILENO=prefs.getString("userid","");
	    Apputils.RECHARGE_REQUEST_PIN=prefs.getString("password","");

        
        // For the ticker, single-line mode, marquee ellipsis and the selected state are all needed
        // before Android scrolls the text, and a repeat limit of -1 scrolls it forever.
        textnews.setVisibility(View.VISIBLE);
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);
        String Notification=prefs.getString("newsmsg","");
		// The stored "newsmsg" is read as HTML, so its tags are rendered; a missing key shows
		// nothing.
		textnews.setText(Html.fromHtml(Notification));
        
        
        Toast.makeText(contfrgcrdr,"Click to see report above from any.",Toast.LENGTH_SHORT).show();

        
        
        // The last-transaction header is hidden only when ut_type equals "FOS", ignoring case. A
        // missing key falls back to "Unknown", which keeps the header shown.
        String ut_type=prefs.getString("ut_type","Unknown");
		if(!ut_type.equalsIgnoreCase("FOS"))
		{
			linlayhrzlast.setVisibility(View.VISIBLE);
		}
		else
		{
			linlayhrzlast.setVisibility(View.GONE);
		}
        
        // Tapping a header only starts a fetch; no list loads until the user taps one, which is
        // what the toast above asks for.
        linlayhrzlast.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				methodLastlist();
			}
            	});
        linlayhrzcr.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				methodCreditlist();
			}
            	});
        linlayhrzdr.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				methodDebitlist();
			}
            	});
		return rootView;
    }
	
	/**
	 * detaillist2 is the list being shown and detaillist22 the full source. Both start as the same
	 * list, and filtering replaces only detaillist2, so clearing the search brings every row back.
	 * When disr is true, the incentive, surcharge and commission figures are left out of both the
	 * row and the detail dialog.
	 */
	public class TansAdapter extends BaseAdapter {
        private Context context;
        private List<ModelClassLastTransaction> detaillist2;
        private List<ModelClassLastTransaction> detaillist22;
        private LayoutInflater inflater;
    	private Filter fRecords;
    	private boolean disr;
		public TansAdapter(Context homeScreenActivity, List<ModelClassLastTransaction> detaillist,boolean disr) {
            this.context = homeScreenActivity;
            this.detaillist2 = detaillist;
			this.detaillist22=detaillist;
			this.disr=disr;
            inflater = (LayoutInflater) homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return detaillist2.size();
        }
        /**
         * Returns the position itself rather than the row model, so callers of getItem get an
         * Integer.
         */
        @Override
        public Object getItem(int index) {
            return index;
        }
        @Override
        public long getItemId(int index) {
            return index;
        }
    	/**
    	 * Creates one RecordFilter on first use and reuses it for every later search.
    	 */
    	public Filter getFilter() {
    		if (fRecords == null) {
    			fRecords = new RecordFilter();
    		}
    		return fRecords;
    	}
        @SuppressWarnings({ "unchecked" })
		@SuppressLint({ "SimpleDateFormat", "RtlHardcoded", "DefaultLocale" })
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row brings its ViewHolder with it, so findViewById runs only once per
            // inflated row. Because rows are reused, every branch below must set each view's text,
            // colour and visibility.
            View row = convertView;
            ViewHolder holder;
            if (row == null) {
                row = inflater.inflate(R.layout.lasttransrownew, parent, false);
                holder = new ViewHolder();
                holder.linlaylast5=(LinearLayout)row.findViewById(R.id.linlaylast5);
                holder.tableRowsucfail=(TableRow)row.findViewById(R.id.tableRowsucfail);
                holder.row00=(TextView)row.findViewById(R.id.textdatetime);
                holder.row11=(TextView)row.findViewById(R.id.textinsentive);
                holder.row22=(TextView)row.findViewById(R.id.textmobileno);
                holder.row33=(TextView)row.findViewById(R.id.texttransactionid);
                holder.row44=(TextView)row.findViewById(R.id.textstatus);
                holder.row55=(TextView)row.findViewById(R.id.textbalance);
                holder.row66=(TextView)row.findViewById(R.id.textamount);
                holder.img00=(ImageView)row.findViewById(R.id.imageoperator);
                holder.BTN_RESEND=(Button)row.findViewById(R.id.BTN_RESEND);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            
            
    		final ModelClassLastTransaction mlt= detaillist2.get(position);
            String fulldate=mlt.getCreatedDate();
            // The created date must carry epoch milliseconds between its last "(" and ")"; for
            // "X(12345)Y" the substring is "12345", meaning 12345 ms after the epoch. If either
            // parenthesis is missing, substring throws, and non-digit content makes parseLong
            // throw.
            long datepart = Long.parseLong(fulldate.substring(fulldate.lastIndexOf("(") + 1, fulldate.lastIndexOf(")")));
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    		String date = sdf.format(new Date(datepart)).toString();
            holder.row00.setText(""+date);
            // Status and service name are upper-cased so the checks below and the provider lookup
            // match whatever casing the server sends.
            String status=mlt.getStatus().toUpperCase();
            final String ServiceName=mlt.getServiceName().toUpperCase();
            if(disr)
            {
            	holder.row11.setText("");
            }
            else
            {
            	 mlt.getIncentive();
            	 String surcharge = mlt.getSurcharge();
            	 String commision = mlt.getCommission();
           
	            // Surcharge takes precedence over commission. With surcharge "0" and commission
	            // "1.5", and isZeroAmount counting "0" as zero, the row reads "Commission 1.5".
	            // When both count as zero the field is cleared, so a recycled row keeps no stale
	            // text.
	            if (!Apputils.isZeroAmount(surcharge)) {
					holder.row11.setText("Surcharge " + surcharge);
				}
				else if (!Apputils.isZeroAmount(commision)) 
				{
					holder.row11.setText("Commission " + commision);
				}
				else
				{
					holder.row11.setText("");
				}
            }
            holder.row22.setText(""+mlt.getMobileNo());
            holder.row33.setText(""+mlt.getRechargeId());
            holder.row55.setText(mlt.getOpeningBal()+"-"+mlt.getClosingBal());
            holder.row66.setText(""+mlt.getAmount());
            holder.row44.setText(""+status);
            
            // The check uses contains, so any status holding "FAIL" shows the resend button in
            // red, and "SUCCESS" turns the row green. Any other status is grey with black text and
            // no resend button. FAIL is tested first, so a status containing both words counts as
            // failed.
            if(status.contains("FAIL"))
            {
            	holder.BTN_RESEND.setVisibility(View.VISIBLE);
            	holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
            	holder.row44.setTextColor(Color.parseColor("#ff0000"));
            }
            else if(status.contains("SUCCESS"))
            {
            	holder.BTN_RESEND.setVisibility(View.GONE);
            	holder.row44.setTextColor(Color.parseColor("#00e500"));
            	holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
            }
            else
            {
            	holder.BTN_RESEND.setVisibility(View.GONE);
            	holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
            	holder.row44.setTextColor(Color.parseColor("#000000"));
            }
            // The operator logo is chosen by substring match, and k keeps the last provider whose
            // upper-cased name occurs in the service name. With "AB" at index 0 and "ABC" at index
            // 2, service "ABCD" ends with k=2. allProviderArrayImages needs an entry at that
            // index, and no match shows the noop drawable.
            int k=-1;
			for (int i = 0; i < Apputils.allProviderArray.length; i++) {
				if (ServiceName.contains(Apputils.allProviderArray[i].toUpperCase())) {
					k=i;
				}
            }
			if(k!=-1)
			{
				holder.img00.setImageResource(Apputils.allProviderArrayImages[k]);
			}
			else
			{
				holder.img00.setImageResource(R.drawable.noop);
			}
            holder.BTN_RESEND.setOnClickListener(new OnClickListener(){
    			@Override
    			public void onClick(View arg0) {
    				// Joins service, mobile, amount and upper-cased recharge type with "#" under
    				// the key "resendrech". commit writes it synchronously, so the value is stored
    				// before the host activity is finished and MainActivity starts.
    				String resendad=mlt.getServiceName()+"#"+mlt.getMobileNo()+"#"+mlt.getAmount()+"#"+mlt.getRechargeType().toUpperCase();
    				System.out.println("resend=="+resendad);
    				SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr).edit();
    				prefsEditor.putString("resendrech",resendad);
    				prefsEditor.commit();
    				((Activity) contfrgcrdr).finish();
    				Intent i = new Intent(contfrgcrdr, MainActivity.class);
					startActivity(i);
    				}
                	});
            // Parses the date the same way as the row does, so a malformed date throws here too.
            holder.linlaylast5.setOnClickListener(new OnClickListener(){
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onClick(View arg0) {
				
					String statusn = "Status : " + mlt.getStatus();
					String serviceNamen = "Operator : "+mlt.getServiceName();
					String datetimen = mlt.getCreatedDate();
					long datepartn = Long.parseLong(datetimen.substring(datetimen.lastIndexOf("(") + 1, datetimen.lastIndexOf(")")));
					SimpleDateFormat sdfn = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
					String daten= sdfn.format(new Date(datepartn)).toString(); 
					String mobilenon = "Mobile No : "+mlt.getMobileNo();
					String rechargeidn = "Recharge ID : "+mlt.getRechargeId();
					String operatoridn = "Operator ID : "+mlt.getOperatorId();
					String amountn = "Amount : "+mlt.getAmount();
					String rechargetypen = "Rech Type : "+mlt.getRechargeType().toUpperCase();
					String balnacen = "Opening-Closing : "+mlt.getOpeningBal()+" - "+mlt.getClosingBal();
					String incentiven = "Incentive : "+mlt.getIncentive();
					String surchargen = "Surcharge : "+mlt.getSurcharge();
					String comn = "Commission : "+mlt.getCommission();
					
					String msgfull=statusn+"\n"+daten+"\n"+serviceNamen+"\n"+mobilenon+"\n"+amountn+"\n"+rechargetypen+"\n"+rechargeidn+"\n"+operatoridn+"\n"+balnacen+"\n"+incentiven+"\n"+surchargen+"\n"+comn;
					// With disr set, the incentive, surcharge and commission lines are dropped
					// from the message.
					if(disr)
					{
						msgfull=statusn+"\n"+daten+"\n"+serviceNamen+"\n"+mobilenon+"\n"+amountn+"\n"+rechargetypen+"\n"+rechargeidn+"\n"+operatoridn+"\n"+balnacen;
					}
					
					// The recharge ID is captured once so both buttons test and send the same
					// value; an empty ID only shows a toast.
					final String rechidfin=mlt.getRechargeId();
					final Dialog dialog = new Dialog(contfrgcrdr);
				    dialog.getWindow();
				    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    dialog.setContentView(R.layout.customdialog);
				    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				    TextView textViewtitle1= (TextView)dialog.findViewById(R.id.textViewtitle1);
				    textViewtitle1.setText("Detail Info");
				    TextView textViewmsg1=(TextView)dialog.findViewById(R.id.textViewmsg1);
				    textViewmsg1.setText(msgfull);
				    Button button1 = (Button)dialog.findViewById(R.id.BTN_OK1);
				    button1.setText("Complaint");
				    // Sends "com", the recharge ID, the PIN and a fixed source tag as one
				    // URL-encoded message, together with the stored mobile number and the
				    // Apputils.getiIMEI key. As menuid 4, any non-empty reply is accepted. The
				    // dialog is dismissed first so the progress dialog does not stack over it.
				    button1.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							if(rechidfin.length()>0)
							{
								String message="com "+rechidfin+" "+Apputils.RECHARGE_REQUEST_PIN+" SendingFromLastTransaction";
								String url=new String("https://rechargeportal.example/ReCharge/APIs.aspx?");
								String message1=new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>").
				        		        replaceAll("<message>",URLEncoder.encode(message)).
				        		        replaceAll("<imei>",Apputils.getiIMEI(contfrgcrdr)).
				        		        replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);
								String finalurl=url+message1;
								dialog.dismiss();
								try {
									doRequest(finalurl,4);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(contfrgcrdr,"Error in sending request.",Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								Toast.makeText(contfrgcrdr,"Invalid Recharge ID.",Toast.LENGTH_SHORT).show();
							}
							}
		            	});
				    Button button2 = (Button)dialog.findViewById(R.id.BTN_CANCEL1);
				    button2.setText("Complaint Status");
				    // Uses the same query template with the "comstatus" command and no source tag,
				    // sent as menuid 5.
				    button2.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							if(rechidfin.length()>0)
							{
								String message="comstatus "+rechidfin+" "+Apputils.RECHARGE_REQUEST_PIN;
								String url=new String("https://rechargeportal.example/ReCharge/APIs.aspx?");
								String message1=new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>").
				        		        replaceAll("<message>",URLEncoder.encode(message)).
				        		        replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO).
				        		        replaceAll("<imei>",Apputils.getiIMEI(contfrgcrdr));
				        		String finalurl=url+message1;
				        		dialog.dismiss();
				        		try {
									doRequest(finalurl,5);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(contfrgcrdr,"Error in sending request.",Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								Toast.makeText(contfrgcrdr,"Invalid Recharge ID.",Toast.LENGTH_SHORT).show();
							}
							}
		            	});
	                dialog.show();
				}
            	});
            return row;
        }

		public class ViewHolder { 
	        public TextView row00,row11,row22,row33,row44,row55,row66;
	        public ImageView img00;
	        public Button BTN_RESEND;
	        public TableRow tableRowsucfail;
	        public LinearLayout linlaylast5;
	      }
        
	    /**
	     * A null or empty query returns the full list. Otherwise a row matches when the query,
	     * ignoring case, appears inside its amount, mobile number, recharge ID, recharge type,
	     * service name or status. Each of those getters must return non-null, or toUpperCase
	     * throws.
	     */
	    private class RecordFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults result = new FilterResults();
				System.out.println("filter text===="+constraint);
				// if its empty then restore full list
				if (constraint == null || constraint.length() == 0) {
					System.out.println("---------No need for filter--------");
					result.values = detaillist22;
	                result.count = detaillist22.size();
					return result;
				}else{
					List<ModelClassLastTransaction> FR=new ArrayList<ModelClassLastTransaction>();
					for (ModelClassLastTransaction f:detaillist22) {
							if (f.getAmount().toUpperCase().contains(constraint.toString().toUpperCase())|| f.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())|| f.getRechargeId().toUpperCase().contains(constraint.toString().toUpperCase())|| f.getRechargeType().toUpperCase().contains(constraint.toString().toUpperCase())
							|| f.getServiceName().toUpperCase().contains(constraint.toString().toUpperCase()) || f.getStatus().toUpperCase().contains(constraint.toString().toUpperCase())){
							FR.add(f);
							}
					}
					result.values = FR;
	                result.count = FR.size();
				}
				return result;
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if(results.count == 0){
				        System.out.println("if results.count == 0");
					detaillist2 = (List<ModelClassLastTransaction>) results.values;
					notifyDataSetChanged();
				}else{
				        System.out.println("else results.count == 0");
					detaillist2 = (List<ModelClassLastTransaction>) results.values;
					notifyDataSetChanged();
				}
			}
		}
    }
	
	/**
	 * tofrom is the label placed before the other party's name in each row, and is supplied by
	 * whoever builds the adapter. The full-list and shown-list split works as in TansAdapter.
	 */
	public class TansAdaptercrdr extends BaseAdapter {
        private Context context;
        private List<ModelClassCrDr> detaillist2;
        private List<ModelClassCrDr> detaillist22;
        private LayoutInflater inflater;
    	private Filter fRecords;
		private String tofrom;
		public TansAdaptercrdr(Context homeScreenActivity, List<ModelClassCrDr> detaillist,String tofrom) {
            this.context = homeScreenActivity;
            this.tofrom = tofrom;
            this.detaillist2 = detaillist;
			this.detaillist22=detaillist;
            inflater = (LayoutInflater) homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return detaillist2.size();
        }
        @Override
        public Object getItem(int index) {
            return index;
        }
        @Override
        public long getItemId(int index) {
            return index;
        }
    	public Filter getFilter() {
    		if (fRecords == null) {
    			fRecords = new RecordFilter();
    		}
    		return fRecords;
    	}
        @SuppressWarnings({ "unchecked" })
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
           
            ViewHolder holder;
            if (row == null) {
                row = inflater.inflate(R.layout.creditdebitrownew, parent, false);
                holder = new ViewHolder();
                holder.row00=(TextView)row.findViewById(R.id.textdatetime);
                holder.row11=(TextView)row.findViewById(R.id.textTxnType);
                holder.textCreditUserName=(TextView)row.findViewById(R.id.textCreditUserName);
                holder.row22=(TextView)row.findViewById(R.id.textUserName);
                holder.row33=(TextView)row.findViewById(R.id.textPaymentType);
                holder.row44=(TextView)row.findViewById(R.id.textCurrentAmt);
                holder.row55=(TextView)row.findViewById(R.id.textamount);
                holder.row66=(TextView)row.findViewById(R.id.textRemark);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            
    		final ModelClassCrDr mlt= detaillist2.get(position);
    		  
            String fulldate=mlt.getCreatedDate();
           
            // Follows the same date rule as TansAdapter: epoch milliseconds between the last "("
            // and ")", throwing if they are missing or not numeric.
            long datepart = Long.parseLong(fulldate.substring(fulldate.lastIndexOf("(") + 1, fulldate.lastIndexOf(")")));
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    		
    		holder.textCreditUserName.setText(tofrom+" : "+ mlt.getCreditUserName());
    		
    		String  date = sdf.format(new Date(datepart)).toString(); 
            holder.row00.setText(""+date);
            // Shows the credit type followed by the payment type in parentheses, so type "A" with
            // payment "B" gives "A (B)".
            holder.row11.setText(mlt.getCreditTypeName() + " (" + mlt.getPaymentTypeName() + ")");
            
            holder.row22.setText(""+mlt.getUserName());
            holder.row33.setText("ID:" + mlt.getRechargeId());
            holder.row44.setText("CurrAmt:" + mlt.getCurrentAmount());
            holder.row55.setText(""+mlt.getAmount());
            holder.row66.setText(""+mlt.getRemark());
            return row;
        }

		public class ViewHolder { 
		    public TextView row00, row11, row22, row33, row44, row55, row66,textCreditUserName;
		  }

        /**
         * Follows the TansAdapter filter contract, matching the query, ignoring case, in amount,
         * credit type, recharge ID, credit user name, payment type or user name. If any of these
         * is null, filtering throws.
         */
        private class RecordFilter extends Filter {
	        @Override
	        protected Filter.FilterResults performFiltering(CharSequence constraint) {
	            FilterResults result = new FilterResults();
	            System.out.println("filter text====" + constraint);
	            // if its empty then restore full list
	            if (constraint == null || constraint.length() == 0) {
	                System.out.println("---------No need for filter--------");
					result.values = detaillist22;
	                result.count = detaillist22.size();
	                return result;
	            } else {
	                List<ModelClassCrDr> FR = new ArrayList<ModelClassCrDr>();
	                for (ModelClassCrDr f : detaillist22) {
	                    if (f.getAmount().toUpperCase().contains(constraint.toString().toUpperCase())
	                            || f.getCreditTypeName().toUpperCase().contains(constraint.toString().toUpperCase())
	                            || f.getRechargeId().toUpperCase().contains(constraint.toString().toUpperCase())
	                            || f.getCreditUserName().toUpperCase().contains(constraint.toString().toUpperCase())
								|| f.getPaymentTypeName().toUpperCase().contains(constraint.toString().toUpperCase())
								|| f.getUserName().toUpperCase().contains(constraint.toString().toUpperCase())) 
	                    	{
	                        FR.add(f);
	                    }
	                }
	                result.values = FR;
	                result.count = FR.size();
	            }
	            return result;
	        }
	        @SuppressWarnings("unchecked")
	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	            if (results.count == 0) {
	                System.out.println("if results.count == 0");
					detaillist2 = (List<ModelClassCrDr>) results.values;
	                notifyDataSetChanged();
	            } else {
	                System.out.println("else results.count == 0");
					detaillist2 = (List<ModelClassCrDr>) results.values;
	                notifyDataSetChanged();
	            }
	        }
	    }
    }
  
	/**
	 * Shows a message in the shared custom dialog layout, with scrolling for long text. Back and
	 * outside taps cannot cancel it, so one of its two buttons, both of which just dismiss, must
	 * be pressed.
	 */
	final void getInfoDialog22(final String message) {
		final Dialog dialog = new Dialog(contfrgcrdr);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Info");
		TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(message);
		textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button button1 = (Button) dialog.findViewById(R.id.BTN_OK1);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		Button button2 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Loads last transactions as menuid 1, at most 100 per the PageSize parameter, and marks only
	 * its own header as selected. When normaldmrmodepref is 2, the alternate endpoint with a
	 * Balance parameter is used; any other value, including the default 1, keeps the normal
	 * endpoint.
	 */
	private void methodLastlist() {
		txtlinelast.setVisibility(View.VISIBLE);
		txtlinedr.setVisibility(View.INVISIBLE);
		txtlinecr.setVisibility(View.INVISIBLE);
		String url = new String(
				"https://rechargeportal.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&PageSize=100&ApiAuthKey=<imei>");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
		int normalDMRMode = prefs.getInt("normaldmrmodepref", 1);
		if(normalDMRMode==2) {
			url = new String("https://rechargeportal.example/ReCharge/AndroidApi.asmx/LastTransactionDMR?MobileNo=<mob>&PinNo=<pin>&PageSize=100&ApiAuthKey=<imei>&Balance=DMR");
		}
		// Only the PIN is URL-encoded; the mobile number and device key are inserted as they are.
		final String fnlurl = url.replace("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
				.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
		int menuid = 1;
		try {
			doRequest(fnlurl, menuid);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(contfrgcrdr, "Error in sending request.", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Follows the methodLastlist pattern for the credit list as menuid 2, with no page size.
	 */
	private void methodCreditlist() {
		txtlinedr.setVisibility(View.INVISIBLE);
		txtlinecr.setVisibility(View.VISIBLE);
		txtlinelast.setVisibility(View.INVISIBLE);
		String url = new String("https://rechargeportal.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
		int normalDMRMode = prefs.getInt("normaldmrmodepref", 1);
		if(normalDMRMode==2) {
			url = new String("https://rechargeportal.example/ReCharge/AndroidApi.asmx/CreditListDMR?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=DMR");
		}
		final String fnlurl = url.replace("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
				.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
		int menuid = 2;
		try {
			doRequest(fnlurl, menuid);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(contfrgcrdr, "Error in sending request.", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Follows the same pattern for the debit list as menuid 3. Credit and debit replies go to the
	 * same parser, which also receives menuid.
	 */
	private void methodDebitlist() {
		txtlinecr.setVisibility(View.INVISIBLE);
		txtlinedr.setVisibility(View.VISIBLE);
		txtlinelast.setVisibility(View.INVISIBLE);
		String url = new String("https://rechargeportal.example/ReCharge/AndroidApi.asmx/DebitList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
		int normalDMRMode = prefs.getInt("normaldmrmodepref", 1);
		if(normalDMRMode==2) {
			url = new String("https://rechargeportal.example/ReCharge/AndroidApi.asmx/DebitListDMR?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=DMR");
		}
		final String fnlurl = url.replace("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
				.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
		int menuid = 3;
		try {
			doRequest(fnlurl, menuid);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(contfrgcrdr, "Error in sending request.", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * menuid selects the handling: 1 last transactions, 2 credits, 3 debits, 4 complaint, 5
	 * complaint status. Failures inside the thread never reach the caller and show the retry
	 * dialog instead, so a caller's catch only sees errors raised before the thread starts.
	 */
	private void doRequest(final String fnlurl, final int menuid) throws Exception {
		final ProgressDialog progDialog = ProgressDialog.show(contfrgcrdr, "Sending Request!!!", "Please Wait...");
		Thread th = new Thread() {
			public void run() {
				try {
					URL url = new URL(fnlurl);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("GET");
					con.setDoOutput(true);
					con.setDoInput(true);
					con.setRequestProperty("Content-Type", "application/xml");
					// Both timeouts are 4*60*1000 = 240000 ms, four minutes each, so a stalled
					// server can keep the progress dialog up that long.
					con.setConnectTimeout((4 * 60 * 1000));
					con.setReadTimeout((4 * 60 * 1000));
					// *********HTTP response code*********
					int responseCode = con.getResponseCode();
					String responMessage = "";
					// Any status other than 200 leaves the reply empty. An empty reply has no
					// "true", so it falls through to the "Unable to load list" dialog below.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						BufferedInputStream in = new BufferedInputStream(con.getInputStream());
						if (null != in) {
							try {
								BufferedReader reader = new BufferedReader(new InputStreamReader(in));
								StringBuilder sb = new StringBuilder();
								String line = "";
								// readLine strips line breaks, so the lines are joined into one
								// string without separators.
								while ((line = reader.readLine()) != null) {
									sb.append(line);
								}
								responMessage = sb.toString();
							} finally {
								if (null != in)
									in.close();
							}
						}
					}
					final String fnlparse = responMessage;
					((Activity) contfrgcrdr).runOnUiThread(new Runnable() {
						public void run() {
							try {
								progDialog.cancel();
								progDialog.dismiss();
								// && binds tighter than ||. A reply containing "ServiceName" or
								// "CurrentAmount" is accepted for any menuid, while any other
								// non-empty reply is accepted only for menuid 4 or 5. For example,
								// "abc" passes with menuid 4 but fails with menuid 1.
								if (fnlparse.contains("ServiceName") || fnlparse.contains("CurrentAmount") || menuid > 3 && fnlparse.length() > 0) {
									switch (menuid) {
									case 1:
										Apputils.PARSELASTTRANSACTIONS(contfrgcrdr,fnlparse, ListViewcrdr,input_search);
										break;
									case 2:
										Apputils.PARSECREDITDEBITLIST(contfrgcrdr,menuid, fnlparse,ListViewcrdr, input_search);
										break;
									case 3:
										Apputils.PARSECREDITDEBITLIST(contfrgcrdr,menuid, fnlparse,ListViewcrdr, input_search);
										break;
									case 4:
										// Keeps the text after the last "<string " and strips the
										// namespace attribute, so only the payload reaches
										// PARSEINFOIN. If the marker is absent, split returns the
										// whole reply as its one element.
										String[] roottt = fnlparse.split("<string ");
										String xmlldata = roottt[roottt.length - 1].replaceAll("xmlns=\"http://tempuri.org/\">", "");
										Apputils.PARSEINFOIN(contfrgcrdr,xmlldata, "Complaint");
										break;
									case 5:
										String[] rootttn = fnlparse.split("<string ");
										String xmllfintatus = rootttn[rootttn.length - 1].replaceAll("xmlns=\"http://tempuri.org/\">", "");
										Apputils.PARSEINFOIN(contfrgcrdr,xmllfintatus, "Complaint");
										break;
									default:
										break;
									}
								} else {
									 // A rejected reply that contains "true" in any case counts as
									 // an empty result and gets a toast. Anything else, including
									 // an empty reply, shows the retry dialog.
									 if(!fnlparse.toLowerCase().contains("true"))
									 getInfoDialog22("Unable to load list. Please try again later.");
									 else
									 Toast.makeText(contfrgcrdr,"No data found.",Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								// A parser exception is caught here so it cannot crash the UI
								// thread; the user sees the same retry dialog instead.
								e.printStackTrace();
								 getInfoDialog22("Unable to load list. Please try again later.");
							}
						}
					});
				} catch (final SocketTimeoutException e) {
					// Timeouts and other errors close the progress dialog from the worker thread,
					// then post the retry dialog to the UI thread.
					progDialog.cancel();
					progDialog.dismiss();
					e.printStackTrace();
					((Activity) contfrgcrdr).runOnUiThread(new Runnable() {
						public void run() {
							getInfoDialog22("Unable to load list. Please try again later.");
						}
					});
				} catch (final Exception e) {
					progDialog.cancel();
					progDialog.dismiss();
					e.printStackTrace();
					((Activity) contfrgcrdr).runOnUiThread(new Runnable() {
						public void run() {
							getInfoDialog22("Unable to load list. Please try again later.");
						}
					});
				}
			}
		};
		th.start();
	}
}
