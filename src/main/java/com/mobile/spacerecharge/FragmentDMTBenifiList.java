/*
 * Drives a money-transfer screen with three tabs: a beneficiary list, an add-beneficiary form and
 * a transaction history, all fed by HTTP GET calls built from the stored login id, PIN and
 * customer mobile. Most requests follow one path: a progress dialog opens, a worker thread waits
 * about 300 ms, calls CustomHttpClient.executeHttpGet and posts either the reply or the caught
 * exception to a Handler made on the calling thread, which parses the bracket-wrapped JSON and
 * updates the widgets. The bank list is cached in Apputils.allbanklist with a placeholder at index
 * 0, and spinner positions index straight into that list. Transfers above 5000 are split into
 * parts sent one after another on a background thread, and a summary dialog opens after the last
 * part.
 */
package com.mobile.spacerecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose widgets, lists and listeners are all bound in onCreateView; the inner adapters
 * reach back into its fields and request methods, so they only work as inner instances of a live
 * fragment.
 */
public class FragmentDMTBenifiList extends Fragment{
	/**
	 * Context used for every dialog, toast, inflater and preference lookup; it is taken from
	 * MainActivity.contMain rather than from the fragment, and doRequestTransferbb casts it to
	 * Activity to post work back to the UI thread.
	 */
	private Context contfrginquiry;
	private View rootView;
	private Button dmtbtnsubmitaddbb,dmtbtnverifybb; 
	private TextView txtlinerechargebb,txtlinestvbb,txtlinetrbb;
	private ListView lvtranslist,lvbenilist; 
	/**
	 * Result lines of a split transfer, one per part in send order; emptied when Proceed is
	 * pressed and read in full by doRequestTransferbb once the last part has replied.
	 */
	private List<String>splitlist=new ArrayList<String>();
	private ScrollView scrollViewaddbene;
	/**
	 * OTP entry dialog of the refund flow; kept in a field so the OTP submit and cancel buttons,
	 * created inside a nested listener, can dismiss it.
	 */
	private Dialog viewDialog112bb;
	private TransAdapter adaptertrans;
	private BenAdapter adapterbb;
	private Spinner dmtspinbankbb;
	private EditText dmtedtifscbb,dmtedtaccnobb,dmtedtmobilenoaddbb,dmtedtaccnamebb;
	private View viewdmtedtifscbb,viewdmtedtaccnamebb;
	/**
	 * Beneficiaries parsed by doRequest; BenAdapter keeps a reference to this same list, so
	 * clearing or refilling it changes what the adapter draws.
	 */
	private List<BenBean>benbeanlist=new ArrayList<BenBean>();
	/**
	 * Transactions parsed by doRequestTrans; TransAdapter holds this same list object, and the
	 * transaction tab clears it before each reload.
	 */
	private List<DMTTransBean>transbeanlist=new ArrayList<DMTTransBean>();
	private ImageView imagesearchspinnerbb;
	
	/**
	 * True when the selected bank's details said an IFSC is needed; the verify and submit handlers
	 * read it to decide whether the IFSC box must hold more than four characters and be sent, and
	 * every reset path sets it back to false.
	 */
	private boolean ifscboolbb=false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgmntdmtbenlist, container, false);
        contfrginquiry=MainActivity.contMain;
        Apputils.pagepos=82;
	    // Above SDK 9 the thread policy is replaced by one built with permitAll, so StrictMode
	    // does not flag disk or network calls made on the UI thread.
	    if (android.os.Build.VERSION.SDK_INT > 9) 
	    {
	       StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	       StrictMode.setThreadPolicy(policy);	       
	    }	  
	    
	    lvbenilist=(ListView)rootView.findViewById(R.id.lvbenilist);
	    lvtranslist=(ListView)rootView.findViewById(R.id.lvtranslist);
	    
	    LinearLayout linlayhrzrechargebb=(LinearLayout)rootView.findViewById(R.id.linlayhrzrechargebb);
	    LinearLayout linlayhrzstvbb=(LinearLayout)rootView.findViewById(R.id.linlayhrzstvbb);
	    LinearLayout linlayhrztrbb=(LinearLayout)rootView.findViewById(R.id.linlayhrztrbb);
	    txtlinerechargebb=(TextView)rootView.findViewById(R.id.txtlinerechargebb);
	    txtlinestvbb=(TextView)rootView.findViewById(R.id.txtlinestvbb);
	    txtlinetrbb=(TextView)rootView.findViewById(R.id.txtlinetrbb);
	    scrollViewaddbene=(ScrollView)rootView.findViewById(R.id.scrollViewaddbene);
	    
	    dmtedtmobilenoaddbb=(EditText)rootView.findViewById(R.id.dmtedtmobilenoaddbb);
	    dmtedtaccnobb=(EditText)rootView.findViewById(R.id.dmtedtaccnobb);
	    dmtedtaccnamebb=(EditText)rootView.findViewById(R.id.dmtedtaccnamebb);
	    viewdmtedtaccnamebb=(View)rootView.findViewById(R.id.viewdmtedtaccnamebb);
	    dmtspinbankbb=(Spinner)rootView.findViewById(R.id.dmtspinbankbb);
	    imagesearchspinnerbb=(ImageView)rootView.findViewById(R.id.imagesearchspinnerbb);
	    dmtedtifscbb=(EditText)rootView.findViewById(R.id.dmtedtifscbb);
	    viewdmtedtifscbb=(View)rootView.findViewById(R.id.viewdmtedtifscbb);
	    dmtbtnsubmitaddbb=(Button)rootView.findViewById(R.id.dmtbtnsubmitaddbb);
	    dmtbtnverifybb=(Button)rootView.findViewById(R.id.dmtbtnverifybb);
	    
	    
	    // Starts on the beneficiary-list tab: only its underline is visible, the list is shown,
	    // and both the transaction list and the add form are hidden.
	    txtlinerechargebb.setVisibility(View.VISIBLE);
	    txtlinestvbb.setVisibility(View.INVISIBLE);
	    txtlinetrbb.setVisibility(View.INVISIBLE);
	    
	    lvtranslist.setVisibility(View.GONE);
	    lvbenilist.setVisibility(View.VISIBLE);
	    scrollViewaddbene.setVisibility(View.GONE);
	    
	    // Reloads the login id and PIN into the shared Apputils fields that every request URL
	    // reads, and keeps the stored valimob number as the customer mobile used by the add form
	    // and the add request.
	    SharedPreferences prefssss = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
		Apputils.RECHARGE_REQUEST_MOBILENO=prefssss.getString("userid","");
		Apputils.RECHARGE_REQUEST_PIN=prefssss.getString("password","");
		final String valdmob=prefssss.getString("valimob","");
		
	    // An empty adapter is attached first so the list is bound before doRequest's Handler
	    // replaces the adapter with the loaded beneficiaries.
	    benbeanlist.clear();
	    adapterbb=new BenAdapter(contfrginquiry, benbeanlist);
		lvbenilist.setAdapter(adapterbb);
		adapterbb.notifyDataSetChanged();
		
	    
	    try
	    {
	    // doRequest returns as soon as its worker thread starts; the list fills later on the UI
	    // thread, so this try only catches failures while the request is being set up.
	    doRequest();	  
    		    
	    }catch (Exception e) {
		    e.printStackTrace();
		    Toast.makeText(contfrginquiry, "Error in sending request.", Toast.LENGTH_LONG).show();    	
		}	    
	    
	    // The add form opens prefilled with the stored customer mobile and with empty account,
	    // name and IFSC boxes.
	    dmtedtmobilenoaddbb.setText(""+valdmob);
	    dmtedtaccnobb.setText("");
	    dmtedtaccnamebb.setText("");
	    dmtedtifscbb.setText("");
	    
	    
	    // Reuses the bank list when an earlier load already filled Apputils.allbanklist; otherwise
	    // DownloadBanksbb fetches it and attaches the spinner adapter when it completes.
	    if(Apputils.allbanklist.size()>0)
		   {
			   System.out.println("Apputils.allbanklist.size()=="+Apputils.allbanklist.size());
			   BankAdapter adapter = new BankAdapter(contfrginquiry, R.layout.spinner,Apputils.allbanklist);
			   dmtspinbankbb.setAdapter(adapter);
		       adapter.notifyDataSetChanged();		    
		   }
		   else
		   {
			   loadBanks();  //load the bank names into the spinner
		   }
	    
	    
	    // The search icon opens a full-screen dialog listing every cached bank with a live text
	    // filter; tapping a row selects the bank in the spinner through BankAdapterlstbb, which
	    // fires the spinner listener below. Nothing opens while the cache is empty.
	    imagesearchspinnerbb.setOnClickListener(new OnClickListener() {			

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				if(Apputils.allbanklist.size()>0)
				   {
					   final Dialog progdialog;
					   progdialog = new Dialog(contfrginquiry);
					   // Dims what lies behind and stretches the dialog over the whole screen; the
					   // inflated layout supplies the search box and the list.
					   progdialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					   progdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					   LayoutInflater inflaterr = (LayoutInflater) contfrginquiry.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					   View layout = inflaterr.inflate(R.layout.contactsearch, null);
					   progdialog.setContentView(layout);
					   progdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					   progdialog.show();
					 
					   final ListView ListView01 = (ListView)layout.findViewById(R.id.ListView01);
					   final EditText ctsedittitle = (EditText)layout.findViewById(R.id.EditText01);
					   // The same cached list is passed as both the shown and the full list;
					   // filtering swaps the shown list for a new one and leaves the cache
					   // untouched.
					   final BankAdapterlstbb adapterbnk=new BankAdapterlstbb(contfrginquiry, Apputils.allbanklist, Apputils.allbanklist, progdialog);
					   ListView01.setAdapter(adapterbnk);
					   ListView01.setTextFilterEnabled(true);
					   adapterbnk.notifyDataSetChanged();		    
					  
					   ctsedittitle.addTextChangedListener(new TextWatcher() 
					   {

						public void afterTextChanged(Editable paramEditable) 
						{
							
						}

						public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) 
						{
							
						}

						public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) 
						{
							// Each keystroke reruns the case-insensitive substring filter over the
							// full bank list; clearing the box brings back every bank.
							adapterbnk.getFilter().filter(paramCharSequence);    
						}
						
					});				   
			}
		}
	});
	
	
	    // Picking a bank fetches that bank's requirements and reshapes the add form: whether the
	    // account must be verified first and whether an IFSC must be typed.
	    dmtspinbankbb.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) 
			{
				final int selpos=position;
				// Position 0 is the Select placeholder that DownloadBanksbb inserts, so this reset
				// hides the name, IFSC and verify controls and disables submit until a real bank
				// is chosen.
				if(position<=0)
				{
					dmtedtaccnamebb.setVisibility(View.GONE);
					viewdmtedtaccnamebb.setVisibility(View.GONE);
					dmtedtifscbb.setVisibility(View.GONE);
					viewdmtedtifscbb.setVisibility(View.GONE);
					dmtbtnverifybb.setVisibility(View.GONE);
					dmtbtnsubmitaddbb.setEnabled(false);
					ifscboolbb=false;
				}
				else
				{
					// Spinner positions map one to one onto Apputils.allbanklist because the
					// spinner adapter is built from that same list.
					final String bnkcd=Apputils.allbanklist.get(selpos).getShortCode().trim();
					// A bank with an empty short code cannot be queried, so the else branch at the
					// end moves the spinner back to the placeholder, which brings the form back to
					// its no-bank state.
					if(bnkcd.length()>0)
					{
						  final ProgressDialog progdialog= new ProgressDialog(contfrginquiry);
					       
					      progdialog.setMessage("Please Wait...");
					      progdialog.show();	
					      
						final Handler grpmessageHandler2 = new Handler() 
						{
							 @Override
							public void handleMessage(Message grpmsg2) 
							 {							  
								 super.handleMessage(grpmsg2);
							
								 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
								 if(grpmsg2.what == 2) 
								 {
									 try
					    			 {
									   
									     // The worker thread stores either the reply string or the
									     // exception it caught in obj; rethrowing here sends
									     // request failures into the outer catch, which resets the
									     // form.
									     if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
									     String res= (String)grpmsg2.obj;
									     
										 System.out.println("res=="+res);	
											if(res!=null && res.equals("")==false )
											{
												String status="",message="",data="",
																IsVarify="",Ifsc="";
												String alldata="";
												
												try 
							    				{																					
													// The reply is one JSON object; wrapping it in
													// brackets lets it parse as a one-element array, so
													// the loop runs once, and a missing key stops
													// parsing with the later fields left empty.
													res="["+res+"]";
													 JSONArray jsonArray = new JSONArray(res);						     
												   for(int k = 0; k<jsonArray.length();k++)
												   {	
													    JSONObject jsonObject = jsonArray.getJSONObject(k);
													    
													    status=jsonObject.getString("Status").trim();
													    message=jsonObject.getString("Message").trim();
													    data=jsonObject.getString("Data1").trim();
													    alldata=jsonObject.getString("Data2").trim();
												   }
				    							  }catch (Exception e) {
				    								Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
												  }
												
												
												
												// status stays empty when parsing failed, so that
												// case takes the else branch and resets the form
												// exactly as a False status does.
												if(status.equalsIgnoreCase("True"))
												{
													try 
							    					{
														 // Data1 is itself a JSON object in string form; it
														 // is bracket-wrapped and parsed the same way to read
														 // IsVarify.
														 String data_=new String("[");
														 data_=data_+data+"]";
														 JSONArray jsonArray = new JSONArray(data_);						     
													   for(int k = 0; k<jsonArray.length();k++)
													   {	
														    JSONObject jsonObject = jsonArray.getJSONObject(k);
														   
														    IsVarify=jsonObject.getString("IsVarify").trim();
													   }
					    							  }catch (Exception e) {
					    								Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
													  }
													
												    // When the bank requires verification, the name
												    // stays hidden and submit stays disabled until
												    // verify succeeds; otherwise the name is typed by
												    // hand and submit is enabled at once.
												    if(IsVarify.equalsIgnoreCase("True"))
												    {
												    	dmtedtaccnamebb.setVisibility(View.GONE);
												    	viewdmtedtaccnamebb.setVisibility(View.GONE);
												    	dmtedtifscbb.setVisibility(View.GONE);
												    	viewdmtedtifscbb.setVisibility(View.GONE);
												    	dmtbtnverifybb.setVisibility(View.VISIBLE);
												    	dmtbtnsubmitaddbb.setEnabled(false);
												    }
												    else
												    {
												    	dmtedtaccnamebb.setVisibility(View.VISIBLE);
												    	viewdmtedtaccnamebb.setVisibility(View.VISIBLE);
												    	dmtedtifscbb.setVisibility(View.GONE);
												    	viewdmtedtifscbb.setVisibility(View.GONE);
												    	dmtbtnverifybb.setVisibility(View.GONE);
												    	dmtbtnsubmitaddbb.setEnabled(true);							    	
												    }	
													
													try 
							    					{
														// Data2 carries the Ifsc flag; if it cannot be
														// parsed, Ifsc stays empty, so the IFSC box stays
														// hidden and ifscboolbb ends false.
														alldata="["+alldata+"]";
														 JSONArray jsonArray = new JSONArray(alldata);						     
													   for(int k = 0; k<jsonArray.length();k++)
													   {	
														    JSONObject jsonObject = jsonArray.getJSONObject(k);
														   
														    Ifsc=jsonObject.getString("Ifsc").trim();
													   }
					    							  }catch (Exception e) {
					    								Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
													  }
													
													
												    // Only a True Ifsc flag shows the IFSC box and makes
												    // verify and submit demand and send it; any other
												    // value keeps it hidden and sends an empty IfscCode.
												    if(Ifsc.equalsIgnoreCase("True"))
												    {
												    	dmtedtifscbb.setVisibility(View.VISIBLE);
												    	viewdmtedtifscbb.setVisibility(View.VISIBLE);  
												    	ifscboolbb=true;
												    }
												    else
												    {
												    	ifscboolbb=false;
												    	dmtedtifscbb.setVisibility(View.GONE);
												    	viewdmtedtifscbb.setVisibility(View.GONE);  
												    }
													
												}
												else
												{
													dmtedtaccnamebb.setVisibility(View.GONE);
											    	viewdmtedtaccnamebb.setVisibility(View.GONE);
											    	dmtedtifscbb.setVisibility(View.GONE);
											    	viewdmtedtifscbb.setVisibility(View.GONE);
											    	dmtbtnverifybb.setVisibility(View.GONE);
											    	dmtbtnsubmitaddbb.setEnabled(false);	
											    	ifscboolbb=false;
											    	
											    	Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
												}
												
											}
											}
					    			 catch (Exception e) 
						    		 {
					    				dmtedtaccnamebb.setVisibility(View.GONE);
								    	viewdmtedtaccnamebb.setVisibility(View.GONE);
								    	dmtedtifscbb.setVisibility(View.GONE);
								    	viewdmtedtifscbb.setVisibility(View.GONE);
								    	dmtbtnverifybb.setVisibility(View.GONE);
								    	dmtbtnsubmitaddbb.setEnabled(false);	
								    	ifscboolbb=false;
					    				e.printStackTrace();
										Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();							    			 
							    	}
									 // The progress dialog is dismissed only for what equal to 2,
									 // the one code the worker thread posts.
									 progdialog.dismiss();
								 }
							 }
						 };
						 
					      // The loop sleeps in 100 ms steps until counter reaches 300: three
					      // sleeps, about 300 ms, before the request goes out. An interrupt only
					      // ends the wait early; the request is still sent.
					      Thread th = new Thread()
							   {
							      @Override
							      public void run()
							      {
							        try 
							        {    
									        int counter=0;
									    while(counter<300)
									    {
									        	sleep(100);
									        	counter=counter+100;
									        }
							       }
							          
							           catch(InterruptedException e)
							         {
							
							        e.printStackTrace();
							         }
		
							         Message grpmessage = Message.obtain();
							         grpmessage.what = 2;
							         Bundle bnd = new Bundle();
							         bnd.putString("text", "done");
							
							         grpmessage.setData(bnd);
							         // Each placeholder includes its angle brackets, so replaceAll
							         // swaps only that token; only the PIN is URL-encoded, while
							         // the login id, bank code and the Apputils.getiIMEI value are
							         // inserted as they are.
							         final String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/AllBankDetailByEKOAPI?MobileNo=<mobile_number>&PinNo=<pinno>&BankCode=<bnkcd>&ApiAuthKey=<imei>").replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<bnkcd>",bnkcd).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry)).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
							         try{
							         	grpmessage.obj=CustomHttpClient.executeHttpGet(para);
							         }
							         catch(Exception e){
							         	grpmessage.obj=e;
							         }
							         // The Handler was created on the UI thread inside this
							         // listener, so sendMessage delivers the reply to
							         // handleMessage there, where the widgets can be changed.
							         grpmessageHandler2.sendMessage(grpmessage);
							      }
							        };
						
							    	th.start(); 
					}
						else
						{	
							dmtspinbankbb.setSelection(0);
						}					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	    
	    
	    // Verify checks the typed fields, asks the service to look up the account, and on success
	    // fills in the recipient name and, when the bank needs one, the IFSC the service returns.
	    dmtbtnverifybb.setOnClickListener(new OnClickListener() {			

			@Override
			public void onClick(View v) {
				String ifsnwo="";
				if(ifscboolbb==true)
				{
					ifsnwo=dmtedtifscbb.getText().toString().trim();
					// An IFSC of four characters or fewer is rejected, but only when the selected
					// bank flagged it as needed; otherwise ifsnwo stays empty and is sent as an
					// empty IfscCode.
					if(ifsnwo.length()<=4)
					{
						Toast.makeText(contfrginquiry, "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
						return;
					}
				}				
				
				String accno=dmtedtaccnobb.getText().toString().trim();
				// Account numbers need at least six characters after trimming: 12345 is rejected,
				// 123456 passes. No digit check is made.
				if(accno.length()<=5)
				{
					Toast.makeText(contfrginquiry, "Invalid Account Number.", Toast.LENGTH_SHORT).show();
					return;
				}	
				
				String validation_mobileno=dmtedtmobilenoaddbb.getText().toString().trim();
				// The customer mobile must be exactly ten characters after trimming; its content
				// is not otherwise checked.
				if(validation_mobileno.length()!=10)
				{
					Toast.makeText(contfrginquiry, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
					return;
				}	
				
				
				final int selpos=dmtspinbankbb.getSelectedItemPosition();
				// getSelectedItemPosition gives 0 for the placeholder and -1 when nothing is
				// selected; this test rejects both before the position is used as a list index.
				if(selpos<=0)
				{
					Toast.makeText(contfrginquiry, "Please Select Proper Bank.", Toast.LENGTH_SHORT).show();
					return;
				}	
				final String bnkcd=Apputils.allbanklist.get(selpos).getShortCode().trim();
				
				// The typed mobile fills MobileNumber while MobileNo carries the login id; the
				// account number and IFSC are inserted without URL encoding.
				final String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/VerifyAccount?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BankCode=<bnkcd>&AccountNo=<accno>&IfscCode=<ifsccd>&ApiAuthKey=<imei>").replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<validation_mobileno>",validation_mobileno).replaceAll("<bnkcd>",bnkcd).replaceAll("<accno>",accno).replaceAll("<ifsccd>",ifsnwo).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));	
				
				  final ProgressDialog progdialog= new ProgressDialog(contfrginquiry);
			       
			      progdialog.setMessage("Please Wait...");
			      progdialog.show();	
			      
				final Handler grpmessageHandler2 = new Handler() 
				{
					 @Override
					public void handleMessage(Message grpmsg2) 
					 {							  
						 super.handleMessage(grpmsg2);
					
						 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
						 if(grpmsg2.what == 2) 
						 {
							 try
			    			 {
							     if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
							     String res= (String)grpmsg2.obj;
							     
								 System.out.println("res=="+res);	
									if(res!=null && res.equals("")==false )
									{
										String status="",message="",data="";
										
										try 
			    										{									 
															res="["+res+"]";
															 JSONArray jsonArray = new JSONArray(res);						     
														   for(int k = 0; k<jsonArray.length();k++)
														   {	
															    JSONObject jsonObject = jsonArray.getJSONObject(k);
															    
															    status=jsonObject.getString("Status").trim();
															    message=jsonObject.getString("Message").trim();
															    // On a True outer status, Data holds a nested object
															    // with its own Status and Message plus RecipientName
															    // and IFSC, each of which may be absent and then
															    // falls back to an empty string.
															    data=jsonObject.getString("Data").trim();
														   }
			    										  }catch (Exception e) {
			    										Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
														  }
										
										if(status.equalsIgnoreCase("True"))
										{
											String RecipientName="",IFSC="";
											data="["+data+"]";
											// status and message are cleared so that a Data block
											// which fails to parse lands in the non-True branch
											// below with an empty message.
											status="";
											message="";
											try 
			    											{
																 JSONArray jsonArray = new JSONArray(data);						     
															   for(int k = 0; k<jsonArray.length();k++)
															   {	
																    JSONObject jsonObject = jsonArray.getJSONObject(k);
																    
																    status=jsonObject.getString("Status").trim();
																    message=jsonObject.getString("Message").trim();
																    
																    try 
																    {
																    	RecipientName=jsonObject.getString("RecipientName").trim();
																    	
																    }catch (Exception e) 
																    {
																    	RecipientName="";
																	}
																    
																    try 
																    {
																    	IFSC=jsonObject.getString("IFSC").trim();
																    	
																    }catch (Exception e) 
																    {
																    	IFSC="";
																	}
															   }
			    										  }catch (Exception e) {
			    										Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
														  }
										
											
											// A verified account shows the returned name, shows
											// and fills the IFSC only when the bank wanted one,
											// hides verify and enables submit.
											if(status.equalsIgnoreCase("True"))
											{
												dmtedtaccnamebb.setVisibility(View.VISIBLE);
												viewdmtedtaccnamebb.setVisibility(View.VISIBLE);
												dmtedtaccnamebb.setText(""+RecipientName);
												if(ifscboolbb)
												{
													dmtedtifscbb.setVisibility(View.VISIBLE);
													viewdmtedtifscbb.setVisibility(View.VISIBLE);  
													dmtedtifscbb.setText(""+IFSC);
												}
												else
												{
													dmtedtifscbb.setVisibility(View.GONE);
													viewdmtedtifscbb.setVisibility(View.GONE);
												}
												
												dmtbtnverifybb.setVisibility(View.GONE);
												dmtbtnsubmitaddbb.setEnabled(true);
												
											}
											else
											{
												// A rejection whose message contains invalid, in any
												// case, resets the form; any other rejection,
												// including an inner block that failed to parse,
												// fills whatever came back, keeps verify visible and
												// enables submit.
												if(message.toLowerCase().contains("invalid"))
												{
													dmtedtaccnamebb.setVisibility(View.GONE);
													viewdmtedtaccnamebb.setVisibility(View.GONE);
													dmtedtifscbb.setVisibility(View.GONE);
													viewdmtedtifscbb.setVisibility(View.GONE);
													dmtbtnverifybb.setVisibility(View.GONE);
													dmtbtnsubmitaddbb.setEnabled(false);
													ifscboolbb=false;
												}
												else
												{
													dmtedtaccnamebb.setVisibility(View.VISIBLE);
													viewdmtedtaccnamebb.setVisibility(View.VISIBLE);
													dmtedtaccnamebb.setText(""+RecipientName);
													if(ifscboolbb)
													{
														dmtedtifscbb.setVisibility(View.VISIBLE);
														viewdmtedtifscbb.setVisibility(View.VISIBLE);  
														dmtedtifscbb.setText(""+IFSC);
													}
													else
													{
														dmtedtifscbb.setVisibility(View.GONE);
														viewdmtedtifscbb.setVisibility(View.GONE);
													}
													
													dmtbtnverifybb.setVisibility(View.VISIBLE);
													dmtbtnsubmitaddbb.setEnabled(true);
												}
												
												Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
											}	
										}
										else
										{
											// A False outer status resets the form and shows the
											// service's message.
											dmtedtaccnamebb.setVisibility(View.GONE);
									    	viewdmtedtaccnamebb.setVisibility(View.GONE);
									    	dmtedtifscbb.setVisibility(View.GONE);
									    	viewdmtedtifscbb.setVisibility(View.GONE);
									    	dmtbtnverifybb.setVisibility(View.GONE);
									    	dmtbtnsubmitaddbb.setEnabled(false);	
									    	ifscboolbb=false;
									    	
									    	Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
										}										
										
									}
									}
			    			 catch (Exception e) 
				    		 {
			    				dmtedtaccnamebb.setVisibility(View.GONE);
						    	viewdmtedtaccnamebb.setVisibility(View.GONE);
						    	dmtedtifscbb.setVisibility(View.GONE);
						    	viewdmtedtifscbb.setVisibility(View.GONE);
						    	dmtbtnverifybb.setVisibility(View.GONE);
						    	dmtbtnsubmitaddbb.setEnabled(false);	
						    	ifscboolbb=false;
			    				e.printStackTrace();
								Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();							    			 
				    	}
							 progdialog.dismiss();
						 }
					 }
				 };
				 
			      // Same 300 ms wait as the bank lookup; the verify URL was built before the
			      // thread started, so later edits to the form do not change it.
			      Thread th = new Thread()
					   {
					      @Override
					      public void run()
					      {
					        try 
					        {    
							        int counter=0;
							        while(counter<300)
							        {
							        	sleep(100);
							        	counter=counter+100;
							        }
					       }
					          
					           catch(InterruptedException e)
					         {
					
					        e.printStackTrace();
					         }


					         Message grpmessage = Message.obtain();
					         grpmessage.what = 2;
					         Bundle bnd = new Bundle();
					         bnd.putString("text", "done");
					
					         grpmessage.setData(bnd);
					         try{
					         	grpmessage.obj=CustomHttpClient.executeHttpGet(para);
					         }
					         catch(Exception e){
					         	grpmessage.obj=e;
					         }
					         grpmessageHandler2.sendMessage(grpmessage);
					      }
					        };
				
					    	th.start(); 
			}
		});
	    
	    
	    // Submit validates the form, builds the add-beneficiary request and hands it to
	    // doRequestBB, which returns to the list tab and reloads it when the service confirms.
	    dmtbtnsubmitaddbb.setOnClickListener(new OnClickListener() {			

			@Override
			public void onClick(View v) {
				
				String validation_mobileno=dmtedtmobilenoaddbb.getText().toString().trim();
				if(validation_mobileno.length()!=10)
				{
					Toast.makeText(contfrginquiry, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
					return;
				}			
				
				String accno=dmtedtaccnobb.getText().toString().trim();
				if(accno.length()<=5)
				{
					Toast.makeText(contfrginquiry, "Invalid Account Number.", Toast.LENGTH_SHORT).show();
					return;
				}				
				
				String accnm=dmtedtaccnamebb.getText().toString().trim();
				// The account name needs at least two characters; it is URL-encoded in the
				// request, so spaces are carried through.
				if(accnm.length()<=1)
				{
					Toast.makeText(contfrginquiry, "Invalid Account Name.", Toast.LENGTH_SHORT).show();
					return;
				}		
				
				final int selpos=dmtspinbankbb.getSelectedItemPosition();
				if(selpos<=0)
				{
					Toast.makeText(contfrginquiry, "Please Select Proper Bank.", Toast.LENGTH_SHORT).show();
					return;
				}	
				final String bnkcd=Apputils.allbanklist.get(selpos).getShortCode().trim();
				
				String ifsnwo="";
				// The IFSC is checked after the bank here, the reverse of verify's order, so a
				// short IFSC is reported only once every other field passes.
				if(ifscboolbb==true)
				{
					ifsnwo=dmtedtifscbb.getText().toString().trim();
					if(ifsnwo.length()<=4)
					{
						Toast.makeText(contfrginquiry, "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// Both MobileNumber and CustomerMobileNo take valdmob, the number stored in
				// preferences, while the typed mobile only has to pass the ten-character test
				// above. The tokens validation_mobileno and validation_mobileno2 stay separate
				// because each pattern ends with its closing bracket.
				final String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/AddBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&IfscCode=<ifsccd>&MobileNumber=<validation_mobileno>&Name=<accname>&ApiAuthKey=<imei>&CustomerMobileNo=<validation_mobileno2>&AccountNo=<accno>&BankCode=<bnkcd>").replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<validation_mobileno>",valdmob).replaceAll("<validation_mobileno2>",valdmob).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry)).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<accname>",URLEncoder.encode(accnm)).replaceAll("<accno>",accno).replaceAll("<ifsccd>",ifsnwo).replaceAll("<bnkcd>",bnkcd);
				try 
				{
					doRequestBB(para);						    
					
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrginquiry, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				
			}
		});
	    
	    
	    
	    // The add tab puts the form back in its starting state: placeholder bank, stored customer
	    // mobile, empty boxes, hidden name, IFSC and verify controls, disabled submit and
	    // ifscboolbb false.
	    linlayhrzstvbb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				txtlinerechargebb.setVisibility(View.INVISIBLE);
			    txtlinestvbb.setVisibility(View.VISIBLE);
			    lvbenilist.setVisibility(View.GONE);
			    scrollViewaddbene.setVisibility(View.VISIBLE);
			    
			    txtlinetrbb.setVisibility(View.INVISIBLE);			    
			    lvtranslist.setVisibility(View.GONE);			    
				
			    // Moving the spinner back to the placeholder means a bank must be picked again,
			    // which reruns the bank lookup and reapplies its requirements.
			    dmtspinbankbb.setSelection(0);
			    
			    dmtedtmobilenoaddbb.setText(""+valdmob);
			    dmtedtaccnobb.setText("");
			    dmtedtaccnamebb.setText("");
			    dmtedtifscbb.setText("");
			    
			    dmtedtaccnamebb.setVisibility(View.GONE);
		    	viewdmtedtaccnamebb.setVisibility(View.GONE);
		    	dmtedtifscbb.setVisibility(View.GONE);
		    	viewdmtedtifscbb.setVisibility(View.GONE);
		    	dmtbtnverifybb.setVisibility(View.GONE);
		    	dmtbtnsubmitaddbb.setEnabled(false);
		    	ifscboolbb=false;
				
			}
		});
	    
	    // The list tab reloads the beneficiaries from the service each time it is opened, rather
	    // than reusing the last result.
	    linlayhrzrechargebb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				txtlinerechargebb.setVisibility(View.VISIBLE);
			    txtlinestvbb.setVisibility(View.INVISIBLE);
			    lvbenilist.setVisibility(View.VISIBLE);
			    scrollViewaddbene.setVisibility(View.GONE);
			    
			    txtlinetrbb.setVisibility(View.INVISIBLE);
			    lvtranslist.setVisibility(View.GONE);	
			    
			    try
			    {
			    doRequest();	   
			    }catch (Exception e) {
				    e.printStackTrace();
				    Toast.makeText(contfrginquiry, "Error in sending request.", Toast.LENGTH_LONG).show();    	
				}	    
			}
		});
	    
	    
	    // The transaction tab empties the list and attaches a fresh adapter before doRequestTrans
	    // fills it, so rows from an earlier load do not show while the request runs.
	    linlayhrztrbb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				txtlinerechargebb.setVisibility(View.INVISIBLE);
			    txtlinestvbb.setVisibility(View.INVISIBLE);
			    lvbenilist.setVisibility(View.GONE);
			    scrollViewaddbene.setVisibility(View.GONE);
			    
			    txtlinetrbb.setVisibility(View.VISIBLE);
			    lvtranslist.setVisibility(View.VISIBLE);
			    
			    transbeanlist.clear();
			    adaptertrans=new TransAdapter(contfrginquiry, transbeanlist);
			    lvtranslist.setAdapter(adaptertrans);
			    adaptertrans.notifyDataSetChanged();
			    
	            
	            try 
	            {	    	      
	            	doRequestTrans();
	            }
	            catch (Exception e) 
	            {
	            	e.printStackTrace();
					 Toast.makeText(contfrginquiry, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
	            
				
			}
		});
	    
	    return rootView;
	}
	
	/**
	 * Runs DownloadBanksbb on the shared thread pool from API 11 on, and with plain execute below
	 * that; no arguments are needed because doInBackground reads the request fields from Apputils.
	 */
	private void loadBanks()
   	{
   		DownloadBanksbb task = new DownloadBanksbb();
   		if (Build.VERSION.SDK_INT >= 11) 
   		{
              task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } 
   		else 
   		{
              task.execute();
        }
   	}
	
	/**
	 * Loads the transaction history for the stored valimob customer: progress dialog, 300 ms wait,
	 * request on a worker thread, then the Handler rebuilds transbeanlist and attaches a new
	 * TransAdapter.
	 */
	private void doRequestTrans() throws Exception
	{
		
		 final ProgressDialog progdialog= new ProgressDialog(contfrginquiry);
	       
	      progdialog.setMessage("Please Wait...");
	      progdialog.show();	
	      
	      
	      
	      final Handler grpmessageHandler2 = new Handler() 
			{
				 @Override
				public void handleMessage(Message grpmsg2) 
				 {							  
					 super.handleMessage(grpmsg2);
				
					 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
					 if(grpmsg2.what == 2) 
					 {
						 	
		    			
		    			String res="";
			    		try 
			    		{
							 if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
							 res= (String)grpmsg2.obj;
						 } catch (Exception e)
			    		 {
								e.printStackTrace();
						 }
						System.out.println("res=="+res);
						progdialog.dismiss();

						
						
						// A failed request leaves res empty, so the wrapped text is [] and parses
						// to an empty array; the list stays empty and the Data Not Available toast
						// appears.
						res="["+res+"]";
						
						transbeanlist.clear();
						
						if(res!=null && res.length()>0)
						{
							try 
		    				{								 
		    					 JSONArray jsonArray = new JSONArray(res);						     
							   for(int j = 0; j<jsonArray.length();j++)
							   {	
								    JSONObject jsonObject = jsonArray.getJSONObject(j);
								    // Unlike the other replies, Data here is a JSON array in
								    // string form and is parsed directly, without extra brackets;
								    // each element becomes one DMTTransBean.
								    String data=jsonObject.getString("Data").trim();
								    
								    try 
				    				{								 
					    					JSONArray dataArray = new JSONArray(data);						     
									   for(int k = 0; k<dataArray.length();k++)
									   {	
											   jsonObject = dataArray.getJSONObject(k);
											    DMTTransBean bb=new DMTTransBean();
											   
											   
											   // Every field is read in its own try so one missing
											   // key costs only that field: Id and Amount fall back
											   // to 0, the text fields to NA, and the row is still
											   // added.
											   try 
									    		{		
												   String Id =jsonObject.getString("Id").trim();
												   System.out.println("Id=="+Id);
												   bb.setId(Id);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   System.out.println("error to get id-------------");
													   bb.setId("0");
													   
												   }catch (Exception e12)
									    		   {
										    		}
											   }
											   
											   try 
									    		{		
												   String MobileNo =jsonObject.getString("MobileNo").trim();
												   bb.setMobileNo(MobileNo);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setMobileNo("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   
											   try 
									    		{		
												   String RecipientId =jsonObject.getString("RecipientId").trim();
												   bb.setRecipientId(RecipientId);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setRecipientId("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   
											   try 
									    		{		
												   String recipient_mobile =jsonObject.getString("recipient_mobile").trim();
												   bb.setRecipient_mobile(recipient_mobile);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setRecipient_mobile("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   
											   try 
									    		{		
												   String recipient_name =jsonObject.getString("recipient_name").trim();
												   bb.setRecipient_name(recipient_name);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setRecipient_name("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   
											   try 
									    		{		
												   String accountno =jsonObject.getString("accountno").trim();
												   bb.setAccountno(accountno);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setAccountno("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   try 
									    		{		
												   String BankName =jsonObject.getString("bankName").trim();
												   bb.setBankName(BankName);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setBankName("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   try 
									    		{		
												   String ifsc =jsonObject.getString("ifsc").trim();
												   bb.setIfsc(ifsc);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setIfsc("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   try 
											    		{		
														   String Amount =jsonObject.getString("Amount").trim();
														   System.out.println("Amount=="+Amount);
														   bb.setAmount(Amount);
											    		} 
											    		 catch (Exception e)
											    		{
														   try 
														   {
															   System.out.println("error to get amount----------");
															   bb.setAmount("0");
															   
														   }catch (Exception e12)
											    		   {
												    		}
														   }
											   
											   
											   try 
									    		{		
												   String ServiceName =jsonObject.getString("ServiceName").trim();
												   bb.setServiceName(ServiceName);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setServiceName("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   
											   try 
											    		{		
														   String MDSName =jsonObject.getString("MDSName").trim();
														   bb.setMDSName(MDSName);
											    		} 
											    		 catch (Exception e)
											    		{
														   try 
														   {
															   bb.setMDSName("NA");
															   
														   }catch (Exception e12)
											    		   {
												    		}
														   }
											   
											   
											   try 
									    		{		
												   String DistName =jsonObject.getString("DistName").trim();
												   bb.setDistName(DistName);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setDistName("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   try 
									    		{		
												   String CreateByUserName =jsonObject.getString("CreateByUserName").trim();
												   bb.setCreateByUserName(CreateByUserName);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setCreateByUserName("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   
											   try 
											    		{		
														   String CreatedDate =jsonObject.getString("CreatedDate").trim();
														   bb.setCreatedDate(CreatedDate);
											    		} 
											    		 catch (Exception e)
											    		{
														   try 
														   {
															   bb.setCreatedDate("NA");
															   
														   }catch (Exception e12)
											    		   {
												    		}
														   }
											   
											   try 
											    		{		
														   String RechargeId =jsonObject.getString("RechargeId").trim();
														   bb.setRechargeId(RechargeId);
											    		} 
											    		 catch (Exception e)
											    		{
														   try 
														   {
															   bb.setRechargeId("NA");
															   
														   }catch (Exception e12)
											    		   {
												    		}
														   }
											   
											   
											   try 
									    		{		
												   String TransactionId =jsonObject.getString("TransactionId").trim();
												   bb.setTransactionId(TransactionId);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setTransactionId("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   
											   
											   try 
									    		{		
												   String BankRefrenceNo =jsonObject.getString("BankRefrenceNo").trim();
												   bb.setBankRefrenceNo(BankRefrenceNo);
									    		} 
									    		 catch (Exception e)
									    		{
												   try 
												   {
													   bb.setBankRefrenceNo("NA");
													   
												   }catch (Exception e12)
									    		   {
										    		}
												   }
											   
											   try 
											    		{		
														   String TransactionStatus =jsonObject.getString("TransactionStatus").trim();
														   bb.setTransactionStatus(TransactionStatus);
											    		} 
											    		 catch (Exception e)
											    		{
														   try 
														   {
															   bb.setTransactionStatus("NA");
															   
														   }catch (Exception e12)
											    		   {
												    		}
														   }
										   
										   
										   
										   transbeanlist.add(bb);
										   
									   }
		    				  }catch (Exception e) {
		    					transbeanlist.clear();
		    					break;
								}
								   
							   }
		    				  }catch (Exception e) {
		    					// A reply that is not valid JSON also leaves the list empty, which
		    					// leads to the Data Not Available toast.
		    					transbeanlist.clear();
								}
						}			

						
						if(transbeanlist.size()<=0)
			            {
							 Toast.makeText(contfrginquiry, "Data Not Available.", Toast.LENGTH_LONG).show();
			            }


						// A new adapter is created over the same list instead of notifying the old
						// one; both refer to transbeanlist.
						adaptertrans=new TransAdapter(contfrginquiry, transbeanlist);
					    lvtranslist.setAdapter(adaptertrans);
					    adaptertrans.notifyDataSetChanged();
						
					 
					 }
				 }
			 };
	      
	      
	      
	      Thread th = new Thread()
				   {
				      @Override
				      public void run()
				      {
				        try 
				        {
				          int counter=0;
				          while(counter<300)
				          {
				        	  	sleep(100);
				        	  	counter=counter+100;
				          }
				      }
				          
				           catch(InterruptedException e){

				        e.printStackTrace();
				         }


				         Message grpmessage = Message.obtain();
				         grpmessage.what = 2;
				         Bundle bnd = new Bundle();
				         bnd.putString("text", "done");
				
				         grpmessage.setData(bnd);
				         // valimob is read from preferences on the worker thread after the wait,
				         // when the URL is built, so it reflects the stored value at send time.
				         SharedPreferences prefssss = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
				         final String valimob=prefssss.getString("valimob","");
				         final String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/TransactionList?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&ApiAuthKey=<imei>").replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<validation_mobileno>",valimob).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
				         try{
				         	grpmessage.obj=CustomHttpClient.executeHttpGet(para);
				         }
				         catch(Exception e){
				         	grpmessage.obj=e;
				         }
				         grpmessageHandler2.sendMessage(grpmessage);
				      }
				        };
			
				    	th.start(); 
	}
	
	/**
	 * Sends a prepared refund URL and shows the Message field of the reply in a toast; called from
	 * the OTP dialog once the OTP has been checked for being non-empty.
	 */
	private void doRequestRefund(final String message) throws Exception
	{
		
		 final ProgressDialog progdialog= ProgressDialog.show(contfrginquiry, "Sending Request!!!", "Please Wait...");
	       
	      progdialog.setMessage("Please Wait...");
	      progdialog.show();	
	      
	      
	      
	      final Handler grpmessageHandler2 = new Handler() 
			{
				 @Override
				public void handleMessage(Message grpmsg2) 
				 {							  
					 super.handleMessage(grpmsg2);
				
					 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
					 if(grpmsg2.what == 2) 
					 {
						 String res="";
						 try 
				    	 {
				              if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
				              res= (String)grpmsg2.obj;
						 } catch (Exception e)
				    	 {
								e.printStackTrace();
						 }
						System.out.println("res=="+res);
						progdialog.dismiss();

						
						res="["+res+"]";
						
						
						if(res!=null && res.length()>0)
						{
							try 
							{									 
									JSONArray jsonArray = new JSONArray(res);	
									
									// This local message hides the method's message parameter,
									// which holds the URL; from here on the name means the reply's
									// Message.
									String message="";
									for(int i = 0; i<jsonArray.length();i++)
									{	
									   JSONObject jsonObject = jsonArray.getJSONObject(i);
									   message=jsonObject.getString("Message").trim();
										   
									}
									
									Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
								
							}catch (Exception e) {
								// When the reply cannot be read as JSON, the toast shows the raw
								// reply inside the brackets that were added above.
								Toast.makeText(contfrginquiry, "Error!!! "+res, Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							 Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
						}
						
					 
					 }
				 }
			 };
	      
	      
	      
	      Thread th = new Thread()
				   {
				      @Override
				      public void run()
				      {
				        try 
				        {
				          int counter=0;
				          while(counter<300)
				          {
				        	  	sleep(100);
				        	  	counter=counter+100;
				          }
				      }
				          
				           catch(InterruptedException e){

				        e.printStackTrace();
				         }


				         Message grpmessage = Message.obtain();
				         grpmessage.what = 2;
				         Bundle bnd = new Bundle();
				         bnd.putString("text", "done");
				
				         grpmessage.setData(bnd);
				         try{
				         	grpmessage.obj=CustomHttpClient.executeHttpGet(message);
				         }
				         catch(Exception e){
				         	grpmessage.obj=e;
				         }
				         grpmessageHandler2.sendMessage(grpmessage);
				      }
				        };
			
				    	th.start(); 
	}
	
	
/**
 * Sends a status-check URL and shows the result in an Info dialog: the nested Data Message when
 * the outer Status is True, the outer Message otherwise.
 */
private void doRequestCheckStatus(final String message) throws Exception
{
		
		 final ProgressDialog progdialog= ProgressDialog.show(contfrginquiry, "Sending Request!!!", "Please Wait...");
	       
	      progdialog.setMessage("Please Wait...");
	      progdialog.show();	
	      
	      
	      
	      final Handler grpmessageHandler2 = new Handler() 
			{
				 @Override
				public void handleMessage(Message grpmsg2) 
				 {							  
					 super.handleMessage(grpmsg2);
				
					 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
					 if(grpmsg2.what == 2) 
					 {
						 String res="";
						 try 
				    	 {
				              if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
				              res= (String)grpmsg2.obj;
						 } catch (Exception e)
				    	 {
								e.printStackTrace();
						 }
						System.out.println("res=="+res);
						progdialog.dismiss();

						
						String status="",Message="",Data="";
						
						res="["+res+"]";
						
						
						if(res!=null && res.length()>0)
						{
							try 
							{									 
									JSONArray jsonArray = new JSONArray(res);	
									
									
									for(int i = 0; i<jsonArray.length();i++)
									{	
									   JSONObject jsonObject = jsonArray.getJSONObject(i);
									   status=jsonObject.getString("Status").trim();
									   Message=jsonObject.getString("Message").trim();
									   Data=jsonObject.getString("Data").trim();											   
									}
									
									if(status.equalsIgnoreCase("True"))
									{
										// status is reused to hold the inner Message; if the inner
										// Data fails to parse, a toast reports the error and no
										// dialog opens.
										status="";
										try 
										{
											Data="["+Data+"]";
											JSONArray jsonArray_=new JSONArray(Data);
											for(int i = 0; i<jsonArray_.length();i++)
											{	
											   JSONObject jsonObject = jsonArray_.getJSONObject(i);
											   status=jsonObject.getString("Message").trim();
											   
												   
											}
										
											getInfoDialog(status);
										}
										catch (Exception e) 
										{
											Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();
										}
										
									}
									else
									{
										getInfoDialog(Message);
									}										
									
									
								
							}catch (Exception e) {
								// When the outer reply is not JSON, the bracket-wrapped raw text
								// is shown in the dialog instead.
								getInfoDialog(res);
								
							}
						}
						else
						{
							 Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
						}
						
					 }
				 }
			 };
	      
	      
	      
	      Thread th = new Thread()
				   {
				      @Override
				      public void run()
				      {
				        try 
				        {
				          int counter=0;
				          while(counter<300)
				          {
				        	  	sleep(100);
				        	  	counter=counter+100;
				          }
				      }
				          
				           catch(InterruptedException e){

				        e.printStackTrace();
				         }


				         Message grpmessage = Message.obtain();
				         grpmessage.what = 2;
				         Bundle bnd = new Bundle();
				         bnd.putString("text", "done");
				
				         grpmessage.setData(bnd);
				         try{
				         	grpmessage.obj=CustomHttpClient.executeHttpGet(message);
				         }
				         catch(Exception e){
				         	grpmessage.obj=e;
				         }
				         grpmessageHandler2.sendMessage(grpmessage);
				      }
				        };
			
				    	th.start(); 
}



	/**
	 * Adapter for transaction rows; each row shows the transaction as HTML text and carries
	 * complaint, refund and status-check icons whose listeners capture that row's DMTTransBean.
	 */
	public class TransAdapter extends BaseAdapter {
		private  Context context;
		private LayoutInflater inflater = null;
		private  List<DMTTransBean> items;
		private ViewHolder holder;
		public class ViewHolder{
			public TextView row00;
			public ImageView imagerefund,imagecomplaint,imagechkst;	
		}

		public TransAdapter(Context homeScreenActivity, List<DMTTransBean> translst) {
			context = homeScreenActivity;
			items = translst;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position rather than the bean; code that needs the bean reads
			// items directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "SimpleDateFormat", "NewApi" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView==null)
			{
				vi= inflater.inflate(R.layout.transrowdmt, parent, false);
				holder=new ViewHolder();
				holder.row00=(TextView)vi.findViewById(R.id.transTarget1);
				holder.imagechkst=(ImageView)vi.findViewById(R.id.imagechkst);
				holder.imagerefund=(ImageView)vi.findViewById(R.id.imagerefund);
				holder.imagecomplaint=(ImageView)vi.findViewById(R.id.imagecomplaint);
				vi.setTag(holder);
			}
			else
			{
		        holder=(ViewHolder)vi.getTag();
			}
			 final DMTTransBean bb	=	items.get(position);
			 String RecipientName="";
			 String RecipientMobile="";
			  String BankName="";
			  String CreatedDate="";
			  String IFSC="";
			  String AccountNo="";
			  String ServiceName="";
			  String Amount="";
			  String RechargeId="";
			  String TransactionId="";
			  String BankRefrenceNo="";
			  String TransactionStatus="";
			  
			  // Each of these fields was given a value in doRequestTrans, with NA or 0 where the
			  // key was missing, before toUpperCase is applied here.
			  RecipientName=bb.getRecipient_name().toUpperCase();
			  RecipientMobile=bb.getRecipient_mobile();
			  BankName=bb.getBankName().toUpperCase();
			  CreatedDate=bb.getCreatedDate();
			  IFSC=bb.getIfsc().toUpperCase();
			  AccountNo=bb.getAccountno();
			  ServiceName=bb.getServiceName().toUpperCase();
			  Amount=bb.getAmount();
			  RechargeId=bb.getRechargeId();
			  TransactionId=bb.getTransactionId();
			  BankRefrenceNo=bb.getBankRefrenceNo();
			  TransactionStatus=bb.getTransactionStatus();
			  
			  String TransactionStatus_="";
			  
			  // The comparison is on the code string; codes not listed here, including the NA
			  // fallback for a missing TransactionStatus, show Unknown.
			  if(TransactionStatus.equalsIgnoreCase("0"))
			  {
				  TransactionStatus_="Success";
			  }
			  else if(TransactionStatus.equalsIgnoreCase("1"))
			  {
				  TransactionStatus_="Fail";
			  }
			  else if(TransactionStatus.equalsIgnoreCase("2"))
			  {
				  TransactionStatus_="Response Awaited/Initiated";
			  }
			  else if(TransactionStatus.equalsIgnoreCase("3"))
			  {
				  TransactionStatus_="Refund Pending";
			  }
			  else if(TransactionStatus.equalsIgnoreCase("4"))
			  {
				  TransactionStatus_="Refunded";
			  }
			  else if(TransactionStatus.equalsIgnoreCase("7"))
			  {
				  TransactionStatus_="Request Rejected";
			  }
			  else
			  {
				  TransactionStatus_="Unknown";
			  }
			  
			  // Only status 3 offers the refund icon, and only status 7 hides the status-check
			  // icon, so every other row, Unknown included, can be status-checked.
			  if(TransactionStatus.equalsIgnoreCase("3"))
			  {
				  holder.imagerefund.setVisibility(View.VISIBLE);
			  }
			  else
			  {
				  holder.imagerefund.setVisibility(View.GONE);
			  }
			  
			  
			  if(TransactionStatus_.equalsIgnoreCase("Request Rejected"))
			  {
				  holder.imagechkst.setVisibility(View.GONE);
			  }
			  else
			  {
				  holder.imagechkst.setVisibility(View.VISIBLE);
			  }
			  
			  // the date arrives as "/Date(millis)/"; strip it to the millis and format it when possible
			  try 
				    {

			         // Strips backslashes, slashes, the word Date, parentheses and spaces; for
			         // example /Date(1500000000000)/ becomes 1500000000000.
			         String da1=CreatedDate.replace("\\", "").replace("/", "").replace("Date", "").replace("(", "").replace(")", "").replace(" ", "");
			         da1=da1.trim();
			         CreatedDate=da1;
			         
			         // Only results longer than eight characters are parsed as milliseconds; a
			         // shorter value, or one Long.parseLong rejects, is shown as the stripped
			         // text, so NA stays NA.
			         if( da1.length()>8)
			         {
			         // The time is formatted in the device's default time zone, since
			         // Calendar.getInstance and SimpleDateFormat both use it.
			         SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

			          try
			          {
			              
			        	  long l= Long.parseLong(da1);
			              Calendar calendar = Calendar.getInstance();
			              calendar.setTimeInMillis(l);
					      
					      CreatedDate=format.format(calendar.getTime());	
				      
				          }catch(Exception e)
				          {
				          }
			         }
				       

				      }catch (Exception e) {
					}
			  
			  
			  // Html.fromHtml turns the br tags into line breaks and shows each label in blue
			  // before its value.
			  holder.row00.setText(Html.fromHtml(""+CreatedDate+""
				  		+"<br><font color=#0000ff>Status: </font>"+TransactionStatus_ 
				  		+"<br><font color=#0000ff>Amount: </font>"+Amount
				  		+"<br><font color=#0000ff>Name: </font>"+RecipientName 
				  		+"<br><font color=#0000ff>Mobile: </font>"+RecipientMobile 
				  		+"<br><font color=#0000ff>Bank: </font>"+BankName+" ("+IFSC+")"
				  		+"<br><font color=#0000ff>Acc: </font>"+AccountNo+" ("+ServiceName+")"
				  		+"<br><font color=#0000ff>RechargeId: </font>"+RechargeId 
				  		+"<br><font color=#0000ff>TransactionId: </font>"+TransactionId 
				  		+"<br><font color=#0000ff>BankRefrenceNo: </font>"+BankRefrenceNo
				  		+""));
			  
			  
			  // Complaint sends a text command to the APIs.aspx endpoint and shows its raw reply
			  // in an Info dialog; a row without a recharge id is refused.
			  holder.imagecomplaint.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View arg0) {
						
						final String RechargeId=bb.getRechargeId();
						// An empty id can come straight from the service; the NA fallback is
						// non-empty and passes this test.
						if(RechargeId.length()<=0)
						{
							Toast.makeText(contfrginquiry, "Invalid Recharge Id. You can not Complaint.", Toast.LENGTH_LONG).show();
							return;
						}
						
						final String textmsg="Complaint for Recharge Id "+RechargeId;
						// The command is space-separated: the word com, the recharge id, the
						// stored PIN and the readable complaint text; the whole string is
						// URL-encoded into the message parameter.
						final String message="com "+RechargeId+" "+Apputils.RECHARGE_REQUEST_PIN+" "+textmsg;
						
						String smsurl=new String("https://dmtgateway.example/ReCharge/APIs.aspx?");
						final String  para="Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>";
						
						final String fnl=para.replaceAll("<message>",URLEncoder.encode(message)).replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
						final String fnlurl=smsurl+fnl;
											  				    	 
								    				    final ProgressDialog progdialog= ProgressDialog.show(contfrginquiry, "Sending Request!!!", "Please Wait...");
								    				       
								                      progdialog.setMessage("Please Wait...");
								                      progdialog.show();				        
								                      
								                      final Handler grpmessageHandler2 = new Handler() 
								        				{
								        					 @Override
								        					public void handleMessage(Message grpmsg2) 
								        					 {							  
								        						 super.handleMessage(grpmsg2);
								        					
								        						 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
								        						 if(grpmsg2.what == 2) 
								        						 {
								        							 String res="";
								        								
								        							 try 
								        		    		 	    	 {
								        										  if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
								        										  res= (String)grpmsg2.obj;
								        										  
								        		    		 	    	 }	
								        		    		 	    	 catch (Exception e) 
								        		    		 	    	 {
								        										   e.printStackTrace();
								        		    			 }
										    		 	    		System.out.println("res=="+res);
										    		 	    	progdialog.dismiss();
										    		 	    	// The reply is shown as it is, and a failed request
										    		 	    	// shows an empty dialog because the catch above
										    		 	    	// leaves res as an empty string.
										    		 	    	getInfoDialog(res);
								        	  		    }
								        				}
								        			 };
		
								        			 Thread th = new Thread()
													   {
													      @Override
													      public void run()
													      {
													        try 
													        {
													                  int counter=0;
													                  while(counter<300)
													                  {
													                  	sleep(100);
													                  	counter=counter+100;
													                  }
													                 }
													          
													           catch(InterruptedException e){

													        e.printStackTrace();
													         }


													         Message grpmessage = Message.obtain();
													         grpmessage.what = 2;
													         Bundle bnd = new Bundle();
													         bnd.putString("text", "done");
													
													         grpmessage.setData(bnd);
													         try{
													         	grpmessage.obj=CustomHttpClient.executeHttpGet(fnlurl);
													         }
													         catch(Exception e){
													         	grpmessage.obj=e;
													         }
													         grpmessageHandler2.sendMessage(grpmessage);
													      }
													        };
												
													    	th.start();
						}
					});
			  
			  
			  // Refund runs in steps: a confirm dialog, then a RefundResendOTP request, then an
			  // OTP dialog whose submit calls doRequestRefund with the Refund URL.
			  holder.imagerefund.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View arg0) {
						
						final String RechargeId=bb.getRechargeId();
						final String TransactionId=bb.getTransactionId();
						final Dialog dialog = new Dialog(contfrginquiry);
				    	dialog.getWindow();
				    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    	dialog.setContentView(R.layout.customdialog);
				    	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				    	
						final TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
						textViewtitle1.setText("Refund ?");
						final TextView textViewmsg1= (TextView)dialog.findViewById(R.id.textViewmsg1);
						
						textViewmsg1.setText("Are you sure want to refund?");
						textViewmsg1.setMovementMethod(ScrollingMovementMethod.getInstance());
							
						dialog.setCancelable(false);
							
							final Button button1 = (Button) dialog.findViewById(R.id.BTN_OK1);
							button1.setText("Proceed");
							button1.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{    
									dialog.dismiss();
								
									
									  // The login id and PIN are reloaded from preferences before
									  // each refund request, refreshing the Apputils fields the
									  // URL reads.
									  SharedPreferences prefssss = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
									  Apputils.RECHARGE_REQUEST_MOBILENO=prefssss.getString("userid","");
									  Apputils.RECHARGE_REQUEST_PIN=prefssss.getString("password","");
									  
										
									 final String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/RefundResendOTP?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&ApiAuthKey=<imei>").replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<tid>",TransactionId).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
								    	 
								    	final ProgressDialog progdialog= ProgressDialog.show(contfrginquiry, "Sending Request!!!", "Please Wait...");
								       
									    	      progdialog.setMessage("Please Wait...");
									    	      progdialog.show();				        
									    	      
									    	      final Handler grpmessageHandler2 = new Handler() 
												{
														 @Override
														public void handleMessage(Message grpmsg2) 
														 {							  
															 super.handleMessage(grpmsg2);
														
															 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
															 if(grpmsg2.what == 2) 
															 {
																 String res="";
																	
																  try 
			    		    		 	    	 {
			   										  if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
			   										  res= (String)grpmsg2.obj;
			   										  
			    		    		 }	
			    		    		 	catch (Exception e) 
			    		    		 {
			   										   e.printStackTrace();
			    		    			 }
						    		 	    	// The RefundResendOTP reply is only logged and the
						    		 	    	// progress dialog closed; nothing in the OTP dialog
						    		 	    	// depends on it.
						    		 	    	System.out.println("res=="+res);
						    		 	    	progdialog.dismiss();
														 }
													 }
												 };

											    	Thread th = new Thread()
														   {
														      @Override
														      public void run()
														      {
														        try 
														        {
														                  int counter=0;
														                  while(counter<300)
														                  {
														                  	sleep(100);
														                  	counter=counter+100;
														                  }
														                 }
														          
														           catch(InterruptedException e){

														        e.printStackTrace();
														         }


														         Message grpmessage = Message.obtain();
														         grpmessage.what = 2;
														         Bundle bnd = new Bundle();
														         bnd.putString("text", "done");
														
														         grpmessage.setData(bnd);
														         try{
														         	grpmessage.obj=CustomHttpClient.executeHttpGet(para);
														         }
														         catch(Exception e){
														         	grpmessage.obj=e;
														         }
														         grpmessageHandler2.sendMessage(grpmessage);
														      }
														        };
														
														    	th.start(); 
										
									  
										 // The OTP dialog opens right after the request thread
										 // starts, without waiting for its reply, and cannot be
										 // cancelled by tapping outside.
										 viewDialog112bb = new Dialog(contfrginquiry);
											viewDialog112bb.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
											viewDialog112bb.requestWindowFeature(Window.FEATURE_NO_TITLE);
											LayoutInflater inflaterr = (LayoutInflater) contfrginquiry.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
											View layout = inflaterr.inflate(R.layout.otp, null);
											viewDialog112bb.setContentView(layout);
											viewDialog112bb.setCancelable(false);
											viewDialog112bb.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
											viewDialog112bb.show();
												
												
											final EditText edtotp=(EditText)layout.findViewById(R.id.edtotp);
											Button btnotpsendresend=(Button)layout.findViewById(R.id.btnotpsendresend);
											Button btnotpsend=(Button)layout.findViewById(R.id.btnotpsend);
											Button btnotpcancel=(Button)layout.findViewById(R.id.btnotpcancel);
										
											
										// Resend repeats the same RefundResendOTP request with
										// freshly loaded credentials; its reply is also only
										// logged.
										btnotpsendresend.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													
													  SharedPreferences prefssss = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
													  Apputils.RECHARGE_REQUEST_MOBILENO=prefssss.getString("userid","");
													  Apputils.RECHARGE_REQUEST_PIN=prefssss.getString("password","");
													  
														
													 final String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/RefundResendOTP?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&ApiAuthKey=<imei>").replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<tid>",TransactionId).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
												    	 
												    	final ProgressDialog progdialog= ProgressDialog.show(contfrginquiry, "Sending Request!!!", "Please Wait...");
												       
													    	      progdialog.setMessage("Please Wait...");
													    	      progdialog.show();				        
													    	      
													    	      final Handler grpmessageHandler2 = new Handler() 
																{
																		 @Override
																		public void handleMessage(Message grpmsg2) 
																		 {							  
																			 super.handleMessage(grpmsg2);
																		
																			 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
																			 if(grpmsg2.what == 2) 
																			 {
																				 String res="";
																					
																				  try 
							    		    		 	    	 {
							   										  if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
							   										  res= (String)grpmsg2.obj;
							   										  
							    		    		 }	
							    		    		 	catch (Exception e) 
							    		    		 {
							   										   e.printStackTrace();
							    		    			 }
										    		 	    	System.out.println("res=="+res);
										    		 	    	progdialog.dismiss();
																 }
															 }
														 };

													    	Thread th = new Thread()
																   {
																      @Override
																      public void run()
																      {
																        try 
																        {
																                  int counter=0;
																                  while(counter<300)
																                  {
																                  	sleep(100);
																                  	counter=counter+100;
																                  }
																                 }
																          
																           catch(InterruptedException e){

																        e.printStackTrace();
																         }


																         Message grpmessage = Message.obtain();
																         grpmessage.what = 2;
																         Bundle bnd = new Bundle();
																         bnd.putString("text", "done");
																
																         grpmessage.setData(bnd);
																         try{
																         	grpmessage.obj=CustomHttpClient.executeHttpGet(para);
																         }
																         catch(Exception e){
																         	grpmessage.obj=e;
																         }
																         grpmessageHandler2.sendMessage(grpmessage);
																      }
																        };
																
																    	th.start(); 
												}
											});
										
										
											btnotpsend.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													
													String otp = edtotp.getText().toString().trim();
													// Only an empty OTP is rejected here; its length and
													// characters are not checked.
													if(otp.length()<=0)
													{
														Toast.makeText(contfrginquiry, "Incorrect OTP.", Toast.LENGTH_LONG).show();
														return;
													}
													
													
													  SharedPreferences prefssss = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
													  Apputils.RECHARGE_REQUEST_MOBILENO=prefssss.getString("userid","");
													  Apputils.RECHARGE_REQUEST_PIN=prefssss.getString("password","");
													  
														
													 // The Refund request carries the transaction id, the
													 // recharge id as ClientRefferenceId and the typed
													 // OTP, all inserted without URL encoding.
													 final String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/Refund?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&ClientRefferenceId=<rid>&OTP=<otp>&ApiAuthKey=<imei>").replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<tid>",TransactionId).replaceAll("<rid>",RechargeId).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<otp>",otp).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
												    	 
												    	 try
												    	 {
												    		 doRequestRefund(para);
												    	 }catch(Exception e)
												    	 {
												    		 e.printStackTrace();
												    	 }
												    	
												    	 // The OTP dialog closes as soon as the request
												    	 // starts; the result arrives later as a toast from
												    	 // doRequestRefund.
												    	 viewDialog112bb.dismiss();
												}
											});
										
										
											btnotpcancel.setOnClickListener(new OnClickListener() {
												
												@Override
												public void onClick(View v) {
													viewDialog112bb.dismiss();	
												}
											});
								
								      			    }			    
							});
						
							
							final Button button3 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
							button3.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{    								    
									  dialog.dismiss();
							    	 
							      }			    
							});
							
							dialog.show();
					}
				});
			  
			  // Status check sends both ids with the Apputils login fields as they currently are,
			  // without reloading them, and leaves the result to doRequestCheckStatus.
			  holder.imagechkst.setOnClickListener(new OnClickListener() {			
					@Override
					public void onClick(View arg0) {
						final String RechargeId=bb.getRechargeId();
						final String TransactionId=bb.getTransactionId();
						
						 final String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/StatusCheck?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&RechargeId=<rid>&ApiAuthKey=<imei>").replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<tid>",TransactionId).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<rid>",RechargeId).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
						
						try
						{
							doRequestCheckStatus(para);
						}catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(contfrginquiry, "Error in sending request.", Toast.LENGTH_LONG).show();
						}
					}
		  });
			 
			  
			return vi;
		}
		
	}
	
	
/**
 * Adapter for the bank search dialog; it draws displayedBanks, filters against allBanks and, on a
 * row tap, selects the matching bank in the form's spinner and closes the dialog.
 */
public class BankAdapterlstbb extends BaseAdapter 
	{
		private  Context context;
		private LayoutInflater inflater = null;
		private  List<BankBean> displayedBanks;
		private  List<BankBean> allBanks;
		private Filter fRecords;
		private ViewHolder holder;
		/**
		 * The search dialog that a row tap dismisses.
		 */
		private Dialog dialog;
		public class ViewHolder{
			public TextView row00;
		}

		public BankAdapterlstbb(Context homeScreenActivity, List<BankBean> beans,List<BankBean> allbanklist,Dialog dialog) 
		{
			context = homeScreenActivity;
			displayedBanks = beans;
			allBanks=allbanklist;
			this.dialog=dialog;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return displayedBanks.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
				
			
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.spinnertitle,parent, false);
				holder = new ViewHolder();				 
				holder.row00=(TextView)convertView.findViewById(R.id.spinnerTargetttl);							
				convertView.setTag(holder);
			 } 
			else 
			{
						holder = (ViewHolder) convertView.getTag();
			 }
			
			// position indexes the filtered list, which is why the tap handler looks the bank up
			// again by name in the full cache to find the spinner index.
			final BankBean bb=(BankBean) displayedBanks.get(position);
			final String name=bb.getBankName();
			holder.row00.setText(name);
			holder.row00.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					String name=bb.getBankName();
					// The loop does not stop at the first match: with duplicate names the last
					// matching index is the one left selected, and dismiss runs once per match.
					for(int i=0;i<Apputils.allbanklist.size();i++)
					{
						if(Apputils.allbanklist.get(i).getBankName().equalsIgnoreCase(name))
						{
							dialog.dismiss();
							// Setting the selection fires the spinner listener in onCreateView,
							// which loads that bank's requirements.
							dmtspinbankbb.setSelection(i);
						}
					}
					
				}
			});			
			return convertView;
		}

		
		public Filter getFilter() {
			// The filter is created on first use and reused for every later keystroke.
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}

		private class RecordFilter extends Filter 
		{
			
			/**
			 * Runs on the Filter's worker thread and keeps each bank whose upper-cased name
			 * contains the upper-cased text, so sta matches any name containing STA anywhere.
			 */
			protected FilterResults performFiltering(CharSequence prefix) 
			{
				FilterResults results = new FilterResults();
				System.out.println("filter text===="+prefix);
				if (prefix != null && prefix.length() != 0) 
				{
					  
					List<BankBean> filteredRItems = new ArrayList<BankBean>();
					for (BankBean record : allBanks) 
					{
					
							String name=record.getBankName().toUpperCase();						
							if (name.contains(prefix.toString().toUpperCase())) 
							{
								filteredRItems.add(record);								
							}				
						
					}
					results.count = filteredRItems.size();
					results.values = filteredRItems;
				} 
				else 
				{
					
					System.out.println("---------No need for filter--------");
					results.values = allBanks;
					results.count = allBanks.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence prefix, FilterResults results) {

				
				// Whether or not anything matched, the shown list is replaced by the result and
				// the dialog list redraws; an empty result leaves the dialog list blank.
				if (results.count == 0) 
				{
					System.out.println("if results.count == 0");
					displayedBanks = (List<BankBean>) results.values;
					notifyDataSetChanged();
				} 
				else 
				{
					System.out.println("else results.count == 0");
					displayedBanks = (List<BankBean>) results.values;
					notifyDataSetChanged();
				}
			}

		}
	}


	
	
	/**
	 * Adapter for beneficiary rows: each row shows the beneficiary and offers a transfer dialog
	 * and a delete confirmation, both built from the bean at that row's position.
	 */
	public class BenAdapter extends BaseAdapter {
		private  Context context;
		private LayoutInflater inflater = null;
		private  List<BenBean> items;
		private ViewHolder holder;
		public class ViewHolder{
			public TextView row00;
			public Button btntransfer;
			public ImageView imagedeletebene;
		}

		public BenAdapter(Context homeScreenActivity, List<BenBean> translst) {
			context = homeScreenActivity;
			items = translst;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "SimpleDateFormat", "NewApi" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			if(convertView==null)
			{
				vi= inflater.inflate(R.layout.benelistrow, parent, false);
				holder=new ViewHolder();
				holder.row00=(TextView)vi.findViewById(R.id.spinnerTarget1);
				holder.btntransfer=(Button)vi.findViewById(R.id.btntransfer);
				holder.imagedeletebene=(ImageView)vi.findViewById(R.id.imagedeletebene);
				
				vi.setTag(holder);
			}
			else
			{
		        holder=(ViewHolder)vi.getTag();
			}
			
			BenBean bb=items.get(position);
			String isverified=bb.getIs_verified();
			// Only the exact value 0 counts as unverified; any other value, an empty string
			// included, shows Yes.
			if(isverified.equalsIgnoreCase("0"))
			{
				isverified="No";
			}
			else
			{
				isverified="Yes";
			}
			
			String Name= bb.getRecipient_name();
			String Bank=bb.getBank();
			String AccNo=bb.getAccount();
			String IFSC=bb.getIfsc();
			
			holder.row00.setText("Varified: "+isverified+"\nName: "+Name+"\nBank: "+Bank+"\nAcc No: "+AccNo+"\nIFSC Code: "+IFSC);
			
			// Transfer opens a full-screen dialog that only its own buttons close; it holds the
			// channel choice, amount and, when needed, an IFSC box.
			holder.btntransfer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final Dialog dialog = new Dialog(contfrginquiry);
			    	dialog.getWindow();
			    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	dialog.setContentView(R.layout.frgmntdmttransfer);
			    	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					dialog.setCancelable(false);
					
					final RadioButton radioButtonimps1=(RadioButton)dialog.findViewById(R.id.radioButtonimps1);
					final RadioButton radioButtonneft1=(RadioButton)dialog.findViewById(R.id.radioButtonneft1);
					TextView textbankdet=(TextView)dialog.findViewById(R.id.textbankdet);
					final EditText dmtedtamnt=(EditText)dialog.findViewById(R.id.dmtedtamnt);
					Button dmtbtntfrproceed=(Button)dialog.findViewById(R.id.dmtbtntfrproceed);
					Button dmtbtntfrcancel=(Button)dialog.findViewById(R.id.dmtbtntfrcancel);
					
					final LinearLayout linlaydmtedtifsc=(LinearLayout)dialog.findViewById(R.id.linlaydmtedtifsc);
					final EditText dmtedtifsc=(EditText)dialog.findViewById(R.id.dmtedtifsc);
					
					linlaydmtedtifsc.setVisibility(View.GONE);
					
					// The bean is fetched again by position when the button is tapped, from the
					// same list the row was drawn from.
					BenBean bb=items.get(position);
					final String Name= bb.getRecipient_name();
					final String Bank=bb.getBank();
					final String AccNo=bb.getAccount();
					final String IFSC=bb.getIfsc();
					
					final String Rmob=bb.getRecipient_mobile();
					final String Rid=bb.getRecipient_id();
					final String Rtyp=bb.getRecipient_id_type();
					
					final String channl=bb.getAvailable_channel();
					final String ifst=bb.getIfsc_status();
					final String finalifsc=bb.getIfsc();
					
					// available_channel picks the offered channels: 1 offers only the NEFT button,
					// 2 only IMPS, and anything else offers both with IMPS preselected.
					if(channl.equalsIgnoreCase(""+1))
		    		{
		    			radioButtonneft1.setVisibility(View.VISIBLE);
			    		radioButtonimps1.setVisibility(View.GONE);
			    		
			    		radioButtonneft1.setChecked(true);
			    		// With NEFT, the IFSC box appears only when ifsc_status is neither 1 nor 3
			    		// and the stored IFSC has at most one character; otherwise the stored IFSC
			    		// is used.
			    		if(ifst.equalsIgnoreCase(""+1) || ifst.equalsIgnoreCase(""+3))
			    		{
			    			linlaydmtedtifsc.setVisibility(View.GONE);
			    		}
			    		else
			    		{
			    			if(IFSC.length()<=1)
				    		{
			    				linlaydmtedtifsc.setVisibility(View.VISIBLE);
				    		}
			    		}
			    		
		    		}
		    		
		    		else if(channl.equalsIgnoreCase(""+2))
		    		{
		    			radioButtonimps1.setVisibility(View.VISIBLE);
			    		radioButtonneft1.setVisibility(View.GONE);
			    		
			    		radioButtonimps1.setChecked(true);
			    		linlaydmtedtifsc.setVisibility(View.GONE);
		    		}
		    		else
		    		{
		    			radioButtonneft1.setVisibility(View.VISIBLE);
			    		radioButtonimps1.setVisibility(View.VISIBLE);
			    		
			    		radioButtonimps1.setChecked(true);
		    		}
		    		// Choosing NEFT applies the same IFSC rule as above when both channels are
		    		// offered.
		    		radioButtonneft1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							if(radioButtonneft1.isChecked())
							{
							if(ifst.equalsIgnoreCase(""+1) || ifst.equalsIgnoreCase(""+3))
				    		{
				    			linlaydmtedtifsc.setVisibility(View.GONE);
				    		}
							else
							{
								if(IFSC.length()<=1)
					    		{
				    				linlaydmtedtifsc.setVisibility(View.VISIBLE);
					    		}
							}
							}
		    		}
		    		});
		    		
		    		// Choosing IMPS hides the IFSC box because an IMPS transfer always sends the
		    		// stored IFSC.
		    		radioButtonimps1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							if(radioButtonimps1.isChecked())
							{
								linlaydmtedtifsc.setVisibility(View.GONE);
							}
		    		}
		    		});			    		
					
					textbankdet.setText("Name: "+Name+"\nBank: "+Bank+"\nAcc No: "+AccNo+"\nIFSC Code: "+IFSC+"");
					
					
					dmtbtntfrproceed.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// splitlist is emptied before any part is sent so the summary holds
							// only this transfer's lines.
							splitlist.clear();
							String ifsnwo=finalifsc;
							
							String channl_="1";
							
							// channl_ ends up 1 for NEFT and 2 for IMPS; the typed IFSC replaces
							// the stored one only where the box was shown, and must then have at
							// least two characters.
							if(channl.equalsIgnoreCase(""+1))
				    		{
								channl_="1";
								
								
								if(ifst.equalsIgnoreCase(""+1) || ifst.equalsIgnoreCase(""+3))
								{
									
								}
								else
								{
									if(IFSC.length()<=1)
						    		{
										ifsnwo=dmtedtifsc.getText().toString().trim();
										if(ifsnwo.length()<=1)
										{
											Toast.makeText(contfrginquiry, "Invalid IFSC Code.", Toast.LENGTH_LONG).show();
											return;
										}
						    		}
								}
				    		}
				    		
				    		else if(channl.equalsIgnoreCase(""+2))
				    		{
				    			channl_="2";
				    		}
							else
							{
								if(radioButtonimps1.isChecked())
								{
									channl_="2";
								}
								else
								{
									if(ifst.equalsIgnoreCase(""+1) || ifst.equalsIgnoreCase(""+3))
									{
										
									}
									else
									{
										if(IFSC.length()<=1)
							    		{
											ifsnwo=dmtedtifsc.getText().toString().trim();
											if(ifsnwo.length()<=1)
											{
												Toast.makeText(contfrginquiry, "Invalid IFSC Code.", Toast.LENGTH_LONG).show();
												return;
											}
							    		}
									}
								}
							}
							
							if(channl_.equalsIgnoreCase("0"))
							{
								Toast.makeText(contfrginquiry, "Invalid Transfer Type.", Toast.LENGTH_LONG).show();
								return;
							}
							
							String amnt=dmtedtamnt.getText().toString().trim();
							int Amount=0;
							
							try
							{
								// A non-numeric or decimal amount such as 150.50 fails to parse,
								// leaves Amount at 0 and is rejected below.
								Amount=Integer.parseInt(amnt);
							}catch (Exception e) {
							}
							
							if(Amount<=0)
							{
								Toast.makeText(contfrginquiry, "Invalid Amount.", Toast.LENGTH_LONG).show();
								return;
							}
							
							int fnltotalamnt=Amount;
							
							// split into 5000 chunks: cnt2 full chunks followed by the remainder
							int cnt2=0;
							// Worked example: 12000 becomes 7000 with cnt2 1, then 2000 with cnt2
							// 2, so two parts of 5000 and a last part of 2000 are sent. An exact
							// 10000 stops at 5000 with cnt2 1, giving two parts of 5000, and 5000
							// or less goes out as one part.
							try
							{
								System.out.println(Amount +"==0");
								if(Amount>5000)
								{
									Amount=Amount-5000;
									System.out.println(Amount +"==1");
									 cnt2=1;
									
									while(Amount>5000)
									{
										Amount=Amount-5000;
										cnt2=cnt2+1;
										System.out.println(Amount +"=="+cnt2);
									}
									
								}
								
							}
							catch (Exception e) {
							}
							
							// loopcnt is the index of the last part and amntforloop its amount,
							// both fixed before the worker thread starts.
							int loopcnt=cnt2;
							int amntforloop=Amount;
							
							System.out.println(amntforloop+"*==*"+loopcnt);
							
							// The credentials are reloaded from preferences so the URLs built on
							// the worker thread use the stored login.
							SharedPreferences prefssss = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
							  Apputils.RECHARGE_REQUEST_MOBILENO=prefssss.getString("userid","");
							  Apputils.RECHARGE_REQUEST_PIN=prefssss.getString("password","");
							  
							  // The transfer dialog closes before any part is sent; the progress
							  // dialog below stays up until the worker has handled every part.
							  dialog.dismiss();
							
							 String fnlsplitmsg="Transfer Total Amount = "+fnltotalamnt;
							 // the parts are sent one after another off the UI thread
							 final String fnlifsc=ifsnwo, fnlchannel=channl_;
							
								final ProgressDialog progdialog= new ProgressDialog(contfrginquiry);
							       
							      progdialog.setMessage("Please Wait...");
							      progdialog.show();	
							// Parts go out strictly one after another: doRequestTransferbb makes a
							// blocking request on this thread, so part i6+1 starts only after part
							// i6 has replied or failed.
							new Thread() {
							public void run() {
							// i6 runs from 0 to loopcnt inclusive, so loopcnt+1 parts are sent;
							// every index below loopcnt sends 5000 and the last sends the
							// remainder.
							for(int i6=0;i6<=loopcnt;i6++)
							{
								String ma="";
								if(i6==loopcnt)
								{
									 ma="https://dmtgateway.example/ReCharge/moneyTransfer.asmx/TransferMoney?MobileNo=<mobile_number>&PinNo=<pinno>&IfscCode=<ifsccd>&Amount=<amt>&BankName=<bnknm>&OTP=<pinno2>&recipientid=<rid>&ApiAuthKey=<imei>&recipient_mobileno=<rmob>&recipient_name=<rname>&recipient_id_type=<rtyp>&recipient_accountno=<raccno>&Channel=<chnl>";
					    				
									 // The PIN fills both PinNo and OTP; pinno and pinno2 stay
									 // separate tokens because each pattern includes its closing
									 // bracket. Only the PINs, name and bank name are URL-encoded.
									 ma=new String(ma).replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<pinno2>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<chnl>",fnlchannel).replaceAll("<amt>",""+amntforloop).replaceAll("<rname>",URLEncoder.encode(Name)).replaceAll("<bnknm>",URLEncoder.encode(Bank)).replaceAll("<raccno>",AccNo).replaceAll("<rid>",Rid).replaceAll("<rtyp>",Rtyp).replaceAll("<ifsccd>",fnlifsc).replaceAll("<rmob>",Rmob).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
					    				try 
								    	 {
					    					// The part index and the last index let
					    					// doRequestTransferbb tell when to build and show the
					    					// summary.
					    					doRequestTransferbb(ma, fnlsplitmsg, i6, loopcnt, amntforloop);
								    	 }catch (Exception e) 
								    	 {
								    		 e.printStackTrace();
								    	 } 
									
								}
								else
								{		
									 ma="https://dmtgateway.example/ReCharge/moneyTransfer.asmx/TransferMoney?MobileNo=<mobile_number>&PinNo=<pinno>&IfscCode=<ifsccd>&Amount=<amt>&BankName=<bnknm>&OTP=<pinno2>&recipientid=<rid>&ApiAuthKey=<imei>&recipient_mobileno=<rmob>&recipient_name=<rname>&recipient_id_type=<rtyp>&recipient_accountno=<raccno>&Channel=<chnl>";
					    				
									 ma=new String(ma).replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<pinno2>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<chnl>",fnlchannel).replaceAll("<amt>",""+5000).replaceAll("<rname>",URLEncoder.encode(Name)).replaceAll("<bnknm>",URLEncoder.encode(Bank)).replaceAll("<raccno>",AccNo).replaceAll("<rid>",Rid).replaceAll("<rtyp>",Rtyp).replaceAll("<ifsccd>",fnlifsc).replaceAll("<rmob>",Rmob).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
					    				try 
								    	 {
					    					doRequestTransferbb(ma, fnlsplitmsg, i6, loopcnt, 5000);
								    	 }catch (Exception e) 
								    	 {
								    		 e.printStackTrace();
								    	 } 
									
								}
							
								}	
							
							// Dismissed from the worker thread once every part is done;
							// Dialog.dismiss posts itself to the dialog's own thread when called
							// from another.
							progdialog.dismiss();				
							}
							}.start();
							
						}
					});
					
					dmtbtntfrcancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					dialog.show();
				}
			});
			
			
			// Delete asks for confirmation, then checks the stored customer mobile and the
			// beneficiary's recipient id and type before sending the delete request.
			holder.imagedeletebene.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("InflateParams")
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(contfrginquiry);
			    	dialog.getWindow();
			    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	dialog.setContentView(R.layout.customdialog);
					
					final TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
					textViewtitle1.setText("Delete!!!");
					final TextView textViewmsg1= (TextView)dialog.findViewById(R.id.textViewmsg1);
					
					textViewmsg1.setText("Are you sure want to delete?");
					textViewmsg1.setMovementMethod(ScrollingMovementMethod.getInstance());
						
					dialog.setCancelable(false);
						
						final Button button1 = (Button) dialog.findViewById(R.id.BTN_OK1);
						button1.setText("Delete");
						button1.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{    
								
								BenBean bb=items.get(position);
								String RecipientId= bb.getRecipient_id();
								String RecipientIdType=bb.getRecipient_id_type();
								
								SharedPreferences prefssss = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
								  final String validation_mobileno=prefssss.getString("valimob","");
								  Apputils.RECHARGE_REQUEST_MOBILENO=prefssss.getString("userid","");
								  Apputils.RECHARGE_REQUEST_PIN=prefssss.getString("password","");
								  
								  // The check is on the stored valimob value, not on any box of
								  // the add form.
								  if(validation_mobileno.length()!=10)
								  {
									  Toast.makeText(contfrginquiry, "Invalid Mobile No.", Toast.LENGTH_LONG).show();
									  return;
								  }
								  
								  if(RecipientId.length()<=0)
								  {
									  Toast.makeText(contfrginquiry, "Invalid Recipient Id.", Toast.LENGTH_LONG).show();
									  return;
								  }
								  
								  if(RecipientIdType.length()<=0)
								  {
									  Toast.makeText(contfrginquiry, "Invalid Recipient Id Type.", Toast.LENGTH_LONG).show();
									  return;
								  }
								  
								final String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/DeleteBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&recipientid=<rid>&recipientidtype=<rtyp>&ApiAuthKey=<imei>").replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<validation_mobileno>",validation_mobileno).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<rid>",RecipientId).replaceAll("<rtyp>",RecipientIdType).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
				   	    			
				   	    			try 
								    	 {
				   	    				doRequestDeletebb(para);
								    	 }catch (Exception e) 
								    	 {
								    		 e.printStackTrace();
								    		 
								    	 } 
				   	    			
				    				// The confirm dialog closes once the request starts;
				    				// doRequestDeletebb later shows the reply and reloads the
				    				// list.
				    				dialog.dismiss();
								      			    }			    
							});
							
							
							final Button button3 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
							button3.setText("Cancel");
							button3.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{    								    
									  dialog.dismiss();
							    	 
							      }			    
							});
							
							dialog.show();
				}
			});
			
			return vi;
		}
		
	}
	
	
	
	
	/**
	 * Fetches the bank list off the UI thread and, on the UI thread, rebuilds Apputils.allbanklist
	 * with a Select placeholder at index 0 and binds it to the spinner.
	 */
	public class DownloadBanksbb extends AsyncTask<String, Void, String>
    {
   	 @Override
	   		protected String doInBackground(String... arg0) 
	   		{
	   				
			     String data="";
	   			 String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>&ApiAuthKey=<imei>").replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
			
			     try 
			     { 
			    	 // On any failure data stays empty, so onPostExecute receives an empty string
			    	 // rather than null.
			    	 data= CustomHttpClient.executeHttpGet(para).toString(); 
			     
			     }catch (Exception e) {
					 	e.printStackTrace();
				 }			
			        
	             return data;
            }

   		    @Override
   		    protected void onPostExecute(String thisweekearning) 
   		    {
   		    	String status="",message="",data="";
   		    	// An empty reply becomes [] and parses to an empty array; status stays empty and
   		    	// the final else shows Error to get response.
   		    	thisweekearning="["+thisweekearning+"]";
				
   		    	if(thisweekearning!=null && thisweekearning.length()>0)
				{
					try 
					{									 
							JSONArray jsonArray = new JSONArray(thisweekearning);						     
						   for(int i = 0; i<jsonArray.length();i++)
						   {	
							    JSONObject jsonObject = jsonArray.getJSONObject(i);
							    
							    status=jsonObject.getString("Status").trim();
							    message=jsonObject.getString("Message").trim();
							    data=jsonObject.getString("Data").trim();								   
						   }
					  }catch (Exception e) {
						Toast.makeText(contfrginquiry, "Error!!! "+thisweekearning, Toast.LENGTH_LONG).show();
						status="";
					}
				}
				else
				{
					Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
				}
				
				if(status.equalsIgnoreCase("True"))
				{
				
					try 
					{
						// The shared cache is cleared only after a True status, so a failed reload
						// keeps any banks already loaded.
						Apputils.allbanklist.clear();
						
						 BankBean bb12=new BankBean();
						   
	 					   // The placeholder has an empty short code; the spinner listener treats
	 					   // position 0 as no bank, and verify and submit reject it.
	 					   bb12.setBankName("Select");
	 					   bb12.setShortCode("");
	 					   
	 					   Apputils.allbanklist.add(bb12);
					
						 // Data is parsed as an array directly; a bank missing either key stops
						 // the loop, keeping the placeholder and the banks before it, and the
						 // adapter is still attached with that partial list.
						 JSONArray  jsonarr1= new JSONArray(data);
						 for(int i=0;i<jsonarr1.length();i++)
						   {
							   JSONObject jsonobj1 =(JSONObject)jsonarr1.get(i);
							   BankBean bb=new BankBean();
							   
							   String BankName=jsonobj1.getString("BankName").trim();
							   String ShortCode=jsonobj1.getString("ShortCode").trim();
							   
							   bb.setBankName(BankName);
							   bb.setShortCode(ShortCode);
							   
							   Apputils.allbanklist.add(bb);							  
						   }

					}catch (Exception e) 
		    		{
		    			Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
					}
					
					BankAdapter  adapter = new BankAdapter(contfrginquiry, R.layout.spinner,Apputils.allbanklist);	
					dmtspinbankbb.setAdapter(adapter);
					adapter.notifyDataSetChanged(); 
	              
				}
				else if(status.equalsIgnoreCase("False"))
				{
					// A False status shows the service's message and leaves the cache and the
					// spinner as they were.
					Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
				}
   		    }
 }
	
	
/**
 * Shows msg in a scrollable Info dialog that only its buttons can close; both the OK and cancel
 * buttons just dismiss it.
 */
private void getInfoDialog(final String msg)
{
	final Dialog dialog = new Dialog(contfrginquiry);
	dialog.getWindow();
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.customdialog);
	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	
	final TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
	textViewtitle1.setText("Info");
	final TextView textViewmsg1= (TextView)dialog.findViewById(R.id.textViewmsg1);
	
	textViewmsg1.setText(msg);
	textViewmsg1.setMovementMethod(ScrollingMovementMethod.getInstance());
		
	// Not cancelable, so a tap outside or the back key leaves the dialog open.
	dialog.setCancelable(false);
		
	final Button button1 = (Button) dialog.findViewById(R.id.BTN_OK1);
	button1.setOnClickListener(new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{    
			dialog.dismiss();
	      }			    
	});
	
	
	final Button button3 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
	button3.setOnClickListener(new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{    								    
			  dialog.dismiss();
	    	 
	      }			    
	});
	
	dialog.show();
	   
}

	
	
/**
 * Sends the add-beneficiary URL; when both the outer and the nested Status are True it switches to
 * the list tab and reloads it with doRequest, otherwise it toasts the nested or outer Message.
 */
private void doRequestBB(final String message) throws Exception
	{
			
			 final ProgressDialog progdialog= ProgressDialog.show(contfrginquiry, "Sending Request!!!", "Please Wait...");
		       
		      progdialog.setMessage("Please Wait...");
		      progdialog.show();	
		      
		      
		      
		      final Handler grpmessageHandler2 = new Handler() 
				{
					 @Override
					public void handleMessage(Message grpmsg2) 
					 {							  
						 super.handleMessage(grpmsg2);
					
						 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
						 if(grpmsg2.what == 2) 
						 {
							 String res="";
							 try 
					    	 {
					              if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
					              res= (String)grpmsg2.obj;
							 } catch (Exception e)
					    	 {
									e.printStackTrace();
							 }
							System.out.println("res=="+res);
							progdialog.dismiss();

							String status="",Message="",Data="",Message1="",Status1="";
							
							res="["+res+"]";
							
							
							if(res!=null && res.length()>0)
							{
								try 
								{									 
											JSONArray jsonArray = new JSONArray(res);	
											
											
											for(int i = 0; i<jsonArray.length();i++)
											{	
											   JSONObject jsonObject = jsonArray.getJSONObject(i);
											   status=jsonObject.getString("Status").trim();
											   Message=jsonObject.getString("Message").trim();
											   Data=jsonObject.getString("Data").trim();											   
											}
											
											if(status.equalsIgnoreCase("True"))
											{
												try 
												{
													Data="["+Data+"]";
													JSONArray jsonArray_=new JSONArray(Data);
													for(int i = 0; i<jsonArray_.length();i++)
													{	
													   JSONObject jsonObject = jsonArray_.getJSONObject(i);
													   
													   Message1=jsonObject.getString("Message").trim();
													   Status1=jsonObject.getString("Status").trim();
													}
													
													// Only an inner True status counts as added; the
													// form stays open and filled otherwise, so the user
													// can change it and submit again.
													if(Status1.equalsIgnoreCase("True"))
													{
														txtlinerechargebb.setVisibility(View.VISIBLE);
													    txtlinestvbb.setVisibility(View.INVISIBLE);
													    lvbenilist.setVisibility(View.VISIBLE);
													    scrollViewaddbene.setVisibility(View.GONE);
													    
													    txtlinetrbb.setVisibility(View.INVISIBLE);
													    lvtranslist.setVisibility(View.GONE);
														
														try
													    {
														    doRequest();
												    
												    }catch (Exception e) 
												    {
													    e.printStackTrace();
													    Toast.makeText(contfrginquiry, "Error in sending request.", Toast.LENGTH_LONG).show();    	
													}
													}
													else
													{
														Toast.makeText(contfrginquiry, ""+Message1, Toast.LENGTH_LONG).show();
													}
												}
												catch (Exception e) 
												{
													Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();
												}
												
											}
											else
											{
												Toast.makeText(contfrginquiry, ""+Message, Toast.LENGTH_LONG).show();
											}										
										
									}catch (Exception e) {
										Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();
										// Message holds the outer message if the failure came
										// after it was read, and is empty otherwise.
										Toast.makeText(contfrginquiry, ""+Message, Toast.LENGTH_LONG).show();
									}
							
							}
							else
							{
								Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
							}
							
						 }
					 }
				 };
		      
		      
		      
		      Thread th = new Thread()
					   {
					      @Override
					      public void run()
					      {
					        try 
					        {
					          int counter=0;
					          while(counter<300)
					          {
					        	  	sleep(100);
					        	  	counter=counter+100;
					          }
					      }
					          
					           catch(InterruptedException e){

					        e.printStackTrace();
					         }


					         Message grpmessage = Message.obtain();
					         grpmessage.what = 2;
					         Bundle bnd = new Bundle();
					         bnd.putString("text", "done");
					
					         grpmessage.setData(bnd);
					         try{
					         	grpmessage.obj=CustomHttpClient.executeHttpGet(message);
					         }
					         catch(Exception e){
					         	grpmessage.obj=e;
					         }
					         grpmessageHandler2.sendMessage(grpmessage);
					      }
					        };
				
					    	th.start(); 
		} 
	
	
	/**
	 * Sends one transfer part and records its result line; it blocks on the network, so it runs on
	 * the transfer worker thread, and it posts the summary dialog to the UI thread once the last
	 * part is done.
	 */
	private void doRequestTransferbb(final String message,final String fnlsplitmsg,final int i6,final int countforloop,final int amntforloop) throws Exception
	{
			
			 String res="";
			 String fnlspitmsg_=fnlsplitmsg;
			 
				 try 
		    	 {
		              // a part that gets no reply is listed as such
		              try { res= CustomHttpClient.executeHttpGet(message); } catch (Exception e) { e.printStackTrace(); }
		              String Message="";
		              String line="";
		              
		              if(res!=null && res.length()>0)
						{
							 String res1;
							 // Each line reads like 0). Transfer Amount = Rs.5000 [message],
							 // numbered from 0; a reply that is not JSON is appended raw with the
							 // added brackets.
							 res1="["+res+"]";
							try 
							{									 
								 JSONArray jsonArray = new JSONArray(res1);	
								
								 for(int k = 0; k<jsonArray.length();k++)
								   {	
									    JSONObject jsonObject = jsonArray.getJSONObject(k);
									    Message=jsonObject.getString("Message").trim();
									    line=""+i6+"). Transfer Amount = Rs."+amntforloop+" ["+Message+"]";
								   }								
								
							}catch (Exception e) {
								line=""+i6+"). Transfer Amount = Rs."+amntforloop+" "+res1;
							}
						
						}
						else
						{
							// An empty or failed reply still adds a line, so the summary lists
							// every part.
							line=""+i6+"). Transfer Amount = Rs."+amntforloop+" No Response";
						}
		              
		              splitlist.add(line);

		              // the summary dialog is shown once the last part has been sent
		              if(i6==countforloop)
		              {
		            	  try 
		            	  {
		            	  // Every line in splitlist is appended to the header; for 12000 that
		            	  // gives Transfer Total Amount = 12000 followed by separated lines for
		            	  // parts 0 and 1 at 5000 and part 2 at 2000.
		            	  for(int i2=0;i2<splitlist.size();i2++)
				     		{
				     			 fnlspitmsg_=fnlspitmsg_+"\n----------------------------\n"+splitlist.get(i2);
				     		}
				     		
		            	  }catch (Exception e) {
						}
		            	  
		            	  try 
		            	  {
		            	  final String summary=fnlspitmsg_;
		            	  ((Activity) contfrginquiry).runOnUiThread(new Runnable() {
		            		  public void run() {
		            			  getInfoDialog(summary);
		            		  }
		            	  });
		            	  }catch (Exception e) {
						}
		              }
		            
				 } catch (Exception e)
		    	 {
						e.printStackTrace();
				 }					
	}
	
	
	/**
	 * Per-part sender with its own progress dialog, thread and Handler; it adds a result line to
	 * splitlist in the same format, but builds and shows the summary inside the Handler.
	 */
	private void doRequestTransferbbackup(final String message,final String fnlsplitmsg,final int i6,final int countforloop,final int amntforloop) throws Exception
	{
			
			 final ProgressDialog progdialog= new ProgressDialog(contfrginquiry);
		       
		      progdialog.setMessage("Please Wait...");
		      progdialog.show();	
		      
		      Thread th = new Thread()
		      {
			 // res is a field of the thread object, written by run and read by the Handler; it
			 // starts as Error, and a failed request sets it to Error again.
			 String res = "Error";
			 
		      // The Handler is created in the thread's field initializer, which runs on the
		      // caller's thread when the Thread object is built, so its messages are handled on
		      // that thread's Looper.
		      final Handler grpmessageHandler2 = new Handler() 
				{
					 @Override
					public void handleMessage(Message grpmsg2) 
					 {							  
						 super.handleMessage(grpmsg2);
					
						 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
						 if(grpmsg2.what == 2) 
						 {
							 progdialog.dismiss();
							 res="["+res+"]";
							 String res1;
							if(res!=null && res.length()>0)
							{
								try 
								{									 
									 JSONArray jsonArray = new JSONArray(res);	
									
									 String Message="";
									 res1="";
									 for(int k = 0; k<jsonArray.length();k++)
									   {	
										    JSONObject jsonObject = jsonArray.getJSONObject(k);
										    Message=jsonObject.getString("Message").trim();
										    res1=""+i6+"). Transfer Amount = Rs."+amntforloop+" ["+Message+"]";
									   }
									 
								}catch (Exception e) {
									 res1=""+i6+"). Transfer Amount = Rs."+amntforloop+" "+res;
								}

							}
							else
							{
								res1=""+i6+"). Transfer Amount = Rs."+amntforloop+" "+res;
							}
							splitlist.add(res1);
							
							try
						    {
								if(i6==countforloop)
								{
									String fnlspitmsg=fnlsplitmsg;
									try
									{
							     		for(int i2=0;i2<splitlist.size();i2++)
							     		{
							     			fnlspitmsg=fnlspitmsg+"\n----------------------------\n"+splitlist.get(i2);
							     		}
									}catch (Exception e) {
									}
							     		
							     	getInfoDialog(fnlspitmsg);
								}	 
						     
						    }catch (Exception e) {
						    }
						 }
					 }
				 };

			 @Override
			 public void run()
			 {
				 try 
				 {
					 try 
			    	 {
			              res= CustomHttpClient.executeHttpGet(message);
					 } catch (Exception e)
			    	 {
							res="Error";
							e.printStackTrace();
					 }
			            System.out.println("res=="+res);
				 }catch(Exception e)
				 {
		     		 e.printStackTrace();
		     	 }
				
					 Message grpmessage = Message.obtain();
					 grpmessage.what = 2;
					 Bundle bnd = new Bundle();
					 bnd.putString("text", "done");
					
					 grpmessage.setData(bnd);
					 grpmessageHandler2.sendMessage(grpmessage);
		     
			 }
		    }; 
		    th.start();
		}
	
	/**
	 * Sends the delete URL, toasts the reply's Message, the parse error or Error to get response,
	 * then returns to the list tab and reloads it whatever the outcome.
	 */
	private void doRequestDeletebb(final String message) throws Exception
	{
			
			 final ProgressDialog progdialog= new ProgressDialog(contfrginquiry);
		       
		      progdialog.setMessage("Please Wait...");
		      progdialog.show();	
		      
		      
		      
		      final Handler grpmessageHandler2 = new Handler() 
				{
					 @Override
					public void handleMessage(Message grpmsg2) 
					 {							  
						 super.handleMessage(grpmsg2);
					
						 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
						 if(grpmsg2.what == 2) 
						 {
							 String res="";
							 try 
					    	 {
					              if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
					              res= (String)grpmsg2.obj;
							 } catch (Exception e)
					    	 {
									e.printStackTrace();
							 }
							System.out.println("res=="+res);
							progdialog.dismiss();

							
							String Message="";
							
							res="["+res+"]";
							
							
							if(res!=null && res.length()>0)
							{
								try 
								{									 
										JSONArray jsonArray = new JSONArray(res);	
										
										
										for(int i = 0; i<jsonArray.length();i++)
										{	
										   JSONObject jsonObject = jsonArray.getJSONObject(i);
										   Message=jsonObject.getString("Message").trim();											   
										}
									
								}catch (Exception e) {
									// A parse failure toasts the exception's message in place of a
									// reply message.
									Message=e.getMessage();
								}
							}
							else
							{
								Message="Error to get response.";
							}
							
							 // The tab switch and reload run after every delete attempt,
							 // successful or not.
							 Toast.makeText(contfrginquiry, Message, Toast.LENGTH_LONG).show();
							txtlinerechargebb.setVisibility(View.VISIBLE);
						    txtlinestvbb.setVisibility(View.INVISIBLE);
						    lvbenilist.setVisibility(View.VISIBLE);
						    scrollViewaddbene.setVisibility(View.GONE);
						    
						    txtlinetrbb.setVisibility(View.INVISIBLE);
						    lvtranslist.setVisibility(View.GONE);
							
							try
						    {
							    doRequest();
					    
					    }catch (Exception e) 
					    {
						    e.printStackTrace();
						    Toast.makeText(contfrginquiry, "Error in sending request.", Toast.LENGTH_LONG).show();    	
						}
						 }
					 }
				 };
		      
		      
		      
		      Thread th = new Thread()
					   {
					      @Override
					      public void run()
					      {
					        try 
					        {
					          int counter=0;
					          while(counter<300)
					          {
					        	  	sleep(100);
					        	  	counter=counter+100;
					          }
					      }
					          
					           catch(InterruptedException e){

					        e.printStackTrace();
					         }


					         Message grpmessage = Message.obtain();
					         grpmessage.what = 2;
					         Bundle bnd = new Bundle();
					         bnd.putString("text", "done");
					
					         grpmessage.setData(bnd);
					         try{
					         	grpmessage.obj=CustomHttpClient.executeHttpGet(message);
					         }
					         catch(Exception e){
					         	grpmessage.obj=e;
					         }
					         grpmessageHandler2.sendMessage(grpmessage);
					      }
					        };
				
					    	th.start(); 
		} 
	
	
	/**
	 * Loads the beneficiaries for the stored valimob customer and rebuilds benbeanlist; called on
	 * start, from the list tab, and after an add or a delete.
	 */
	private void doRequest() throws Exception
	{
			
			 final ProgressDialog progdialog= new ProgressDialog(contfrginquiry);
		       
		      progdialog.setMessage("Please Wait...");
		      progdialog.show();	
		      
		      
		      
		      final Handler grpmessageHandler2 = new Handler() 
				{
					 @Override
					public void handleMessage(Message grpmsg2) 
					 {							  
						 super.handleMessage(grpmsg2);
					
						 /*it will call/return when variable grpmsg.what value is 2. The value 2 will be send when thead will complete execution */
						 if(grpmsg2.what == 2) 
						 {
							 
							  
							 
							 String res="";
							 try 
					    	 {
					              if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
					              res= (String)grpmsg2.obj;
							 } catch (Exception e)
					    	 {
									e.printStackTrace();
							 }
							System.out.println("res=="+res);
							progdialog.dismiss();

							
							String status="",message="",data="";
							
							res="["+res+"]";
							
							// The list is cleared before parsing, so any failure below leaves it
							// empty or holding only the beneficiaries read before the error.
							benbeanlist.clear();
							
							if(res!=null && res.length()>0)
							{
								try 
								{									 
										JSONArray jsonArray = new JSONArray(res);						     
									   for(int i = 0; i<jsonArray.length();i++)
									   {	
										    JSONObject jsonObject = jsonArray.getJSONObject(i);
										    
										    status=jsonObject.getString("Status").trim();
										    message=jsonObject.getString("Message").trim();
										    data=jsonObject.getString("Data").trim();								   
									   }
									  }catch (Exception e) {
										Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();
									  }
								
								if(status.equalsIgnoreCase("True"))
								{
									// "Data" holds a second Status/Message/Data layer whose Data is the beneficiary array
									String status1="",message1="",data1="";
									try 
									{
										data="["+data+"]";
										JSONArray jsonArray = new JSONArray(data);
										for(int i = 0; i<jsonArray.length();i++)
										{
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											
											status1=jsonObject.getString("Status").trim();
											message1=jsonObject.getString("Message").trim();
											data1=jsonObject.getString("Data").trim();
										}
									}
									catch (Exception e) 
									{
										Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();
									}
									
									// Only an inner True status leads to the beneficiary array;
									// otherwise the inner Message is shown and the list stays
									// empty.
									if(status1.equalsIgnoreCase("True"))
									{
										try 
										{
											JSONArray jsonArray_=new JSONArray(data1);
											for(int i = 0; i<jsonArray_.length();i++)
											{	
											   JSONObject jsonObject = jsonArray_.getJSONObject(i);
											   
											   // The local names do not match their keys; each
											   // value is passed to the setter named after its key,
											   // for example is_verified into setIs_verified and
											   // account into setAccount.
											   String CustomerName=jsonObject.getString("is_verified").trim();
											   String MobileNumber=jsonObject.getString("is_otp_required").trim();
											   String CustomerMobileNo=jsonObject.getString("recipient_id").trim();
											   String BankName=jsonObject.getString("recipient_mobile").trim();
											   String AccountNumber=jsonObject.getString("recipient_name").trim();
											   String AccountNumberVarified=jsonObject.getString("recipient_id_type").trim();
											   String BankVarified=jsonObject.getString("is_self_account").trim();
											   String IfscVarified=jsonObject.getString("allowed_channel").trim();
											   String AccountType=jsonObject.getString("is_rblbc_recipient").trim();
											   String IfscCode=jsonObject.getString("account").trim();
											   String BankId=jsonObject.getString("ifsc_status").trim();
											   String Status_rec=jsonObject.getString("bank").trim();
											   String Message=jsonObject.getString("channel").trim();
											   String Message1=jsonObject.getString("available_channel").trim();
											   String ifsc=jsonObject.getString("ifsc").trim();
											   String account_type=jsonObject.getString("account_type").trim();
											   
											   				BenBean bb=new BenBean();
											   				
											   				bb.setIs_verified(CustomerName);
											   				bb.setIs_otp_required(MobileNumber);
											   				bb.setRecipient_id(CustomerMobileNo);
											   				bb.setRecipient_mobile(BankName);
											   				bb.setRecipient_name(AccountNumber);
											   				bb.setRecipient_id_type(AccountNumberVarified);
											   				bb.setIs_self_account(BankVarified);
											   				bb.setAllowed_channel(IfscVarified);
											   				bb.setIs_rblbc_recipient(AccountType);
											   				bb.setAccount(IfscCode);
											   				bb.setIfsc_status(BankId);
											   				bb.setBank(Status_rec);
											   				bb.setChannel(Message);
											   				bb.setAvailable_channel(Message1);
											   				bb.setIfsc(ifsc);
											   				bb.setAccount_type(account_type);
											   				
											   				
											   				benbeanlist.add(bb);
										   }
										}
										catch (Exception e) 
										{
											Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										Toast.makeText(contfrginquiry, ""+message1, Toast.LENGTH_LONG).show();
									}
									
								}
								else
								{
									Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
								}							
							}
							else
							{
								Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
							}
							
							
							// A new adapter over the refilled list replaces the old one even when
							// loading failed, so the list then shows empty or partial.
							adapterbb=new BenAdapter(contfrginquiry, benbeanlist);
							lvbenilist.setAdapter(adapterbb);
							adapterbb.notifyDataSetChanged();
						 }
					 }
				 };
		      
		      
		      
		      Thread th = new Thread()
					   {
					      @Override
					      public void run()
					      {
					        try 
					        {
					          int counter=0;
					          while(counter<300)
					          {
					        	  	sleep(100);
					        	  	counter=counter+100;
					          }
					      }
					          
					           catch(InterruptedException e){

					        e.printStackTrace();
					         }


					         Message grpmessage = Message.obtain();
					         grpmessage.what = 2;
					         Bundle bnd = new Bundle();
					         bnd.putString("text", "done");
					
					         grpmessage.setData(bnd);
					         SharedPreferences prefssss = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
					         final String validation_mobileno=prefssss.getString("valimob","");
					         // The URL is built after the wait, from the Apputils login fields and
					         // the stored valimob as they are at that moment.
					         final String para=new String("https://dmtgateway.example/ReCharge/moneyTransfer.asmx/AllBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&ApiAuthKey=<imei>").replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<validation_mobileno>",validation_mobileno).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<imei>",Apputils.getiIMEI(contfrginquiry));
					         try{
					         	grpmessage.obj=CustomHttpClient.executeHttpGet(para);
					         }
					         catch(Exception e){
					         	grpmessage.obj=e;
					         }
					         grpmessageHandler2.sendMessage(grpmessage);
					      }
					        };
				
					    	th.start(); 
		}
	
}
