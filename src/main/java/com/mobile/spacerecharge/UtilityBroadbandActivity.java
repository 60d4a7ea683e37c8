/*
 * Lets the user pick a broadband operator, enter a consumer number, name, amount and a 10-digit
 * WhatsApp number, then sends a bill-payment message to a remote API after a confirmation step.
 * onCreate wires the views, the operator spinner, a searchable operator popup and the contact
 * pickers, then fetches the account balance through DownloadBal. The proceed handler validates
 * input, checks the amount against the displayed balance and builds the request text, and
 * createConfirmDialog shows it with the PIN masked. doRequest sends the unmasked text on a worker
 * thread, shows the reply through getInfoDialog and refreshes the balance again.
 */
package com.mobile.spacerecharge;

import android.Manifest;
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

public class UtilityBroadbandActivity extends Activity
{
	/**
	 * Optional rows for cycle, billing unit and bill group, shown or hidden by the spinner
	 * listener according to the selected operator.
	 */
	private TableRow tablerowcycle,tablerowbillunit,tablerowbillgroup;
	private TextView textuserbalance;
	/**
	 * rechedtmobile holds the consumer number, rechedtname the consumer name and rechedtmobilecust
	 * the WhatsApp number that is appended to the request.
	 */
	private EditText rechedtmobile,rechedtname,rechedtamount,rechedtcycle,rechedtbillunit,rechedtbillgroup,rechedtmobilecust;
	private Button rechbtnphbook,rechbtnproceed,rechbtnproceedcancel,utbtncustinfo,rechbtnphbookcust;
	private ImageView imageViewback;
	private Spinner rechspinoperator;
	
	//---sort spinner code
	private ListView ListViewlast;
	//--end: sort spinner
	
	private final String[] gasProviders1 = {"Select Operator...","HathwayBroadband-Online","HathwayBroadband-Retail","ConnectBroadband-Retail",
											"ConnectBroadband-Online","AsianetBroadband-Retail", "AsianetBroadband-Online", 
											"COMWAYBroadband-Retail", "COMWAYBroadband-Online","FusionnetBroadband-Retail",
											"FusionnetBroadband-Online","NextraBroadband-Retail","NextraBroadband-Online",
											"SpectranetBroadband-Retail","SpectranetBroadband-Online","TTNBroadBand-Retail",
											"TTNBroadBand-Online","TikonaDigitalNetworks-Retail","TikonaDigitalNetworks-Online"};
	
	/**
	 * Parallel to gasProviders1 and gasProvidersImages1: index i of each array describes the same
	 * spinner entry, and index 0 is the "Select Operator..." placeholder.
	 */
	private final String[] gasProvidershhcode = {"","HB","HB","CBR","CBO","ABR","ABO","CWBR","CWBO","FBR","FBO","NBR",
												 "NBO","SBR","SBO","TBR","TBR","TDNR","TDNO"};
	
	/**
	 * One image per operator name, in the same order as gasProviders1, passed to CustomAdapter
	 * together with the names.
	 */
	private final Integer[] gasProvidersImages1 = {R.drawable.selectopt,R.drawable.hathway, R.drawable.hathway,
												   R.drawable.connect, R.drawable.connect,R.drawable.asian,
												   R.drawable.asian,R.drawable.comway,R.drawable.comway,R.drawable.fusionnet,
												   R.drawable.fusionnet,R.drawable.nextrabroad,R.drawable.nextrabroad,R.drawable.spectra,
												   R.drawable.spectra,R.drawable.ttnbroad,R.drawable.ttnbroad,R.drawable.tikona,
												   R.drawable.tikona,};
	
	/**
	 * Working copies of the three operator arrays; the spinner, the search popup and the click
	 * handlers all read them by spinner position.
	 */
	private String[] menuItemsoperatorHome={};
	private Integer[] mThumbIdsfinaloperator={};
	private String[] menuItemsoperatorInfo={};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utilitybb_screen);
		
		PreferenceManager.getDefaultSharedPreferences(this);
		
		textuserbalance = (TextView)findViewById(R.id.textuserbalance);
		rechedtmobile = (EditText)findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button)findViewById(R.id.rechbtnphbook);
		rechedtname = (EditText)findViewById(R.id.rechedtname);
		rechedtamount = (EditText)findViewById(R.id.rechedtamount);
		rechspinoperator = (Spinner)findViewById(R.id.rechspinoperator);
		Button rechbtnhghtariff = (Button)findViewById(R.id.rechbtnhghtariff);
		utbtncustinfo = (Button)findViewById(R.id.utbtncustinfo);
		rechbtnproceed = (Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button)findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView)findViewById(R.id.imageViewback);
		
		tablerowcycle = (TableRow)findViewById(R.id.tablerowcycle);
		rechedtcycle = (EditText)findViewById(R.id.rechedtcycle);
		
		tablerowbillunit = (TableRow)findViewById(R.id.tablerowbillunit);
		rechedtbillunit = (EditText)findViewById(R.id.rechedtbillunit);
		
		tablerowbillgroup = (TableRow)findViewById(R.id.tablerowbillgroup);
		rechedtbillgroup = (EditText)findViewById(R.id.rechedtbillgroup);
		
		rechedtmobilecust = (EditText)findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust = (Button)findViewById(R.id.rechbtnphbookcust);
		
		// The three working arrays must stay the same length and order, because onItemSelected
		// reads menuItemsoperatorHome[pos] and menuItemsoperatorInfo[pos] with the same index.
		menuItemsoperatorHome = gasProviders1;
		mThumbIdsfinaloperator = gasProvidersImages1;
		menuItemsoperatorInfo = gasProvidershhcode;

		menuItemsoperatorHome = Apputils.arrayToString(menuItemsoperatorHome).split(",");

		// The spinner shows the names and images side by side; position 0 is the placeholder the
		// proceed handler rejects.
		final CustomAdapter dataAdapter = new CustomAdapter(this,R.layout.spinner,menuItemsoperatorHome,mThumbIdsfinaloperator);
		rechspinoperator.setAdapter(dataAdapter);
		dataAdapter.notifyDataSetChanged();
		rechspinoperator.setSelection(0);
		
		//-----FOR SEARCH OPERATOR
		rechbtnhghtariff.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				//open popup with operator list
				final Dialog viewDialog11 =new Dialog(UtilityBroadbandActivity.this);
				// The popup dims the activity behind it and fills the whole screen with a
				// transparent background so the inflated layout draws its own frame.
				viewDialog11.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog11.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater lnInflater =(LayoutInflater)UtilityBroadbandActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view1 = lnInflater.inflate(R.layout.contactsearchrecharge , null);
				viewDialog11.setContentView(view1);
				
				viewDialog11.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				try
				{
					viewDialog11.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				}
				catch(Exception e)
				{
				}
				viewDialog11.show();
					
				// ListViewlast is a field, so each opening of the popup replaces it with the list
				// from the newly inflated view.
				ListViewlast = (ListView) view1.findViewById(R.id.ListView01);
				final EditText edittext = (EditText) view1.findViewById(R.id.EditText01);
				
			    // Two copies of the names: translst11 is what the list currently shows and is
			    // swapped by the filter, translst1122 is the full list the filter always searches.
			    final String[] translst11 = new String[menuItemsoperatorHome.length];
			    final String[] translst1122 = new String[menuItemsoperatorHome.length];
			    
			    for(int i=0;i<menuItemsoperatorHome.length;i++)
			    {
			    	translst11[i] = menuItemsoperatorHome[i];
			    	translst1122[i] = menuItemsoperatorHome[i];
			    }
			    
				final operatorAdapter1 adapterbnk = new operatorAdapter1(UtilityBroadbandActivity.this, translst11,translst1122,viewDialog11);
				ListViewlast.setAdapter(adapterbnk);
				ListViewlast.setTextFilterEnabled(true);
				adapterbnk.notifyDataSetChanged();
	
				// Each keystroke re-runs the adapter's filter over the full name list, so deleting
				// text back to empty restores every operator.
				edittext.addTextChangedListener( new TextWatcher()
				{	
					@Override
					public void afterTextChanged(Editable s)
					{
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count)
					{
						adapterbnk.getFilter().filter(s);
					}
				});
				
			}
		});

		// Picking an operator only toggles the optional rows; the customer-info button stays
		// hidden in every case.
		rechspinoperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View v, int pos,long lngid)
			{
				String value1 = menuItemsoperatorHome[pos];
				String value2 = menuItemsoperatorInfo[pos];
				
				if(pos==0)
				{
					utbtncustinfo.setVisibility(View.GONE);
					tablerowcycle.setVisibility(View.GONE);
					tablerowbillunit.setVisibility(View.GONE);
					tablerowbillgroup.setVisibility(View.GONE);
				}
				else
				{
					utbtncustinfo.setVisibility(View.GONE);
					
					// Only an operator whose name equals this string, ignoring case, shows the
					// bill group row; every other entry hides all three optional rows.
					if(value1.equalsIgnoreCase("MahanagarGasLimited"))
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
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		// Limits the consumer number to 16 characters and the amount to 8 characters as they are
		// typed.
		rechedtmobile.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
		rechedtamount.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
		
		rechbtnphbook.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// With READ_CONTACTS granted the phone-number picker opens with request code 5,
				// which onActivityResult uses to fill the consumer number field.
				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");
			    	Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);				
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 5);
					
				}
				else
				{
					System.out.println("notttt granted==============");
			    	// Without the permission only the runtime request is made; the listener below
			    	// just logs the outcome, so the user taps the button again to open the picker.
			    	TedPermission.create()
		            .setPermissionListener(permissionlistener)
		            .setPermissions(Manifest.permission.READ_CONTACTS)    
		            .check();
				}
				
			}
		});
		
		rechbtnphbookcust.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Same flow as the other contact button, but request code 6 routes the picked
				// number into the WhatsApp number field.
				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");
			    	Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);				
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 6);
					
				}
				else
				{
					System.out.println("notttt granted==============");
			    	TedPermission.create()
		            .setPermissionListener(permissionlistener)
		            .setPermissions(Manifest.permission.READ_CONTACTS)    
		            .check();
				}
				
			}
		});
		
		rechbtnproceed.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				String mobileno = rechedtmobile.getText().toString().trim();
				String amount = rechedtamount.getText().toString().trim();
				// cyclebillnum comes from the WhatsApp number field, and mobilerech is the
				// consumer name, despite their names.
				String cyclebillnum = rechedtmobilecust.getText().toString().trim();
				String mobilerech = rechedtname.getText().toString().trim();
				
				int int1 = rechspinoperator.getSelectedItemPosition();
					
				// Checks run in this order and stop at the first failure with a toast: operator,
				// amount, WhatsApp number of exactly 10 characters, consumer name, balance, then
				// consumer number.
				if(int1==0){
					Toast.makeText(UtilityBroadbandActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
					return;}
				
				if(amount.length()<=0){
					Toast.makeText(UtilityBroadbandActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
					return;}
				
				if(cyclebillnum.length()!=10){
					Toast.makeText(UtilityBroadbandActivity.this, "Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
					return;}
				
				if(mobilerech.length()<=0)
				{
					Toast.makeText(UtilityBroadbandActivity.this, "Invalid Consumer Name.", Toast.LENGTH_LONG).show();
					return;
				}
				
				try
				{
					// If the amount or the balance text does not parse as a number, the exception
					// is caught and the balance comparison is skipped, so the request continues.
					double totrchrgamt = Double.parseDouble(amount);
					double dbluserbalance = Double.parseDouble(textuserbalance.getText().toString().trim());
					if(dbluserbalance<totrchrgamt)
					{
						Toast.makeText(UtilityBroadbandActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				catch(Exception e){}
				
				String operatorfinal="";
				String msg="";
				// The operator name itself, not the short code from menuItemsoperatorInfo, is what
				// goes into the request message.
				operatorfinal = menuItemsoperatorHome[int1];

				if(operatorfinal.equalsIgnoreCase("MahanagarGasLimited"))
				{
					String billgroup = rechedtbillgroup.getText().toString().trim();
					if(mobileno.length()<=2)
					{
						Toast.makeText(UtilityBroadbandActivity.this, "Invalid Account Number.", Toast.LENGTH_LONG).show();
						return;
					}
					
					if(billgroup.length()<=0)
					{
						Toast.makeText(UtilityBroadbandActivity.this, "Invalid Bill Group.", Toast.LENGTH_LONG).show();
						return;
					}
					
					// Example: consumer 12345, bill group 7, name "A B", WhatsApp 9876543210,
					// amount 500 gives "BP <operator> 12345-7-NA-A_B-9876543210 500 <PIN>"; spaces
					// in the name become underscores so the message splits cleanly on spaces.
					msg = "BP "+operatorfinal+" "+mobileno+"-"+billgroup+"-"+"NA"+"-"+mobilerech.replace(" ", "_")+"-"+cyclebillnum+" "+amount+" "+Apputils.RECHARGE_REQUEST_PIN;	
				}
				else
				{
					if(mobileno.length()<=2){
						Toast.makeText(UtilityBroadbandActivity.this, "Invalid Consumer Number.", Toast.LENGTH_LONG).show();
						return;}
				
					// Same layout with NA in the bill-group slot; a consumer number of 1 or 2
					// characters is rejected before this point.
					msg = "BP "+operatorfinal+" "+mobileno+"-"+"NA"+"-"+"NA"+"-"+mobilerech.replace(" ", "_")+"-"+cyclebillnum+" "+amount+" "+Apputils.RECHARGE_REQUEST_PIN;
				}
				//--resetting edit text view's to blank after getting all inputs
				rechedtmobile.setText("");
				// Fields are cleared only after the message string is built, so the values are
				// already captured in msg.
				rechedtamount.setText("");
				rechedtname.setText("");
				rechedtcycle.setText("");
				rechedtmobilecust.setText("");
				rechedtbillgroup.setText("");
				rechedtbillunit.setText("");
				// Resetting to position 0 also fires onItemSelected, which hides the optional rows
				// again.
				rechspinoperator.setSelection(0);
				
				// Nothing is sent here; the request goes out only if the user confirms in this
				// dialog.
				createConfirmDialog(msg);
			}
		});
		
		// Clears the inputs and resets the operator; the consumer name field keeps its text.
		rechbtnproceedcancel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				//--resetting edit text view's to blank on cancel click
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechedtcycle.setText("");
				rechedtmobilecust.setText("");
				rechedtbillgroup.setText("");
				rechedtbillunit.setText("");
				rechspinoperator.setSelection(0);
			}
		});
		
		// Closes this screen and opens MainActivity, the same as the back key.
		imageViewback.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
				Intent ii=new Intent(UtilityBroadbandActivity.this,MainActivity.class);
				startActivity(ii);
			}
		});
		
		showBalance();
	}
	
	//=======FOR GETTING BALANCE 
		private void showBalance()
		{
			// The placeholders <mob>, <pin> and <imei> are replaced below; the query string is
			// built by plain text substitution.
			String strurl = new String("https://payportal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
			
			// Only the PIN is URL-encoded here; replaceAll treats its first argument as a regex
			// and reads $ or backslash in a replacement as group references.
			String strurlfinal = strurl.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
										.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
										.replaceAll("<imei>", Apputils.getiIMEI(UtilityBroadbandActivity.this));

			// The fetch runs in DownloadBal's background method, and onPostExecute writes the
			// result into textuserbalance on the main thread.
			new DownloadBal().execute(strurlfinal);
		}
	//------end
	
	private void createConfirmDialog(final String message)
	{
		final Dialog exitdialog =new Dialog(UtilityBroadbandActivity.this);
		exitdialog.getWindow();
		exitdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitdialog.setContentView(R.layout.customdialog);
		exitdialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		try 
		{
			exitdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			exitdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}
		catch(Exception e){}
		
		TextView textViewtitle = (TextView)exitdialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Confirm Details");
		
		// Builds one asterisk per PIN character, so a 4-character PIN shows as "****".
		String pinstar ="";
		for(int i = 0;i<Apputils.RECHARGE_REQUEST_PIN.length();i++)
	     {
			pinstar = pinstar+"*";
	     }
		// Only the PIN preceded by a space is masked, which matches where the proceed handler
		// appends it; the unmasked message is still what CONFIRM sends.
		String newmsg = message.replace(" "+Apputils.RECHARGE_REQUEST_PIN, " "+pinstar);
		
		TextView textViewsrno = (TextView)exitdialog.findViewById(R.id.textViewmsg1);
		textViewsrno.setText(newmsg);
		// Not cancelable, so the dialog closes only through CONFIRM or the cancel button.
		exitdialog.setCancelable(false);
		
		Button refresh = (Button)exitdialog.findViewById(R.id.BTN_OK1);
		refresh.setText("CONFIRM");
		refresh.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					// Any exception thrown while starting the request shows an error toast, and
					// the dialog is dismissed either way.
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO,message);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(UtilityBroadbandActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				exitdialog.dismiss();
			}
		});
		
		Button cancel1 = (Button)exitdialog.findViewById(R.id.BTN_CANCEL1);
		cancel1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				exitdialog.dismiss();
			}
		});

		exitdialog.show();
	}
	
	private void doRequest(final String mobileNo,final String msgg) throws Exception
	{
		// The progress dialog stays up until the handler receives the message sent at the end of
		// run().
		final ProgressDialog progressDialog = ProgressDialog.show(UtilityBroadbandActivity.this, "Sending Request!!!", "Please Wait...");
		
		new Thread() 
		{
			// Filled by the worker thread and read later in handleMessage; it stays empty if the
			// HTTP call throws, so the result dialog then shows no text.
			String res = "";

			public void run()
			{
				try
				{
					String strurl = new String("https://payportal.example/ReCharge/APIs.aspx?");
					
					String urlParameters = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");

					// The message is URL-encoded because it holds spaces and dashes; the mobile
					// number and device id are inserted as is.
					String strurlfinal = urlParameters
							.replaceAll("<message>", URLEncoder.encode(msgg))
							.replaceAll("<mobile_number>", mobileNo)
							.replaceAll("<imei>", Apputils.getiIMEI(UtilityBroadbandActivity.this));

					res = CustomHttpClient.executeHttpGet(strurl+strurlfinal);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// A message is sent whether or not the request succeeded, so the progress dialog
				// is always dismissed.
				Message grpmsg2 = Message.obtain();
				
				grpmsg2.what = 2;

				Bundle b = new Bundle();
				b.putString("text","done");
				grpmsg2.setData(b);
				grpmessageHandler2.sendMessage(grpmsg2);
			}

			// This Handler is created while the Thread object is constructed on the calling main
			// thread, so handleMessage runs there and may touch views.
			private Handler grpmessageHandler2 = new Handler() 
			{
				@Override
				public void handleMessage(Message grpmsg2)
				{
					super.handleMessage(grpmsg2);
					if(grpmsg2.what == 2)
					{
						progressDialog.dismiss();
						
						// The server's line-break markers are turned into newlines with a
						// separator line so each part of the reply appears on its own lines.
						res = res.replace("</br>", "\n------------------------\n");
						
						getInfoDialog(res);
						
						// Refreshing the balance after each request reflects any amount the server
						// deducted.
						showBalance();
					}
				}
			};
		}.start();
	}
	
	private void getInfoDialog(final String message1)
	{
		final Dialog exitdialog =new Dialog(UtilityBroadbandActivity.this);
		exitdialog.getWindow();
		exitdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitdialog.setContentView(R.layout.customdialog);
		exitdialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		try 
		{
			exitdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			exitdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}
		catch(Exception e){}
		
		TextView textViewtitle = (TextView)exitdialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Utility Bill Payment");
		
		TextView textViewsrno = (TextView)exitdialog.findViewById(R.id.textViewmsg1);
		textViewsrno.setText(message1);
		
	    // The reply can be long, so the text view scrolls inside the dialog instead of growing
	    // past the screen.
	    textViewsrno.setMovementMethod(new ScrollingMovementMethod());
	    
		exitdialog.setCancelable(false);
		
		Button refresh = (Button)exitdialog.findViewById(R.id.BTN_OK1);
		refresh.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				exitdialog.dismiss();
			}
		});
		
		Button cancel1 = (Button)exitdialog.findViewById(R.id.BTN_CANCEL1);
		cancel1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				exitdialog.dismiss();
			}
		});

		exitdialog.show();
	}
	
	/**
	 * Backs the operator search popup: shows the filtered names, and a tap on a name selects the
	 * matching spinner entry and closes the popup.
	 */
	public class operatorAdapter1 extends BaseAdapter
	{
		private LayoutInflater inflater;
		private ViewHolder holder;
		private List<String> translst11;
		private List<String> translst1122;
		private Context context;
		private Filter fRecords; 
		private Dialog viewDialog11;
		
		public operatorAdapter1(Context homeScreenActivity,String[] translst,String[] allbanklist,Dialog viewDialog1123)
		{
			this.context = homeScreenActivity;
			
			// Arrays.asList gives fixed-size views; the filter never edits them and only swaps in
			// a new list reference for translst11.
			this.translst11 = Arrays.asList(translst);
			this.translst1122 = Arrays.asList(allbanklist);
			this.viewDialog11 = viewDialog1123;
			
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() 
		{
			return translst11.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself, not the operator name; callers that need the name read
			// translst11.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled through the ViewHolder tag so findViewById runs only when a new
			// row is inflated.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.spinnertitle, parent,false);
				holder = new ViewHolder();
				holder.row00 = (TextView) convertView.findViewById(R.id.spinnerTargetttl);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String strvalue00 = translst11.get(position);
			holder.row00.setText(strvalue00);
			
			holder.row00.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					//select the clicked operator in the spinner
					String tmplst11 = translst11.get(position);
					
					// Matches by name rather than position because the filtered list's positions
					// differ from the spinner's; with duplicate names the last match wins.
					for(int pos=0;pos<menuItemsoperatorHome.length;pos++)
					{
						String strtmp = menuItemsoperatorHome[pos];
						if(strtmp.equalsIgnoreCase(tmplst11))
						{
							viewDialog11.dismiss();
							// Setting the selection triggers onItemSelected, so the optional rows
							// update as if the user had used the spinner directly.
							rechspinoperator.setSelection(pos);
						}
					}
				}
			});
			
			return convertView;
		}
		
		public class ViewHolder 
		{
			public TextView row00;
		}
		
		/**
		 * The filter is created once and reused for every keystroke.
		 */
		public Filter getFilter()
		{
			if(fRecords == null)
			{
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
				
				// An empty query returns the full name list unchanged.
				if(constraint == null || constraint.length() == 0)
				{
					System.out.println("---------No need for filter--------");
				 
					List<String> filteredList = (List<String>) translst1122;
					results.values = filteredList;
					results.count = filteredList.size();
				}
				else
				{
					// Example: typing "online" keeps every name whose upper-case form contains
					// "ONLINE", so the Retail entries drop out.
					List<String> filteredList = new ArrayList<String>();
	
					// case-insensitive substring match
					for(String csName: translst1122) 
					{
						if(csName.toUpperCase().contains(constraint.toString().toUpperCase()))
						{
							filteredList.add(csName);
						}
					}
					
					results.values = filteredList;
					results.count = filteredList.size();
				}
				
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Both branches do the same thing: the list shown becomes the results, including
				// an empty list when nothing matches.
				if(results.count == 0)
				{
					System.out.println("if results.count == 0");
					translst11 = (List<String>) results.values;
					notifyDataSetChanged();
				}
				else
				{
					System.out.println("else results.count == 0");
					translst11 = (List<String>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Back finishes this activity and starts MainActivity instead of returning to whatever screen
	 * lies below.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
		Intent mainintent = new Intent(this, MainActivity.class);
		startActivity(mainintent);
		return;
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) 
	{
		// Request codes 5 and 6 come from the two contact buttons; a cancelled pick or other code
		// is ignored.
		if ((reqCode == 5 || reqCode == 6) && resultCode == Activity.RESULT_OK) 
		{
			try
			{
				Uri contactData = data.getData();
				Cursor cur = UtilityBroadbandActivity.this.getContentResolver().query(contactData,new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },null, null, null);
				if (cur != null && cur.moveToNext()) 
				{
					String phone1 = cur.getString(0).trim();
					System.out.println("phone1="+phone1);
					
					// Removes every non-digit, e.g. "+12 34567 89012" becomes "123456789012".
					String phone2 = phone1.replaceAll("[\\D]","").trim();
					System.out.println("phone2="+phone2);
					
					// Numbers under 10 digits are left out; longer ones keep their last 10 digits,
					// so "123456789012" becomes "3456789012".
					if(phone2.length()>=10)
					{
						if(phone2.length()>10)
							phone2 = phone2.substring((phone2.length()-10));
						
				        if(reqCode==5)
						{
							rechedtmobile.setText(phone2+"");
						}
						else
						{
							rechedtmobilecust.setText(phone2+"");
						}
					}
					else
					{
						System.out.println("else phone1 length small");
					}
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches the balance over HTTP in the background and parses the JSON reply on the main
	 * thread.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			// With several URLs only the last response is returned, and a failed call resets it to
			// empty.
			String response = "";
			for (String url : urls)
			{
				try
				{
					response = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal="+response);
				}
				catch (Exception e)
				{
					response = "";
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// An empty response leaves the displayed balance unchanged.
			if(result!=null && !result.equals(""))
			{
				// Wrapping in brackets lets a single JSON object parse as an array of one element;
				// the same is done for the Data value below.
				result = "["+result+"]";
				
				try
				{
					JSONArray jArray = new JSONArray(result);
					String Status1="",Data1="";
					
					// If the array has several objects, the values from the last one win.
					for(int i=0;i<jArray.length();i++)
					{
						JSONObject json_data = jArray.getJSONObject(i);
						Status1 = json_data.getString("Status").trim();
						Data1 = json_data.getString("Data").trim();
					}
					
					// The balance is shown only when Status equals "True", ignoring case; any
					// parse error is caught and leaves the old balance in place.
					if(Status1.equalsIgnoreCase("True"))
					{
						//FOR DATA
						Data1 = "["+Data1+"]";
						
						JSONArray jArray2 = new JSONArray(Data1);
						String Balance = "";
						for(int j=0;j<jArray2.length();j++)
						{
							JSONObject json_data2 = jArray2.getJSONObject(j);
							Balance = json_data2.getString("Balance").trim();
						}
						
						//--TO UPDATE BALANCE
						textuserbalance.setText(Balance+"");
						//--end
					}
				}
				catch(Exception e){}
			}
		}
	}
	
	/**
	 * Only logs the permission result; neither callback opens the contact picker.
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
        	System.out.println("permission denied=============="+deniedPermissions.toString());
        }
    };
}
