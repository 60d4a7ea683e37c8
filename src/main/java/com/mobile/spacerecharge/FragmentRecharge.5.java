package com.mobile.spacerecharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRecharge extends Fragment {
	private static Context contfrggrech;

	private void getInfoDialog1(final String msg, final String oprr) {

		final Dialog openDialog = new Dialog(contfrggrech);
		openDialog.getWindow();
		// The no-title feature must be requested before setContentView, or Android throws.
		openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		openDialog.setContentView(R.layout.customdialogdth);
		openDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView tvhead = (TextView) openDialog
				.findViewById(R.id.textViewtitle1);

		tvhead.setText("DTH Customer Info");
		TextView textViewname = (TextView) openDialog
				.findViewById(R.id.textViewname);
		TextView txtmsgdialog2 = (TextView) openDialog
				.findViewById(R.id.textViewmsg1);

		txtmsgdialog2.setText(msg);
		textViewname.setText(oprr);
		txtmsgdialog2.setMovementMethod(new ScrollingMovementMethod());
		// The dialog is not cancelable, so it can only be closed with OK or Cancel.
		openDialog.setCancelable(false);

		Button ok1 = (Button) openDialog.findViewById(R.id.BTN_OK1);

		Button cancel1 = (Button) openDialog.findViewById(R.id.BTN_CANCEL1);

		ok1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog.dismiss();

			}
		});

		cancel1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog.dismiss();

			}
		});

		openDialog.show();
	}

	private void getInfoDialog(final String msg) {

		final Dialog openDialog = new Dialog(contfrggrech);
		openDialog.getWindow();
		// The no-title feature must be requested before setContentView, or Android throws.
		openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		openDialog.setContentView(R.layout.customdialog);
		openDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout ll_recharge = (LinearLayout) openDialog
				.findViewById(R.id.linearrecharge);
		TextView tvhead = (TextView) openDialog
				.findViewById(R.id.textViewtitle1);

		tvhead.setText("Recharge Info");
		TextView txtmsgdialog2 = (TextView) openDialog
				.findViewById(R.id.textViewmsg1);

		txtmsgdialog2.setText(msg);
		txtmsgdialog2.setMovementMethod(new ScrollingMovementMethod());
		// The dialog is not cancelable, so it can only be closed with OK or Cancel.
		openDialog.setCancelable(false);

		Button ok1 = (Button) openDialog.findViewById(R.id.BTN_OK1);

		Button cancel1 = (Button) openDialog.findViewById(R.id.BTN_CANCEL1);
		// The checks run in this order and ignore case, so a message that contains both "success"
		// and "fail" turns green.
		if (msg.toLowerCase().contains("success")) {

			ll_recharge.setBackgroundColor(Color.parseColor("#19ff19"));
		} else if (msg.toLowerCase().contains("fail")) {
			ll_recharge.setBackgroundColor(Color.parseColor("#ff4c4c"));
		} else if (msg.toLowerCase().contains("pending")) {
			ll_recharge.setBackgroundColor(Color.parseColor("#ffff32"));
		} else {

			ll_recharge.setBackgroundResource(R.drawable.menu_bg);
		}
		ok1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog.dismiss();

			}
		});

		cancel1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog.dismiss();

			}
		});

		openDialog.show();
	}

	private void createConfirmDialog(final String smsmsg, final String rechtyp,final ListView lvlastrechdth) {
		final Dialog openDialog = new Dialog(contfrggrech);
		openDialog.getWindow();
		// The no-title feature must be requested before setContentView, or Android throws.
		openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		openDialog.setContentView(R.layout.customdialog);
		openDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView tvhead = (TextView) openDialog
				.findViewById(R.id.textViewtitle1);

		tvhead.setText("Confirm Details");
		// Mask the PIN in the message shown to the user
		String pinSet = "";
		for (int i = 0; i < Apputils.RECHARGE_REQUEST_PIN.length(); i++)
			pinSet = pinSet + "*";
		String msgs = smsmsg.replace(" " + Apputils.RECHARGE_REQUEST_PIN,
				" " + pinSet);
		TextView txtmsgdialog2 = (TextView) openDialog
				.findViewById(R.id.textViewmsg1);

		txtmsgdialog2.setText(msgs);
		openDialog.setCancelable(false);

		Button ok1 = (Button) openDialog.findViewById(R.id.BTN_OK1);
		ok1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The "resendrech" preference is cleared before the request goes out. A
					// failure here is ignored so that it never blocks the recharge itself.
					SharedPreferences sff = PreferenceManager
							.getDefaultSharedPreferences(contfrggrech);
					SharedPreferences.Editor spe = sff.edit();
					spe.putString("resendrech", "");
					spe.commit();
				} catch (Exception e) {

				}
				// Only errors raised while starting the request land here. Network and parse
				// errors happen later on the worker thread and are handled there.
				try {
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, smsmsg,rechtyp,lvlastrechdth);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.",
							Toast.LENGTH_LONG).show();
				}
				openDialog.dismiss();

			}
		});

		Button cancel1 = (Button) openDialog.findViewById(R.id.BTN_CANCEL1);
		cancel1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog.dismiss();

			}
		});

		openDialog.show();

	}

	private void doRequest(final String number, final String msg, final String rechtyp,final ListView lvlastrechdth)
			throws Exception {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(contfrggrech);
		final ProgressDialog pd = new ProgressDialog(contfrggrech, R.style.MyTheme);

		pd.setMessage("Please Wait...");
		pd.show();
		// The Handler below is a field of this Thread subclass, so it is built here on the calling
		// (UI) thread. Its handleMessage therefore runs on the UI thread, where showing dialogs
		// and touching views is allowed.
		Thread logthread = new Thread() {

			public void run() {
				// If the request throws, resp stays "" and the result dialog still opens, with an
				// empty message.
				String resp = "";

				try {
					String plnresHTTP = new String(
							"https://api.example/ReCharge/APIs.aspx?");


					String parameters = new String(
							"Mob=<mobile_number>&message=<message>&source=ANDROID" +
									"&ApiAuthKey=<imei>");

					// Only "MSEDCLimited" messages that contain '#' are split. For any other
					// message the whole text is URL-encoded as the message parameter.
					if (msg.contains("MSEDCLimited")) {
						if (msg.contains("#")) {
							// Text after the last '#' is appended to the query without encoding
							String msgTosend = msg.substring(0,
									msg.lastIndexOf("#"));

							String withoutmeter = msg.substring(
									msg.lastIndexOf("#") + 1, msg.length());
							parameters = parameters.replaceAll("<message>",
									URLEncoder.encode(msgTosend));
							parameters = parameters + withoutmeter;
						} else
							parameters = parameters.replaceAll("<message>",
									URLEncoder.encode(msg));

					} else
						parameters = parameters.replaceAll("<message>",
								URLEncoder.encode(msg));

					// replaceAll treats its replacement as a regex replacement string, so a '$' or
					// '\' in the number or IMEI value is read as a special character.
					parameters = parameters.replaceAll("<mobile_number>",
							number);
					parameters = parameters.replaceAll("<imei>",
							Apputils.getiIMEI(contfrggrech));

					System.out.println(plnresHTTP);

					resp = CustomHttpClient
							.executeHttpGet(plnresHTTP + parameters);

				} catch (Exception e) {
					e.printStackTrace();
					e.printStackTrace();
				}
				// The response travels in the Bundle under "text". The handler reads it back from
				// there.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				Bundle bd = new Bundle();
				bd.putString("text", resp);
				grpresp.setData(bd);
				grpmessageHandler2.sendMessage(grpresp);
			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						try {
							String jsonfetchstring = grpmsg2.getData()
									.getString("text");
							jsonfetchstring = jsonfetchstring.trim();
							getInfoDialog("" + jsonfetchstring);
						} catch (Exception e) {
							Toast.makeText(contfrggrech, "" + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
						// The progress dialog closes, the balance refresh runs and the
						// last-recharge list reloads whether the request worked or not. A failure
						// in the list reload is only logged.
						pd.dismiss();
						updatebalance();
						try{
							methodLastlist(lvlastrechdth,rechtyp);
						}
						catch(Exception eofcat){
							eofcat.printStackTrace();
						}

					}
				}
			};
		};
		logthread.start();

	}

	/**
	 * Fetches plans from the URL in x11 and shows them in a list dialog with "Plan" and "Add-On
	 * Pack" tabs. The adapter gets dthedtamount1 and the dialog, so picking a plan can fill in the
	 * amount.
	 */
	protected void getDTHplan(final String x11,
							  final EditText dthedtamount1) {
		final ProgressDialog pddthplan = new ProgressDialog(contfrggrech);
		pddthplan.setIcon(R.drawable.smallicon);
		pddthplan.setTitle("Sending Request!!!");
		pddthplan.setMessage("Please Wait...");
		pddthplan.show();

		// As in doRequest, the Handler is built when this thread object is created, so its
		// callback runs on the UI thread.
		Thread th = new Thread() {
			String resp = "";
			Message grpresp = Message.obtain();

			public void run() {
				try {
					grpresp.what = 2;
					resp = CustomHttpClient.executeHttpGet(x11);
					Bundle bd = new Bundle();
					bd.putString("text", "");
					// The Bundle always carries "". The handler reads the resp field of this
					// thread instead, which the worker thread sets before it sends the message.
					grpresp.setData(bd);
				} catch (Exception e) {
					Bundle bd = new Bundle();
					bd.putString("text", "");
					grpresp.setData(bd);
					e.printStackTrace();
					resp = "";
				}

				grpmessageHandler2.sendMessage(grpresp);
			}

			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						final List<ModelPlanMainDTH> mainplanlist = new ArrayList<>();

						if (!resp.equalsIgnoreCase("")) {
							try {
								JSONObject jobject = new JSONObject(resp);
								// "records" is wrapped in brackets, so a single JSON object
								// becomes a one-element array. If "records" is not an object,
								// getJSONObject throws and the outer catch shows "Plan Not
								// Available".
								String plandetails = "["
										+ jobject.getString("records") + "]";
								System.out.println("plansDetails=="
										+ plandetails);

								JSONArray jagent = new JSONArray(
										plandetails);
								for (int i = 0; i < jagent.length(); i++) {

									JSONObject objMobMainP = jagent
											.getJSONObject(i);
									// Each category is parsed in its own try block. A missing or
									// bad "Add-On Pack" still keeps the "Plan" entries, and the
									// other way round.
									try {
										List<ModelPlanSubDTH> subplanlist = new ArrayList<>();
										String planarrDetails = objMobMainP
												.getString("Plan");
										System.out.println(i + "==Plan=="
												+ planarrDetails);
										ModelPlanMainDTH objMobMainP1 = new ModelPlanMainDTH();
										objMobMainP1.setCategory("Plan");

										JSONArray jagentbrocastDetails = new JSONArray(
												planarrDetails);
										for (int j = 0; j < jagentbrocastDetails
												.length(); j++) {

											ModelPlanSubDTH objMobMain = new ModelPlanSubDTH();
											JSONObject objMobMain_broadcast = jagentbrocastDetails
													.getJSONObject(j);
											// "rs" holds JSON text inside a string, so it is
											// parsed a second time.
											String rsDetails = objMobMain_broadcast
													.getString("rs")
													.trim();
											JSONObject rsdetails = new JSONObject(
													rsDetails);
											// Each duration is optional. When one is missing, its
											// label and price are set to "" instead of dropping
											// the plan.
											try {
												String mnt1rs = rsdetails
														.getString("1 MONTHS")
														.trim();
												objMobMain.setMonth1("1 MONTHS");
												objMobMain.setMnt1rs(mnt1rs);
											} catch (Exception e1rrname) {
												objMobMain.setMonth1("");
												objMobMain.setMnt1rs("");
											}

											try {
												String mnt1rs = rsdetails
														.getString("3 MONTHS")
														.trim();
												objMobMain.setMonth3("3 MONTHS");
												objMobMain.setMnt3rs(mnt1rs);
											} catch (Exception e1rrname) {
												objMobMain.setMonth3("");
												objMobMain.setMnt3rs("");
											}

											try {
												String month6 = rsdetails
														.getString("6 MONTHS")
														.trim();
												objMobMain.setMonth6("6 MONTHS");
												objMobMain.setMnt6rs(month6);
											} catch (Exception e1rrname) {
												objMobMain.setMonth6("");
												objMobMain.setMnt6rs("");
											}

											try {
												String month12 = rsdetails
														.getString("1 YEAR")
														.trim();
												objMobMain
														.setMonth12("1 YEAR");
												objMobMain
														.setMnt12rs(month12);
											} catch (Exception e1rrname) {
												objMobMain.setMonth12("");
												objMobMain.setMnt12rs("");
											}

											// Unlike the prices, "desc", "plan_name" and
											// "last_update" are required. If one is missing,
											// getString throws and the whole category is dropped.
											String descc = objMobMain_broadcast
													.getString("desc")
													.trim();
											String plannamess = objMobMain_broadcast
													.getString(
															"plan_name")
													.trim();
											String last_update = objMobMain_broadcast
													.getString(
															"last_update")
													.trim();
											objMobMain.setDesc(descc);
											objMobMain
													.setPlanname(plannamess);
											objMobMain
													.setLast_update(last_update);
											subplanlist.add(objMobMain);

										}
										objMobMainP1
												.setPlandetails(subplanlist);
										mainplanlist.add(objMobMainP1);

									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										List<ModelPlanSubDTH> subplanlist = new ArrayList<>();
										String addonpack = objMobMainP
												.getString("Add-On Pack");
										System.out.println(i
												+ "==Add-On Pack=="
												+ addonpack);
										ModelPlanMainDTH objMobMainP1 = new ModelPlanMainDTH();
										objMobMainP1.setCategory("Add-On Pack");

										JSONArray jagentbrocastDetails = new JSONArray(
												addonpack);
										for (int j = 0; j < jagentbrocastDetails
												.length(); j++) {

											ModelPlanSubDTH objMobMain = new ModelPlanSubDTH();
											JSONObject objMobMain_broadcast = jagentbrocastDetails
													.getJSONObject(j);
											String rsDetails = objMobMain_broadcast
													.getString("rs")
													.trim();
											JSONObject rsdetails = new JSONObject(
													rsDetails);
											try {
												String mnt1rs = rsdetails
														.getString("1 MONTHS")
														.trim();
												objMobMain.setMonth1("1 MONTHS");
												objMobMain.setMnt1rs(mnt1rs);
											} catch (Exception e1rrname) {
												objMobMain.setMonth1("");
												objMobMain.setMnt1rs("");
											}

											try {
												String mnt1rs = rsdetails
														.getString("3 MONTHS")
														.trim();
												objMobMain.setMonth3("3 MONTHS");
												objMobMain.setMnt3rs(mnt1rs);
											} catch (Exception e1rrname) {
												objMobMain.setMonth3("");
												objMobMain.setMnt3rs("");
											}

											try {
												String month6 = rsdetails
														.getString("6 MONTHS")
														.trim();
												objMobMain.setMonth6("6 MONTHS");
												objMobMain.setMnt6rs(month6);
											} catch (Exception e1rrname) {
												objMobMain.setMonth6("");
												objMobMain.setMnt6rs("");
											}

											try {
												String month12 = rsdetails
														.getString("1 YEAR")
														.trim();
												objMobMain
														.setMonth12("1 YEAR");
												objMobMain
														.setMnt12rs(month12);
											} catch (Exception e1rrname) {
												objMobMain.setMonth12("");
												objMobMain.setMnt12rs("");
											}
											String descc = objMobMain_broadcast
													.getString("desc")
													.trim();
											String plannamess = objMobMain_broadcast
													.getString(
															"plan_name")
													.trim();
											String last_update = objMobMain_broadcast
													.getString(
															"last_update")
													.trim();
											objMobMain.setDesc(descc);
											objMobMain
													.setPlanname(plannamess);
											objMobMain
													.setLast_update(last_update);
											subplanlist.add(objMobMain);

										}
										objMobMainP1
												.setPlandetails(subplanlist);
										mainplanlist.add(objMobMainP1);

									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							} catch (Exception e) {
								// Clearing the list means a partly parsed response never opens the
								// dialog.
								mainplanlist.clear();
								e.printStackTrace();
								Toast.makeText(contfrggrech,
										"Plan Not Available",
										Toast.LENGTH_LONG).show();
							}

						} else {
							mainplanlist.clear();
							Toast.makeText(contfrggrech,
									"Plan Not Available", Toast.LENGTH_LONG)
									.show();
						}
						pddthplan.dismiss();
						// The dialog opens only when at least one category parsed. Otherwise
						// nothing is shown beyond any toast.
						if (mainplanlist.size() > 0) {
							System.out.println("dialog open=========");
							final Dialog openDialog = new Dialog(contfrggrech);
							openDialog.getWindow();
							openDialog
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							openDialog.setContentView(R.layout.planlist_maindth);
							openDialog.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);

							openDialog.setCancelable(true);
							final TextView textViewcategory = (TextView) openDialog
									.findViewById(R.id.textViewcategory);
							TextView textViewplan = (TextView) openDialog
									.findViewById(R.id.textViewplan);
							TextView textViewaddon = (TextView) openDialog
									.findViewById(R.id.textViewaddon);

							final ListView lazyList1 = (ListView) openDialog
									.findViewById(R.id.lazyList1);
							// The first "Plan" category is shown at first. If there is none, the
							// list stays empty until the add-on tab is tapped.
							for (int i = 0; i < mainplanlist.size(); i++) {
								try {
									if (mainplanlist.get(i).getCategory()
											.equalsIgnoreCase("Plan")) {
										List<ModelPlanSubDTH> catmodel2 = mainplanlist
												.get(i).getPlandetails();
										textViewcategory.setText("Plan");
										TansAdapterPlanDTH acv = new TansAdapterPlanDTH(
												contfrggrech, catmodel2,
												openDialog, dthedtamount1);
										lazyList1.setAdapter(acv);
										acv.notifyDataSetChanged();
										break;
									}
								} catch (Exception e2) {
									e2.printStackTrace();
									break;
								}
							}
							textViewplan
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											try {
												for (int i = 0; i < mainplanlist
														.size(); i++) {
													if (mainplanlist.get(i)
															.getCategory()
															.equalsIgnoreCase(
																	"Plan")) {
														List<ModelPlanSubDTH> catmodel2 = mainplanlist
																.get(i)
																.getPlandetails();
														textViewcategory
																.setText("Plan");
														TansAdapterPlanDTH acv = new TansAdapterPlanDTH(
																contfrggrech,
																catmodel2,
																openDialog,
																dthedtamount1);
														lazyList1
																.setAdapter(acv);
														acv.notifyDataSetChanged();
														break;
													}
												}
											} catch (Exception e2) {
												e2.printStackTrace();
											}
										}
									});
							textViewaddon
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											try {
												for (int i = 0; i < mainplanlist
														.size(); i++) {
													if (mainplanlist.get(i)
															.getCategory()
															.equalsIgnoreCase(
																	"Add-On Pack")) {
														List<ModelPlanSubDTH> catmodel2 = mainplanlist
																.get(i)
																.getPlandetails();
														textViewcategory
																.setText("Add-On Pack");
														TansAdapterPlanDTH acv = new TansAdapterPlanDTH(
																contfrggrech,
																catmodel2,
																openDialog,
																dthedtamount1);
														lazyList1
																.setAdapter(acv);
														acv.notifyDataSetChanged();

														break;

													}
												}
											} catch (Exception e2) {
												e2.printStackTrace();
											}

										}
									});

							openDialog.show();
						} else {
							System.out.println("list empty=======");
						}

					}
				}
			};

		};
		th.start();
	}

}
