/*
 * Runs the app's main screen: a grid drawer whose entries depend on the stored "ut_type"
 * preference, and a content frame that selectItem fills with shared fragment instances or leaves
 * by starting other activities. onCreate builds the label and icon arrays, copies the stored
 * "userid" and "password" into Apputils, and shows the first entry. After that, drawer clicks, the
 * payment-request dialog and onBackPressed all navigate by replacing content_frame, and the drawer
 * paths match each entry by its label text. Balance checks and the wallet gateway check run an
 * HTTP GET on a plain Thread and pass the result to a Handler built with that thread object, which
 * dismisses the progress dialog and shows the outcome. Apputils.pagepos, reset to 0 in onCreate,
 * decides what the back button does.
 */
package com.mobile.spacerecharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.spacerecharge.ekoaeps.AepsDmtValidate;
import com.mobile.spacerecharge.paytmmoneytransfer.AddMoneyPaytmActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

	/**
	 * One instance per screen, held in static fields, so every replace call reuses the same object
	 * and it outlives any single MainActivity. Create User, Create Retailer and Create Distributor
	 * all show fragmentcrtuser, and both selectItem and onBackPressed show fragmentdmtvalidate.
	 */
	static Fragment fragmentrecharge = new FragmentRecharge(), fragmentutilitymenu = new FragmentUtilityMenus(),
			fragmentabout = new FragmentAbout(), fragmentbank = new FragmentBank(),
			fragmentbalcode = new FragmentBalancecode(), fragmentchgpin = new FragmentChangePin(),
			fragmentcom = new FragmentComStatus(), fragmentcrdr = new FragmentCrDrList(),
			fragmentcrtuser = new FragmentCrtUser(), fragmentpay = new FragmentPayment(),
			fragmentpayfos = new FragmentPaymentFOS(), fragmentpayreq = new FragmentPaymentReq(),
			fragmentsearchno = new FragmentSearchNumber(), fragmentdthbooking = new FragmentDTHBook(),
			fragmentdmtvalidate = new FragmentDMTValidate(), fragmentdmtregistration = new FragmentDMTRegistration(),
			fragmentdmtaddbenf = new FragmentDMTAddBenificery(),
			fragmentdmtbenflist = new FragmentDMTBenifiList(), fragmentmplanextra = new FragmentMplanextra(),
			fragmentmplandthref = new FragmentMplandthheavy();
	/**
	 * Drawable ids parallel to title: icon[i] is drawn beside title[i], so each branch in onCreate
	 * must keep both arrays the same length and in the same order.
	 */
	int[] icon;
	/**
	 * Set to the most recently created MainActivity in onCreate; the balance-request threads pass
	 * it to Apputils.getiIMEI.
	 */
	static Context contMain;
	/**
	 * Borderless, non-cancelable overlay built once in onCreate; GetAepsStatus shows it before its
	 * request and dismisses it when the response arrives.
	 */
	private Dialog progressDialog13;
	MenuListAdapter mMenuAdapter;
	/**
	 * Drawer labels for the current user type. selectItem picks its action by comparing these
	 * strings, so renaming a label here also needs the matching equalsIgnoreCase branch in
	 * selectItem changed.
	 */
	String[] title;
	DrawerLayout mDrawerLayout;
	GridView mDrawerList;
	/**
	 * Action bar text. It is static, so it keeps its value across activity instances, and the
	 * overridden setTitle overwrites it with whatever was last shown, including the HTML-styled
	 * Spanned.
	 */
	static CharSequence mTitle = " NOVA WALLET";
	// nav drawer title

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_main);
		contMain = this;
		// With pagepos at 0, onBackPressed offers the exit dialog until some other screen changes
		// the value.
		Apputils.pagepos = 0;

		// From API 10 up, the thread policy is replaced by one that permits everything, so
		// StrictMode flags nothing done on the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		progressDialog13 = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog13.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog13.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog13.setContentView(view);
		WindowManager.LayoutParams lp = progressDialog13.getWindow().getAttributes();
		// Pushes the overlay down by a quarter of the screen height; on a 2000-pixel-tall display
		// lp.y becomes 500.
		lp.y = getResources().getDisplayMetrics().heightPixels / 4; // adjust Y
		progressDialog13.getWindow().setAttributes(lp);
		progressDialog13.setCancelable(false);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored type selects one of five menus. FOS, user, dealer and distributor are matched
		// case-insensitively, and any other value, including the "Unknown" default when nothing is
		// stored, gets the last list.
		String user = prefs.getString("ut_type", "Unknown");
		if (user.equalsIgnoreCase("FOS")) {
			title = new String[] { "Balance Transfer", "Balance Check", "Report", "Create User", "Change PIN",
					"FOS Statement", "My Profile", "Bank Details", "Customer Care", "Update Application", "Change Mode", "Exit" };
			// Array storing icons
			icon = new int[] { R.drawable.paymenttransfer, R.drawable.checkbalance, R.drawable.mainreport,
					R.drawable.createuser, R.drawable.resetpin, R.drawable.report, R.drawable.myprofile,
					R.drawable.banklogo, R.drawable.aboutlo, R.drawable.android, R.drawable.changemode, R.drawable.exit };
		} else if (user.equalsIgnoreCase("user")) {
			title = new String[] { "Recharge", "Utility", "Money Transfer", "AEPS", "Balance Check", "Customer Care", "Report", "Quick Search",
					"Commission Chart", "Cust Info & Validity", "DTH Heavy Refresh", "Complaint", "Change PIN",
					"Statement", "DTH Booking", "My Profile", "Operator Helpline No", "Bank Details",
					"Notifications", "Update Application", "Change Mode", "Exit" };
			// Array storing icons
			icon = new int[] { R.drawable.mainrecharge, R.drawable.bbps, R.drawable.imps, R.drawable.aeps, R.drawable.checkbalance, R.drawable.aboutlo,
					R.drawable.mainreport, R.drawable.searchifsc, R.drawable.commissionn, R.drawable.validity,
					R.drawable.dthheavy, R.drawable.maincomplaint, R.drawable.resetpin, R.drawable.report,
					R.drawable.dthbook, R.drawable.myprofile, R.drawable.balancecode, R.drawable.banklogo,
					R.drawable.ic_dialog_info, R.drawable.android, R.drawable.changemode, R.drawable.exit };
		} else if (user.equalsIgnoreCase("dealer")) {
			// The dealer list is the user list plus Load Wallet, Balance Transfer, Payment Request
			// and Create User: 22 + 4 = 26 labels, matched by 26 icons.
			title = new String[] { "Recharge", "Utility", "Money Transfer", "AEPS", "Load Wallet", "Balance Check", "Balance Transfer", "Customer Care",
					"Report", "Quick Search", "Commission Chart", "Cust Info & Validity", "DTH Heavy Refresh",
					"Complaint", "Change PIN", "Statement", "DTH Booking", "Payment Request", "Create User",
					"My Profile", "Operator Helpline No", "Bank Details", "Notifications", "Update Application",
					"Change Mode", "Exit" };
			// Array storing icons
			icon = new int[] { R.drawable.mainrecharge, R.drawable.bbps, R.drawable.imps, R.drawable.aeps, R.drawable.upiicon, R.drawable.checkbalance,
					R.drawable.paymenttransfer, R.drawable.aboutlo, R.drawable.mainreport, R.drawable.searchifsc,
					R.drawable.commissionn, R.drawable.validity, R.drawable.dthheavy, R.drawable.maincomplaint,
					R.drawable.resetpin, R.drawable.report, R.drawable.dthbook, R.drawable.payreq,
					R.drawable.createuser, R.drawable.myprofile, R.drawable.balancecode, R.drawable.banklogo,
					R.drawable.ic_dialog_info, R.drawable.android, R.drawable.changemode, R.drawable.exit };
		} else if (user.equalsIgnoreCase("distributor")) {
			// FOS Payment and Create Retailer appear only in this list.
			title = new String[] { "Balance Transfer", "Load Wallet", "Balance Check", "FOS Payment", "Customer Care",
					"Report", "Quick Search", "Commission Chart", "Complaint", "Create Retailer", "Change PIN",
					"Statement", "Payment Request", "My Profile", "Operator Helpline No", "Bank Details",
					"Update Application", "Change Mode", "Exit" };
			// Array storing icons
			icon = new int[] { R.drawable.paymenttransfer, R.drawable.upiicon, R.drawable.checkbalance,
					R.drawable.paymenttransfer, R.drawable.aboutlo, R.drawable.mainreport, R.drawable.searchifsc,
					R.drawable.commissionn, R.drawable.maincomplaint, R.drawable.createuser, R.drawable.resetpin,
					R.drawable.report, R.drawable.payreq, R.drawable.myprofile, R.drawable.balancecode,
					R.drawable.banklogo, R.drawable.android, R.drawable.changemode, R.drawable.exit };
		} else {
			// Create Distributor appears only in this fallback list.
			title = new String[] { "Balance Transfer", "Balance Check", "Customer Care", "Report", "Quick Search",
					"Commission Chart", "Complaint", "Create Distributor", "Change PIN", "Statement",
					"Payment Request", "My Profile", "Operator Helpline No", "Bank Details", "Update Application",
					"Change Mode", "Exit" };
			// Array storing icons
			icon = new int[] { R.drawable.paymenttransfer, R.drawable.checkbalance, R.drawable.aboutlo,
					R.drawable.mainreport, R.drawable.searchifsc, R.drawable.commissionn, R.drawable.maincomplaint,
					R.drawable.createuser, R.drawable.resetpin, R.drawable.report, R.drawable.payreq,
					R.drawable.myprofile, R.drawable.balancecode, R.drawable.banklogo, R.drawable.android,
					R.drawable.changemode, R.drawable.exit };
		}
		// Copied into static Apputils fields that every request in this class reads. They are
		// empty strings when nothing is stored.
		Apputils.RECHARGE_REQUEST_MOBILENO = prefs.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = prefs.getString("password", "");

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (GridView) findViewById(R.id.listview_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// The adapter gets both parallel arrays; grid positions passed to selectItem index into
		// title.
		mMenuAdapter = new MenuListAdapter(this, title, icon);
		mDrawerList.setAdapter(mMenuAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		getSupportActionBar().setIcon(R.drawable.trp);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9558b2")));
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
		try {
			// Opens the drawer on start so the menu is visible at once; any exception here is only
			// printed.
			mDrawerLayout.openDrawer(mDrawerList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Position 0 is the first label of the chosen list: Recharge for user and dealer, Balance
		// Transfer for every other type. It is skipped on recreation so the fragment restored by
		// the FragmentManager stays in place.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	/**
	 * Checks AEPS status for the stored number and PIN. This activity finishes and AepsDmtValidate
	 * opens only when status, AEPSStatus and AEPSRights are all "true"; any other result shows the
	 * server message in a toast.
	 */
	private class GetAepsStatus extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog13.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			Log.e("RECHARGE_REQUEST_MOBILENO : ", Apputils.RECHARGE_REQUEST_MOBILENO);
			String res = "";
			try {
				// Only the PIN is URL-encoded; the mobile number and the getiIMEI value go into
				// the URL as they are.
				String url = new String(
						"https://rechargehost.example/ReCharge/Ekoaeps.asmx/CHECKAEPSStatus?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
						.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
						.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
						.replaceAll("<imei>", Apputils.getiIMEI(MainActivity.this));
				res = CustomHttpClient.executeHttpGet(url);

			} catch (Exception e) {
				// On any failure res becomes empty. Parsing "" in onPostExecute then throws
				// JSONException, and its message is what gets toasted.
				res = "";
				Log.e("hjbjfbjd", "AEPS_Status  Error :  " + e);
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			progressDialog13.dismiss();
			String strstatus = "";
			String strmsg = "";
			try {
				Log.e("gfgd45fg", "response : " + res);
				JSONObject jsonobj = new JSONObject(res);
				strstatus = jsonobj.getString("status");
				strmsg = jsonobj.getString("message");
				Log.e("gfgd45fg", "status : " + strstatus);
				Log.e("gfgd45fg", "message : " + strmsg);

				// Compared case-insensitively, so "True" and "true" both pass.
				if (strstatus.toLowerCase().equalsIgnoreCase("true")) {
					String strRights = jsonobj.getString("aEPSRights");
					// getString also accepts a nested object and returns its JSON text, which is
					// parsed again here to reach the two flags.
					JSONObject jsonobjRight = new JSONObject(strRights);
					String strAEPSRights = jsonobjRight.getString("AEPSRights");
					String strAEPSStatus = jsonobjRight.getString("AEPSStatus");

					Log.e("gfgd45fg", "strAEPSRights : " + strAEPSRights);
					Log.e("gfgd45fg", "strAEPSStatus : " + strAEPSStatus);

					if (strAEPSStatus.toLowerCase().equalsIgnoreCase("true")) {
						if (strAEPSRights.toLowerCase().equalsIgnoreCase("true")) {
							// finish runs before startActivity, so MainActivity does not stay
							// underneath the new screen.
							finish();
							Intent intentabout = new Intent(MainActivity.this, AepsDmtValidate.class);
							startActivity(intentabout);
							overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
						} else {
							Toast.makeText(MainActivity.this, strmsg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MainActivity.this, strmsg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MainActivity.this, strmsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// item1 uses an ImageView as its action view, so its click is handled by this listener and
		// not by onOptionsItemSelected.
		ImageView iv = (ImageView) menu.findItem(R.id.item1).getActionView();
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent sharingIntent = new Intent(Intent.ACTION_VIEW);

					sharingIntent
							.setData(Uri.parse("https://api.whatsapp.com/send?phone=915550100000&text=<msg>"));

					// If no installed app handles the link, startActivity throws and the exception
					// is only printed.
					startActivity(sharingIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return true;
	}

	@Override
	public void onBackPressed() {
		System.out.println("onBackPressed===========MainActivity=========");
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String user = settings.getString("ut_type", "Unknown");
		try {
			// Clears "resendrech" on every back press, before the destination is chosen. commit
			// writes synchronously, and any failure is ignored.
			SharedPreferences.Editor editE = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editE.putString("resendrech", "");
			editE.commit();
		} catch (Exception e) {
		}

		// pagepos chooses the back action: 0 or 1 asks to exit. With 90, user and dealer go to the
		// first drawer entry and other types are asked to exit. 80, 81 and 82 return to
		// money-transfer validation, and any other value shows the first entry.
		if (Apputils.pagepos == 0 || Apputils.pagepos == 1)
			getInfoDialog();
		else if (Apputils.pagepos == 90)
		{
			if (user.equalsIgnoreCase("FOS")) {
				getInfoDialog();
			} else if (user.equalsIgnoreCase("user") || user.equalsIgnoreCase("dealer"))
				selectItem(0);
			else
				getInfoDialog();

		} else if (Apputils.pagepos == 80 || Apputils.pagepos == 81 || Apputils.pagepos == 82) {
			// Does the same as selectItem's Money Transfer branch, but leaves the checked grid
			// item as it was.
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragmentdmtvalidate);
			fragmentTransaction.commit();
			mTitle = " Money Transfer";
			setTitle(Html.fromHtml("<font color=#ffffff>" + mTitle + "</font>"));
			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);
		} else
			selectItem(0);

	}

	/**
	 * Exit confirmation. Exit dismisses, finishes and moves the task to the background; Cancel
	 * only dismisses. Because the dialog is non-cancelable, these two buttons are the only way
	 * out.
	 */
	private void getInfoDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		// requestWindowFeature must come before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView title1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
		title1.setText("Exit!");
		TextView msg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		msg.setText("Are you sure want to Exit?");
		msg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);

		Button btnok = (Button) dialog.findViewById(R.id.BTN_OK1);
		// Relabels the shared customdialog button; the other dialogs in this class keep the
		// layout's own button text.
		btnok.setText("Exit");

		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				finish();
				moveTaskToBack(true);
			}
		});
		Button BTN_CANCEL1 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL1.setText("Cancel");
		BTN_CANCEL1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home, shown with the ic_drawer indicator set in onCreate, toggles the drawer. Every item
		// still falls through to the superclass.
		if (item.getItemId() == android.R.id.home) {
			System.out.println("click=============menu left============");
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Passes the grid position straight to selectItem, which reads title at that index.
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * Opens one transaction and lets the matching branch either replace content_frame and set
	 * mTitle, or do something else such as show a dialog, start a request or launch an activity.
	 * It then always commits, checks the entry, sets the title and closes the drawer. Branches
	 * that set no mTitle leave the previous title showing.
	 */
	private void selectItem(int position) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Labels are matched by text, not index, so one branch serves each user type wherever the
		// label sits in its list; Balance Check, for example, is index 1 for FOS but index 4 for
		// user.
		if (title[position].equalsIgnoreCase("Recharge")) {
			mTitle = " Recharge & Bills";
			fragmentTransaction.replace(R.id.content_frame, fragmentrecharge);
		} else if (title[position].equalsIgnoreCase("Utility")) {
			mTitle = " Utility";
			fragmentTransaction.replace(R.id.content_frame, fragmentutilitymenu);
		} else if (title[position].equalsIgnoreCase("Quick Search")) {
			mTitle = " Quick Search";
			fragmentTransaction.replace(R.id.content_frame, fragmentsearchno);
		} else if (title[position].equalsIgnoreCase("Cust Info & Validity")) {
			mTitle = " Cust Info & Validity";
			fragmentTransaction.replace(R.id.content_frame, fragmentmplanextra);
		} else if (title[position].equalsIgnoreCase("DTH Heavy Refresh")) {
			mTitle = " DTH Heavy Refresh";
			fragmentTransaction.replace(R.id.content_frame, fragmentmplandthref);
		}

		else if (title[position].equalsIgnoreCase("Balance Check")) {
			String user = settings.getString("ut_type", "Unknown");

			// FOS users go through doRequest and all others through doRequestBal; the two differ
			// only in the case of the "bal" command word. Exceptions thrown while starting the
			// request are swallowed.
			boolean b = user.equalsIgnoreCase("FOS");
			try {
				if (!b)
					doRequestBal(Apputils.RECHARGE_REQUEST_MOBILENO);
				else
					doRequest();
			} catch (Exception e) {
			}
		} else if (title[position].equalsIgnoreCase("Report")) {
			mTitle = " Report";

			fragmentTransaction.replace(R.id.content_frame, fragmentcrdr);
		} else if (title[position].equalsIgnoreCase("Commission Chart")) {
			mTitle = " Commission Chart";
			// The activity finishes before the new one starts; the commit and title steps at the
			// end of this method still run.
			finish();
			Intent intent11 = new Intent(this, CommissionReportsActivity.class);
			startActivity(intent11);
		} else if (title[position].equalsIgnoreCase("Create User")) {
			mTitle = " Create User";
			fragmentTransaction.replace(R.id.content_frame, fragmentcrtuser);
		} else if (title[position].equalsIgnoreCase("Create Retailer")) {
			mTitle = " Create Retailer";
			fragmentTransaction.replace(R.id.content_frame, fragmentcrtuser);
		} else if (title[position].equalsIgnoreCase("Create Distributor")) {
			mTitle = " Create Distributor";
			fragmentTransaction.replace(R.id.content_frame, fragmentcrtuser);
		} else if (title[position].equalsIgnoreCase("Complaint")) {
			mTitle = " Complaint";
			fragmentTransaction.replace(R.id.content_frame, fragmentcom);
		} else if (title[position].equalsIgnoreCase("Change PIN")) {
			mTitle = " Change PIN";
			fragmentTransaction.replace(R.id.content_frame, fragmentchgpin);
		} else if (title[position].equalsIgnoreCase("Balance Transfer")) {
			mTitle = " Balance Transfer";
			fragmentTransaction.replace(R.id.content_frame, fragmentpay);
		} else if (title[position].equalsIgnoreCase("Statement")) {
			statementMethod();
		} else if (title[position].equalsIgnoreCase("DTH Booking")) {

			mTitle = " DTH Booking";

			fragmentTransaction.replace(R.id.content_frame, fragmentdthbooking);
		} else if (title[position].equalsIgnoreCase("Payment Request")) {
			payreqlistMethod();

		} else if (title[position].equalsIgnoreCase("FOS Payment")) {
			mTitle = " FOS Payment";
			fragmentTransaction.replace(R.id.content_frame, fragmentpayfos);
		} else if (title[position].equalsIgnoreCase("Money Transfer")) {
			mTitle = " Money Transfer";

			fragmentTransaction.replace(R.id.content_frame, fragmentdmtvalidate);

		} else if (title[position].equalsIgnoreCase("AEPS")) {
			mTitle = " AEPS";
			finish();
			Intent intentabout = new Intent(this, AepsDmtValidate.class);
			startActivity(intentabout);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

		} else if (title[position].equalsIgnoreCase("Load Wallet")) {
			mTitle = " Load Wallet";

			// Whether the wallet screen opens depends on the server reply handled in
			// checkPaytmGatewayStatus.
			checkPaytmGatewayStatus();

		} else if (title[position].equalsIgnoreCase("Notifications")) {

			finish();
			Intent intent22 = new Intent(this, GCMmessageActivity.class);
			intent22.putExtra("noti", "no");
			startActivity(intent22);
		} else if (title[position].equalsIgnoreCase("Operator Helpline No")) {
			mTitle = " Operator Helpline No";
			fragmentTransaction.replace(R.id.content_frame, fragmentbalcode);
		} else if (title[position].equalsIgnoreCase("FOS Statement")) {

			finish();
			Intent intent11 = new Intent(this, FOSstatementsActivity.class);
			startActivity(intent11);
		} else if (title[position].equalsIgnoreCase("My Profile")) {

			finish();
			Intent intent11 = new Intent(this, MyProfile.class);
			startActivity(intent11);
		} else if (title[position].equalsIgnoreCase("Change Mode")) {

			// Goes back to LoginActivity; no stored preference is cleared here.
			finish();
			Intent intent11 = new Intent(this, LoginActivity.class);
			startActivity(intent11);
		} else if (title[position].equalsIgnoreCase("Customer Care")) {
			mTitle = " Customer Care";
			fragmentTransaction.replace(R.id.content_frame, fragmentabout);
		} else if (title[position].equalsIgnoreCase("UPI & QR Code")) {
			mTitle = " UPI & QR Code";

			// Shows the dialog_recyclers layout in a transparent, wrap-sized window that back or
			// an outside touch can close.
			final Dialog dialog1 = new Dialog(this);
			dialog1.getWindow();
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.dialog_recyclers);
			dialog1.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialog1.setCancelable(true);
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			dialog1.show();

		} else if (title[position].equalsIgnoreCase("Bank Details")) {
			mTitle = " Bank Details";
			fragmentTransaction.replace(R.id.content_frame, fragmentbank);
		} else if (title[position].equalsIgnoreCase("Exit")) {
			finish();
			moveTaskToBack(true);
		} else if (title[position].equalsIgnoreCase("Update Application")) {
			// Tries the market: scheme first. If no app handles it, the ActivityNotFoundException
			// falls back to the web listing for the same package id.
			try {
				startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mobile.spacerecharge")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.mobile.spacerecharge")));
			}
		}

		// Committed on every path, including those that only finished the activity or opened a
		// dialog; an empty transaction commits with no effect.
		fragmentTransaction.commit();
		mDrawerList.setItemChecked(position, true);

		// Wraps mTitle in a font tag so the action bar text renders white. The overridden setTitle
		// then stores the resulting Spanned back in mTitle.
		setTitle(Html.fromHtml("<font color=#ffffff>" + mTitle + "</font>"));
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Requests the gateway status off the main thread and handles the reply on the main thread. It
	 * toasts the last Message and, only when Status equals "True", finishes and opens
	 * AddMoneyPaytmActivity.
	 */
	private void checkPaytmGatewayStatus() {
		try {
			// Fills the three placeholders of Apputils.PAYTMGATEWAY_STATUS_URL; only the PIN is
			// URL-encoded.
			final String fnlurl = new String(Apputils.PAYTMGATEWAY_STATUS_URL).replaceAll("<PinNo>",
					URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<MobileNo>", Apputils.RECHARGE_REQUEST_MOBILENO)
					.replaceAll("<imei>", Apputils.getiIMEI(MainActivity.this));
			final ProgressDialog progressDialog = ProgressDialog.show(this, "Sending Request!!!", "Please Wait...");

			new Thread() {
				// response shared between the worker thread and the handler
				String res = "";

				public void run() {
					try {
						res = CustomHttpClient.executeHttpGet(fnlurl);
						System.out.println(res);
					} catch (Exception e) {
						res = "";
						e.printStackTrace();
					}

					Message msg2 = Message.obtain();

					msg2.what = 2;
					Bundle bundle2 = new Bundle();
					bundle2.putString("text", "done");
					msg2.setData(bundle2);
					// Only a fixed "done" marker travels in the message; the handler reads the
					// response from this thread object's res field instead.
					grpmessageHandler2.sendMessage(msg2);

				}

				// Built in a field initializer, which runs while the Thread object is constructed
				// on the calling main thread. The Handler is therefore bound to the main looper,
				// and handleMessage may touch dialogs and start activities.
				private Handler grpmessageHandler2 = new Handler() {
					public void handleMessage(Message msg2) {
						super.handleMessage(msg2);
						if (msg2.what == 2) {
							progressDialog.dismiss();

							if (res != null && !res.equals("")) {

								try {

									// Bracketing lets a single object parse as a one-element
									// array; {"Status":"True","Message":"ok"} becomes
									// [{"Status":"True","Message":"ok"}] with length 1.
									res = "[" + res + "]";
									JSONArray jsonobj = new JSONArray(res);
									String strstatus = "";
									String strmsg = "";
									// If the reply holds several objects, only the last Status and
									// Message pair survives the loop.
									for (int j = 0; j < jsonobj.length(); j++) {
										JSONObject jobj = jsonobj.getJSONObject(j);
										strstatus = jobj.getString("Status").trim();
										strmsg = jobj.getString("Message").trim();

									}
									// The message is toasted whatever the status.
									Toast.makeText(MainActivity.this, strmsg + "", Toast.LENGTH_LONG).show();
									if (strstatus.equalsIgnoreCase("True")) {
										finish();
										Intent intent = new Intent(MainActivity.this,
												AddMoneyPaytmActivity.class);
										startActivity(intent);
									}
								} catch (Exception e) {
									// A reply that fails to parse, or lacks Status or Message, is
									// shown raw, brackets included.
									Toast.makeText(MainActivity.this, res + "", Toast.LENGTH_LONG).show();
								}

							} else {
								// Reached when res is empty or null, so the toast shows "" or
								// "null".
								Toast.makeText(MainActivity.this, res + "", Toast.LENGTH_LONG).show();
							}

						}
					}
				};
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the command "Bal " plus the PIN for the stored mobile number and shows the reply in
	 * the Info dialog. The number comes from Apputils.RECHARGE_REQUEST_MOBILENO.
	 */
	private void doRequestBal(final String mobb) throws Exception {
		final ProgressDialog progressDialog = ProgressDialog.show(this, "Sending Request!!!", "Please Wait...");
		new Thread() {
			public void run() {

				try {
					// Waits about 300 ms, as three 100 ms sleeps, before the request. An interrupt
					// ends the wait early and is only printed.
					int timer = 0;
					while (timer < 300) {
						sleep(100);
						timer = timer + 100;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String str = "";
				PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				// Encoded below with URLEncoder, which turns the space into '+'; for PIN 1234 the
				// query gets message=Bal+1234.
				str = "Bal " + Apputils.RECHARGE_REQUEST_PIN;

				String fnlurl = "";
				String res = "";
				fnlurl = new String("https://rechargehost.example/ReCharge/APIs.aspx?");
				fnlurl = fnlurl
						+ new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
								.replaceAll("<message>", URLEncoder.encode(str))
								.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO)
								.replaceAll("<imei>", Apputils.getiIMEI(MainActivity.contMain));

				try {
					res = CustomHttpClient.executeHttpGet(fnlurl);
				} catch (Exception e) {
					e.printStackTrace();
					res = "";
				}
				Message msg2 = Message.obtain();
				msg2.what = 2;
				Bundle bundle2 = new Bundle();
				// The response travels in the Message bundle under "text"; after a failed request
				// it is the empty string.
				bundle2.putString("text", res);
				msg2.setData(bundle2);
				grpmessageHandler2.sendMessage(msg2);

			}

			// Constructed with the Thread object on the main thread, so handleMessage runs there
			// and may dismiss the dialog and show another.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message msg2) {
					super.handleMessage(msg2);
					if (msg2.what == 2) {
						String res = msg2.getData().getString("text");
						System.out.println("res=" + res);
						progressDialog.dismiss();
						// Each "</br>" becomes a newline, a dashed rule and a newline, so a reply
						// "A</br>B" shows as A, the dashes, then B on separate lines.
						String str1 = res.replace("</br>", "" + "\n------------------------\n");
						// The one-argument overload, titled Info, not the exit confirmation.
						getInfoDialog(str1);
					}
				}
			};
		}.start();
	}

	/**
	 * Same flow as doRequestBal, including the 300 ms wait and the Info dialog; the only
	 * difference is the lower-case command word.
	 */
	private void doRequest() throws Exception {
		final ProgressDialog progressDialog = ProgressDialog.show(this, "Sending Request!!!", "Please Wait...");
		new Thread() {
			public void run() {

				try {
					int timer = 0;
					while (timer < 300) {
						sleep(100);
						timer = timer + 100;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String str = "";
				PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				// Lower-case command word; for PIN 1234 the encoded message is bal+1234.
				str = "bal " + Apputils.RECHARGE_REQUEST_PIN;

				String fnlurl = "";
				String res = "";
				fnlurl = new String("https://rechargehost.example/ReCharge/APIs.aspx?");
				fnlurl = fnlurl
						+ new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
								.replaceAll("<message>", URLEncoder.encode(str))
								.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO)
								.replaceAll("<imei>", Apputils.getiIMEI(MainActivity.contMain));

				try {
					res = CustomHttpClient.executeHttpGet(fnlurl);
				} catch (Exception e) {
					e.printStackTrace();
					res = "";
				}

				Message msg2 = Message.obtain();
				msg2.what = 2;
				Bundle bundle2 = new Bundle();
				bundle2.putString("text", res);
				msg2.setData(bundle2);
				grpmessageHandler2.sendMessage(msg2);

			}

			// Bound to the main looper for the same reason as in doRequestBal, since the field
			// initializer runs on the thread that constructs this object.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message msg2) {
					super.handleMessage(msg2);
					if (msg2.what == 2) {
						String res = msg2.getData().getString("text");
						System.out.println("res=" + res);
						progressDialog.dismiss();
						// Same "</br>" to dashed-rule conversion as in doRequestBal.
						String str1 = res.replace("</br>", "" + "\n------------------------\n");
						getInfoDialog(str1);
					}
				}
			};
		}.start();
	}

	/**
	 * Balance dialog whose OK button dismisses it and starts a fresh doRequestBal, so each OK
	 * repeats the check; Cancel only dismisses. Exceptions from starting the request are ignored.
	 */
	private void getInfoDialogBALANCE(final String str11) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView title1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
		title1.setText("Balance Check");
		TextView msg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		msg.setText(str11);
		msg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);

		Button btnok = (Button) dialog.findViewById(R.id.BTN_OK1);

		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				try {
					doRequestBal(Apputils.RECHARGE_REQUEST_MOBILENO);
				} catch (Exception e) {

				}
			}
		});
		Button BTN_CANCEL1 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);

		BTN_CANCEL1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows server text under the title "Info" in a non-cancelable dialog. The message view
	 * scrolls for long replies, and both buttons just dismiss.
	 */
	private void getInfoDialog(final String str) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView title1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
		title1.setText("Info");
		TextView msg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		msg.setText(str);
		msg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);

		Button btnok = (Button) dialog.findViewById(R.id.BTN_OK1);

		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		Button BTN_CANCEL1 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);

		BTN_CANCEL1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Payment Request chooser. One choice shows fragmentpayreq inside this activity; the other
	 * finishes and opens PaymentreqlistmyActivity.
	 */
	private void payreqlistMethod() {
		final Dialog dialogReports = new Dialog(this);
		// Dims the activity behind the full-screen dialog.
		dialogReports.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);

		dialogReports.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogReports.setContentView(inflater.inflate(R.layout.activity_reportspayreqlist, null));

		dialogReports.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		LinearLayout linlaypayreqqq = (LinearLayout) dialogReports.findViewById(R.id.linlaypayreqqq);
		LinearLayout linlaypayreqqqlist = (LinearLayout) dialogReports.findViewById(R.id.linlaypayreqqqlist);

		linlaypayreqqq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialogReports.dismiss();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				mTitle = " Payment Request";
				fragmentTransaction.replace(R.id.content_frame, fragmentpayreq);

				fragmentTransaction.commit();
				// This runs outside selectItem and has no position, so the grid index is found by
				// label. The label is present here because the dialog opens only from that drawer
				// entry.
				mDrawerList.setItemChecked(java.util.Arrays.asList(title).indexOf("Payment Request"), true);

				setTitle(Html.fromHtml("<font color=#ffffff>" + mTitle + "</font>"));
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		});
		linlaypayreqqqlist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialogReports.dismiss();
				finish();
				Intent intent = new Intent(MainActivity.this, PaymentreqlistmyActivity.class);
				startActivity(intent);

			}
		});

		dialogReports.show();
	}

	/**
	 * Report chooser with eight tiles. Each tile dismisses the dialog, finishes MainActivity and
	 * opens its own report activity, so leaving a report never returns to this activity's back
	 * stack entry.
	 */
	private void statementMethod() {
		final Dialog dialogReports = new Dialog(this);
		dialogReports.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);

		dialogReports.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The eight RelativeLayout ids below must exist in activity_reports, or the listener setup
		// throws NullPointerException before the dialog shows.
		dialogReports.setContentView(inflater.inflate(R.layout.activity_reports, null));

		dialogReports.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		RelativeLayout relDailyStatement = (RelativeLayout) dialogReports.findViewById(R.id.relDailyStatement);
		RelativeLayout relStatementReport = (RelativeLayout) dialogReports.findViewById(R.id.relStatementReport);
		RelativeLayout relRechargeReport = (RelativeLayout) dialogReports.findViewById(R.id.relRechargeReport);
		RelativeLayout relCreditReport = (RelativeLayout) dialogReports.findViewById(R.id.relCreditReport);
		RelativeLayout relDebitReport = (RelativeLayout) dialogReports.findViewById(R.id.relDebitReport);
		RelativeLayout relRrfundReport = (RelativeLayout) dialogReports.findViewById(R.id.relRrfundReport);
		RelativeLayout relCommisionReport = (RelativeLayout) dialogReports.findViewById(R.id.relCommisionReport);
		RelativeLayout relCommisionReportrecharge = (RelativeLayout) dialogReports
				.findViewById(R.id.relCommisionReportrecharge);

		relCreditReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialogReports.dismiss();
				finish();
				Intent intent = new Intent(MainActivity.this, CreditReportsActivity.class);
				startActivity(intent);

			}
		});
		relDebitReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialogReports.dismiss();
				finish();
				Intent intent = new Intent(MainActivity.this, DebitReportsActivity.class);
				startActivity(intent);

			}
		});

		relRrfundReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialogReports.dismiss();
				finish();
				Intent intent = new Intent(MainActivity.this, RefundReportsActivity.class);
				startActivity(intent);

			}
		});

		// Opens the same CommissionReportsActivity as the drawer's Commission Chart entry.
		relCommisionReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialogReports.dismiss();
				finish();
				Intent intent = new Intent(MainActivity.this, CommissionReportsActivity.class);
				startActivity(intent);

			}
		});

		relCommisionReportrecharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialogReports.dismiss();
				finish();
				Intent intent = new Intent(MainActivity.this, CommRechargeReportsActivity.class);
				startActivity(intent);

			}
		});

		relDailyStatement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialogReports.dismiss();
				finish();
				Intent intent = new Intent(MainActivity.this, DailyStatementReportsActivity.class);
				startActivity(intent);

			}
		});

		relStatementReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialogReports.dismiss();
				finish();
				Intent intent = new Intent(MainActivity.this, StatementReportActivity.class);
				startActivity(intent);

			}
		});
		relRechargeReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialogReports.dismiss();
				finish();
				Intent intent = new Intent(MainActivity.this, RechargeReportActivity.class);
				startActivity(intent);

			}
		});

		dialogReports.show();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Every call also stores the title in the static mTitle, so the next selectItem path that sets
	 * no title redisplays it.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		super.setTitle(title);
	}

}
