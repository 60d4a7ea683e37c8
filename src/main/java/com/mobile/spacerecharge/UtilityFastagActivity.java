/*
 * Lets a user choose a bill-payment operator from a spinner or a searchable dialog, optionally
 * fetch the customer's bill details, and send a payment command to the recharge server. Three
 * parallel arrays indexed by spinner position supply each operator's display name, icon and extra
 * code. That code decides whether the customer-info button is shown, and it is embedded in both
 * the bill-fetch URL and the payment message. Bill fetch and payment run on plain threads that
 * post back to a Handler, while an AsyncTask loads the wallet balance on start and after each
 * payment. Proceeding validates the form, checks the amount against the shown balance, builds the
 * command, clears the form and asks for confirmation with the PIN masked.
 */
package com.mobile.spacerecharge;

import static android.Manifest.permission.READ_CONTACTS;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every network reply is parsed as JSON on the main thread after the worker finishes, and every
 * result is shown through a Toast or a Dialog created on this Activity.
 */
public class UtilityFastagActivity extends Activity {
	 private Button rechbtnproceed,rechbtnproceedcancel,utbtncustinfo,
		rechbtnphbook,rechbtnphbookcust;

private EditText rechedtmobile,rechedtname,rechedtamount,
	rechedtmobilecust;
private Spinner rechspinoperator;
/**
 * Display names for the spinner and the search dialog. Index 0 is a placeholder that every handler
 * rejects, so real operators start at position 1.
 */
private final String[] gasProviders1 = { "Select Operator", "HDFCBank-Fastag","BankOfBaroda-Fastag",
	    "ICICIBank-Fastag", "IndusladBank-Fastag","EquitasBank-Fastag",
	    "KotakMahindraBank-Fastag","IDFCFIRSTBank-Fastag","IndianHighwaysManagementCompanyLtd-Fastag", 
	    "PaulMerchants-Fastag","Paytm-Fastag", "FedralBank-Fastag",
	    "JammuandKashmirBank-Fastag", "AxisBank-Fastag"};

/**
 * Extra codes sent with each operator, matched to gasProviders1 by index. An empty code, as at
 * index 0, hides the customer-info button and blocks the bill fetch.
 */
private final String[] gasProviders1bank = {"","15","13","14","12","19",
		"18","16","11","21",
		"20","23","22","17"};

/**
 * Spinner icons in the same order as gasProviders1. Both arrays are handed to CustomAdapter
 * together, so their lengths must stay equal.
 */
private final Integer[] gasProvidersImages1 = { R.drawable.selectopt,R.drawable.fthdfc,R.drawable.ftbob,
		R.drawable.fticici,R.drawable.ftindusind,R.drawable.ftequitas,R.drawable.ftkotak,R.drawable.ftidfc,
		R.drawable.ftindusind,R.drawable.fpaulmerch,R.drawable.ftpaytm,
		R.drawable.ftfedral,R.drawable.jammukashmir,R.drawable.ftaxis };


/**
 * These three fields are filled in onCreate. Every later lookup indexes all three with the same
 * spinner position.
 */
private String[] menuItemsoperatorHome=new String[]{};
private Integer[] mThumbIdsfinaloperator=new Integer[]{};
private String[] menuItemsoperatorBank=new String[]{};

/**
 * Holds the balance text written by DownloadBal. The proceed handler parses it as a number for the
 * balance check.
 */
private TextView textuserbalance;

private ImageView imageViewback;
private ListView ListViewlast;

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.utilitybbft_screen);
	 
		// The returned preferences object is not kept, so this call stores nothing in the
		// Activity.
		PreferenceManager.getDefaultSharedPreferences(this);
		textuserbalance=(TextView)findViewById(R.id.textuserbalance);

		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
		rechedtname=(EditText)findViewById(R.id.rechedtname);
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);

		rechspinoperator=(Spinner)findViewById(R.id.rechspinoperator);

		final Button rechbtnhghtariff=(Button)findViewById(R.id.rechbtnhghtariff);
		utbtncustinfo=(Button)findViewById(R.id.utbtncustinfo);
		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);
		imageViewback=(ImageView)findViewById(R.id.imageViewback);

		rechedtmobilecust=(EditText)findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust=(Button)findViewById(R.id.rechbtnphbookcust);

		menuItemsoperatorHome=gasProviders1;
		mThumbIdsfinaloperator=gasProvidersImages1;
		menuItemsoperatorBank=gasProviders1bank;

		// The names are joined and split back on commas. The bank-code lookups use the same index,
		// so this round trip must still yield one entry per operator, in the original order.
		menuItemsoperatorHome=Apputils.arrayToString(menuItemsoperatorHome).split(",");

		CustomAdapter cs=new CustomAdapter(UtilityFastagActivity.this, R.layout.spinner, menuItemsoperatorHome,mThumbIdsfinaloperator);
		rechspinoperator.setAdapter(cs);
		cs.notifyDataSetChanged();
		// Starting on the placeholder hides the customer-info button through onItemSelected and
		// makes proceed reject the form until an operator is picked.
		rechspinoperator.setSelection(0);

		// selectoperator
		rechbtnhghtariff.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A full-screen dialog with a search box over the operator list. A tap on a row
				// both selects the spinner item and dismisses this dialog, inside
				// operatorAdapter1.
				final Dialog viewDialog11 = new Dialog(UtilityFastagActivity.this);
				viewDialog11.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog11.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.contactsearchrecharge,null);
				viewDialog11.setContentView(layout);
				viewDialog11.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				try{
					viewDialog11.getWindow().setBackgroundDrawable(new ColorDrawable(
							android.graphics.Color.TRANSPARENT));
				}catch(Exception e){}

				viewDialog11.show();

				final ListView lv = (ListView)layout.findViewById(R.id.ListView01);
				EditText filterText = (EditText)layout.findViewById(R.id.EditText01);
				// Both lists are the same operator names. The adapter displays the first one and
				// filters the second, so a query narrows the visible rows to names containing the
				// typed text.
				String[] translst2 = menuItemsoperatorHome;
				String[] translst22 = menuItemsoperatorHome;
				final operatorAdapter1 adapterbnk=new operatorAdapter1(UtilityFastagActivity.this, translst2, translst22,viewDialog11);
				lv.setAdapter(adapterbnk);
				lv.setTextFilterEnabled(true);

				adapterbnk.notifyDataSetChanged();

				filterText.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s){
					}

					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						// Filtering runs on each keystroke. Clearing the box restores the full
						// list, because an empty constraint returns every entry.
						adapterbnk.getFilter().filter(s);
					}});
			}});

		rechspinoperator.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int i, long arg3) {
				// selOpr is read but not used. Only the bank code decides the button's visibility.
				String selOpr=menuItemsoperatorHome[i];
				String bankname=menuItemsoperatorBank[i];

				// Position 0 is the placeholder. Other positions show the button only when their
				// code is non-empty, which is the same rule the click handler enforces with
				// Toasts.
				if(i==0){
					utbtncustinfo.setVisibility(View.GONE);
				}else if(bankname.equalsIgnoreCase("")){
					utbtncustinfo.setVisibility(View.GONE);
				}else{
					utbtncustinfo.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		utbtncustinfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accnumber=rechedtmobile.getText().toString().trim();
				int oppos=rechspinoperator.getSelectedItemPosition();	
				String operator=menuItemsoperatorHome[oppos];
				String bankname=menuItemsoperatorBank[oppos];

				// Checks run in this order: an empty account number is reported before a missing
				// operator, and a missing operator before an empty code.
				if(accnumber.length()<=0){
					Toast.makeText(UtilityFastagActivity.this, "Invalid Consumer/Acc No.", Toast.LENGTH_LONG).show();
				}else
				if(oppos==0){
					Toast.makeText(UtilityFastagActivity.this, "Please Select Operator.", Toast.LENGTH_LONG).show();
				}else if(bankname.equalsIgnoreCase("")){
					Toast.makeText(UtilityFastagActivity.this, "Customer Info not available for "+operator, Toast.LENGTH_LONG).show();
				}
				else{
					// Each placeholder is replaced once in the template. The operator name and
					// code are URL-encoded, and the account number and device key are inserted as
					// typed.
					String billfetchurl = new String("https://portal.example/ReCharge/bbpsmobikwik.asmx/BillFetchAPI?servicename=<optr>&accountNumber=<accno>&extraparameter=<val1>&ApiAuthKey=<imei>")
							.replaceAll("<accno>", accnumber)
							.replaceAll("<optr>", URLEncoder.encode(operator))
							.replaceAll("<val1>", URLEncoder.encode(bankname))
							.replaceAll("<imei>", Apputils.getiIMEI(UtilityFastagActivity.this));

					final ProgressDialog progressDialog = ProgressDialog.show(UtilityFastagActivity.this, "Sending Request!!!", "Please Wait...");
					// The response text lives in a field of the thread object so the Handler below
					// can read it once run() posts message 2.
					new Thread() {
						String resp ="";
						Message response=Message.obtain();
						public void run() {
							try {
								response.what = 2;
								String url = billfetchurl;
								resp = CustomHttpClient.executeHttpGet(url);
								System.out.println("oper=="+resp);

								Bundle b = new Bundle();
								b.putString("text", "");
								response.setData(b);
							} catch (Exception e) {
								Bundle b = new Bundle();
								b.putString("text", "");
								response.setData(b);
								e.printStackTrace();
								// On any failure resp is reset to empty, which makes the Handler
								// show "Customer Info Not Available" instead of parsing.
								resp = "";
							}

							messageHandler.sendMessage(response);
						}

						// This Handler is created with the Thread object, on the calling UI thread,
						// so handleMessage runs on the main looper and may touch the views.
						private Handler messageHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
									case 2: {
										progressDialog.dismiss();
										if(!resp.equalsIgnoreCase("")){
											String jsonDTH=resp;
											try {

												// The reply is one JSON object. Wrapping it in
												// brackets turns a reply such as
												// {"success":"true","data":"[...]"} into a
												// one-element array, so the loop runs once.
												jsonDTH="["+jsonDTH+"]";
												JSONArray jsonArray3 = new JSONArray(jsonDTH);

												for(int in=0;in<jsonArray3.length();in++){

													JSONObject jsonobject = jsonArray3.getJSONObject(in); 
													String result=jsonobject.getString("success").trim();

													// Only a success value of "true" (any case) is read
													// further. Any other value, or a missing key, which
													// throws, ends in the same "not available" Toast.
													if(result.equalsIgnoreCase("true")){

														// The data field is itself a JSON array in string
														// form, so it is parsed a second time.
														String datajson=jsonobject.getString("data").trim();
														JSONArray jsonArray = new JSONArray(datajson);
														// One dialog is opened for each entry in data. Each
														// entry also writes rechedtname, so with several
														// entries the last one's name stays in the form.
														for(int i=0;i<jsonArray.length();i++){

															JSONObject jsonObject22 = jsonArray.getJSONObject(i);
															// Each bill field is read on its own so that one
															// missing key leaves only that field blank instead
															// of aborting the whole dialog.
															String amount="";
															try{
																amount=jsonObject22.getString("billAmount").trim();
															}catch(Exception e){
																e.printStackTrace();
																amount="";
															}

															String consumerNamebill="";
															try{
																consumerNamebill=jsonObject22.getString("userName").trim();
															}catch(Exception e){
																e.printStackTrace();
																consumerNamebill="";
															}

															String dueDate="";
															try{
																dueDate=jsonObject22.getString("dueDate").trim();
															}catch(Exception e){
																e.printStackTrace();
																dueDate="";
															}

															String billNumber="";
															try{
																// The value shown as the bill date comes from the
																// billdate key and is kept in billNumber.
																billNumber=jsonObject22.getString("billdate").trim();
															}catch(Exception e){
																e.printStackTrace();
																billNumber="";
															}

															final Dialog dialog = new Dialog(UtilityFastagActivity.this);
															Window window = dialog.getWindow();
															dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
															dialog.setContentView(R.layout.dthcustinfodialog);
															window.setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

															try{
																dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
																		android.graphics.Color.TRANSPARENT));
																dialog.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation_2;
															}catch(Exception e){}

															dialog.setCancelable(true);	  
															TextView textcustinfottl=(TextView)dialog.findViewById(R.id.textcustinfottl);
															TextView textdthoperator=(TextView)dialog.findViewById(R.id.textdthoperator);
															TextView textdthcustname=(TextView)dialog.findViewById(R.id.textdthcustname);
															TextView textdthstatus=(TextView)dialog.findViewById(R.id.textdthstatus);
															TextView textdthmonthrech=(TextView)dialog.findViewById(R.id.textdthmonthrech);
															TextView textdthbalance=(TextView)dialog.findViewById(R.id.textdthbalance);
															TextView textdthplan=(TextView)dialog.findViewById(R.id.textdthplan);
															TextView textdthnextrech=(TextView)dialog.findViewById(R.id.textdthnextrech);
															Button textdthcustclose=(Button)dialog.findViewById(R.id.textdthcustclose);

															textcustinfottl.setText("Customer Info");
															textdthoperator.setText(accnumber+" - "+operator);
															textdthcustname.setText("Name : "+consumerNamebill);
															textdthstatus.setText("");
															textdthmonthrech.setText("Bill Amount : "+amount.replace("\\u00a0", "").replace(",", ""));
															textdthbalance.setText("Bill Date : "+billNumber);
															textdthplan.setText("Due Date : "+dueDate);
															textdthnextrech.setText("");

															// Copies the fetched name into the consumer-name
															// field, which proceed requires to be non-empty.
															rechedtname.setText(""+consumerNamebill.trim());	

															textdthcustclose.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(View v) {
																	dialog.dismiss();
																}}); 
															dialog.show();	  
														}
													}else{
														Toast.makeText(UtilityFastagActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();	
													}
												}

											} catch (Exception e) {
												e.printStackTrace();
												Toast.makeText(UtilityFastagActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
											}

										}else{
											Toast.makeText(UtilityFastagActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();	
										}
									}
								}
							}
						};
					}.start();
				}

			}});
		// The consumer number is capped at 16 characters and the amount at 8, counted as typed.
		rechedtmobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		rechedtamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

		rechbtnphbook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// With READ_CONTACTS already held the picker opens at once. Otherwise the request
				// only asks for the permission; the listener below just logs the outcome, so the
				// user taps again to pick a contact.
				if(TedPermissionUtil.isGranted(READ_CONTACTS)){
					System.out.println("alll granted==============");

					Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					// Request code 5 tells onActivityResult to write the picked number into the
					// consumer-number field.
					startActivityForResult(i, 5);
				}else{
					System.out.println("notttt granted==============");
					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(READ_CONTACTS)
							.check();

				}

			}});

		rechbtnphbookcust.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(TedPermissionUtil.isGranted(READ_CONTACTS)){
					System.out.println("alll granted==============");

					Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					// Request code 6 routes the picked number into the customer mobile field
					// instead.
					startActivityForResult(i, 6);
				}else{
					System.out.println("notttt granted==============");
					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(READ_CONTACTS)
							.check();

				}

			}});

		rechbtnproceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String mobile2=rechedtmobile.getText().toString().trim();
				String amount=rechedtamount.getText().toString().trim();
				String mobile3=rechedtmobilecust.getText().toString().trim();
				String yourname=rechedtname.getText().toString().trim();

				int oppos=rechspinoperator.getSelectedItemPosition();

				// Validation order: operator, amount, a customer mobile of exactly 10 characters,
				// then the name. The first failure shows its Toast and stops.
				if(oppos==0){
					Toast.makeText(UtilityFastagActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				}else if(amount.length()<=0){
					Toast.makeText(UtilityFastagActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				}else if(mobile3.length()!=10){
					Toast.makeText(UtilityFastagActivity.this, "Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
				}else if(yourname.length()<=0){
					Toast.makeText(UtilityFastagActivity.this, "Invalid Consumer Name.", Toast.LENGTH_LONG).show();
				}else{
					try{
						// The only early return is when the shown balance is lower than the
						// amount. If either value fails to parse, the exception is only logged and
						// the request continues without this check.
						double enteramt=Double.parseDouble(amount);
						double balance1=Double.parseDouble(textuserbalance.getText().toString().trim());
						if(balance1<enteramt){
							Toast.makeText(UtilityFastagActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
							return;
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					String operator=menuItemsoperatorHome[oppos];
					String bankname=menuItemsoperatorBank[oppos];

					// The consumer-number length is checked after the balance check, so a short
					// number is reported only when the balance allows the amount.
					if(mobile2.length()<=2){
						Toast.makeText(UtilityFastagActivity.this, "Invalid Consumer Number.", Toast.LENGTH_LONG).show();
					}else{
						// Builds the text command "BP <operator>
						// <consumer>-<code>-NA-<name>-<mobile> <amount> <PIN>". Spaces in the name
						// become underscores, so "A B" is sent as "A_B" and the space-separated
						// fields keep their places.
						String message="BP "+operator+" "+mobile2+"-"
								+bankname+"-NA-"
								+yourname.replace(" ", "_")+"-"
								+mobile3+" "
								+amount.trim()+" "
								+Apputils.RECHARGE_REQUEST_PIN;
						// The form is cleared before confirmation, and message already holds every
						// value, so cancelling the dialog discards what was typed.
						rechedtmobile.setText("");
						rechedtamount.setText("");
						rechedtname.setText("");
						rechedtmobilecust.setText("");
						rechspinoperator.setSelection(0);
						createConfirmDialog(message);
					}
				}
			}});

		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechedtmobilecust.setText("");
				// Unlike the proceed path, cancel leaves the consumer-name field as it is.
				rechspinoperator.setSelection(0);
			}});
		imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The Activity is finished and MainActivity is started fresh, the same as the back
				// key in onBackPressed.
				finish();
				Intent intent=new Intent(UtilityFastagActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});

		// Loads the balance once when the screen opens. doRequest triggers it again after each
		// payment.
		showBalance();
	}

	private void showBalance(){
		// The PIN is URL-encoded while the registered mobile number and the device key are
		// inserted as they are.
		String url = new String("https://portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
				.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
				.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>", Apputils.getiIMEI(UtilityFastagActivity.this));

		DownloadBal t=new DownloadBal();
		t.execute(url);
	}

	/**
	 * Fetches the balance reply off the main thread and writes the parsed amount into
	 * textuserbalance.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			// With several URLs each reply overwrites the previous one, so only the last fetch is
			// returned, or "" if it failed.
			for (String url : urls) {
				try {
					response = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal="+response);
				} catch (Exception e) {
					e.printStackTrace();
					response="";
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String balanceinfo) {
			// An empty reply or any JSON error leaves the shown balance unchanged. The catch block
			// below swallows the error with no message.
			if(balanceinfo!=null){
				if(!balanceinfo.equals("")){
					String jsonDTH="["+balanceinfo+"]";
					try {
						JSONArray jsonArray = new JSONArray(jsonDTH);
						String sdataupstatus="";
						String sdata="";
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							sdataupstatus=jsonObject.getString("Status").trim();
							sdata=jsonObject.getString("Data").trim();

						}

						// Status is compared without case. If several objects were present, only
						// the last Status and Data are used.
						if(sdataupstatus.equalsIgnoreCase("True")){
							// Data is an object in string form, so it is wrapped like the outer
							// reply before parsing. If it holds more than one entry, the last
							// Balance wins.
							sdata="["+sdata+"]";

							JSONArray jsonArraydata = new JSONArray(sdata);
							String balance="";

							for(int j=0;j<jsonArraydata.length();j++){
								JSONObject jsonObjectdata = jsonArraydata.getJSONObject(j);
								balance=jsonObjectdata.getString("Balance").trim();
							}

							textuserbalance.setText(""+balance);	
						}
					} catch (Exception e) {
					}
				}
			}

		}
	}

	/**
	 * Shows the command for confirmation and sends it unchanged on CONFIRM. The dialog cannot be
	 * cancelled by tapping outside it.
	 */
	private void createConfirmDialog(final String msg){  
		
		final Dialog dialog = new Dialog(this);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		window.setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

		try{
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation_2;
		}catch(Exception e){}

		TextView title=(TextView)dialog.findViewById(R.id.textViewtitle1);
		title.setText("Confirm Details");  
		String psdstar="";
		// Builds one asterisk per PIN character, so a four-character PIN is shown as "****".
		for(int i=0;i<Apputils.RECHARGE_REQUEST_PIN.length();i++){
			psdstar=psdstar+"*";
		}
		// Only the PIN occurrence preceded by a space is masked, matching how the proceed handler
		// appends it as the last field.
		String messagenew=msg.replace(" "+Apputils.RECHARGE_REQUEST_PIN, " "+psdstar);
		TextView text=(TextView)dialog.findViewById(R.id.textViewmsg1);
		text.setText(messagenew);
		dialog.setCancelable(false);	  
		Button dialogButton = (Button) dialog.findViewById(R.id.BTN_OK1);
		dialogButton.setText("CONFIRM");

		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The unmasked msg is sent, not the masked text shown in the dialog.
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, msg);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UtilityFastagActivity.this, "Error in sending request.",Toast.LENGTH_LONG).show();
				}

				dialog.dismiss();
			}
		});

		Button dialogButtoncancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);          
		dialogButtoncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}});  
		dialog.show();  
	}

	/**
	 * Sends the command on a plain thread, then shows the server's reply and refreshes the
	 * balance. A failed request leaves res empty, so the reply dialog still opens but shows no
	 * text.
	 */
	private void doRequest(final String mobileno,final String message)throws Exception {
		final ProgressDialog progressDialog = ProgressDialog.show(UtilityFastagActivity.this, "Sending Request!!!", "Please Wait...");
		new Thread() {
			String res="";
			public void run() {
				try {
					String url=new String("https://portal.example/ReCharge/APIs.aspx?")
							+new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
							.replaceAll("<message>", URLEncoder.encode(message))
							.replaceAll("<mobile_number>", mobileno)
							.replaceAll("<imei>", Apputils.getiIMEI(UtilityFastagActivity.this));

					res = CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is posted whether or not the request succeeded, so the progress
				// dialog is dismissed in every case.
				Message msg=Message.obtain();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				msg.setData(b);
				messageHandler.sendMessage(msg);
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 2: 
							progressDialog.dismiss();
							// Every "</br>" in the reply becomes a dashed separator line, so
							// multi-part replies read as separate blocks.
							res=res.replace("</br>", "\n------------------------\n");
							getInfoDialog(res);
							showBalance();
					}
				}
			};
		}.start();
	}

	/**
	 * Shows the server reply in a scrollable, non-cancelable dialog where both buttons only
	 * dismiss it.
	 */
	private void getInfoDialog(final String msg){  
		
		final Dialog dialog = new Dialog(UtilityFastagActivity.this);
		Window window = dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		window.setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

		try{
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation_2;
		}catch(Exception e){}

		TextView title=(TextView)dialog.findViewById(R.id.textViewtitle1);
		title.setText("Utility Bill Payment");

		TextView text=(TextView)dialog.findViewById(R.id.textViewmsg1);
		text.setText(msg);
		text.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);	  

		Button dialogButton = (Button) dialog.findViewById(R.id.BTN_OK1);
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();  
			}
		});

		Button dialogButtoncancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		dialogButtoncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}});
		dialog.show();  
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent intent=new Intent(UtilityFastagActivity.this,MainActivity.class);
		startActivity(intent);
	}

	/**
	 * List adapter for the operator search dialog. translst11 holds the visible rows and is
	 * replaced by each filter result, while translst1122 stays the full list that the filter
	 * searches.
	 */
	public class operatorAdapter1 extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private Filter fRecords;
		private List<String> translst11;
		private List<String> translst1122;
		private Dialog viewDialog11;
		public operatorAdapter1(Context tipRechargeActivity,String[] translist,String[] allbanklist,Dialog viewDialog1123)
		{
			context=tipRechargeActivity;
			// Arrays.asList gives fixed-size views of the passed arrays. The filter builds new
			// lists for results instead of changing these.
			translst11=Arrays.asList(translist);
			translst1122=Arrays.asList(allbanklist);
			viewDialog11=viewDialog1123;
			inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return translst11.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row's text; getView reads names straight
			// from translst11.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.spinnertitle, parent, false);
				holder = new ViewHolder();	
				holder.row00 = (TextView) convertView.findViewById(R.id.spinnerTargetttl);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String SOPERATOR=translst11.get(position);
			holder.row00.setText(SOPERATOR);
			// A row's position refers to the filtered list, not to the spinner, so the tapped name
			// is matched back to a spinner index by a case-insensitive compare against
			// menuItemsoperatorHome.
			holder.row00.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String textop=translst11.get(position);
					// The loop does not stop at the first match: with duplicate names the last
					// match is selected, and dismiss is called once per match.
					for(int i=0;i<menuItemsoperatorHome.length;i++){
						String operatorvalue=menuItemsoperatorHome[i];
						if(operatorvalue.equalsIgnoreCase(textop)){
							viewDialog11.dismiss();
							rechspinoperator.setSelection(i);
						}
					}
				}});  	       
			return convertView;
		}

		public Filter getFilter() {
			// The filter is created on first use and then reused for every keystroke.
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}

		public class ViewHolder {
			public TextView row00;
		}
		private class RecordFilter extends Filter {
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				System.out.println("filter text===="+constraint);
				// A null or empty query returns the full list, which restores every row once the
				// search box is cleared.
				if (constraint == null || constraint.length() == 0) {
					System.out.println("---------No need for filter--------");
					List<String> nRecordList = translst1122;
					results.values = nRecordList;
					results.count = nRecordList.size();
				} else {
					List<String> fRecordList = new ArrayList<String>();
					for (String s : translst1122) {
						// Case-insensitive substring match: "axis" matches a name containing
						// "Axis" anywhere.
						if (s.toUpperCase().contains(constraint.toString().toUpperCase())) {
							fRecordList.add(s);
						}
					}
					results.values = fRecordList;
					results.count = fRecordList.size();
				}
				return results;
			}

			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				// Both branches do the same thing, so an empty result shows an empty list rather
				// than keeping the old rows.
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					translst11 = (List<String>) results.values;
					notifyDataSetChanged();
				} else {
					System.out.println("else results.count == 0");
					translst11 = (List<String>) results.values;

					notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Codes 5 and 6 share one path and differ only in which field receives the number.
		switch (reqCode) {
			case (5):
			case (6):
				if (resultCode == Activity.RESULT_OK) {
					try{
						Uri contactData = data.getData();
						Cursor c =  getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},  null, null, null);
						// Only the first row of the picked contact's number is read. A cursor with
						// no rows leaves both fields unchanged.
						if (c != null && c.moveToNext()) {
							String phno = c.getString(0).trim();
							System.out.println("phone1="+phno);
							// Every non-digit is removed and the last ten digits are kept, so "+91
							// 98765-43210" becomes "919876543210" and then "9876543210". Numbers
							// under ten digits are ignored.
							phno=phno.replaceAll("[\\D]", "").trim();
							System.out.println("phone2="+phno);
							if(phno.length()>=10){
								if(phno.length()>10){
									phno=phno.substring(phno.length()-10);
								}
								if(reqCode==5){
									rechedtmobile.setText(""+phno);
								}else{
									rechedtmobilecust.setText(""+phno);
								}

							}else{
								System.out.println("else phone1 length small");
							}

						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
		}
	}

	/**
	 * Both callbacks only log. A grant does not start the contact picker, so the phone-book
	 * buttons must be tapped again.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted==============");
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied=============="+deniedPermissions.toString());   	 
		}
	};   

}
