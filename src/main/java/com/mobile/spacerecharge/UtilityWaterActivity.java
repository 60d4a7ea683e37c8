/*
 * Lets the user pay a water utility bill. The user picks an operator from a spinner, enters a
 * consumer number, amount, name and WhatsApp number, and the activity checks these and builds a
 * space-separated "BP" command string. It shows that string with the PIN masked for confirmation,
 * then sends it as an HTTP GET on a background thread and shows the reply in a dialog. Three
 * arrays (operator names, short codes, logos) share one index with the spinner, and the search
 * dialog and proceed handler look operators up through menuItemsoperatorHome. Two contact-picker
 * buttons fill the number fields through onActivityResult, using request codes 5 and 6.
 */
package com.mobile.spacerecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.view.ViewGroup;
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

/**
 * View fields are bound once in onCreate, and every listener below reads them, so they must be
 * assigned before any listener can fire.
 */
public class UtilityWaterActivity extends Activity 
{
	private TextView textuserbalance;
	private EditText rechedtmobile;
	private Button rechbtnphbook;
	private EditText rechedtname;
	private EditText rechedtamount;
	private Spinner rechspinoperator;
	private Button utbtncustinfo;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	private ImageView imageViewback;
	private TableRow tablerowcycle;
	private EditText rechedtcycle;
	private TableRow tablerowbillunit;
	private EditText rechedtbillunit;
	private TableRow tablerowbillgroup;
	private EditText rechedtbillgroup;
	
	private EditText rechedtmobilecust;
	private Button rechbtnphbookcust;
	
	private ListView ListViewlast;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Binds the views, fills the operator spinner, then attaches every listener; all later
		// behaviour starts from handlers set up here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utilitywater_screen);
		
		PreferenceManager.getDefaultSharedPreferences(this);
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);

		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtname=(EditText)findViewById(R.id.rechedtname);
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		Button rechbtnhghtariff = (Button) findViewById(R.id.rechbtnhghtariff);
		utbtncustinfo=(Button)findViewById(R.id.utbtncustinfo);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		tablerowcycle=(TableRow)findViewById(R.id.tablerowcycle);
		rechedtcycle=(EditText)findViewById(R.id.rechedtcycle);
		tablerowbillunit=(TableRow)findViewById(R.id.tablerowbillunit);
		rechedtbillunit=(EditText)findViewById(R.id.rechedtbillunit);
		tablerowbillgroup=(TableRow)findViewById(R.id.tablerowbillgroup);
		rechedtbillgroup=(EditText)findViewById(R.id.rechedtbillgroup);	
		
		rechedtmobilecust = (EditText) findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust = (Button) findViewById(R.id.rechbtnphbookcust);
		
		// The working arrays take the three parallel field arrays; later code indexes all of them
		// with the same spinner position.
		menuItemsoperatorHome=gasProviders1;
		mThumbIdsfinaloperator=gasProvidersImages1;
		menuItemsoperatorInfo=gasProvidershhcode;		
		
		// The names are joined and split again on commas, so the arrays stay index-aligned only
		// while no operator name gives an extra comma.
		menuItemsoperatorHome=Apputils.arrayToString(menuItemsoperatorHome).split(",");
		// The adapter receives names and logo ids together, so entry n of the spinner shows name n
		// with image n.
		CustomAdapter spinneroperator=new CustomAdapter(this, R.layout.spinner, menuItemsoperatorHome,mThumbIdsfinaloperator);
  		rechspinoperator.setAdapter(spinneroperator);		
			spinneroperator.notifyDataSetChanged();
			// Position 0 is the "Select Operator..." placeholder, which the proceed handler
			// rejects as an invalid operator.
			rechspinoperator.setSelection(0);
			
			// Opens a full-screen searchable list of the same operator names; tapping a row moves
			// the spinner to that operator and closes the dialog.
			rechbtnhghtariff.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					final Dialog viewDialog = new Dialog(UtilityWaterActivity.this);
					viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);       
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View viewDialogLayout = li.inflate(R.layout.contactsearchrecharge, null);
					viewDialog.setContentView(viewDialogLayout);
					viewDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
					try{
						viewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					}catch (Exception e) {
					}
					viewDialog.show();
					
					ListView ListView01 = (ListView) viewDialogLayout.findViewById(R.id.ListView01);
					EditText EditText01 = (EditText) viewDialogLayout.findViewById(R.id.EditText01);
					// The same array is passed twice: the first copy is the list shown, which
					// filtering replaces; the second is the full source each filter pass starts
					// from. Deleting search text therefore brings back hidden names.
					final operatorAdapter1 adapterbnk = new operatorAdapter1(UtilityWaterActivity.this, menuItemsoperatorHome, menuItemsoperatorHome, viewDialog);
					ListView01.setAdapter(adapterbnk);
					ListView01.setTextFilterEnabled(true);
					adapterbnk.notifyDataSetChanged();
					EditText01.addTextChangedListener(new TextWatcher() 
					{
						public void afterTextChanged(Editable paramAnonymousEditable) 
						{
						}
						public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) 
						{
						}
						// Each keystroke refilters the full list by the current text.
						public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) 
						{
							adapterbnk.getFilter().filter(paramAnonymousCharSequence);
						}
					});
				}
			});
			
			// Shows or hides the optional input rows to match the chosen operator; it also runs
			// when proceed resets the selection to 0.
			rechspinoperator.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(final AdapterView<?> arg0, final View arg1, 
						final int postion, long arg3) {
					
					String selectedoptrG=menuItemsoperatorHome[postion];
					String selectedoptrC=menuItemsoperatorInfo[postion];
					
					// The placeholder hides every optional row, so a reset leaves only the common
					// fields visible.
					if(postion==0)
					{
						utbtncustinfo.setVisibility(View.GONE);
						
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);
						tablerowbillgroup.setVisibility(View.GONE);
					}
					else
						 { 					
							utbtncustinfo.setVisibility(View.GONE);	
							
							 // Case-insensitive match on the one name that needs a bill group;
							 // every other operator keeps the cycle, bill unit and group rows
							 // hidden.
							 boolean resultops = selectedoptrG.equalsIgnoreCase("MahanagarGasLimited");								
							if(resultops)
								{
									
									tablerowcycle.setVisibility(View.GONE);
									tablerowbillunit.setVisibility(View.GONE);
									tablerowbillgroup.setVisibility(View.VISIBLE);
								}								
							else								
							 {							 
								tablerowcycle.setVisibility(View.GONE);
								tablerowbillunit.setVisibility(View.GONE);
								tablerowbillgroup.setVisibility(View.GONE);
							}							
						}					
				}				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		
		// Caps the consumer number at 16 characters and the amount at 8 characters.
		rechedtmobile.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
		rechedtamount.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
		
		// Picks a contact for the consumer number field (request code 5). Without READ_CONTACTS it
		// only asks for the permission, and the user must tap again once it is granted.
		rechbtnphbook.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {                   	
            	if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
        		{
            		System.out.println("alll granted==============");
            		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            		startActivityForResult(intent,5);
        		}
            	else
        		{
            		System.out.println("notttt granted==============");
            		TedPermission.create().setPermissionListener(permissionlistener).setPermissions(Manifest.permission.READ_CONTACTS).check();
        		}					                	 
            }
		});
		
		// Same flow as the button above, but with request code 6, so the number goes to the
		// WhatsApp number field.
		rechbtnphbookcust.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {                   	
            	if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
        		{
            		System.out.println("alll granted==============");
            		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            		startActivityForResult(intent,6);
        		}
            	else
        		{
            		System.out.println("notttt granted==============");
            		TedPermission.create().setPermissionListener(permissionlistener).setPermissions(Manifest.permission.READ_CONTACTS).check();
        		}					                	 
            }
		});
		
		// Checks the inputs in a fixed order, and the first failure shows a toast and returns:
		// operator, amount, 10-character WhatsApp number, name, balance, then the
		// operator-specific fields.
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) 
            {                                          	
            	String rech_mobileno=rechedtmobile.getText().toString().trim();
            	String rech_amount=rechedtamount.getText().toString().trim();
            	            	
            	String cust_mobileno=rechedtmobilecust.getText().toString().trim();
            	String cust_name=rechedtname.getText().toString().trim();
            	
            	int itm_position=rechspinoperator.getSelectedItemPosition();
			
				if(itm_position==0)
				{
					Toast.makeText(UtilityWaterActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
					return;
				}							
                if(rech_amount.length()<=0)
                {
					Toast.makeText(UtilityWaterActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
					return;
                }
                
                // Only the length is checked here, so exactly 10 characters of any kind pass.
                if(cust_mobileno.length() != 10)
				{
					Toast.makeText(UtilityWaterActivity.this, "Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
                
                if(cust_name.length() <= 0)
				{
					Toast.makeText(UtilityWaterActivity.this, "Invalid Consumer Name.", Toast.LENGTH_LONG).show();
					return;
				}
                
                // Compares the amount against the balance label. For example, a balance of 100.50
                // with an amount of 150 is rejected. If either text fails to parse, the exception
                // is swallowed and the request goes on without this check.
                try
                {                	
                	double Ramount=Double.parseDouble(rech_amount);
                	double userbal=Double.parseDouble(textuserbalance.getText().toString().trim());
                	if(userbal < Ramount)
                	{
						Toast.makeText(UtilityWaterActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
						return;
                	}		
                }catch(Exception e){}
                
                // The full operator name at the spinner position, not the short code, becomes the
                // operator field of the message.
                String myoprcode=menuItemsoperatorHome[itm_position];
                boolean resultops = myoprcode.equalsIgnoreCase("MahanagarGasLimited");
				String rechmessage = "";
				
				if (resultops)
				{											
					String k7rech_grpno=rechedtbillgroup.getText().toString().trim();
					// An account number needs at least 3 characters, and a non-empty bill group is
					// also needed.
					if(rech_mobileno.length()<=2)
                    {
						Toast.makeText(UtilityWaterActivity.this, "Invalid Account Number.", Toast.LENGTH_LONG).show();
						return;		
                    }
					else if(k7rech_grpno.length()<=0)
					{
					Toast.makeText(UtilityWaterActivity.this, "Invalid Bill Group.", Toast.LENGTH_LONG).show();
					return;
					}	
				    // Fields are separated by spaces and sub-fields by hyphens, and spaces in the
				    // name become underscores so they cannot split fields. Example: operator X,
				    // account 12345, group G1, name "Ram Kumar", number 9876543210, amount 500
				    // gives "BP X 12345-G1-NA-Ram_Kumar-9876543210 500 " followed by
				    // Apputils.RECHARGE_REQUEST_PIN.
				    rechmessage="BP "+myoprcode+" "+rech_mobileno+"-"+k7rech_grpno+"-"+"NA"+"-"+cust_name.replace(" ", "_")+"-"+cust_mobileno+" "+rech_amount+" "+Apputils.RECHARGE_REQUEST_PIN;																								
					}									
				else
				{				
					 // Other operators need a consumer number of at least 3 characters and have no
					 // group, so "NA" fills that sub-field.
					 if(rech_mobileno.length()<=2)
                     {
						Toast.makeText(UtilityWaterActivity.this, "Invalid Consumer Number.", Toast.LENGTH_LONG).show();
						return;
                     }									
					 rechmessage="BP "+myoprcode+" "+rech_mobileno+"-"+"NA"+"-"+"NA"+"-"+cust_name.replace(" ", "_")+"-"+cust_mobileno+" "+rech_amount+" "+Apputils.RECHARGE_REQUEST_PIN;																												
				}
				
				// The form is cleared before the dialog opens; the message already holds the typed
				// values, so cancelling the dialog means retyping them.
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechedtname.setText("");
				rechedtcycle.setText("");
				rechedtmobilecust.setText("");
				rechedtbillgroup.setText("");								
				rechedtbillunit.setText("");
				// Resetting to position 0 also hides the optional rows through the spinner
				// listener.
				rechspinoperator.setSelection(0);				
				
				createConfirmDialog(rechmessage);
                                                			
            }
		});
		
		// Clears the inputs and resets the operator without sending anything.
		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {                            	
            	rechedtmobile.setText("");
				rechedtamount.setText("");
				rechedtcycle.setText("");
				rechedtmobilecust.setText("");
				rechedtbillgroup.setText("");								
				rechedtbillunit.setText("");
				rechspinoperator.setSelection(0);	
            }
		});
		
		// Leaves for MainActivity, the same way the back key does in onBackPressed.
		imageViewback.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
            	finish();
            	Intent ivback = new Intent(UtilityWaterActivity.this,MainActivity.class);				
				startActivity(ivback);
            }
			});
	}
	
	/**
	 * Shows the built message with the PIN replaced by asterisks; only CONFIRM sends the unmasked
	 * message.
	 */
	private void createConfirmDialog(final String rechmessage)
	{
		final Dialog confirmDialog =new Dialog(UtilityWaterActivity.this);
		confirmDialog.getWindow();
		// Feature 1 is FEATURE_NO_TITLE, and layout (-1, -2) means full width with wrap-content
		// height.
		confirmDialog.requestWindowFeature(1);
		confirmDialog.setContentView(R.layout.customdialog);
		confirmDialog.getWindow().setLayout(-1, -2);
		try
		{
			confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			confirmDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        }catch (Exception e) {}
		((TextView)confirmDialog.findViewById(R.id.textViewtitle1)).setText("Confirm Details");
		
		// mask the PIN before showing the message
		String star="";
		// Builds one asterisk per PIN character, so the masked text keeps the same length.
		for(int x=0;x<Apputils.RECHARGE_REQUEST_PIN.length();x++)
		{
			star+="*";
		}
		
		// Only the PIN text that follows a space is masked, which matches how both message
		// builders append it.
		String strngmsg=rechmessage.replace(" "+Apputils.RECHARGE_REQUEST_PIN," "+star);
		
		((TextView)confirmDialog.findViewById(R.id.textViewmsg1)).setText(strngmsg);
		confirmDialog.setCancelable(false);
		Button BTN_OK = (Button)confirmDialog.findViewById(R.id.BTN_OK1);
		((Button) BTN_OK).setText("CONFIRM");
        BTN_OK.setOnClickListener(new View.OnClickListener(){
           public void onClick(View view){
        	   try{
        		   // Sends the unmasked rechmessage to the configured recharge number; the masked
        		   // string is only for display.
        		   doRequest(Apputils.RECHARGE_REQUEST_MOBILENO,rechmessage);
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UtilityWaterActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
                // doRequest returns as soon as its thread starts, so the dialog closes at once
                // whether or not the send threw.
                confirmDialog.dismiss();
           }
        });    
        Button BTN_CANCEL = (Button)confirmDialog.findViewById(R.id.BTN_CANCEL1);
        BTN_CANCEL.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View view){
        		confirmDialog.dismiss();
        	}
        });                             
        confirmDialog.show();
	}
	
	/**
	 * Sends one request off the UI thread. The progress dialog shown here is dismissed in the
	 * handler, which then shows the reply with getInfoDialog.
	 */
	private void doRequest(final String mno,final String rsession) throws Exception
	{
		// Runs on the UI thread before the worker starts, so the dialog is up for the whole
		// request.
		final ProgressDialog respDialog = ProgressDialog.show(this,"Sending Request!!!","Please Wait...");
		Thread thread = new Thread() 
		{
			String res="";
			public void run() 
			{				
				try 
				{
					 // Placeholders in the URL template are replaced in turn with the encoded
					 // message, the number and the device id from Apputils.getiIMEI.
					 String url = new String("https://recharge-api.example/ReCharge/APIs.aspx?" + 
							"Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");						
						// The message contains spaces and PIN text, so it is URL-encoded; the
						// number and device id are inserted as they are.
						url = url.replaceAll("<message>",URLEncoder.encode(rsession));
					    url = url.replaceAll("<mobile_number>",mno);
					    url = url.replaceAll("<imei>",Apputils.getiIMEI(UtilityWaterActivity.this));
				// If the request throws, res stays empty and the result dialog shows no text.
				res=CustomHttpClient.executeHttpGet(url);
				}catch (Exception e){
					e.printStackTrace();							
				}
				// Sent even after an exception, so the progress dialog is always dismissed and a
				// result dialog always follows.
				Message grpmsg2 = Message.obtain();
				grpmsg2.what = 2;
				Bundle b2 = new Bundle();
				b2.putString("text", "done");				
				grpmsg2.setData(b2);
				grpmessageHandler2.sendMessage(grpmsg2);
			}
			// The Handler is built when the thread object is created, which happens on the
			// calling thread, so handleMessage runs on the UI thread where the
			// dialogs can be touched.
			private Handler grpmessageHandler2 = new Handler() 
			{
				public void handleMessage(Message grpmsg2) 
				{
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) 
					{
						case 2:
							respDialog.dismiss();
							// Each "</br>" in the server reply becomes a line break with a dashed
							// separator, so multi-part replies read as blocks.
							res=res.replace("</br>", "\n------------------------\n");
							getInfoDialog(res);
						break;
					}
				}
			};
		};
		thread.start();
    }
	
	/**
	 * Shows a server reply in a scrollable, non-cancellable dialog; both buttons only dismiss it.
	 */
	private void getInfoDialog(String msg) {
		final Dialog infoDialog =new Dialog(UtilityWaterActivity.this);		
		infoDialog.getWindow();
		infoDialog.requestWindowFeature(1);
		infoDialog.setContentView(R.layout.customdialog);
		infoDialog.getWindow().setLayout(-1, -2);
		try
		{
			infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        }catch (Exception e) {}
		((TextView)infoDialog.findViewById(R.id.textViewtitle1)).setText("Utility Bill Payment");
		TextView txtview=((TextView)infoDialog.findViewById(R.id.textViewmsg1));
		txtview.setText(msg);
		// Scrolling lets long replies that are taller than the wrap-content dialog still be read.
		txtview.setMovementMethod(new ScrollingMovementMethod());
		infoDialog.setCancelable(false);
        Button BTN_OK = (Button)infoDialog.findViewById(R.id.BTN_OK1);
        BTN_OK.setOnClickListener(new View.OnClickListener(){
           public void onClick(View view){
        	   infoDialog.dismiss();
          }
        });    
        Button BTN_CANCEL = (Button)infoDialog.findViewById(R.id.BTN_CANCEL1);
        BTN_CANCEL.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View view){
        		infoDialog.dismiss();
        	}
        });                             
        infoDialog.show();
	}
	
	/**
	 * Back does not return to whatever screen was below; it finishes this activity and opens
	 * MainActivity.
	 */
	@Override
  	public void onBackPressed() 
  	{		  	
		  finish();
		  startActivity(new Intent(UtilityWaterActivity.this,MainActivity.class));		  
    }
	
	/**
	 * Operator names in spinner order; index 0 is the placeholder. Any insert or removal must be
	 * made in the code and image arrays at the same index.
	 */
	private final String[] gasProviders1 = new String[] { 
			"Select Operator...",
			"DelhiJalBoard-Online",
			"UttarakhandJalSansthan-Online",
			"DelhiJalBoard-Retail",
			"UttarakhandJalSansthan-Retail",
			"UITBhiwadi-Retail",
			"BangaloreWaterSupplyandSewerageBoard",
			"BhopalMunicipalCorporation-Water",
			"DelhiDevelopmentAuthority",
			"DepartmentofPublicHealthEnginee",
			"GreaterWarangalMunicipalCorporation-Water",
			"GwaliorMunicipalCorporation-Water",
			"HyderabadMetropolitanWaterSupplyandSewerageBoard",
			"IndoreMunicipalCorporation-Water",
			"JabalpurMunicipalCorporation-Water",
			"MunicipalCorporationofAmritsar",
			"MunicipalCorporationofJalandha-water",
			"NewDelhiMunicipalCouncil-Water",
			"RanchiMunicipalCorporation",
			"SilvassaMunicipalCouncil",
			"SuratMuncipalCorporation-Water",
			"UjjainNagarNigam-PHED",			
			"LudhianaMuncipalCorpoartionwaterTax",
			"MunicipalCorporationofGurugram-Online",
			"MunicipalCorporationofGurugram-Retail"			
	}; 
		
	/**
	 * Short codes parallel to the names, with an empty entry for the placeholder at index 0.
	 */
	private final String[] gasProvidershhcode = new String[] { 
			"",
			"DJB",
			"UJS",
			"DJB",
			"UJS",
			"UITB",
			"BWS",
			"BMC",
			"DDA",
			"DPHE",
			"GWMC",
			"GMC",
			"HMWS",
			"IMC",
			"JMC",
			"MCA",
			"MCJ",
			"NDMC",
			"RMC",
			"SMC",
			"SMC",
			"UNN",			
			"LMC",
			"MCG",
			"MCGR"
	};
	
	/**
	 * Logo drawable ids parallel to the names; some operators share a logo.
	 */
	private final Integer[] gasProvidersImages1 = new Integer[] {
			R.drawable.selectopt,
			R.drawable.djb,//"DelhiJalBoard-Online",
			R.drawable.uttjal,//"UttarakhandJalSansthan-Online",
			R.drawable.djb,//"DelhiJalBoard-Retail",
			R.drawable.uttjal,//"UttarakhandJalSansthan-Retail",
			R.drawable.uitbhiwandi,//"UITBhiwadi-Retail",
			R.drawable.bwssb,//"BangaloreWaterSupplyandSewerageBoard",
			R.drawable.bhopal,//"BhopalMunicipalCorporation-Water",
			R.drawable.delhi,//"DelhiDevelopmentAuthority",
			R.drawable.mizoramwater,//"DepartmentofPublicHealthEnginee",
			R.drawable.gwmclogo,//"GreaterWarangalMunicipalCorporation-Water",
			R.drawable.gwaliar,//"GwaliorMunicipalCorporation-Water",
			R.drawable.hmwssb,//"HyderabadMetropolitanWaterSupplyandSewerageBoard",
			R.drawable.indore,//"IndoreMunicipalCorporation-Water",
			R.drawable.jabalpur,//"JabalpurMunicipalCorporation-Water",
			R.drawable.amritsar,//"MunicipalCorporationofAmritsar",
			R.drawable.jalandhar,//"MunicipalCorporationofJalandha-water",
			R.drawable.ndmc,//"NewDelhiMunicipalCouncil-Water",
			R.drawable.ranchi,//"RanchiMunicipalCorporation",
			R.drawable.silvassa,//"SilvassaMunicipalCouncil",
			R.drawable.surat,//"SuratMuncipalCorporation-Water",
			R.drawable.ujjain,//"UjjainNagarNigam-PHED",
			R.drawable.ludhiyana,//"LudhianaMuncipalCorpoartionwaterTax",
			R.drawable.mcg,//"MunicipalCorporationofGurugram-Online",
			R.drawable.mcg,//"MunicipalCorporationofGurugram-Retail",						
	};
	
	/**
	 * Empty until onCreate assigns the parallel arrays; the spinner listener, proceed handler and
	 * search adapter all read these.
	 */
	private String[] menuItemsoperatorHome = {};
	private Integer[] mThumbIdsfinaloperator = {};
	private String[] menuItemsoperatorInfo = {};
	
	/**
	 * Backs the operator search dialog. translst11 is the list currently shown and is replaced by
	 * each filter pass; translst1122 stays the full list that filtering reads.
	 */
	public class operatorAdapter1 extends BaseAdapter {
		private ViewHolder holder;
		private LayoutInflater inflater;
		private Dialog viewDialog11;
		private Context context;
		private List<String> translst11;
		private List<String> translst1122;
		private Filter fRecords;
		
		public operatorAdapter1(Context homeScreenActivity, String[] trnslst, String[] allbnklst, Dialog viewdlg1) {
			context = homeScreenActivity;
			translst11 = Arrays.asList(trnslst);		    
			translst1122 = Arrays.asList(allbnklst);
			viewDialog11 = viewdlg1;			
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return translst11.size();
		}

		/**
		 * Returns the position, not the name; row text comes from translst11 in getView.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Reuses row views through ViewHolder. A tap maps the filtered row back to its spinner
		 * index by name. Example: searching "delhi" leaves DelhiJalBoard-Online,
		 * DelhiJalBoard-Retail, DelhiDevelopmentAuthority and NewDelhiMunicipalCouncil-Water;
		 * tapping the second row finds DelhiJalBoard-Retail at index 3 and selects 3.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View v;
			if (convertView == null) {
				v = inflater.inflate(R.layout.spinnertitle, parent, false);
				holder = new ViewHolder();
				holder.row00 = (TextView) v.findViewById(R.id.spinnerTargetttl);
				v.setTag(holder);
			} 
			else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			String temp = translst11.get(position);
			 holder.row00.setText(temp);
			holder.row00.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Re-reads the name at tap time from the list shown now, since a filter pass
					// may have replaced translst11.
					String temp = translst11.get(position);
					String[] finalhsoptlst =menuItemsoperatorHome;
					// Names are searched case-insensitively in the full list, so the filtered
					// position never selects the wrong spinner entry.
					for(int x=0;x<finalhsoptlst.length;x++)
				  {
						if(finalhsoptlst[x].equalsIgnoreCase(temp))
						{
							viewDialog11.dismiss();
						     rechspinoperator.setSelection(x);													  	
						}
				 }			
				
				}
			});
			return v;
		}
		
		/**
		 * Creates one filter instance on first use and reuses it for every keystroke.
		 */
		public Filter getFilter() {
		    if (fRecords == null)
		      fRecords = new RecordFilter();
		    return fRecords;
		  }

		  private class RecordFilter extends Filter {
		    /**
		     * Case-insensitive substring match over the full list, keeping list order. Null or
		     * empty text returns the full list, so clearing the search box shows every operator
		     * again.
		     */
		    protected FilterResults performFiltering(CharSequence text) {
		      FilterResults oReturn = new FilterResults();
		      System.out.println("filter text===="+text);
		      if ((text == null) || (text.length() == 0)) {
		    	  System.out.println("---------No need for filter--------");
		    	  oReturn.values = translst1122;
		    	  oReturn.count = translst1122.size();
		      }
		      else {
		    	  List<String> lRecords_ = new ArrayList<String>();
	            for (String record_ : translst1122) {
	              if (record_.toUpperCase().contains(text.toString().toUpperCase()))
	                lRecords_.add(record_);
	            }
	            oReturn.values = lRecords_;
	            oReturn.count = lRecords_.size();
		      }
		      return oReturn;
		    }

		    /**
		     * Swaps the shown list for the result and redraws; zero matches leave the dialog empty
		     * until the text changes.
		     */
		    protected void publishResults(CharSequence constraint, FilterResults results) {
		      if (results.count == 0){
		    	  System.out.println("if results.count == 0");
		    	  translst11 = (List<String> )results.values;
		    	  notifyDataSetChanged();
		      }
		        
		      else{
		    	  System.out.println("else results.count == 0");
		        translst11 = (List<String> )results.values;
		        notifyDataSetChanged();
		      }						 
		    }
		  }
		 public class ViewHolder { 
				public TextView row00; 
		 }
	}
	
	/**
	 * Only logs the outcome; a granted permission does not open the picker, so the user taps the
	 * contact button again.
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
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) 
	{	
		// Both picker buttons arrive here; the request code decides which field gets the number.
		if (requestCode == 5 || requestCode == 6) 
		{
			if (resultCode == Activity.RESULT_OK) {
				try 
				{
					Uri result = data.getData();
					// Reads only the phone number column of the picked contact row; a null cursor
					// or no row leaves the fields unchanged.
					Cursor c = getContentResolver().query(result,new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
					if (c != null && c.moveToNext())
					{
						String phone1 = c.getString(0);
						phone1 = phone1.trim();
						System.out.println("phone1="+phone1);
						// Strips every non-digit, then keeps the last 10 digits. Example: "+91
						// 98765-43210" becomes "919876543210" and then "9876543210". Numbers with
						// fewer than 10 digits are ignored.
						String phone2=phone1.replaceAll("[\\D]", "").trim();
						System.out.println("phone2="+phone2);
						if(phone2.length()>=10)
						{
							if(phone2.length()>10)
								phone2=phone2.substring(phone2.length()-10);
							if(requestCode == 5)
								rechedtmobile.setText(""+phone2);
							else
								rechedtmobilecust.setText(""+phone2);
						}
						else
							System.out.println("else phone1 length small");
					}
				} 
				catch (Exception e) {
					// Any failure here, such as a null data intent, is only logged, and no field
					// changes.
					e.printStackTrace();
				}
			}
		}
	}
}
