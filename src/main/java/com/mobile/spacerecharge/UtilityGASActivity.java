/*
 * Runs a gas bill payment screen. The user picks a provider from a spinner backed by three
 * index-aligned arrays, then enters a consumer or account number, a name, an amount and a 10-digit
 * mobile. The form is turned into a space-separated payment message that is sent to a remote HTTP
 * endpoint only after a confirmation dialog. An optional customer-info lookup fetches bill details
 * on a worker thread, shows them in dialogs and prefills the name and amount fields. Network
 * results come back to the main thread through Handlers or an AsyncTask. The balance is fetched
 * when the screen opens and again after every payment request.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.TableRow;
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
 * The activity owns every form view and the provider arrays; the inner adapter, filter and task
 * read and write them directly.
 */
public class UtilityGASActivity extends Activity {

	/**
	 * Filled by DownloadBal; the proceed handler parses this text as a number to compare it with
	 * the entered amount.
	 */
	private TextView textuserbalance;
	/**
	 * rechedtmobile carries the consumer or account number, and its hint is switched per operator.
	 * rechedtmobilecust carries the 10-digit customer mobile that goes into the payment message.
	 */
	private EditText rechedtmobile, rechedtname, rechedtamount,rechedtcycle,rechedtmobilecust,rechedtbillgroup,rechedtbillunit;
	/**
	 * The spinner listener shows or hides these rows; only the bill group row is ever made
	 * visible, and only for one operator.
	 */
	private TableRow tablerowcycle,tablerowbillunit,tablerowbillgroup;
	private Spinner rechspinoperator;
	private Button rechbtnphbook, rechbtnproceed, rechbtnproceedcancel,rechbtnphbookcust,utbtncustinfo;
	private ImageView imageViewback;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.utilitygas_screen);
		PreferenceManager
				.getDefaultSharedPreferences(this);
		
		textuserbalance=(TextView)findViewById(R.id.textuserbalance);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtname=(EditText)findViewById(R.id.rechedtname);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		Button rechbtnhghtariff = (Button) findViewById(R.id.rechbtnhghtariff);
		utbtncustinfo = (Button) findViewById(R.id.utbtncustinfo);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		tablerowcycle = (TableRow) findViewById(R.id.tablerowcycle);
		rechedtcycle = (EditText) findViewById(R.id.rechedtcycle);
		tablerowbillunit = (TableRow) findViewById(R.id.tablerowbillunit);
		rechedtbillunit = (EditText) findViewById(R.id.rechedtbillunit);
		tablerowbillgroup = (TableRow) findViewById(R.id.tablerowbillgroup);
		rechedtbillgroup = (EditText) findViewById(R.id.rechedtbillgroup);
		rechedtmobilecust = (EditText) findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust = (Button) findViewById(R.id.rechbtnphbookcust);

		// The three arrays are parallel: index i in names, codes and images describes the same
		// provider. Index 0 is the placeholder with an empty code, and spinner positions index
		// straight into all three.
		menuItemsoperatorHome=gasProviders1;
		mThumbIdsfinaloperator=gasProvidersImages1;
		menuItemsoperatorInfo=gasProvidershhcode;
		
		// Round-trips the names through Apputils.arrayToString and a comma split. Index alignment
		// with the code and image arrays relies on this producing the same entries in the same
		// order.
		menuItemsoperatorHome=Apputils.arrayToString(menuItemsoperatorHome).split(",");
		
		// Each spinner row takes the name and image at the same position.
		CustomAdapter dataAdapteroper = new CustomAdapter(UtilityGASActivity.this, R.layout.spinner,
				menuItemsoperatorHome, mThumbIdsfinaloperator);	
		rechspinoperator.setAdapter(dataAdapteroper);
		dataAdapteroper.notifyDataSetChanged();	
		// Starts on the placeholder, which the listener treats as no operator, so all optional
		// rows are hidden.
		rechspinoperator.setSelection(0);
		
		// Opens a full-screen searchable list of provider names. Choosing one sets the spinner,
		// which in turn fires onItemSelected below.
		rechbtnhghtariff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		
				final Dialog viewDialog1 = new Dialog(UtilityGASActivity.this);
				Window dwindow = viewDialog1.getWindow();
				dwindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View LayoutView1 = inflater.inflate(R.layout.contactsearchrecharge, null);		
				viewDialog1.setContentView(LayoutView1);
				viewDialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				
				// Wrapped so that a failure here leaves the default dialog background instead of
				// aborting the click.
				try {
					viewDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				} catch (Exception e) {}
				viewDialog1.show();
				
				final ListView ListViewlast=(ListView)LayoutView1.findViewById(R.id.ListView01);
				final EditText operatorserachbox=(EditText)LayoutView1.findViewById(R.id.EditText01);

				// Both lists start as the full name array. The second stays fixed as the source
				// the filter searches, while the first is replaced by each filter result.
				final operatorAdapter1 adapterSearchBank=new operatorAdapter1(UtilityGASActivity.this, 
						menuItemsoperatorHome,menuItemsoperatorHome , viewDialog1);
				ListViewlast.setAdapter(adapterSearchBank);
				ListViewlast.setTextFilterEnabled(true);
				adapterSearchBank.notifyDataSetChanged(); 

				// Each keystroke refilters the list with a case-insensitive substring match.
				operatorserachbox.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						adapterSearchBank.getFilter().filter(s);
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {}
				});
			
			}
		});
				
		// Runs for user picks and for the setSelection calls in the search dialog and the form
		// resets, so row visibility always follows the current position.
		rechspinoperator.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								
				String operatorval1 = menuItemsoperatorHome[position];
				String operatorval2 = menuItemsoperatorInfo[position];
				

				// Position 0 is the placeholder, so every optional control is hidden.
				if(position==0)
				{
					utbtncustinfo.setVisibility(View.GONE);
					tablerowcycle.setVisibility(View.GONE);
					tablerowbillunit.setVisibility(View.GONE);				
					tablerowbillgroup.setVisibility(View.GONE);				
				}
				else
				{
					// The info button is shown only for providers with a non-empty lookup code in
					// gasProvidershhcode.
					if(operatorval2.equalsIgnoreCase(""))
					{
						utbtncustinfo.setVisibility(View.GONE);						
					}
					else
					{
						utbtncustinfo.setVisibility(View.VISIBLE);
					}

					// One operator name needs a bill group as well as its account number; every
					// other provider uses only a consumer number.
					if(operatorval1.equalsIgnoreCase("MahanagarGasLimited"))
					{
						rechedtmobile.setHint("Account Number");
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);				
						tablerowbillgroup.setVisibility(View.VISIBLE);				
					}
					else 
					{
						rechedtmobile.setHint("Consumer Number");
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);				
						tablerowbillgroup.setVisibility(View.GONE);				
					}
					
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
		});
		
		// Customer-info lookup: validates the number and operator, builds a GET URL, fetches it on
		// a worker thread and shows one dialog per returned record.
		utbtncustinfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				final String phonenumber=rechedtmobile.getText().toString().trim();
				final int spinposindex=rechspinoperator.getSelectedItemPosition();
				final String operatorval1 = menuItemsoperatorHome[spinposindex];
				final String operatorval2 = menuItemsoperatorInfo[spinposindex];
				
				// Checks run in this order, so an empty number is reported even when no operator
				// is chosen.
				if(phonenumber.length()<=0)
				{
					Toast.makeText(UtilityGASActivity.this, "Invalid Consumer/Acc No.", Toast.LENGTH_LONG).show();
					return;
				}
				if(spinposindex==0)
				{
					Toast.makeText(UtilityGASActivity.this, "Please Select Operator.", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Repeats the visibility rule from onItemSelected, so the lookup never runs with
				// an empty operator code.
				if(operatorval2.equalsIgnoreCase(""))
				{
					Toast.makeText(UtilityGASActivity.this, "Customer Info not available for "+operatorval1, Toast.LENGTH_LONG).show();
					return;
				}
				
				// Each angle-bracket placeholder is swapped for a URL-encoded value; for example,
				// a number typed as "12 34" goes in as "12+34". The %7C sequences are encoded pipe
				// characters that separate key=value pairs inside the Url parameter.
				final String requestUrl = "https://api-host.example/ReCharge/SubMFetchService.asmx/GAS_INFO?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>"
						          .replaceAll("<mobi>",URLEncoder.encode(phonenumber))
						          .replaceAll("<optr>",URLEncoder.encode(operatorval2))
						          .replaceAll("<imei>",Apputils.getiIMEI(UtilityGASActivity.this))
						          .replaceAll("<usrnm>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
						          .replaceAll("<pin>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
				
				// The handler dismisses this dialog once the worker posts its message, whether the
				// request succeeded or failed.
				final ProgressDialog progressDialog = ProgressDialog.show(
						UtilityGASActivity.this, "Sending Request!!!", "Please Wait...");
				// resp and the Handler are fields of this anonymous Thread, set up when the object
				// is built on the main thread. The Handler therefore binds to the main looper, and
				// its callback can touch views and read the final resp.
				new Thread() {
					String resp = "";
					Message grpresp = Message.obtain();
					@Override
					public void run() {


						try {
							// what is set to 2 before the request, so the handler recognises the
							// message even when the call throws.
							grpresp.what = 2;
							String url=requestUrl;
							resp = CustomHttpClient.executeHttpGet(url);
							System.out.println("oper=="+resp);
							Bundle grpmessageBundle = new Bundle();
							grpmessageBundle.putString("text", "");
							grpresp.setData(grpmessageBundle);
						} catch (Exception e) {		 
								Bundle grpmessageBundle = new Bundle();
								grpmessageBundle.putString("text", "");
								grpresp.setData(grpmessageBundle);
								e.printStackTrace();
								resp = "";
						}
						// Posts exactly once per run, after resp holds its final value, handing
						// control back to the main thread.
						grpmessageHandler2.sendMessage(grpresp);
					}

					private Handler grpmessageHandler2 = new Handler() {
						@SuppressWarnings("deprecation")
						@Override
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							if (grpmsg2.what == 2) {
								progressDialog.dismiss();
								{
									// An empty response stops here, after the progress dialog is
									// already gone.
									if(resp.equalsIgnoreCase(""))
									{
										Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
										return;
									}
								}
								
								try {
									  
									  // Wrapping in brackets lets a single JSON object parse as a
									  // one-element array. A reply that is already an array
									  // becomes nested, so getJSONObject throws and control lands
									  // in the catch below.
									  resp="["+resp+"]";
									  JSONArray jsonarray = new JSONArray(resp);
									  for (int i = 0; i < jsonarray.length(); i++) {

											JSONObject jsonobject = jsonarray.getJSONObject(i);
											// getString throws if any of these four keys is
											// missing, which ends the whole loop in the outer
											// catch.
											String tel=jsonobject.getString("tel").trim();
											String operator=jsonobject.getString("operator").trim();
											String records=jsonobject.getString("records").trim();
											String status=jsonobject.getString("status").trim();
											
											// A record whose status is anything other than "1"
											// shows a toast and is skipped, and later records are
											// still processed.
											if(!status.equalsIgnoreCase("1"))
											{
												Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
												continue;
											}
											
											try {
												// records may be a single object or an array.
												// Brackets are added only when no "[" appears
												// anywhere in the text, so {"BillAmount":"500"}
												// becomes [{"BillAmount":"500"}].
												if(!records.contains("["))
												{
													records="["+records+"]";
												}		
											} catch (Exception e) {
												e.printStackTrace();
											}
											
											JSONArray jsonarray2 = new JSONArray(records);
											for (int i2 = 0; i2 < jsonarray2.length(); i2++) {
												JSONObject jsonobject2 = jsonarray2.getJSONObject(i2);									
												// Each optional field starts empty and stays empty
												// if its key is missing, so one absent field does
												// not drop the record.
												String Billamount="";
											    try {
											    	// Removes the text "null", so a value that reads
											    	// "null" ends up as an empty amount and triggers the
											    	// fallback key below.
											    	Billamount=jsonobject2.getString("BillAmount").trim().replace("null", "").trim();
												} catch (Exception e) {
													e.printStackTrace();
												}
													
												// Falls back to a differently capitalised key when
												// the first one is absent or empty.
												if(Billamount.length()<=0)
												{
													try {
												    	Billamount=jsonobject2.getString("Billamount").trim().replace("null", "").trim();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												
												String CustomerName="";
											    try {
											    	CustomerName=jsonobject2.getString("CustomerName").trim();
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												String Duedate="";
											    try {
											    	Duedate=jsonobject2.getString("Duedate").trim();
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												String DueAmt="";
											    try {
											    	DueAmt=jsonobject2.getString("DueAmt").trim();
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												String Billdate="";
											    try {
											    	Billdate=jsonobject2.getString("Billdate").trim();
												} catch (Exception e) {
													e.printStackTrace();
												}
	
												// A new dialog is created for each record, so
												// several records open several stacked dialogs.
												final Dialog custdialog = new Dialog(UtilityGASActivity.this);
												custdialog.getWindow();
												custdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												custdialog.setContentView(R.layout.dthcustinfodialog);
												custdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
														LayoutParams.MATCH_PARENT);
												try {
													custdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
													custdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
												} catch (Exception e) {}
												custdialog.setCancelable(true);
												
												
												// The view ids don't match what they show: the
												// status view gets the bill date, the month view the
												// bill amount, the balance view the due amount and
												// the plan view the due date.
												TextView textcustinfottl=(TextView)custdialog.findViewById(R.id.textcustinfottl);
												TextView textdthoperator=(TextView)custdialog.findViewById(R.id.textdthoperator);
												TextView textdthcustname=(TextView)custdialog.findViewById(R.id.textdthcustname);
												TextView textdthstatus=(TextView)custdialog.findViewById(R.id.textdthstatus);
												TextView textdthmonthrech=(TextView)custdialog.findViewById(R.id.textdthmonthrech);
												TextView textdthbalance=(TextView)custdialog.findViewById(R.id.textdthbalance);
												TextView textdthplan=(TextView)custdialog.findViewById(R.id.textdthplan);
												TextView textdthnextrech=(TextView)custdialog.findViewById(R.id.textdthnextrech);	
												Button textdthcustclose=(Button)custdialog.findViewById(R.id.textdthcustclose);
	
												textcustinfottl.setText("GAS Customer Info");
												textdthoperator.setText(tel+" - "+operator);
												textdthcustname.setText("Name : "+CustomerName);
												textdthstatus.setText("Bill Date : "+Billdate);
												
												// Drops everything from the last dot onward, so
												// "1250.75" becomes "1250". With no dot, lastIndexOf
												// gives -1 and substring throws; the catch leaves
												// the amount unchanged.
												try {
													Billamount=Billamount.substring(0, Billamount.lastIndexOf(".")).trim();
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												// Commas are removed for display, so "1,250" shows
												// as "1250".
												textdthmonthrech.setText("Bill Amount : "+Billamount.replace("\\u00a0", "").replace(",", ""));
												textdthbalance.setText("Due Amount : "+DueAmt.replace("\\u00a0", "").replace(",", ""));
												textdthplan.setText("Due Date : "+Duedate);
												textdthnextrech.setText("");

												// Prefills the form so the user can go straight to
												// payment with the fetched name and amount.
												rechedtname.setText(""+CustomerName.trim());
												// Also strips the "Rs." prefix and the rupee sign so
												// the field holds a bare number; "Rs.1,250" becomes
												// "1250". The field's 8-character length filter also
												// applies to text set this way.
												rechedtamount.setText(""+Billamount.replace("\\u00a0", "").replace(",", "").replace("Rs.", "").replace("₹", "").trim());
												
												textdthcustclose.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														custdialog.dismiss();
													}
												});
												
												custdialog.show();									
												
												

											}
									  }								
								} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
								}
							}
						}
					};
				}.start();		
				
			}
		});

		// Caps the consumer or account number at 16 characters.
		InputFilter[] fArray=new InputFilter[1];
		fArray[0]=new InputFilter.LengthFilter(16);
		rechedtmobile.setFilters(fArray);

		InputFilter[] fArray2=new InputFilter[1];
		// Caps the amount at 8 characters, which also bounds the prefilled bill amount.
		fArray2[0]=new InputFilter.LengthFilter(8);
		rechedtamount.setFilters(fArray2);
		

		
		// Request code 5 sends the picked number to the consumer field in onActivityResult.
		rechbtnphbook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// If permission is already granted, the picker opens at once. Otherwise only the
				// permission prompt runs, and the user must tap again, because the listener opens
				// nothing.
				if(TedPermissionUtil.isGranted(android.Manifest.permission.READ_CONTACTS))
				{
					
			        System.out.println("alll granted==============");
					Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);   

					intent.setType(ContactsContract.CommonDataKinds.
							Phone.CONTENT_TYPE);

					startActivityForResult(intent, 5); 
				}
				else
				{
			        System.out.println("notttt granted==============");
					
					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(android.Manifest.permission.READ_CONTACTS).
							check();
				}

			}
		});		
		
		// Request code 6 sends the picked number to the customer mobile field instead.
		rechbtnphbookcust.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(TedPermissionUtil.isGranted(android.Manifest.permission.READ_CONTACTS))
				{
					
			        System.out.println("alll granted==============");
					Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);   

					intent.setType(ContactsContract.CommonDataKinds.
							Phone.CONTENT_TYPE);

					startActivityForResult(intent, 6); 
				}
				else
				{
			        System.out.println("notttt granted==============");
					
					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(android.Manifest.permission.READ_CONTACTS).
							check();
				}

			}
		});	

		
		// Validates the form, builds the payment message and hands it to the confirmation dialog;
		// nothing is sent until the user confirms.
		rechbtnproceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				final String phonenumber=rechedtmobile.getText().toString().trim();
				final String strAmount=rechedtamount.getText().toString().trim();	
				final String strcustmobile=rechedtmobilecust.getText().toString().trim();
				final String strconname=rechedtname.getText().toString().trim();
				final int spinposindex=rechspinoperator.getSelectedItemPosition();

				if(spinposindex==0)
				{
					Toast.makeText(UtilityGASActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
					return;
				}
				if(strAmount.length()<=0)
				{
					Toast.makeText(UtilityGASActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
					return;
				}
				// The customer mobile must be exactly 10 characters; numbers picked from contacts
				// are cut to 10 digits to match.
				if(strcustmobile.length()!=10)
				{
					Toast.makeText(UtilityGASActivity.this, "Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				if(strconname.length()<=0)
				{
					Toast.makeText(UtilityGASActivity.this, "Invalid Consumer Name.", Toast.LENGTH_LONG).show();
					return;
				}				
				
				// If either the amount or the displayed balance fails to parse, for example before
				// the balance has loaded, the exception is swallowed and the balance check is
				// skipped.
				try {
					
					double enteramount=Double.parseDouble(strAmount);
					double balance=Double.parseDouble(textuserbalance.getText().toString().trim());
					
					if(balance < enteramount)
					{
						Toast.makeText(UtilityGASActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e) {
				}
				

				String strSMSMessage="";

				final String operatorval1 = menuItemsoperatorHome[spinposindex];

				// The one operator that needs a bill group validates it and puts it in the second
				// dash slot; all other providers send "NA" there.
				if(operatorval1.equalsIgnoreCase("MahanagarGasLimited"))
				{
					String strBillGroup=rechedtbillgroup.getText().toString().trim();
										
					if(phonenumber.length()<=2)
					{
						Toast.makeText(UtilityGASActivity.this, "Invalid Account Number.", Toast.LENGTH_LONG).show();
						return;
					}
					if(strBillGroup.length()<=0)
					{
						Toast.makeText(UtilityGASActivity.this, "Invalid Bill Group.", Toast.LENGTH_LONG).show();
						return;
					}
					
					// Layout: "BP", the operator name, a dash-joined block, then the amount and
					// PIN, all separated by spaces. The block holds the number, bill group, a
					// fixed "NA", the name and the customer mobile. Spaces in the name become
					// underscores so they don't split the space-separated fields.
					strSMSMessage="BP "+operatorval1+" "+phonenumber+"-"+strBillGroup+"-"+"NA"+"-"+strconname.replace(" ", "_")+"-"+strcustmobile+" "+strAmount+" "+Apputils.RECHARGE_REQUEST_PIN;
				}
				else 
				{				
					if(phonenumber.length()<=2)
					{
						Toast.makeText(UtilityGASActivity.this, "Invalid Consumer Number.", Toast.LENGTH_LONG).show();
						return;
					}
					
					// Same layout with "NA" in both middle slots, e.g. "BP <operator>
					// 123456-NA-NA-A_B-9876543210 500 " followed by the PIN.
					strSMSMessage="BP "+operatorval1+" "+phonenumber+"-NA-NA"+"-"+strconname.replace(" ", "_")+"-"+strcustmobile+" "+strAmount+" "+Apputils.RECHARGE_REQUEST_PIN;
				}	
				
				// The form is reset before confirmation, so cancelling the dialog leaves the
				// fields empty. setSelection(0) also hides the optional rows through the listener.
				rechedtmobile.setText("");
				rechedtamount.setText("");	
				rechedtname.setText("");
				rechedtcycle.setText("");
				rechedtmobilecust.setText("");
				rechedtbillgroup.setText("");
				rechedtbillunit.setText("");
			
				rechspinoperator.setSelection(0);
				
				// The message still holds the plain PIN; it is masked only for display.
				createConfirmDialog(strSMSMessage);
			}
		});	

		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");	
				rechedtcycle.setText("");
				rechedtmobilecust.setText("");
				rechedtbillgroup.setText("");
				rechedtbillunit.setText("");
			
				rechspinoperator.setSelection(0);
			}
		});	

		// Like onBackPressed, this finishes the screen and starts MainActivity anew.
		imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(UtilityGASActivity.this, MainActivity.class);
				startActivity(i);
			}
		});	
		
		
		// Loads the balance in the background; until it arrives, the proceed handler skips its
		// balance check if the text does not parse.
		showBalance();	
			
	}
	
	/**
	 * Only logs the outcome; a grant does not open the contact picker.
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
	
	
	
	/**
	 * Provider names shown in the spinner; their order fixes the index used by the two arrays
	 * below.
	 */
	private final String[] gasProviders1 = { "Select Operator...",
		"MahanagarGasLimited", "IGL", "GujaratGascompanyLimited",  
		"ADANIGAS-Gujarat", "HaryanaCitygas", "VadodaraGasLimited",
		"UniqueCentralPipedGasesPvtLtd","SabarmatiGasLimited",
		"TripuraNaturalGasCompanyLtd","SitiEnergy",
		"AavantikaGasLtd","CentralUPGas","CharotarGasSahakariMandaliLimited",
		"GAILGasLimited","IndianOilAdaniGasPvtLtd","IRMEnergyPrivateLimited",
		"TorrentGasMoradabadLimitedFormerlySitiEnergyLimited"};
	
	/**
	 * Lookup codes sent as the operator in the customer-info request; an empty code disables
	 * lookup for that position.
	 */
	private final String[] gasProvidershhcode = { "",
			"MGL", "IGL", "GGCL",  
			"AG", "HCG", "VGL",
			"UCPGPL","SGL",
			"TNGCL","SE",
			"AGL","CUG","CGSML",
			"GGL","IOAGPL","IRME",
			"TGML"};
	
	
	/**
	 * Spinner icons, aligned by index with the names; one drawable is used at two positions.
	 */
	private final Integer[] gasProvidersImages1 = {
			
		R.drawable.selectopt, R.drawable.mgas, R.drawable.igl, R.drawable.ggas,
		R.drawable.adani, R.drawable.hcg, R.drawable.vadogas,
		R.drawable.ucpgl, R.drawable.sabarmatigas,R.drawable.tngcl,
		R.drawable.sitigas, R.drawable.avantikagas, 
		R.drawable.centralupgas, R.drawable.charotargas, R.drawable.gail,
		R.drawable.adani, R.drawable.irmenergy, R.drawable.torrentgas

	};
	
	/**
	 * These start empty and are assigned in onCreate before any adapter or listener reads them.
	 */
	private Integer[] mThumbIdsfinaloperator = {};
	
	private String[] menuItemsoperatorHome = {};
	private String[] menuItemsoperatorInfo = {};
	
	/**
	 * Adapter for the search dialog. It shows the current filtered names and, on tap, maps the
	 * chosen name back to its spinner index.
	 */
	public class operatorAdapter1 extends BaseAdapter
	{
		private Context context;
		private List<String> translst11;
		private List<String> translst1122;
		private LayoutInflater inflater;
		private Dialog viewDialog11;
		/**
		 * This single holder field is overwritten on every getView call; each row's own holder
		 * lives in its view tag.
		 */
		private ViewHolder holder;

		public class ViewHolder {
			public TextView row00;		
		}

		public operatorAdapter1(Context homeScreenActivity, String[] translst,
				String[] allbanklist, Dialog viewDialog1123) {

			this.context = homeScreenActivity;
			// Arrays.asList gives a fixed-size list backed by the array. The adapter only reads it
			// and later replaces the reference with filter output.
			this.translst11 = Arrays.asList(translst);
			this.translst1122 = Arrays.asList(allbanklist);
			this.viewDialog11=viewDialog1123;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() 
		{
			return translst11.size();
		}
		@Override
		public Object getItem(int position)
		{
			// Returns the position itself rather than the name.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Rows are recycled through the tag holder, and the click listener is reattached on every
		 * call so it captures the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.spinnertitle, parent, false);
				
				holder = new ViewHolder();
				holder.row00 = (TextView) convertView.findViewById(R.id.spinnerTargetttl);

				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final String orderd = translst11.get(position);
			holder.row00.setText(orderd);

			holder.row00.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Reads translst11 at click time, which matches the displayed row because
					// notifyDataSetChanged rebinds the rows after each filter.
					String selectedval = translst11.get(position);

					// A case-insensitive name match recovers the index in the full array. The loop
					// keeps scanning after a match, so if two names were equal ignoring case, the
					// later index would be selected.
					for (int i = 0; i < menuItemsoperatorHome.length; i++)
					{  								
						if(menuItemsoperatorHome[i].equalsIgnoreCase(selectedval))
						{
							viewDialog11.dismiss();

							rechspinoperator.setSelection(i);	
						}

					}

				}
			});

			return convertView;
		}

		private Filter fRecords;
		/**
		 * Creates one filter per adapter on first use and reuses it afterwards.
		 */
		public Filter getFilter()
		{
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}


		private class RecordFilter extends Filter
		{

			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{

				FilterResults results = new FilterResults();
				System.out.println("filter text===="+constraint);
				// Empty or null text restores the full list.
				if (constraint == null || constraint.length() == 0 ) 
				{	
					// No filter implemented we return all the list

					System.out.println("---------No need for filter--------");
					results.values = translst1122;
					results.count = translst1122.size();			    	
				}
				else 
				{
					// We perform filtering operation

					List<String> nRecordList = new ArrayList<String>();

					// Upper-cases both sides and checks for a substring, so "gas" matches any name
					// containing "GAS" anywhere.
					for (String p : translst1122) {
						if (p.toUpperCase().contains(constraint.toString().toUpperCase()))
							nRecordList.add(p);
					}

					results.values = nRecordList;
					results.count = nRecordList.size();

				}

				return results;
			}


			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{

				// Both branches behave the same; an empty result simply shows an empty list.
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
	
	
	
	/**
	 * Builds the balance URL from the stored mobile number, PIN and device key, then fetches it on
	 * an AsyncTask.
	 */
	private void showBalance() {

		  String requestbl ="https://api-host.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>"
				          .replaceAll("<pin>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
				          .replaceAll("<mob>",Apputils.RECHARGE_REQUEST_MOBILENO)
				          .replaceAll("<imei>",Apputils.getiIMEI(UtilityGASActivity.this));

				  new DownloadBal().execute(requestbl);

	}
	
	/**
	 * Fetches each URL in turn and keeps only the last response. Errors yield an empty string,
	 * which onPostExecute ignores.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls) {

			String response = "";
			for (String url : urls) {
				try {

					response = CustomHttpClient.executeHttpGet(url).toString();
		            System.out.println("bal="+response);

				} catch (Exception e) {
					e.printStackTrace();
					response = "";
				}
			}
			return response;
		} 

		@Override
		protected void onPostExecute(String result) {
	
			if(result!=null && (!result.equals("")))
			{
				
				try {
					
					// Wrapped so a single object parses as a one-element array; with several
					// objects, the last Status and Data win.
					result="["+result+"]";
					
					JSONArray jsonarray = new JSONArray(result);
					String status="";
					String data="";
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);

						status=jsonobject.getString("Status").trim();	
						data=jsonobject.getString("Data").trim();	
						
					}
					
					// Only a "True" status (any case) updates the view. Data is wrapped and parsed
					// the same way, and the last Balance found is shown; on any parse error the
					// old text stays.
					if(status.equalsIgnoreCase("True"))
					{
						data="["+data+"]";   
						
						JSONArray jsonarray1 = new JSONArray(data);	
						
						String Balance="";
					
						for (int a = 0; a < jsonarray1.length(); a++) {
							
							JSONObject jsonobject1 = jsonarray1.getJSONObject(a);
							
							Balance=jsonobject1.getString("Balance").trim();
							
						}
						
						textuserbalance.setText(""+Balance);
					}			
					
					
				} catch (Exception e) {
				}				
		        	
			}

		}
	
		
	}
	
	

	/**
	 * Shows the message with the PIN masked and sends the unmasked message only when CONFIRM is
	 * pressed.
	 */
	private void createConfirmDialog(final String message) {
		final Dialog dialog1 = new Dialog(UtilityGASActivity.this);
		Window dwindow = dialog1.getWindow();
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT,							 
				LayoutParams.WRAP_CONTENT);
		        // Set the background to a Transparent color
				try {
		        dwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        dwindow.getAttributes().windowAnimations = R.style.DialogAnimation_2;
				} catch (Exception e) {}
		TextView text1 = (TextView) dialog1.findViewById(R.id.textViewtitle1);
		text1.setText("Confirm Details");
		
		// Hide the PIN in the message shown to the user
		String masktpin="";
		// One asterisk per PIN character, so a 4-character PIN becomes "****".
		for(int i=0;i<Apputils.RECHARGE_REQUEST_PIN.length();i++)
		{
			masktpin=masktpin+"*";
		}
		      // Replaces the PIN only where it follows a space, which is where both message
		      // builders place it; the original message is kept for sending.
		      String    mesgggg=message.replace(" "+Apputils.RECHARGE_REQUEST_PIN," "+masktpin);
		   
		TextView text = (TextView) dialog1.findViewById(R.id.textViewmsg1);
		text.setText(mesgggg);
		// Not cancelable, so the user must press CONFIRM or cancel.
		dialog1.setCancelable(false);
		Button button1 = (Button) dialog1.findViewById(R.id.BTN_OK1);
		button1.setText("CONFIRM");
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					
					// Sent with the stored login mobile as the sender number, not the consumer
					// number.
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, message);
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UtilityGASActivity.this,
							"Error in sending request.",
							Toast.LENGTH_LONG).show();

				}
				// The dialog closes whether or not the request could be started.
				dialog1.dismiss();
			}
		});
		Button button2 = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);

		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});

		dialog1.show();
	}

	/**
	 * Sends the payment message as a GET on a worker thread. The reply is then shown on the main
	 * thread and the balance is refreshed.
	 */
	private void doRequest(final String phonenumber, final String strSMSMessage) throws Exception {

		final ProgressDialog progressDialog = ProgressDialog.show(
				UtilityGASActivity.this, "Sending Request!!!", "Please Wait...");

		new Thread() {
			String	res = "";
			@Override
			public void run() {
				try {

					// Only the message is URL-encoded, so its spaces become "+" and the PIN inside
					// it is encoded along with the rest.
					String	url = new String("https://api-host.example/ReCharge/APIs.aspx?") + new String(
							"Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
							.replaceAll("<message>", URLEncoder.encode(strSMSMessage))
							.replaceAll("<mobile_number>", phonenumber)
							.replaceAll("<imei>", Apputils.getiIMEI(UtilityGASActivity.this));
					res = CustomHttpClient.executeHttpGet(url);

				} catch (Exception e) {
					e.printStackTrace();
					// On failure the user sees this text in place of a server reply, since the
					// payment may or may not have reached the server.
					res = "Error in sending request. Payment status unknown, please check your report before retrying.";
				}
				
				Message msg = Message.obtain();
				msg.what = 2;
				Bundle messageBundle = new Bundle();
				messageBundle.putString("text", "done");
				msg.setData(messageBundle);
				messageHandler.sendMessage(msg);
			}

			// Built when the thread object is constructed on the main thread, so handleMessage
			// runs there and can dismiss and show dialogs.
			private Handler messageHandler = new Handler() {
				@SuppressWarnings("deprecation")
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						progressDialog.dismiss();
						// Turns HTML line breaks into newlines around a dashed separator, so
						// "OK</br>Ref 12" shows "OK", a dashed line, then "Ref 12".
						res=res.replace("</br>", "\n------------------------\n");
						getInfoDialog(res);
						// The balance is refreshed after every request, including failed ones.
						showBalance();
					}
				}
			};
		}.start();
	}



	/**
	 * Shows a server reply in a scrollable body; both buttons just close the dialog.
	 */
	private void getInfoDialog(final String message) {

		final Dialog dialog1 = new Dialog(UtilityGASActivity.this);
		Window dwindow = dialog1.getWindow();
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT,							 
				LayoutParams.WRAP_CONTENT);
		        // Set the background to a Transparent color
				try {
		        dwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        dwindow.getAttributes().windowAnimations = R.style.DialogAnimation_2;
				} catch (Exception e) {}
		TextView text1 = (TextView) dialog1.findViewById(R.id.textViewtitle1);
		text1.setText("Utility Bill Payment");
		TextView text = (TextView) dialog1.findViewById(R.id.textViewmsg1);
		text.setText(message);
		text.setMovementMethod(new ScrollingMovementMethod());
		dialog1.setCancelable(false);
		Button button1 = (Button) dialog1.findViewById(R.id.BTN_OK1);
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		Button button2 = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);

		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});

		dialog1.show();

	}
	@Override
	public void onBackPressed() {
		finish();
		Intent intent=new Intent(UtilityGASActivity.this,MainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {

		// Acts only on the two picker request codes and a successful result.
		if (((reqCode == 5) || (reqCode == 6)) && (resultCode == RESULT_OK)) {
			try {

				Uri contactData = data.getData();

				String phoneNumber = "";

				// The picker was restricted to phone items, so the returned URI is read for its
				// NUMBER column.
				Cursor c1 = getContentResolver().query(contactData,
						new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
						null, null, null);

				if ((c1 != null) && (c1.moveToNext())) {
					phoneNumber = c1.getString(0).trim();
					System.out.println("phone1=" + phoneNumber);

					// Keeps digits only, so "+1 (555) 123-4567" becomes "15551234567".
					phoneNumber = phoneNumber.replaceAll("[\\D]", "").trim();

					System.out.println("phone2=" + phoneNumber);

					// Numbers shorter than 10 digits are ignored; longer ones keep their last 10,
					// so "15551234567" becomes "5551234567".
					if(phoneNumber.length()>=10)
					{
						if(phoneNumber.length()>10)
						{
							phoneNumber=phoneNumber.substring(phoneNumber.length() - 10);
						}
						
						// Code 5 fills the consumer field and code 6 fills the customer mobile
						// field.
						if(reqCode==5)
						{
						rechedtmobile.setText(""+phoneNumber);
						}else{		
						rechedtmobilecust.setText(""+phoneNumber);
						}

					}else
					{
						System.out.println("else phone1 length small");
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}	
	
}
