/*
 * Runs a utility bill payment screen. The user picks an operator from a logo spinner or a
 * searchable list, enters a consumer number and, for some operators, a city, bill unit or bill
 * group. The screen can fetch the customer's bill from the server to prefill the name and amount.
 * Proceed checks the input against the balance loaded by showBalance, builds a space-separated
 * command message and shows it with the PIN masked in createConfirmDialog. Confirming sends the
 * message through doRequest, which then shows the server reply and reloads the balance. Network
 * calls run on worker threads or an AsyncTask, and their results return to the UI thread through a
 * Handler or onPostExecute.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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

public class UtilityActivity extends Activity{
	/**
	 * Holds the last balance loaded by DownloadBal; the proceed handler parses this text as a
	 * number to compare with the amount.
	 */
	private TextView textuserbalance;
	private EditText rechedtmobile, rechedtmobilecust, rechedtamount,rechedtname,rechedtcycle,rechedtbillgroup,rechedtbillunit;
	private Button rechbtnphbook,rechbtnphbookcust, rechbtnproceed,rechbtnproceedcancel, utbtncustinfo;
	private Spinner rechspinoperator,rechspincity;
	/**
	 * Operator names used by the spinner, the search dialog and every position lookup; index i
	 * here pairs with index i of mThumbIdsfinaloperator.
	 */
	private String[] menuItemsoperatorHome; 
	private Integer[] mThumbIdsfinaloperator;
	private ImageView imageViewback;
	private TableRow tablerowcity,tablerowcycle,tablerowbillunit,tablerowbillgroup;
	/**
	 * Position 0 is a placeholder that every handler treats as "no operator chosen"; the other
	 * names are sent to the server as they stand, so their exact spelling matters.
	 */
	private final String[] eleProviders1 = {
			   "Select Operator...",
			   "AdaniElectricityMumbaiLimited",
			   "AjmerVidyutVitranNgmLtd",
			   "APEPDCL-EasternPowerDistCoAPLtd",
			   "APSPDCL-SouthernPowerDistCoAPLtd",
			   "AssamPowerDistCoLtd _NON-RAPDR",
			   "AssamPowerDistributionCompanyLtd_RAPDR",
			   "BangaloreElectricitySupplyCompany",
			   "BharatpurElectricityServicesLtd",
			   "BikanerElectricitySupplyLimited",
			   "BrihanMumbaiElectSupplyandTptUt",
			   "BSESRajdhaniPowerLimitedDelhi",
			   "BSESYamunaPowerLimitedDelhi",
			   "CalcuttaElectricitySupplyLtd",
			   "ChamundeshwariElectricitySupplyCorpLtd",
			   "ChhattisgarhStateElectricityBoard",
			   "DakshinGujaratVijCompanyLimited",
			   "DakshinHaryanaBijliVitranNigam",
			   "DamanandDiuElectricityDepartment",
			   "DepartmentofPowerGovtofArunachalPradesh",
			   "DepartmentofPowerNagaland",
			   "DNHPowerDistributionCompanyLimited",
			   "ElectricityDepartmentChandigarh",
			   "GoaElectricityDepartment",
			   "GovernmentofPuducherryElectricityDept",
			   "GulbargaElectricitySupplyCompanyLimited",
			   "HimachalPradeshStateElectBoard",
			   "HubliElectricitySupplyCompanyLtd",
			   "IndiaPowerCorporationWestBengal",
			   "IndiaPowerCorporationLtdBihar",
			   "IRMEnergyPrivateLimited",
			   "JaipurVidyutVitranNigam",
			   "JammuandKashmirPowerDevDept",
			   "JamshedpurUtilitiesandServicesCompanyLimited",
			   "JharkhandBijliVitranNigamLimited",
			   "JodhpurVidyutVitranNigamLtd",
			   "JaipurandAjmerViyutVitranNigam",
			   "KanpurElectricitySupplyCompany",
			   "RajasthanRajyaVidyutPrasaranNigamLimited",
			   "SOUTHBIHARPOWERDISTRIBUTIONCOMPANYLTD",
			   "PurvanchalVidyutVitaranNigamLimited",
			   "KeralaStateElectricityBoardLtd",
			   "KotaElectricityDistributionLtd",
			   "MangaloreElectricitySupplyCompanyLTD",
			   "MPPoorvKshetraVidyutVitaran-URBAN",
			   "MadhyaGujaratVijCompanyLimited",
			   "MadhyaPradeshMadhyaKshetraVidyutVitaranCoLtd-Rural",
			   "MadhyaPradeshMadhyaKshetraVidyutVitaranCoLtd-Urban",
			   "MadhyaPradeshPaschimKshetraVidyutVitaran",
			   "MadhyaPradeshPoorvKshetraVidyutVitaran-RURAL",
			   "MeghalayaPowerDistributionCorporationLtd",
			   "MeghalayaPowerDistCorpLtd",
			   "MPPoorvaKshetraVidtVtrnCoLtdJblpr-NGBbillsys",
			   "NewDelhiMunicipalCouncil-Electricity",
			   "MSEDCLimited",
			   "MuzaffarpurVidyutVitranLtd",
			   "NDMCELECTRICITY",
			   "NESCOOdisha-Indore",
			   "NoidaPowerCompanyLimited",
			   "NorthBiharPowerDistributionCompanyLtd",
			   "PaschimGujaratVijCompanyLimited",
			   "Power&ElectricityDepartment-Mizoram",
			   "PunjabStatePowerCorporationLtd",
			   "SikkimPower-RURAL",
			   "SikkimPower-URBAN",
			   "SNDLNagpur",
			   "SouthBiharPowerDistributionCompanyLtd",
			   "SOUTHCOOdisha",
			   "TamilNaduElectricityBoard",
			   "TataPowerMumbai",
			   "TATAPower-Delhi",
			   "Telanganasouthernpower",
			   "TorrentGasMoradabadLimitedFormerlySitiEnergyLimited",
			   "TorrentPower",
			   "TorrentPower-Agra",
			   "TorrentPower-Ahmedabad",
			   "TorrentPower-Bhiwandi",
			   "TorrentPower-Surat",
			   "TPAjmerDistributionLtd",
			   "TPCentralOdishaDistributionLtd",
			   "TripuraStateElectricityCorporationLtd",
			   "UttarGujaratVijCompanyLimited",
			   "UttarHaryanaBijliVitranNigam",
			   "UttarPradeshPowerCorpLtd-RURAL",
			   "UttarPradeshPowerCorpLtd-URBAN",
			   "UttarakhandPowerCorporationLimited",
			   "WESCOUtility",
			   "WestBengalStateElectricity"
	};

	/**
	 * Logo for each operator name, matched by index to eleProviders1; some logos repeat where
	 * several names share one, so adding or removing a name means editing both arrays at the same
	 * position.
	 */
	private final Integer[] eleProvidersImages1 = {
			R.drawable.selectopt,
			R.drawable.adani,
			R.drawable.ajmer,
			R.drawable.apepdcl,
			R.drawable.apepdcl,
			R.drawable.apdcl,
			R.drawable.apdcl,
			
			R.drawable.bescom,
			R.drawable.besl,
			R.drawable.cesc,
			
			R.drawable.bestele,
			R.drawable.bsesrajdhani,
			R.drawable.bsesyamuna,
			R.drawable.cesce,
			R.drawable.cese,
			R.drawable.cpgcl,
			R.drawable.dgvcl,
			R.drawable.dhbvn,
			R.drawable.ddl,
			R.drawable.dopeg,
			R.drawable.dopnagaland,
			R.drawable.dnhpdcl,
			R.drawable.edc,
			
			R.drawable.goaelectricity,
			R.drawable.gop,
			R.drawable.gescom,
			R.drawable.hpscl,
			
			R.drawable.hescom,
			R.drawable.indiapower,
			R.drawable.indiapower,
			
			R.drawable.irmenergy,
			R.drawable.jvvnl,
			
			R.drawable.pdd,
			R.drawable.jusco,
			R.drawable.jbvnl,
			R.drawable.jvvnl,
			R.drawable.ajmer,
			R.drawable.kescl,
			R.drawable.rajele,
			R.drawable.sbpdcl,
			R.drawable.puvvnl,
			R.drawable.kseb,
			R.drawable.cesc,
			R.drawable.mescom,
			R.drawable.madhyaele,
			R.drawable.mgvcl,
			R.drawable.madhya,
			R.drawable.madhya,
			R.drawable.mppachim,
			R.drawable.mppoorva,
			
			R.drawable.meecl,
			R.drawable.meecl,
			R.drawable.mppoorva,
			R.drawable.ndmc,
			R.drawable.msedc,
			R.drawable.nb,
			R.drawable.ndmc,
			R.drawable.nesco,
			R.drawable.npcl,
			R.drawable.nb,
			R.drawable.pgvcl,
			R.drawable.pedm,
			R.drawable.pspcl,
			R.drawable.sikkim,
			R.drawable.sikkim,
			R.drawable.sndl,
			R.drawable.sbpdcl,

			R.drawable.southco,
			R.drawable.tneb,
			R.drawable.tatapower,
			R.drawable.tatapower,
			R.drawable.southernpower,
			R.drawable.torrent,
			R.drawable.torrent,
			R.drawable.torrent,
			R.drawable.torrent,
			R.drawable.torrent,
			R.drawable.torrent,
			R.drawable.tpadl,
			R.drawable.tpcodl,
			R.drawable.tsecl,
			R.drawable.ugvcl,
			R.drawable.uhbvn,
			R.drawable.uppcl,
			R.drawable.uppcl,
			R.drawable.upcl,
			R.drawable.wesco,
			R.drawable.wbsedcl
	};

	/**
	 * Position 0 is the placeholder; the chosen name is sent as the extra parameter for the
	 * city-based operator and placed in the payment message.
	 */
	private final String[] cityarray = {
			"Select City...",
			"Agra",
			"Ahmedabad",
			"Bhiwandi",
			"Surat",
	};

	/**
	 * Icons for cityarray, matched by index.
	 */
	private final Integer[] cityarrayImages = {
			R.drawable.selectopt,
			R.drawable.aaa,
			R.drawable.aaa,
			R.drawable.bbb,
			R.drawable.sss,
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utility_screen);
		PreferenceManager.getDefaultSharedPreferences(UtilityActivity.this);
		textuserbalance=(TextView)findViewById(R.id.textuserbalance);
		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
		rechedtname=(EditText)findViewById(R.id.rechedtname);
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		rechspinoperator=(Spinner)findViewById(R.id.rechspinoperator);
		Button rechbtnhghtariff=(Button)findViewById(R.id.rechbtnhghtariff);
		utbtncustinfo=(Button)findViewById(R.id.utbtncustinfo);
		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		tablerowcity=(TableRow)findViewById(R.id.tablerowcity);
		rechspincity=(Spinner)findViewById(R.id.rechspincity);
		tablerowcycle=(TableRow)findViewById(R.id.tablerowcycle);
		rechedtcycle=(EditText)findViewById(R.id.rechedtcycle);
		tablerowbillunit=(TableRow)findViewById(R.id.tablerowbillunit);
		rechedtbillunit=(EditText)findViewById(R.id.rechedtbillunit);
		tablerowbillgroup=(TableRow)findViewById(R.id.tablerowbillgroup);
		rechedtbillgroup=(EditText)findViewById(R.id.rechedtbillgroup);
		rechedtmobilecust=(EditText)findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust=(Button)findViewById(R.id.rechbtnphbookcust);

		// CustomAdapter gets the layout, the labels and the icons together, so both arrays must
		// have the same order.
		final CustomAdapter adapter = new CustomAdapter(UtilityActivity.this, R.layout.spinner, cityarray, cityarrayImages);
		rechspincity.setAdapter(adapter);
		adapter.notifyDataSetChanged();


		// Logs the sizes of the logo array and the name array so a mismatch in the index pairing
		// shows up in the log.
		Log.e("TAG", "eleProvidersImages1  "+eleProvidersImages1.length);
		Log.e("TAG", "eleProvidersImages1  "+eleProviders1.length);
		
		menuItemsoperatorHome=eleProviders1;
		mThumbIdsfinaloperator=eleProvidersImages1;

		// Joins the names with Apputils.arrayToString and splits them again on commas; the
		// spinner, the selection listener and the validators all index the resulting array.
		String operatornames=Apputils.arrayToString(menuItemsoperatorHome);
		menuItemsoperatorHome=operatornames.split(",");
		
		final CustomAdapter adapter2 = new CustomAdapter(UtilityActivity.this, R.layout.spinner, menuItemsoperatorHome, mThumbIdsfinaloperator);
		rechspinoperator.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		
		// Starts at the placeholder, which makes onItemSelected hide the customer info button and
		// every optional row.
		rechspinoperator.setSelection(0);
		
		// Opens a full-screen dialog with a typed filter over the operator names; tapping a name
		// there selects that operator in the spinner and closes the dialog.
		rechbtnhghtariff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Dialog viewDialog = new Dialog(UtilityActivity.this);
				viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflat = (LayoutInflater)UtilityActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popUpctRecharge = inflat.inflate(R.layout.contactsearchrecharge, null);
				viewDialog.setContentView(popUpctRecharge);
				viewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				try{
					viewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				}catch(Exception error){

				}
				ListView historyListViewUpdated=(ListView)popUpctRecharge.findViewById(R.id.ListView01);
				EditText EditText01=(EditText) popUpctRecharge.findViewById(R.id.EditText01);

				viewDialog.show();
				
				// The same array is passed as both the visible list and the full list, so an empty
				// filter brings back every operator.
				operatorAdapter1 adapterbnk=new operatorAdapter1(UtilityActivity.this, menuItemsoperatorHome,menuItemsoperatorHome, viewDialog);
				historyListViewUpdated.setAdapter(adapterbnk);
				historyListViewUpdated.setTextFilterEnabled(true);	
				adapterbnk.notifyDataSetChanged();

				EditText01.addTextChangedListener(new TextWatcher(){
					public void afterTextChanged(Editable s) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					}
					// Each keystroke runs the adapter's filter; the list is replaced once the
					// filtering result is published back on the UI thread.
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						adapterbnk.getFilter().filter(s);
					}
				});
			}
		});

		rechspinoperator.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				String operator=menuItemsoperatorHome[pos];
				System.out.println(operator+"==="+operator);
				// The placeholder hides the customer info button as well, so a bill cannot be
				// fetched with no operator chosen.
				if(pos==0){
					utbtncustinfo.setVisibility(View.GONE);
					tablerowcity.setVisibility(View.GONE);
					tablerowcycle.setVisibility(View.GONE);
					tablerowbillunit.setVisibility(View.GONE);
					tablerowbillgroup.setVisibility(View.GONE);
				}else{
					utbtncustinfo.setVisibility(View.VISIBLE);
					// The city-based operator needs a service number plus a city, which is sent as
					// the extra parameter.
					if(operator.equalsIgnoreCase("TorrentPower")){
						rechedtmobile.setHint("Service Number");
						
						tablerowcity.setVisibility(View.VISIBLE);
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);
						tablerowbillgroup.setVisibility(View.GONE);
					}else if(operator.equalsIgnoreCase("RelianceEnergyMumbai") || operator.equalsIgnoreCase("MSEDCLimited")){
						rechedtmobile.setHint("Account Number");
						
						tablerowcity.setVisibility(View.GONE);
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.VISIBLE);
						tablerowbillgroup.setVisibility(View.GONE);
					}else if(operator.equalsIgnoreCase("AdaniElectricityMumbaiLimited")){
						rechedtmobile.setHint("Account Number");
						
						tablerowcity.setVisibility(View.GONE);
						tablerowcycle.setVisibility(View.VISIBLE);
						tablerowbillunit.setVisibility(View.GONE);
						tablerowbillgroup.setVisibility(View.GONE);
					}else if(operator.equalsIgnoreCase("JharkhandBijliVitranNigamLimited")){
						rechedtmobile.setHint("Account Number");
						
						tablerowcity.setVisibility(View.GONE);
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);
						tablerowbillgroup.setVisibility(View.VISIBLE);
					}else{
						// Every other operator needs only a consumer number and hides all extra
						// rows.
						rechedtmobile.setHint("Consumer Number");
						
						tablerowcity.setVisibility(View.GONE);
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
		
		utbtncustinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String accno=rechedtmobile.getText().toString().trim();
				int pospp=rechspinoperator.getSelectedItemPosition();
				final String opp=menuItemsoperatorHome[pospp];
				// Stays empty when a check below fails; an empty url makes the handler send
				// nothing.
				String url="";
				// Checks run in order: account number, operator, then the extra field the operator
				// needs; only the first failure is shown.
				if(accno.length()<=0){
					Toast.makeText(UtilityActivity.this, "Invalid Consumer/Acc No.", Toast.LENGTH_LONG).show();
				}else if(pospp==0){
					Toast.makeText(UtilityActivity.this, "Please Select Operator.", Toast.LENGTH_LONG).show();
				}else if(opp.equalsIgnoreCase("TorrentPower") && rechspincity.getSelectedItemPosition()==0){
					Toast.makeText(UtilityActivity.this, "Please Select City.", Toast.LENGTH_LONG).show();
				}else if(opp.equalsIgnoreCase("TorrentPower")){
					
					
					int pos=rechspincity.getSelectedItemPosition();
					final String city=cityarray[pos];
					// URLEncoder output never contains $ or a backslash, so the encoded values can
					// be used as replaceAll replacements without being read as group references.
					url=("https://billpay-api.example/ReCharge/bbpsmobikwik.asmx/BillFetchAPI?servicename=<optr>"+
							"&accountNumber=<accno>&extraparameter=<val1>&ApiAuthKey=<imei>").replaceAll("<accno>", URLEncoder.encode(accno))
							.replaceAll("<optr>", URLEncoder.encode(opp)).replaceAll("<val1>", URLEncoder.encode(city))
							.replaceAll("<imei>", Apputils.getiIMEI(UtilityActivity.this));
				}else if(opp.equalsIgnoreCase("RelianceEnergyMumbai") || opp.equalsIgnoreCase("MSEDCLimited")){
					String billunit=rechedtbillunit.getText().toString().trim();
					if(billunit.length()<=0){
						Toast.makeText(UtilityActivity.this, "Invalid Bill Unit.", Toast.LENGTH_LONG).show();
					}else{
						
						url=("https://billpay-api.example/ReCharge/bbpsmobikwik.asmx/BillFetchAPI?servicename=<optr>"+
								"&accountNumber=<accno>&extraparameter=<val1>&ApiAuthKey=<imei>").replaceAll("<accno>", URLEncoder.encode(accno))
								.replaceAll("<optr>", URLEncoder.encode(opp)).replaceAll("<val1>", URLEncoder.encode(billunit))
								.replaceAll("<imei>", Apputils.getiIMEI(UtilityActivity.this));
					}
				}else if(opp.equalsIgnoreCase("JharkhandBijliVitranNigamLimited")){
					tablerowbillgroup.setVisibility(View.VISIBLE);
					
					String billgroup=rechedtbillgroup.getText().toString().trim();
					if(billgroup.length()<=0){
						Toast.makeText(UtilityActivity.this, "Invalid Bill Group.", Toast.LENGTH_LONG).show();
					}else{
						url=("https://billpay-api.example/ReCharge/bbpsmobikwik.asmx/BillFetchAPI?servicename=<optr>"+
								"&accountNumber=<accno>&extraparameter=<val1>&ApiAuthKey=<imei>").replaceAll("<accno>", URLEncoder.encode(accno))
								.replaceAll("<optr>", URLEncoder.encode(opp)).replaceAll("<val1>", URLEncoder.encode(billgroup))
								.replaceAll("<imei>", Apputils.getiIMEI(UtilityActivity.this));
					}
				}else{
					// Operators without an extra field send an empty extra parameter.
					url=("https://billpay-api.example/ReCharge/bbpsmobikwik.asmx/BillFetchAPI?servicename=<optr>"+
							"&accountNumber=<accno>&extraparameter=<val1>&ApiAuthKey=<imei>").replaceAll("<accno>", URLEncoder.encode(accno))
							.replaceAll("<optr>", URLEncoder.encode(opp)).replaceAll("<val1>", "")
							.replaceAll("<imei>", Apputils.getiIMEI(UtilityActivity.this));
				}
				
				if(url.equalsIgnoreCase("")){

				}else{
					final String fetchUrl=url;
					final ProgressDialog progressDialog2 = ProgressDialog.show(UtilityActivity.this, "Sending Request!!!", "Please Wait...");
					// The Handler field is built while this Thread subclass is constructed on the
					// UI thread, so it attaches to the main looper and handleMessage can update
					// views; run() itself does only the network call.
					Thread grpThread2 = new Thread() {
						String resp="";
						// The message is taken from the pool once, as a field, and sent exactly
						// once at the end of run().
						Message grpresp=Message.obtain();

						public void run() {
							try {
								// The fetch result goes in the resp field rather than the Bundle,
								// and the handler reads it after sendMessage has delivered the
								// message.
								grpresp.what = 2;
								resp=CustomHttpClient.executeHttpGet(fetchUrl);
								System.out.println("oper=="+resp);
								Bundle b = new Bundle();
								b.putString("text", "");
								grpresp.setData(b);

							} catch (Exception e) {
								Bundle b = new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
								e.printStackTrace();
								resp="";
							} 
							grpmessageHandler2.sendMessage(grpresp);
						}

						private Handler grpmessageHandler2 = new Handler() {
							@Override
							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);
								if (grpmsg2.what == 2) {
									progressDialog2.dismiss();
									// An empty reply, whether from a failure or from the server,
									// ends with the "not available" toast.
									if(resp.equalsIgnoreCase("")){
										Toast.makeText(UtilityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
									}else{
										try{
											// Wrapping the reply in brackets lets a single JSON
											// object be read as a one-element array.
											resp="["+resp+"]";
											JSONArray json=new JSONArray(resp);
											for(int i=0;i<json.length();i++){
												JSONObject j1 = json.getJSONObject(i);
												String success = j1.getString("success");
												// Only a trimmed, case-insensitive "true" is
												// accepted; any other value gives the "not
												// available" toast for that object.
												if(success.trim().equalsIgnoreCase("true")){
													String data = j1.getString("data");
													data=data.trim();
													// The data field is itself JSON array text and is
													// parsed a second time here.
													JSONArray json2=new JSONArray(data);
													// Each bill entry opens its own dialog and
													// overwrites the name and amount fields, so with
													// several entries the form keeps the last one.
													for(int j=0;j<json2.length();j++){
														JSONObject k1 = json2.getJSONObject(j);
														String billAmount="";
														// Each field is read on its own, so one missing key
														// leaves only that value empty and does not stop the
														// dialog.
														try{
															billAmount = k1.getString("billAmount");
															billAmount=billAmount.trim();
														}catch(Exception error){
															error.printStackTrace();
														}

														String userName="";
														try{
															userName = k1.getString("userName");
															userName=userName.trim();
														}catch(Exception error){
															error.printStackTrace();
														}

														String dueDate="";
														try{
															dueDate = k1.getString("dueDate");
															dueDate=dueDate.trim();
														}catch(Exception error){
															error.printStackTrace();
														}

														String billdate="";
														try{
															billdate = k1.getString("billdate");
															billdate=billdate.trim();
														}catch(Exception error){
															error.printStackTrace();
														}
														
														
														final Dialog dialog1=new Dialog(UtilityActivity.this);
														dialog1.getWindow();
														dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
														dialog1.setContentView(R.layout.dthcustinfodialog);
														dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

														try{
															dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
															dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
														}catch(Exception error){

														}
														dialog1.setCancelable(true);
														TextView textcustinfottl=(TextView)dialog1.findViewById(R.id.textcustinfottl);
														TextView textdthoperator=(TextView)dialog1.findViewById(R.id.textdthoperator);
														TextView textdthcustname=(TextView)dialog1.findViewById(R.id.textdthcustname);
														TextView textdthstatus=(TextView)dialog1.findViewById(R.id.textdthstatus);
														TextView textdthmonthrech=(TextView)dialog1.findViewById(R.id.textdthmonthrech);
														TextView textdthbalance=(TextView)dialog1.findViewById(R.id.textdthbalance);
														TextView textdthplan=(TextView)dialog1.findViewById(R.id.textdthplan);
														TextView textdthnextrech=(TextView)dialog1.findViewById(R.id.textdthnextrech);
														Button textdthcustclose=(Button)dialog1.findViewById(R.id.textdthcustclose);	
														
														textcustinfottl.setText("Electricity Customer Info");
														textdthoperator.setText(accno+" - "+opp);
														textdthcustname.setText("Name : "+userName);
														textdthstatus.setText("");
														textdthmonthrech.setText("Bill Amount : "+billAmount.replace("\\u00a0", "").replace(",", ""));
														textdthbalance.setText("Bill Date : "+billdate);
														textdthplan.setText("Due Date : "+dueDate);
														textdthnextrech.setText("");
														rechedtname.setText(""+userName.trim());
														// Removes the same text and commas, then the
														// currency prefix and sign, and trims; for example
														// "Rs. 1,234.50" becomes "Rs. 1234.50", then "
														// 1234.50", then "1234.50".
														rechedtamount.setText(""+billAmount.replace("\\u00a0", "").replace(",", "").replace("Rs.", "").replace("\u20b9", "").trim());


														textdthcustclose.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(View arg0) {
																dialog1.dismiss();
															}
														});

														dialog1.show();
													}
												}else{
													Toast.makeText(UtilityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
												}
											}
										}catch(Exception er){
											er.printStackTrace();
											Toast.makeText(UtilityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
										}
									}
								}
							}
						};
					};
					grpThread2.start();
				}
			}
		});

		// Limits the account field to 16 characters and the amount field to 8.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

		// Picks a contact into the account field (request code 5); without contacts permission it
		// only asks for it, and the user has to tap again once it is granted.
		rechbtnphbook.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS) ){
					System.out.println("alll granted==============");
					Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(i,5);
				}else{
					System.out.println("notttt granted==============");
					// permissionlistener only logs, so granting here does not start the picker.
					TedPermission.create().setPermissionListener(permissionlistener)
					.setPermissions(Manifest.permission.READ_CONTACTS)
					.check();
				}
			}
		});
		
		// Same flow as the button above, but request code 6 sends the picked number to the
		// customer mobile field.
		rechbtnphbookcust.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS) ){
					System.out.println("alll granted==============");
					Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(i,6);
				}else{
					System.out.println("notttt granted==============");
					TedPermission.create().setPermissionListener(permissionlistener)
					.setPermissions(Manifest.permission.READ_CONTACTS)
					.check();
				}
			}
		});


		
		rechbtnproceed.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Validates the form, checks the amount against the loaded balance, builds the
				// payment command and hands it to the confirmation dialog.
				String mobile=rechedtmobile.getText().toString().trim();
				String amount=rechedtamount.getText().toString().trim();
				String whatsmobile=rechedtmobilecust.getText().toString().trim();
				String custname=rechedtname.getText().toString().trim();
				int pospp=rechspinoperator.getSelectedItemPosition();
				String oper="";
				
				// Checks run in order: operator chosen, amount present, customer mobile exactly 10
				// characters, name present; the first failure shows a toast and nothing else
				// happens.
				if(pospp==0){
					Toast.makeText(UtilityActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				}else if(amount.length()<=0){
					Toast.makeText(UtilityActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				}else if(whatsmobile.length()!=10){
					Toast.makeText(UtilityActivity.this, "Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
				}else if(custname.length()<=0){
					Toast.makeText(UtilityActivity.this, "Invalid Consumer Name.", Toast.LENGTH_LONG).show();
				}else{
					// An unreadable balance skips the check and lets the request go on
					try{
						double recamt=Double.parseDouble(amount);
						double balance=Double.parseDouble(textuserbalance.getText().toString().trim());
						// For example, a balance of "150.00" and an amount of "200" stop here;
						// equal values pass.
						if(balance<recamt){
							Toast.makeText(UtilityActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
							return;
						}
					}catch(Exception err){

					}
					oper=menuItemsoperatorHome[pospp];
					
					String msg="";
					// Each operator branch requires an account of at least 3 characters plus its
					// own extra field; a failed check leaves msg empty.
					if(oper.equalsIgnoreCase("TorrentPower")){
						if(mobile.length()<=2){
							Toast.makeText(UtilityActivity.this, "Invalid Service Number.", Toast.LENGTH_LONG).show();
						}else if(rechspincity.getSelectedItemPosition()==0){
							Toast.makeText(UtilityActivity.this, "Please Select City.", Toast.LENGTH_LONG).show();
						}else{
							int pos=rechspincity.getSelectedItemPosition();
							String city=cityarray[pos];
							
							// The format is "BP operator account-extra-NA-name-custmobile amount
							// PIN"; spaces in the name become underscores so that the
							// space-separated fields stay in place, for example "A B" becomes
							// "A_B".
							msg="BP "+oper+" "+mobile+"-"+city+"-NA-"+custname.replace(" ", "_")+"-"+whatsmobile+" "+amount+" "+Apputils.RECHARGE_REQUEST_PIN;
						}
					}else if(oper.equalsIgnoreCase("RelianceEnergyMumbai") || oper.equalsIgnoreCase("MSEDCLimited")){
						String billunit=rechedtbillunit.getText().toString().trim();
						if(mobile.length()<=2){
							Toast.makeText(UtilityActivity.this, "Invalid Account Number.", Toast.LENGTH_LONG).show();
						}else if(billunit.length()<=0){
							Toast.makeText(UtilityActivity.this, "Invalid Bill Unit.", Toast.LENGTH_LONG).show();
						}else{
							msg="BP "+oper+" "+mobile+"-"+billunit+"-NA-"+custname.replace(" ", "_")+"-"+whatsmobile+" "+amount+" "+Apputils.RECHARGE_REQUEST_PIN;
						}
					}else if(oper.equalsIgnoreCase("JharkhandBijliVitranNigamLimited")){
						tablerowbillgroup.setVisibility(View.VISIBLE);
						
						String billgroup=rechedtbillgroup.getText().toString().trim();
						if(mobile.length()<=2){
							Toast.makeText(UtilityActivity.this, "Invalid Account Number.", Toast.LENGTH_LONG).show();
						}else if(billgroup.length()<=0){
							Toast.makeText(UtilityActivity.this, "Invalid Bill Group.", Toast.LENGTH_LONG).show();
						}else{
							msg="BP "+oper+" "+mobile+"-"+billgroup+"-NA-"+custname.replace(" ", "_")+"-"+whatsmobile+" "+amount+" "+Apputils.RECHARGE_REQUEST_PIN;
						}
					}else{
						if(mobile.length()<=2){
							Toast.makeText(UtilityActivity.this, "Invalid Consumer Number.", Toast.LENGTH_LONG).show();
						}else{
							// Operators without an extra field put NA in both extra slots.
							msg="BP "+oper+" "+mobile+"-NA-NA-"+custname.replace(" ", "_")+"-"+whatsmobile+" "+amount+" "+Apputils.RECHARGE_REQUEST_PIN;
						}
					}
					
					// An empty msg means a branch check has already shown its toast.
					if(msg.equalsIgnoreCase("")){
					}else{
						// The form is cleared and both spinners reset before confirming, so
						// cancelling the confirmation leaves an empty form; msg already holds
						// every value.
						rechedtmobile.setText("");
						rechedtamount.setText("");
						rechedtname.setText("");
						rechedtcycle.setText("");
						rechedtmobilecust.setText("");
						rechedtbillgroup.setText("");
						rechedtbillunit.setText("");
						// Resetting to position 0 runs onItemSelected, which hides the optional
						// rows again.
						rechspinoperator.setSelection(0);
						rechspincity.setSelection(0);
						
						createConfirmDialog(msg);
					}
				}
			}
		});

		rechbtnproceedcancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Clears the inputs and resets both spinners, which hides the optional rows
				// through onItemSelected.
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechedtcycle.setText("");
				rechedtmobilecust.setText("");
				rechedtbillgroup.setText("");
				rechedtbillunit.setText("");
				rechspinoperator.setSelection(0);
				rechspincity.setSelection(0);
			}
		});
		imageViewback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes this screen and opens MainActivity, the same as the system back key.
				finish();
				Intent i=new Intent(UtilityActivity.this,MainActivity.class);
				startActivity(i);
			}
		});

		// Loads the balance once on open; doRequest reloads it after every payment.
		showBalance();
	}
	
	/**
	 * Builds the balance URL with the stored mobile number, the encoded PIN and the device key,
	 * then loads it in the background.
	 */
	private void showBalance() {
		String url = new String("https://billpay-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>").
		replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<mob>",	Apputils.RECHARGE_REQUEST_MOBILENO).
		replaceAll("<imei>", Apputils.getiIMEI(UtilityActivity.this));
		new DownloadBal().execute(url);
	}


	/**
	 * Loads the balance off the UI thread and writes it into textuserbalance; any failure leaves
	 * the previous text as it was.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response="";
			// Every URL is fetched but only the last response is returned; a failed fetch sets it
			// to empty.
			for (String url : urls) {
				try {
					response = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal="+response);
				}catch(Exception e){
					e.printStackTrace();
					response="";
				}
			}
			return  response;
		}

		@Override
		protected void onPostExecute(String result) {
			//parse JSON data
			if ((result == null)||(result.equals(""))){
			}else{
				// Brackets turn a single object reply into a one-element array; when there are
				// several objects, the last one's Status and Data are used.
				result="["+result+"]";
				try{
					JSONArray jArray = new JSONArray(result);
					String Status = "";
					String Data = "";

					for(int i=0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						Status = jObject.getString("Status").trim();
						Data = jObject.getString("Data").trim();
					}
					// Data is also object text, wrapped the same way; the Balance of its last
					// element is shown.
					if(Status.equalsIgnoreCase("True")){
						Data="["+Data+"]";
						JSONArray jArray2 = new JSONArray(Data);
						String Balance = "";
						for(int j=0; j < jArray2.length(); j++) {
							JSONObject jObject2 = jArray2.getJSONObject(j);
							Balance = jObject2.getString("Balance").trim();
						}
						textuserbalance.setText(""+Balance);
					}

				}catch(Exception ee){
				}
			}
		}
	}

	/**
	 * Logs the outcome of the contacts permission request and does nothing else.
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
	 * Shows the command for confirmation with the PIN masked and sends the unmasked command only
	 * when CONFIRM is tapped; the dialog cannot be dismissed any other way than by its buttons.
	 */
	private void createConfirmDialog( final String mssg)
	{
		final Dialog dialog1=new Dialog(UtilityActivity.this);
		dialog1.getWindow();
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		try{
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}catch(Exception error){}
		dialog1.setCancelable(false);
		TextView textViewtitle1=(TextView)dialog1.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Confirm Details");

		// Mask the PIN in the text shown to the user
		String PinNo=Apputils.RECHARGE_REQUEST_PIN;
		String pin="";
		// One asterisk per PIN character, so a 4-digit PIN becomes "****".
		for(int i=0;i<PinNo.length();i++){
			pin=pin+"*";
		}
		// Only a PIN preceded by a space is masked; the proceed handler always ends the command
		// with a space and the PIN.
		String msgstr=mssg.replace(" "+PinNo,  " "+pin);

		TextView textViewmsg1=(TextView)dialog1.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(msgstr);

		Button BTN_OK1=(Button)dialog1.findViewById(R.id.BTN_OK1);
		BTN_OK1.setText("CONFIRM");
		BTN_OK1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Exceptions thrown while starting the request are shown as a toast; the dialog
				// closes in either case.
				try {
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO,mssg);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UtilityActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog1.dismiss();
			}
		});
		Button BTN_CANCEL1=(Button)dialog1.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					dialog1.dismiss();
			}
		});
		dialog1.show();
	}  

	/**
	 * Sends the command to the server for the stored mobile number on a worker thread, then shows
	 * the reply and reloads the balance.
	 */
	private void doRequest(final String  mobile_number, final String message) throws Exception {
		final ProgressDialog progressDialog2 = ProgressDialog.show(UtilityActivity.this, "Sending Request!!!", "Please Wait...");
		// As in the bill fetch, the Handler is created on the UI thread while the Thread is
		// constructed, so handleMessage runs there.
		Thread grpThread2 = new Thread() {
			String res="";
			public void run() {
				try {
					// Only the message is URL-encoded; the mobile number and the device key are
					// put in as they are.
					String url=new String("https://billpay-api.example/ReCharge/APIs.aspx?").
							concat(new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
									.replaceAll("<message>", URLEncoder.encode(message))
									.replaceAll("<mobile_number>",mobile_number)
									.replaceAll("<imei>", Apputils.getiIMEI(UtilityActivity.this)));
					res=CustomHttpClient.executeHttpGet(url);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				Bundle b = new Bundle();
				b.putString("text",  "done");
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						progressDialog2.dismiss();
						// Turns each </br> in the reply into a line break with a separator line so
						// the reply reads as separate lines.
						res=res.replace("</br>", "\n------------------------\n");
						getInfoDialog(res);
						// Reloads the balance so that the next proceed check uses the new amount.
						showBalance();
					}
				}
			};
		};
		grpThread2.start();
	}

	/**
	 * Shows the server reply in a scrollable dialog; either button closes it.
	 */
	private void getInfoDialog(final String mssg)
	{
		final Dialog dialog1=new Dialog(UtilityActivity.this);
		dialog1.getWindow();
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		try{
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}catch(Exception error){}
		dialog1.setCancelable(false);
		TextView textViewtitle1=(TextView)dialog1.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Utility Bill Payment");

		TextView textViewmsg1=(TextView)dialog1.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(mssg);
		// Lets a long reply scroll inside the text view.
		textViewmsg1.setMovementMethod(new ScrollingMovementMethod());

		dialog1.setCancelable(false);

		Button BTN_OK1=(Button)dialog1.findViewById(R.id.BTN_OK1);
		BTN_OK1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog1.dismiss();
			}
		});
		Button BTN_CANCEL1=(Button)dialog1.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog1.dismiss();
			}
		});
		dialog1.show();
	}

	@Override
	public void onBackPressed() {
		// Back closes this screen and reopens MainActivity instead of returning through the back
		// stack.
		finish();
		startActivity(new Intent(UtilityActivity.this, MainActivity.class));
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data1) {
		// Request code 5 fills the account field and 6 fills the customer mobile field.
		if (reqCode == 5 || reqCode == 6) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri result = data1.getData();
					// Reads the DATA1 column of the picked row, which for a phone entry holds the
					// number.
					Cursor cursor = getContentResolver().query(result, new String[]{ContactsContract.Contacts.Data.DATA1}, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						String num = cursor.getString(0).trim();
						System.out.println("phone1="+num);
						// Keeps only digits and, when there are more than 10, the last 10; for
						// example "+00 12345 67890" gives "001234567890" and then "1234567890".
						// Fewer than 10 digits fill nothing.
						num = num.replaceAll("[\\D]", "").trim();
						System.out.println("phone2="+num);
						if((num.length()>=10)){
							if(num.length()==10){
							}else{
								num=num.substring(num.length()-10);
							}
							if(reqCode == 5){
								rechedtmobile.setText(""+num);
							}else{
								rechedtmobilecust.setText(""+num);
							}
						}else{
							System.out.println("else phone1 length small");
						}
					}
				} catch (Exception e1) { 
					e1.printStackTrace();
				} 	
			}
		}
	}
	
	/**
	 * List adapter for the search dialog; filteredItems is what is shown and allItems is the full
	 * set that each filter starts from.
	 */
	public class operatorAdapter1 extends BaseAdapter {
	     private List<String> allItems;
	     private List<String> filteredItems;
	     private LayoutInflater inflater;
	     private Context context;
	     private Filter fRecords;
	     private ViewHolder holder;
	     private Dialog viewDialog;
	     
	     public  operatorAdapter1(Context c, String[] item, String[] item2,final Dialog viewDialog1) {
	          context = c;
	          // Arrays.asList gives fixed-size views; the filter builds new lists and never
	          // changes these.
	          filteredItems = Arrays.asList(item);
	          allItems = Arrays.asList(item2);
	          viewDialog=viewDialog1;
	          inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     }

	     public int getCount() {
	          return filteredItems.size();
	     }

	     /**
	      * Returns the position, not the name; callers read names from filteredItems.
	      */
	     public Object getItem(int position) {
	          return position;
	     }

	     public long getItemId(int position) {
	          return position;
	     }

	     /**
	      * Reuses the row view and its holder when one is recycled, and sets a fresh click
	      * listener for the current position on every bind.
	      */
	     public View getView(final int position, View convertView, ViewGroup parent) {     
	          if (convertView == null) {
	               convertView = inflater.inflate(
	                         R.layout.spinnertitle, parent, false);
	               holder=new ViewHolder();
	               holder.row00 = (TextView) convertView.findViewById(R.id.spinnerTargetttl);
	               convertView.setTag(holder);
	          } else { 
	               holder = (ViewHolder) convertView.getTag();
	          }
	          String line= filteredItems.get(position);
	          holder.row00.setText(line);
	          
	          holder.row00.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A filtered position differs from the spinner index, so the name is looked up
					// in the full operator array; matching ignores case, and if names repeat the
					// last match wins.
					String amnt=filteredItems.get(position);
					for(int i=0;i<menuItemsoperatorHome.length;i++){
						String amt=menuItemsoperatorHome[i];
						if(amt.equalsIgnoreCase(amnt)){
							viewDialog.dismiss();
							rechspinoperator.setSelection(i);
						}
					}
				}
			});
	          return convertView;
	     }
	     
	     
	     /**
	      * Creates the filter once and reuses it for every later keystroke.
	      */
	     public Filter getFilter() {
	          if (fRecords == null) {
	               fRecords = new RecordFilter();
	          }
	         return fRecords;
	     }

	     public class ViewHolder{
	           public TextView row00;
	     }
	     private class RecordFilter extends Filter{
	          /**
	           * Runs on a background thread; an empty or null constraint returns the whole list,
	           * otherwise names containing the text regardless of case, so "power" matches any
	           * name containing "POWER".
	           */
	          protected FilterResults performFiltering(CharSequence constraint) {
	               FilterResults results = new FilterResults();
	                System.out.println("filter text===="+constraint);
	               if (constraint == null || constraint.length() == 0) {
	                 System.out.println("---------No need for filter--------");   
	                 List<String> list = allItems;
	                results.values = list;
	                results.count = list.size();
	               } else {
	                    List<String> listFilters = new ArrayList<String>();
	                    for (String file : allItems) {
	                         if (file.toUpperCase().contains(constraint.toString().toUpperCase())) {
	                              listFilters.add(file);
	                         }
	                    }
	                    results.values = listFilters;
	                    results.count = listFilters.size();
	               }
	               return results;
	          }

	          /**
	           * Runs on the UI thread; in either branch it swaps in the new list and refreshes, so
	           * no match shows an empty list.
	           */
	          protected void publishResults(CharSequence contraint, FilterResults results) {
	               if (results.count == 0) {
	                System.out.println("if results.count == 0");    
	                filteredItems = (List<String>) results.values;
	                notifyDataSetChanged();  
	               }
	               else {
	                    System.out.println("else results.count == 0");
	                    filteredItems = (List<String>) results.values;
	                    notifyDataSetChanged();
	               }
	          }   
	     }
	}
	
}
