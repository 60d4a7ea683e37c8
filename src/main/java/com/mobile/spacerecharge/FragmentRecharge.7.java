package com.mobile.spacerecharge;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRecharge extends Fragment {


	private static Context contfrggrech =null;
	private void getSimplePlan(final String parameter22, final EditText rechedt1) {

		final ProgressDialog progressDialog22=new ProgressDialog(contfrggrech);
		progressDialog22.setIcon(R.drawable.smallicon);
		progressDialog22.setTitle("Sending Request!!!");
		progressDialog22.setMessage("Please Wait...");
		progressDialog22.show();

		new Thread() {
			String resp = "";
			Message msg = Message.obtain();

			// Parses the plan response and shows the plan list dialog
			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:

						List<ModelPlanMain> list=new ArrayList<ModelPlanMain>();



						if(!resp.equalsIgnoreCase(""))
						{

							try {
								JSONObject jobj=new JSONObject(resp);

								String plansr=jobj.getString("records");
								// The "records" value is wrapped in brackets so a single object
								// parses as a one-element array; the loop below then treats each
								// element as a map from category name to a plan array.
								String plans="["+plansr+"]";
								System.out.println("plansDetails=="+plans);

								JSONArray jarr=new JSONArray(plans);
								// Each category is parsed in its own try block, so a missing or
								// malformed category is skipped without dropping the others; only
								// categories that parse completely are added to the list.
								for (int i = 0; i < jarr.length(); i++) {

									JSONObject jobj1=jarr.getJSONObject(i);
									// A single bad entry inside a category throws out of its inner
									// loop, so that whole category is omitted rather than shown
									// partly.
									try{
										List<ModelPlanSub> plansubs=new ArrayList<ModelPlanSub>();
										String fulltt1=jobj1.getString("FULLTT");
										System.out.println(i+"==FULLTT=="+fulltt1);
										ModelPlanMain mplanmain=new ModelPlanMain();
										mplanmain.setCategory("FULLTT");
										// The category value is read as a string and parsed again,
										// which works whether the server sends a nested array or a
										// JSON-encoded array string.
										JSONArray jarrfulltt=new JSONArray(fulltt1);
										for (int j = 0; j <jarrfulltt.length(); j++) {
											JSONObject jfull=jarrfulltt.getJSONObject(j);

											// Every field is trimmed, and all four are required;
											// getString throws on a missing key, which drops the
											// category.
											String rs=jfull.getString("rs").trim();
											String desc=jfull.getString("desc").trim();
											String validity=jfull.getString("validity").trim();
											String last_update=jfull.getString("last_update").trim();

											ModelPlanSub mplansub=new ModelPlanSub();
											mplansub.setRs(rs);
											mplansub.setDesc(desc);
											mplansub.setValidity(validity);
											mplansub.setLast_update(last_update);
											plansubs.add(mplansub);
										}
										mplanmain.setPlandetails(plansubs);
										list.add(mplanmain);
									}catch(Exception ex){
										ex.printStackTrace();
									}

									try{
										List<ModelPlanSub> plansubs=new ArrayList<ModelPlanSub>();
										String topup1=jobj1.getString("TOPUP");
										System.out.println(i+"==TOPUP=="+topup1);
										ModelPlanMain mplanmain=new ModelPlanMain();
										mplanmain.setCategory("TOPUP");
										JSONArray jarrtopup=new JSONArray(topup1);
										for (int j = 0; j <jarrtopup.length(); j++) {
											JSONObject jtopup=jarrtopup.getJSONObject(j);

											String rs=jtopup.getString("rs").trim();
											String desc=jtopup.getString("desc").trim();
											String validity=jtopup.getString("validity").trim();
											String last_update=jtopup.getString("last_update").trim();

											ModelPlanSub mplansub=new ModelPlanSub();
											mplansub.setRs(rs);
											mplansub.setDesc(desc);
											mplansub.setValidity(validity);
											mplansub.setLast_update(last_update);
											plansubs.add(mplansub);
										}
										mplanmain.setPlandetails(plansubs);
										list.add(mplanmain);
									}
									catch(Exception ex){
										ex.printStackTrace();
									}

									try{
										List<ModelPlanSub> plansubs=new ArrayList<ModelPlanSub>();
										String g1=jobj1.getString("3G/4G");
										System.out.println(i+"==3g4g=="+g1);
										ModelPlanMain mplanmain=new ModelPlanMain();
										mplanmain.setCategory("3G/4G");
										JSONArray jarr3g=new JSONArray(g1);
										for (int j = 0; j <jarr3g.length(); j++) {
											JSONObject j3g=jarr3g.getJSONObject(j);

											String rs=j3g.getString("rs").trim();
											String desc=j3g.getString("desc").trim();
											String validity=j3g.getString("validity").trim();
											String last_update=j3g.getString("last_update").trim();

											ModelPlanSub mplansub=new ModelPlanSub();
											mplansub.setRs(rs);
											mplansub.setDesc(desc);
											mplansub.setValidity(validity);
											mplansub.setLast_update(last_update);
											plansubs.add(mplansub);
										}
										mplanmain.setPlandetails(plansubs);
										list.add(mplanmain);
									}
									catch(Exception ex){
										ex.printStackTrace();
									}

									try{
										List<ModelPlanSub> plansubs=new ArrayList<ModelPlanSub>();
										String ratecutter=jobj1.getString("RATE CUTTER");
										System.out.println(i+"==ratecutter=="+ratecutter);
										ModelPlanMain mplanmain=new ModelPlanMain();
										mplanmain.setCategory("RATE CUTTER");
										JSONArray jarratecutter=new JSONArray(ratecutter);
										for (int j = 0; j <jarratecutter.length(); j++) {
											JSONObject jrate=jarratecutter.getJSONObject(j);

											String rs=jrate.getString("rs").trim();
											String desc=jrate.getString("desc").trim();
											String validity=jrate.getString("validity").trim();
											String last_update=jrate.getString("last_update").trim();

											ModelPlanSub mplansub=new ModelPlanSub();
											mplansub.setRs(rs);
											mplansub.setDesc(desc);
											mplansub.setValidity(validity);
											mplansub.setLast_update(last_update);
											plansubs.add(mplansub);
										}
										mplanmain.setPlandetails(plansubs);
										list.add(mplanmain);
									}
									catch(Exception ex){
										ex.printStackTrace();
									}

									try{
										List<ModelPlanSub> plansubs=new ArrayList<ModelPlanSub>();
										String g2=jobj1.getString("2G");
										System.out.println(i+"==2g=="+g2);
										ModelPlanMain mplanmain=new ModelPlanMain();
										mplanmain.setCategory("2G");
										JSONArray jarr2g=new JSONArray(g2);
										for (int j = 0; j <jarr2g.length(); j++) {
											JSONObject j2g=jarr2g.getJSONObject(j);

											String rs=j2g.getString("rs").trim();
											String desc=j2g.getString("desc").trim();
											String validity=j2g.getString("validity").trim();
											String last_update=j2g.getString("last_update").trim();

											ModelPlanSub mplansub=new ModelPlanSub();
											mplansub.setRs(rs);
											mplansub.setDesc(desc);
											mplansub.setValidity(validity);
											mplansub.setLast_update(last_update);
											plansubs.add(mplansub);
										}
										mplanmain.setPlandetails(plansubs);
										list.add(mplanmain);
									}
									catch(Exception ex){
										ex.printStackTrace();
									}

									try{
										List<ModelPlanSub> plansubs=new ArrayList<ModelPlanSub>();
										String sms=jobj1.getString("SMS");
										System.out.println(i+"==sms=="+sms);
										ModelPlanMain mplanmain=new ModelPlanMain();
										mplanmain.setCategory("SMS");
										JSONArray jarrsms=new JSONArray(sms);
										for (int j = 0; j <jarrsms.length(); j++) {
											JSONObject jsms=jarrsms.getJSONObject(j);

											String rs=jsms.getString("rs").trim();
											String desc=jsms.getString("desc").trim();
											String validity=jsms.getString("validity").trim();
											String last_update=jsms.getString("last_update").trim();

											ModelPlanSub mplansub=new ModelPlanSub();
											mplansub.setRs(rs);
											mplansub.setDesc(desc);
											mplansub.setValidity(validity);
											mplansub.setLast_update(last_update);
											plansubs.add(mplansub);
										}
										mplanmain.setPlandetails(plansubs);
										list.add(mplanmain);
									}
									catch(Exception ex){
										ex.printStackTrace();
									}

									try{
										List<ModelPlanSub> plansubs=new ArrayList<ModelPlanSub>();
										String romaing=jobj1.getString("Romaing");
										System.out.println(i+"==romaing=="+romaing);
										ModelPlanMain mplanmain=new ModelPlanMain();
										mplanmain.setCategory("Romaing");
										JSONArray jarrromaing=new JSONArray(romaing);
										for (int j = 0; j <jarrromaing.length(); j++) {
											JSONObject jroming=jarrromaing.getJSONObject(j);

											String rs=jroming.getString("rs").trim();
											String desc=jroming.getString("desc").trim();
											String validity=jroming.getString("validity").trim();
											String last_update=jroming.getString("last_update").trim();

											ModelPlanSub mplansub=new ModelPlanSub();
											mplansub.setRs(rs);
											mplansub.setDesc(desc);
											mplansub.setValidity(validity);
											mplansub.setLast_update(last_update);
											plansubs.add(mplansub);
										}
										mplanmain.setPlandetails(plansubs);
										list.add(mplanmain);
									}
									catch(Exception ex){
										ex.printStackTrace();
									}

									try{
										List<ModelPlanSub> plansubs=new ArrayList<ModelPlanSub>();
										String combo=jobj1.getString("COMBO");
										System.out.println(i+"==combo=="+combo);
										ModelPlanMain mplanmain=new ModelPlanMain();
										mplanmain.setCategory("COMBO");
										JSONArray jarrcombo=new JSONArray(combo);
										for (int j = 0; j <jarrcombo.length(); j++) {
											JSONObject jcombo=jarrcombo.getJSONObject(j);

											String rs=jcombo.getString("rs").trim();
											String desc=jcombo.getString("desc").trim();
											String validity=jcombo.getString("validity").trim();
											String last_update=jcombo.getString("last_update").trim();

											ModelPlanSub mplansub=new ModelPlanSub();
											mplansub.setRs(rs);
											mplansub.setDesc(desc);
											mplansub.setValidity(validity);
											mplansub.setLast_update(last_update);
											plansubs.add(mplansub);
										}
										mplanmain.setPlandetails(plansubs);
										list.add(mplanmain);
									}
									catch(Exception ex){
										ex.printStackTrace();
									}


									try{
										List<ModelPlanSub> plansubs=new ArrayList<ModelPlanSub>();
										String frc=jobj1.getString("FRC");
										System.out.println(i+"==frc=="+frc);
										ModelPlanMain mplanmain=new ModelPlanMain();
										mplanmain.setCategory("FRC");
										JSONArray jarrfrc=new JSONArray(frc);
										for (int j = 0; j <jarrfrc.length(); j++) {
											JSONObject jfrc=jarrfrc.getJSONObject(j);

											String rs=jfrc.getString("rs").trim();
											String desc=jfrc.getString("desc").trim();
											String validity=jfrc.getString("validity").trim();
											String last_update=jfrc.getString("last_update").trim();

											ModelPlanSub mplansub=new ModelPlanSub();
											mplansub.setRs(rs);
											mplansub.setDesc(desc);
											mplansub.setValidity(validity);
											mplansub.setLast_update(last_update);
											plansubs.add(mplansub);
										}
										mplanmain.setPlandetails(plansubs);
										list.add(mplanmain);
									}
									catch(Exception ex){
										ex.printStackTrace();
									}


								}
							} catch (Exception e) {
								// A failure in the outer parse, such as missing "records" or an
								// unparsable body, clears anything already collected so no partial
								// plan set is shown.
								list.clear();
								e.printStackTrace();
								Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
							}


						}
						else
						{
							list.clear();
							Toast.makeText(contfrggrech, "Plan Not Available", Toast.LENGTH_LONG).show();
						}
						// Dismissal happens before the size check, so the progress dialog closes
						// whether or not any plans were found.
						progressDialog22.dismiss();
						// The plan dialog opens only when at least one category parsed; an empty
						// list just logs, and after an outer failure the toast has already been
						// shown.
						if(list.size()>0) {
							System.out.println("dialog open=========");
							final Dialog dialog = new Dialog(contfrggrech);
							// The window layout is set after setContentView so the full-screen
							// size applies to the inflated content.
							dialog.getWindow();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.planlist_main);

							dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);

							dialog.setCancelable(true);

							TextView textViewcategory = (TextView) dialog.findViewById(R.id.textViewcategory);
							TextView textViewfulltt = (TextView) dialog.findViewById(R.id.textViewfulltt);
							TextView textViewtopup = (TextView) dialog.findViewById(R.id.textViewtopup);
							TextView textView3g4g = (TextView) dialog.findViewById(R.id.textView3g4g);
							TextView textViewratecutter = (TextView) dialog.findViewById(R.id.textViewratecutter);
							TextView textView2g = (TextView) dialog.findViewById(R.id.textView2g);
							TextView textViewsms = (TextView) dialog.findViewById(R.id.textViewsms);
							TextView textViewromaing = (TextView) dialog.findViewById(R.id.textViewromaing);
							TextView textViewcombo = (TextView) dialog.findViewById(R.id.textViewcombo);
							TextView textViewcfrc = (TextView) dialog.findViewById(R.id.textViewfrc);
							ListView lazyList = (ListView) dialog.findViewById(R.id.lazyList1);


							// FULLTT is shown first by default; if the response had no FULLTT
							// category, the list stays without an adapter until a tab is tapped.
							try {
								for(int i=0;i<list.size();i++)
								{
									if(list.get(i).getCategory().equalsIgnoreCase("FULLTT"))
									{
										List<ModelPlanSub> sublist=list.get(i).getPlandetails();
										textViewcategory.setText("FULLTT");
										// The adapter receives the dialog and the amount field so
										// that choosing a plan can act on both.
										TansAdapterPlan adapter=new TansAdapterPlan(contfrggrech, sublist, dialog, rechedt1);
										lazyList.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}



							//FULLTT

							final List<ModelPlanMain> mainplanlist=list;
							// Each tab looks up its category by case-insensitive name and shows
							// the first match; if that category was not parsed, tapping does
							// nothing and the previous list stays visible.
							textViewfulltt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									try {
										for(int i=0;i<mainplanlist.size();i++)
										{
											if(mainplanlist.get(i).getCategory().equalsIgnoreCase("FULLTT"))
											{
												List<ModelPlanSub> sublist=mainplanlist.get(i).getPlandetails();
												textViewcategory.setText("FULLTT");
												TansAdapterPlan adapter=new TansAdapterPlan(contfrggrech, sublist, dialog, rechedt1);
												lazyList.setAdapter(adapter);
												adapter.notifyDataSetChanged();

												break;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							//TOPUP

							textViewtopup.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										for(int i=0;i<mainplanlist.size();i++)
										{
											if(mainplanlist.get(i).getCategory().equalsIgnoreCase("TOPUP"))
											{
												List<ModelPlanSub> sublist=mainplanlist.get(i).getPlandetails();
												textViewcategory.setText("TOPUP");
												TansAdapterPlan adapter=new TansAdapterPlan(contfrggrech, sublist, dialog, rechedt1);
												lazyList.setAdapter(adapter);
												adapter.notifyDataSetChanged();

												break;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});


							//"3G/4G"
							textView3g4g.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										for(int i=0;i<mainplanlist.size();i++)
										{
											if(mainplanlist.get(i).getCategory().equalsIgnoreCase("3G/4G"))
											{
												List<ModelPlanSub> sublist=mainplanlist.get(i).getPlandetails();
												textViewcategory.setText("3G/4G");
												TansAdapterPlan adapter=new TansAdapterPlan(contfrggrech, sublist, dialog, rechedt1);
												lazyList.setAdapter(adapter);
												adapter.notifyDataSetChanged();

												break;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});




							// RATE CUTTER
							textViewratecutter.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										for(int i=0;i<mainplanlist.size();i++)
										{
											if(mainplanlist.get(i).getCategory().equalsIgnoreCase("RATE CUTTER"))
											{
												List<ModelPlanSub> sublist=mainplanlist.get(i).getPlandetails();
												textViewcategory.setText("RATE CUTTER");
												TansAdapterPlan adapter=new TansAdapterPlan(contfrggrech, sublist, dialog, rechedt1);
												lazyList.setAdapter(adapter);
												adapter.notifyDataSetChanged();

												break;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							//2G
							textView2g.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										for(int i=0;i<mainplanlist.size();i++)
										{
											if(mainplanlist.get(i).getCategory().equalsIgnoreCase("2G"))
											{
												List<ModelPlanSub> sublist=mainplanlist.get(i).getPlandetails();
												textViewcategory.setText("2G");
												TansAdapterPlan adapter=new TansAdapterPlan(contfrggrech, sublist, dialog, rechedt1);
												lazyList.setAdapter(adapter);
												adapter.notifyDataSetChanged();

												break;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});


							//SMS
							textViewsms.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										for(int i=0;i<mainplanlist.size();i++)
										{
											if(mainplanlist.get(i).getCategory().equalsIgnoreCase("SMS"))
											{
												List<ModelPlanSub> sublist=mainplanlist.get(i).getPlandetails();
												textViewcategory.setText("SMS");
												TansAdapterPlan adapter=new TansAdapterPlan(contfrggrech, sublist, dialog, rechedt1);
												lazyList.setAdapter(adapter);
												adapter.notifyDataSetChanged();

												break;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							//romaing
							textViewromaing.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										for(int i=0;i<mainplanlist.size();i++)
										{
											// The category key "Romaing" must match the key in the
											// JSON response exactly as spelled, both here and in
											// the parser.
											if(mainplanlist.get(i).getCategory().equalsIgnoreCase("Romaing"))
											{
												List<ModelPlanSub> sublist=mainplanlist.get(i).getPlandetails();
												textViewcategory.setText("Romaing");
												TansAdapterPlan adapter=new TansAdapterPlan(contfrggrech, sublist, dialog, rechedt1);
												lazyList.setAdapter(adapter);
												adapter.notifyDataSetChanged();

												break;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							//combo
							textViewcombo.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										for(int i=0;i<mainplanlist.size();i++)
										{
											if(mainplanlist.get(i).getCategory().equalsIgnoreCase("COMBO"))
											{
												List<ModelPlanSub> sublist=mainplanlist.get(i).getPlandetails();
												textViewcategory.setText("COMBO");
												TansAdapterPlan adapter=new TansAdapterPlan(contfrggrech, sublist, dialog, rechedt1);
												lazyList.setAdapter(adapter);
												adapter.notifyDataSetChanged();

												break;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});


							//FRC
							textViewcfrc.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										for(int i=0;i<mainplanlist.size();i++)
										{
											if(mainplanlist.get(i).getCategory().equalsIgnoreCase("FRC"))
											{
												List<ModelPlanSub> sublist=mainplanlist.get(i).getPlandetails();
												textViewcategory.setText("FRC");
												TansAdapterPlan adapter=new TansAdapterPlan(contfrggrech, sublist, dialog, rechedt1);
												lazyList.setAdapter(adapter);
												adapter.notifyDataSetChanged();

												break;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							dialog.show();
						}
						else
						{
							System.out.println("list empty=======");
						}

						break;
					}
				}
			};

			@Override
			public void run() {

				// The message is always sent, success or failure, so the progress dialog is always
				// dismissed; on failure resp is reset to "" so the handler takes the "Plan Not
				// Available" branch.
				try {
					// msg.what is set to 2 before the request so the handler's only case handles
					// both the success and failure paths.
					msg.what = 2;
					// The network call runs on this background thread; resp is written here and
					// read later in handleMessage, and the handoff through sendMessage orders the
					// write before the read.
					resp = CustomHttpClient.executeHttpGet(parameter22);
					Bundle b = new Bundle();
					b.putString("text", "");
					msg.setData(b);

				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", "");
					msg.setData(b);
					e.printStackTrace();
					resp = "";
				}

				messageHandler.sendMessage(msg);
			}
		}.start();

	}

}
