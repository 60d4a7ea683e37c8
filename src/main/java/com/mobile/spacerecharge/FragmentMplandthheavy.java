/*
 * Lets the user pick a DTH operator and subscriber number, fetches a heavy-refresh result for it
 * and shows each returned record in a dialog. The refresh button checks the number length per
 * operator, fills the request URL template and hands it to dthHeavyrefresh, which runs the GET on
 * a worker thread and posts back to a Handler that parses the records and calls getInfoDialog per
 * record. The contacts button opens the phone picker when READ_CONTACTS is granted, and
 * onActivityResult writes the last ten digits into the number field; otherwise it asks for the
 * permission through TedPermission.
 */
package com.mobile.spacerecharge;

import android.Manifest;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class FragmentMplandthheavy  extends Fragment {

	private Context contfrggrech;
	private Button mplanvodavalidity;
	private EditText rechedtmobile;
	private View rootView;

	/**
	 * Parallel arrays indexed by spinner position; position 0 is a placeholder with no image, and
	 * the chosen name is sent as the operator field of the request.
	 */
	private final String [] dthProviders = {"Select Operator","Airteldth","Dishtv","TataSky","Videocon","Sundirect",};
	private final Integer [] dthProvidersImages = {0, R.drawable.airtel_dth,
			R.drawable.dishtv_dth,R.drawable.tataplay_dth, R.drawable.videocon_dth, R.drawable.sun_dth};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mplandthheavymenu, container, false);

		Apputils.pagepos = 7;
		// The context comes from the parent container, so this view must be inflated into one; it
		// is reused for the adapter, dialogs and toasts.
		contfrggrech = container.getContext();

		// Lifts all StrictMode thread checks on the UI thread for API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		final Spinner spinrech = (Spinner)rootView.findViewById(R.id.rechspinoperator);

		CustomAdapter adapterrech = new CustomAdapter(contfrggrech,R.layout.spinner,dthProviders,dthProvidersImages);
		spinrech.setAdapter(adapterrech);

		rechedtmobile = (EditText)rootView.findViewById(R.id.rechedtmobile);
		Button rechbtnphbook = (Button)rootView.findViewById(R.id.rechbtnphbook);
		mplanvodavalidity = (Button)rootView.findViewById(R.id.mplanvodavalidity);


		mplanvodavalidity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobi = rechedtmobile.getText().toString().trim();

				int posi = spinrech.getSelectedItemPosition();
				String oper = dthProviders[posi].trim();

				// Position 0 is the placeholder and is rejected. The lengths below count
				// characters of the trimmed text: Airteldth and TataSky need exactly 10, Dishtv
				// and Sundirect exactly 11, Videocon 6 to 10, so 5 or 11 characters are refused.
				if (posi == 0) {
					Toast.makeText(contfrggrech, "Please select proper Operator.", Toast.LENGTH_LONG).show();
					return;
				}
				else if(oper.equalsIgnoreCase("Airteldth") || oper.equalsIgnoreCase("TataSky")){
					if(mobi.length() != 10){
						Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				else if(oper.equalsIgnoreCase("Dishtv") || oper.equalsIgnoreCase("Sundirect")){
					if(mobi.length() != 11){
						Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				else if(oper.equalsIgnoreCase("Videocon")){
					if(mobi.length() <= 5 || mobi.length() >= 11){
						Toast.makeText(contfrggrech, "Please enter 6 to 10 digit Number.", Toast.LENGTH_LONG).show();
						return;
					}
				}

				// Template fields are separated by %7C, an encoded '|'; each <...> marker is
				// replaced below with replaceAll.
				String urlgroup = "https://rechargeservice.example/ReCharge/SubMFetchService.asmx/DTH_Heavy?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";
				String url1group = urlgroup.replaceAll("<mobi>", mobi);
				String url2group = url1group.replaceAll("<optr>", oper);
				String url3group = url2group.replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

				// Only the login number and PIN are URL-encoded; the typed number and the operator
				// name are inserted as they are.
				String url4group = url3group.replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO));
				String url5group = url4group.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));


				dthHeavyrefresh(url5group,mobi);
			}
		});
		rechbtnphbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)){
					System.out.println("alll granted==============");
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 5);
				}else{
					System.out.println("notttt granted==============");

					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(Manifest.permission.READ_CONTACTS)
							.check();
				}
			}
		});

		return rootView;
	}


	/**
	 * Shows a progress dialog and starts a worker for the request; the dialog is dismissed when
	 * the reply message is handled, whether or not the request succeeded.
	 */
	protected void dthHeavyrefresh(final String urlopr, final String mob) {

		final ProgressDialog progressDialog =new ProgressDialog(contfrggrech);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();


		Thread threadgroup =new Thread()
		{
			String resp = "";
			Message grpresp =Message.obtain();
			public void run()
			{
				try 
				{
					// Set before the request, so the failure path also sends code 2 and the
					// progress dialog still gets dismissed.
					grpresp.what=2;
					resp = CustomHttpClient.executeHttpGet(urlopr);
					System.out.println("oper==" + resp);
					Bundle datagrp=new Bundle();
					datagrp.putString("text", "");
					grpresp.setData(datagrp);
				} 
				catch (Exception e) 
				{
					Bundle datagrp=new Bundle();
					datagrp.putString("text", "");
					grpresp.setData(datagrp);
					e.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);
			}
			// Field initializers run while dthHeavyrefresh builds the thread on the calling UI
			// thread, so this Handler delivers on the UI Looper, where dialogs and toasts may be
			// shown.
			private Handler grpmessageHandler2=new Handler()
			{
				public void handleMessage(Message grpmsg2)
				{
					super.handleMessage(grpmsg2);
					if(grpmsg2.what == 2)
					{
						progressDialog.dismiss();
						if(!resp.equalsIgnoreCase(""))
						{	
							try 
							{
								// The reply is one JSON object, wrapped into a one-element array
								// so JSONArray can parse it.
								resp = "[" + resp + "]";
								JSONArray jaobj1 = new JSONArray(resp);

								for(int k=0;k<jaobj1.length();k++)
								{
									JSONObject cat = jaobj1.getJSONObject(k);
									String records = cat.getString("records").trim();

									// records may be a single object or an array; a lone object
									// such as {"desc":"x"} becomes [{"desc":"x"}], so both forms
									// loop the same way.
									if(!records.contains("["))
									{
										records = "[" + records + "]";
									}

									JSONArray jaobj2 = new JSONArray(records);

									for(int l=0;l<jaobj2.length();l++)
									{
										JSONObject cat2 = jaobj2.getJSONObject(l);
										String desc = cat2.getString("desc").trim();
										// customerName is optional and defaults to "NA"; a missing
										// desc or records throws and ends parsing with the toast.
										String cust = "NA";

										try{
											cust = cat2.getString("customerName").trim();
										}catch (Exception e) {
										}

										String msg = "DTH Heavy Refresh" + "\n" + mob + "\n" + "Desc : " + desc + "\n" + "Cust Name : " + cust;

										// One dialog per record, so a reply with three records
										// stacks three dialogs.
										getInfoDialog(msg, "DTH Heavy Refresh");
									}
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
								// Dialogs already opened for earlier records stay open when a
								// later record fails.
								Toast.makeText(contfrggrech, "Validity Not Available", Toast.LENGTH_LONG).show();
							}

						}
						else
						{
							Toast.makeText(contfrggrech, "Validity Not Available", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
		};
		threadgroup.start();
	}


	/**
	 * Builds a titleless, non-cancelable dialog from the customdialog layout with a scrollable
	 * message; each of its buttons only dismisses it.
	 */
	private void getInfoDialog(final String msg,String title)
	{
		final Dialog dialog1 = new Dialog(contfrggrech);
		dialog1.getWindow();
		// Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView or
		// the window rejects it.
		dialog1.requestWindowFeature(1);
		dialog1.setContentView(R.layout.customdialog);
		// -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT: full window width, height
		// fitted to the content.
		dialog1.getWindow().setLayout(-1, -2);
		TextView textViewtitle = (TextView) dialog1.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("" + title);

		TextView textViewmsg = (TextView) dialog1.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(msg);
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());
		// Back presses and outside taps do not close it, so the two buttons are the only way out.
		dialog1.setCancelable(false);
		Button btnOK = (Button) dialog1.findViewById(R.id.BTN_OK1);
		Button btncancel = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});


		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog1.dismiss();
			}
		});
		dialog1.show();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Request code 5 matches the contact-picker launch in onCreateView.
		if (reqCode == 5){

			if (resultCode == Activity.RESULT_OK) {
				try{
					Uri contactData = data.getData();
					// Reads only the phone number column of the picked entry; a null cursor or an
					// empty result leaves the field unchanged.
					Cursor cursor =  getActivity().getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						String phone = cursor.getString(0);
						phone = phone.trim();
						System.out.println("phone1="+phone);


						// Non-digits are removed, then numbers of 10 or more digits keep their
						// last 10: "+91 12345 67890" becomes "911234567890", sp is 2 and
						// "1234567890" is set. Shorter numbers are ignored.
						phone = phone.replaceAll("[\\D]","");
						phone = phone.trim();
						System.out.println("phone2="+phone);

						if(phone.length() >= 10) {

							if (phone.length() > 10) {
								int sp = phone.length() - 10;
								phone = phone.substring(sp);
							}
							rechedtmobile.setText("" + phone);
						} else{
							System.out.println("else phone1 length small");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Only logs the outcome; a grant does not open the picker, so the user taps the contacts
	 * button again.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
		@Override public void onPermissionGranted() {
			System.out.println("permission granted==============");
		}

		@Override public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied==============" + deniedPermissions.toString());
		}
	};

}
