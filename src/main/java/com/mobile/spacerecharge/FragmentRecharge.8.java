package com.mobile.spacerecharge;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRecharge extends Fragment {
	private String TAG;
	private EditText rechedtmobile,dthedtmobile;
	
	/**
	 * Lists plan rows with amount, description, validity and update date. Tapping the amount
	 * closes the hosting dialog and writes the trimmed amount into the given field.
	 */
	public class  TansAdapterPlan   extends BaseAdapter {

		
		
		private LayoutInflater inflater;
		private Context context;
		private Dialog tofrom;
		private EditText rechedtamount1;
		private List<ModelPlanSub> detaillist2=new ArrayList<ModelPlanSub>();
		public TansAdapterPlan(Context homeScreenActivity,List<ModelPlanSub> detaillist,Dialog fromto,EditText rechedtamount12) {
			this.context=homeScreenActivity;
			this.tofrom=fromto;
			this.detaillist2=detaillist;
			this.rechedtamount1=rechedtamount12;
			 inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return detaillist2.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the model; callers must index the list themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			final ViewHolder holder;
			if (convertview == null) {
				convertview = inflater.inflate(R.layout.simpleplanrow, parent, false);
				holder = new ViewHolder();
			
				holder.textrs = (TextView) convertview.findViewById(R.id.textrs);
				holder.textdesc = (TextView) convertview.findViewById(R.id.textdesc);
				holder.textvalidity = (TextView) convertview.findViewById(R.id.textvalidity);
				holder.textlastupdate = (TextView) convertview.findViewById(R.id.textlastupdate);
				
				convertview.setTag(holder);

			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			
			final ModelPlanSub mlt = detaillist2.get(position);
			
			holder.textrs.setText(""+mlt.getRs());
			holder.textdesc.setText(""+mlt.getDesc());
			holder.textvalidity.setText("Validity : "+mlt.getValidity());
			holder.textlastupdate.setText("Updated On : "+mlt.getLast_update());
			
			// The listener is set again on every bind, so a recycled row never keeps the model of
			// its earlier position.
			holder.textrs.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismiss errors are swallowed, so the amount is still copied even if the
					// dialog is already gone.
					try {
						tofrom.dismiss();
					} catch (Exception e) {
					}
					
					
					String quantity=mlt.getRs().trim();
					rechedtamount1.setText(""+quantity);
					
					
				}

			});
			
			return convertview;
		}
		
		
		public class ViewHolder {
			
			public TextView textrs;
			public TextView textdesc;
			public TextView textvalidity;
			public TextView textlastupdate;
		}
	}
	
	
	/**
	 * Same as TansAdapterPlan but for offer rows with only an amount and a description.
	 */
	public class  TansAdapteroffh   extends BaseAdapter {

		
		
		private LayoutInflater inflater;
		private Context context;
		private Dialog tofrom;
		private EditText rechedtamount1;
		private List<ModelClassRoffer> detaillist2=new ArrayList<ModelClassRoffer>();
		public TansAdapteroffh(Context homeScreenActivity,List<ModelClassRoffer> detaillist,Dialog fromto,EditText rechedtamount12) {
			this.context=homeScreenActivity;
			this.tofrom=fromto;
			this.detaillist2=detaillist;
			this.rechedtamount1=rechedtamount12;
			 inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return detaillist2.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			final ViewHolder holder;
			if (convertview == null) {
				convertview = inflater.inflate(R.layout.rofferrow, parent, false);
				holder = new ViewHolder();
			
				holder.textrs = (TextView) convertview.findViewById(R.id.textrs);
				holder.textdesc = (TextView) convertview.findViewById(R.id.textdesc);
				
				convertview.setTag(holder);

			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			
			final ModelClassRoffer mlt = detaillist2.get(position);
			
			holder.textrs.setText(""+mlt.getRs());
			holder.textdesc.setText(""+mlt.getDesc());
			
			holder.textrs.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						tofrom.dismiss();
					} catch (Exception e) {
					}
					
					
					String quantity=mlt.getRs().trim();
					rechedtamount1.setText(""+quantity);
					
					
				}

			});
			
			return convertview;
		}
		
		
		public class ViewHolder {
			
			public TextView textrs;
			public TextView textdesc;
		
		}
	}
	
	/**
	 * Fetches the offer list for one number and product, then shows it in a full-screen dialog;
	 * picking an amount copies it into rechedtamount.
	 */
	protected void Rofferp2new(final String mobb, final EditText rechedtamount,String product_code,String product_name) {

		final String urloperator="https://recharge-api.example/ReCharge/P2NewTataPlay.asmx/Roffer?mobileno=<mobi>&product_code=<pcod>&ApiAuthKey=<imei>";
	
		// Only product_code is URL-encoded; the mobile number and the key from Apputils.getiIMEI
		// are inserted as they are. replaceAll treats the replacement as a regex replacement, so a
		// '$' or '\' in those values would throw or be altered.
		String modeurlq = urloperator.replaceAll("<mobi>", mobb)
				.replaceAll("<pcod>", URLEncoder.encode(product_code))
				.replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setIcon(R.drawable.smallicon);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");

		progressDialog.show();

		new Thread() {
			String resp = "";
			public void run() {

				try {
					// what is set before the request so the handler's what == 2 check also passes
					// when the request throws.
					grpresp.what = 2;
					resp = CustomHttpClient.executeHttpGet(modeurlq);
					System.out.println("oper==" + resp);
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);

				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
					e.printStackTrace();
					resp = "";
				}

				grpmessageHandler2.sendMessage(grpresp);
			}

			// Each call obtains a fresh Message, so the one message is sent exactly once per
			// request.
			Message grpresp = Message.obtain();

			// This Handler is created on the calling thread as the Thread object is built, so
			// handleMessage runs there, on the UI thread, and may touch views and dialogs.
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {

					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						List<ModelClassRoffer> listpro = new ArrayList<>();
						String amt="";
						listpro.clear();
						// An empty reply means the HTTP call failed or returned nothing, since the
						// worker thread resets resp to "" on any exception.
						if (!resp.equalsIgnoreCase("")) {

							JSONArray array;
							try {
								// The reply is wrapped in brackets so that a single JSON object
								// parses as a one-element array; a reply that is already an array
								// would become nested and fail into the catch below.
								resp = "[" + resp + "]";
								array = new JSONArray(resp);
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									amt = json.getString("message")
											.trim().toString();
									String data = json.getString("data").trim();

									JSONArray arraydata = new JSONArray(data);
									for (int j = 0; j < arraydata.length(); j++) {

										JSONObject jsondata = arraydata.getJSONObject(j);
										String rs = jsondata.getString("rs")
												.trim().toString();
										String desc = jsondata.getString("desc")
												.trim().toString();
										ModelClassRoffer model = new ModelClassRoffer();
										model.setRs(rs);
										model.setDesc(desc);
										listpro.add(model);
									}

								}
							} catch (Exception e) {
								listpro.clear();
							e.printStackTrace();
								Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
							}
						} else {
							listpro.clear();
							Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
						}
						progressDialog.dismiss();
						// The dialog opens only if at least one entry parsed; any parse error
						// clears the list, so a partial result is never shown.
						if (listpro.size() > 0) {
							// show roffer

							final Dialog dablog = new Dialog(contfrggrech);
							dablog.getWindow();
							dablog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dablog.setContentView(R.layout.rofferdialog);
							dablog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							
							TextView txtHeaderoff = (TextView) dablog
									.findViewById(R.id.txtHeaderoff);
							txtHeaderoff.setText(mobb+" - "+product_name);
							
							dablog.setCancelable(true);
							ListView ListViewoff = (ListView) dablog
									.findViewById(R.id.ListViewoff);
							TansAdapteroffh amp = new TansAdapteroffh(
									contfrggrech, listpro, dablog, rechedtamount);

							ListViewoff.setAdapter(amp);
							amp.notifyDataSetChanged();

							dablog.show();

						} else {

							// When no plans were parsed, the server's "message" text is shown
							// instead; it is blank if parsing failed before that field was read.
							Toast.makeText(contfrggrech, "" + amt, Toast.LENGTH_LONG).show();
						}

					}
				}

			};

		}.start();

	}

	/**
	 * Works like Rofferp2new but takes a ready-built URL and reads the "tel", "operator" and
	 * "records" fields. On failure it shows only the error toast and has no message fallback.
	 */
	protected void getRofferh(final String urloperator, final EditText rechedtamount) {

		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setIcon(R.drawable.smallicon);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");

		progressDialog.show();

		new Thread() {
			String resp = "";
			public void run() {

				try {
					grpresp.what = 2;
					resp = CustomHttpClient.executeHttpGet(urloperator);
					System.out.println("oper==" + resp);
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);

				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
					e.printStackTrace();
					resp = "";
				}

				grpmessageHandler2.sendMessage(grpresp);
			}

			Message grpresp = Message.obtain();

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {

					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						List<ModelClassRoffer> listpro = new ArrayList<>();
						
						listpro.clear();
						String amt="",oper="";
						if (!resp.equalsIgnoreCase("")) {

							JSONArray array;
							try {
								// Same bracket wrapping as in Rofferp2new, so the reply must be
								// one JSON object.
								resp = "[" + resp + "]";
								array = new JSONArray(resp);
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									amt = json.getString("tel")
											.trim().toString();
									oper = json.getString("operator")
											.trim().toString();
									String data = json.getString("records").trim();

									JSONArray arraydata = new JSONArray(data);
									for (int j = 0; j < arraydata.length(); j++) {

										JSONObject jsondata = arraydata.getJSONObject(j);
										String rs = jsondata.getString("rs")
												.trim().toString();
										String desc = jsondata.getString("desc")
												.trim().toString();
										ModelClassRoffer model = new ModelClassRoffer();
										model.setRs(rs);
										model.setDesc(desc);
										listpro.add(model);
									}

								}
							} catch (Exception e) {
								listpro.clear();
							e.printStackTrace();
								Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
							}
						} else {
							listpro.clear();
							Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
						}
						progressDialog.dismiss();
						if (listpro.size() > 0) {
							// show roffer

							final Dialog dablog = new Dialog(contfrggrech);
							dablog.getWindow();
							dablog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dablog.setContentView(R.layout.rofferdialog);
							dablog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							
							TextView txtHeaderoff = (TextView) dablog
									.findViewById(R.id.txtHeaderoff);
							// If the reply holds several objects, the header shows the tel and
							// operator of the last one, while the list holds records from all of
							// them.
							txtHeaderoff.setText(amt+" - "+oper);
							
							dablog.setCancelable(true);
							ListView ListViewoff = (ListView) dablog
									.findViewById(R.id.ListViewoff);
							TansAdapteroffh amp = new TansAdapteroffh(
									contfrggrech, listpro, dablog, rechedtamount);

							ListViewoff.setAdapter(amp);
							amp.notifyDataSetChanged();

							dablog.show();

						}

					}
				}

			};

		}.start();

	}
	
	
	/**
	 * This static context is shared by every instance and is used for dialogs, toasts and the
	 * network key. It must be set before any of these methods run.
	 */
	private static Context contfrggrech;
	/**
	 * Looks up the operator for a number. When aTrue is "False" it selects the matching spinner
	 * entry; otherwise it passes the found product code and name straight to Rofferp2new.
	 */
	private void SearchPlanOP2new(final String mobb, final String[] mobileProviderArray22, final Spinner spinrech, final EditText rechedtamount, final String aTrue) 
	{
		final ProgressDialog progressDialog1= ProgressDialog.show(contfrggrech,"Sending Request!!!", "Please Wait...");

		Thread t=new Thread(){
			final String urloperator="https://recharge-api.example/ReCharge/P2NewTataPlay.asmx/FindOperartorCodeAndCircleCodeByMobileno?mobileno=<mobi>&ApiAuthKey=<imei>";
			Message grpresp = Message.obtain();
			String operatorname="",product_code="";
			@Override

			public void run() {

				try {

					String modeurlq = urloperator.replaceAll("<mobi>", mobb).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

					grpresp.what = 2;

					String resp1 = CustomHttpClient.executeHttpGet(modeurlq);

					System.out.println(resp1);

					resp1 = "[" +  resp1 + "]";

					JSONArray array = new JSONArray(resp1);

					for (int i = 0; i < array.length(); i++) {

						JSONObject json = array.getJSONObject(i);
						try {
							String stat = json.getString("data");

							stat = "[" +  stat + "]";
							JSONArray array1 = new JSONArray(stat);

							for(int j=0;j<array1.length();j++){
								JSONObject j1 = array1.getJSONObject(j);

								// If several entries are present, the last one wins for both the
								// name and the code.
								operatorname=j1.getString("product_name");
								product_code=j1.getString("product_code");


							}

						} catch (Exception e) {
							// Only operatorname is reset on a parse error. product_code keeps any
							// value set earlier in the loop.
							operatorname = "";
							e.printStackTrace();


						}




					}

					try {
						Log.e("fghfgfg", "operator..." + operatorname);

						// Any value other than "False", compared case-insensitively, takes the
						// offer branch.
						if (aTrue.equalsIgnoreCase("False")) {
							// getActivity() returns null if the fragment has been detached during
							// the request; the resulting exception is caught below and the
							// progress dialog is dismissed from this background thread.
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									progressDialog1.dismiss();
									for (int i = 0; i < mobileProviderArray22.length; i++) {
										Log.e("fgfgfg", "prepaid op.." + mobileProviderArray22[i]);
										// "reliance" is removed from each spinner label before the
										// two-way substring test. This lets a short operator name
										// match a longer label and the reverse.
										String opdata = mobileProviderArray22[i].toLowerCase().replace("reliance", "");
										// An empty operatorname is contained in every label, so a
										// failed lookup selects the first entry whose reduced
										// label is non-empty. An entry that reduces to "" matches
										// any name.
										if (operatorname.toLowerCase().contains(opdata)
												|| opdata.contains(operatorname.toLowerCase())) {


											Log.e("fhgfhgf", "prepaid op matched.." + mobileProviderArray22[i] + "   " + i);
											spinrech.setSelection(i);
											// The first matching spinner entry wins, so the order
											// of mobileProviderArray22 decides ties.
											break;

										}
									}
								}
							});
						} else {

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									progressDialog1.dismiss();
									
									Rofferp2new(mobb,rechedtamount,product_code,operatorname);

								
								}
							});
						}

					} catch (Exception e) {
						Log.e("dfdfdf", "Eeexception...." + e);
						progressDialog1.dismiss();
						e.printStackTrace();
					}

				}
				catch (Exception e) {
					Log.e("fgfgfg", "Exception...." + e);

					progressDialog1.dismiss();

				}

			}
		};
		t.start();
	}
/**
 * Older lookup on a different service that identifies the number with the stored recharge mobile
 * and PIN. It only ever selects the spinner entry.
 */
private void SearchPlanOP(final String mobb, final String[] mobileProviderArray22, final Spinner spinrech) {
		final ProgressDialog progressDialog1= ProgressDialog.show(contfrggrech,"Sending Request!!!", "Please Wait...");

		Thread t=new Thread(){
			final String urloperator="https://recharge-api.example/ReCharge/SubMFetchService.asmx/Mobile_Check?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Ctel=<mobno>&ApiAuthKey=<imei>";
			Message grpresp = Message.obtain();
			String operatorname="";
			@Override

			public void run() {

				try {

					// The credentials are URL-encoded, but the mobile number and key are not. The
					// literal %7C separators in the template stay unchanged.
					String modeurlq = urloperator.replaceAll("<mobno>", mobb).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
							.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

					grpresp.what = 2;

					String resp = CustomHttpClient.executeHttpGet(modeurlq);

					System.out.println(resp);

					resp = "[" +  resp + "]";

					JSONArray array = new JSONArray(resp);

					for (int i = 0; i < array.length(); i++) {

						JSONObject json = array.getJSONObject(i);
						try {

							String stat = json.getString("records");

							stat = "[" +  stat + "]";
							JSONArray array1 = new JSONArray(stat);

							for(int j=0;j<array1.length();j++){
								JSONObject j1 = array1.getJSONObject(j);

								operatorname=j1.getString("Operator");
								// Both names are mapped to "VI", so the spinner must contain a
								// label that matches "vi" under the substring test below.
								if (operatorname.equalsIgnoreCase("Vodafone")
										|| operatorname.equalsIgnoreCase("Idea")) {
									operatorname = "VI";
								}


							}

						} catch (Exception e) {
							operatorname = "";
							e.printStackTrace();


						}




					}

					try {
						Log.e("fghfgfg", "operator..." + operatorname);

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {

								progressDialog1.dismiss();
								for (int i = 0; i < mobileProviderArray22.length; i++) {
									Log.e("fgfgfg", "prepaid op.." + mobileProviderArray22[i]);
									String opdata = mobileProviderArray22[i].toLowerCase().replace("reliance", "");
									if (operatorname.toLowerCase().contains(opdata)
											|| opdata.contains(operatorname.toLowerCase())) {


										Log.e("fhgfhgf", "prepaid op matched.." + mobileProviderArray22[i] + "   " + i);
										spinrech.setSelection(i);
										break;

									}
								}
							}
						});

					} catch (Exception e) {
						Log.e("dfdfdf", "Eeexception...." + e);
						progressDialog1.dismiss();
						e.printStackTrace();
					}

				}
				catch (Exception e) {
					Log.e("fgfgfg", "Exception...." + e);

					progressDialog1.dismiss();

				}

			}
		};
		t.start();
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		// Request code 5 fills the mobile recharge field and 6 fills the DTH field; any other code
		// or a cancelled pick is ignored.
		if ((requestCode == 5 || requestCode == 6)
				&& resultCode == Activity.RESULT_OK) {


			try {
				Uri contactData = data.getData();

				Cursor c = getActivity().getContentResolver().query(contactData,new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER },null, null, null);

				// Only the first row of the cursor is read; an empty result leaves both fields
				// unchanged.
				if (c != null && c.moveToNext()) {

					String phone1 = c.getString(0).trim();
					System.out.println("phone1="+phone1);  
					// Strips every non-digit, so "+91 98765-43210" becomes "919876543210" before
					// the length check.
					phone1 = phone1.replaceAll("[\\D]", "").trim();
					System.out.println("phone2="+phone1);  


					// Numbers shorter than ten digits are dropped without touching either field.
					if(phone1.length() >=10)
					{
						if(phone1.length() >10)
						{ 
							// Keeps only the last ten digits, so the "919876543210" example
							// becomes "9876543210" and a country prefix is removed.
							phone1 = phone1.substring(phone1.length()-10);
						}
						if (requestCode == 5) {

							rechedtmobile.setText(""+ phone1);

						} else {
							dthedtmobile.setText(""+ phone1);

						}
					}
					else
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
