/*
 * Shows a DTH booking form for the signed-in user, whose id and password come from the default
 * shared preferences. It fetches the provider list on a background thread and, for each provider
 * chosen, that provider's schemes the same way; each result is posted back to the UI thread before
 * it reaches a spinner. Picking a scheme copies its amount and offer into the form. The submit
 * button checks the fields and that both lists are non-empty, then posts the booking on a worker
 * thread and shows the server's reply, or "Error", in a dialog. Spinner positions index straight
 * into listdp and listscheme, which the adapters, listeners and submit handler all share.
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
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class FragmentDTHBook extends Fragment {
	/**
	 * Context of the container, used for toasts, dialogs, adapters and the device key sent with
	 * every request.
	 */
	private Context contMainabt;
	private View rootView;
	private EditText edtdthname, edtdthmob, edtdthaltmob, edtdthamount,
			edtdthoffername, edtdthaddress, edtpincode;
	private Spinner spindthprovider, spindthscheme;
	private TextView textnews;

	/**
	 * Backing list for the provider spinner; it is only filled on the UI thread once the fetch
	 * ends, so its indexes match the spinner's positions.
	 */
	private ArrayList<DthPayBean> listdp = new ArrayList<DthPayBean>();
	/**
	 * Backing list for the scheme spinner; it is emptied on each provider pick and refilled when
	 * that provider's fetch returns.
	 */
	private ArrayList<SchemeBean> listscheme = new ArrayList<SchemeBean>();
	/**
	 * Holds the text after the first comma of the last scheme record parsed; it is written from
	 * the scheme fetch thread.
	 */
	private String amt = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.dthreqformshr, container, false);
		Apputils.pagepos = 12;
		contMainabt = container.getContext();

		// On API levels above 9 the thread policy is set to permit all operations, so StrictMode
		// does not reject disk or network work done on this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		textnews = (TextView) rootView.findViewById(R.id.textnews);

		// Missing keys give empty strings; the static Apputils fields set here are read later by
		// every request, including those on worker threads.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contMainabt);
		Apputils.RECHARGE_REQUEST_MOBILENO = prefs.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = prefs.getString("password", "");

		textnews.setVisibility(TextView.VISIBLE);
		// A marquee only scrolls while the view is selected, and a repeat limit of -1 keeps it
		// scrolling without end.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);

		String news = prefs.getString("newsmsg", "");

		// The news text is stored as HTML and rendered through Html.fromHtml; the empty default
		// leaves the banner blank.
		textnews.setText(Html.fromHtml(news));

		edtdthname = (EditText) rootView.findViewById(R.id.edtdthname);
		edtdthmob = (EditText) rootView.findViewById(R.id.edtdthmob);
		edtdthaltmob = (EditText) rootView.findViewById(R.id.edtdthaltmob);
		spindthprovider = (Spinner) rootView.findViewById(R.id.spindthprovider);
		spindthscheme = (Spinner) rootView.findViewById(R.id.spindthscheme);
		edtdthamount = (EditText) rootView.findViewById(R.id.edtdthamount);
		edtdthoffername = (EditText) rootView.findViewById(R.id.edtdthoffername);
		edtdthaddress = (EditText) rootView.findViewById(R.id.edtdthaddress);
		edtpincode = (EditText) rootView.findViewById(R.id.edtpincode);

		Button BTN_add = (Button) rootView.findViewById(R.id.BTN_DTHreq);

		// fetch DTH provider list, off the UI thread; the spinner gets it on the UI thread
		listdp.clear();
		new Thread() {
			public void run() {
		// Results go into a local list first, so listdp is only touched on the UI thread.
		final ArrayList<DthPayBean> providers = new ArrayList<DthPayBean>();
		try {
			String urlStr = new String("https://pay-service.example/ReCharge/APIAndroid.aspx");
			// Each placeholder is swapped with replaceAll; only the pin is URL-encoded, and the
			// other values are inserted as they are.
			String param = new String("?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID&ApiAuthKey=<imei>")
					.replaceAll("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
					.replaceAll("<mobileno>", Apputils.RECHARGE_REQUEST_MOBILENO)
					.replaceAll("<imei>", Apputils.getiIMEI(contMainabt))
					.replaceAll("<comm>", "DSM");

			System.out.println("url==" + urlStr);
			String responsedth = CustomHttpClient.executeHttpGet(urlStr + param);
			System.out.println("dth==" + responsedth);
			// Records are separated by '#', each as "id,name"; the loop skips the last piece, so a
			// reply of "10,Alpha#20,Beta#end" gives providers 10 and 20.
			String[] arr = responsedth.split("#");
			for (int i = 0; i < arr.length - 1; i++) {
				// A record with no comma makes indexOf return -1 and substring throw, which the
				// catch below handles.
				String DP_ID = arr[i].substring(0, arr[i].indexOf(",")).trim();
				String DP_NAME = arr[i].substring(arr[i].indexOf(",") + 1,
						arr[i].length()).trim();
				DthPayBean dpb = new DthPayBean();
				dpb.setDpid(DP_ID);
				dpb.setDpname(DP_NAME);

				providers.add(dpb);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any network or parse failure empties the whole list, so the spinner shows no
			// providers instead of a partial set.
			providers.clear();
		}
		// post runs the block on the UI thread, where the results are appended and a new adapter
		// is set on the spinner.
		rootView.post(new Runnable() {
			public void run() {
		listdp.addAll(providers);
		DthPayAdapter adapterdp = new DthPayAdapter(contMainabt, android.R.layout.simple_spinner_item, listdp);
		spindthprovider.setAdapter(adapterdp);
		adapterdp.notifyDataSetChanged();
			}
		});
			}
		}.start();

		spindthprovider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The id at the picked position becomes the ServiceId of the scheme query.
				String servicecode = listdp.get(arg2).getDpid().trim();

				// the schemes are fetched off the UI thread and handed to their spinner on it;
				// until then the provider has none, so no other provider's scheme is booked
				listscheme.clear();
				spindthscheme.setAdapter(new SchemeAdapter(contMainabt, android.R.layout.simple_spinner_item, listscheme));
				new Thread() {
					public void run() {
				final ArrayList<SchemeBean> schemes = new ArrayList<SchemeBean>();
				try {
					String urlStr = new String("https://pay-service.example/ReCharge/APIAndroid.aspx");
					String param2 = new String("?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID&ApiAuthKey=<imei>")
							.replaceAll("<pinnumber>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
							.replaceAll("<mobileno>", Apputils.RECHARGE_REQUEST_MOBILENO)
							.replaceAll("<comm>","DSN")
							.replaceAll("<serviceid>", servicecode)
							.replaceAll("<imei>", Apputils.getiIMEI(contMainabt));

					System.out.println("url==" + urlStr);
					String responsedth = CustomHttpClient.executeHttpGet(urlStr+param2);
					System.out.println("dth==" + responsedth);
					String[] arr = responsedth.split("#");
					// Scheme records read "name,amount,offer": "Gold,300,Annual" gives name
					// "Gold", then amt "300,Annual" splits into amount "300" and offer "Annual"; a
					// record without the second comma makes arr1[1] throw, which empties the whole
					// list.
					for (int i = 0; i < arr.length - 1; i++) {
						String S_NAME = arr[i].substring(0, arr[i].indexOf(",")).trim();
						amt = arr[i].substring(arr[i].indexOf(",") + 1,
								arr[i].length()).trim();
						String amt1 = amt.replaceAll("", "");
						String[] arr1 = amt1.split(",");
						System.out.println("Amount: "+arr1[0] + ", OfferName:"+arr1[1]);

						String S_Amount = arr1[0];// amount
						String S_Offer = arr1[1];// offer
						SchemeBean sb = new SchemeBean();
						sb.setSname(S_NAME);
						sb.setSamount(S_Amount);
						sb.setSoffer(S_Offer);

						schemes.add(sb);
					}
				} catch (Exception e) {
					e.printStackTrace();
					schemes.clear();
				}
				rootView.post(new Runnable() {
					public void run() {
				// Clearing again on the UI thread means that when two provider picks overlap, each
				// posted result replaces the list instead of adding to it, so the list holds
				// whichever fetch finished last.
				listscheme.clear();
				listscheme.addAll(schemes);
				SchemeAdapter adapterscheme = new SchemeAdapter(contMainabt, android.R.layout.simple_spinner_item, listscheme);
				spindthscheme.setAdapter(adapterscheme);
				adapterscheme.notifyDataSetChanged();
					}
				});
					}
				}.start();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spindthscheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// S is only printed; the lookups below use arg2 directly.
				int S = spindthscheme.getSelectedItemPosition() + 1;
				System.out.println("Pos --- Scheme: "+S);
				// With no schemes loaded, the amount and offer fields are blanked so values from
				// an earlier provider are not submitted.
				if(listscheme.size()>0){
					edtdthamount.setText(listscheme.get(arg2).getSamount());
					edtdthoffername.setText(listscheme.get(arg2).getSoffer());
				}
				else
				{
					edtdthamount.setText("");
					edtdthoffername.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		BTN_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String namedth = edtdthname.getText().toString().trim();
				final String mobdth = edtdthmob.getText().toString().trim();
				final String mobaltdth = edtdthaltmob.getText().toString().trim();
				final String amount = edtdthamount.getText().toString().trim();
				final String offer = edtdthoffername.getText().toString().trim();
				final String adddth = edtdthaddress.getText().toString().trim();
				final String pincode = edtpincode.getText().toString().trim();
				// Checks run in order, and the first failure shows a toast and stops: name at
				// least 2 characters, both mobiles exactly 10, address at least 4, pincode at
				// least 6, all counted after trimming; the characters themselves are not checked.
				if (namedth.length() <= 1) {
					Toast.makeText(contMainabt, "Invalid Name.",
							Toast.LENGTH_LONG).show();
					return;
				} else if (mobdth.length() != 10) {
					Toast.makeText(contMainabt, "Invalid Mobile No.",
							Toast.LENGTH_LONG).show();
					return;
				} else if (mobaltdth.length() != 10) {
					Toast.makeText(contMainabt,
							"Invalid Alternate Mobile No.", Toast.LENGTH_LONG)
							.show();
					return;
				} else if (adddth.length() <= 3) {
					Toast.makeText(contMainabt, "Invalid Address.",
							Toast.LENGTH_LONG).show();
					return;
				}
				else if (pincode.length() < 6) {
					Toast.makeText(contMainabt, "Invalid Pincode.",
							Toast.LENGTH_LONG).show();
					return;
				} else if (listdp.size() <= 0) {
					Toast.makeText(
							contMainabt,
							"DTH Providers not available. Please check Internet connection or contact to your admin.",
							Toast.LENGTH_LONG).show();
					return;
				}else if (listscheme.size() <= 0) {
					Toast.makeText(
							contMainabt,
							"DTH Scheme not available. Please check Internet connection or contact to your admin.",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					int POSITION = spindthprovider.getSelectedItemPosition();
					int SCHEMESPOS = spindthscheme.getSelectedItemPosition();
					final String dthcode = listdp.get(POSITION).getDpid();
					final String dthScheme=listscheme.get(SCHEMESPOS).getSname();

					// The progress dialog is dismissed by the handler once the request thread
					// reports back.
					final ProgressDialog progressDialog = ProgressDialog.show(
							contMainabt, "Sending Request!!!", "Please Wait...");
					new Thread() {
						public void run() {
							Message msg = Message.obtain();
							// what = 2 tags the reply; the handler shows the info dialog only for
							// this value, but it dismisses the progress dialog in every case.
							msg.what = 2;
							try {
								ArrayList nameValuePairs = new ArrayList(
										1);
								nameValuePairs.add(new BasicNameValuePair("Mob",
										Apputils.RECHARGE_REQUEST_MOBILENO));
								nameValuePairs.add(new BasicNameValuePair("pin",
										Apputils.RECHARGE_REQUEST_PIN));
								nameValuePairs.add(new BasicNameValuePair(
										"ReqMobileno", mobdth));
								nameValuePairs.add(new BasicNameValuePair(
										"AltMobileno", mobaltdth));
								nameValuePairs.add(new BasicNameValuePair("Name",
										namedth));
								nameValuePairs.add(new BasicNameValuePair(
										"Address", adddth));
								nameValuePairs.add(new BasicNameValuePair(
										"offerddetails", offer));
								nameValuePairs.add(new BasicNameValuePair(
										"Amount", amount));
								nameValuePairs.add(new BasicNameValuePair(
										"SchemeName", dthScheme));
								nameValuePairs.add(new BasicNameValuePair(
										"Cmd", "DTHBook"));

								nameValuePairs.add(new BasicNameValuePair(
										"ServiceId", dthcode));
								nameValuePairs.add(new BasicNameValuePair("source",
										"ANDROID"));
								nameValuePairs.add(new BasicNameValuePair("pincode",
										pincode));
								nameValuePairs.add(new BasicNameValuePair("ApiAuthKey",
										Apputils.getiIMEI(contMainabt)));
								// The form fields are posted, and the server's reply text is
								// passed on to the dialog unchanged.
								String data = CustomHttpClient
										.executeHttpPost(
												"https://pay-service.example/ReCharge/APIAndroid.aspx",
												nameValuePairs);
								Bundle b = new Bundle();
								b.putString("text", data);
								msg.setData(b);
							} catch (Exception e) {
								// Any failure, network or otherwise, is reported to the user only
								// as the text "Error".
								Bundle b = new Bundle();
								b.putString("text", "Error");
								msg.setData(b);
								e.printStackTrace();
							}
							messageHandler.sendMessage(msg);
						}

						// This field initializer runs when the Thread object is built inside
						// onClick on the UI thread, so the Handler is bound to the main looper and
						// handleMessage can safely touch dialogs.
						private Handler messageHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								if (msg.what == 2) {
									String txt = msg.getData().getString("text")
											.trim();
									getInfoDialog(txt);
								}
								progressDialog.dismiss();
							}
						};

					}.start();
				}
			}
		});
		return rootView;
	}

	/**
	 * Builds an untitled custom dialog that shows the text under the title "Info" in a scrollable
	 * message view; OK and Cancel both just close it.
	 */
	private void getInfoDialog(String info) {
		final Dialog alertDialog = new Dialog(contMainabt);
		Window window = alertDialog.getWindow();
		// The no-title feature must be requested before setContentView adds content, or Android
		// throws.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.customdialog);
		// Setting the layout after the content is set makes the dialog span the full width while
		// its height follows the message.
		alertDialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView TV_alertTitle = (TextView) alertDialog
				.findViewById(R.id.textViewtitle1);
		TV_alertTitle.setText("Info");
		final TextView edt_messageBody = (TextView) alertDialog
				.findViewById(R.id.textViewmsg1);
		edt_messageBody.setText(info);
		edt_messageBody.setMovementMethod(new ScrollingMovementMethod());
		// Back presses and touches outside do not close the dialog, so only its two buttons can.
		alertDialog.setCancelable(false);
		Button BTN_OK = (Button) alertDialog.findViewById(R.id.BTN_OK1);
		BTN_OK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		Button BTN_Cancel = (Button) alertDialog.findViewById(R.id.BTN_CANCEL1);
		BTN_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
