/*
 * An insurance premium payment screen. The user picks an insurer from a spinner or a searchable
 * list dialog, then enters a policy number, a date of birth or email, an amount, a name and a
 * 10-digit mobile number. The user may first fetch bill details over HTTP to pre-fill the name and
 * amount. Proceeding builds a space-separated "BP ..." command string that ends with the stored
 * request PIN, shows it with the PIN masked in a confirmation dialog, and sends it by HTTP GET
 * only on CONFIRM. Network calls run off the UI thread and report back through Handlers or an
 * AsyncTask, which dismiss progress dialogs, show result dialogs and refresh the balance label.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds every widget as a field so that the listeners set up in onCreate, the date callback, the
 * contact-picker result and the adapters can read and clear the same views.
 */
public class UtilityInsuranceActivity extends Activity
{
	private ImageView imageViewback;
	private TextView textuserbalance;
	/**
	 * rechedtmobile holds the policy or consumer number and rechedtmobilecust the mobile number
	 * that must be exactly 10 characters; the contacts picker can fill either one, using request
	 * codes 5 and 6.
	 */
	private EditText rechedtmobile ,rechedtamount,rechedtmobilecust;
	private EditText rechedtname ,rechedtdob,rechedtemailid;
	private Button rechbtnphbook,rechbtnproceed,rechbtnproceedcancel,rechbtnphbookcust;
	private Spinner rechspinoperator ;
	/**
	 * The spinner listener shows tblrwemailid and linlaydob alternately, depending on which
	 * operator is selected.
	 */
	private TableRow tblrwemailid ;
	private LinearLayout linlaydob;
	private Button utbtncustinfo;

	/**
	 * These operator names are sent verbatim in requests. Index 0 is the placeholder that the
	 * position checks treat as "no operator". The array runs in parallel with gasProvidersImages1:
	 * both hold 45 entries, and the logo for entry i is at index i.
	 */
	private final String[] gasProviders1 = new String[]
			{   "Select Operator",
			"LifeInsuranceCorporationofIndia",
			"StarUnionDaiichiLifeInsurance",
			"AdityabirlaSunLifeInsurance",
			"AegonLifeInsurance",
			"AvivaLife",
			"BajajAllianzLifeInsurance",
			"BajajAllianzGeneralInsurance",
			"BhartiAxaLifeInsurance",
			"CanaraHsbcobcLifeInsurance",
			"CholaMandalammsGeneralInsurance",
			"EdelweissTokioLifeInsurance",
			"ExideLifeInsurance",
			"FutureGeneraliIndiaLifeInsuranceCompanyLimit",
			"HDFCLifeInsurance",
			"HDFCErgoGeneralInsurance",
			"ICICIPrudentialLifeInsurance",
			"IDBIFederalLifeInsurance",
			"IndiaFirstLifeInsurance",
			"MagmaHdi-Lifeinsurance",
			"MagmaHdiHealthInsurance",
			"MagmaHdiMotorInsurance",
			"MaxBupaHealthInsurance",
			"MaxLifeInsurance",
			"PramericalifeInsurance",
			"RelianceNipponLifeInsurance",
			"TataAIALifeInsurance",
			"BhartiAxaLifeInsurance",
			"PNBMetlife",
			"SBILifeInsurance",
			"DHFLPramericaLifeInsuranceCoLtd",
			"SBIG",
			"VastuHousingFinanceCorporationLimited",
			"ShriramLifeInsuranceCoLtd",

			"RelianceGeneralInsuranceCompanyLimited",
			"ShriramGeneralInsurance",
			"RoyalSundaramGeneralInsuranceCo.Limited",
			"KotakLifeInsuranceCompanyLimited",
			"AdityaBirlaHealthInsuranceCoLimited",
			"ICICILombardGeneralInsurance(Motor)",
			"GoDigitInsurance",
			"ManipalCignaHealthInsurance",
			"StarHealthAndAlliedInsuranceCompany",
			"ShriramGeneralInsurance-QuotePayment",
			"ICICILombardGeneralInsuranceCompanyLtd",

			};
	/**
	 * Logo drawables matched to gasProviders1 by position; several insurers reuse the same
	 * drawable.
	 */
	private final Integer[] gasProvidersImages1 = new Integer[]
			{
			R.drawable.selectopt,
			R.drawable.lic,
			R.drawable.sudlife,
			R.drawable.birla,
			R.drawable.aegonlife,
			R.drawable.aviva,
			R.drawable.bajajallianze,
			R.drawable.bajajallianze,
			R.drawable.bhartiaxa,
			R.drawable.canarainsu,
			R.drawable.cholams,
			R.drawable.edelweiss,
			R.drawable.exide,
			R.drawable.futuregeneral,
			R.drawable.hdfclife,
			R.drawable.hdfcergo,
			R.drawable.iciciinsurance,
			R.drawable.idbifedral,
			R.drawable.indiafirst,
			R.drawable.magmahdi,
			R.drawable.magmahdi,
			R.drawable.magmahdi,
			R.drawable.maxbupa,
			R.drawable.maxlife,
			R.drawable.pramerica,
			R.drawable.reliancenippon,
			R.drawable.tataaia,
			R.drawable.bhartiaxa,
			R.drawable.pnbmetlife,
			R.drawable.sbilife,
			R.drawable.dhflpramerica,
			R.drawable.sbilife,
			R.drawable.vastu,
			R.drawable.shriram,
			R.drawable.reliancenippon,
			R.drawable.shriram,
			R.drawable.royal,
			R.drawable.kotak,
			R.drawable.birla,
			R.drawable.icicilombard,
			R.drawable.digit,
			R.drawable.manipal,
			R.drawable.star,
			R.drawable.shriram,
			R.drawable.icicilombard
			};
	/**
	 * Working copies filled in onCreate. The spinner, the search dialog and both request builders
	 * all index into menuItemsoperatorHome, so its order must stay aligned with the spinner
	 * adapter.
	 */
	private String[] menuItemsoperatorHome={};
	private Integer[] mThumbIdsfinaloperator={};
	/**
	 * onCreateDialog reads these to seed the date picker, and pDateSetListener overwrites them
	 * with the chosen date.
	 */
	private int pYear, pMonth, pDay ;
	private ListView ListViewlast;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utilityinsurance_screen);

		textuserbalance=(TextView)findViewById(R.id.textuserbalance);
		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
		rechedtname = (EditText)findViewById(R.id.rechedtname);
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		linlaydob=(LinearLayout)findViewById(R.id.linlaydob);
		rechedtdob=(EditText)findViewById(R.id.rechedtdob);

		tblrwemailid=(TableRow)findViewById(R.id.tblrwemailid);
		rechedtemailid=(EditText)findViewById(R.id.rechedtemailid);

		rechspinoperator=(Spinner)findViewById(R.id.rechspinoperator);
		Button rechbtnhghtariff=(Button)findViewById(R.id.rechbtnhghtariff);

		utbtncustinfo=(Button)findViewById(R.id.utbtncustinfo);
		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button)findViewById(R.id.rechbtnproceedcancel);
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		rechedtmobilecust = (EditText)findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust=(Button)findViewById(R.id.rechbtnphbookcust);

		// Both arrays start as the fixed lists. The names then pass through Apputils.arrayToString
		// and a comma split, and that result becomes the array the adapter and the handlers use.
		menuItemsoperatorHome = gasProviders1;
		mThumbIdsfinaloperator = gasProvidersImages1;

		String checkvarShp1=Apputils.arrayToString(menuItemsoperatorHome);
		String[] newShp=checkvarShp1.split(",");
		menuItemsoperatorHome = newShp;
		// CustomAdapter receives names and images at matching indices. Selecting position 0 starts
		// the spinner on the placeholder.
		CustomAdapter adpt=new CustomAdapter(this, R.layout.spinner,menuItemsoperatorHome,mThumbIdsfinaloperator);
		rechspinoperator.setAdapter(adpt);
		adpt.notifyDataSetChanged();
		rechspinoperator.setSelection(0);



		// Pre-fill the date of birth field with today's date
		Calendar c1 = Calendar.getInstance();
		// yyyy/MM/dd always gives 4+1+2+1+2 = 10 characters, so the pre-filled value passes the
		// length-10 date checks in both the bill-fetch and proceed handlers.
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd");
		String startdate = df1.format(c1.getTime());
		System.out.println("start DTTTTT"+startdate);
		rechedtdob.setText(""+startdate.toString());

		rechedtdob.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// showDialog(1) is routed through onCreateDialog, which builds the
				// DatePickerDialog for id 1.
				showDialog(1);
			}
		});

		// Opens a full-screen, searchable list of operators. Picking a row sets the spinner, and
		// the spinner listener then toggles the dependent fields.
		rechbtnhghtariff.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Dialog operdialog = new Dialog(UtilityInsuranceActivity.this);
				operdialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				operdialog.requestWindowFeature(operdialog.getWindow().FEATURE_NO_TITLE);
				LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = li.inflate(R.layout.contactsearchrecharge, null);
				operdialog.setContentView(view);
				operdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				try
				{
					ColorDrawable draw=new ColorDrawable(Color.TRANSPARENT);
					operdialog.getWindow().setBackgroundDrawable(draw);
				}catch(Exception e)
				{

				}
				operdialog.show();

				ListView ListView01 = (ListView)view.findViewById(R.id.ListView01);
				EditText EditText01 = (EditText)view.findViewById(R.id.EditText01);


				// The same array is passed as both the displayed list and the full list the filter
				// searches. The dialog is passed too, so that a row click can dismiss it.
				final operatorAdapter1 adapterbnk = new operatorAdapter1(UtilityInsuranceActivity.this, menuItemsoperatorHome,menuItemsoperatorHome,operdialog);
				ListView01.setAdapter(adapterbnk);
				ListView01.setTextFilterEnabled(true);
				adapterbnk.notifyDataSetChanged();

				// Every keystroke re-runs the adapter's filter, which replaces the visible rows
				// with case-insensitive substring matches.
				EditText01.addTextChangedListener(new TextWatcher()
				{
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{

						adapterbnk.getFilter().filter(s);
					}

					public void afterTextChanged(Editable s)
					{

					}

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
				});
			}
		});


		rechspinoperator.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2,long arg3)
			{
				// Position 0 hides the DOB, email and customer-info views. Any other position
				// shows the customer-info button. The operator compared by name below takes an
				// email instead of a date of birth, so its email row is shown and the DOB row
				// hidden; every other operator gets the reverse.
				if(arg2==0)
				{
					linlaydob.setVisibility(View.GONE);
					tblrwemailid.setVisibility(View.GONE);
					utbtncustinfo.setVisibility(View.GONE);
				}
				else
				{
					utbtncustinfo.setVisibility(View.VISIBLE);
					if(menuItemsoperatorHome[arg2].equalsIgnoreCase("LifeInsuranceCorporationofIndia"))
					{
						linlaydob.setVisibility(View.GONE);
						tblrwemailid.setVisibility(View.VISIBLE);
					}
					else
					{
						linlaydob.setVisibility(View.VISIBLE);
						tblrwemailid.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


		utbtncustinfo.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Checks run in order: operator chosen, number not empty, DOB exactly 10
				// characters. The DOB is checked and sent even when its row is hidden; the
				// pre-filled or picked date is 10 characters in either case.
				String accno = rechedtmobile.getText().toString().trim();
				String val1 = rechedtdob.getText().toString().trim();
				int spitionoperator = rechspinoperator.getSelectedItemPosition();
				final String oppi = menuItemsoperatorHome[spitionoperator];

				if(spitionoperator==0)
				{
					Toast.makeText(UtilityInsuranceActivity.this, "Please Select Operator.", Toast.LENGTH_LONG).show();
				}
				else if(accno.length()<=0)
				{
					Toast.makeText(UtilityInsuranceActivity.this, "Invalid Consumer/Acc No.", Toast.LENGTH_LONG).show();
				}
				else  if(val1.length()!=10)
				{
					Toast.makeText(UtilityInsuranceActivity.this, "Invalid Date of birth.", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The number, operator name and date are URL-encoded into the query, and the
					// date travels as extraparameter.
					final String url = "https://rechargehub.example/ReCharge/bbpsmobikwik.asmx/BillFetchAPI?servicename=<optr>&accountNumber=<accno>&extraparameter=<val1>&ApiAuthKey=<imei>"
							.replaceAll("<accno>", URLEncoder.encode(accno)).replaceAll("<optr>", URLEncoder.encode(oppi))
							.replaceAll("<val1>", URLEncoder.encode(val1))
							.replaceAll("<imei>",Apputils.getiIMEI(UtilityInsuranceActivity.this));

					// Only the handler below dismisses this progress dialog, and the handler runs
					// whether the request succeeded or threw.
					final ProgressDialog	progressDialog2 = ProgressDialog.show(UtilityInsuranceActivity.this, "Sending Request!!!", "Please Wait...");
					Thread grpthread2 = new Thread()
					{
						// resp and grpresp are fields shared between run() on the worker thread
						// and handleMessage. what is set to 2 before the request, so the handler
						// still recognises the message after a failure.
						String resp="";
						Message grpresp = Message.obtain();
						@Override
						public void run()
						{
							try
							{
								grpresp.what=2;
								String	myUrl = url;
								resp = CustomHttpClient.executeHttpGet(myUrl);
								System.out.println("oper=="+resp);
								Bundle b1 = new Bundle();
								b1.putString("text", "");
								grpresp.setData(b1);
							}
							catch (Exception e)
							{
								Bundle b1 = new Bundle();
								b1.putString("text", "");
								grpresp.setData(b1);
								e.printStackTrace();
								resp="";
							}
							grpmessageHandler2.sendMessage(grpresp);
						}


						// The Handler is created when this Thread object is constructed inside
						// onClick on the UI thread. It therefore binds to the main looper, and
						// handleMessage may touch dialogs and views.
						private Handler grpmessageHandler2 = new Handler()
						{
							public void handleMessage(Message grpmsg2)
							{
								super.handleMessage(grpmsg2);
								if(grpmsg2.what==2)
								{
									progressDialog2.dismiss();

									// An empty resp covers both an empty reply and a request that
									// threw, because the catch resets resp to "".
									if(!resp.equalsIgnoreCase(""))
									{
										try
										{
											// The reply is a single JSON object; wrapping it in
											// brackets lets it be parsed as a one-element array.
											// success must be the string "true" in any case, and
											// data must hold a JSON array. Any parse error reaches
											// the outer catch and shows the same not-available
											// toast.
											resp="["+resp+"]";
											JSONArray arr = new JSONArray(resp);
											for (int i=0; i<arr.length();i++)
											{
												JSONObject obj = arr.getJSONObject(i);
												String status= obj.getString("success").trim();

												if(status.equalsIgnoreCase("true"))
												{
													String data = obj.getString("data").trim();
													JSONArray jsonArray1  = new JSONArray(data);
													for (int n=0; n<jsonArray1.length();n++)
													{
														JSONObject object = jsonArray1.getJSONObject(n);
														String billAmount="";
														String userName="";
														String dueDate="";
														String billdate="";

														// Each key is read in its own try, so one missing
														// key leaves only that value empty instead of
														// dropping the whole record.
														try
														{
															billAmount = object.getString("billAmount").trim();
														}
														catch(Exception e)
														{
															e.printStackTrace();
															billAmount="";
														}
														try
														{
															userName = object.getString("userName").trim();
														}
														catch(Exception e)
														{
															e.printStackTrace();
															userName="";
														}
														try
														{
															dueDate = object.getString("dueDate").trim();
														}
														catch(Exception e)
														{
															e.printStackTrace();
															dueDate="";
														}
														try
														{
															billdate = object.getString("billdate").trim();
														}
														catch(Exception e)
														{
															e.printStackTrace();
															billdate="";
														}

														// A dialog opens for each element of data. With
														// several elements the dialogs stack, and the name
														// and amount fields keep the values from the last
														// element.
														final Dialog custinfo=new Dialog(UtilityInsuranceActivity.this);
														//requesting to remove title
														custinfo.getWindow();
														custinfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
														custinfo.setContentView(R.layout.dthcustinfodialog);
														custinfo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
														try
														{
															ColorDrawable draw=new ColorDrawable(Color.TRANSPARENT);
															custinfo.getWindow().setBackgroundDrawable(draw);
															//for animation
															custinfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
														}catch(Exception e)
														{

														}
														custinfo.setCancelable(true);
														TextView textcustinfottl=(TextView)custinfo.findViewById(R.id.textcustinfottl);
														TextView textdthoperator=(TextView)custinfo.findViewById(R.id.textdthoperator);
														TextView textdthcustname=(TextView)custinfo.findViewById(R.id.textdthcustname);
														TextView textdthstatus=(TextView)custinfo.findViewById(R.id.textdthstatus);
														TextView textdthmonthrech=(TextView)custinfo.findViewById(R.id.textdthmonthrech);
														TextView textdthbalance=(TextView)custinfo.findViewById(R.id.textdthbalance);
														TextView textdthplan=(TextView)custinfo.findViewById(R.id.textdthplan);
														TextView textdthnextrech=(TextView)custinfo.findViewById(R.id.textdthnextrech);
														Button textdthcustclose=(Button)custinfo.findViewById(R.id.textdthcustclose);

														textcustinfottl.setText("Customer Info");
														textdthoperator.setText(accno+" - "+oppi);
														textdthcustname.setText("Name : "+userName);
														textdthstatus.setText("");
														// The displayed amount drops the literal text
														// backslash-u00a0 and any commas, so "1,250.00" is
														// shown as "1250.00".
														textdthmonthrech.setText("Bill Amount : "+billAmount.replace("\\u00a0","").replace(",",""));
														textdthbalance.setText("Bill Date : "+billdate);
														textdthplan.setText("Due Date : "+dueDate);
														textdthnextrech.setText("");

														rechedtname.setText(""+userName.trim());
														// The amount field additionally drops "Rs." and the
														// rupee sign, so "Rs.1,250.00" becomes "1250.00".
														// This is the value proceed later parses against the
														// balance.
														rechedtamount.setText(""+billAmount.replace("\\u00a0","").replace(",","").replace("Rs.","").replace("\u20B9","").trim());

														textdthcustclose.setOnClickListener(new OnClickListener()
														{
															@Override
															public void onClick(View v) {
																custinfo.dismiss();
															}
														});

														custinfo.show();
													}
												}
												else
												{
													Toast.makeText(UtilityInsuranceActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
												}
											}
										}
										catch(Exception e)
										{
											e.printStackTrace();
											Toast.makeText(UtilityInsuranceActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										Toast.makeText(UtilityInsuranceActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
									}
								}
							}
						};
					};
					grpthread2.start();
				}
			}
		});
		// The policy number is capped at 16 characters and the amount at 8.
		rechedtmobile.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(16)});
		rechedtamount.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(8)});

		rechbtnphbook.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When READ_CONTACTS is granted, the phone picker opens with request code 5 for
				// the policy field; otherwise TedPermission asks for the permission.
				// permissionlistener only logs, so after granting the user must press the button
				// again to open the picker.
				if (TedPermissionUtil.isGranted("android.permission.READ_CONTACTS"))
				{
					System.out.println("alll granted==============");
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 5);
				}
				else
				{
					System.out.println("notttt granted==============");
					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions("android.permission.READ_CONTACTS")
							.check();
				}
			}
		});

		rechbtnphbookcust.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same flow with request code 6, which onActivityResult routes to the
				// mobile-number field.
				if (TedPermissionUtil.isGranted("android.permission.READ_CONTACTS"))
				{
					System.out.println("alll granted==============");
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 6);
				}
				else
				{
					System.out.println("notttt granted==============");
					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions("android.permission.READ_CONTACTS")
							.check();
				}
			}
		});

		rechbtnproceed.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in order: operator chosen, policy number longer than 2 characters,
				// amount not empty, mobile exactly 10 characters, name not empty. The first
				// failure shows a toast and stops.
				String mobno=rechedtmobile.getText().toString().trim();
				String amt=rechedtamount.getText().toString().trim();
				String mobnoform=rechedtmobilecust.getText().toString().trim();
				String rechcustname=rechedtname.getText().toString().trim();
				int spitionoperator=rechspinoperator.getSelectedItemPosition();

				if(spitionoperator==0)
				{
					Toast.makeText(UtilityInsuranceActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				}
				else if(mobno.length()<=2)
				{
					Toast.makeText(UtilityInsuranceActivity.this, "Invalid Policy Number.", Toast.LENGTH_LONG).show();
				}
				else if(amt.length()<=0)
				{
					Toast.makeText(UtilityInsuranceActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				}
				else if(mobnoform.length()!=10)
				{
					Toast.makeText(UtilityInsuranceActivity.this, "Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
				}
				else if(rechcustname.length()<=0)
				{
					Toast.makeText(UtilityInsuranceActivity.this, "Invalid Consumer Name.", Toast.LENGTH_LONG).show();
				}
				else
				{
					try
					{
						// Blocks an amount above the displayed balance. If either value fails to
						// parse, for example because the balance label has not yet been filled by
						// DownloadBal, the exception is only printed and the request goes ahead
						// without this check.
						double enteredrechargeamt = Double.parseDouble(amt);
						double userbalanceavailable = Double.parseDouble(textuserbalance.getText().toString().trim());
						if(userbalanceavailable<enteredrechargeamt)
						{
							Toast.makeText(UtilityInsuranceActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
							return;
						}
					}catch (Exception e)
					{
						e.printStackTrace();
					}

					final String operatornam = menuItemsoperatorHome[spitionoperator];
					// The operator compared by name needs an email longer than 3 characters that
					// contains '@'. Every other operator needs a DOB of exactly 10 characters.
					if(operatornam.equalsIgnoreCase("LifeInsuranceCorporationofIndia"))
					{
						String mobnoStart=rechedtemailid.getText().toString().trim();

						if(mobnoStart.length()<=3 || (mobnoStart.contains("@")==false))
						{
							Toast.makeText(UtilityInsuranceActivity.this, "Invalid Email Id.", Toast.LENGTH_LONG).show();
							return;
						}
						// Format is "BP", operator, the hyphen-joined segment
						// policy-email-NA-name-mobile, then the amount and the PIN, all separated
						// by spaces. Spaces in the name become underscores so the name stays a
						// single token. For example, policy 12345, name "A B", mobile 9876543210
						// and amount 500 give "BP <operator> 12345-<email>-NA-A_B-9876543210 500
						// <pin>".
						String msg="BP "+operatornam+" "+mobno+"-"+mobnoStart+"-NA-"+rechcustname.replace(" ", "_")+"-"+mobnoform+" "+amt.trim()+" "+Apputils.RECHARGE_REQUEST_PIN;
						createConfirmDialog(msg);
					}
					else
					{
						String dobstr = rechedtdob.getText().toString().trim();
						if(dobstr.length()!=10)
						{
							Toast.makeText(UtilityInsuranceActivity.this, "Invalid Date of Birth.", Toast.LENGTH_LONG).show();
							return;
						}
						// Same layout with the date of birth in the email's place. The date's own
						// hyphens end up inside the hyphen-joined segment, as in
						// "12345-<yyyy-MM-dd>-NA-A_B-9876543210".
						String msg="BP "+operatornam+" "+mobno+"-"+dobstr+"-NA-"+rechcustname.replace(" ", "_")+"-"+mobnoform+" "+amt.trim()+" "+Apputils.RECHARGE_REQUEST_PIN;
						createConfirmDialog(msg);
					}

					// Fields are cleared right after the confirmation dialog is built, and only
					// when validation passed. The dialog already holds the message, so cancelling
					// it loses the entered values. The DOB and email fields are left as they are.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					rechedtname.setText("");
					rechedtmobilecust.setText("");
					rechspinoperator.setSelection(0);
				}
			}
		});

		rechbtnproceedcancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clears the number, amount and mobile fields and returns the spinner to the
				// placeholder; the name, DOB and email keep their text.
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechedtmobilecust.setText("");
				rechspinoperator.setSelection(0);
			}
		});

		imageViewback.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Finishes this screen and starts MainActivity, the same as onBackPressed.
				finish();
				Intent move=new Intent(UtilityInsuranceActivity.this,MainActivity.class);
				startActivity(move);
			}
		});

		// The balance loads asynchronously; textuserbalance changes only when DownloadBal
		// completes with a True status.
		showBalance();
	}

	//*********************************** START DATE *****************************************
	protected Dialog onCreateDialog(int id)
	{
		// Only id 1, sent by the DOB field's click, yields a dialog, seeded from pYear, pMonth and
		// pDay; any other id returns null.
		switch (id) {
			case 1:
				System.out.println("=========case dialog start date-------");
				return new DatePickerDialog(this, pDateSetListener, pYear, pMonth,
						pDay);
		}
		return null;
	}

	/**
	 * Stores the chosen date and writes it as yyyy-MM-dd. monthOfYear is zero-based, so 1 is
	 * added, and a month or day below 10 gets a leading "0". For example, monthOfYear 0 and day 5
	 * become "01" and "05", so a four-digit year yields the 10 characters the validators require.
	 */
	private DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			System.out.println("--------datepicker call--------");
			updateDisplay();
			String pMonthstr="";		String pDaystr="";
			if((pMonth+1) < 10) pMonthstr="0";
			if(pDay < 10) pDaystr="0";
			String sdt = new StringBuilder().append(pYear).append("-").append(pMonthstr).append((pMonth + 1)).append("-").append(pDaystr).append(pDay).toString();
			rechedtdob.setText(sdt.toString());
			System.out.println("Start Date Picker=="+sdt.toString());
		}

		// Writes the same string that onDateSet writes again right after, so the field ends up
		// with one value.
		private void updateDisplay()
		{
			String pMonthstr="";		String pDaystr="";
			if((pMonth+1) < 10) pMonthstr="0";
			if(pDay < 10) pDaystr="0";
			String ed11 = new StringBuilder().append(pYear).append("-").append(pMonthstr).append((pMonth + 1)).append("-").append(pDaystr).append(pDay).toString();
			rechedtdob.setText(ed11.toString());
			System.out.println("Start Date Picker=="+"Update==="+ed11.toString());
		}
	};

	private void showBalance()
	{
		// The URL carries the registered mobile number, the URL-encoded PIN from Apputils and the
		// key from Apputils.getiIMEI. DownloadBal fetches it off the UI thread.
		final String url = new String("https://rechargehub.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
				.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
				.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>",Apputils.getiIMEI(UtilityInsuranceActivity.this));

		new DownloadBal().execute(url);
	}
	/**
	 * doInBackground returns the body for the last URL given, or "" if that request threw;
	 * onPostExecute then runs on the UI thread.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... urls)
		{
			String x="";
			for (String url : urls)
			{
				try
				{
					x= CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal="+x);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					x="";
				}
			}
			return x;
		}

		protected void onPostExecute(String result)
		{
			// Expects an object with Status and Data, where Data is itself a JSON object string.
			// Each is wrapped in brackets so it parses as an array, and the last element wins.
			// Only a Status of "True" in any case updates the label. Parse errors are swallowed,
			// leaving the old text.
			if(result!=null && !result.equals(""))
			{
				result="["+result+"]";
				try
				{
					JSONArray arr = new JSONArray(result);
					String Status="";
					String data="";
					for (int i=0; i<arr.length();i++)
					{
						JSONObject obj = arr.getJSONObject(i);
						Status= obj.getString("Status").trim();
						data= obj.getString("Data").trim();
					}

					if(Status.equalsIgnoreCase("True"))
					{
						data="["+data+"]";
						JSONArray arr2 = new JSONArray(data);
						String development="";
						for (int i=0; i<arr2.length();i++)
						{
							JSONObject obj = arr2.getJSONObject(i);
							development= obj.getString("Balance").trim();
						}
						textuserbalance.setText(""+development);
					}
				}catch(Exception e)
				{

				}
			}
		}
	}
	//**************************** FUNCTION for Confirm DIALOG***************************************
	private void createConfirmDialog(final String message)
	{
		// Shows the pending command for approval. The text on screen masks the PIN, but CONFIRM
		// sends the original message, real PIN included.
		final Dialog confirmationIntent;
		confirmationIntent = new Dialog(this);
		//requesting to remove title
		confirmationIntent.getWindow();
		confirmationIntent.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmationIntent.setContentView(R.layout.customdialog);
		confirmationIntent.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		try
		{
			ColorDrawable draw=new ColorDrawable(Color.TRANSPARENT);
			confirmationIntent.getWindow().setBackgroundDrawable(draw);
			//for animation
			confirmationIntent.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}catch(Exception e)
		{

		}

		TextView textViewtitle1=(TextView)confirmationIntent.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Confirm Details");

		// Mask the PIN in the text shown to the user
		String passh = "";
		// Builds one '*' per PIN character, so a 4-character PIN becomes "****". The replace looks
		// for the PIN preceded by a space, which is how both builders append it.
		for(int i=0;i<Apputils.RECHARGE_REQUEST_PIN.length();i++)
		{
			passh=passh+"*";
		}
		String finalmsg = message.replace(" "+Apputils.RECHARGE_REQUEST_PIN, " "+passh);
		TextView textViewmsg1=(TextView)confirmationIntent.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(finalmsg);

		// The dialog cannot be cancelled, so it closes only through CONFIRM or CANCEL.
		confirmationIntent.setCancelable(false);
		Button BTN_OK1=(Button)confirmationIntent.findViewById(R.id.BTN_OK1);
		BTN_OK1.setText("CONFIRM");
		BTN_OK1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// doRequest returns as soon as it starts its thread. This dialog is dismissed
					// at once while the request runs under its own progress dialog.
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO,message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UtilityInsuranceActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				confirmationIntent.dismiss();
			}
		});
		Button BTN_CANCEL1=(Button)confirmationIntent.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				confirmationIntent.dismiss();
			}
		});
		confirmationIntent.show();
	}
	/**
	 * Sends the command as a GET carrying the mobile number and the message. Its handler then
	 * shows the server reply and refreshes the balance.
	 */
	private void doRequest(final String mobileNumber,final String message) throws Exception
	{
		final	ProgressDialog	progressDialog2 = ProgressDialog.show(UtilityInsuranceActivity.this, "Sending Request!!!", "Please Wait...");
		Thread grpthread2 = new Thread()
		{
			// res stays "" if the request throws. The handler still runs because the message is
			// sent after the try.
			String res="";
			@Override
			public void run()
			{
				try
				{
					// The message is URL-encoded because it contains spaces; the mobile number and
					// key are inserted as they are.
					final String url = new String("https://rechargehub.example/ReCharge/APIs.aspx?")
							+ new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
							.replaceAll("<message>", URLEncoder.encode(message))
							.replaceAll("<mobile_number>", mobileNumber)
							.replaceAll("<imei>",Apputils.getiIMEI(UtilityInsuranceActivity.this));

					res = CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message grpresp = Message.obtain();
				grpresp.what=2;
				Bundle b1 = new Bundle();
				b1.putString("text", "done");
				grpresp.setData(b1);
				grpmessageHandler2.sendMessage(grpresp);
			}
			// The Handler is created when the Thread object is constructed in doRequest, which is
			// called from a click on the UI thread, so messages are handled on the main looper.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2)
				{
					super.handleMessage(grpmsg2);
					if(grpmsg2.what==2)
					{
						progressDialog2.dismiss();
						// Each "</br>" in the reply becomes a newline-dashes-newline separator for
						// the text view. The balance is re-fetched after every request, whatever
						// the reply.
						res = res.replace("</br>","\n------------------------\n");
						getInfoDialog(res);
						showBalance();
					}}};
		};
		grpthread2.start();
	}
	/**
	 * Shows the server reply in a scrollable text view; both buttons only dismiss it.
	 */
	private void   getInfoDialog(final String message)
	{
		final Dialog confirmationIntent;
		confirmationIntent = new Dialog(this);
		//requesting to remove title
		confirmationIntent.getWindow();
		confirmationIntent.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmationIntent.setContentView(R.layout.customdialog);
		confirmationIntent.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		try
		{
			ColorDrawable draw=new ColorDrawable(Color.TRANSPARENT);
			confirmationIntent.getWindow().setBackgroundDrawable(draw);
			//for animation
			confirmationIntent.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}catch(Exception e)
		{

		}

		TextView textViewtitle1=(TextView)confirmationIntent.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Utility Bill Payment");
		TextView textViewmsg1=(TextView)confirmationIntent.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(message);
		textViewmsg1.setMovementMethod(new ScrollingMovementMethod());

		confirmationIntent.setCancelable(false);
		Button BTN_OK1=(Button)confirmationIntent.findViewById(R.id.BTN_OK1);
		BTN_OK1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				confirmationIntent.dismiss();
			}}
		);
		Button BTN_CANCEL1=(Button)confirmationIntent.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				confirmationIntent.dismiss();
			}
		});
		confirmationIntent.show();
	}


	//************************** PHONE BOOK ***************************

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handles both contact-picker request codes; a cancelled pick or any other code does
		// nothing.
		if((requestCode==5 || requestCode==6) && resultCode==RESULT_OK)
		{
			try
			{
				// Get the URI and query the content provider for the phone number

				Uri contactUri = data.getData();
				String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
				Cursor cursor = getContentResolver().query(contactUri, projection, 
						null, null, null);
				// If the cursor returned is valid, get the phone number
				if (cursor != null && cursor.moveToNext()) 
				{
					int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					String number = cursor.getString(column);
					number = number.trim();
					System.out.println("phone1="+number);
					// Keeps only the digits, then the last 10 of them. For example, "+91 98765
					// 43210" becomes "919876543210" and then "9876543210". Fewer than 10 digits
					// leaves both fields unchanged.
					number = number.replaceAll("[\\D]", "");
					number = number.trim();
					System.out.println("phone2="+number);
					if(number.length()>=10)
					{
						if(number.length()>10)
						{
							number = number.substring(number.length()-10);
						}
						// Code 5 fills the policy field and code 6 the mobile field.
						if(requestCode==5)
						{
							rechedtmobile.setText(""+number);
						}
						else if(requestCode==6)
						{
							rechedtmobilecust.setText(""+number);
						}
					}
					else
					{
						System.out.println("else phone1 length small");
					}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}


	}

	//	***************************** on BACK PRESSED **********************************
	public void onBackPressed()
	{
		// Instead of simply closing, back finishes this screen and opens MainActivity.
		finish();
		Intent move=new Intent(this, MainActivity.class);
		startActivity(move);

	}

	//*************************** CUSTOM ADAPTER 01 ********************************************
	public class  operatorAdapter1  extends BaseAdapter
	{
		private Context context;
		/**
		 * translst11 is the visible, filtered list. translst1122 keeps the full list the filter
		 * searches, so clearing the search text restores every row.
		 */
		private List<String> translst11;
		private List<String> translst1122;
		private Dialog viewDialog11;
		private LayoutInflater inflater;

		public operatorAdapter1(Context homeScreenActivity, String[] translst,String[] allbanklist,Dialog viewDialog)
		{
			context=homeScreenActivity;
			translst11=Arrays.asList(translst);
			translst1122=Arrays.asList(allbanklist);
			viewDialog11=viewDialog;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount()
		{
			return translst11.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position, not the name; rows read their names from translst11 directly.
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
			// Rows are recycled through ViewHolder tags; the single holder field is only scratch
			// space for the current getView call.
			if (convertView == null) {
				convertView= inflater.inflate(R.layout.spinnertitle, parent, false);
				holder=new ViewHolder();

				holder.row00=(TextView)convertView.findViewById(R.id.spinnerTargetttl);
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder)convertView.getTag();
			}

			String temp=translst11.get(position);

			holder.row00.setText(""+temp);

			// The listener is set again on every bind so it captures the current position in the
			// filtered list. The name is then looked up in the full operator array to find its
			// spinner index, because filtered positions differ from spinner positions: filtering
			// down to one row makes it position 0 whatever its spinner index.
			holder.row00.setOnClickListener (new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String temp1=translst11.get(position);
					for(int i=0;i<menuItemsoperatorHome.length;i++)
					{
						if(menuItemsoperatorHome[i].equalsIgnoreCase(temp1))
						{
							viewDialog11.dismiss();
							rechspinoperator.setSelection(i);
						}
					}
				}
			});
			return convertView;
		}

		private ViewHolder holder;

		public class ViewHolder
		{
			public TextView row00;
		}

		private Filter fRecords;

		public Filter getFilter()
		{
			// Creates one RecordFilter per adapter on first use and reuses it afterwards.
			if(fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}

		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) 
			{
				FilterResults results = new FilterResults();
				System.out.println("filter text===="+constraint);
				// Null or empty text restores the full list. Otherwise names are matched by
				// case-insensitive substring on upper-cased text, so "life" keeps every name
				// containing "LIFE".
				if (constraint == null || constraint.length() == 0)
				{
					System.out.println("---------No need for filter--------");
					results.values = translst1122;
					results.count = translst1122.size();
				} 
				else 
				{
					List<String> filtera = new ArrayList<String>();
					for (String a :  translst1122) 
					{
						if(a.toUpperCase().contains(constraint.toString().toUpperCase()))
						{
							filtera.add(a);	
						}
					}
					results.values = filtera;
					results.count = filtera.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) 
			{
				// Both branches install the result list, so when nothing matches the dialog shows
				// an empty list rather than the previous rows.
				if(results.count==0)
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
	 * These TedPermission callbacks only log; neither one opens the contacts picker.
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
