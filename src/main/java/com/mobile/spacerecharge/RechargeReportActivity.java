/*
 * Shows a recharge report for a date range the user picks. Two date pickers write zero-padded
 * yyyy-MM-dd text into the start and end fields. The submit button reads those fields, fills a
 * request URL with the credentials saved in preferences, and runs JSONDailtStmtAsyncTask. That
 * task parses the JSON array in the response into ModelClassRechargeReport rows in the shared
 * recharge_report list, which onPostExecute hands to the list adapter. The back key returns to one
 * of two main screens, picked by the same mode preference that changes the request.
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

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeReportActivity extends Activity
{
	/**
	 * Shared between the background task and the UI thread. doInBackground replaces it with a new
	 * list before fetching, and onPostExecute reads whatever it holds when the task ends.
	 */
	private LinkedList<ModelClassRechargeReport> recharge_report=new LinkedList<ModelClassRechargeReport>();
	public Dialog dialogDailyStatement;
	public Dialog dialogRechargeReport,dialogStatementReport;
	private RelativeLayout relDailyStatement,relStatementReport,relRechargeReport;
	private TextView textnews;
	private EditText  edtStartDT,edtEndDT;
	private Button btnSubmit;			
	/**
	 * pYear/pMonth/pDay seed and record the start-date picker, and the 1-suffixed trio does the
	 * same for the end-date picker. Months are 0-based as in Calendar, so January is 0.
	 */
	private int pYear,pMonth,pDay,pYear1,pMonth1,pDay1;

	ListView lazyList;
	LazyAdapterRechargeReportGridView adapterDailyStmt;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_START_DATE = 1 ;
	private static final int DIALOG_END_DATE = 2 ;
	
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	String startDT = df.format(c.getTime());

	Calendar c01 = Calendar.getInstance();
	SimpleDateFormat df01 = new SimpleDateFormat("yyyy-MM-dd");
	String endDT = df01.format(c01.getTime());
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_recharge_report);

		if (Build.VERSION.SDK_INT > 9) 
		{
			// network calls are allowed on the main thread
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
	   	edtStartDT = (EditText) findViewById(R.id.edtStartDT);
    	edtEndDT = (EditText) findViewById(R.id.edtEndDT);
    	btnSubmit = (Button) findViewById(R.id.btnSubmit);
    	lazyList = (ListView) findViewById(R.id.lazyList);
    	textnews=(TextView)findViewById(R.id.textnews);
		
		// Both picker seeds come from a calendar in the GMT+5:30 zone.
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
		pYear = cal.get(Calendar.YEAR);
		pMonth = cal.get(Calendar.MONTH);
		pDay = cal.get(Calendar.DAY_OF_MONTH);
		
		pYear1 = cal.get(Calendar.YEAR);
		pMonth1 = cal.get(Calendar.MONTH);
		pDay1 = cal.get(Calendar.DAY_OF_MONTH);
		
		
		// Both fields start as today's date in the device's default zone, so submitting without
		// picking anything requests a single day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = Calendar.getInstance().getTime();
		String startdt = formatter.format(date);
		System.out.println("start DTTTTT" +startdt);
		
		edtStartDT.setText(""+startdt);
		edtEndDT.setText(""+startdt);
		
		// Empty strings are stored if the keys are absent. These Apputils statics are read later
		// when the submit URL is built.
		SharedPreferences get_pref = PreferenceManager.getDefaultSharedPreferences(RechargeReportActivity.this);		
		Apputils.RECHARGE_REQUEST_MOBILENO=get_pref.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN=get_pref.getString("password", "");
		
        // The marquee scrolls only while the view is selected, and a repeat limit of -1 makes it
        // repeat without end.
        textnews.setVisibility(View.VISIBLE);
        textnews.setSelected(true);  
    	textnews.setSingleLine(true) ;
    	textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	textnews.setMarqueeRepeatLimit(-1);
    	textnews.setHorizontallyScrolling(true);
    	textnews.setFocusableInTouchMode(true);
    	
		// The saved news text is treated as HTML and rendered through Html.fromHtml.
		String newsmsg = get_pref.getString("newsmsg", "");
    	textnews.setText(Html.fromHtml(newsmsg));

	   	// showDialog keeps the dialog it builds for each id, so reopening a picker shows the last
	   	// chosen date instead of calling onCreateDialog again.
	   	edtStartDT.setOnClickListener(new View.OnClickListener()
    	{
	   		@Override 
	   		public void onClick(View arg0) 
	   		{
	   			showDialog(DIALOG_START_DATE);
	   		}
    	});
	   	
	   	edtEndDT.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_END_DATE);
			}
		});
	   	
	   	btnSubmit.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) {
			
				String startDate = edtStartDT.getText().toString().trim();
				String enddate = edtEndDT.getText().toString().trim();

				// The same fixed time is appended to both dates. After URLEncoder.encode the space
				// becomes "+" and each colon becomes "%3A".
				String fullstartDate = startDate+" 23:15:30";
				String fullendDate = enddate+" 23:15:30";

				String endpointurlreport = "https://rechargeapi.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=<cmd>&source=ANDROID&"
				+"ApiAuthKey=<imei>";
				
				// The pin and both dates are URL-encoded. The mobile number and the value from
				// Apputils.getiIMEI are inserted as they are.
				endpointurlreport =
	        			endpointurlreport.replace("<mobileno>", Apputils.RECHARGE_REQUEST_MOBILENO)
	        			.replace("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
	        			.replace("<startdt>", URLEncoder.encode(fullstartDate) )
	        			.replace("<enddt>", URLEncoder.encode(fullendDate) )
	        			.replaceAll("<imei>", Apputils.getiIMEI(RechargeReportActivity.this))
	        			.replace("<cmd>","RechargeInfo");
				
					// The mode defaults to 1, and only mode 2 adds &Balance=DMR to the request.
					int mode_status = get_pref.getInt("normaldmrmodepref",1);
					if(mode_status == 2)
					{
						endpointurlreport = endpointurlreport+"&Balance=DMR";
					}

				// Each click builds a new task, because an AsyncTask instance can be executed only
				// once.
				new JSONDailtStmtAsyncTask().execute(endpointurlreport);
			}
		});
		
       
	}
	
	
	/**
	 * showDialog calls this once for each id. Any id other than the two date ids yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		switch (id) 
		{
			case DIALOG_START_DATE:
				System.out.println("=========case dialog start date-------");
				return new DatePickerDialog(this, pDateSetListener,pYear, pMonth, pDay);
			case DIALOG_END_DATE:
				
				System.out.println("=========case dialog end date-------");
				return new DatePickerDialog(this, pDateSetListener1,pYear1, pMonth1, pDay1);
		} 
		return null;
	}

	/**
	 * Saves the picked start date, then writes it as yyyy-MM-dd. For example, monthOfYear 2 and
	 * dayOfMonth 5 become "-03-05". updateDisplay writes the same text just before this does.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) 
		{
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			System.out.println("--------datepicker call--------");
			updateDisplay();

			// A "0" prefix is chosen when the 1-based month is below 10. The prefix is then joined
			// with the number, so "0" plus 3 gives "03".
			String Month = ((pMonth+1) < 10)?"0":"";
			String Day = (pDay < 10)?"0":"";
			StringBuilder dateStr = new StringBuilder().append(pYear).append("-").append(Month + (pMonth+1)).append("-").append(Day + pDay);
			edtStartDT.setText(dateStr.toString());
			System.out.println("Start Date Picker=="+(dateStr.toString()));
		}
	
		private void updateDisplay()
		{
			String Month = ((pMonth+1) < 10)?"0":"";
			String Day = (pDay < 10)?"0":"";
			StringBuilder dateStr = new StringBuilder().append(pYear).append("-").append(Month + (pMonth+1)).append("-").append(Day + pDay);
			edtStartDT.setText(dateStr.toString());
			System.out.println("Start Date Picker==Update==="+(dateStr.toString()));
		}
	};

	/**
	 * Mirrors the start-date listener, but uses the 1-suffixed fields and edtEndDT.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener1 = new DatePickerDialog.OnDateSetListener() 
	{
		private DatePickerDialog.OnDateSetListener pDateSetListener1 = new DatePickerDialog.OnDateSetListener() 
		{
		
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) 
			{
				pYear1 = year;
				pMonth1 = monthOfYear;
				pDay1 = dayOfMonth;
				System.out.println("--------datepicker call--------");
				updateDisplay1();
				String Month = ((pMonth1+1) < 10)?"0":"";
				String Day = (pDay1 < 10)?"0":"";
				StringBuilder dateStr = new StringBuilder().append(pYear1).append("-").append(Month + (pMonth1+1)).append("-").append(Day + pDay1);
				edtEndDT.setText(dateStr.toString());
				System.out.println("End Date Picker=="+(dateStr.toString()));
			}
			
			private void updateDisplay1()
			{
				String Month = ((pMonth1+1) < 10)?"0":"";
				String Day = (pDay1 < 10)?"0":"";
				StringBuilder dateStr = new StringBuilder().append(pYear1).append("-").append(Month + (pMonth1+1)).append("-").append(Day + pDay1);
				edtEndDT.setText(dateStr.toString());
				System.out.println("End Date Picker==Update==="+(dateStr.toString()));
			}
		};
	
		// Saves the picked end date and writes the same zero-padded format into the end field.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) 
		{
			pYear1 = year;
			pMonth1 = monthOfYear;
			pDay1 = dayOfMonth;
			System.out.println("--------datepicker call--------");
			updateDisplay1();
			String Month = ((pMonth1+1) < 10)?"0":"";
			String Day = (pDay1 < 10)?"0":"";
			StringBuilder dateStr = new StringBuilder().append(pYear1).append("-").append(Month + (pMonth1+1)).append("-").append(Day + pDay1);
			edtEndDT.setText(dateStr.toString());
			System.out.println("End Date Picker=="+(dateStr.toString()));
		}
		
		private void updateDisplay1()
		{
			String Month = ((pMonth1+1) < 10)?"0":"";
			String Day = (pDay1 < 10)?"0":"";
			StringBuilder dateStr = new StringBuilder().append(pYear1).append("-").append(Month + (pMonth1+1)).append("-").append(Day + pDay1);
			edtEndDT.setText(dateStr.toString());
			System.out.println("End Date Picker==Update==="+(dateStr.toString()));
		}
	};


/**
 * An inner class, so it reads and writes the activity's list, adapter and ListView directly. The
 * progress dialog spans the whole request.
 */
class JSONDailtStmtAsyncTask extends AsyncTask<String, Void, Boolean>
{
	/**
	 * Built when the task is constructed on the UI thread in the submit handler, before execute is
	 * called.
	 */
	private ProgressDialog progressDialog = new ProgressDialog(RechargeReportActivity.this);

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		// set message of the dialog
		progressDialog.setMessage("Please Wait");
		// show dialog
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		try 
		{
			// Starting from a new list means rows from an earlier run are never mixed with this
			// one.
			recharge_report = new LinkedList<ModelClassRechargeReport>();
			String line="";
			// The response body must be a top-level JSON array. Any other body makes the JSONArray
			// constructor throw, and the catch below turns that into false.
			line = CustomHttpClient.executeHttpGet(params[0]);
			//Json array starts
			System.out.println("Line===>" + line);
			JSONArray arr = null;
			arr = new JSONArray(line);       
			System.out.println("length is: " + arr.length());
			for (int i = 0; i < arr.length(); i++) 
			{
			    JSONObject jsonobj = arr.getJSONObject(i);
			    System.out.println("location at: " + i);
			    ModelClassRechargeReport modelData = new ModelClassRechargeReport();			    
			    // getString, getDouble and getInt throw when a key is missing or cannot be
			    // converted. A bad element stops the loop, and the rows already added stay in the
			    // list. The server's CreatedDate goes into the request-date field.
			    modelData.setServiceName(jsonobj.getString("ServiceName"));
			    modelData.setMobileNo(jsonobj.getString("MobileNo"));
				modelData.setOpeningBal(jsonobj.getDouble("OpeningBal"));
				modelData.setAmount(jsonobj.getDouble("Amount"));
				modelData.setClosingBal(jsonobj.getDouble("ClosingBal"));
				modelData.setCommission(jsonobj.getString("Commission"));
				modelData.setSurcharge(jsonobj.getDouble("Surcharge"));
				modelData.setPSurcharge(jsonobj.getString("PSurcharge"));
				modelData.setIncentive(jsonobj.getDouble("Incentive"));
				modelData.setRechargeType(jsonobj.getString("RechargeType"));
				modelData.setRequestDate(jsonobj.getString("CreatedDate"));
				modelData.setId(jsonobj.getInt("Id"));
				modelData.setTransactionId(jsonobj.getString("TransactionId"));
				modelData.setClientTxid(jsonobj.getString("ClientTxid"));
				modelData.setSource(jsonobj.getString("Source"));
				modelData.setCircle(jsonobj.getString("Circle"));
				modelData.setStatus(jsonobj.getInt("Status"));
				
			    recharge_report.add(modelData);
			}
			// true means every element was parsed.
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// false is passed to onPostExecute alongside whatever rows were added before the failure.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// Runs on the UI thread after doInBackground, so the views can be touched here.
		progressDialog.dismiss();
		// An empty list gives this toast whether the fetch succeeded or failed. A failure with no
		// rows therefore shows this toast and the one below.
		if(recharge_report.size()<=0)
		{
			Toast.makeText(getApplication(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
		}
		// The adapter is rebuilt and attached on every run, including failed ones, so the list
		// always matches recharge_report.
		adapterDailyStmt = new LazyAdapterRechargeReportGridView(RechargeReportActivity.this, recharge_report);
		lazyList.setAdapter(adapterDailyStmt);
		adapterDailyStmt.notifyDataSetChanged();
		if (!result)
		{
			Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
		}
	}
}

/**
 * Returning true for the back key consumes it. The current screen is finished and the main screen
 * matching the mode preference is started; mode 2 selects MainActivityDMR.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{
	if (keyCode == KeyEvent.KEYCODE_BACK) 
	{
		SharedPreferences get_pref = PreferenceManager.getDefaultSharedPreferences(RechargeReportActivity.this);
		int mode_status = get_pref.getInt("normaldmrmodepref",1);
		if(mode_status == 2)
		{
			finish();
			Intent intent01=new Intent(RechargeReportActivity.this, MainActivityDMR.class);
			startActivity(intent01);
		}
		else
		{
			finish();
			Intent intent01=new Intent(RechargeReportActivity.this, MainActivity.class);
			startActivity(intent01);
		}

		return true;
	}
	else if (keyCode == KeyEvent.KEYCODE_HOME) 
	{
		moveTaskToBack(true);
		return true;
	}
	// Keys not handled here keep their default behaviour.
	return super.onKeyDown(keyCode, event);
}

}
