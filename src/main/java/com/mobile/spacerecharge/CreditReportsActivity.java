/*
 * Shows a credit and debit statement for a chosen date range. onCreate copies the stored user id
 * and password into Apputils static fields, fills both date fields with today, and wires the two
 * date pickers and the submit button. Submit fills a URL template chosen by the saved mode
 * preference, and doRequest fetches it on a background thread. A Handler then parses the JSON
 * reply on the main thread into ModelClassCrDrReport rows shown through Creditadapter. Back press
 * opens one of two main screens, chosen by the same mode preference.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditReportsActivity extends Activity {

	/**
	 * Set to this activity in onCreate and used as the context for toasts, dialogs, preferences
	 * and the adapter.
	 */
	private Context contfrgcrdr;
	private ListView ListViewcrdr;
	
	private EditText et_startdate;
	private EditText et_enddate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.credit_statement);
		
		contfrgcrdr=this;
		
		// permitAll lifts every thread-policy check for the main thread, so disk or network calls
		// made there are not flagged.
		if (Build.VERSION.SDK_INT > 9) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		}
		
		ListViewcrdr=(ListView) findViewById(R.id.ListViewCrDr);
		
		et_startdate=(EditText) findViewById(R.id.edtStartDT);
		et_enddate=(EditText) findViewById(R.id.edtEndDT);
		
		Button btnsub=(Button) findViewById(R.id.btnSubmit);
		
		SharedPreferences spref=PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
		// The credentials live in static Apputils fields that the submit handler reads later; both
		// default to empty when nothing is saved.
		Apputils.RECHARGE_REQUEST_MOBILENO=spref.getString("userid", "");	
		Apputils.RECHARGE_REQUEST_PIN=spref.getString("password", "");
			
		      // yyyy-MM-dd always yields ten characters, so the prefilled dates pass the length
		      // check on submit.
		      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);           	
                Date date= new Date(); 
                String currentdate = sdf.format(date);
                
                et_startdate.setText(""+currentdate);
                et_enddate.setText(""+currentdate);
                
                et_startdate.setOnClickListener(new View.OnClickListener() {
                	
            		@Override
            		public void onClick(View v) {
            			
                		// monthOfYear is zero-based like Calendar.MONTH, so it can be set
                		// directly; updateLabelStart then formats the shared calendar into the
                		// start field.
                		DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                		    @Override
                		    public void onDateSet(DatePicker view, int year, int monthOfYear,
                		            int dayOfMonth) {
                		        myCalendar.set(Calendar.YEAR, year);
                		        myCalendar.set(Calendar.MONTH, monthOfYear);
                		        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                		        
                		        updateLabelStart();
                		    }

                		};
                		
            					// The dialog opens on myCalendar's current date, which is the last
            					// date picked in either field, or the current time before any
            					// pick.
            					new DatePickerDialog(contfrgcrdr, date, myCalendar
            							.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
            							myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            				
            			}
            		});
                
                
                
                et_enddate.setOnClickListener(new View.OnClickListener() {
                	
            		@Override
            		public void onClick(View v) {
            			
                		DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                		    @Override
                		    public void onDateSet(DatePicker view, int year, int monthOfYear,
                		            int dayOfMonth) {
                		        myCalendar.set(Calendar.YEAR, year);
                		        myCalendar.set(Calendar.MONTH, monthOfYear);
                		        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                		        
                		        // Writes into the same calendar as the start picker, so picking an
                		        // end date also changes where the start picker opens next.
                		        updateLabelEnd();
                		    }

                		};
                		
            					new DatePickerDialog(contfrgcrdr, date, myCalendar
            							.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
            							myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            				
            			}
            		});
                
                
		
                btnsub.setOnClickListener(new View.OnClickListener() 
                {	
					@Override
		    		public void onClick(View v) {
					
					String stdt=et_startdate.getText().toString().trim();
					String endt=et_enddate.getText().toString().trim();
					
				// Text of nine characters or fewer counts as no date; only the length is checked,
				// not the format.
				if(stdt.length()<=9)
					{
						Toast.makeText(contfrgcrdr, "Please select Start Date",Toast.LENGTH_SHORT).show();
				}
				else if(endt.length()<=9)
				{
					Toast.makeText(contfrgcrdr, "Please select End Date",Toast.LENGTH_SHORT).show();
				}
				else
				{
					
					String upiurldmr="https://topup-api.example/ReCharge/AndroidApi.asmx/MyTopUpDate?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StartDate=<stdt>&EndDate=<eddt>";
					
					// normaldmrmodepref -> 1 => Normal Mode else DMR Mode
					SharedPreferences shpmode=PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
					// Defaults to 1 when unset; only the value 2 switches to the DMR endpoint with
					// Balance=DMR, and any other value keeps the normal one.
					int savedmode=shpmode.getInt("normaldmrmodepref", 1);
					
					if(savedmode==2){
						upiurldmr="https://topup-api.example/ReCharge/AndroidApi.asmx/MyTopUpDateDMR?MobileNo=<mobile_number>&PinNo=<pinnumber>&ApiAuthKey=<imei>&StartDate=<stdt>&EndDate=<eddt>&Balance=DMR";
					}
					
				// The PIN and both dates go through URLEncoder, while the mobile number and the
				// Apputils.getiIMEI value are inserted as they are; replaceAll reads its first
				// argument as a regular expression, in which these tokens match literally.
				String requrl=upiurldmr.replaceAll("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
					.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO)
					.replaceAll("<imei>", Apputils.getiIMEI(CreditReportsActivity.this)).replaceAll("<stdt>", URLEncoder.encode(stdt)).replaceAll("<eddt>", URLEncoder.encode(endt));
					
					// doRequest only shows the progress dialog and starts a thread, so failures of
					// the HTTP call are caught inside that thread and never reach this catch.
					try {
						doRequest(requrl);
						
					} catch (Exception e) {
						
						e.printStackTrace();
						
						Toast.makeText(contfrgcrdr,"Error in sending request.",Toast.LENGTH_LONG).show();
					}
			}
					
			}
        });
                
                
	}
	
	/**
	 * Both date pickers share this one calendar; as a field initializer it exists before onCreate
	 * runs, so the listeners can always use it.
	 */
	private Calendar myCalendar = Calendar.getInstance();
	
	/**
	 * Uses the same pattern as the prefilled date so a picked date also passes the ten-character
	 * check.
	 */
	private void updateLabelStart(){

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.US);

        et_startdate.setText(sdf.format(myCalendar.getTime()));
    }
	
	private void updateLabelEnd(){

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.US);

        et_enddate.setText(sdf.format(myCalendar.getTime()));
    }
	
	/**
	 * Modal info dialog; both buttons only dismiss it, and setCancelable(false) keeps the back key
	 * from closing it.
	 */
	private void getInfoDialog22(final String Msg) {

		final Dialog dialog = new Dialog(contfrgcrdr);

		dialog.getWindow();
		// Android requires window features to be requested before setContentView, otherwise the
		// call throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView txt_title = (TextView) dialog.findViewById(R.id.textViewtitle1);
		txt_title.setText("Info");
		TextView txt_msg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		txt_msg.setText(Msg);
		txt_msg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);

		Button btn_ok = (Button) dialog.findViewById(R.id.BTN_OK1);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		Button btn_retry = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * The Handler is created as a field initializer of the anonymous Thread, which runs on the
	 * calling main thread, so it is bound to the main looper and its handleMessage can touch
	 * views. The worker stores the reply in res and posts a message with what set to 2 to hand
	 * control back.
	 */
	private void doRequest(final String urlrequested) throws Exception {
		
		final ProgressDialog pd = ProgressDialog.show(contfrgcrdr,"Sending Request!!!", "Please Wait...");
		new Thread() {
			public void run() {
				try {
					String webpageurl = urlrequested;

					res = CustomHttpClient.executeHttpGet(webpageurl);

					System.out.println(res);

				} catch (Exception e) {
					// On any failure res is empty, so the handler takes the empty-list path and
					// shows the not-available dialog.
					res = "";
					e.printStackTrace();
				}

				// Sent after both success and failure, so the handler always runs and reaches the
				// point where the progress dialog is dismissed.
				Message msg = Message.obtain();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				msg.setData(b);
				messageHandler.sendMessage(msg);
			}

			// Written by run on the worker thread and read by handleMessage once the message
			// arrives.
			private String res = "";
			private Handler messageHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					if (msg.what == 2) {

						List<ModelClassCrDrReport> ArraycData = new ArrayList<ModelClassCrDrReport>();
						ArraycData.clear();
						
						if (res != null && !res.equals(""))
						try 
						{
							// Wrapping turns a single-object reply into a one-element array, e.g.
							// {"Status":"True",...} becomes [{"Status":"True",...}].
							res = "["+res+"]";
							
							try 
							{
								JSONArray jArray1 = new JSONArray(res);

								String Status = "";
								String Message = "";
								String Data = "";

								// Each pass overwrites the three values, so only the last element
								// counts; with the wrapped single object that is the whole reply.
								for (int i = 0; i < jArray1.length(); i++) 
								{
									JSONObject json_data1 = jArray1.getJSONObject(i);

									Status = json_data1.getString("Status").trim();
									Message = json_data1.getString("Message").trim();
									Data = json_data1.getString("Data").trim();
								}
								
								// Any Status other than "True", ignoring case, shows the server's
								// Message and leaves the list empty, so the not-available dialog
								// appears as well.
								if(!Status.equalsIgnoreCase("True")){
									ArraycData.clear();
									Toast.makeText(contfrgcrdr, ""+Message,Toast.LENGTH_LONG).show();
								}
								else{
									
									ArraycData.clear();
									
									
									// Data arrives as a string holding a JSON array and is parsed
									// again here; a parse failure lands in the catch that clears
									// the list.
									JSONArray data = new JSONArray(Data);
									
									for(int dt=0;dt<data.length();dt++){
										
										JSONObject jobj = data.getJSONObject(dt);
										
										 // The local names do not match their keys: mobileno holds
										 // Amount, username holds CurrentAmount and msgstatus
										 // holds Remark; the setters below map them back by key.
										 String rechargeid = jobj.getString("PayTrfId").trim();
										 String mobileno = jobj.getString("Amount").trim();
										 String username = jobj.getString("CurrentAmount").trim();
										 String msgstatus = jobj.getString("Remark").trim();
										 String userName=jobj.getString("UserName").trim();
										 // DebitUserName is optional: when it is missing getString
										 // throws and "NA" stays; the model stores it under
										 // CreditUserName.
										 String CreditUserName="NA";
										 try{
										 	CreditUserName=jobj.getString("DebitUserName").trim();
										 }
										 catch(Exception e){
										 	
										 }
										 
										 // These keys are required; if any row lacks one,
										 // getString throws and the outer catch clears the whole
										 // list, so a single bad row empties the report.
										 String CreditTypeName = jobj.getString("CreditTypeName").trim();
										 String PaymentTypeName = jobj.getString("PaymentTypeName").trim();
										 
										 
										 String datetime = jobj.getString("CreatedDate").trim();
										 String invoice="";
										 String invoiceurl="";
										 
										 try{
										 	invoice=jobj.getString("InvoiceName").trim();
										 }
										 catch(Exception e){
										 	
										 }
										 // A JSON null read with getString comes back as the text
										 // "null"; removing it leaves an empty string, and any
										 // "null" inside a name is removed too.
										 invoice=invoice.replace("null", "").trim();
										 
										 try{
											 	invoiceurl=jobj.getString("InvoiceUrl").trim();
											 }
											 catch(Exception e){
											 	
											 }
											 invoiceurl=invoiceurl.replace("null", "").trim();
										 
										 
										 // strip the "/Date(...)/" wrapper to get the millisecond value
										 datetime=datetime.replace("\\", "");
										 datetime=datetime.replace("/", "");
										 datetime=datetime.replace("Date", "");
										 datetime=datetime.replace("(", "");
										 datetime=datetime.replace(")", "");
										 datetime=datetime.replace(" ", "").trim();
										 
										 int len=datetime.length();
									
										 try{
										 // Only values longer than eight characters are parsed as
										 // milliseconds and reformatted as dd-MM-yyyy HH:mm:ss in
										 // the device's default time zone; a value that parseLong
										 // rejects, such as "1500000000000+0530", stays in its
										 // stripped form.
										 if(len>8){
											 SimpleDateFormat fmt=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
											 try{
										long dateInmili=Long.parseLong(datetime.trim());
										Calendar calendar=Calendar.getInstance();
										calendar.setTimeInMillis(dateInmili);
										datetime=fmt.format(calendar.getTime()).trim();
											 }
											 catch(Exception e){
											 }
										 }
										 }
										 catch(Exception e){
										 	
										 }
											
											ModelClassCrDrReport item = new ModelClassCrDrReport();
											
											item.setAmount(mobileno);
											item.setCreatedDate(datetime);
											item.setCreditUserName(CreditUserName);
											item.setCreditTypeName(CreditTypeName);
											item.setCurrentAmount(username);
											item.setInvoiceName(invoice);
											item.setInvoiceUrl(invoiceurl);
											item.setPaymentTypeName(PaymentTypeName);
											item.setRechargeId(rechargeid);
											item.setRemark(msgstatus);
											item.setUserName(userName);
											
											ArraycData.add(item);
									}
								}

							} 
							catch (Exception e) {
								ArraycData.clear();
							}

						} 
						catch (Exception e) {
							ArraycData.clear();
						}
						
						
						// An empty list from any cause shows the dialog, and the adapter is still
						// set below, so results from an earlier request are cleared from the list.
						if(ArraycData.size()<=0){
							getInfoDialog22("Credit Report not available.");
						}
						
						Creditadapter ca=new Creditadapter(contfrgcrdr, ArraycData);
						ListViewcrdr.setAdapter(ca);
						ca.notifyDataSetChanged();
						
						pd.dismiss();
					}
				}
			};

		}.start();
	}

	/**
	 * A non-static inner class, so the invoice click can call the activity's startActivity
	 * directly.
	 */
	public class Creditadapter extends BaseAdapter {

		private Context context;

		/**
		 * Keeps the caller's list reference; getCount and getView read it by position.
		 */
		private List<ModelClassCrDrReport> data;

		private LayoutInflater inflater = null;

		public Creditadapter(Context context, List<ModelClassCrDrReport> items) {

			data = items;
			this.context = context;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the position rather than the row's model.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = convertView;
			
			final ViewHolder holder;

			// Inflates and looks up the row's views once, caches them in a ViewHolder stored as
			// the tag, and reuses that holder when a view is recycled.
			if (view == null) {
				view = inflater.inflate(R.layout.creditdebitlistrownew, null);

				holder = new ViewHolder();
				
				holder.row00 = (TextView) view.findViewById(R.id.textdatetime);
				holder.row11 = (TextView) view.findViewById(R.id.textTxnType);
				holder.textCreditUserName = (TextView) view.findViewById(R.id.textCreditUserName);
				holder.row22 = (TextView) view.findViewById(R.id.textUserName);
				holder.row33 = (TextView) view.findViewById(R.id.textPaymentType);
				holder.row44 = (TextView) view.findViewById(R.id.textCurrentAmt);
				holder.row55 = (TextView) view.findViewById(R.id.textamount);
				holder.row66 = (TextView) view.findViewById(R.id.textRemark);
			
					holder.img00 = (ImageView) view.findViewById(R.id.imageinvdown);

					
				view.setTag(holder);
			}
			else{
				holder=(ViewHolder) view.getTag();
			}
			
			final ModelClassCrDrReport model=data.get(position);
			final String invoiceurl=model.getInvoiceUrl();
			
			holder.row00.setText(""+model.getCreatedDate());
    	    holder.row11.setText(model.getCreditTypeName()+" ("+model.getPaymentTypeName()+")");
    	    holder.textCreditUserName.setText("DebitUserName : "+model.getCreditUserName());
    	    holder.row22.setText(""+model.getUserName());
    	    holder.row33.setText("ID:"+model.getRechargeId());
    	    holder.row44.setText("CurrAmt:"+model.getCurrentAmount());
    	    holder.row55.setText(""+model.getAmount());
    	    holder.row66.setText(""+model.getRemark());
    	    
    	    // A recycled row keeps its old visibility, so both branches set it; the icon shows
    	    // only when the invoice URL is longer than five characters.
    	    if(invoiceurl.length()>5){
			holder.img00.setVisibility(View.VISIBLE);
    	    }
    	    else{
    	    	holder.img00.setVisibility(View.GONE);
    	    }
			
			// The listener is set again on every bind so it captures this row's model, not that of
			// a row the view showed before.
			holder.img00.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) {
					try{
					String invoiceurl=model.getInvoiceUrl();
					System.out.println("urldata1=="+invoiceurl);
					// ACTION_VIEW hands the URL to whatever app handles it; if none does, or the
					// string cannot be used, the exception is caught and only logged.
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(invoiceurl)));
					}
					catch(Exception e){
						e.printStackTrace();
					}
					
				}
			});
			
			return view;
		}

		public class ViewHolder {
			public TextView row00,row11,row22,row33,row44,row55
			,row66,textCreditUserName;
			public ImageView img00;
		}
	}
	
	/**
	 * Does not call super: it finishes this screen and opens MainActivityDMR when the saved mode
	 * is 2, otherwise MainActivity.
	 */
	@Override
	public void onBackPressed() {
		
		// normaldmrmodepref -> 1 => Normal Mode else DMR Mode
		SharedPreferences shpmode=PreferenceManager.getDefaultSharedPreferences(CreditReportsActivity.this);
		int savedmode=shpmode.getInt("normaldmrmodepref", 1);
		
		if(savedmode==2){
			finish();
			startActivity(new Intent(CreditReportsActivity.this,MainActivityDMR.class));
		}
		else{
			finish();
	        startActivity(new Intent(CreditReportsActivity.this,MainActivity.class));
		}
		
	}
}
