/*
 * Builds the form for adding a money-transfer beneficiary: the user picks a bank, enters an
 * account number and, when the bank needs it, an IFSC code. Picking a bank asks the server whether
 * that bank supports account verification and whether it needs an IFSC. The answer shows or hides
 * the name and IFSC fields, the verify button and the submit button, and it sets ifscbool, which
 * the verify and submit handlers read later. The bank list lives in the static
 * Apputils.allbanklist; DownloadBanks fills it with a "Select" placeholder at index 0, and the
 * spinner, the search dialog and the handlers all index into that list. Each request runs on a
 * worker thread and hands its reply to a Handler on the UI thread, which parses a
 * Status/Message/Data JSON envelope and updates the views.
 */
package com.mobile.spacerecharge;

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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDMTAddBenificery  extends Fragment{
	/**
	 * Context taken from MainActivity.contMain rather than from the fragment; every dialog, toast,
	 * preference read, request key and fragment transaction here uses it.
	 */
	private Context contfrginquiry;
	private View rootView;
	private EditText dmtedtmobilenoadd,dmtedtaccno,dmtedtaccname,dmtedtifsc;
	private View viewdmtedtaccname,viewdmtedtifsc;
	private Spinner dmtspinbank;
	private ImageView imagesearchspinner;
	private Button dmtbtnverify,dmtbtnsubmitadd;
	/**
	 * Set to true only when the bank lookup reports that the chosen bank needs an IFSC; while
	 * true, verify and submit both require an IFSC field longer than 4 characters and show that
	 * field after verification.
	 */
	private boolean ifscbool=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frgmntdmtaddbenif, container, false);
		contfrginquiry=MainActivity.contMain;
		Apputils.pagepos=81;
		// Relaxes the StrictMode thread policy with permitAll, so disk or network access on the
		// calling thread is not flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		dmtedtmobilenoadd=(EditText)rootView.findViewById(R.id.dmtedtmobilenoadd);
		dmtedtaccno=(EditText)rootView.findViewById(R.id.dmtedtaccno);
		dmtedtaccname=(EditText)rootView.findViewById(R.id.dmtedtaccname);
		viewdmtedtaccname=(View)rootView.findViewById(R.id.viewdmtedtaccname);
		dmtspinbank=(Spinner)rootView.findViewById(R.id.dmtspinbank);
		imagesearchspinner=(ImageView)rootView.findViewById(R.id.imagesearchspinner);
		dmtedtifsc=(EditText)rootView.findViewById(R.id.dmtedtifsc);
		viewdmtedtifsc=(View)rootView.findViewById(R.id.viewdmtedtifsc);
		dmtbtnsubmitadd=(Button)rootView.findViewById(R.id.dmtbtnsubmitadd);
		dmtbtnverify=(Button)rootView.findViewById(R.id.dmtbtnverify);
		
		// The saved "valimob" value pre-fills the mobile field and is also what the submit request
		// sends as the beneficiary's mobile numbers; userid and password become the account
		// credentials placed in every request built in this fragment.
		SharedPreferences prefrnc = PreferenceManager.getDefaultSharedPreferences(contfrginquiry);
		final String valdmob=prefrnc.getString("valimob", "");
		Apputils.RECHARGE_REQUEST_MOBILENO=prefrnc.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN=prefrnc.getString("password", "");
		
		dmtedtmobilenoadd.setText(valdmob);
		dmtedtaccno.setText("");
		dmtedtaccname.setText("");
		dmtedtifsc.setText("");
		// Starts with the name and IFSC fields, their divider views and the verify button hidden
		// and submit disabled; only a successful bank lookup or verification turns them back on.
		dmtedtaccname.setVisibility(View.GONE);
		viewdmtedtaccname.setVisibility(View.GONE);
		dmtedtifsc.setVisibility(View.GONE);
		viewdmtedtifsc.setVisibility(View.GONE);
		dmtbtnverify.setVisibility(View.GONE);
		dmtbtnsubmitadd.setEnabled(false);
		ifscbool=false;
		
		// The static bank list outlives this fragment, so a list that is already loaded is reused;
		// an empty list triggers a download, which installs the spinner adapter when it finishes.
		if(Apputils.allbanklist.size()>0){
			System.out.println("Apputils.allbanklist.size()=="+Apputils.allbanklist.size());
			BankAdapter dataAdapterz= new BankAdapter(contfrginquiry,R.layout.spinner, Apputils.allbanklist);
			dmtspinbank.setAdapter(dataAdapterz);
			dataAdapterz.notifyDataSetChanged();
		}
		else{
			loadBanks();
		}
		
		imagesearchspinner.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The search dialog opens only once banks are loaded; before that a tap on the
				// icon does nothing.
				if(Apputils.allbanklist.size()>0){
					final Dialog viewDialog = new Dialog(contfrginquiry);
					viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater factory = (LayoutInflater)contfrginquiry.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View textEntryView= factory.inflate(R.layout.contactsearch, null);
					viewDialog.setContentView(textEntryView);
					viewDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					viewDialog.show();
					
					ListView lstvw=(ListView)textEntryView.findViewById(R.id.ListView01);
					EditText EditText01=(EditText)textEntryView.findViewById(R.id.EditText01);
					
					// The same list is passed both as the rows to show and as the full source for
					// filtering; the filter later swaps only the first of the two.
					final BankAdapterlst dataAdapterz= new BankAdapterlst(contfrginquiry, Apputils.allbanklist,Apputils.allbanklist,viewDialog);
					lstvw.setAdapter(dataAdapterz);
					lstvw.setTextFilterEnabled(true);
					dataAdapterz.notifyDataSetChanged();
					
					EditText01.addTextChangedListener(new TextWatcher() {
						public void afterTextChanged(Editable paramAnonymousEditable){}

						public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3){}

						public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
						{
							// Each keystroke filters the dialog's rows by bank name; choosing a
							// row sets the spinner, which then runs the bank lookup below.
							dataAdapterz.getFilter().filter(paramAnonymousCharSequence);
						}
					});
				}
			}
		});
		
		
		// Verify asks the server for the account holder's name for the entered account, bank and
		// mobile number, then fills the name field from the reply.
		dmtbtnverify.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v){
				String ifsc="";
				String accountno="";
				String mobileno="";
				int spinnerindex=0;
				String bnkcd="";
				// The IFSC is checked only when the bank lookup asked for one; otherwise an empty
				// string is sent.
				if(ifscbool){
					ifsc=dmtedtifsc.getText().toString().trim();
					if(ifsc.length()<=4){
						Toast.makeText(contfrginquiry, "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
						return;	
					}
				}
				
				accountno=dmtedtaccno.getText().toString().trim();
				// Checks are made in order: IFSC, account (more than 5 characters), mobile
				// (exactly 10 characters), then bank; the first failure shows a toast and stops
				// the click.
				if(accountno.length()<=5){
					Toast.makeText(contfrginquiry, "Invalid Account Number.", Toast.LENGTH_SHORT).show();
					return;	
				}
				
				mobileno=dmtedtmobilenoadd.getText().toString().trim();
				if(mobileno.length()!=10){
					Toast.makeText(contfrginquiry, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
					return;
				}
				spinnerindex=dmtspinbank.getSelectedItemPosition();
				// Position 0 is the "Select" placeholder, so only real banks at positions 1 and
				// above pass.
				if(spinnerindex<=0){
					Toast.makeText(contfrginquiry, "Please Select Proper Bank.", Toast.LENGTH_SHORT).show();
					return;
				}
				bnkcd=Apputils.allbanklist.get(spinnerindex).getShortCode().trim();
				
				// The request URL is built by replacing each placeholder in turn; the mobile
				// number, account number, IFSC and PIN are URL-encoded, while the bank code and
				// device key are inserted as they are.
				final String parafinal = new String(
						"https://dmtservice.example/ReCharge/moneyTransfer.asmx/VerifyAccount?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BankCode=<bnkcd>&AccountNo=<accno>&IfscCode=<ifsccd>&ApiAuthKey=<imei>").replaceAll(
								"<mobile_number>",
								Apputils.RECHARGE_REQUEST_MOBILENO)
								.replaceAll("<validation_mobileno>",
										URLEncoder.encode(mobileno))
								.replaceAll("<bnkcd>", bnkcd)
								.replaceAll(
										"<accno>",
										URLEncoder.encode(accountno))
										.replaceAll("<ifsccd>",
												URLEncoder.encode(ifsc)).replaceAll("<pinno>",
														URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
														.replaceAll(
																"<imei>",
																Apputils.getiIMEI(contfrginquiry));

				final ProgressDialog dloagd = new ProgressDialog(contfrginquiry);
				dloagd.setMessage("Please Wait...");
				dloagd.show();
				
				// The Handler is a field of the anonymous Thread, so it is created while this
				// click runs on the UI thread and handleMessage therefore runs on the main looper,
				// where it may touch views.
				new Thread()
				{
					private Handler grpmessageHandler2 = new Handler(){
						public void handleMessage(Message grpmsg2){
							super.handleMessage(grpmsg2);
							if(grpmsg2.what==2){
								try{
									// A network failure travels in the message as an Exception
									// object; rethrowing it here sends it to the outer catch,
									// which resets the form and shows the error.
									if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
									String res=(String)grpmsg2.obj;
									System.out.println("res=="+res);
									// An empty or null reply changes nothing on screen, though the
									// progress dialog is still dismissed further down.
									if(res!=null&&!res.equals("")){
										String Status="",Data="",Message="";
										try{
											// Wrapping the reply in brackets lets a single JSON
											// object be read as a one-element array; if several
											// objects came back, the loop would keep the values of
											// the last one.
											String res1="["+res+"]";
											JSONArray jsonArray = new JSONArray(res1);
											for (int i = 0; i < jsonArray.length(); i++){
												JSONObject jsonObject = jsonArray.getJSONObject(i);
												Status=jsonObject.getString("Status").trim();
												Message=jsonObject.getString("Message").trim();
												Data=jsonObject.getString("Data").trim();
											}
										}
										catch(Exception e){
											Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
										}
										
										// Data is itself a JSON string, parsed the same way, and
										// holds a second Status/Message pair plus the recipient's
										// name and IFSC.
										if(Status.equalsIgnoreCase("True")){
											String Status2="",Message2="",RecipientName="",IFSC="";
											String res21="["+Data+"]";
											try{
												JSONArray jsonArray2 = new JSONArray(res21);
												for (int i = 0; i < jsonArray2.length(); i++){
													JSONObject jsonObject = jsonArray2.getJSONObject(i);
													Status2=jsonObject.getString("Status").trim();
													Message2=jsonObject.getString("Message").trim();	
													// RecipientName and IFSC may be absent from the
													// reply; each falls back to an empty string instead
													// of aborting the parse.
													try{
														RecipientName=jsonObject.getString("RecipientName").trim();
													}
													catch(Exception e){
														RecipientName="";
													}
													try{
														IFSC=jsonObject.getString("IFSC").trim();
													}
													catch(Exception e){
														IFSC="";
													}
													
												}
											}
											catch(Exception e){
												Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
											}
											
											// On success the returned name fills the name field,
											// the returned IFSC fills the IFSC field if one is
											// required, verify is hidden and submit is enabled.
											if(Status2.equalsIgnoreCase("True")){
												
												dmtedtaccname.setVisibility(View.VISIBLE);
												viewdmtedtaccname.setVisibility(View.VISIBLE);
												dmtedtaccname.setText(""+RecipientName);
												
												if(ifscbool){
													dmtedtifsc.setVisibility(View.VISIBLE);
													viewdmtedtifsc.setVisibility(View.VISIBLE);
													dmtedtifsc.setText(""+IFSC);
												}
												else{
													dmtedtifsc.setVisibility(View.GONE);
													viewdmtedtifsc.setVisibility(View.GONE);
												}
												dmtbtnverify.setVisibility(View.GONE);
												dmtbtnsubmitadd.setEnabled(true);
											}
											else{
												// A message containing "invalid" (in any case)
												// resets the whole form; any other failure still
												// shows whatever name came back, keeps verify
												// visible so it can be retried, and enables submit.
												if(Message2.toLowerCase().contains("invalid")){
													dmtedtaccname.setVisibility(View.GONE);
													viewdmtedtaccname.setVisibility(View.GONE);
													dmtedtifsc.setVisibility(View.GONE);
													viewdmtedtifsc.setVisibility(View.GONE);
													dmtbtnverify.setVisibility(View.GONE);
													dmtbtnsubmitadd.setEnabled(false);
													ifscbool=false;
												}
												else{
													dmtedtaccname.setVisibility(View.VISIBLE);
													viewdmtedtaccname.setVisibility(View.VISIBLE);
													dmtedtaccname.setText(""+RecipientName);
													
													if(ifscbool){
														dmtedtifsc.setVisibility(View.VISIBLE);
														viewdmtedtifsc.setVisibility(View.VISIBLE);
														dmtedtifsc.setText(""+IFSC);
													}
													else{
														dmtedtifsc.setVisibility(View.GONE);
														viewdmtedtifsc.setVisibility(View.GONE);
													}
													dmtbtnverify.setVisibility(View.VISIBLE);
													dmtbtnsubmitadd.setEnabled(true);
												}
												Toast.makeText(contfrginquiry, Message2,Toast.LENGTH_LONG).show();
											}
										}
										else{
											// An outer Status other than "True" resets the form
											// the same way the bank-less spinner position does and
											// shows the server's message.
											dmtedtaccname.setVisibility(View.GONE);
											viewdmtedtaccname.setVisibility(View.GONE);
											dmtedtifsc.setVisibility(View.GONE);
											viewdmtedtifsc.setVisibility(View.GONE);
											dmtbtnverify.setVisibility(View.GONE);
											dmtbtnsubmitadd.setEnabled(false);
											ifscbool=false;
											Toast.makeText(contfrginquiry, Message,Toast.LENGTH_LONG).show();
										}
									}
								}
								catch(Exception e){
									dmtedtaccname.setVisibility(View.GONE);
									viewdmtedtaccname.setVisibility(View.GONE);
									dmtedtifsc.setVisibility(View.GONE);
									viewdmtedtifsc.setVisibility(View.GONE);
									dmtbtnverify.setVisibility(View.GONE);
									dmtbtnsubmitadd.setEnabled(false);
									ifscbool=false;
									e.printStackTrace();
									Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();
								}
								dloagd.dismiss();
							}
						}
					};

					public void run() {
						// short pause, run the request, then hand the result over to the UI-thread handler
						for(int i=0;i<300;i=i+100){
							try{
								sleep(100);
							}
							catch (InterruptedException e){
								e.printStackTrace();
								break;
							}
						}
						Message grpmsg = Message.obtain();
						grpmsg.what=2;
						try{
							// Either the reply string or the exception is sent with what set to 2,
							// the only code the handler acts on.
							grpmsg.obj=CustomHttpClient.executeHttpGet(parafinal);
						}
						catch(Exception e){
							grpmsg.obj=e;
						}
						Bundle b = new Bundle();
						b.putString("text", "done");
						grpmsg.setData(b);
						grpmessageHandler2.sendMessage(grpmsg);
					}
				}.start();
			}
		});
		
		// Selecting a bank fetches its settings: whether accounts can be verified online and
		// whether an IFSC code is needed.
		dmtspinbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int spinnerindex, long id) {
				int labelselectedpos=spinnerindex;
				// Position 0 (the placeholder) or a negative position resets every field and
				// clears ifscbool.
				if(labelselectedpos<=0){
					dmtedtaccname.setVisibility(View.GONE);
					viewdmtedtaccname.setVisibility(View.GONE);
					dmtedtifsc.setVisibility(View.GONE);
					viewdmtedtifsc.setVisibility(View.GONE);
					dmtbtnverify.setVisibility(View.GONE);
					dmtbtnsubmitadd.setEnabled(false);
					ifscbool=false;
				}
				else{
					final String bnkcd=Apputils.allbanklist.get(labelselectedpos).getShortCode().trim();
					// A bank with an empty short code cannot be looked up, so the spinner is sent
					// back to the placeholder, which re-enters this listener with position 0 and
					// resets the form.
					if(bnkcd.length()>0){
						final ProgressDialog dloagd = new ProgressDialog(contfrginquiry);
						dloagd.setMessage("Please Wait...");
						dloagd.show();
						
						new Thread()
						{
							// As with verify, this Handler is created on the UI thread during the
							// selection callback, so the replies below are handled on the main
							// looper.
							private Handler grpmessageHandler2 = new Handler(){
								public void handleMessage(Message grpmsg2){
									super.handleMessage(grpmsg2);
									if(grpmsg2.what==2){
										try{
											if(grpmsg2.obj instanceof Exception) throw (Exception)grpmsg2.obj;
											String res=(String)grpmsg2.obj;
											System.out.println("res=="+res);
											if(res!=null&&!res.equals("")){
												String Status="",Data1="",Data2="",Message="";
												try{
													String res1="["+res+"]";
													JSONArray jsonArray = new JSONArray(res1);
													for (int i = 0; i < jsonArray.length(); i++){
														JSONObject jsonObject = jsonArray.getJSONObject(i);
														Status=jsonObject.getString("Status").trim();
														Message=jsonObject.getString("Message").trim();
														// Data1 and Data2 are separate JSON strings; if
														// either is missing, getString throws and the toast
														// in the catch shows, and the Status read just
														// before still counts.
														Data1=jsonObject.getString("Data1").trim();
														Data2=jsonObject.getString("Data2").trim();
													}
												}
												catch(Exception e){
													Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
												}
												
												// Data1 holds the verification flag and Data2 the
												// IFSC flag; each is wrapped in brackets and read on
												// its own, so a failure parsing one leaves the
												// other's result in effect.
												if(Status.equalsIgnoreCase("True")){
													String IsVarify="",Ifsc="";
													String res21="["+Data1+"]";
													try{
														JSONArray jsonArray2 = new JSONArray(res21);
														for (int i = 0; i < jsonArray2.length(); i++){
															JSONObject jsonObject = jsonArray2.getJSONObject(i);
															IsVarify=jsonObject.getString("IsVarify").trim();																	
														}
													}
													catch(Exception e){
														Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
													}
													
													// A verifiable bank hides the name field and
													// disables submit until verify succeeds; otherwise
													// the name field is shown for manual entry and
													// submit is enabled at once.
													if(IsVarify.equalsIgnoreCase("True")){
														dmtedtaccname.setVisibility(View.GONE);
														viewdmtedtaccname.setVisibility(View.GONE);
														dmtedtifsc.setVisibility(View.GONE);
														viewdmtedtifsc.setVisibility(View.GONE);
														dmtbtnverify.setVisibility(View.VISIBLE);
														dmtbtnsubmitadd.setEnabled(false);
													}
													else{
														dmtedtaccname.setVisibility(View.VISIBLE);
														viewdmtedtaccname.setVisibility(View.VISIBLE);
														dmtedtifsc.setVisibility(View.GONE);
														viewdmtedtifsc.setVisibility(View.GONE);
														dmtbtnverify.setVisibility(View.GONE);
														dmtbtnsubmitadd.setEnabled(true);
													}
													
													String res22="["+Data2+"]";
													try{
														JSONArray jsonArray2 = new JSONArray(res22);
														for (int i = 0; i < jsonArray2.length(); i++){
															JSONObject jsonObject = jsonArray2.getJSONObject(i);
															Ifsc=jsonObject.getString("Ifsc").trim();																	
														}
													}
													catch(Exception e){
														Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
													}
													
													// This step runs after the visibility changes above,
													// so when an IFSC is required the IFSC field and
													// divider end up visible whichever verification
													// branch ran.
													if(Ifsc.equalsIgnoreCase("True")){
														dmtedtifsc.setVisibility(View.VISIBLE);
														viewdmtedtifsc.setVisibility(View.VISIBLE);
														ifscbool=true;
													}
													else{
														ifscbool=false;
														dmtedtifsc.setVisibility(View.GONE);
														viewdmtedtifsc.setVisibility(View.GONE);
													}
												}
												else{
													dmtedtaccname.setVisibility(View.GONE);
													viewdmtedtaccname.setVisibility(View.GONE);
													dmtedtifsc.setVisibility(View.GONE);
													viewdmtedtifsc.setVisibility(View.GONE);
													dmtbtnverify.setVisibility(View.GONE);
													dmtbtnsubmitadd.setEnabled(false);
													ifscbool=false;
													Toast.makeText(contfrginquiry, Message, Toast.LENGTH_LONG).show();
												}
											}
											}
										catch(Exception e){
											dmtedtaccname.setVisibility(View.GONE);
											viewdmtedtaccname.setVisibility(View.GONE);
											dmtedtifsc.setVisibility(View.GONE);
											viewdmtedtifsc.setVisibility(View.GONE);
											dmtbtnverify.setVisibility(View.GONE);
											dmtbtnsubmitadd.setEnabled(false);
											ifscbool=false;
											e.printStackTrace();
											Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(), Toast.LENGTH_LONG).show();
										}
										
										dloagd.dismiss();
									}
								}
							};

							public void run() {
								for(int i=0;i<300;i=i+100){
									try{
										sleep(100);
									}
									catch (InterruptedException e){
										e.printStackTrace();
										break;
									}
								}
								Message grpmsg = Message.obtain();
								grpmsg.what=2;
								try{
									// The URL is built inside the try, so a failure while building
									// it, such as reading the device key, is reported through the
									// handler like a network failure.
									final String para = new String("https://dmtservice.example/ReCharge/moneyTransfer.asmx/AllBankDetailByEKOAPI?MobileNo=<mobile_number>&PinNo=<pinno>&BankCode=<bnkcd>&ApiAuthKey=<imei>").replaceAll(
													"<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<bnkcd>", bnkcd).
													replaceAll("<imei>", Apputils.getiIMEI(contfrginquiry)).replaceAll("<pinno>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
									grpmsg.obj=CustomHttpClient.executeHttpGet(para);
								}
								catch(Exception e){
									grpmsg.obj=e;
								}
								Bundle b = new Bundle();
								b.putString("text", "done");
								grpmsg.setData(b);
								grpmessageHandler2.sendMessage(grpmsg);
							}
						}.start();
					}
					else{
						dmtspinbank.setSelection(0);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// Submit validates the form and sends the add-beneficiary request through doRequest.
		dmtbtnsubmitadd.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				String ifsc="";
				String accountno="";
				String mobileno="";
				int spinnerindex=0;
				String bnkcd="";
				
				// Checks run in order: mobile (exactly 10 characters), account (more than 5), name
				// (more than 1), bank (not the placeholder), then IFSC when required.
				mobileno=dmtedtmobilenoadd.getText().toString().trim();
				if(mobileno.length()!=10){
					Toast.makeText(contfrginquiry, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				accountno=dmtedtaccno.getText().toString().trim();
				if(accountno.length()<=5){
					Toast.makeText(contfrginquiry, "Invalid Account Number.", Toast.LENGTH_SHORT).show();
					return;	
				}
				
				final String accname=dmtedtaccname.getText().toString().trim();
				
				if(accname.length()<=1){
					Toast.makeText(contfrginquiry, "Invalid Account Name.", Toast.LENGTH_SHORT).show();
					return;	
				}
				spinnerindex=dmtspinbank.getSelectedItemPosition();
				if(spinnerindex<=0){
					Toast.makeText(contfrginquiry, "Please Select Proper Bank.", Toast.LENGTH_SHORT).show();
					return;
				}
				bnkcd=Apputils.allbanklist.get(spinnerindex).getShortCode().trim();
				
				if(ifscbool){
					ifsc=dmtedtifsc.getText().toString().trim();
					if(ifsc.length()<=4){
						Toast.makeText(contfrginquiry, "Invalid IFSC Code.", Toast.LENGTH_SHORT).show();
						return;	
					}
				}
				
				// Both the MobileNumber and CustomerMobileNo parameters take valdmob, the saved
				// preference value, not the text in the mobile field checked above.
				final String paraaddben = new String(
						"https://dmtservice.example/ReCharge/moneyTransfer.asmx/AddBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&IfscCode=<ifsccd>&MobileNumber=<validation_mobileno>&Name=<accname>&ApiAuthKey=<imei>&CustomerMobileNo=<validation_mobileno2>&AccountNo=<accno>&BankCode=<bnkcd>").replaceAll(
								"<mobile_number>",
								Apputils.RECHARGE_REQUEST_MOBILENO)
								.replaceAll("<validation_mobileno>",
										valdmob)
								.replaceAll("<validation_mobileno2>",
											valdmob)
									.replaceAll(
											"<pinno>",
											URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
											.replaceAll("<accname>", URLEncoder.encode(accname))
											.replaceAll(
													"<imei>", Apputils.getiIMEI(contfrginquiry))
													.replaceAll("<accno>", URLEncoder.encode(accountno))
															.replaceAll("<ifsccd>", URLEncoder.encode(ifsc))
																.replaceAll("<bnkcd>", bnkcd);
				
				// doRequest only starts a thread, so this catch sees only errors raised while
				// starting it; request and parsing errors are shown by doRequest's handler.
				try {
					doRequest(paraaddben);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrginquiry, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
			}
		});
		return rootView;
	}
	
	/**
	 * Sends the given URL on a worker thread and, when the reply's outer and inner Status are both
	 * "True", replaces the content frame with the beneficiary list fragment kept in MainActivity.
	 */
	private void doRequest(final String message) throws Exception {
        final ProgressDialog dloagd = ProgressDialog.show(contfrginquiry,"Sending Request!!!", "Please Wait...");
        dloagd.setMessage("Please Wait...");
        dloagd.show();
		
		new Thread()
		{
			private Handler grpmessageHandler2 = new Handler(){
				public void handleMessage(Message grpmsg2){
					super.handleMessage(grpmsg2);
					if(grpmsg2.what==2){
						// The reply starts out empty, and a failed cast is only logged, so parsing
						// always has a string to work with.
						String res="";
						try {
							res=(String)grpmsg2.obj;
						} catch (Exception e) {
							e.printStackTrace();
						}
						System.out.println("res=="+res);
						dloagd.dismiss();
						String status1="",message1="",data1="";
						try{
							// Because of the added brackets, an empty reply parses as an empty
							// array; the status then stays empty and the else branch below shows
							// message1, which is also empty.
							String res1="["+res+"]";
							if(res1!=null&&res1.length()>0){
								JSONArray jsonArray = new JSONArray(res1);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									status1 = jsonObject.getString("Status").trim();
									message1 = jsonObject.getString("Message").trim();
									data1 = jsonObject.getString("Data").trim();
								}
							}
							else{
								Toast.makeText(contfrginquiry, "Error to get response.",Toast.LENGTH_LONG).show();
							}
						}catch(Exception e){
							Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(),Toast.LENGTH_LONG).show();
							status1="";
						}
						
						// The inner Data object carries its own Status and Message; only an inner
						// "True" leaves this screen, and any other value shows the inner message.
						if (status1.equalsIgnoreCase("True")) {
							try{
								String res2="["+data1+"]";
								JSONArray jsonArray = new JSONArray(res2);
								String Status="",Message="";
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									Status = jsonObject.getString("Status").trim();
									Message = jsonObject.getString("Message").trim();
								}
								if(Status.equalsIgnoreCase("True")){
									// The cast requires the shared context to be a
									// FragmentActivity; the list fragment is the shared instance
									// held by MainActivity, not a new one.
									FragmentTransaction transaction1 = ((FragmentActivity)contfrginquiry).getSupportFragmentManager().beginTransaction();
									transaction1.replace(R.id.content_frame, MainActivity.fragmentdmtbenflist);
									transaction1.commit();
								}
								else{
									Toast.makeText(contfrginquiry, Message,Toast.LENGTH_LONG).show();
								}
							}
							catch(Exception e){
								Toast.makeText(contfrginquiry, "Error!!! "+e.getMessage(),Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(contfrginquiry, message1,Toast.LENGTH_LONG).show();
						}
					}
				}
			};

			public void run() {
				for(int i=0;i<300;i=i+100){
					try{
						sleep(100);
					}
					catch (InterruptedException e){
						e.printStackTrace();
						break;
					}
				}
				Message grpmsg = Message.obtain();
				grpmsg.what=2;
				// obj defaults to an empty string, so a failed request reaches the handler as an
				// empty reply instead of an exception.
				grpmsg.obj="";
				try {
					grpmsg.obj=CustomHttpClient.executeHttpGet(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpmsg.setData(b);
				grpmessageHandler2.sendMessage(grpmsg);
			}
		}.start();
	}
	
	/**
	 * Starts the bank list download.
	 */
	private void loadBanks() {
		DownloadBanks task = new DownloadBanks();
		// On Honeycomb and later the task goes to the thread pool, so it runs alongside other
		// AsyncTasks instead of waiting behind them in the serial queue.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}
	
	/**
	 * Downloads the bank list in the background and, on the UI thread, rebuilds
	 * Apputils.allbanklist and the spinner adapter from it.
	 */
	public class DownloadBanks extends AsyncTask<String, Void, String> { 
		@Override 
		protected String doInBackground(String... urls) {
			String res="";
			try{
				final String paramedtmoblno = new String(
								"https://dmtservice.example/ReCharge/moneyTransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>&ApiAuthKey=<imei>").replaceAll(
									"<pinno>",
									URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
									.replaceAll("<mobile_number>",
											Apputils.RECHARGE_REQUEST_MOBILENO)
											.replaceAll(
													"<imei>", Apputils.getiIMEI(contfrginquiry));
				
				// Any failure, including a null reply, is caught and logged, so the method then
				// returns an empty string.
				res=CustomHttpClient.executeHttpGet(paramedtmoblno).toString();
			}
			catch (Exception e){
				e.printStackTrace();
			}
			return res; 
		} 

		@Override
		protected void onPostExecute(String result) { 
			// An empty result becomes "[]", which leaves status1 empty and falls through to the
			// generic "Error to get response." toast; text that is not JSON shows the raw
			// bracketed reply instead.
			String result1="["+result+"]";
			JSONArray jArray=null;
			String status1="",data="",message="";
			
			if(result1!=null&&result1.length()>0){
				try
				{
					JSONArray jsonArray = new JSONArray(result1);
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						status1 = jsonObject.getString("Status").trim();
						message = jsonObject.getString("Message").trim();
						data = jsonObject.getString("Data").trim();
					}
				}
				catch (Exception e){
					Toast.makeText(contfrginquiry, "Error!!! "+result1, Toast.LENGTH_LONG).show();
					status1="";
				}
			}
			else{
				Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
			}
			
			if (status1.equalsIgnoreCase("True"))
			{

				try
				{
					// The list is cleared and the "Select" placeholder with an empty short code
					// goes in first, so bank positions match spinner positions and index 0 always
					// means no bank.
					Apputils.allbanklist.clear();
					BankBean toobject = new BankBean();
					toobject.setBankName("Select");
					toobject.setShortCode("");
					Apputils.allbanklist.add(toobject);
					
					// Unlike the other replies, Data here is parsed as a JSON array directly, one
					// object per bank with BankName and ShortCode.
					jArray = new JSONArray(data);
					String bankname="",shortcode="";
					
					for (int j = 0; j < jArray.length(); j++) 
					{
						JSONObject jsonObject = jArray.getJSONObject(j);
						BankBean toobject1 = new BankBean();
						bankname = jsonObject.getString("BankName").trim();
						shortcode = jsonObject.getString("ShortCode").trim();
						toobject1.setBankName(bankname);
						toobject1.setShortCode(shortcode);
						Apputils.allbanklist.add(toobject1);
					}
				}
				catch (Exception e)
				{
					Toast.makeText(contfrginquiry, e.getMessage(), Toast.LENGTH_LONG).show();
				}
				// The adapter is installed even when parsing failed part way, so the spinner shows
				// whatever banks were added before the error, at minimum the placeholder.
				BankAdapter dataAdapterz= new BankAdapter(contfrginquiry,R.layout.spinner, Apputils.allbanklist);
				dmtspinbank.setAdapter(dataAdapterz);
				dataAdapterz.notifyDataSetChanged();
			}
			else if (status1.equalsIgnoreCase("False"))
			{
				Toast.makeText(contfrginquiry, ""+message, Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(contfrginquiry, "Error to get response.", Toast.LENGTH_LONG).show();
			}
		} 
	}
	
	/**
	 * List adapter for the bank search dialog; each row shows a bank name, and a tap on it picks
	 * that bank in the main spinner and closes the dialog.
	 */
	public class BankAdapterlst extends BaseAdapter {
		private Context context;
		/**
		 * translst11 holds the rows on display and is replaced on each filter; translst1122 stays
		 * the full list the filter searches.
		 */
		private List<BankBean> translst11,translst1122;
		private Dialog viewDialog11;
		private LayoutInflater inflater;
		private ViewHolder holder;
		private Filter fRecords;

		public BankAdapterlst(Context homeScreenActivity,List<BankBean> translst, List<BankBean> allbanklist,Dialog viewDialog1123) 
		{
		context = homeScreenActivity;
		translst11= translst;
		translst1122=allbanklist;
		viewDialog11=viewDialog1123;
		inflater = (LayoutInflater) homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
		return translst11.size();
		}

		@Override
		public Object getItem(int position) {
		// Returns the position itself, not the bank; rows reach their BankBean through translst11
		// inside getView.
		return position;
		}

		@Override
		public long getItemId(int position) {
		return position;
		}

		/**
		 * Reuses the row view and its ViewHolder when one is passed in, and rebinds the name text
		 * and its click listener on every call.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
				convertView = inflater.inflate(R.layout.spinnertitle,parent, false);
				holder = new ViewHolder();
				holder.row00 = (TextView) convertView.findViewById(R.id.spinnerTargetttl);
				convertView.setTag(holder);
		} else {
				holder = (ViewHolder) convertView.getTag();
			}
				final BankBean bb=translst11.get(position);
				String bankname=bb.getBankName();
				holder.row00.setText(bankname);
				holder.row00.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						String agentname=bb.getBankName();
						// The tapped bank is matched by name, ignoring case, against the full
						// shared list, because its position among filtered rows differs from its
						// spinner position; with duplicate names the last match is the one left
						// selected.
						for(int i=0;i<Apputils.allbanklist.size();i++){
							if(Apputils.allbanklist.get(i).getBankName().equalsIgnoreCase(agentname)){
								viewDialog11.dismiss();
								dmtspinbank.setSelection(i);
							}
						}
					}
				});
			return convertView;
		}

		/**
		 * Creates the filter on first use and returns the same instance after that.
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
				// Matching is a case-insensitive substring test on bank names; typing "ban", for
				// example, keeps every name whose upper-case form contains "BAN", and the
				// placeholder "Select" drops out unless it matches too.
				if (constraint != null	&& constraint.length() != 0) 
				{
					List<BankBean> tempList = new ArrayList<BankBean>();
					for (BankBean temp : translst1122) 
					{
						if (temp.getBankName().toUpperCase().contains( constraint.toString().toUpperCase())) 
						{
							tempList.add(temp);
						}
					}
					results.values = tempList;
					results.count = tempList.size();
				} 
				else 
				{
					System.out.println("---------No need for filter--------");
					results.values = translst1122;
					results.count = translst1122.size();
				}
			return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) 
			{
				// Both branches do the same thing: the shown list becomes the filter result, which
				// may be empty, and the list view is refreshed.
				if (results.count == 0) 
				{
					System.out.println("if results.count == 0");
					translst11 = (List<BankBean>) results.values;
					BankAdapterlst.this.notifyDataSetChanged();
				} 
				else 
				{
					System.out.println("else results.count == 0");
					translst11 = (List<BankBean>) results.values;
					BankAdapterlst.this.notifyDataSetChanged();
				}
			}
		}
		public class ViewHolder 
		{
		public TextView row00;
		}
	}
}
