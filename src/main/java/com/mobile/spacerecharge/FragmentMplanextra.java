/*
 * Lets the user pick a mobile operator and enter a number, then fetches subscriber details,
 * validity or balance from a remote service and shows the reply in dialogs. Choosing an operator
 * in the first spinner decides which button row and extra inputs are visible. Each button checks
 * the input, fills a URL template with percent-encoded values and Apputils credentials, and calls
 * one fetch method. Each fetch method shows a progress dialog, runs a GET on a new thread, and
 * posts message 2 to a Handler bound to the UI thread, which parses the JSON and opens dialogs or
 * toasts. One lookup takes two steps: a first request sends an OTP, and a reply with status "1"
 * opens an OTP dialog whose submit runs doRequestOTP. A contact picker can fill the number field.
 */
package com.mobile.spacerecharge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are built in onCreateView, and the fields below hold the views that the listeners show,
 * hide and read later.
 */
public class FragmentMplanextra extends Fragment {
	
	
	/**
	 * Context of the container view, set in onCreateView. It is used for every dialog, toast,
	 * adapter and Apputils call, so those calls need onCreateView to have run first.
	 */
	private Context contfrggrech;
	private View rootView;

	/**
	 * Labels for the operator spinner, with a prompt at index 0. The listeners match these exact
	 * texts (ignoring case), so renaming an entry silently disables its branch.
	 */
	private final String[] mobileProviderArray = {"Select Operator","VODAFONE","JIO","BSNL Prepaid","BSNL Postpaid","BSNL Landline"};

	/**
	 * Images for the operator spinner, parallel by index to mobileProviderArray; the prompt at
	 * index 0 has 0.
	 */
	private final Integer[] mobileProviderArrayImages = {0,R.drawable.vodafon_rgh,R.drawable.jiom,R.drawable.bsnl_rgh,R.drawable.bsnl_rgh,R.drawable.bsnl_rgh};
	/**
	 * Circle names for the circle spinner, parallel by index to circlebsnlcode, so the 38 entries
	 * of each must stay in the same order; for example choosing Kolkata at index 18 sends the code
	 * KOL.
	 */
	private final String[] circlebsnlname = {"Andaman and Nicobar","Andhra Pradesh","Arunachal Pradesh",
			"Assam","Bihar","Chhattisgarh","Chandigarh","Chennai","Daman and Diu","Dadra and Nagar Haveli","Gujarat","Goa","Haryana",
			"HimachalPradesh","Jammu and Kashmir","Jharkhand","Karnataka","Kerala","Kolkata","Lakshadweep","Madhya Pradesh","Maharashtra",
			"Manipur","Meghalaya","Mizoram","Nagaland","Odisha","Punjab","Puducherry","Rajasthan","Sikkim","Tamilnadu","Telangana","Tripura",
			"UP East","UP West","Uttarakhand","West Bengal"};
	/**
	 * Circle codes sent as the circle value in requests, looked up by the circle spinner's
	 * selected position.
	 */
	private final String[] circlebsnlcode = {"AN","AP","AR","AS","BH","CG","CD","CH","DD","DN","GJ","GA","HR","HP","JK","JH","KA","KE","KOL","LD","MP","MH",
			"MN","ML","MZ","NL","OR","PB","PY","RJ","SK","TN","TS","TR","UE","UW","UL","WB"};
	/**
	 * One entry per circle name, all 0, so the adapter's image array has the same length as the
	 * names array.
	 */
	private final Integer[] circlebsnlimg = {0,0,0,0,0,0,0,0,0,0,
			0,0,0,0,0,0,0,0,0,0,
			0,0,0,0,0,0,0,0,0,0,
			0,0,0,0,0,0,0,0};	


	/**
	 * Customer info button in the row shown for operator entries 3 to 5; its click handler
	 * branches again on the selected operator.
	 */
	private Button mplanbsnlcustinfo;
	/**
	 * Validity button sharing that row, shown only for entry 3; the branches for entries 4 and 5
	 * hide it again.
	 */
	private Button mplanbsnlvalidity;
	private TableRow tableRowbsnl;

	/**
	 * Name lookup and OTP buttons, both in the row shown for entry 2.
	 */
	private Button mplanjiocustinfo;
	private Button mplanjiocustinfootp;
	private TableRow tableRowjio;

	/**
	 * Validity button in the row shown for entry 1.
	 */
	private Button mplanvodavalidity;
	private TableRow tableRowvodafone;
	/**
	 * Number field read by every button handler and filled by onActivityResult, so it is kept as a
	 * field rather than a local.
	 */
	private EditText rechedtmobile;

	/**
	 * Inflates the layout, fills both spinners, caches the views and wires every listener; no
	 * request is made until a button is tapped.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mplanextramenu, container, false);

		Apputils.pagepos = 7;
		contfrggrech = ((ViewGroup) container).getContext();
		if (Build.VERSION.SDK_INT > 9) {
  			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
  			StrictMode.setThreadPolicy(policy);
  		}

		final Spinner spinrech = (Spinner) rootView.findViewById(R.id.rechspinoperator);
		// The adapter gets labels and images as parallel arrays, so a selected position indexes
		// mobileProviderArray directly.
		spinrech.setAdapter(new CustomAdapter(contfrggrech, R.layout.spinner, mobileProviderArray, mobileProviderArrayImages));


		final LinearLayout linlaycircle = (LinearLayout) rootView.findViewById(R.id.linlaycircle);
		final Spinner rechspincicle = (Spinner) rootView.findViewById(R.id.rechspincicle);
		// The circle spinner uses the same adapter; its position indexes circlebsnlcode in the
		// entry-3 info request and in the validity request.
		rechspincicle.setAdapter(new CustomAdapter(contfrggrech, R.layout.spinner, circlebsnlname, circlebsnlimg));


		rechedtmobile = (EditText) rootView.findViewById(R.id.rechedtmobile);
		// STD code input and its container, shown only for the landline entry (index 5).
		final LinearLayout linlaystdcode = (LinearLayout) rootView.findViewById(R.id.linlaystdcode);
		final EditText rechedtmobilestdcd = (EditText) rootView.findViewById(R.id.rechedtmobilestdcd);
		// Opens the contact picker; the chosen number comes back through onActivityResult.
		Button button = (Button) rootView.findViewById(R.id.rechbtnphbook);


		tableRowbsnl = (TableRow) rootView.findViewById(R.id.tableRowbsnl);
		mplanbsnlcustinfo = (Button) rootView.findViewById(R.id.mplanbsnlcustinfo);
		mplanbsnlvalidity = (Button) rootView.findViewById(R.id.mplanbsnlvalidity);

		tableRowjio = (TableRow) rootView.findViewById(R.id.tableRowjio);
		mplanjiocustinfo = (Button) rootView.findViewById(R.id.mplanjiocustinfo);
		mplanjiocustinfootp = (Button) rootView.findViewById(R.id.mplanjiocustinfootp);

		tableRowvodafone = (TableRow) rootView.findViewById(R.id.tableRowvodafone);
		mplanvodavalidity = (Button) rootView.findViewById(R.id.mplanvodavalidity);

		


		// Every branch sets all three button rows and both extra inputs explicitly, so nothing
		// shown for the previous choice stays visible.
		spinrech.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Trimmed label, compared ignoring case, so the entry order may change but the
				// texts must stay as they are.
				String opername = mobileProviderArray[position].trim();

				// The prompt entry hides all rows and extra inputs and restores the mobile hint.
				if(position==0){
					tableRowbsnl.setVisibility(View.GONE);
					tableRowjio.setVisibility(View.GONE);
					tableRowvodafone.setVisibility(View.GONE);

					linlaystdcode.setVisibility(View.GONE);
					linlaycircle.setVisibility(View.GONE);

					rechedtmobile.setHint("Mobile Number");
				}else if(opername.equalsIgnoreCase("VODAFONE")){
					tableRowbsnl.setVisibility(View.GONE);
					tableRowjio.setVisibility(View.GONE);

					linlaystdcode.setVisibility(View.GONE);
					linlaycircle.setVisibility(View.GONE);

					tableRowvodafone.setVisibility(View.VISIBLE);

					rechedtmobile.setHint("Mobile Number");
				}else if(opername.equalsIgnoreCase("JIO")){
					tableRowbsnl.setVisibility(View.GONE);
					tableRowjio.setVisibility(View.VISIBLE);
					tableRowvodafone.setVisibility(View.GONE);

					linlaycircle.setVisibility(View.GONE);
					linlaystdcode.setVisibility(View.GONE);

					rechedtmobile.setHint("Mobile Number");
				}else if(opername.equalsIgnoreCase("BSNL Prepaid")){
					tableRowbsnl.setVisibility(View.VISIBLE);
					tableRowjio.setVisibility(View.GONE);
					tableRowvodafone.setVisibility(View.GONE);

					linlaystdcode.setVisibility(View.GONE);
					linlaycircle.setVisibility(View.VISIBLE);
					mplanbsnlcustinfo.setVisibility(View.VISIBLE);
					mplanbsnlvalidity.setVisibility(View.VISIBLE);

					rechedtmobile.setHint("Mobile Number");
				}else if(opername.equalsIgnoreCase("BSNL Postpaid")){
					tableRowbsnl.setVisibility(View.VISIBLE);
					tableRowjio.setVisibility(View.GONE);
					tableRowvodafone.setVisibility(View.GONE);

					linlaystdcode.setVisibility(View.GONE);
					linlaycircle.setVisibility(View.GONE);
					mplanbsnlcustinfo.setVisibility(View.VISIBLE);
					mplanbsnlvalidity.setVisibility(View.GONE);

					rechedtmobile.setHint("Mobile Number");
				}else if(opername.equalsIgnoreCase("BSNL Landline")){
					tableRowbsnl.setVisibility(View.VISIBLE);
					tableRowjio.setVisibility(View.GONE);
					tableRowvodafone.setVisibility(View.GONE);

					linlaycircle.setVisibility(View.GONE);
					linlaystdcode.setVisibility(View.VISIBLE);
					mplanbsnlcustinfo.setVisibility(View.VISIBLE);
					mplanbsnlvalidity.setVisibility(View.GONE);

					rechedtmobile.setHint("Landline Number");
				}
			}

			// No selection leaves the views as they are.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});



		// Re-reads the operator spinner on each tap and runs one branch for entries 3 to 5. Each
		// branch validates input, builds its URL and calls a fetch method that returns at once
		// while its thread runs.
		mplanbsnlcustinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int posopr = spinrech.getSelectedItemPosition();
				String opername = mobileProviderArray[posopr];

				if(opername.equalsIgnoreCase("BSNL Prepaid")){
					
					// Only the length is checked after trimming: exactly 10 characters, digits or
					// not.
					String mobile = rechedtmobile.getText().toString().trim();
					if(mobile.length()!=10){
						Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
						return;
					}
					// Position in the circle spinner picks the code; index 0 gives AN.
					int posbsnl = rechspincicle.getSelectedItemPosition();
					String circle = circlebsnlcode[posbsnl];
					
					// Placeholders in angle brackets are replaced below. %7C is the
					// percent-encoded '|' that separates key=value pairs, so the whole pipe list
					// arrives as the single Url query value.
					String URL = new String("https://recharge.example/ReCharge/SubMFetchService.asmx/BSNL?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>&ApiAuthKey=<imei>");
					// Values are percent-encoded before replaceAll. URLEncoder output never
					// contains '$' or '\', which replaceAll would read as group references or
					// escapes in a replacement. The value from Apputils.getiIMEI is inserted as
					// returned.
					URL = URL.replaceAll("<mobi>", URLEncoder.encode(mobile)).replaceAll("<cir>", URLEncoder.encode(circle)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

					bsnlPrepaid(URL,mobile);

				}else if(opername.equalsIgnoreCase("BSNL Postpaid")){
					String mobile = rechedtmobile.getText().toString().trim();
					if(mobile.length()!=10){
						Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
						return;
					}

					// This template has no circle field, so the circle spinner is ignored here.
					String URL = new String("https://recharge.example/ReCharge/SubMFetchService.asmx/BSNL?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Bsnlpost&ApiAuthKey=<imei>");
					URL = URL.replaceAll("<mobi>", URLEncoder.encode(mobile)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

					bsnlPostpaid(URL,mobile);

				}else if(opername.equalsIgnoreCase("BSNL Landline")){
					String mobile = rechedtmobile.getText().toString().trim();
					// Number needs more than 5 characters and STD code more than 1; '123456' with
					// '04' passes, '12345' fails.
					if(mobile.length()<=5){
						Toast.makeText(contfrggrech, "Invalid Landline Number.", Toast.LENGTH_LONG).show();
						return;
					}
					String stdcd = rechedtmobilestdcd.getText().toString().trim();
					if(stdcd.length()<=1){
						Toast.makeText(contfrggrech, "Invalid STD Code.", Toast.LENGTH_LONG).show();
						return;
					}
					// Display form only: STD '044' with number '2345678' gives '044 - 2345678'.
					// The URL gets the two parts in separate fields.
					final String whlno = stdcd + " - " + mobile;
					
					String URL = "https://recharge.example/ReCharge/SubMFetchService.asmx/BSNL?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>&ApiAuthKey=<imei>";
					URL = URL.replaceAll("<mobi>", URLEncoder.encode(mobile)).replaceAll("<stdcd>", URLEncoder.encode(stdcd)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

					bsnlLandline(URL,whlno);
				}
			
			}});
		
		mplanbsnlvalidity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is checked before the spinners are read, so an invalid number only
				// shows a toast and sends nothing.
				String mobile = rechedtmobile.getText().toString().trim();
				if(mobile.length()!=10){
					Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				
				int posopr = spinrech.getSelectedItemPosition();
				String opername = mobileProviderArray[posopr];
				int posbsnl = rechspincicle.getSelectedItemPosition();
				// Reads the circle spinner; this button is visible only with entry 3, where that
				// spinner is visible too.
				String circle = circlebsnlcode[posbsnl];
				
				// Same pipe-separated Url value as the entry-3 info request, sent to the validity
				// endpoint instead.
				String URL = new String("https://recharge.example/ReCharge/SubMFetchService.asmx/Validity_Check?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>&ApiAuthKey=<imei>");
				URL = URL.replaceAll("<mobi>", URLEncoder.encode(mobile)).replaceAll("<cir>", URLEncoder.encode(circle)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

				bsnlValidity(URL,mobile);
			}});
	
		mplanjiocustinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = rechedtmobile.getText().toString().trim();
				if(mobile.length()!=10){
					Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				
				int posopr = spinrech.getSelectedItemPosition();
				String opername = mobileProviderArray[posopr];
				
				// The operator value is fixed in the template, so no spinner value reaches this
				// request.
				String URL = "https://recharge.example/ReCharge/SubMFetchService.asmx/JIO_NAME_CHECK?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jioname&ApiAuthKey=<imei>";
				URL = URL.replaceAll("<mobi>", URLEncoder.encode(mobile)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

				jioName(URL,mobile);

			}});
		
		mplanjiocustinfootp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = rechedtmobile.getText().toString().trim();
				if(mobile.length()!=10){
					Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				
				int posopr = spinrech.getSelectedItemPosition();
				String opername = mobileProviderArray[posopr];
				
				// Only client credentials and the number are sent. A reply with status "1" makes
				// jioOtp open the OTP dialog.
				String URL = "https://recharge.example/ReCharge/SubMFetchService.asmx/JIO_OTP?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>&ApiAuthKey=<imei>";
				URL = URL.replaceAll("<mobi>", URLEncoder.encode(mobile)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

				jioOtp(URL,mobile);

			}});
		
		mplanvodavalidity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = rechedtmobile.getText().toString().trim();
				if(mobile.length()!=10){
					Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				
				int posopr = spinrech.getSelectedItemPosition();
				String opername = mobileProviderArray[posopr];
				
				String URL = "https://recharge.example/ReCharge/SubMFetchService.asmx/Validity_Check?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Vodafone&ApiAuthKey=<imei>";
				URL = URL.replaceAll("<mobi>", URLEncoder.encode(mobile)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
				
				vodaValidity(URL,mobile);
				
			}});
		
		
		// If READ_CONTACTS is missing, the tap only requests it; the listener just logs, so the
		// user must tap again after granting.
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(TedPermissionUtil.isGranted(
						Manifest.permission.READ_CONTACTS)) {
					System.out.println("alll granted==============");
					// ACTION_PICK with the phone content type makes the picker return a phone-data
					// row, whose NUMBER column onActivityResult reads.
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					// Show user only contacts w/ phone numbers
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					// request code 5 is handled in onActivityResult
					startActivityForResult(intent, 5);
					
				}else{
					System.out.println("notttt granted==============");
					 TedPermission.create()
				        .setPermissionListener(permissionlistener)
				        .setPermissions(Manifest.permission.READ_CONTACTS)
				        .check();
				}
			}});
		
		

		return rootView;
	}
	
	/**
	 * First step of the OTP lookup: asks the service to send an OTP to mobile, then on status "1"
	 * opens showOTPdialog. The progress dialog is shown on the UI thread and dismissed in the
	 * handler whatever the outcome.
	 */
	protected void jioOtp(final String URL, final String mobile) {
		
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setTitle("Sending OTP!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		// Field initializers of this anonymous Thread subclass, including the Handler below, run
		// in its constructor on the calling UI thread. The Handler is therefore bound to the main
		// looper, and handleMessage may touch views.
		Thread thread = new Thread() {

			// Written by run on the worker thread and read by handleMessage after the message is
			// posted; it stays "" on any failure.
			String resp = "";
			Message grpresp = Message.obtain();
			@Override
			public void run() {
				try {


					// Set before the request, so the catch path also posts what == 2 and the
					// progress dialog is dismissed in every case.
					grpresp.what = 2;

					resp = CustomHttpClient.executeHttpGet(URL);

					System.out.println("oper==" + resp);

					// The Bundle text is set, but handleMessage reads only what and the resp
					// field.
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);

				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
					e.printStackTrace();
					resp = "";
				}
				// The result travels back in the resp field; the message only wakes the UI-thread
				// handler.
				grpmessageHandler2.sendMessage(grpresp);

			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					if (grpmsg2.what == 2) {
						progressDialog.dismiss();


						// An empty reply means the request failed or returned nothing, and gives
						// the not-available toast.
						if (!resp.equalsIgnoreCase("")) {
							try 
							{

								// Brackets turn a single object, or several comma-separated
								// objects, into a JSON array; {"status":"1","records":[...]}
								// becomes a one-element array.
								resp = "["+resp+"]";
								JSONArray ja = new JSONArray(resp);   

								for (int j = 0; j < ja.length(); j++) 
								{
									JSONObject ject = ja.getJSONObject(j);
									String status = ject.getString("status").trim();
									// getString returns the nested value as JSON text. It must be
									// an array here, because it is parsed with no wrapping.
									String records = ject.getString("records").trim();


									JSONArray ja1 = new JSONArray(records);

									for (int k = 0; k < ja1.length(); k++) 
									{
										JSONObject ject1 = ja1.getJSONObject(k);
										String desc = ject1.getString("desc").trim();
										
										// One toast per record with its desc text.
										Toast.makeText(contfrggrech, ""+desc, Toast.LENGTH_LONG).show();
										// status belongs to the outer object, so with several
										// records the OTP dialog is opened once per record;
										// showOTPdialog closes the previous one, leaving one open.
										if(status.equalsIgnoreCase("1")){
											showOTPdialog(mobile);
										}
									}
								}
							} catch (Exception e2) {
								// A missing key or malformed JSON lands here; toasts already shown
								// for earlier records stay.
								e2.printStackTrace();
								Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
						}
					}
				}
			};

		};
		thread.start(); 
		
		
	}

	/**
	 * The single OTP dialog, kept so a new call can close the previous one; it is null until the
	 * first call.
	 */
	private Dialog viewDialog112;
	/**
	 * Shows a non-cancelable OTP entry dialog for mobile that closes only through its send or
	 * cancel button.
	 */
	private void showOTPdialog(final String mobile) {
		// On the first call the field is null and dismiss throws; the empty catch lets that pass.
		try{
			viewDialog112.dismiss();
		}catch(Exception e){}
		
		viewDialog112 = new Dialog(contfrggrech);
		// Dims the screen behind the dialog.
		viewDialog112.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Called before setContentView, as Dialog requires for window features.
		viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater injjjj = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view112 = injjjj.inflate(R.layout.otp, null);

		viewDialog112.setContentView(view112);
		viewDialog112.setCancelable(false);
		viewDialog112.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		viewDialog112.show();

		final EditText edtotp = (EditText) view112.findViewById(R.id.edtotp);
		Button btnotpsend = (Button) view112.findViewById(R.id.btnotpsend);
		Button btnotpcancel = (Button) view112.findViewById(R.id.btnotpcancel);
		Button btnotpsendresend = (Button) view112.findViewById(R.id.btnotpsendresend);
		
		// The resend button in the layout stays hidden in this flow.
		btnotpsendresend.setVisibility(View.GONE);

		btnotpsend.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {

				String otppp = edtotp.getText().toString().trim();
				
				// Only emptiness is checked; any non-empty text is sent as the OTP.
				if(otppp.length()<=0){
					Toast.makeText(contfrggrech, "Incorrect OTP.", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Second step: sends the number and the entered OTP to the check endpoint.
				String URL = new String("https://recharge.example/ReCharge/SubMFetchService.asmx/JIO_CHECK?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jiocheck%7Cotp=<otp>&ApiAuthKey=<imei>");
				URL = URL.replaceAll("<mobi>", URLEncoder.encode(mobile)).replaceAll("<otp>", URLEncoder.encode(otppp)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
				
				try {
					// doRequestOTP only starts a thread and returns, so the OTP dialog is
					// dismissed while the request is still running; its own progress dialog covers
					// the wait.
					doRequestOTP(URL);
				} catch (Exception e) {
					e.printStackTrace();
				}


				viewDialog112.dismiss();

				
			}
		});
		btnotpcancel.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {


				viewDialog112.dismiss();
			}
		});


	}
	
	/**
	 * Sends the OTP check and shows each returned record in a full-screen dialog. The Handler
	 * field is created when this Runnable is built on the UI thread, so results are handled there,
	 * as in the Thread-based methods.
	 */
	private void doRequestOTP(final String URL) throws Exception
	{

		final ProgressDialog progressDialog = ProgressDialog.show(contfrggrech, "Sending Request!!!",
				"Please Wait...");
		progressDialog.setMessage("Please Wait..."); 
		progressDialog.show();
		Runnable run = new Runnable(){

			// Reply text shared between run and the handler; "" on failure.
			String res = "";

			public void run() 
			{

				try {

					res = CustomHttpClient.executeHttpGet(URL);
					System.out.println("oper==" + res);

				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}


				// The message is built after the request here, yet what 2 is still sent on both
				// success and failure.
				Message grpmsg11=Message.obtain();
				grpmsg11.what=2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpmsg11.setData(b);

				grpmessageHandler2.sendMessage(grpmsg11);
			}
			private Handler grpmessageHandler2=new Handler() 
			{


				public void handleMessage(Message grpmsg2) 
				{
					super.handleMessage(grpmsg2);

					if (grpmsg2.what==2)
					{
						progressDialog.dismiss();

						if (!res.equalsIgnoreCase("")){

							try {

								// Same bracket wrapping as jioOtp, so a single reply object
								// becomes a one-element array.
								res = "["+res+"]";
								JSONArray alldts=new JSONArray(res);

								for (int i = 0; i < alldts.length(); i++) 
								{
									JSONObject jObject=alldts.getJSONObject(i);

									// tel is shown in the dialog; a reply missing tel, operator or
									// records throws into the catch and shows the not-available
									// toast.
									String tel=jObject.getString("tel").trim();
									String operator=jObject.getString("operator").trim();
									String records=jObject.getString("records").trim();

									JSONArray alldts1=new JSONArray(records);
									for (int j = 0; j < alldts1.length(); j++) {

										JSONObject jObject1=alldts1.getJSONObject(j);

										// All five fields must exist in each record, or getString
										// throws and the remaining records are skipped.
										final String CustomerName=jObject1.getString("CustomerName").trim();
										final String PlanName=jObject1.getString("PlanName").trim();
										final String Balance=jObject1.getString("Balance").trim();
										final String RemainingData=jObject1.getString("RemainingData").trim();
										final String PlanVal=jObject1.getString("PlanVal").trim();


										// One dialog per record, so several records open several
										// dialogs; the layout's views are relabelled below.
										final Dialog dialog1 = new Dialog(contfrggrech);
										Window window = dialog1.getWindow();  

										dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog1.setContentView(R.layout.dthcustinfodialog);
										dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
										// Cancelable, unlike getInfoDialog's dialog, so back also
										// closes it.
										dialog1.setCancelable(true);

										TextView textcustinfottl = (TextView) dialog1.findViewById(R.id.textcustinfottl);
										TextView textdthoperator = (TextView) dialog1.findViewById(R.id.textdthoperator);
										TextView textdthcustname = (TextView) dialog1.findViewById(R.id.textdthcustname);
										TextView textdthstatus = (TextView) dialog1.findViewById(R.id.textdthstatus);
										TextView textdthmonthrech = (TextView) dialog1.findViewById(R.id.textdthmonthrech);
										TextView textdthbalance = (TextView) dialog1.findViewById(R.id.textdthbalance);
										TextView textdthplan = (TextView) dialog1.findViewById(R.id.textdthplan);
										TextView textdthnextrech = (TextView) dialog1.findViewById(R.id.textdthnextrech);
										Button textdthcustclose = (Button) dialog1.findViewById(R.id.textdthcustclose);
										
										// Labels are set in code, so view ids do not match their
										// content: the status view holds the plan, the month view
										// holds balance plus remaining data, and the balance view
										// holds validity.
										textcustinfottl.setText("JIO Cust Info");
										textdthoperator.setText(tel+" - "+"RelianceJio");
										textdthcustname.setText("Name : "+CustomerName);
										textdthstatus.setText("Plan : "+PlanName);
										textdthmonthrech.setText("Balance : "+Balance+" "+RemainingData);
										textdthbalance.setText("Validity : "+PlanVal);
										// The two views the layout has no content for are hidden.
										textdthplan.setVisibility(View.GONE);
										textdthnextrech.setVisibility(View.GONE);

										textdthcustclose.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog1.dismiss();

											}});

										dialog1.show();
									}

								}	


							} catch (Exception e2) {
								e2.printStackTrace();
								Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
						}

					}
				}
			};


		};
		Thread mythread=new Thread(run);
		// Starts the request; the method returns before any result arrives.
		mythread.start();
	}

	
	/**
	 * Fetches validity for the entry-3 number and shows each record's desc via getInfoDialog;
	 * failures show 'Validity Not Available'.
	 */
	protected void bsnlValidity(final String URL, final String mobile) {
		
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread thread = new Thread() {

			String resp = "";
			Message grpresp = Message.obtain();
			@Override
			public void run() {
				try {


					grpresp.what = 2;

					resp = CustomHttpClient.executeHttpGet(URL);

					System.out.println("oper==" + resp);

					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);

				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
					e.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);

			}

			// Created with the Thread object on the UI thread, like the handler in jioOtp.
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					if (grpmsg2.what == 2) {
						progressDialog.dismiss();


						if (!resp.equalsIgnoreCase("")) {
							try 
							{

								resp = "["+resp+"]";
								JSONArray ja = new JSONArray(resp);   

								for (int j = 0; j < ja.length(); j++) 
								{
									JSONObject ject = ja.getJSONObject(j);

									String records = ject.getString("records").trim();

									// records may be one object rather than an array; wrapping it
									// when it has no '[' lets one parse path handle both, so
									// {"desc":"x"} becomes [{"desc":"x"}].
									if(!records.contains("[")){
										records = "[" + records + "]";
									}

									JSONArray ja1 = new JSONArray(records);

									for (int k = 0; k < ja1.length(); k++) 
									{
										JSONObject ject1 = ja1.getJSONObject(k);
										String desc = ject1.getString("desc").trim();
										
										// Text uses the number passed in, not a value from the
										// reply.
										final String infoo = "BSNL Validity"+"\n"+mobile+"\n"+"Description :"+"\n"+desc;
										getInfoDialog(infoo,"BSNL Validity");

									}
								}
							} catch (Exception e2) {
								e2.printStackTrace();
								Toast.makeText(contfrggrech, "Validity Not Available", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(contfrggrech, "Validity Not Available", Toast.LENGTH_LONG).show();
						}
					}
				}
			};

		};
		thread.start(); 
	
		
	}

	/**
	 * Fetches due details for a landline; whlno is used only as display text in the dialog.
	 */
	protected void bsnlLandline(final String URL, final String whlno) {
		
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		// The only fetch method whose progress dialog sets an icon.
		progressDialog.setIcon(R.drawable.smallicon);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread thread = new Thread() {

			String resp = "";
			Message grpresp = Message.obtain();
			@Override
			public void run() {
				try {


					grpresp.what = 2;

					resp = CustomHttpClient.executeHttpGet(URL);

					System.out.println("oper==" + resp);

					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);

				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
					e.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);

			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					if (grpmsg2.what == 2) {
						progressDialog.dismiss();


						if (!resp.equalsIgnoreCase("")) {
							try 
							{

								resp = "["+resp+"]";
								JSONArray ja = new JSONArray(resp);   

								for (int j = 0; j < ja.length(); j++) 
								{
									JSONObject ject = ja.getJSONObject(j);


									String records = ject.getString("records").trim();

									// Parsed as an array with no wrapping, so a bare object here
									// throws and shows the not-available toast.
									JSONArray ja1 = new JSONArray(records);

									for (int k = 0; k < ja1.length(); k++) 
									{
										JSONObject ject1 = ja1.getJSONObject(k);
										// Keys here are camelCase (customerName), unlike
										// doRequestOTP's CustomerName; JSON lookups are
										// case-sensitive.
										String customerName = ject1.getString("customerName").trim();
										String dueAmount = ject1.getString("dueAmount").trim();
										String dueDate = ject1.getString("dueDate").trim();
										
										final String infoo = "BSNL Landline"+"\n"+whlno+"\n"+"Customer Name :"+"\n"+customerName+"\n"+
												"Due Amount :"+"\n"+dueAmount+"\n"+"Due Date :"+"\n"+dueDate;

										getInfoDialog(infoo,"BSNL Landline Cust Info");

									}
								}
							} catch (Exception e2) {
								e2.printStackTrace();
								Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
						}


					}
				}
			};

		};
		thread.start();
	
	}

	/**
	 * Fetches entry-4 details; same flow as the entry-3 info method, but it also reads tel and
	 * operator.
	 */
	protected void bsnlPostpaid(final String URL, final String mobile) {
		
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread thread = new Thread() {

			String resp = "";
			Message grpresp = Message.obtain();
			@Override
			public void run() {
				try {


					grpresp.what = 2;

					resp = CustomHttpClient.executeHttpGet(URL);

					System.out.println("oper==" + resp);

					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);

				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
					e.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);

			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					if (grpmsg2.what == 2) {
						progressDialog.dismiss();


						if (!resp.equalsIgnoreCase("")) {
							try 
							{

								resp = "["+resp+"]";
								JSONArray ja = new JSONArray(resp);   

								for (int j = 0; j < ja.length(); j++) 
								{
									JSONObject ject = ja.getJSONObject(j);
									// tel and operator are read but not shown, and they still must
									// exist because getString throws on a missing key.
									String tel = ject.getString("tel").trim();
									String operator = ject.getString("operator").trim();
									String records = ject.getString("records").trim();

									if(!records.contains("[")){
										records = "[" + records + "]";
									}

									JSONArray ja1 = new JSONArray(records);

									for (int k = 0; k < ja1.length(); k++) 
									{
										JSONObject ject1 = ja1.getJSONObject(k);
										String desc = ject1.getString("desc").trim();

										// Each record's desc becomes one dialog labelled with the
										// number that was entered.
										final String infoo = "BSNL Postpaid"+"\n"+mobile+"\n"+"Desc :"+"\n"+desc;
										getInfoDialog(infoo,"BSNL Postpaid Cust Info");

									}
								}
							} catch (Exception e2) {
								e2.printStackTrace();
								Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
						}


					}
				}
			};

		};
		thread.start(); 
	
	}


	/**
	 * Fetches entry-3 info. Each record's desc becomes one info dialog, so a reply with three
	 * records opens three stacked dialogs.
	 */
	protected void bsnlPrepaid(final String URL, final String mobile) {
		
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread thread = new Thread() {

			String resp = "";
			Message grpresp = Message.obtain();
			@Override
			public void run() {
				try {


					grpresp.what = 2;

					resp = CustomHttpClient.executeHttpGet(URL);

					System.out.println("oper==" + resp);

					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);

				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
					e.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);

			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					if (grpmsg2.what == 2) {
						progressDialog.dismiss();


						if (!resp.equalsIgnoreCase("")) {
							try 
							{

								resp = "["+resp+"]";
								JSONArray ja = new JSONArray(resp);   

								for (int j = 0; j < ja.length(); j++) 
								{
									JSONObject ject = ja.getJSONObject(j);



									// Wrapped below when it has no '[', as in the validity method.
									String records = ject.getString("records").trim();

									if(!records.contains("[")){
										records = "[" + records + "]";
									}

									JSONArray ja1 = new JSONArray(records);

									for (int k = 0; k < ja1.length(); k++) 
									{
										JSONObject ject1 = ja1.getJSONObject(k);
										String desc = ject1.getString("desc").trim();

										final String infoo = "BSNL Prepaid"+"\n"+mobile+"\n"+"Description :"+"\n"+desc;
										getInfoDialog(infoo,"BSNL Prepaid Cust Info");

									}
								}
							} catch (Exception e2) {
								e2.printStackTrace();
								Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
						}


					}
				}
			};

		};
		thread.start(); 
	}

	/**
	 * Name lookup for entry 2: one dialog per record showing CustomerName.
	 */
	protected void jioName(final String URL, final String mobile) {
		
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread thread = new Thread() {

			String resp = "";
			Message grpresp = Message.obtain();
			@Override
			public void run() {
				try {


					grpresp.what = 2;

					resp = CustomHttpClient.executeHttpGet(URL);

					System.out.println("oper==" + resp);

					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);

				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
					e.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);

			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					if (grpmsg2.what == 2) {
						progressDialog.dismiss();


						if (!resp.equalsIgnoreCase("")) {
							try 
							{

								resp = "["+resp+"]";
								JSONArray ja = new JSONArray(resp);   

								for (int j = 0; j < ja.length(); j++) 
								{
									JSONObject ject = ja.getJSONObject(j);



									String records = ject.getString("records").trim();

									// Not wrapped, so records must already be a JSON array.
									JSONArray ja1 = new JSONArray(records);

									for (int k = 0; k < ja1.length(); k++) 
									{
										JSONObject ject1 = ja1.getJSONObject(k);
										String CustomerName = ject1.getString("CustomerName").trim();

										final String infoo = "RelianceJio"+"\n"+mobile+"\n"+"Customer Name :"+"\n"+CustomerName;
										getInfoDialog(infoo,"RelianceJio");
									}
								}
							} catch (Exception e2) {
								e2.printStackTrace();
								Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(contfrggrech, "Customer Info Not Available", Toast.LENGTH_LONG).show();
						}

					}
				}
			};

		};
		thread.start();
	}

	/**
	 * Fetches entry-1 validity and shows balance type, expiry date and balance for each record.
	 */
	protected void vodaValidity(final String URL, final String mobile) {
		
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread thread = new Thread() {

			String resp = "";
			Message grpresp = Message.obtain();
			@Override
			public void run() {
				try {


					grpresp.what = 2;

					resp = CustomHttpClient.executeHttpGet(URL);

					System.out.println("oper==" + resp);

					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);

				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
					e.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);

			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					if (grpmsg2.what == 2) {
						progressDialog.dismiss();


						if (!resp.equalsIgnoreCase("")) {
							try 
							{

								resp = "["+resp+"]";
								JSONArray ja = new JSONArray(resp);   

								for (int j = 0; j < ja.length(); j++) 
								{
									JSONObject ject = ja.getJSONObject(j);


									String records = ject.getString("records").trim();

									// Same single-object wrapping as the other validity method.
									if(!records.contains("[")){
										records = "[" + records + "]";
									}

									JSONArray ja1 = new JSONArray(records);

									for (int k = 0; k < ja1.length(); k++) 
									{
										JSONObject ject1 = ja1.getJSONObject(k);
										String Balancetype = ject1.getString("Balancetype").trim();
										String ExpiryDate = ject1.getString("ExpiryDate").trim();
										String Balance = ject1.getString("Balance").trim();
										
										// Each value goes on its own line, so a record with
										// Balancetype 'Main' and Balance '10' gives 'Balancetype :
										// Main' and 'Balance : 10' lines under the number.
										final String infoo = "Vodafone Validity"+"\n"+mobile+"\n"+"Balancetype : "+Balancetype+"\n"+"ExpiryDate : "+ExpiryDate+"\n"+"Balance : "+Balance;
										getInfoDialog(infoo,"Vodafone Validity");

									}
								}
							} catch (Exception e2) {
								e2.printStackTrace();
								Toast.makeText(contfrggrech, "Validity Not Available", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(contfrggrech, "Validity Not Available", Toast.LENGTH_LONG).show();
						}


					}
				}
			};

		};
		thread.start();
	}
	
	/**
	 * Shows a title and multi-line text in the custom layout; both buttons only dismiss it.
	 */
	private void getInfoDialog(final String infoo, final String stringttl) {
		
		final Dialog dialog1 = new Dialog(contfrggrech);
		Window window = dialog1.getWindow();  

		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView tvtitle = (TextView) dialog1.findViewById(R.id.textViewtitle1);
		// String concatenation turns a null title into the text "null" instead of throwing.
		tvtitle.setText(""+stringttl);

		TextView tvmsg = (TextView) dialog1.findViewById(R.id.textViewmsg1);
		tvmsg.setText(infoo);
		// Lets the text view scroll its content when the text is taller than the view.
		tvmsg.setMovementMethod(new ScrollingMovementMethod());

		// Non-cancelable, so back presses and outside taps do nothing and only the buttons close
		// it.
		dialog1.setCancelable(false);
		Button dialogButton = (Button) dialog1.findViewById(R.id.BTN_OK1);
		Button dialogabout = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
		dialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();

			}});

		dialogabout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();
		
	}
	
	
	/**
	 * Handles only the contact pick started with request code 5; other codes and cancelled picks
	 * are ignored.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == 5 && resultCode == Activity.RESULT_OK) {
			// Get the URI and query the content provider for the phone number
			try{
				// Any failure, such as null data or a query error, is caught below and leaves the
				// number field unchanged.
				Uri contactUri = data.getData();
				String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
				Cursor cursor = getActivity().getContentResolver().query(contactUri, projection,
						null, null, null);

				// If the cursor returned is valid, get the phone number
				if (cursor != null && cursor.moveToNext()) {
					// Only the first row of the cursor is read.
					String number = cursor.getString(0).trim();
					System.out.println("phone1="+number);
					// Removes every non-digit, so '+1 (555) 012-3456' becomes '15550123456'.
					number = number.replaceAll("[\\D]","").trim();
					System.out.println("phone2="+number);
					int starterr = 0;
					int maxlength = 10;
					// Numbers with fewer than 10 digits are dropped and the field keeps its
					// current text.
					if(number.length()>=maxlength){

						// keep only the last ten digits
						if(number.length()>maxlength){
							// Keeps the last 10 digits: 11 digits give a start of 1, so
							// '15550123456' becomes '5550123456', dropping the leading prefix.
							starterr = number.length()-maxlength;
							number = number.substring(starterr);
						}

						rechedtmobile.setText(""+number);
					}
					else
					{
						System.out.println("else phone1 length small");
					}
				}


			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	/**
	 * Callback for the TedPermission request; both outcomes only log, and the picker opens only on
	 * a later tap of the phonebook button.
	 */
	PermissionListener permissionlistener = new PermissionListener() {

		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted==============");
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied==============" + deniedPermissions.toString());
		}

	};
	
	

}
