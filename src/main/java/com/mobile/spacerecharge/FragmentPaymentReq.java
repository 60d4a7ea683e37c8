/*
 * Shows a payment request form and sends the filled request to a server. When the view is created,
 * the stored userid and password are copied into static Apputils fields. A background thread then
 * fetches a '#'-separated bank list and hands it to the UI thread, which fills listdp and the bank
 * spinner. Choosing a bank presets the payment type, and the payment type reshapes the reference
 * field. On OK the inputs are checked in a fixed order and posted from a second thread. A Handler
 * on the UI thread shows the server reply in an Info dialog and clears the form.
 */
package com.mobile.spacerecharge;

import android.app.Dialog;
import java.net.URLEncoder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentPaymentReq extends Fragment {
	/**
	 * Taken from the container in onCreateView and used for preferences, adapters, toasts and
	 * dialogs, so it stays null until the view has been created.
	 */
	private Context contfrgpay;
	private TextView textnews;
	private View rootView;
	
	/**
	 * The order is part of the logic: positions are used directly as indexes, the bank listener
	 * selects index 6 for BalanceExchange, and the chosen name is sent as PType.
	 */
	private final String[] paytypArray = new String[] {"IMPS",
        	"NEFT","RTGS","UPIPayment","SameBankTransfer","CashDeposit","BalanceExchange"};
	/**
	 * Paired by position with paytypArray for CustomAdapter, so both arrays must keep the same
	 * length of seven.
	 */
	private final Integer[] paytypArrayImage= {0,0,0,0,0,0,0};

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment returns this view and the framework attaches
		// it to the container itself.
		rootView = inflater.inflate(R.layout.fragment_paymentreq, container, false);    
		contfrgpay = container.getContext();
		Apputils.pagepos=99;
		
        // Replaces the calling thread's StrictMode policy with one that permits all operations;
        // the SDK check applies it only on levels above 9.
        StrictMode.ThreadPolicy policyallfrg = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    		if (Build.VERSION.SDK_INT > 9) {
    		    
    			StrictMode.setThreadPolicy(policyallfrg);
    		}
    		
    		textnews = (TextView) rootView.findViewById(R.id.textnews);
    		
    		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
    		// Both background requests read these static fields rather than the preferences, so
    		// they must be set here before either thread starts; a missing key gives an empty
    		// string.
    		Apputils.RECHARGE_REQUEST_MOBILENO=sp.getString("userid", "");
    		Apputils.RECHARGE_REQUEST_PIN=sp.getString("password", "");
    	
    		textnews.setVisibility(View.VISIBLE);
        	// A marquee only scrolls while the view is selected; together with the repeat limit of
        	// -1 the news text keeps cycling.
        	textnews.setSelected(true);
        	textnews.setSingleLine(true);
        	textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        	textnews.setMarqueeRepeatLimit(-1);
        	textnews.setHorizontallyScrolling(true);
        	textnews.setFocusableInTouchMode(true);
        	String newsmsg = sp.getString("newsmsg", "");
        	// The stored news is treated as HTML, so tags in it are rendered rather than shown as
        	// text; the empty default gives an empty line.
        	textnews.setText(Html.fromHtml(newsmsg));
         
		
		 
          final Spinner spinbanknam = (Spinner) rootView.findViewById(R.id.spinbanknam);
		
		  
		  final EditText edtpraccno = (EditText) rootView.findViewById(R.id.edtpraccno);
		  final EditText edtprutrref = (EditText) rootView.findViewById(R.id.edtprutrref);
		  final Spinner spinprpaytype1 = (Spinner) rootView.findViewById(R.id.spinprpaytype);
		  final EditText edtpramnt = (EditText) rootView.findViewById(R.id.edtpramnt);
		  final EditText edtprremark = (EditText) rootView.findViewById(R.id.edtprremark);
		
        final TextView textVutf = (TextView)rootView.findViewById(R.id.textVutf);
		
        final TextView textlinkmoblable = (TextView)rootView.findViewById(R.id.textlinkmoblable);
        final TextView textmobilenolable = (TextView)rootView.findViewById(R.id.textmobilenolable);
		   
		   Button BTN_OK = (Button) rootView.findViewById(R.id.BTN_OK111);
		   
		    CustomAdapter paytypeadapter= new CustomAdapter(contfrgpay, R.layout.spinner, paytypArray,  paytypArrayImage);
            spinprpaytype1.setAdapter(paytypeadapter);
            
            
            
            // Declared final so the inner listeners can capture it. It starts empty and is filled
            // only on the UI thread by the posted Runnable. An empty list therefore means the
            // fetch failed or has not finished, and both listeners check for that.
            final List<DthPayBean> listdp = new ArrayList<>();
            // the admin's banks are fetched off the UI thread and handed to the spinner on it
            new Thread() {
            	public void run() {
            	  // The parsed banks collect in this local list so that listdp is never changed
            	  // from the background thread.
            	  final List<DthPayBean> banks = new ArrayList<>();
            	  String jsonResul="";
            	     try {
            	     
           		         String url = new String("https://payportal.example/ReCharge/APIAndroid.aspx");
           		    	 String param = new String("?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID&ApiAuthKey=<imei>");
           			     // The query is built by replacing placeholders: the pin is URL-encoded,
           			     // the mobile number is inserted as stored, Cmd is BNMADMIN, and
           			     // ApiAuthKey comes from Apputils.getiIMEI.
           			     url = url+param.replaceAll("<pinnumber>",  URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<mobileno>",  Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<comm>","BNMADMIN").replaceAll("<imei>", Apputils.getiIMEI(contfrgpay));
           			  
                      String result = CustomHttpClient.executeHttpGet(url);
            		
            		
            		System.out.println("dth=="+result);
            	    
            	    	
            	      jsonResul=result;
            	      
            	      	// entries are "id,name" separated by '#'; the last piece after the final '#' is skipped
            			String ok[] = jsonResul.split("#");
            			
            			  // For a reply such as "12,Bank A#15,Bank B#x", split gives three pieces
            			  // and this loop reads only the first two.
            			  for(int i=0;i<ok.length-1;i++)
           		     	   {
            				  // The text before the first comma becomes the id and the rest
            				  // becomes the name. A piece with no comma makes indexOf return -1,
            				  // so substring throws and the catch below clears the whole list.
            				  String dpid = ok[i].substring(0, ok[i].indexOf(",")).trim();
         		     		  String dpname = ok[i].substring(ok[i].indexOf(",")+1, ok[i].length()).trim();
         		     		  
         		     	 	 DthPayBean dth = new DthPayBean();
           		     		 
         		     		dth.setDpid(dpid);
         		     		dth.setDpname(dpname);
         		     		banks.add(dth);
            			  }
            	      
            	      }  catch(Exception e){e.printStackTrace(); banks.clear();  }
            	  // post runs the Runnable on the UI thread, which is the only place where listdp
            	  // and the spinner adapter are changed.
            	  rootView.post(new Runnable() {
            		public void run() {
            			listdp.addAll(banks);
            DthPayAdapter dthpay = new DthPayAdapter(contfrgpay,  R.layout.spinner,  listdp);
            spinbanknam.setAdapter(dthpay);
            dthpay.notifyDataSetChanged();
            		}
            	  });
            	}
            }.start();
            // Each bank selection overwrites the payment type. A name containing "balance
            // exchange" in any letter case selects index 6 (BalanceExchange); any other name, or
            // an empty list, selects index 0 (IMPS).
            spinbanknam.setOnItemSelectedListener(new OnItemSelectedListener () {
      			 
    		    @Override
    		    public void onItemSelected(AdapterView<?> parent, View view,
    		            int position, long id) {
    		    	try{
    		    		if(listdp.size()>0){
    		    			String dpnm = ((DthPayBean)(listdp.get(position))).getDpname().toLowerCase().trim();
    		    			System.out.println("dpnm=="+dpnm);
    		    			boolean isbexh=dpnm.contains("balance exchange");
                        	if(isbexh){
                        		spinprpaytype1.setSelection(6);
                        	}else{
                        		spinprpaytype1.setSelection(0);
                        	}
    		    		}else{
    		    			spinprpaytype1.setSelection(0);
    		    		}
    		    	}
    		    	catch(Exception ex){}
    		    }

    			@Override
    			public void onNothingSelected(AdapterView<?> arg0) {
    				
    			}
    		    
    		});
            
            // Reshapes the reference field for the chosen type. IMPS and UPIPayment take 12
            // digits, NEFT 16 text characters, RTGS 22, SameBankTransfer 12 digits, and
            // BalanceExchange 10 digits with the operator labels. Any other type, which here is
            // CashDeposit, takes a branch name of up to 50 characters.
            spinprpaytype1.setOnItemSelectedListener(new OnItemSelectedListener () {
     			 
    		    @Override
    		    public void onItemSelected(AdapterView<?> parent, View view,
    		            int position, long id) {
    		        	String paytyp = "";
    		        	try{ 
    		        		// If the position is out of range, paytyp stays empty and the final
    		        		// else branch applies the branch-name layout.
    		        		paytyp = paytypArray[position];  
    		        		
    		        	}catch(Exception ex){}
    		        	
    		        	if(paytyp.equalsIgnoreCase("IMPS")){
    		        		textlinkmoblable.setVisibility(View.VISIBLE);
    		        		textmobilenolable.setText("Mobile No");
    		        		textVutf.setText("UTR No");
    		        		edtprutrref.setHint("12 Digit UTR Number");
    		        		edtprutrref.setInputType(InputType.TYPE_CLASS_NUMBER);
    		        		// setFilters replaces the earlier filter array, so the limit of a
    		        		// previously chosen type is not kept alongside this one.
    		        		edtprutrref.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
    		        	}else if(paytyp.equalsIgnoreCase("NEFT")){
    		        		textlinkmoblable.setVisibility(View.VISIBLE);
    		        		textmobilenolable.setText("Mobile No");
    		        		textVutf.setText("UTR No");
    		        		edtprutrref.setHint("16 Alpha/Numeric UTR Number");
    		        		edtprutrref.setInputType(InputType.TYPE_CLASS_TEXT);
    		        		edtprutrref.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
    		        	}else if(paytyp.equalsIgnoreCase("RTGS")){
    		        		textlinkmoblable.setVisibility(View.VISIBLE);
    		        		textmobilenolable.setText("Mobile No");
    		        		textVutf.setText("UTR No");
    		        		edtprutrref.setHint("22 Alpha/Numeric UTR Number");
    		        		edtprutrref.setInputType(InputType.TYPE_CLASS_TEXT);
    		        		edtprutrref.setFilters(new InputFilter[] { new InputFilter.LengthFilter(22) });
    		        	}else if(paytyp.equalsIgnoreCase("UPIPayment")){
    		        		textlinkmoblable.setVisibility(View.VISIBLE);
    		        		textmobilenolable.setText("Mobile No");
    		        		textVutf.setText("UTR No");
    		        		edtprutrref.setHint("12 Digit UTR Number");
    		        		edtprutrref.setInputType(InputType.TYPE_CLASS_NUMBER);
    		        		edtprutrref.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
    		        	}else if(paytyp.equalsIgnoreCase("SameBankTransfer")){
    		        		textlinkmoblable.setVisibility(View.VISIBLE);
    		        		textmobilenolable.setText("Mobile No");
    		        		textVutf.setText("UTR No");
    		        		edtprutrref.setHint("Numeric UTR Number");
    		        		edtprutrref.setInputType(InputType.TYPE_CLASS_NUMBER);
    		        		edtprutrref.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
    		        	}else if(paytyp.equalsIgnoreCase("BalanceExchange")){
    		        		// Only BalanceExchange hides this label; every other branch shows it
    		        		// again, so switching away restores it.
    		        		textlinkmoblable.setVisibility(View.GONE);
    		        		textmobilenolable.setText("Operator Name");
    		        		textVutf.setText("Lapu No");
    		        		edtprutrref.setHint("10 Digit Lapu No");
    		        		edtprutrref.setInputType(InputType.TYPE_CLASS_NUMBER);
    		        		edtprutrref.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
    		        	}else{
    		        		 textlinkmoblable.setVisibility(View.VISIBLE);
    		        		textmobilenolable.setText("Mobile No");
    		        		textVutf.setText("Deposit Branch\nName");
    		        		edtprutrref.setHint("Deposit Branch Name");
    		        		edtprutrref.setInputType(InputType.TYPE_CLASS_TEXT);
    		        		edtprutrref.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
    		        	}
    		        	
    		    }
     
    			@Override
    			public void onNothingSelected(AdapterView<?> arg0) {
    				
    			}
    		    
    		});
            
            // The checks run in order (amount, reference for the type, account or mobile field,
            // bank list), and the first failure shows a toast and returns without sending
            // anything.
            BTN_OK.setOnClickListener(new OnClickListener() {
          	  public void onClick(View v) {
          		  
          		                      String acno = edtpraccno.getText().toString().trim();
          		                     String utrref = edtprutrref.getText().toString().trim();
          		                     String amnt = edtpramnt.getText().toString().trim();
          		                     
          		                     String remark = edtprremark.getText().toString().trim();
          		                     
          		                      int ptype = spinprpaytype1.getSelectedItemPosition();
          		                      // The type name is read from the array by spinner position,
          		                      // not from the adapter, so it always matches an entry of
          		                      // paytypArray.
          		                      String ptyp = paytypArray[ptype].trim();
          		                     
          		                    double amount=0;
          		                    // A value that does not parse, including an empty field,
          		                    // blanks amnt so that the next check reports an invalid
          		                    // amount.
          		                    try { amount=Double.parseDouble(amnt); } catch(NumberFormatException e) { amnt=""; }
          		                    if(amnt.length()<=0){
          			                     	 
            						       	  String msgext = "Please enter valid Amount.";
            	                		      Toast.makeText(contfrgpay, msgext, Toast.LENGTH_LONG).show();
            				              
            	                        return;
          		                     }
          		                    // Any amount up to 1999 is rejected; 2000 is the smallest
          		                    // whole amount that passes.
          		                    if(amount<=1999){
            			                     	 
              						       	  String msgext = "Amount should not be less then Rs.2000.";
              	                		      Toast.makeText(contfrgpay, msgext, Toast.LENGTH_LONG).show();
              				              
              	                        return;
            		                     }
          	                      // Only IMPS, UPIPayment and RTGS need an exact length (12, 12
          	                      // and 22). NEFT and SameBankTransfer fall to the final else
          	                      // branch, which needs only more than one character.
          	                      if(ptyp.equalsIgnoreCase("UPIPayment") || ptyp.equalsIgnoreCase("IMPS")){
          	                    	  if(utrref.length()!=12){
              			                     	 
                						       	  String msgext = "Please enter valid 12 Digit UTR Number.";
                	                		      Toast.makeText(contfrgpay, msgext, Toast.LENGTH_LONG).show();
                				              
                	                        return;
              		                     }
          	                      }else if(ptyp.equalsIgnoreCase("RTGS")){
          	                    	  if(utrref.length()!=22){
              			                     	 
                						       	  String msgext = "Please enter valid 22 Alpha/Numeric UTR Number.";
                	                		      Toast.makeText(contfrgpay, msgext, Toast.LENGTH_LONG).show();
                				              
                	                        return;
              		                     }
          	                      }else if(ptyp.equalsIgnoreCase("CashDeposit")){
          	                    	  if(utrref.length()<=1){
              			                     	 
                						       	  String msgext = "Please enter valid Branch Name.";
                	                		      Toast.makeText(contfrgpay, msgext, Toast.LENGTH_LONG).show();
                				              
                	                        return;
              		                     }
          	                    	  // CashDeposit sends the branch text followed by a space and
          	                    	  // the device's current local time in yyyy-MM-dd HH:mm:ss
          	                    	  // form as TID.
          	                    	  Calendar cc = Calendar.getInstance();
          	                    	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          	                    	  String sddt = sdf.format(cc.getTime());
          	                    	  utrref+=" "+sddt;
          	                      }else if(ptyp.equalsIgnoreCase("BalanceExchange")){
          	                    	  if(utrref.length()<=1){
              			                     	 
                						       	  String msgext = "Please enter valid Lapu No.";
                	                		      Toast.makeText(contfrgpay, msgext, Toast.LENGTH_LONG).show();
                				              
                	                        return;
              		                     }
          	                    	  // BalanceExchange gets the same timestamp suffix, so its TID
          	                    	  // also carries the submit time after the entered number.
          	                    	  Calendar cc = Calendar.getInstance();
          	                    	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          	                    	  String sddt = sdf.format(cc.getTime());
          	                    	  utrref+=" "+sddt;
          	                      }else{
          	                    	  if(utrref.length()<=1){
              			                     	 
                						       	  String msgext = "Please enter valid UTR Number.";
                	                		      Toast.makeText(contfrgpay, msgext, Toast.LENGTH_LONG).show();
                				              
                	                        return;
              		                     }
          	                      }
          	                      
          	                      // The same edtpraccno field holds the operator name for
          	                      // BalanceExchange and the mobile number for other types, and
          	                      // both need more than one character.
          	                      if(ptyp.equalsIgnoreCase("BalanceExchange")){
          	                    	if(acno.length()<=1){
         		                     	 
       						       	  String msgext = "Please enter valid Operator Name.";
       	                		      Toast.makeText(contfrgpay, msgext, Toast.LENGTH_LONG).show();
       				              
       	                        return;
          		                     }
          	                      }else{
          	                    	if(acno.length()<=1){
          		                     	 
        						       	  String msgext = "Please enter valid Mobile No.";
        	                		      Toast.makeText(contfrgpay, msgext, Toast.LENGTH_LONG).show();
        				              
        	                        return;
           		                     }
          	                      }
          	                    
          		                 
          		                    // An empty remark is sent as "NA" rather than as an empty
          		                    // parameter.
          		                    if(remark.length()<=0)remark = "NA";
          		              
          		               
          		               // This guard also keeps listdp.get below from being called on an
          		               // empty list.
          		               if(listdp.size()<=0){
								  String msgext = "Bank Name not available. Please check Internet connection or contact to your admin.";
		                		  Toast.makeText(contfrgpay, msgext, Toast.LENGTH_LONG).show();
		                      
         		                return;
								  
         	                  } 
          		               
          		               int bnamepos = spinbanknam.getSelectedItemPosition();
			  					 // Only the selected bank's name is sent, as PBank; CBank is
			  					 // always "NA".
			  					 final String pbnm = ((DthPayBean)(listdp.get(bnamepos))).getDpname().trim();
			  					 final String cbnm = "NA";
			  					 // These final copies are captured by the sending thread, so later
			  					 // edits to the form do not change what is posted.
			  					 final String cac = acno;
			  					 
			  					 final String ref = utrref;
			  					 final String pamnt = amnt;
			  					 final String rmark = remark;
			  					 // The Balance parameter becomes "DMR" only when the preference
			  					 // normaldmrmodepref equals 2; the default of 1 and any other
			  					 // value send an empty string.
			  					 final String RecType = PreferenceManager.getDefaultSharedPreferences(contfrgpay).getInt("normaldmrmodepref", 1) == 2 ? "DMR" : "";
          		               
          		                    // The progress dialog is shown before the thread starts and is
          		                    // dismissed only by the handler, so the user cannot submit
          		                    // twice while a request is running.
          		                    final ProgressDialog progressDialog = ProgressDialog.show(contfrgpay, "Sending Request!!!","Please Wait...");
          			                  new  Thread(){
          				  	         public void run(){
          				  		          Message msg = Message.obtain();
          			                  		 // The handler acts only on what == 2, and every path
          			                  		 // here sets it before sending.
          			                  		 msg.what=2;
          			       		          int c =1 ;
          			    	  	  	     
          			       		          String urlstring = "https://payportal.example/ReCharge/APIAndroid.aspx";
          			       		       
          			       		          try
          			       		          {
          			       		        	  // c is only the initial capacity; the list grows to
          			       		        	  // hold all thirteen pairs.
          			       		        	  final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(c);
          			    	  	        	  	  
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("Mob",Apputils.RECHARGE_REQUEST_MOBILENO));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("pin",Apputils.RECHARGE_REQUEST_PIN));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("Cmd","PayReqAdmin"));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("Amount", pamnt));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("PBank", pbnm));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("CBank", cbnm));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("CAC", cac));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("TID", ref));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("PType", ptyp));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("Remark", rmark));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("source", "ANDROID"));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("Balance", RecType));
          			    	  	        	  	  nameValuePairs.add(new BasicNameValuePair("ApiAuthKey", Apputils.getiIMEI(contfrgpay)));
          			    	  	        	 
          			       		        	// The raw reply text is passed on unchanged in the
          			       		        	// bundle under "text"; any exception sends the literal
          			       		        	// "Error" in its place.
          			       		        	String result = CustomHttpClient.executeHttpPost(urlstring, nameValuePairs);
          			    			      	
          			       		          Bundle bundle = new Bundle();
          					          	  bundle.putString("text", result);
          					          	  msg.setData(bundle);
          			    			    
          			       		          }catch(Exception e){
          							          Bundle bundle = new Bundle();
          							          String result = "Error";
          							          bundle.putString("text",result);
          							          msg.setData(bundle);
          							          e.printStackTrace();
          						  	      }
          								          
          		                  	// grpmessageHandler2 is a field of this Thread subclass, so it
          		                  	// is created in the constructor inside onClick on the UI
          		                  	// thread. That binds it to the main looper, and handleMessage
          		                  	// therefore runs on the UI thread.
          		                  	grpmessageHandler2.sendMessage(msg);
          			  			return;
          			  		   }
          				  	        	         
          				                    	       private Handler grpmessageHandler2 = new Handler(){
          				                               @Override
          				                           public void handleMessage(Message grpmsg2){
          				                            	super.handleMessage(grpmsg2);
          				                            
          				                            	   if(grpmsg2.what==2){
        									               // The trimmed reply, or "Error", is shown as the
        									               // dialog message.
        									               String reslt = grpmsg2.getData().getString("text").trim();
        									               getInfoDialog(reslt);
        									               
          				                            	   }
          				                            	   // The text fields are cleared after every reply,
          				                            	   // including failures, while both spinners keep their
          				                            	   // selections.
          				                            	   edtpraccno.setText("");
          				                           	 	  edtprutrref.setText("");
          				                           	  edtpramnt.setText("");
          				                           	  edtprremark.setText("");
          				                           	   progressDialog.dismiss();
          				                            }
          				                        };
          				  	        	  }.start();
          	  
          		     }
          	   });
          
         
          return rootView;
	}
	
	
	/**
	 * Builds a non-cancelable dialog from R.layout.customdialog with the title "Info" and the
	 * given message. requestWindowFeature must run before setContentView, and the width is set to
	 * fill the parent afterwards. Both buttons only dismiss the dialog, so OK and Cancel behave
	 * the same.
	 */
	private void getInfoDialog(final String sucmsg) {

	final Dialog	dialog2 = new Dialog(contfrgpay);

	             dialog2.getWindow();
		 		 dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
	              dialog2.setContentView(R.layout.customdialog);
	              dialog2.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		              TextView title1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		              title1.setText("Info");
		              TextView textmessage = (TextView) dialog2.findViewById(R.id.textViewmsg1);
	          	  textmessage.setText(sucmsg);
	          	// A scrolling movement method lets a long server reply scroll inside the message
	          	// view.
	          	textmessage.setMovementMethod(new ScrollingMovementMethod());
	             // Back presses and outside touches are ignored, so only the two buttons close the
	             // dialog.
	             dialog2.setCancelable(false);
	            Button BTN_OK1 = (Button) dialog2.findViewById(R.id.BTN_OK1);
				BTN_OK1.setOnClickListener( new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	dialog2.dismiss();
		             
		            }
		        });

				Button BTN_CANCEL1 = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
				BTN_CANCEL1.setOnClickListener( new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	dialog2.dismiss();
		             
		            }
		        });
	              dialog2.show();
		
	}
	

}
