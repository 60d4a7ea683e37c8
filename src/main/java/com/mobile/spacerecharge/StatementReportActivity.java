/*
 * Shows a statement report for a chosen date range. Two text fields hold start and end dates in
 * yyyy-MM-dd form, each set through its own date picker dialog. The submit button builds a GET
 * request from the stored user id and password, both dates and the "Statement" command. A
 * background task parses the JSON array reply into ModelClassStatement rows, which replace
 * list_stmt on the UI thread and are bound to the list view through a fresh adapter. The
 * "normaldmrmodepref" preference decides whether the request asks for the DMR balance and which
 * main screen the back key returns to.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementReportActivity extends Activity {
	
	//To hold data
	private LinkedList<ModelClassStatement> list_stmt= new LinkedList<ModelClassStatement>();
	//Date Picker Start
	private EditText edtStartDT;
	/**
	 * The submit handler reads both date fields as plain text, so whatever they show is what gets
	 * sent.
	 */
	private EditText edtEndDT;
	private Button btnSubmit;
    
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    String startDT = df.format(c.getTime());
    
    Calendar c01 = Calendar.getInstance();
    SimpleDateFormat df01 = new SimpleDateFormat("yyyy-MM-dd");
    String endDT = df01.format(c01.getTime());
    
    private RelativeLayout relDailyStatement;
	private RelativeLayout relRechargeReport;
	private RelativeLayout relStatementReport;
	
	private TextView textnews;
	
	public Dialog dialogStatementReport;
	public Dialog dialogDailyStatement;
	public Dialog dialogRechargeReport;
	
	//lazyAdapter
	LazyAdapterStatementGridView  adapterDailyStmt;
	ListView lazyList;
	
	/** This integer will uniquely define the dialog to be used for displaying date picker.*/
    static final int DATE_DIALOG_ID = 1;
    /**
     * Current selection for the start-date dialog, with the month 0-based as in Calendar; seeded
     * in onCreate and overwritten each time a start date is picked.
     */
    private int pYear;
    private int pMonth;
    private int pDay;
    /**
     * Same as above for the end-date dialog; kept separate so picking one date never moves the
     * other picker.
     */
    private int pYear1;
    private int pMonth1;
    private int pDay1;
 
    /**
     * Start-date listener: it stores the picked values, then writes the zero-padded yyyy-MM-dd
     * text into the start field.
     */
    private DatePickerDialog.OnDateSetListener pDateSetListener =
		
            new DatePickerDialog.OnDateSetListener() {
 
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    pYear = year;
                    pMonth = monthOfYear;
                    pDay = dayOfMonth;
                    System.out.println("--------datepicker call--------");
                    updateDisplay();
                    String mm,dd;
                    // monthOfYear is 0-based, so the padding check uses month + 1: index 8 gives
                    // "09", index 9 gives "10"; day 5 gives "05".
                    if(pMonth +1<10){
                    	mm="0";
                    }else{
                    	mm="";
                    }
                    if(pDay<10){
                    	dd="0";
                    }else{
                    	dd="";
                    }
                    
                    // The parts are joined as strings, so month index 2 and day 5 give "Y-03-05"
                    // for year Y.
                    String startDT = pYear + "-" + (mm + (pMonth + 1)) + "-"  +(dd+pDay).toString();
                    edtStartDT.setText(startDT);
                    System.out.println("Start Date Picker=="+startDT);
                }

				// Builds the same text as onDateSet from the same fields; because it runs first,
				// the start field is set twice with an identical value.
				private void updateDisplay() {
					String mm,dd;
                    if(pMonth +1<10){
                    	mm="0";
                    }else{
                    	mm="";
                    }
                    if(pDay<10){
                    	dd="0";
                    }else{
                    	dd="";
                    }
					
					String startDT = pYear + "-" + (mm + (pMonth + 1)) + "-"  +(dd+pDay).toString();
					edtStartDT.setText(startDT);
					System.out.println("Start Date Picker==Update==="+startDT);
				}
            };
            
            /**
             * End-date listener; it mirrors the start listener but uses pYear1/pMonth1/pDay1 and
             * writes into edtEndDT.
             */
            private DatePickerDialog.OnDateSetListener pDateSetListener1 =
    				
                    new DatePickerDialog.OnDateSetListener() {
     
                        public void onDateSet(DatePicker view, int year, 
                                              int monthOfYear, int dayOfMonth) {
                            pYear1 = year;
                            pMonth1 = monthOfYear;
                            pDay1 = dayOfMonth;
                            System.out.println("--------datepicker call--------");
                            updateDisplay();
                            String mm,dd;
                            if(pMonth1 +1<10){
                            	mm="0";
                            }else{
                            	mm="";
                            }
                            if(pDay1<10){
                            	dd="0";
                            }else{
                            	dd="";
                            }
                            
                            String endDT = pYear1 + "-" + (mm + (pMonth1 + 1)) + "-"  +(dd+pDay1).toString();
                            edtEndDT.setText(endDT);
                            System.out.println("End Date Picker=="+endDT);
                            
                        }
     
                        private void updateDisplay() {
                        	String mm,dd;
                            if(pMonth1 +1<10){
                            	mm="0";
                            }else{
                            	mm="";
                            }
                            if(pDay1<10){
                            	dd="0";
                            }else{
                            	dd="";
                            }
                            
                            String endDT = pYear1 + "-" + (mm + (pMonth1 + 1)) + "-"  +(dd+pDay1).toString();
                            edtEndDT.setText(endDT);
                            System.out.println("End Date Picker==Update==="+endDT);  
                        }
                    };
            
                	
                    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement_report);
		
		// On API levels above 9 the thread policy is replaced with one that permits everything, so
		// StrictMode raises no penalties for disk or network calls made on the main thread.
		if (Build.VERSION.SDK_INT > 9) 
	    {
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
	    }
		
		edtStartDT = (EditText)findViewById(R.id.edtStartDT);
		edtEndDT = (EditText)findViewById(R.id.edtEndDT);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		lazyList = (ListView)findViewById(R.id.lazyList);
			 
		textnews = (TextView) findViewById(R.id.textnews);		

		// Get the current date
	    final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
	        
	    // These seeds come from a GMT+5:30 calendar, while the field text below uses the device's
	    // default zone, so near midnight the picker's initial day and the shown text can differ.
	    pYear = cal.get(Calendar.YEAR);
        pMonth = cal.get(Calendar.MONTH);
        pDay = cal.get(Calendar.DAY_OF_MONTH);
        
        pYear1 = cal.get(Calendar.YEAR);
        pMonth1 = cal.get(Calendar.MONTH);
        pDay1 = cal.get(Calendar.DAY_OF_MONTH);
		
		SharedPreferences loggedInSharedPreferences = PreferenceManager.getDefaultSharedPreferences(StatementReportActivity.this);
		
		// The stored id and password go into static Apputils fields that the submit handler reads;
		// if either was never saved, it becomes an empty string.
		Apputils.RECHARGE_REQUEST_MOBILENO = loggedInSharedPreferences.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = loggedInSharedPreferences.getString("password", "");

	    // The news line scrolls as a marquee: setSelected(true) is what starts the scroll, and a
	    // repeat limit of -1 keeps it looping.
	    textnews.setVisibility(View.VISIBLE); 
	    textnews.setSelected(true);
	    textnews.setSingleLine(true);
	    textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    textnews.setMarqueeRepeatLimit(-1);
	    textnews.setHorizontallyScrolling(true);
	    textnews.setFocusableInTouchMode(true);
	   
	    // The saved news message is treated as HTML and shown as styled text; when unset, the line
	    // is empty.
	    String strnewsmsg = loggedInSharedPreferences.getString("newsmsg", "");
	    
	    @SuppressWarnings("deprecation")
		Spanned fromHtml = Html.fromHtml(strnewsmsg);
		textnews.setText(fromHtml);
		
		edtStartDT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Id 1 selects the start-date picker in onCreateDialog.
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		//Start Date
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal01 = Calendar.getInstance();
			String currentDateandTime01 = sdf.format(cal01.getTime());
			System.out.println("start DTTTTT"+  currentDateandTime01);
			// Both fields start at today's date, so submitting without picking asks for a single
			// day.
			edtStartDT.setText("" + currentDateandTime01);//CurrentDate
		//End Date			
			edtEndDT.setText("" +currentDateandTime01);//CurrentDate
			
			edtEndDT.setOnClickListener(new View.OnClickListener() {
		            
		            public void onClick(View v) {
		            	// Id 2 selects the end-date picker in onCreateDialog.
		            	showDialog(2);
		            }
		        });
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String eDT = edtStartDT.getText().toString().trim();
				String eDT1 = edtEndDT.getText().toString().trim();
				
				// Both dates get the same fixed time suffix: a field reading D becomes "D
				// 23:15:30", which URLEncoder turns into D+23%3A15%3A30.
				String eDT2 = eDT + " 23:15:30";
				String eDT3 = eDT1 + " 23:15:30";
				
				// Placeholders are swapped as literal text. Only the pin and the two dates are
				// URL-encoded; the mobile number and the getiIMEI value are inserted as they are.
				final String  Url = "https://api.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=<cmd>&source=ANDROID&ApiAuthKey=<imei>"
						.replace("<mobileno>", Apputils.RECHARGE_REQUEST_MOBILENO)
						.replace("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
						.replace("<startdt>", URLEncoder.encode(eDT2))
						.replace("<enddt>", URLEncoder.encode(eDT3))
						.replaceAll("<imei>", Apputils.getiIMEI(StatementReportActivity.this))
						.replace("<cmd>", "Statement");
				
				String Url01 = Url;
				SharedPreferences saveddmrmodepref = PreferenceManager.getDefaultSharedPreferences(StatementReportActivity.this);
				// The preference defaults to 1; only the value 2 appends "&Balance=DMR" to the
				// request.
				int type = saveddmrmodepref.getInt("normaldmrmodepref",1);
				if(type == 2){
					Url01 = Url +"&Balance=DMR";
				}
				
				// Each click creates a new task, because an AsyncTask instance can be executed
				// only once.
				new JSONDailtStmtAsyncTask().execute(Url01);
			}
		});
	}

                    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
 
        
            case 1:
                System.out.println("=========case dialog start date-------");
                
                return new DatePickerDialog(this,pDateSetListener, pYear, pMonth,pDay);
                
                case 2:
                System.out.println("=========case dialog end date-------");
                
                return new DatePickerDialog(this,pDateSetListener1, pYear1, pMonth1,pDay1);
        }
        return null;
    }										

	/**
	 * Fetches and parses the statement off the UI thread, then publishes the rows and the outcome
	 * on the UI thread.
	 */
	class JSONDailtStmtAsyncTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progressDialog = new ProgressDialog(StatementReportActivity.this);
        /**
         * Filled only in doInBackground and copied into list_stmt only in onPostExecute, so the
         * adapter's list is changed only on the UI thread.
         */
        private LinkedList<ModelClassStatement> fetched = new LinkedList<ModelClassStatement>();

        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... params) 
        {
                try 
                {
                	fetched.clear();
                    // The reply must be a top-level JSON array; an object or plain error text
                    // throws JSONException, and the method returns false.
                    String line = CustomHttpClient.executeHttpGet(params[0]);
                    System.out.println("Line===>"+line);

                    JSONArray jArray = new JSONArray(line);
                    System.out.println("length is: "+jArray.length());

                    // A missing key or a value of the wrong type makes getString, getInt or
                    // getDouble throw, which ends the whole parse with false. RechargeId is the
                    // only field that falls back, to 0.
                    for(int i=0; i< jArray.length(); i++){
                        JSONObject json_data = jArray.getJSONObject(i);
                        System.out.println("location at: "+i);
                        ModelClassStatement data = new ModelClassStatement();
                        
                        data.setCreateDate(json_data.getString("CreateDate"));
                        data.setRemark(json_data.getString("Remark"));
                        data.setPaymentType(json_data.getString("PaymentType"));
                        data.setAmount(json_data.getInt("Amount"));
                        data.setUserAmount(json_data.getDouble("UserAmount"));
                        data.setPaymentTypeId(json_data.getInt("PaymentTypeId"));
                        data.setUserName(json_data.getString("UserName"));
                        data.setMobileNo(json_data.getString("MobileNo"));
                        
                        try{
                        	data.setRechargeId(json_data.getInt("RechargeId"));
                        }catch(Exception e){
                        	data.setRechargeId(0);
                        }
                        data.setPayTrfId(json_data.getInt("PayTrfId"));
                        
                        fetched.add(data);
                    }
                    // Reached only when every element parsed.
                    return true;

                } 
                catch (IOException e) 
                {
                	e.printStackTrace();
                } catch (JSONException e) {
					e.printStackTrace();
				}
                catch (Exception e) 
                {
					e.printStackTrace();
				}
            // Any exception lands here. Rows already added to fetched are dropped, because
            // onPostExecute copies them only when the result is true.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) 
        {
            progressDialog.dismiss();
            // The list is cleared before the result is checked, so a failed fetch also empties the
            // shown list.
            list_stmt.clear();
            if (result) list_stmt.addAll(fetched);
            
            // An empty list triggers this toast both for a reply with no rows and for a failure; a
            // failure therefore shows this toast and the one below.
            if (list_stmt.size()<=0) {
	        	Toast.makeText(getApplication(),"No Data Found between Selected Dates..!",Toast.LENGTH_LONG).show();
	        }
            
            // A new adapter is built for every result and bound to the same list_stmt instance.
            adapterDailyStmt = new LazyAdapterStatementGridView(StatementReportActivity.this,list_stmt);
            lazyList.setAdapter(adapterDailyStmt);
            adapterDailyStmt.notifyDataSetChanged();
            
            if (result == false)
                Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				SharedPreferences loggedInSharedPreferences = PreferenceManager.getDefaultSharedPreferences(StatementReportActivity.this);
				final int normaldmrmodepref = loggedInSharedPreferences.getInt("normaldmrmodepref",1);
				
		    	if(normaldmrmodepref == 2){
		    		finish();
					Intent b = new Intent(StatementReportActivity.this,MainActivityDMR.class);
					startActivity(b);
		    	}else{
		    		finish();
					Intent b = new Intent(StatementReportActivity.this,MainActivity.class);
					startActivity(b);
		    	}
			    
			    return true;
		}
			else if (keyCode == KeyEvent.KEYCODE_HOME) {
			   finish();
			   moveTaskToBack(true);
			   return true;
			}else
		    return super.onKeyDown(keyCode, event);
			}
}
