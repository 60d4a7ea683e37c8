/*
 * Shows a day-by-day account statement for a chosen date range. Both date fields start at today
 * and open DatePickerDialogs through showDialog, where id 1 or 2 chooses which field receives the
 * picked day. Submit fills the Reports URL template with the saved login, both dates, the device
 * id and the command DailyStatement, and JSONDailyStmtAsyncTask fetches and parses the JSON array
 * off the main thread. onPostExecute binds the rows through DailyStatementAdapter, which prints
 * every amount with two decimals. A scrolling news line shows the HTML saved under newsmsg.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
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
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The daily statement: for each day of a date range, the opening and closing balances and the day's ins and outs. */
public class DailyStatementReportsActivity extends Activity {

	private EditText edtStartDT;
	private EditText edtEndDT;
	private ListView lazyList;
	private TextView textnews;

	/**
	 * Writes the picked day into the start field; onCreateDialog attaches this listener to dialog
	 * id 1.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			edtStartDT.setText(date(year, monthOfYear, dayOfMonth));
		}
	};

	/**
	 * Writes the picked day into the end field; any dialog id other than 1 gets this listener.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			edtEndDT.setText(date(year, monthOfYear, dayOfMonth));
		}
	};

	/**
	 * Turns DatePicker values into yyyy-MM-dd text; monthOfYear counts from zero, so a value of 0
	 * is written as month "01".
	 */
	private static String date(int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(year, monthOfYear, dayOfMonth);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_statement_report);

		// Lifts StrictMode's thread checks for the main thread on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		edtStartDT = (EditText) findViewById(R.id.edtStartDT);
		edtEndDT = (EditText) findViewById(R.id.edtEndDT);
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		lazyList = (ListView) findViewById(R.id.lazyList);
		textnews = (TextView) findViewById(R.id.textnews);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The login goes into Apputils' static fields, which the submit handler reads; with
		// nothing saved both are empty strings.
		Apputils.RECHARGE_REQUEST_MOBILENO = prefs.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = prefs.getString("password", "");

		// The marquee scrolls only while the view is selected, and a repeat limit of -1 makes it
		// repeat without end.
		textnews.setSelected(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		// newsmsg holds HTML; with nothing saved the line stays empty.
		textnews.setText(Html.fromHtml(prefs.getString("newsmsg", "")));

		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		edtStartDT.setText(today);
		edtEndDT.setText(today);

		edtStartDT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The Activity builds each id's dialog once through onCreateDialog and reuses it
				// on later calls, so a reopened picker shows the last day picked with it.
				showDialog(1);
			}
		});
		edtEndDT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(2);
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both dates and the PIN are URL-encoded, but the mobile number is inserted as it
				// is; CustomHttpClient escapes any character a URI cannot hold before sending.
				String url = Apputils.Reports.replace("<mobileno>", Apputils.RECHARGE_REQUEST_MOBILENO)
						.replace("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
						.replace("<startdt>", URLEncoder.encode(edtStartDT.getText().toString().trim()))
						.replace("<enddt>", URLEncoder.encode(edtEndDT.getText().toString().trim()))
						.replace("<imei>", Apputils.getiIMEI(DailyStatementReportsActivity.this))
						.replace("<cmd>", "DailyStatement");
				if (PreferenceManager.getDefaultSharedPreferences(DailyStatementReportsActivity.this)
						.getInt("normaldmrmodepref", 1) == 2) {
					// In mode 2 the parameter Balance=DMR is appended; the default of 1 leaves the
					// URL unchanged.
					url = url + "&Balance=DMR";
				}
				// A new task is created on every click because an AsyncTask can be executed only
				// once.
				new JSONDailyStmtAsyncTask().execute(url);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar c = Calendar.getInstance();
		// Both pickers first open on today's date, not on the text already in the field.
		DatePickerDialog.OnDateSetListener listener = id == 1 ? pDateSetListener : pDateSetListener1;
		return new DatePickerDialog(this, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	class JSONDailyStmtAsyncTask extends AsyncTask<String, Void, LinkedList<ModelClassDailyStatements>> {

		/**
		 * Created in the field initializer, so the task must be built on the main thread while
		 * this activity is alive.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(DailyStatementReportsActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected LinkedList<ModelClassDailyStatements> doInBackground(String... params) {
			LinkedList<ModelClassDailyStatements> rows = new LinkedList<ModelClassDailyStatements>();
			try {
				// The reply must be a bare JSON array, and each object must hold every key read
				// below; a missing or non-numeric value fails the whole load.
				JSONArray jArray = new JSONArray(CustomHttpClient.executeHttpGet(params[0]));
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json = jArray.getJSONObject(i);
					ModelClassDailyStatements data = new ModelClassDailyStatements();
					data.setCreatedDate(json.getString("CreatedDate"));
					data.setOpeningbal(json.getDouble("openingbal"));
					data.setCompayin(json.getDouble("compayin"));
					data.setCompayout(json.getDouble("compayout"));
					data.setBookingin(json.getDouble("Bookingin"));
					data.setSurchargein(json.getDouble("surchargein"));
					data.setSurchargeout(json.getDouble("surchargeout"));
					data.setPaymentin(json.getDouble("paymentin"));
					data.setPaymentout(json.getDouble("paymentout"));
					data.setRevertin(json.getDouble("revertin"));
					data.setRevertout(json.getDouble("revertout"));
					data.setRefundin(json.getDouble("refundin"));
					data.setRefundout(json.getDouble("refundout"));
					data.setClosingbal(json.getDouble("closingbal"));
					rows.add(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Returning null tells onPostExecute the load failed; an empty list means the
				// request worked but found no rows.
				return null;
			}
			return rows;
		}

		@Override
		protected void onPostExecute(LinkedList<ModelClassDailyStatements> rows) {
			progressDialog.dismiss();
			if (rows == null) {
				Toast.makeText(getApplication(), "Unable to load statement. Please try again.", Toast.LENGTH_LONG).show();
				// A failure still installs an empty adapter, so rows from an earlier query are
				// cleared.
				rows = new LinkedList<ModelClassDailyStatements>();
			} else if (rows.size() <= 0) {
				Toast.makeText(getApplication(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
			}
			DailyStatementAdapter adapter = new DailyStatementAdapter(DailyStatementReportsActivity.this, rows);
			lazyList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	public class DailyStatementAdapter extends BaseAdapter {
		private LinkedList<ModelClassDailyStatements> items;
		private LayoutInflater inflater;

		public DailyStatementAdapter(Context context, LinkedList<ModelClassDailyStatements> items) {
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when there is one; every field is rewritten below, so no
			// stale value stays on screen.
			View vi = convertView == null ? inflater.inflate(R.layout.activity_lazy_adapter_daily_statements, parent, false) : convertView;
			ModelClassDailyStatements m = items.get(position);
			((TextView) vi.findViewById(R.id.txtCreatedDate)).setText(m.getCreatedDate());
			((TextView) vi.findViewById(R.id.txtOpeningBal)).setText(money(m.getOpeningbal()));
			((TextView) vi.findViewById(R.id.txtCompayIn)).setText(money(m.getCompayin()));
			((TextView) vi.findViewById(R.id.txtCompayOut)).setText(money(m.getCompayout()));
			((TextView) vi.findViewById(R.id.txtBookingIn)).setText(money(m.getBookingin()));
			((TextView) vi.findViewById(R.id.txtSurchargeIn)).setText(money(m.getSurchargein()));
			((TextView) vi.findViewById(R.id.txtSurchargeOut)).setText(money(m.getSurchargeout()));
			((TextView) vi.findViewById(R.id.txtPaymentIn)).setText(money(m.getPaymentin()));
			((TextView) vi.findViewById(R.id.txtPaymentOut)).setText(money(m.getPaymentout()));
			((TextView) vi.findViewById(R.id.txtRevertIn)).setText(money(m.getRevertin()));
			((TextView) vi.findViewById(R.id.txtRevertOut)).setText(money(m.getRevertout()));
			((TextView) vi.findViewById(R.id.txtRefundIn)).setText(money(m.getRefundin()));
			((TextView) vi.findViewById(R.id.txtRefundOut)).setText(money(m.getRefundout()));
			((TextView) vi.findViewById(R.id.txtClosingBal)).setText(money(m.getClosingbal()));
			return vi;
		}

		private String money(Double value) {
			// Locale.US keeps "." as the decimal mark whatever the device locale; 1234.5 shows as
			// "1234.50" and 12 as "12.00".
			return String.format(java.util.Locale.US, "%.2f", value);
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes this screen and starts MainActivityDMR when normaldmrmodepref is 2, and
		// MainActivity for any other value.
		finish();
		if (PreferenceManager.getDefaultSharedPreferences(this).getInt("normaldmrmodepref", 1) == 2) {
			startActivity(new Intent(this, MainActivityDMR.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
	}
}
