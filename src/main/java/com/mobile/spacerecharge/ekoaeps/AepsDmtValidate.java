/*
 * Lets the signed-in account validate an agent mobile number by OTP and manage the list of
 * onboarded agents the server returns. Each agent row can offer onboarding, service activation, a
 * status check, viewing and adding settlement banks, settlement transfers and withdrawal. Most
 * requests build a GET URL by filling placeholders with Apputils credentials, show the shared
 * progressDialog1, call CustomHttpClient.executeHttpGet on a new worker thread, then post a
 * message with what == 2 to a Handler that parses the JSON on the UI thread. The agent number
 * typed here passes through the "aepsvalimob" preference. Verification, activation and status
 * checks each end by reloading the list through doRequestList.
 */
package com.mobile.spacerecharge.ekoaeps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;
import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.BankAdapter;
import com.mobile.spacerecharge.BankBean;
import com.mobile.spacerecharge.CustomHttpClient;
import com.mobile.spacerecharge.MainActivity;
import com.mobile.spacerecharge.ModelAEPSonboarduser;
import com.mobile.spacerecharge.ModelAepsBankSettlement;
import com.mobile.spacerecharge.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AepsDmtValidate extends Activity
{

	/**
	 * progressDialog1 is the one busy indicator shared by every Thread-based request, so each
	 * response handler must dismiss it. viewDialog112 keeps the current OTP dialog so that
	 * openotpdialog can close an earlier one before it builds a new one.
	 */
	private Dialog progressDialog1, viewDialog112;
	private EditText dmtedtmobile;
	public Button dmtbtnproceed, btn_contactList;
	/**
	 * Holds the settlement banks of one agent. doRequestListBank clears and refills this same list
	 * instance, and BankAdaptersettlement is handed that instance directly.
	 */
	private List<ModelAepsBankSettlement> banklistsettl = new ArrayList<ModelAepsBankSettlement>();

	private ListView  ListViewlast;
	String TAG="FragmentDMTValidateGo";
	private Context contMainabt;
	/**
	 * Only prints the outcome. A grant does not open the contact picker, so the user must tap the
	 * phonebook button again afterwards.
	 */
	PermissionListener permissionlistener = new PermissionListener()
	{
		@Override
		public void onPermissionGranted()
		{
			System.out.println("permission granted==============");
		}
		@Override
		public void onPermissionDenied(List<String> deniedPermissions)
		{
			System.out.println("permission denied==============" + deniedPermissions.toString());
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aeps_validate);
		
		// Replaces the main-thread StrictMode policy with one that permits everything, on API
		// levels above 9.
		if (android.os.Build.VERSION.SDK_INT > 9)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		this.contMainabt = AepsDmtValidate.this;
		
		ImageView imgdashbrdhome = (ImageView) findViewById(R.id.imageViewback);
		dmtedtmobile = (EditText) findViewById(R.id.dmtedtmobile);
		dmtbtnproceed = (Button) findViewById(R.id.dmtbtnproceed);
		btn_contactList = (Button) findViewById(R.id.btn_phonebook);
		ListViewlast = (ListView) findViewById(R.id.ListViewlast);
		
		// Built once and reused by every request: no title, transparent background, pushed down by
		// a quarter of the screen height, and not cancelable. On a 2000 px tall display, lp.y
		// becomes 2000 / 4 = 500.
		progressDialog1 = new Dialog(AepsDmtValidate.this, R.style.TransparentProgressDialogWithPngImage);
		
		LayoutInflater inflaterr = LayoutInflater.from(AepsDmtValidate.this);
		View viewrr = inflaterr.inflate(R.layout.remove_border_pdialog, null);
		progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog1.setContentView(viewrr);
		WindowManager.LayoutParams lp = progressDialog1.getWindow().getAttributes();
		lp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog1.getWindow().setAttributes(lp);
		progressDialog1.setCancelable(false);
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this.contMainabt);
		dmtedtmobile.setText("");


		// Loads the agent list as soon as the screen is created. The request runs on a worker
		// thread, so onCreate returns before any rows appear.
		try
		{

			doRequestList();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		btn_contactList.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With READ_CONTACTS already granted, the picker is launched with request code 5,
				// which onActivityResult matches. Without it, only the permission request is made.
				if (TedPermissionUtil.isGranted(android.Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					// Limiting the type to phone entries makes the returned URI point to a phone
					// row, which onActivityResult queries for Phone.NUMBER.
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 5);
				}
				else
				{
					System.out.println("notttt granted==============");
					TedPermission.create()
							.setPermissionListener(permissionlistener)

							.setPermissions(android.Manifest.permission.READ_CONTACTS)
							.check();
				}

			}
		});
		
		dmtbtnproceed.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Only the length is checked, and it must be exactly 10 characters.
				String mob = dmtedtmobile.getText().toString();
				if (mob.length() != 10)
				{
					Toast.makeText(contMainabt, "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The worker thread in doRequest reads the number back from this preference
					// rather than from the field. commit() writes synchronously, so the value is
					// stored before the request starts.
					SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(contMainabt);
					SharedPreferences.Editor ed = pre.edit();
					ed.putString("aepsvalimob", mob);
					ed.commit();
					
					try
					{
						doRequest();
					} catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(contMainabt, "Error in sending request.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		imgdashbrdhome.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Every branch, whatever ut_type holds, finishes this screen and opens
				// MainActivity with the same back-slide animation.
				SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AepsDmtValidate.this);
				String ut = pre.getString("ut_type", "");
				if (ut.toLowerCase().equalsIgnoreCase("dealer") || ut.toLowerCase().equalsIgnoreCase("user"))
				{
					AepsDmtValidate.this.finish();
					Intent intent = new Intent(AepsDmtValidate.this, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else if (ut.toLowerCase().equalsIgnoreCase("fos"))
				{
					AepsDmtValidate.this.finish();
					Intent intent = new Intent(AepsDmtValidate.this, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else if (ut.toLowerCase().equalsIgnoreCase("admin"))
				{
					AepsDmtValidate.this.finish();
					Intent intent = new Intent(AepsDmtValidate.this, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else
				{
					AepsDmtValidate.this.finish();
					Intent intent = new Intent(AepsDmtValidate.this, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				
			}
		});
		
	}

	/**
	 * Fetches the onboarded agents of the signed-in account and rebuilds the list view. Only the
	 * PIN is URL-encoded. The account mobile and the value from Apputils.getiIMEI go in as they
	 * are. Called from onCreate and again after OTP verification, activation and status checks so
	 * the rows show the latest statuses.
	 */
	private void doRequestList() throws Exception {
		Log.e(TAG, "RECHARGE_REQUEST_MOBILENO  "+ Apputils.RECHARGE_REQUEST_MOBILENO);

		String url="https://api.recharge.example/ReCharge/Ekoaeps.asmx/GetOnboardUserList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
		String fnlurl="";
		final String parafinal2;
		fnlurl=new String(url);
		fnlurl=fnlurl.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
		fnlurl=fnlurl.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO);

		fnlurl=fnlurl.replaceAll("<imei>", Apputils.getiIMEI(AepsDmtValidate.this));
		// The final copy lets the anonymous Thread below capture the finished URL.
		parafinal2=fnlurl;
		progressDialog1.show();
		new Thread() {
			// run() writes res before it sends the message, and handleMessage reads it only after
			// that message arrives.
			String res = "";
			// A field initializer runs on the thread that evaluates new Thread(), which is the UI
			// thread for every caller here. The no-argument Handler therefore binds to the main
			// looper, and handleMessage may touch views and dialogs.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {

						// Clearing first means an empty or failed response leaves an empty list,
						// so stale rows disappear.
						Apputils.detaillist.clear();
						if (res != null && !res.equals(""))
						{
							try
							{
								// Expects a top-level JSON array with one object per agent. Id and
								// MobileNo are required, and a missing one throws to the outer
								// catch. The other four fields fall back to "" individually.
								JSONArray ja = new JSONArray(res);

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									ModelAEPSonboarduser mlt = new ModelAEPSonboarduser();
									mlt.setId(jo.getString("Id").trim());
									mlt.setMobileNo(jo.getString("MobileNo").trim());
									try {
										// JSON null comes back from getString as the text "null",
										// which replace() removes. It removes every occurrence of
										// that substring, so "nullx" would become "x".
										mlt.setOtpStatus(jo.getString("OtpStatus").trim().replace("null", "").trim());
									} catch (Exception e) {
										mlt.setOtpStatus("");
										e.printStackTrace();
									}
									try {
										mlt.setUserCode(jo.getString("UserCode").trim().replace("null", "").trim());
									} catch (Exception e) {
										mlt.setUserCode("");
										e.printStackTrace();
									}
									try {
										mlt.setUserStatus(jo.getString("UserStatus").trim().replace("null", "").trim());
									} catch (Exception e) {
										mlt.setUserStatus("");
										e.printStackTrace();
									}
									try {
										mlt.setServiceStatus(jo.getString("ServiceStatus").trim().replace("null", "").trim());
									} catch (Exception e) {
										mlt.setServiceStatus("");
										e.printStackTrace();
									}

									Apputils.detaillist.add(mlt);

								}
							} catch (Exception e) {

								// Any failure outside the per-field catches, such as a non-array
								// body or a missing Id, discards the rows already added.
								Apputils.detaillist.clear();
							}
						}
						progressDialog1.dismiss();
						// The adapter is given the shared Apputils.detaillist itself, so the rows
						// always show whatever that list currently holds.
						TansAdapterAEPS tra = new TansAdapterAEPS(AepsDmtValidate.this, Apputils.detaillist);
						ListViewlast.setAdapter(tra);
						tra.notifyDataSetChanged();
						
					}
				}
			};
			

			public void run() {
				try {
					// A failed call becomes "", so the message is always sent and the handler
					// always dismisses the dialog.
					res = CustomHttpClient.executeHttpGet(parafinal2);
				} catch (Exception e) {

					res = "";

					e.printStackTrace();
				}
				// Handlers act only on what == 2. The "text" entry in the bundle is not read by
				// them.
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				grpmessageHandler2.sendMessage(m);
			}
			
		}.start(); 
	}
	
	/**
	 * Sends a prebuilt AddSettelmentBank URL and shows the server's Message field in a toast. A
	 * parse error shows the exception text. An empty response shows an empty toast. The agent list
	 * is not reloaded afterwards.
	 */
	private void methodAddBank(final String parafinal)
	{
		
		progressDialog1.show();
		new Thread()
		{
			String res = "";
			private Handler grpmessageHandler2 = new Handler()
			{
				public void handleMessage(Message grpmsg2)
				{
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2)
					{
						String status = "", responsee = "";
						if (res != null && !res.equals(""))
						{
							System.out.println("res==" + res);
							try
							{
								JSONObject jobj = new JSONObject(res);
								// The toast shows Message whatever Status holds.
								status = jobj.getString("Status").trim();
								responsee = jobj.getString("Message").trim();

							} catch (Exception e) {
								e.printStackTrace();
								responsee = e.getMessage();
							}
						}
						
						progressDialog1.dismiss();
						Toast.makeText(AepsDmtValidate.this, "" + responsee, Toast.LENGTH_LONG).show();
					}

				}

			};

			public void run()
			{
				try
				{
					res = CustomHttpClient.executeHttpGet(parafinal);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				grpmessageHandler2.sendMessage(m);
			}
		}.start();

	}

	/**
	 * On API 11 and later, the task runs on the thread-pool executor instead of the default serial
	 * one, so it does not queue behind other AsyncTasks. Older versions use plain execute().
	 */
	private void loadBanks() {
		DownloadBanksbb asd = new DownloadBanksbb();
		if (Build.VERSION.SDK_INT >= 11) {

			asd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {

			asd.execute();

		}
		
	}

	/**
	 * Fetches one agent's settlement banks and shows them in a full-screen dialog. usrrcod is the
	 * agent's user code and is passed on to BankAdaptersettlement for the transfer requests.
	 */
	private void doRequestListBank(final String parameter, final String usrrcod)
	{

		progressDialog1.show();
		new Thread()
		{
			String res = "";
			private Handler grpmessageHandler2 = new Handler()
			{
				public void handleMessage(Message grpmsg2)
				{
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2)
					{
						banklistsettl.clear();
						if (res != null && !res.equals(""))
						{
							System.out.println("res==" + res);
							try 
							{
								// The bank list sits three levels deep: outer "data", inner
								// "data", then fund_transfer_list. getString coerces a nested
								// object to its JSON text, so each level may arrive either as an
								// object or as a string that holds one.
								JSONObject jobj_master24=new JSONObject(res);
								String JsonObject2 = jobj_master24.getString("data").trim();
								JSONObject jobj_master23=new JSONObject(JsonObject2);

								String JsonObject3 = jobj_master23.getString("data").trim();
								JSONObject jobj_master21=new JSONObject(JsonObject3);
								String str_bank_list = jobj_master21.getString("fund_transfer_list").trim();

								JSONArray ja = new JSONArray(str_bank_list);

								for (int i = 0; i < ja.length(); i++)
								{
									JSONObject jo = ja.getJSONObject(i);
									// The bank name is looked up by matching bank_code against
									// each entry's short code, ignoring case, and the first match
									// wins. If allbanklistaeps has not been loaded yet, the name
									// stays "".
									String bk_code = jo.getString("bank_code").trim();
									
									String bankname = "";
									if (Apputils.allbanklistaeps.size() > 0)
									{
										for (int j = 0; j < Apputils.allbanklistaeps.size(); j++)
										{
											BankBean bb = Apputils.allbanklistaeps.get(j);
											if (bb.getShortCode().trim().equalsIgnoreCase(bk_code))
											{
												bankname = "" + bb.getBankName();
												break;
											}
										}
									}
									String name = jo.getString("name").trim();
									String ifsc = jo.getString("ifsc").trim();
									String account = jo.getString("account").trim();
									String recipient_id = jo.getString("recipient_id").trim();
									
									ModelAepsBankSettlement mlt = new ModelAepsBankSettlement();
									mlt.setBank_code(bk_code);
									// The resolved bank name is kept in status_description, which
									// BankAdaptersettlement prints after "Bank:".
									mlt.setStatus_description(bankname);
									mlt.setName(name);
									mlt.setRejection_reason("");
									mlt.setIfsc(ifsc);
									mlt.setAccount(account);
									mlt.setRecipient_id(recipient_id);
									mlt.setStatus("");
									banklistsettl.add(mlt);

								}
							} 
							catch (Exception e)
							{
								// Rows added before a failing entry stay in banklistsettl and are
								// still shown below.
								e.printStackTrace();
							}

						}

						progressDialog1.dismiss();
						// An empty list, whether from no data or a parse failure before the first
						// row, shows a toast instead of the dialog.
						if (banklistsettl.size() > 0)
						{
							final Dialog viewDialog1122 = new Dialog(contMainabt);
							viewDialog1122.getWindow();
							viewDialog1122.requestWindowFeature(Window.FEATURE_NO_TITLE);
							viewDialog1122.setContentView(R.layout.aeps_banklistsettle);
							viewDialog1122.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
							try {
								viewDialog1122.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								viewDialog1122.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							} catch (Exception e) {
							}
							ListView listlist1 = (ListView) viewDialog1122.findViewById(R.id.ListViewbank);
							viewDialog1122.setCancelable(false);
							ImageView imgdashbrdhome = (ImageView) viewDialog1122.findViewById(R.id.imageViewbacklist);
							imgdashbrdhome.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									viewDialog1122.dismiss();
								}
							});
							// A new adapter is built on each call, over the same banklistsettl
							// instance.
							BankAdaptersettlement tra = new BankAdaptersettlement(contMainabt, banklistsettl, usrrcod);
							listlist1.setAdapter(tra);
							tra.notifyDataSetChanged();
							viewDialog1122.show();
						} else {
							Toast.makeText(AepsDmtValidate.this, "Bank Data Not Available.", Toast.LENGTH_LONG).show();
						}
						
					}
				}

			};

			public void run()
			{

				try {
					res = CustomHttpClient.executeHttpGet(parameter);

				} catch (Exception e) {

					res = "";

					e.printStackTrace();
				}
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				grpmessageHandler2.sendMessage(m);
			}
		}.start(); 
	}

	/**
	 * Asks the server for the agent's activation status, identified by agent mobile, AEPS id and
	 * user code. The server's Message is shown, and the agent list is reloaded. URL building and
	 * the worker start sit inside one try, so a failure there is only printed.
	 */
	private void checkStatusActive(String usrmob, String usrcode, String aepsid)
	{
		try
		{

			String url = "https://api.recharge.example/ReCharge/Ekoaeps.asmx/ActiveServiceStatus?MobileNo=<mob>&PinNo=<pin>&MobileNumber=<mobile_validate>&AEPSId=<aid>&Usercode=<usrcd>&ApiAuthKey=<imei>";
			String fnlurl = "";
			final String parafinal2;
			fnlurl = new String(url);
			fnlurl = fnlurl.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
			fnlurl = fnlurl.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO);
			fnlurl = fnlurl.replaceAll("<mobile_validate>", URLEncoder.encode(usrmob));

			fnlurl = fnlurl.replaceAll("<aid>", URLEncoder.encode(aepsid));
			fnlurl = fnlurl.replaceAll("<usrcd>", URLEncoder.encode(usrcode));
			fnlurl = fnlurl.replaceAll("<imei>", Apputils.getiIMEI(AepsDmtValidate.this));

			parafinal2 = fnlurl;
			progressDialog1.show();
			new Thread() {
				String res = "";
				private Handler grpmessageHandler2 = new Handler() {
					public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);
						if (grpmsg2.what == 2) {

							String retapi = "";
							if (res != null && !res.equals(""))
							{
								try
								{
									JSONObject jobj = new JSONObject(res);
									retapi = jobj.getString("Message").trim();

								} catch (Exception e)
								{
									retapi = e.getMessage();
								}
							}
							// If res was empty, retapi stays "" and an empty toast appears.
							Toast.makeText(AepsDmtValidate.this, retapi, Toast.LENGTH_LONG).show();
							try {
								// doRequestList shows progressDialog1 again before the dismiss
								// below runs. Because both use the same dialog, that dismiss also
								// hides the indicator for the reload.
								doRequestList();
							} catch (Exception e) {
								e.printStackTrace();
							}
							progressDialog1.dismiss();

						}
					}
				};
				

				public void run() {
					try {
						res = CustomHttpClient.executeHttpGet(parafinal2);
					} catch (Exception e) {

						res = "";

						e.printStackTrace();
					}
					Message m = Message.obtain();
					m.what = 2;
					Bundle b = new Bundle();
					b.putString("text", "done");
					m.setData(b);
					grpmessageHandler2.sendMessage(m);
				}
			}.start(); 

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a form for activating the agent's service, asking for a device model from the spinner
	 * and a device number. On submit, it sends an ActiveService request and then reloads the agent
	 * list. usrmob, usrcode and aepsid come from the tapped row.
	 */
	private void openDialogAciveService(final String usrmob, final String usrcode, final String aepsid)
	{
		final Dialog viewDialog1122 = new Dialog(contMainabt);
		viewDialog1122.getWindow();
		viewDialog1122.requestWindowFeature(Window.FEATURE_NO_TITLE);
		viewDialog1122.setContentView(R.layout.aeps_activeservice);
		viewDialog1122.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		try {
			viewDialog1122.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			viewDialog1122.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}
		final Spinner spinmodel = (Spinner) viewDialog1122.findViewById(R.id.spinmodel);
		final EditText txtaepsdeviceno = (EditText) viewDialog1122.findViewById(R.id.txtaepsdeviceno);
		viewDialog1122.setCancelable(false);
		Button active = (Button) viewDialog1122.findViewById(R.id.aepdactive);
		active.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String model = spinmodel.getSelectedItem().toString();
				String devn = txtaepsdeviceno.getText().toString().trim();
				// Only emptiness is checked for the device number. The model is whatever the
				// spinner currently shows.
				if (devn.length() <= 0) {
					Toast.makeText(contMainabt, "Invalid Device Number", Toast.LENGTH_SHORT).show();
				} else {
					String url = "https://api.recharge.example/ReCharge/Ekoaeps.asmx/ActiveService?MobileNo=<mob>&PinNo=<pin>&MobileNumber=<mobile_validate>&AEPSId=<aid>&Usercode=<usrcd>&ModelNo=<mdlno>&devicenumbers=<dvcno>&ApiAuthKey=<imei>";
					String fnlurl = "";
					final String parafinal2;
					fnlurl = new String(url);
					fnlurl = fnlurl.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
					fnlurl = fnlurl.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO);
					fnlurl = fnlurl.replaceAll("<mobile_validate>", URLEncoder.encode(usrmob));

					fnlurl = fnlurl.replaceAll("<aid>", URLEncoder.encode(aepsid));
					fnlurl = fnlurl.replaceAll("<usrcd>", URLEncoder.encode(usrcode));
					fnlurl = fnlurl.replaceAll("<mdlno>", URLEncoder.encode(model));
					fnlurl = fnlurl.replaceAll("<dvcno>", URLEncoder.encode(devn));
					fnlurl = fnlurl.replaceAll("<imei>", Apputils.getiIMEI(AepsDmtValidate.this));

					parafinal2 = fnlurl;
					// The form is closed before the request starts, so it cannot be submitted
					// twice.
					viewDialog1122.dismiss();

					progressDialog1.show();
					new Thread() {
						String res = "";
						private Handler grpmessageHandler2 = new Handler() {
							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);
								if (grpmsg2.what == 2) {

									String retapi = "";
									if (res != null && !res.equals("")) {
										try {
											JSONObject jobj = new JSONObject(res);
											retapi = jobj.getString("Message").trim();

										} catch (Exception e) {
											retapi = e.getMessage();
										}
									}
									Toast.makeText(AepsDmtValidate.this, retapi, Toast.LENGTH_LONG).show();
									try {
										doRequestList();
									} catch (Exception e) {
										e.printStackTrace();
									}
									progressDialog1.dismiss();

								}
							}
						};
						

						public void run() {
							try {
								res = CustomHttpClient.executeHttpGet(parafinal2);
							} catch (Exception e) {

								res = "";

								e.printStackTrace();
							}
							Message m = Message.obtain();
							m.what = 2;
							Bundle b = new Bundle();
							b.putString("text", "done");
							m.setData(b);
							grpmessageHandler2.sendMessage(m);
						}
					}.start();
				}
			}
		});

		ImageView imgdashbrdhome = (ImageView) viewDialog1122.findViewById(R.id.imageViewback);
		imgdashbrdhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewDialog1122.dismiss();
			}
		});

		viewDialog1122.show();
		
	}
	
	/**
	 * Same destination as the back arrow in onCreate. super.onBackPressed() is not called, and the
	 * activity finishes explicitly instead.
	 */
	@Override
	public void onBackPressed()
	{
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AepsDmtValidate.this);
		String ut = pre.getString("ut_type", "");
		if (ut.toLowerCase().equalsIgnoreCase("dealer") || ut.toLowerCase().equalsIgnoreCase("user"))
		{
			AepsDmtValidate.this.finish();
			Intent intent = new Intent(AepsDmtValidate.this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else if (ut.toLowerCase().equalsIgnoreCase("fos"))
		{
			AepsDmtValidate.this.finish();
			Intent intent = new Intent(AepsDmtValidate.this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else if (ut.toLowerCase().equalsIgnoreCase("admin"))
		{
			AepsDmtValidate.this.finish();
			Intent intent = new Intent(AepsDmtValidate.this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else
		{
			AepsDmtValidate.this.finish();
			Intent intent = new Intent(AepsDmtValidate.this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			
			// Empties the mobile field every time the activity resumes.
			dmtedtmobile.setText("");
		} catch (Exception e)
		{
		}
	}
	
	/**
	 * Sends the ValidateAgent request for the number stored under "aepsvalimob". An OTP dialog
	 * opens only when Status is "True" and the Message says an OTP was sent. Every other outcome
	 * ends in a toast.
	 */
	private void doRequest() throws Exception {

		progressDialog1.show();
		new Thread() {
			String res = "";
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {

						progressDialog1.dismiss();
						String response = "", msgrep = "";
						try {
							if (res != null && res.length() > 0) {
								// Wrapping turns a single object into a one-element array. For
								// example, {"Status":"True","Message":"OTP has been sent"} becomes
								// [{...}]. If there are several elements, the loop keeps the last
								// one's values.
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									response = jo.getString("Status").trim();
									msgrep = jo.getString("Message").trim();
								}
							}
						} catch (Exception e) {
							// Only response is reset, so msgrep keeps any value read before the
							// failure and appears in the "Something wrong..." toast.
							response = "";
						}

						if (response.equalsIgnoreCase("True")) {
							// A case-insensitive substring test, so "OTP has been sent to your
							// mobile" also opens the dialog.
							if (msgrep.toLowerCase().contains("otp has been sent")) {
								openotpdialog();
							} else {
								Toast.makeText(contMainabt, "" + msgrep, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(contMainabt, "Something wrong..." + msgrep, Toast.LENGTH_LONG).show();

						}

					}
				}
			};
			

			public void run() {
				try {

					Log.e("res1==" , Apputils.RECHARGE_REQUEST_MOBILENO);
					// Reads the number that the proceed button committed just before this request.
					SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AepsDmtValidate.this);
					String savemob = pre.getString("aepsvalimob", "");

					String retrnurl = "", fnlurl = "";
					fnlurl = "https://api.recharge.example/ReCharge/Ekoaeps.asmx/ValidateAgent?MobileNo=<mob>&PinNo=<pin>&MobileNumber=<mobile_validate>&ApiAuthKey=<imei>";
					retrnurl = new String(fnlurl);
					retrnurl = retrnurl.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO);
					retrnurl = retrnurl.replaceAll("<mobile_validate>", URLEncoder.encode(savemob));
					retrnurl = retrnurl.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
					retrnurl = retrnurl.replaceAll("<imei>", Apputils.getiIMEI(AepsDmtValidate.this));
					res = CustomHttpClient.executeHttpGet(retrnurl);
					System.out.println("res==" + res);
				}
				catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				System.out.println("res==" + res);
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				grpmessageHandler2.sendMessage(m);
			}
		}.start(); 
	}
	
	/**
	 * Shows the OTP entry dialog. On submit, it builds a VerifyAgent URL from the stored agent
	 * number and the typed OTP, then hands it to doRequestOTP.
	 */
	private void openotpdialog()
	{
		// On the first call viewDialog112 is still null. The resulting exception is swallowed, and
		// a fresh dialog is built either way.
		try {
			viewDialog112.dismiss();
		} catch (Exception e) {
		}
		viewDialog112 = new Dialog(contMainabt);
		viewDialog112.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View viewlayout = ((LayoutInflater) contMainabt.getSystemService("layout_inflater")).inflate(R.layout.otp, null);
		viewDialog112.setContentView(viewlayout);
		viewDialog112.setCancelable(false);
		viewDialog112.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		try {
			viewDialog112.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			viewDialog112.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}
		viewDialog112.show();
		
		final EditText edtotp = (EditText) viewlayout.findViewById(R.id.edtotp);
		
		Button btnotpsend = (Button) viewlayout.findViewById(R.id.btnotpsend);
		Button btnotpcancel = (Button) viewlayout.findViewById(R.id.btnotpcancel);
		Button btnotpsendresend = (Button) viewlayout.findViewById(R.id.btnotpsendresend);
		// The resend button from the shared otp layout is hidden here.
		btnotpsendresend.setVisibility(View.GONE);
		btnotpsend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The OTP only needs to be non-empty. The stored agent number must again be
				// exactly 10 characters.
				String otp = edtotp.getText().toString().trim();
				if (otp.length() <= 0)
				{
					Toast.makeText(contMainabt, "Incorrect OTP.", Toast.LENGTH_LONG).show();
				} else {
					SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(contMainabt);
					String savemob = pre.getString("aepsvalimob", "");
					if (savemob.length() != 10)
					{
						Toast.makeText(contMainabt, "Invalid Mobile No.", Toast.LENGTH_LONG).show();
					} else {
						
						String retrnurl = "", fnlurl = "";
						fnlurl = "https://api.recharge.example/ReCharge/Ekoaeps.asmx/VerifyAgent?MobileNo=<mob>&PinNo=<pin>&MobileNumber=<mobile_validate>&Otp=<otp>&ApiAuthKey=<imei>";
						retrnurl = new String(fnlurl);
						retrnurl = retrnurl.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO);
						retrnurl = retrnurl.replaceAll("<mobile_validate>", URLEncoder.encode(savemob));
						retrnurl = retrnurl.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
						retrnurl = retrnurl.replaceAll("<otp>", URLEncoder.encode(otp));
						retrnurl = retrnurl.replaceAll("<imei>", Apputils.getiIMEI(AepsDmtValidate.this));
						try
						{
							doRequestOTP(retrnurl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The dialog closes once the request has been started, whether or not
						// doRequestOTP threw.
						viewDialog112.dismiss();
					}
				}
			}
		});
		btnotpcancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				viewDialog112.dismiss();
			}
		});
	}
	
	/**
	 * Sends the prebuilt VerifyAgent URL. It toasts the Message on Status "True" and a generic
	 * error otherwise, then reloads the agent list in every case.
	 */
	private void doRequestOTP(final String parameter) throws Exception {

		progressDialog1.show();
		new Thread() {
			String res = "";
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						
						progressDialog1.dismiss();
						String response = "", msgrep = "";

						// Wrapping happens before the check, so an empty response becomes "[]".
						// That parses to zero elements, response stays "", and the generic error
						// toast appears.
						res = "[" + res + "]";
						if (res != null && res.length() > 0) {
							try {
								JSONArray ja = new JSONArray(res);

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									response = jo.getString("Status").trim();
									msgrep = jo.getString("Message").trim();
								}
							} catch (Exception e) {
								// A non-JSON body is shown in brackets here, and the generic error
								// toast below follows it.
								Toast.makeText(contMainabt, "Error!!! " + res, Toast.LENGTH_LONG).show();
								response = "";
							}
						} else {
							Toast.makeText(contMainabt, "Error to get response.", Toast.LENGTH_LONG).show();
						}

						
						if (response.equalsIgnoreCase("True")) {
							Toast.makeText(contMainabt, "" + msgrep, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(contMainabt, "Error to get response.", Toast.LENGTH_LONG).show();
						}

						try {
							// Runs after every outcome so the rows reflect any status change.
							doRequestList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			

			public void run() {
				try {
					
					res = CustomHttpClient.executeHttpGet(parameter);

				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				System.out.println("res==" + res);
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				grpmessageHandler2.sendMessage(m);
			}
		}.start(); 
	}
	
	/**
	 * One row per onboarded agent. The user code and service status decide which action buttons
	 * are visible, and each button's listener captures that row's model.
	 */
	public class TansAdapterAEPS extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Context context;
		private List<ModelAEPSonboarduser> detaillist2;

		public TansAdapterAEPS(Context baseScreenActivity1, List<ModelAEPSonboarduser> stdlist)
		{
			context = baseScreenActivity1;
			detaillist2 = stdlist;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return detaillist2.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			// Returns the position itself rather than the agent model.
			return arg0;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		public class ViewHolder
		{
			public TextView txtmobileno, txtotpstatus, txtuserstatus, txtusercode, txtservicestatus;
			public Button btnonboarduser, btnactiveservice, btncheckstatus, btnwithdrawmoney, btnshowbank,btnaddbank;
		}

		@Override
		public View getView(int position, View oldView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows keep their earlier visibility and listeners. For that reason every
			// branch below sets all six buttons, and each listener is reassigned on every call.
			if (oldView == null)
			{
				oldView = inflater.inflate(R.layout.aepsonboarduser_row, parent, false);
				
				holder = new ViewHolder();
				holder.txtmobileno = (TextView) oldView.findViewById(R.id.txtmobileno);
				holder.txtotpstatus = (TextView) oldView.findViewById(R.id.txtotpstatus);
				holder.txtuserstatus = (TextView) oldView.findViewById(R.id.txtuserstatus);
				holder.txtusercode = (TextView) oldView.findViewById(R.id.txtusercode);
				holder.txtservicestatus = (TextView) oldView.findViewById(R.id.txtservicestatus);
				holder.btnonboarduser = (Button) oldView.findViewById(R.id.btnonboarduser);
				holder.btnactiveservice = (Button) oldView.findViewById(R.id.btnactiveservice);
				holder.btncheckstatus = (Button) oldView.findViewById(R.id.btncheckstatus);
				holder.btnwithdrawmoney = (Button) oldView.findViewById(R.id.btnwithdrawmoney);
				holder.btnshowbank = (Button) oldView.findViewById(R.id.btnshowbank);
				holder.btnaddbank = (Button) oldView.findViewById(R.id.btnaddbank);

				oldView.setTag(holder);
			} else
			{
				holder = (ViewHolder) oldView.getTag();
			}
			final ModelAEPSonboarduser mlt = detaillist2.get(position);
			holder.txtmobileno.setText("Mobile No: " + mlt.getMobileNo());
			holder.txtotpstatus.setText("OTP Status: " + mlt.getOtpStatus());
			
			String usrcode = mlt.getUserCode().trim();
			String usrstatus = mlt.getUserStatus().trim();
			String servicestatus = mlt.getServiceStatus().trim();

			holder.txtusercode.setText("User Code: " + usrcode);
			holder.txtuserstatus.setText("User Status: " + usrstatus);
			holder.txtservicestatus.setText("Service Status: " + servicestatus);
			
			// usercode, userstatus, servicestatus decide which buttons are shown
			
			if (usrcode.length() <= 4)
			{
				holder.btnonboarduser.setVisibility(View.VISIBLE);
				holder.btnactiveservice.setVisibility(View.GONE);
				holder.btncheckstatus.setVisibility(View.GONE);
				holder.btnwithdrawmoney.setVisibility(View.GONE);
				holder.btnshowbank.setVisibility(View.GONE);
				holder.btnaddbank.setVisibility(View.GONE);

			} else {
				holder.btnonboarduser.setVisibility(View.GONE);
				holder.btnactiveservice.setVisibility(View.GONE);
				holder.btncheckstatus.setVisibility(View.GONE);
				holder.btnwithdrawmoney.setVisibility(View.GONE);
				holder.btnshowbank.setVisibility(View.GONE);
				holder.btnaddbank.setVisibility(View.GONE);

				// Tested in order, ignoring case: text containing "activated" shows withdraw, view
				// bank and add bank. Text containing "pending" shows only check status. Anything
				// else, including "", shows only activate.
				if (servicestatus.toLowerCase().contains("activated")) {
					holder.btnactiveservice.setVisibility(View.GONE);
					holder.btncheckstatus.setVisibility(View.GONE);
					holder.btnwithdrawmoney.setVisibility(View.VISIBLE);
					holder.btnshowbank.setVisibility(View.VISIBLE);
					holder.btnaddbank.setVisibility(View.VISIBLE);
					
				} else if (servicestatus.toLowerCase().contains("pending"))
				{
					holder.btnactiveservice.setVisibility(View.GONE);
					holder.btncheckstatus.setVisibility(View.VISIBLE);
					holder.btnwithdrawmoney.setVisibility(View.GONE);
					holder.btnshowbank.setVisibility(View.GONE);
					holder.btnaddbank.setVisibility(View.GONE);

				} else {
					holder.btnactiveservice.setVisibility(View.VISIBLE);
					holder.btncheckstatus.setVisibility(View.GONE);
					holder.btnwithdrawmoney.setVisibility(View.GONE);
					holder.btnshowbank.setVisibility(View.GONE);
					holder.btnaddbank.setVisibility(View.GONE);
				}
			}
			
			holder.btnshowbank.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The bank list request is keyed by this row's user code, which is also handed
					// to the settlement adapter for transfers.
					String mid = mlt.getUserCode();
					
					String url = "https://api.recharge.example/ReCharge/Ekoaeps.asmx/ViewSettelmentBank?MobileNo=<mob>&PinNo=<pin>&UserCode=<usrcd>&ApiAuthKey=<imei>";
					String fnlurl = "";
					final String parafinal2;
					fnlurl = new String(url);
					fnlurl = fnlurl.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
					fnlurl = fnlurl.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO);
					fnlurl = fnlurl.replaceAll("<usrcd>", URLEncoder.encode(mid));
					
					fnlurl = fnlurl.replaceAll("<imei>", Apputils.getiIMEI(AepsDmtValidate.this));

					parafinal2 = fnlurl;
					
					try
					{
						doRequestListBank(parafinal2, mid);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			
			holder.btnaddbank.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Builds a full-screen add-bank form for this agent. It sends
					// AddSettelmentBank through methodAddBank once the account number, IFSC and
					// bank pass the checks.
					final String mid = mlt.getUserCode();
					
					final Dialog viewDialog1122 = new Dialog(contMainabt);
					viewDialog1122.getWindow();
					viewDialog1122.requestWindowFeature(Window.FEATURE_NO_TITLE);
					viewDialog1122.setContentView(R.layout.aeps_addbank);
					viewDialog1122.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
					try {
						viewDialog1122.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						viewDialog1122.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					} catch (Exception e) {
					}
					// Reassigns the activity-wide spinbank, so DownloadBanksbb and the search list
					// update the spinner of the most recently opened form.
					spinbank = (Spinner) viewDialog1122.findViewById(R.id.spinbank);
					final ImageView imagesearchspinnerbb = (ImageView) viewDialog1122.findViewById(R.id.imagesearchspinnerbb);
					final EditText edttxtaccno = (EditText) viewDialog1122.findViewById(R.id.edttxtaccno);
					final EditText edttxtifscno = (EditText) viewDialog1122.findViewById(R.id.edttxtifscno);
					Button btnaddbank = (Button) viewDialog1122.findViewById(R.id.btnaddbank);
					viewDialog1122.setCancelable(false);
					ImageView imgdashbrdhomeadd = (ImageView) viewDialog1122.findViewById(R.id.imageViewbackadd);
					imgdashbrdhomeadd.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							viewDialog1122.dismiss();
						}
					});
					
					btnaddbank.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String accno = edttxtaccno.getText().toString().trim();
							String ifsc = edttxtifscno.getText().toString().trim();
							// Account number and IFSC must each be longer than four characters. No
							// other format is checked.
							if (accno.length() <= 4) {
								Toast.makeText(contMainabt, "Invalid Account Number.", Toast.LENGTH_SHORT).show();
							} else if (ifsc.length() <= 4) {
								Toast.makeText(contMainabt, "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
							} else {
								int selpos = spinbank.getSelectedItemPosition();
								// Position 0 is the "Select" entry that DownloadBanksbb inserts,
								// so it is rejected, as is -1 when nothing is selected.
								if (selpos <= 0) {
									Toast.makeText(contMainabt, "Please Select Proper Bank.", Toast.LENGTH_SHORT).show();
								} else {
									// The spinner adapter is built from allbanklistaeps itself, so
									// the selected position indexes that list directly. The
									// entry's BankId, held in shortc, fills <bkid>.
									BankBean bb = Apputils.allbanklistaeps.get(selpos);
									String shortc = bb.getBankId().trim();
									
									String url = "https://api.recharge.example/ReCharge/Ekoaeps.asmx/AddSettelmentBank?MobileNo=<mob>&PinNo=<pin>&UserCode=<usrcd>&BankId=<bkid>&IFSC=<ifcd>&AccountNumber=<accno>&ApiAuthKey=<imei>";
									String fnlurl = "";
									final String parafinal2;
									fnlurl = new String(url);
									fnlurl = fnlurl.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO);
									fnlurl = fnlurl.replaceAll("<bkid>", URLEncoder.encode(shortc));
									fnlurl = fnlurl.replaceAll("<accno>", URLEncoder.encode(accno));
									fnlurl = fnlurl.replaceAll("<ifcd>", URLEncoder.encode(ifsc));
									fnlurl = fnlurl.replaceAll("<usrcd>", URLEncoder.encode(mid));
									fnlurl = fnlurl.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
									fnlurl = fnlurl.replaceAll("<imei>", Apputils.getiIMEI(AepsDmtValidate.this));

									parafinal2 = fnlurl;
									viewDialog1122.dismiss();
									
									methodAddBank(parafinal2);
								}
							}
						}
					});
					
					imagesearchspinnerbb.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							
							// The search dialog opens only once the bank list has been loaded.
							// Until then, tapping the search icon does nothing.
							if (Apputils.allbanklistaeps.size() > 0)
							{
								final Dialog viewDialog11 = new Dialog(contMainabt);
								viewDialog11.getWindow()
										.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								viewDialog11.requestWindowFeature(Window.FEATURE_NO_TITLE);
								View viewlayout = ((LayoutInflater) contMainabt.getSystemService("layout_inflater"))
										.inflate(R.layout.contactsearchh, null);
								viewDialog11.setContentView(viewlayout);
								viewDialog11.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
								try {
									viewDialog11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
									viewDialog11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
								} catch (Exception e) {
								}

								viewDialog11.show();

								final ListView ListView01 = (ListView) viewlayout.findViewById(R.id.ListView01);
								final EditText EditText01 = (EditText) viewlayout.findViewById(R.id.EditText01);
								
								// Both list arguments are the same shared list. The filter reads
								// the second and replaces the first with its matches.
								final BankAdapterlstbb adapterbnk = new BankAdapterlstbb(contMainabt, Apputils.allbanklistaeps, Apputils.allbanklistaeps, viewDialog11);
								ListView01.setAdapter(adapterbnk);
								ListView01.setTextFilterEnabled(true);
								adapterbnk.notifyDataSetChanged();
								
								EditText01.addTextChangedListener(new TextWatcher()
								{

									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
										// when changing text
										adapterbnk.getFilter().filter(s);
										
									}

									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
										
									}

									@Override
									public void afterTextChanged(Editable s) {
									}
								});
							}

						}
					});
					
					// Shown before the spinner is filled. With no banks cached, loadBanks fills
					// spinbank later, when its response arrives.
					viewDialog1122.show();
					

					if (Apputils.allbanklistaeps.size() > 0) {
						System.out.println("Apputils.allbanklistaeps.size()==" + Apputils.allbanklistaeps.size());
						BankAdapter tra = new BankAdapter(contMainabt, R.layout.spinner, Apputils.allbanklistaeps);
						spinbank.setAdapter(tra);
						tra.notifyDataSetChanged();
					} else {
						loadBanks();
					}

				}
			});
			
			holder.btnwithdrawmoney.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// AepsDmtWithdrawMoney receives the agent's mobile and user code through these
					// two preferences, committed before this screen finishes.
					String mido = mlt.getMobileNo();
					String mid = mlt.getUserCode();
					SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(contMainabt);
					SharedPreferences.Editor ed = pre.edit();
					ed.putString("aepsvalimob", mido);
					ed.putString("aepsusercode", mid);
					ed.commit();
					AepsDmtValidate.this.finish();
					Intent intent = new Intent(AepsDmtValidate.this, AepsDmtWithdrawMoney.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					
				}
			});
			
			holder.btnonboarduser.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only the agent mobile is passed to AepsDmtOnboard, under "aepsvalimob".
					String mid = mlt.getMobileNo();
					SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(contMainabt);
					SharedPreferences.Editor ed = pre.edit();
					ed.putString("aepsvalimob", mid);
					ed.commit();
					AepsDmtValidate.this.finish();
					Intent intent = new Intent(AepsDmtValidate.this, AepsDmtOnboard.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					
				}
			});
			
			holder.btnactiveservice.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Passes the row's mobile, user code and Id, which openDialogAciveService puts
					// into the ActiveService URL.
					String mid = mlt.getMobileNo();
					String usercode = mlt.getUserCode();
					String aepsid = mlt.getId();
					openDialogAciveService(mid, usercode, aepsid);
				}
			});
			
			holder.btncheckstatus.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// The same three values, used for the ActiveServiceStatus request instead.
					String mid = mlt.getMobileNo();
					String usercode = mlt.getUserCode();
					String aepsid = mlt.getId();
					checkStatusActive(mid, usercode, aepsid);
				}
			});
			
			
			return oldView;
		}
		
	}
	
	// --------------------Banks-------------------------
	private Spinner spinbank;

	/**
	 * Downloads the bank list into the shared Apputils.allbanklistaeps and attaches it to
	 * spinbank. Any failure while building or fetching the URL leaves result as "".
	 */
	public class DownloadBanksbb extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params) {

			String result = "";

			try {

				String url = "https://api.recharge.example/ReCharge/MoneyTransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>&ApiAuthKey=<imei>";

				String retrnurl = "", fnlurl = "";
				fnlurl = new String(url);
				fnlurl = fnlurl.replaceAll("<pinno>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
				fnlurl = fnlurl.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);
				fnlurl = fnlurl.replaceAll("<imei>", Apputils.getiIMEI(AepsDmtValidate.this));
				retrnurl = fnlurl;

				result = CustomHttpClient.executeHttpGet(retrnurl).toString();

			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String response) {
			// Wrapping turns one object into a one-element array. An empty result becomes "[]",
			// leaves status "", and ends in the final "Error to get response." toast.
			response = "[" + response + "]";
			String status = "", msg = "", data = "";
			if (response != null && response.length() > 0) {
				try {
					JSONArray ja = new JSONArray(response);

					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						status = jo.getString("Status").trim();
						msg = jo.getString("Message").trim();
						data = jo.getString("Data").trim();
					}
				} catch (Exception e) {
					Toast.makeText(contMainabt, "Error!!! " + response, Toast.LENGTH_LONG).show();
					status = "";
				}
			} else {
				Toast.makeText(contMainabt, "Error to get response.", Toast.LENGTH_LONG).show();
			}

			if (status.equalsIgnoreCase("True"))
			{
				try {
					// Rebuilt from scratch with a "Select" placeholder at index 0, which has an
					// empty short code and no BankId set. That offset is why the add-bank form
					// rejects position 0.
					Apputils.allbanklistaeps.clear();
					BankBean bbas = new BankBean();
					bbas.setBankName("Select");
					bbas.setShortCode("");
					Apputils.allbanklistaeps.add(bbas);
					// Data is read as an array of banks. If a later entry lacks a field, the banks
					// added before it stay in the list, and the exception message is shown.
					JSONArray ja = new JSONArray(data);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						BankBean bb = new BankBean();
						String bname = jo.getString("BankName").trim();
						String sname = jo.getString("ShortCode").trim();
						bb.setBankId(jo.getString("BankId").trim());
						bb.setBankName(bname);
						bb.setShortCode(sname);
						Apputils.allbanklistaeps.add(bb);
					}

				} catch (Exception e) {
					Toast.makeText(contMainabt, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				try {
					// A spinner adapter is attached even if parsing stopped early, so it shows
					// whatever banks were added.
					BankAdapter tra = new BankAdapter(contMainabt, R.layout.spinner, Apputils.allbanklistaeps);
					spinbank.setAdapter(tra);
					tra.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (status.equalsIgnoreCase("False")) {
				// Status "False" shows the server's own Message.
				Toast.makeText(contMainabt, "" + msg, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(contMainabt, "Error to get response.", Toast.LENGTH_LONG).show();
			}

			

		}
	}
	
	// --------------listviewbnk
	
	public class BankAdapterlstbb extends BaseAdapter
	{
		/**
		 * Backs the searchable bank list. translst11 is the list being shown, and translst1122 is
		 * the full list the filter searches.
		 */
		private LayoutInflater inflater;
		private Context context;
		private Filter fRecords;
		private List<BankBean> translst11, translst1122;
		private Dialog viewDialog11;

		public BankAdapterlstbb(Context baseScreenActivity1, List<BankBean> stdlist, List<BankBean> articleReadList, Dialog viewDialog11)
		{
			context = baseScreenActivity1;
			translst11 = stdlist;
			translst1122 = articleReadList;
			this.viewDialog11 = viewDialog11;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			
			return translst11.size();
		}

		@Override
		public Object getItem(int index)
		{
			return index;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		public class ViewHolder {
			public TextView row00;
		}
		
		/**
		 * A single holder field reused across getView calls. Each call reassigns it before use.
		 */
		private ViewHolder holder;

		@Override
		public View getView(final int position, View oldView, ViewGroup parent)
		{

			if (oldView == null)
			{
				// inflate the layout
				oldView = inflater.inflate(R.layout.spinnertitle, parent, false);
				holder = new ViewHolder();
				holder.row00 = (TextView) oldView.findViewById(R.id.spinnerTargetttl);
				oldView.setTag(holder);
			} else {
				holder = (ViewHolder) oldView.getTag();
				
			}

			final BankBean bb = translst11.get(position);
			
			String banknm = bb.getBankName();

			holder.row00.setText(banknm);

			// Tapping a name finds every bank with that name in the full list, ignoring case, and
			// selects it in spinbank. With duplicate names, the last match ends up selected.
			holder.row00.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					try {
						String scode = bb.getBankName();
						for (int i1 = 0; i1 < Apputils.allbanklistaeps.size(); i1++)
						{
							BankBean bbmlt = Apputils.allbanklistaeps.get(i1);
							if (bbmlt.getBankName().equalsIgnoreCase(scode))
							{
								viewDialog11.dismiss();
								spinbank.setSelection(i1);
							}
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			});

			return oldView;
		}

		/**
		 * Created on first use and reused for every later keystroke.
		 */
		public Filter getFilter() {

			if (fRecords == null) {
				fRecords = new RecordFilter();

			}

			return fRecords;
		}

		private class RecordFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);
				// Case-insensitive substring match over the full list, so "sel" also matches the
				// "Select" placeholder. An empty or null constraint restores the full list.
				if (constraint != null && constraint.length() != 0) {
					List<BankBean> filterList = new ArrayList<BankBean>();
					for (BankBean mvb : translst1122) {

						if (mvb.getBankName().toUpperCase().contains(constraint.toString().toUpperCase())) {

							filterList.add(mvb);

						}

					}

					results.values = filterList;
					results.count = filterList.size();

				} else {

					System.out.println("---------No need for filter--------");

					results.values = translst1122;
					results.count = translst1122.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Both branches switch the adapter to the results and redraw it. Zero matches
				// shows an empty list.
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					translst11 = (List<BankBean>) results.values;
					notifyDataSetChanged();
				} else {
					System.out.println("else results.count == 0");
					translst11 = (List<BankBean>) results.values;
					notifyDataSetChanged();
				}

			}
		}// fRecords End

	}

	// ---------------------Settle Service-----------------------
	
	
	
	public class BankAdaptersettlement extends BaseAdapter
	{
		/**
		 * Shows one agent's settlement accounts. usercode is fixed per adapter and fills <usrcd>
		 * in every transfer request from its rows.
		 */
		private LayoutInflater inflater;
		private Context context;
		private List<ModelAepsBankSettlement> detaillist2;
		private String usercode;

		public BankAdaptersettlement(Context baseScreenActivity1, List<ModelAepsBankSettlement> stdlist, String usercodee)
		{
			context = baseScreenActivity1;
			detaillist2 = stdlist;
			usercode = usercodee;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return detaillist2.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return arg0;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		public class ViewHolder
		{
			public TextView txtrecnameid, txtbankname,
					txtbanknameaccno,txtbankifsc;
			public Button  btntfrmoney;
		}

		public View getView(final int position, View oldView, ViewGroup parent)
		{
			ViewHolder holder;
			if (oldView == null)
			{
				oldView = inflater.inflate(R.layout.aepsbank_row, parent, false);
				
				holder = new ViewHolder();
				holder.txtrecnameid = (TextView) oldView.findViewById(R.id.txtrecnameid);
				holder.txtbankname = (TextView) oldView.findViewById(R.id.txtbankname);
				holder.txtbanknameaccno = (TextView) oldView.findViewById(R.id.txtbanknameaccno);
				holder.txtbankifsc = (TextView) oldView.findViewById(R.id.txtbankifsc);
				
				holder.btntfrmoney = (Button) oldView.findViewById(R.id.btntfrmoney);
				oldView.setTag(holder);
			} else {
				holder = (ViewHolder) oldView.getTag();
			}

			final ModelAepsBankSettlement mlt = detaillist2.get(position);
			String accnum = mlt.getAccount().trim();
			String name = mlt.getName().trim();
			String status_description = mlt.getStatus_description().trim();
			String recidd = mlt.getRecipient_id().trim();

			holder.txtrecnameid.setText("Name: " + name + " - " + recidd);
			// This line shows the account holder's name followed by the bank name that
			// doRequestListBank stored in status_description.
			holder.txtbankname.setText("Bank: " + name + " - " + status_description);
			holder.txtbanknameaccno.setText("Account No: " + accnum);
			holder.txtbankifsc.setText("IFSC Code: " + mlt.getIfsc().trim());
			
			holder.btntfrmoney.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					final Dialog viewDialog1122 = new Dialog(contMainabt);
					viewDialog1122.getWindow();
					viewDialog1122.requestWindowFeature(Window.FEATURE_NO_TITLE);
					viewDialog1122.setContentView(R.layout.aeps_seetlebanktransfer);
					viewDialog1122.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
					try {
						viewDialog1122.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						viewDialog1122.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					} catch (Exception e) {
					}
					
					final Spinner spinpaymentmode = (Spinner) viewDialog1122.findViewById(R.id.spinpaymentmode);
					final EditText edttxtamount = (EditText) viewDialog1122.findViewById(R.id.edttxtamount);
					final EditText edttxtpinno = (EditText) viewDialog1122.findViewById(R.id.edttxtpinno);
					viewDialog1122.setCancelable(false);
					Button btntfrmoney44 = (Button) viewDialog1122.findViewById(R.id.btntfrmoney44);
					
					btntfrmoney44.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The payment mode is the spinner's selected text. The amount is sent
							// exactly as typed, for example "100.50", once it parses to a positive
							// number.
							String paymmode = spinpaymentmode.getSelectedItem().toString();
							String amnt = edttxtamount.getText().toString().trim();
							String pinno = edttxtpinno.getText().toString().trim();
							
							if (amnt.length() <= 0) {
								Toast.makeText(contMainabt, "Invalid Amount.", Toast.LENGTH_SHORT).show();
							} else {
								double amtt = 0;
								// Text that fails to parse leaves amtt at 0, so it is rejected as
								// an invalid amount below.
								try {
									amtt = Double.parseDouble(amnt);
								} catch (Exception e) {
									
								}
								if (amtt <= 0) {
									Toast.makeText(contMainabt, "Invalid Amount.", Toast.LENGTH_SHORT).show();
								} else {

									// The typed PIN must equal Apputils.RECHARGE_REQUEST_PIN
									// exactly before any request is made.
									if (!pinno.equals(Apputils.RECHARGE_REQUEST_PIN)) {
										Toast.makeText(contMainabt, "Invalid PIN.", Toast.LENGTH_SHORT).show();
									} else {

										String accnumm = mlt.getAccount().trim();
										String nameee = mlt.getName().trim();
										String recididd = mlt.getRecipient_id().trim();
										String ifscc = mlt.getIfsc().trim();

										

										String url = "https://api.recharge.example/ReCharge/Ekoaeps.asmx/SendMoney?MobileNo=<mob>&PinNo=<pin>&recipient_id=<rcid>&name=<nm>&account=<acc>&ifsc=<ifc>&Amount=<amt>&paymentMode=<pymd>&UserCode=<usrcd>&ApiAuthKey=<imei>";
										String fnlurl = "";
										final String parafinal2;
										fnlurl = new String(url);
										fnlurl = fnlurl.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
										fnlurl = fnlurl.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO);
										fnlurl = fnlurl.replaceAll("<rcid>", URLEncoder.encode(recididd));
										fnlurl = fnlurl.replaceAll("<nm>", URLEncoder.encode(nameee));
										fnlurl = fnlurl.replaceAll("<acc>", URLEncoder.encode(accnumm));
										fnlurl = fnlurl.replaceAll("<ifc>", URLEncoder.encode(ifscc));
										fnlurl = fnlurl.replaceAll("<amt>", URLEncoder.encode(amnt));
										fnlurl = fnlurl.replaceAll("<pymd>", URLEncoder.encode(paymmode));
										fnlurl = fnlurl.replaceAll("<usrcd>", URLEncoder.encode(usercode));
										fnlurl = fnlurl.replaceAll("<imei>", Apputils.getiIMEI(AepsDmtValidate.this));

										parafinal2 = fnlurl;
										viewDialog1122.dismiss();

										progressDialog1.show();
										new Thread() {
											String res = "";
											private Handler grpmessageHandler2 = new Handler() {
												public void handleMessage(Message grpmsg2) {
													super.handleMessage(grpmsg2);
													if (grpmsg2.what == 2) {

														progressDialog1.dismiss();
														String rpmsg = "";
														if (res != null && !res.equals(""))
														{
															try
															{
																JSONObject jobj = new JSONObject(res);
																rpmsg = jobj.getString("Message").trim();

															} catch (Exception e) {

																// A body that is not JSON is shown as it is.
																rpmsg = res;
															}
														}

														Toast.makeText(AepsDmtValidate.this, "" + rpmsg, Toast.LENGTH_LONG).show();

													}
												}
											};
											

											public void run() {
												try {
													res = CustomHttpClient.executeHttpGet(parafinal2);

												} catch (Exception e) {

													res = "";

													e.printStackTrace();
												}
												Message m = Message.obtain();
												m.what = 2;
												Bundle b = new Bundle();
												b.putString("text", "done");
												m.setData(b);
												grpmessageHandler2.sendMessage(m);
											}
										}.start();
										
									}

								}
							}
						}
					});
					
					ImageView imgdashbrdhome = (ImageView) viewDialog1122.findViewById(R.id.imageViewbackadd);
					imgdashbrdhome.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							viewDialog1122.dismiss();
						}
					});
					
					viewDialog1122.show();

				}
			});
			
			return oldView;
		}
		
	}
	
	// ------------------Get Number From Phonebook-------------------
	
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		// Handles the contact picker started with request code 5. The first number of the picked
		// entry is cleaned and placed in the mobile field.
		switch (reqCode)
		{
		case (5):
			if (resultCode == Activity.RESULT_OK)
			{
				
				try {
					Uri contactData = data.getData();
					Cursor c = getContentResolver().query(contactData, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
					if (c != null && c.moveToNext()) {
						String phone1 = c.getString(0).trim();
						System.out.println("phone1=" + phone1);
						// Strips everything that is not a digit. For example, "+00 12345-67890"
						// becomes "001234567890", and the last ten digits, "1234567890", are kept
						// below. Fewer than ten digits leaves the field unchanged.
						phone1 = phone1.replaceAll("[\\D]", "").trim();
						System.out.println("phone2=" + phone1);
						
						if (phone1.length() >= 10) {
							
							if (phone1.length() > 10) {
								phone1 = phone1.substring(phone1.length() - 10);
								
							}
							dmtedtmobile.setText("" + phone1);
							
						} else {
							System.out.println("else phone1 length small");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
}
