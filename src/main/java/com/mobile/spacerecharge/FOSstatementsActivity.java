/*
 * Lets a user pick a start and end date, asks a remote API for a statement over that range, and
 * shows the returned rows in a list. Two date-picker dialogs write yyyy-MM-dd strings into two
 * text fields. The submit button reads those fields, fills a URL template with stored credentials
 * and the dates, and starts JSONAsyncTask. That task refills the shared fos_stmt list on a worker
 * thread, then binds a new adapter over it on the UI thread. A saved mode preference adds a query
 * parameter and picks which main screen the back key opens.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import java.net.URLEncoder;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FOSstatementsActivity extends Activity {
	ListView lazyList;
	/**
	 * The background parse fills this list and the adapter built in onPostExecute shows it; each
	 * submit clears and refills this same list.
	 */
	private LinkedList<ModelClassFOSstatements> fos_stmt = new LinkedList<ModelClassFOSstatements>();
	LazyAdapterFosStatementsGridView adapter;
	private EditText edtStartDT, edtEndDT;
	private Button btnSubmit;
	/**
	 * Fields without the 1 suffix hold the start date and fields with it hold the end date; months
	 * follow Calendar, so they run from 0 to 11.
	 */
	private int pYear, pMonth, pDay, pYear1, pMonth1, pDay1;
	static Context cont;
	Calendar c = Calendar.getInstance(), c01 = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"), df01 = new SimpleDateFormat("yyyy-MM-dd");
	String startDT = df.format(c.getTime());
	String endDT = df01.format(c01.getTime());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fosstatement);
		// Kept in a static field so the anonymous click listeners below can pass it to Toast.
		cont = FOSstatementsActivity.this;

		// To prevent Threading Problem
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		lazyList = (ListView) findViewById(R.id.lazyList);
		edtStartDT = (EditText) findViewById(R.id.edtStartDT);
		edtEndDT = (EditText) findViewById(R.id.edtEndDT);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		// Both pickers first open on the current date in the GMT+5:30 zone, while the text fields
		// below are filled using the device's default zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
		pYear = cal.get(Calendar.YEAR);
		pMonth = cal.get(Calendar.MONTH);
		pDay = cal.get(Calendar.DAY_OF_MONTH);

		pYear1 = cal.get(Calendar.YEAR);
		pMonth1 = cal.get(Calendar.MONTH);
		pDay1 = cal.get(Calendar.DAY_OF_MONTH);

		/**
		 * Get Data From Shared Preferences
		 */
		SharedPreferences defsharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// If no login has been saved, both values become empty strings and are still sent with the
		// request.
		Apputils.RECHARGE_REQUEST_MOBILENO = defsharedPrefs.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = defsharedPrefs.getString("password", "");

		edtStartDT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Ids 1 and 2 choose the start or end picker in onCreateDialog; showDialog builds
				// each dialog once and reuses it on later clicks.
				showDialog(1);
			}
		});

		edtEndDT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(2);
			}
		});

		SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdfr.format(Calendar.getInstance().getTime());
		System.out.println("start DTTTTT" + today);

		// Both fields start on today's date, so a submit with no dates picked asks for today's
		// statement.
		edtStartDT.setText("" + today);
		edtEndDT.setText("" + today);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String startdt = edtStartDT.getText().toString().trim();
				String enddt = edtEndDT.getText().toString().trim();
				// Only empty or one-character text is rejected; the date text itself is never
				// parsed or compared.
				if (startdt.length() <= 1) {
					Toast.makeText(cont, "Invalid Start Date", Toast.LENGTH_LONG).show();
				} else if (enddt.length() <= 1) {
					Toast.makeText(cont, "Invalid End Date", Toast.LENGTH_LONG).show();
				} else {
					String url = "https://recharge-api.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=FosStatement&source=ANDROID&ApiAuthKey=<imei>";
					url = url.replace("<mobileno>", Apputils.RECHARGE_REQUEST_MOBILENO);
					// Only the pin is URL-encoded; the mobile number, dates and auth key are put
					// into the URL as they are.
					url = url.replace("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
					url = url.replace("<startdt>", startdt);
					// replaceAll reads its first argument as a regular expression, but <imei> has
					// no special characters, so it matches literally.
					url = url.replaceAll("<imei>", Apputils.getiIMEI(FOSstatementsActivity.this));
					url = url.replace("<enddt>", enddt);

					SharedPreferences defsharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(FOSstatementsActivity.this);
					// Mode 2 adds Balance=DMR to the query; the default 1, or any other value,
					// leaves the URL unchanged.
					int rechargemde = defsharedPrefs.getInt("normaldmrmodepref", 1);
					if (rechargemde == 2) {
						url += "&Balance=DMR";
					}
					new JSONAsyncTask().execute(url);
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Runs only the first time each id is shown, so a picker's starting date is whatever the
		// fields held at that moment.
		switch (id) {
		case 1:
			System.out.println("=========case dialog start date-------");
			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);
		case 2:
			System.out.println("=========case dialog end date-------");
			return new DatePickerDialog(this, pDateSetListener1, pYear1, pMonth1, pDay1);
		}
		return null;
	}

	/**
	 * Stores the chosen start date, then writes it to edtStartDT; updateDisplay writes the same
	 * string first, so the field is set twice.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			System.out.println("--------datepicker call--------");
			updateDisplay();
			String dateString = "", mdateString = "";
			// Pads month and day to two digits to match yyyy-MM-dd: monthOfYear is zero-based, so
			// March arrives as 2 and is shown as 03, and day 5 becomes 05.
			if ((pMonth + 1) < 10) {
				mdateString = "0";
			} else {
				mdateString = "";
			}
			if (pDay < 10) {
				dateString = "0";
			} else {
				dateString = "";
			}
			String strDate = (pYear + "-" + mdateString + (pMonth + 1) + "-" + dateString + pDay);
			edtStartDT.setText(strDate);
			System.out.println("Start Date Picker==" + strDate);

		}

		private void updateDisplay() {
			String dateString = "", mdateString = "";
			if ((pMonth + 1) < 10) {
				mdateString = "0";
			} else {
				mdateString = "";
			}
			if (pDay < 10) {
				dateString = "0";
			} else {
				dateString = "";
			}
			String strDate = (pYear + "-" + mdateString + (pMonth + 1) + "-" + dateString + pDay);
			edtStartDT.setText(strDate);
			System.out.println("Start Date Picker==Update===" + strDate);
		}
	};

	/**
	 * Works like pDateSetListener for the end date, using the suffix-1 fields and writing to
	 * edtEndDT.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			pYear1 = year;
			pMonth1 = monthOfYear;
			pDay1 = dayOfMonth;
			System.out.println("--------datepicker call--------");
			updateDisplay1();

			String dateString = "", mdateString = "";
			if ((pMonth1 + 1) < 10) {
				mdateString = "0";
			} else {
				mdateString = "";
			}
			if (pDay1 < 10) {
				dateString = "0";
			} else {
				dateString = "";
			}
			String strDate = (pYear1 + "-" + mdateString + (pMonth1 + 1) + "-" + dateString + pDay1);

			edtEndDT.setText(strDate);
			System.out.println("End Date Picker==" + strDate);
		}

		private void updateDisplay1() {
			String dateString = "", mdateString = "";
			if ((pMonth1 + 1) < 10) {
				mdateString = "0";
			} else {
				mdateString = "";
			}
			if (pDay1 < 10) {
				dateString = "0";
			} else {
				dateString = "";
			}
			String strDate = (pYear1 + "-" + mdateString + (pMonth1 + 1) + "-" + dateString + pDay1);

			edtEndDT.setText(strDate);
			System.out.println("End Date Picker==Update===" + strDate);
		};
	};

	/**
	 * Runs one statement request: it shows a progress dialog, fetches and parses on a worker
	 * thread, then rebinds the list on the UI thread; an AsyncTask can run only once, so each
	 * submit builds a new one.
	 */
	class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progressDialog = new ProgressDialog(FOSstatementsActivity.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The list is emptied before the fetch, so a failed request or unparseable body
				// leaves it empty, while a failure part-way through the loop keeps the rows
				// already added.
				fos_stmt.clear();
				String line = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Line===>" + line);
				// The body must be a top-level JSON array; anything else throws JSONException and
				// the task returns false.
				JSONArray jarray = new JSONArray(line);
				System.out.println("length is: " + jarray.length());
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject obj = (JSONObject) jarray.getJSONObject(i);
					System.out.println("location at: " + i);
					ModelClassFOSstatements modelfosstmt = new ModelClassFOSstatements();

					// Each key is read in its own try, so a missing or wrongly typed key changes
					// only that field (0 for ints, 0.00 for doubles, empty text for strings) and
					// the row is still kept.
					try {
						modelfosstmt.setId(obj.getInt("Id"));
					} catch (Exception e) {
						modelfosstmt.setId(0);
					}
					try {
						modelfosstmt.setCreateDate(obj.getString("CreateDate"));
					} catch (Exception e) {
						// Unlike the other text fields, a missing CreateDate gets this fixed
						// string rather than empty text.
						modelfosstmt.setCreateDate("(1234567654324+530)");
					}

					try {
						modelfosstmt.setRemark(obj.getString("Remark"));
					} catch (Exception e) {
						modelfosstmt.setRemark("");
					}

					try {
						modelfosstmt.setType(obj.getString("Type"));
					} catch (Exception e) {
						modelfosstmt.setType("");
					}
					try {
						modelfosstmt.setPaymentTypeId(obj.getInt("PaymentTypeId"));
					} catch (Exception e) {
						modelfosstmt.setPaymentTypeId(0);
					}
					try {

						modelfosstmt.setPaymentType(obj.getString("PaymentType"));
					} catch (Exception e) {
						modelfosstmt.setPaymentType("");
					}

					try {

						modelfosstmt.setAmount(obj.getDouble("Amount"));
					} catch (Exception e) {
						modelfosstmt.setAmount(0.00);
					}

					try {

						modelfosstmt.setUserAmount(obj.getDouble("UserAmount"));
					} catch (Exception e) {
						modelfosstmt.setUserAmount(0.00);
					}
					try {

						modelfosstmt.setUserName(obj.getString("UserName"));
					} catch (Exception e) {
						modelfosstmt.setUserName("");
					}
					try {

						modelfosstmt.setTransactionType(obj.getInt("TransactionType"));
					} catch (Exception e) {
						modelfosstmt.setTransactionType(0);
					}
					try {

						modelfosstmt.setRechargeId(obj.getInt("RechargeId"));
					} catch (Exception e) {
						modelfosstmt.setRechargeId(0);
					}

					try {

						modelfosstmt.setPayTrfId(obj.getInt("PayTrfId"));
					} catch (Exception e) {
						modelfosstmt.setPayTrfId(0);
					}
					try {

						modelfosstmt.setRechargeInfo(obj.getString("RechargeInfo"));
					} catch (Exception e) {
						modelfosstmt.setRechargeInfo("");
					}
					try {

						modelfosstmt.setPayTransferInfo(obj.getString("PayTransferInfo"));
					} catch (Exception e) {
						modelfosstmt.setPayTransferInfo("");
					}
					try {

						modelfosstmt.setMobileNo(obj.getString("MobileNo"));
					} catch (Exception e) {
						modelfosstmt.setMobileNo("");
					}

					try {

						modelfosstmt.setPOSName(obj.getString("POSName"));
					} catch (Exception e) {
						modelfosstmt.setPOSName("");
					}
					try {

						modelfosstmt.setOpeningBal(obj.getDouble("OpeningBal"));
					} catch (Exception e) {
						modelfosstmt.setOpeningBal(0.00);
					}

					try {

						// This key is lower-case, unlike the others, and org.json key lookups are
						// case-sensitive.
						modelfosstmt.setDifference(obj.getDouble("difference"));
					} catch (Exception e) {
						modelfosstmt.setDifference(0.00);
					}
					fos_stmt.add(modelfosstmt);
				}
				// True means the body parsed as an array, even if the array had no elements.
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			// A new adapter is built over the same list on every run, so the new rows replace the
			// rows shown before.
			adapter = new LazyAdapterFosStatementsGridView(FOSstatementsActivity.this, fos_stmt);
			lazyList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// An empty success and a failure give different messages, and on failure the adapter
			// is still bound to whatever the list holds.
			if (result && fos_stmt.size() <= 0) {
				Toast.makeText(FOSstatementsActivity.this.getApplication(),
						"No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
			}
			if (!result) {
				Toast.makeText(getApplicationContext(), "Unable to fetch data from server",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes this screen and opens MainActivityDMR when the saved mode is 2, or MainActivity
		// otherwise; returning true skips the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences defsharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			int rechargemde = defsharedPrefs.getInt("normaldmrmodepref", 1);
			if (rechargemde == 2) {
				this.finish();
				Intent intent = new Intent(this, MainActivityDMR.class);
				startActivity(intent);
			} else {
				this.finish();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			return true;
		}
		// Finishes the activity, sends the task to the background and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			this.finish();
			this.moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
