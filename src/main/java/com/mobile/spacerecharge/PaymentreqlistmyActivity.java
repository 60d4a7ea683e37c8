/*
 * Shows the user's payment requests in a list. onCreate reads the stored user id and password,
 * builds one of two request URLs from the normaldmrmodepref setting and starts a background task.
 * The task downloads the JSON reply and parses it into daily_stmt; onPostExecute reports a failure
 * or an empty result, then binds a new adapter over that same list. Pressing back opens one of two
 * main screens, chosen by the same setting.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import java.net.URLEncoder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentreqlistmyActivity extends Activity {
	private ListView lazyList;
	private LinkedList<ModelClassPayreqlist> daily_stmt;
	private LazyAdapterDailyStatementGridView adapterDailyStmt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payreqlistmy);

		// Turns off all StrictMode thread checks for the UI thread, including the one that throws
		// on network access there.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		daily_stmt = new LinkedList<ModelClassPayreqlist>();
		lazyList = (ListView) findViewById(R.id.lazyList);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PaymentreqlistmyActivity.this);
		String mob = prefs.getString("userid", "");
		String pin = prefs.getString("password", "");
		// Both credentials default to empty strings when nothing was stored, and they are copied
		// into static Apputils fields that the URL building below reads.
		Apputils.RECHARGE_REQUEST_MOBILENO = mob;
		Apputils.RECHARGE_REQUEST_PIN = pin;
		
		// mode 2 is the DMR mode; any other value uses the normal list
		int mode = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("normaldmrmodepref", 1);
		// An unset preference reads as 1, which selects the plain list; the DMR address differs
		// only in its path and an extra Balance=DMR parameter.
		String url = mode == 2
				? "https://portal.example/ReCharge/AndroidApi.asmx/PaymentRequestListDMR?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=DMR"
				: "https://portal.example/ReCharge/AndroidApi.asmx/PaymentRequestList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";

		// Only the pin is URL-encoded, so a space in it becomes "+"; the mobile number and the
		// value from Apputils.getiIMEI go into the URL unchanged.
		url = url.replace("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO);
		url = url.replace("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
		url = url.replace("<imei>", Apputils.getiIMEI(this));

		JSONDailtStmtAsyncTask task = new JSONDailtStmtAsyncTask();
		// From API 11 the task runs on the shared thread pool rather than the serial executor;
		// older levels only offer execute.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		else
			task.execute(url);

	}

	/**
	 * Returns false only when an exception is caught; a reply with no rows, or with a Status other
	 * than True, still returns true and leaves daily_stmt empty.
	 */
	class JSONDailtStmtAsyncTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog progressDialog = new ProgressDialog(PaymentreqlistmyActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String Line = "";

			try {
				// Clearing first keeps a repeated run from appending to the rows of an earlier
				// one.
				daily_stmt.clear();
				Line = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Line===>" + Line);
				JSONObject jObject;
				String Status = "";
				String accessdata = "";
				if (Line != null && !Line.equals("")) {
					// Wrapping the body in brackets lets a single top-level object parse as a
					// one-element array, so {"Status":"True",...} becomes [{...}]; if several
					// objects are present, only the last one's Status and Data are kept.
					String json = "[" + Line + "]";
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						jObject = jsonArray.getJSONObject(i);
						Status = jObject.getString("Status").trim();
						accessdata = jObject.getString("Data").trim();
					}

					// Data is read as text and parsed a second time as an array of request
					// objects; the match on True ignores case.
					if (Status.equalsIgnoreCase("True")) {
						JSONArray jArray = new JSONArray(accessdata);
						for (int j = 0; j < jArray.length(); j++) {
							jObject = jArray.getJSONObject(j);
							ModelClassPayreqlist model = new ModelClassPayreqlist();

								// Every key must be present and spelled exactly as written here,
								// including PaymetStatus and CreatedBY; a missing key makes
								// getString throw, and the catch below then drops all rows.
								model.setId(jObject.getString("Id").trim());
								model.setParentBankDetails(jObject.getString("parentBankDetails").trim());
								model.setChildBankName(jObject.getString("ChildBankName").trim());
								model.setChildAccountNo(jObject.getString("ChildAccountNo").trim());
								model.setTransferId(jObject.getString("TransferId").trim());
								model.setPaymentType(jObject.getString("PaymentType").trim());
								model.setAmount(jObject.getString("Amount").trim());
								model.setApproveAmount(jObject.getString("ApproveAmount").trim());
								model.setRemark(jObject.getString("Remark").trim());
								model.setPaymentStatus(jObject.getString("PaymetStatus").trim());
								model.setCreateDate(jObject.getString("CreatedDate").trim());
								model.setCreatedBy(jObject.getString("CreatedBY").trim());

							daily_stmt.add(model);
						}

					}

				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				daily_stmt.clear();
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();

			// A failed fetch and an empty result both still go on to bind the adapter, so the list
			// is redrawn empty in either case.
			if (!result) {
				Toast.makeText(PaymentreqlistmyActivity.this.getApplication(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
			} else if (daily_stmt.size() <= 0) {
				Toast.makeText(PaymentreqlistmyActivity.this.getApplication(), "No Data Found !", Toast.LENGTH_LONG).show();
			}

			// The adapter keeps the daily_stmt reference itself rather than a copy, so it reads
			// the rows the task just wrote.
			adapterDailyStmt = new LazyAdapterDailyStatementGridView(PaymentreqlistmyActivity.this, daily_stmt);
			lazyList.setAdapter(adapterDailyStmt);
			adapterDailyStmt.notifyDataSetChanged();
		}

	}

	public class LazyAdapterDailyStatementGridView extends BaseAdapter {

		private Activity activity;
		private LayoutInflater inflater = null;
		private List<ModelClassPayreqlist> items;

		public LazyAdapterDailyStatementGridView(Activity a, LinkedList<ModelClassPayreqlist> linkedList) {
			activity = a;
			items = linkedList;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			// A recycled row is reused without inflating it again, which is why every text and the
			// row visibility below are set on each call.
			if (convertView == null)
				vi = inflater.inflate(R.layout.payreqlistrows, null);

			TextView CreatedDate = (TextView) vi.findViewById(R.id.txtCreatedDate);
			TextView OpeningBal = (TextView) vi.findViewById(R.id.txtOpeningBal);
			TextView CompayIn = (TextView) vi.findViewById(R.id.txtCompayIn);

			TextView CompayOut = (TextView) vi.findViewById(R.id.txtCompayOut);
			TextView BookingIn = (TextView) vi.findViewById(R.id.txtBookingIn);

			TextView SurchargeIn = (TextView) vi.findViewById(R.id.txtSurchargeIn);
			TextView SurchargeOut = (TextView) vi.findViewById(R.id.txtSurchargeOut);

			TextView PaymentIn = (TextView) vi.findViewById(R.id.txtPaymentIn);
			TextView PaymentOut = (TextView) vi.findViewById(R.id.txtPaymentOut);

			TextView RevertIn = (TextView) vi.findViewById(R.id.txtRevertIn);

			TableRow row = (TableRow) vi.findViewById(R.id.tablerowaccrej);

			ModelClassPayreqlist model = items.get(position);
			row.setVisibility(View.GONE);

			// the date string carries milliseconds between the last parentheses
			String dateCreated = model.getCreateDate();
			// The string must contain both parentheses with digits between them, or substring or
			// Long.parseLong throws; for "x(1234)y" the digits "1234" are kept.
			dateCreated = dateCreated.substring(dateCreated.lastIndexOf("(") + 1, dateCreated.lastIndexOf(")"));
			long unixSeconds = Long.parseLong(dateCreated);
			DateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			// Date takes milliseconds since the epoch, and the pattern formats it in the device's
			// default time zone, with hh giving a 1–12 hour.
			Date date1 = new Date(unixSeconds);
			String stringdate = simpleDateFormat.format(date1).toString();
			CreatedDate.setText(stringdate + "");
			
			// Codes are compared as text: "1" shows FAILED, "2" shows SUCCESS, and anything else,
			// such as "0" or "", shows PENDING.
			String payStatus = model.getPaymentStatus().trim();
			if (payStatus.equalsIgnoreCase("1"))
				OpeningBal.setText("FAILED");
			else if (payStatus.equalsIgnoreCase("2")){
				OpeningBal.setText("SUCCESS");
			}else {
				OpeningBal.setText("PENDING");
			}

			CompayIn.setText("" + model.getPaymentType());
			CompayOut.setText("" + model.getAmount());
			BookingIn.setText("" + model.getApproveAmount());
			SurchargeIn.setText("" + model.getTransferId());
			SurchargeOut.setText(""+model.getParentBankDetails());
			
			PaymentIn.setText("" + model.getChildBankName());
			PaymentOut.setText(""+model.getChildAccountNo());
			
			RevertIn.setText("" + model.getRemark());

			return vi;
		}

	}


	/**
	 * Replaces the default back behaviour: the screen finishes and opens MainActivityDMR when the
	 * mode is 2, and MainActivity otherwise, with 1 as the default when the setting is unset.
	 */
	public void onBackPressed() {
		int mode = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("normaldmrmodepref", 1);
		if (mode == 2) {
			finish();
			PaymentreqlistmyActivity.this.startActivity(new Intent(PaymentreqlistmyActivity.this, MainActivityDMR.class));

		} else {  
			finish();
			PaymentreqlistmyActivity.this.startActivity(new Intent(PaymentreqlistmyActivity.this, MainActivity.class));

		}
	}

}
