/*
 * Drives a payment screen: it rotates banner images in a ViewPager, shows the stored user type,
 * name, a fetched balance and a marquee news line, and offers two panels that send an amount to a
 * child account ("TFR") or take it back ("RET"). Each server call is a GET whose query carries a
 * text command built from the PIN and mobile number held in static Apputils fields. The call runs
 * on an AsyncTask or a plain Thread, and that Thread's Handler, built on the UI thread, parses the
 * reply there. Replies arrive as delimited text or JSON and become model objects shown through the
 * inner adapters, in dialogs or list views. Transfers and reverts go through confirmCommand, which
 * masks the PIN for display, and then doRequest, which shows the reply and refreshes the balance;
 * the "normaldmrmodepref" preference, when 2, switches several requests to DMR variants.
 */
package com.mobile.spacerecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.bumptech.glide.Glide;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;
import com.mobile.spacerecharge.design.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPayment extends Fragment {
	private View rootView;
	/**
	 * Context of the container the view is inflated into, captured in onCreateView; the dialogs,
	 * toasts, preference reads and IMEI lookups below all go through it, so they depend on
	 * onCreateView having run first.
	 */
	Context contfrgpay;
	private Button btnrefreshbal;
	private LinearLayout linlayrtgprs;
	private LinearLayout linlaytrgprs;
	private TextView txtlinetr;
	private TextView txtlinert;
	private TextView textnews;
	private FrameLayout framlay;
	private LinearLayout linlaybottombalance;
	ListView lvlastcr;
	ListView lvlastdr;
	private Button BTN_SEARCHMOB;
	private EditText usredtmobile;
	private TextView textusertype;
	private TextView textusername;
	private TextView textuserbalance;
	/**
	 * chldlist is used by showChildList, doRequestChild and TansAdapter2. chldlistGPRS is shared
	 * by both GPRS child fetches and handed to TansAdapter2GPRS as its shown list and its filter
	 * source at once, so clearing it before a new fetch also empties the data behind any picker
	 * built on it.
	 */
	private List<ChildNameBean> chldlist = new ArrayList<ChildNameBean>();
	private List<ChildNameBean> chldlistGPRS = new ArrayList<ChildNameBean>();
	private ViewPager mPager;
	/**
	 * Static, so the auto-swipe position and page count are shared by every instance of this
	 * fragment and outlive a recreated one; the swipe runnable resets currentPage to 0 once it
	 * reaches NUM_PAGES.
	 */
	private static int currentPage = 0;
	private static int NUM_PAGES = 0;
	CirclePageIndicator indicator;

	/**
	 * Inflates the layout, looks up the views and branches on the "ut_type" preference. "user" or
	 * "dealer", in any case, hides the balance bar, search button and banner frame. Any other
	 * value, including the "Unknown" default, shows them, starts the balance and news downloads
	 * and copies the stored credentials into Apputils. Both branches then open the transfer panel
	 * and wire the tab, refresh and search listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_payment, container,
				false);
		contfrgpay = container.getContext();
		Apputils.pagepos = 90;

		// setThreadPolicy applies to the calling thread, here the UI thread, and stays in force
		// after this fragment is gone; permitAll switches off every thread check, including
		// network-on-main-thread detection.
		int SDK_INT = android.os.Build.VERSION.SDK_INT;
        if (SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


		framlay = (FrameLayout) rootView.findViewById(R.id.framlay);
		mPager = (ViewPager) (rootView.findViewById(R.id.pager));
		indicator = (CirclePageIndicator) (rootView.findViewById(R.id.indicator));

		LinearLayout linlayhrztr = (LinearLayout) rootView.findViewById(R.id.linlayhrztr);
		LinearLayout linlayhrzrt = (LinearLayout) rootView.findViewById(R.id.linlayhrzrt);
		// getBannerList needs only mPager and indicator, both assigned above, so it can run before
		// the remaining views are looked up.
		getBannerList();

		txtlinetr = (TextView) rootView.findViewById(R.id.txtlinetr);
		txtlinert = (TextView) rootView.findViewById(R.id.txtlinert);
		linlaytrgprs = (LinearLayout) rootView.findViewById(R.id.linlaytrgprs);
		linlayrtgprs = (LinearLayout) rootView.findViewById(R.id.linlayrtgprs);
		textnews = (TextView) rootView.findViewById(R.id.textnews);

		lvlastcr = (ListView) rootView.findViewById(R.id.lvlastcr);
		lvlastdr = (ListView) rootView.findViewById(R.id.lvlastdr);
		BTN_SEARCHMOB = (Button) rootView.findViewById(R.id.BTN_SEARCHMOB);
		linlaybottombalance = (LinearLayout) rootView.findViewById(R.id.linlaybottombalance);
		textusertype = (TextView) rootView.findViewById(R.id.textusertype);
		textusername = (TextView) rootView.findViewById(R.id.textusername);
		textuserbalance = (TextView) rootView.findViewById(R.id.textuserbalance);
		btnrefreshbal = (Button) rootView.findViewById(R.id.btnrefreshbal);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
		// An absent "ut_type" yields "Unknown", which falls into the else branch and shows the
		// full layout.
		String user_type = preferences.getString("ut_type","Unknown");
		if(user_type.equalsIgnoreCase("user") || user_type.equalsIgnoreCase("dealer"))
		{
			linlaybottombalance.setVisibility(View.GONE);
			BTN_SEARCHMOB.setVisibility(View.GONE);
			framlay.setVisibility(View.GONE);
		}
		else
		{
			linlaybottombalance.setVisibility(View.VISIBLE);
			BTN_SEARCHMOB.setVisibility(View.VISIBLE);
			framlay.setVisibility(View.VISIBLE);
			String un_name = preferences.getString("un_name","Unknown");
			textusertype.setText(""+user_type);
			textusername.setText(""+un_name);
			// The balance starts blank; DownloadBalance fills it in, or writes "0.00" when the
			// reply lacks "Your Balance".
			textuserbalance.setText("");

			updatebalance();
			updatenews();
			// Copies the stored login into the static fields that every request builder in this
			// class reads; an absent key becomes an empty string.
			Apputils.RECHARGE_REQUEST_MOBILENO = preferences.getString("userid", "");
			Apputils.RECHARGE_REQUEST_PIN = preferences.getString("password", "");

			textnews.setVisibility(View.VISIBLE);
			// A marquee TextView only scrolls while selected or focused, so setSelected(true)
			// starts it without focus; a repeat limit of -1 keeps it scrolling indefinitely.
			textnews.setSelected(true);
			textnews.setSingleLine(true);
			textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			textnews.setMarqueeRepeatLimit(-1);
			textnews.setHorizontallyScrolling(true);
			textnews.setFocusableInTouchMode(true);

			// Shows the news text cached by the last DownloadNews run, read as HTML, until the new
			// download replaces it.
			String getnewsmsg = preferences.getString("newsmsg", "");
			textnews.setText(Html.fromHtml(getnewsmsg));
		}

		// Refresh re-issues the balance request; it is wired for every user type, even those whose
		// balance bar is hidden.
		btnrefreshbal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updatebalance();
			}
		});

		// The transfer panel is the default, and showing it also starts the credit-list fetch.
		methodTransferGPRS();

		linlayhrztr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				methodTransferGPRS();
			}
		});

		linlayhrzrt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				methodRevertGPRS();
			}
		});

		// Search flow: a dialog collects a mobile number, typed or picked from contacts, and
		// Proceed sends "srcmob <number> <PIN>" through doRequestSearchStatus.
		BTN_SEARCHMOB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(contfrgpay);
				dialog.getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.searchmob_rechscreen);
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// Not cancelable, so only Proceed with an accepted number or Cancel closes it.
				dialog.setCancelable(false);

				usredtmobile = (EditText) dialog.findViewById(R.id.usredtmobile);
				Button usrbtnphbook = (Button) dialog.findViewById(R.id.usrbtnphbook);
				final Button usrbtnproceed = (Button) dialog.findViewById(R.id.usrbtnproceed);
				Button usrbtnproceedcancel = (Button) dialog.findViewById(R.id.usrbtnproceedcancel);

				usrbtnphbook.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With READ_CONTACTS already granted the contact picker opens. Otherwise
						// TedPermission asks for it, and because permissionlistener only logs, the
						// user has to tap the button again after granting.
						if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)) {
							System.out.println("alll granted==============");
							Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
							intent.setType(Phone.CONTENT_TYPE);
							// Request code 5 must match the check in onActivityResult, which
							// writes the picked number into usredtmobile.
							startActivityForResult(intent, 5);
						} else {
							System.out.println("notttt granted==============");
							TedPermission.create().setPermissionListener(permissionlistener).setPermissions(Manifest.permission.READ_CONTACTS).check();
						}
					}
				});

				usrbtnproceed.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String getmob = usredtmobile.getText().toString().trim();
						// Any trimmed entry longer than four characters is accepted; for example
						// "12345" is sent, while "1234" only shows the error.
						if (getmob.length() > 4) {
							String comm12 = "srcmob " + getmob + " " + Apputils.RECHARGE_REQUEST_PIN;
							dialog.dismiss();
							// Only failures while starting the request reach this toast; a failed
							// network call inside the thread ends as "Data Not Available."
							// instead.
							try {
								doRequestSearchStatus(comm12);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(contfrgpay, "Error in sending request.", Toast.LENGTH_LONG).show();
							}
						} else {
							usredtmobile.setError("Invalid No.");
						}
					}
				});

				usrbtnproceedcancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		return rootView;
	}

	/**
	 * Banner setup. When Apputils.sliderlist is empty, GetAllSliderImage fetches it and its
	 * onPostExecute performs the same pager, indicator and timer setup. Otherwise the names cached
	 * by an earlier fetch are shown directly.
	 */
	private void getBannerList() {
		if (Apputils.sliderlist.size() <= 0) {
			new GetAllSliderImage().execute();
		} else {
			for (int i = 0; i < Apputils.sliderlist.size(); i++) {
				mPager.setAdapter(new SlidingImage_Adapter(getActivity(), Apputils.sliderlist));
			}
			indicator.setViewPager(mPager);
			// The indicator radius is 5 dp converted to pixels, e.g. 10 px at a density of 2.0.
			final float density = getResources().getDisplayMetrics().density;
			indicator.setViewPager(mPager);
			indicator.setRadius(5 * density);
			NUM_PAGES = Apputils.sliderlist.size();
			final Handler handler = new Handler();
			// Post-increment shows currentPage and then advances it. With NUM_PAGES at 3 the pager
			// visits 0, 1 and 2; currentPage then equals 3, resets to 0 and the cycle repeats.
			final Runnable Update = new Runnable() {
				public void run() {
					if (currentPage == NUM_PAGES) {
						currentPage = 0;
					}
					mPager.setCurrentItem(currentPage++, true);
				}
			};
			Timer swipeTimer = new Timer();
			// The Timer thread must not touch views, so each tick posts Update to a Handler
			// created here on the UI thread; the first tick comes after 1000 ms, then one every
			// 3000 ms.
			swipeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(Update);
				}
			}, 1000, 3000);

			indicator.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Keeps the auto-swipe in step with manual swipes, so the next tick continues
					// from the page the user chose.
					currentPage = position;
				}

				@Override
				public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int pos) {

				}
			});
		}
	}

	/**
	 * Sends the search command off the UI thread and shows the parsed result. The worker stores
	 * the raw reply in res and posts message 2. The Handler is bound to the UI thread because the
	 * Thread object is constructed there; it splits the reply into records and lists them in a
	 * "Recharge Status" dialog, or shows "Data Not Available." when none parse.
	 */
	private void doRequestSearchStatus(final String comm) throws Exception {
		final ProgressDialog progress = ProgressDialog.show(contfrgpay, "Sending Request!!!", "Please Wait...");
		Thread grpmessageThread2 = new Thread() {
			// Written by run and read by the Handler after the message arrives; the message itself
			// only carries "done".
			String res = "";
			@Override
			public void run() {
				String encodedUrl = "";
				String base_url = new String("https://rechargehub.example/ReCharge/APIs.aspx?");
				// Only the command is URL-encoded, using the one-argument URLEncoder.encode, which
				// applies the platform default charset; the mobile number and IMEI go in as they
				// are.
				String endpoint = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
						.replaceAll("<message>", URLEncoder.encode(comm))
						.replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO)
						.replaceAll("<imei>", Apputils.getiIMEI(contfrgpay));
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
				// A missing preference counts as 1; only the value 2 appends "&Balance=DMR".
				int selectmode = sharedPreferences.getInt("normaldmrmodepref", 1);
				if (selectmode == 2) {
					endpoint = endpoint + "&Balance=DMR";
				}
				encodedUrl = base_url + endpoint;
				try {
					res = CustomHttpClient.executeHttpGet(encodedUrl);
				} catch (Exception e) {
					// Any failure becomes an empty reply, which the Handler turns into "Data Not
					// Available.".
					res = "";
					e.printStackTrace();
				}
				System.out.println("res=" + res);
				Message grpmsg2 = Message.obtain();
				grpmsg2.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpmsg2.setData(b);
				grpmessageHandler2.sendMessage(grpmsg2);
			}

			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();
						detaillist.clear();
						try {
							// Records are separated by "<br>", and the loop stops one short of the
							// last piece, so for "a<br>b<br>tail" only a and b are parsed; a reply
							// without "<br>" yields no records.
							if (res != null && res.indexOf("<br>")>=0) {
								String[] separated = res.split("<br>");
								for (int i = 0; i < separated.length - 1; i++) {
									separated[i] = separated[i].replaceAll("<br>", "");
									// Commas are stripped from each record before it is split on
									// '*'; for example an amount of "1,000" becomes "1000".
									separated[i] = separated[i].replaceAll(",", "");
									StringBuilder header = new StringBuilder();
									header.append("( " + (i + 1) + " )\n");
									// Field order is 0 status label, 1 recharge id, 2 mobile, 3
									// service, 4 opening balance, 5 amount, 6 closing balance, 7
									// commission and 8 date. A record with fewer than nine fields
									// throws, and the catch below discards every record parsed so
									// far. split always returns at least one element, so the
									// length check passes for any record.
									String psplit[] = separated[i].split("\\*");
									if (psplit.length > 0) {
										ModelClassLastTransaction modelClassLastTransaction = new ModelClassLastTransaction();
										// The status is the text after the first ':' in field 0,
										// upper-cased and trimmed, so "Status:Success" gives
										// "SUCCESS"; with no ':' indexOf returns -1 and the whole
										// field is used.
										String status = psplit[0].substring(psplit[0].indexOf(":") + 1, psplit[0].length()).toString().toUpperCase().trim();
										String rsp4 = psplit[1].trim();
										String rsp3 = psplit[3].trim();
										String rsp2 = psplit[2].trim();
										String rsp1 = psplit[5].trim();
										modelClassLastTransaction.setRechargeId(rsp4);
										modelClassLastTransaction.setServiceName(rsp3);
										modelClassLastTransaction.setMobileNo(rsp2);
										modelClassLastTransaction.setAmount(rsp1);
										modelClassLastTransaction.setStatus(status);
										modelClassLastTransaction.setOperatorId("");
										modelClassLastTransaction.setCreatedDate(psplit[8].trim());
										// Surcharge and incentive are fixed at "0.00", and
										// operator id and recharge type are left empty rather than
										// read from the record.
										modelClassLastTransaction.setSurcharge("0.00");
										modelClassLastTransaction.setIncentive("0.00");
										modelClassLastTransaction.setCommission(psplit[7].trim());
										modelClassLastTransaction.setRechargeType("");
										modelClassLastTransaction.setOpeningBal(psplit[4].trim());
										modelClassLastTransaction.setClosingBal(psplit[6].trim());
										detaillist.add(modelClassLastTransaction);
									}
								}
							} else {
								detaillist.clear();
							}
						} catch (Exception e) {
							e.printStackTrace();
							detaillist.clear();
						}
						// The progress dialog closes after parsing, whether or not any records
						// were found.
						progress.dismiss();
						if (detaillist.size() > 0) {
							final Dialog dialog2 = new Dialog(contfrgpay);
							dialog2.getWindow();
							dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog2.setContentView(R.layout.lasthundred_txnrech);
							dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							dialog2.setCancelable(true);

							TextView txtHeader = (TextView) dialog2.findViewById(R.id.txtHeader);
							ListView ListViewCrDr = (ListView) dialog2.findViewById(R.id.ListViewCrDr);

							txtHeader.setText("Recharge Status");
							// With disr false the adapter shows a surcharge or commission line.
							TansAdapterStatus adapter11 = new TansAdapterStatus(contfrgpay, detaillist, false);
							ListViewCrDr.setAdapter(adapter11);
							adapter11.notifyDataSetChanged();

							dialog2.show();
						} else {
							Toast.makeText(contfrgpay, "Data Not Available.", Toast.LENGTH_LONG).show();
						}
					}
				}
			};
		};
		grpmessageThread2.start();
	}


	/**
	 * Fetches the banner image list. doInBackground GETs Apputils.Banner_Url with its placeholders
	 * filled and returns the body, or null on an I/O error or an empty body; onPostExecute
	 * rebuilds Apputils.sliderlist from it and starts the slider.
	 */
	public class GetAllSliderImage extends AsyncTask<Void, Void, String> {
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;

			try {
				String  baseURL=Apputils.Banner_Url;
				// Only the PIN is URL-encoded; the mobile number and IMEI replace their
				// placeholders unchanged.
				String parameters = new String(baseURL).replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO)
						.replaceAll("<pinno>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
						.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
				URL url = new URL(parameters);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				InputStream inputStream = urlConnection.getInputStream();
				StringBuilder buffer = new StringBuilder();
				if (inputStream == null) {
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));

				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are joined with "\n", so a non-empty body ends in a newline;
					// onPostExecute trims it before parsing.
					buffer.append(line).append("\n");
				}

				if (buffer.length() == 0) {
					return null;
				}
				return buffer.toString();
			} catch (IOException e) {
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException e) {

					}
				}
			}
		}
		/**
		 * Expects a JSON object whose "Data" array holds objects with an "ImageName" string. The
		 * list is cleared first, so a reply that fails partway leaves only the names added before
		 * the failure, and a reply that cannot be parsed at all leaves the list empty.
		 */
		protected void onPostExecute(String res)
		{
			super.onPostExecute(res);
			// A null result skips everything, leaving sliderlist and the pager untouched.
			if (res != null)
			{

				try {
					Apputils.sliderlist.clear();
					JSONObject jobj = new JSONObject(res.trim());
					JSONArray jarr = jobj.getJSONArray("Data");
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jbjj = jarr.getJSONObject(i);
						String imagename = jbjj.getString("ImageName");
                       Apputils.sliderlist.add(imagename);

					}
				}
				catch (Exception e){
					e.printStackTrace();
				}


				// Same pager, indicator and timer setup as the cached path in getBannerList, but
				// it reads resources through contfrgpay.
				if (Apputils.sliderlist.size() > 0) {
					for (int i = 0; i < Apputils.sliderlist.size(); i++) {

						mPager.setAdapter(new SlidingImage_Adapter(contfrgpay, Apputils.sliderlist));
					}

					indicator.setViewPager(mPager);
					final float density = contfrgpay.getResources().getDisplayMetrics().density;
					indicator.setViewPager(mPager);
					indicator.setRadius(5 * density);
					NUM_PAGES = Apputils.sliderlist.size();
					final Handler handler = new Handler();
					final Runnable Update = new Runnable() {
						public void run() {
							if (currentPage == NUM_PAGES) {
								currentPage = 0;
							}
							mPager.setCurrentItem(currentPage++, true);
						}
					};
					Timer swipeTimer = new Timer();
					swipeTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.post(Update);
						}
					}, 1000, 3000);

					indicator.setOnPageChangeListener(new OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {

							currentPage = position;
						}


						@Override
						public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int pos) {
						}
					});
				}
			}
		}
	}

	/**
	 * Shows one image per name. instantiateItem inflates a page and has Glide load
	 * Apputils.IMG_PATH plus the name. The adapter keeps the list it is given rather than a copy,
	 * so when that list is Apputils.sliderlist its count follows later changes to it.
	 */
	public class SlidingImage_Adapter extends PagerAdapter  {

		private ArrayList<String> IMAGES;
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<String> url;


		public SlidingImage_Adapter(Context context, ArrayList<String> IMAGES) {
			this.context = context;
			this.IMAGES = IMAGES;
			this.url = url;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return IMAGES.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// The page is inflated without attaching and then added at index 0; the page view
			// itself is returned as the key object, which isViewFromObject compares by equals and
			// destroyItem removes.
			View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);

			String lk = IMAGES.get(position);
			Glide.with(context).load(Apputils.IMG_PATH+lk).into(imageView);

			view.addView(imageLayout, 0);


			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * No pager state is saved or restored; pages are rebuilt from the list.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}


	}
	/**
	 * Builds the "news <PIN>" command URL in the same query shape as the balance request, without
	 * the DMR flag, and hands it to DownloadNews.
	 */
	private void updatenews() {

		String cmd = "news " + Apputils.RECHARGE_REQUEST_PIN;
		String encodedUrl = "";
		String base_url = new String("https://rechargehub.example/ReCharge/APIs.aspx?");
		String endpoint = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
				.replaceAll("<message>", URLEncoder.encode(cmd))
				.replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>", Apputils.getiIMEI(contfrgpay));
		encodedUrl = base_url + endpoint;
		new DownloadNews().execute(encodedUrl);
	}


	/**
	 * doInBackground fetches each URL in turn but returns only the last reply; any exception gives
	 * "".
	 */
	public class DownloadNews extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String webdata = "";
			for (String weburl : urls) {
				try {
					webdata = CustomHttpClient.executeHttpGet(weburl).toString();
				} catch (Exception e) {
					e.printStackTrace();
					webdata = "";
				}
			}
			return webdata;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A non-empty reply is trimmed and repeated three times with runs of spaces
				// between the copies. The result is stored under "newsmsg" for the next
				// onCreateView and shown through Html.fromHtml.
				if (result != null && !result.equals("")) {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
					Editor editor = preferences.edit();
					editor.putString("newsmsg",result.trim()+"                           "+result.trim()+"                                  "+result.trim());
					editor.commit();
					textnews.setText(Html.fromHtml(result.trim()+"                           "+result.trim()+"                                  "+result.trim()));
				} else {
					// An empty reply, or an exception, falls back to a fixed welcome text, stored
					// and shown as plain text rather than through fromHtml.
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
					Editor editor = preferences.edit();
					editor.putString("newsmsg","Welcome To ORBIT TOPUP                           Welcome To ORBIT TOPUP                                  Welcome To ORBIT TOPUP                                  ");
					editor.commit();
					textnews.setText("Welcome To ORBIT TOPUP                           Welcome To ORBIT TOPUP                                  Welcome To ORBIT TOPUP                                  ");
				}
			} catch (Exception e) {
				e.printStackTrace();
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
				Editor editor = preferences.edit();
				editor.putString("newsmsg","Welcome To ORBIT TOPUP                           Welcome To ORBIT TOPUP                                  Welcome To ORBIT TOPUP                                  ");
				editor.commit();
				textnews.setText("Welcome To ORBIT TOPUP                           Welcome To ORBIT TOPUP                                  Welcome To ORBIT TOPUP                                  ");
			}
		}
	}

	/**
	 * Builds the "Bal <PIN>" command URL, adds "&Balance=DMR" when the mode preference is 2, and
	 * starts DownloadBalance.
	 */
	private void updatebalance() {
		String cmd = "Bal " + Apputils.RECHARGE_REQUEST_PIN;
		String encodedUrl = "";
		String base_url = new String("https://rechargehub.example/ReCharge/APIs.aspx?");
		String endpoint = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
				.replaceAll("<message>", URLEncoder.encode(cmd))
				.replaceAll("<mobile_number>",Apputils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>", Apputils.getiIMEI(contfrgpay));
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
		int selectmode = sharedPreferences.getInt("normaldmrmodepref", 1);
		if (selectmode == 2) {
			endpoint = endpoint + "&Balance=DMR";
		}
		encodedUrl = base_url + endpoint;
		new DownloadBalance().execute(encodedUrl);
	}

	public class DownloadBalance extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String webdata = "";
			for (String weburl : urls) {
				try {
					// Any exception gives an empty reply, which onPostExecute shows as "0.00".
					webdata = CustomHttpClient.executeHttpGet(weburl).toString();
					System.out.println("balance="+webdata);
				} catch (Exception e) {
					e.printStackTrace();
					webdata = "";
				}
			}
			return webdata;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null && !result.equals("")) {
					// For example, "Your Balance is Rs 1234.50" loses "Your Balance is" and "Rs"
					// and is trimmed to "1234.50"; any reply without "Your Balance" shows "0.00".
					if (result != null && result.contains("Your Balance")) {
						String getfinalbal = result.replace("Your Balance is", "");
						getfinalbal = getfinalbal.replace("Rs", "");
						getfinalbal = getfinalbal.trim();
						textuserbalance.setText(""+getfinalbal);
					} else {
						textuserbalance.setText("0.00");
					}
				} else {
					textuserbalance.setText("0.00");
				}
			} catch (Exception e) {
				e.printStackTrace();
				textuserbalance.setText("0.00");
			}
		}
	}



	/**
	 * Picks the credit ("Cr") or debit ("Dr") history URL, matching the flag case-insensitively,
	 * and switches to the DMR endpoint with "&Balance=DMR" when the mode preference is 2; any
	 * other flag leaves the URL empty.
	 */
	private void methodCrDrlist(final String crdr) {
		String encodedUrl = "";
		if (crdr.equalsIgnoreCase("Cr")) {
			// The PIN is URL-encoded; the mobile number and IMEI are inserted unchanged.
			String endpoint = new String("https://rechargehub.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
					.replaceAll("<pin>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
					.replaceAll("<mob>",Apputils.RECHARGE_REQUEST_MOBILENO)
					.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
			int selectmode = sharedPreferences.getInt("normaldmrmodepref", 1);
			if (selectmode == 2) {
				endpoint = new String("https://rechargehub.example/ReCharge/AndroidApi.asmx/CreditListDMR?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=DMR")
						.replaceAll("<pin>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
						.replaceAll("<mob>",Apputils.RECHARGE_REQUEST_MOBILENO)
						.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
			}
			encodedUrl = endpoint;
		} else if (crdr.equalsIgnoreCase("Dr")) {
			String endpoint = new String("https://rechargehub.example/ReCharge/AndroidApi.asmx/DebitList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
					.replaceAll("<pin>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
					.replaceAll("<mob>",Apputils.RECHARGE_REQUEST_MOBILENO)
					.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
			int selectmode = sharedPreferences.getInt("normaldmrmodepref", 1);
			if (selectmode == 2) {
				endpoint =new String("https://rechargehub.example/ReCharge/AndroidApi.asmx/DebitListDMR?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&Balance=DMR")
						.replaceAll("<pin>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
						.replaceAll("<mob>",Apputils.RECHARGE_REQUEST_MOBILENO)
						.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
			}
			encodedUrl = endpoint;
		}
		final String encodedUrlfinal = encodedUrl;
		Thread t1 = new Thread() {
			String rest = "";
			public void run() {
				Looper.prepare();
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpGet httpGet = new HttpGet(encodedUrlfinal);
				try {
					HttpResponse response = httpClient.execute(httpGet,localContext);
					String result = "";
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					String line = null;
					while ((line = reader.readLine()) != null) {
						result += line + "\n";
					}
					rest = result.trim();
				} catch (ClientProtocolException e) {
					rest = "";
				} catch (IOException e) {
					rest = "";
				}
				Message msg234 = Message.obtain();
				msg234.what = 1234;
				Bundle b = new Bundle();
				b.putString("text", rest);
				msg234.setData(b);
				messageHandler.sendMessage(msg234); // Sending message to the
				// handler
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1234) {
						String res = msg.getData().getString("text");
						if (res != null && !res.equals("")) {
							List<ModelClassCrDr> crdrlist = new ArrayList<ModelClassCrDr>();
							crdrlist.clear();
							try {
								String[] separated = res.split("\\;");
								for (int i = 0; i < separated.length - 1; i++) {
									String psplit[] = separated[i].split("\\#");
									if (psplit.length > 0) {
										ModelClassCrDr modelClassCrDr = new ModelClassCrDr();
										String crdrremark = "0.00";
										String rsp5 = psplit[0].trim();
										String rsp4 = psplit[11].trim();
										String rsp3 = psplit[2].trim();
										String rsp6 = psplit[1].trim();
										String rsp1 = psplit[3].trim();
										String rsp0 = psplit[9].trim();
										String rsp10 = psplit[6].trim();
										if (psplit.length > 12) {
											crdrremark = psplit[12].trim();
										}
										modelClassCrDr.setCreditTypeName(rsp10);
										modelClassCrDr.setAmount(rsp1);
										modelClassCrDr.setRechargeId(rsp5);
										modelClassCrDr.setCreatedDate(rsp0);
										modelClassCrDr.setRemark(crdrremark);
										modelClassCrDr.setCreditUserName(rsp3);
										modelClassCrDr.setUserName(rsp4);
										modelClassCrDr.setPaymentTypeName(rsp6);
										modelClassCrDr.setCurrentAmount("0.00");
										crdrlist.add(modelClassCrDr);
									}
								}
							} catch (Exception e) {
								crdrlist.clear();
							}
							if (crdrlist.size() > 0) {
								TansAdaptercrdr tansAdaptercrdr = new TansAdaptercrdr(contfrgpay, crdrlist, crdr);
								if (crdr.equalsIgnoreCase("cr")) {
									lvlastcr.setVisibility(View.VISIBLE);
									lvlastcr.setAdapter(tansAdaptercrdr);
									tansAdaptercrdr.notifyDataSetChanged();
									lvlastdr.setVisibility(View.GONE);
								} else if (crdr.equalsIgnoreCase("dr")) {
									lvlastdr.setVisibility(View.VISIBLE);
									lvlastdr.setAdapter(tansAdaptercrdr);
									tansAdaptercrdr.notifyDataSetChanged();
									lvlastcr.setVisibility(View.GONE);
								}
							} else {
								if (crdr.equalsIgnoreCase("cr")) {
									lvlastcr.setVisibility(View.GONE);
									lvlastdr.setVisibility(View.GONE);
								} else if (crdr.equalsIgnoreCase("dr")) {
									lvlastdr.setVisibility(View.GONE);
									lvlastcr.setVisibility(View.GONE);
								}
							}
						} else {
							if (crdr.equalsIgnoreCase("cr")) {
								lvlastcr.setVisibility(View.GONE);
								lvlastdr.setVisibility(View.GONE);
							} else if (crdr.equalsIgnoreCase("dr")) {
								lvlastdr.setVisibility(View.GONE);
								lvlastcr.setVisibility(View.GONE);
							}
						}
					}
				}
			};
		};
		// CrDrFetchThread receives this fragment, the URL as built above and the Cr/Dr flag.
		new CrDrFetchThread(this, encodedUrl, crdr).start();
	}

	/**
	 * Lists ModelClassCrDr rows; tofrom holds the "Cr" or "Dr" flag, shown as a prefix before the
	 * other party's user name.
	 */
	public class TansAdaptercrdr extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<ModelClassCrDr> detaillist2;
		private String tofrom;

		public TansAdaptercrdr(Context homeScreenActivity,
							   List<ModelClassCrDr> detaillist, String fromto) {
			context = homeScreenActivity;
			tofrom = fromto;
			detaillist2 = detaillist;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return detaillist2.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer rather than the row object.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and its views are cached in a ViewHolder tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.creditdebitrownew, parent, false);
				holder = new ViewHolder();

				holder.row00 = (TextView) convertView.findViewById(R.id.textdatetime);
				holder.row11 = (TextView) convertView.findViewById(R.id.textTxnType);
				holder.textCreditUserName = (TextView) convertView
						.findViewById(R.id.textCreditUserName);
				holder.row22 = (TextView) convertView.findViewById(R.id.textUserName);
				holder.row33 = (TextView) convertView
						.findViewById(R.id.textPaymentType);
				holder.row44 = (TextView) convertView
						.findViewById(R.id.textCurrentAmt);
				holder.row55 = (TextView) convertView.findViewById(R.id.textamount);
				holder.row66 = (TextView) convertView.findViewById(R.id.textRemark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ModelClassCrDr rm = detaillist2.get(position);

			// the created date arrives as "/Date(millis)/"
			String datestrcd = rm.getCreatedDate();
			// Takes the digits between the last '(' and the last ')', so "/Date(1500)/" gives 1500
			// ms since the epoch; the value must contain a closing ')' with a number before it.
			String date1111 = datestrcd.substring(
					datestrcd.lastIndexOf("(") + 1, datestrcd.lastIndexOf(")"));
			long dateVal = Long.parseLong(date1111);
			// Formats in the device's default time zone and locale; hh is the 12-hour field, and
			// the pattern has no AM/PM marker.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			holder.textCreditUserName.setText(tofrom + " : "+ rm.getCreditUserName());
			String finaldateis = format.format(new Date(dateVal)).toString();

			holder.row00.setText("" + finaldateis);
			// The type line joins the credit type and the payment type, e.g. "Transfer (Cash)".
			holder.row11.setText(rm.getCreditTypeName() + " ("+ rm.getPaymentTypeName() + ")");
			holder.row22.setText("" + rm.getUserName());
			holder.row33.setText("ID:" + rm.getRechargeId());
			holder.row44.setText("CurrAmt:" + rm.getCurrentAmount());
			holder.row55.setText("" + rm.getAmount());
			holder.row66.setText("" + rm.getRemark());

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView row00, row11, row22, row33, row44, row55, row66, textCreditUserName;
		}
	}

	/**
	 * Lists ModelClassLastTransaction rows with a coloured status and an operator icon, and opens
	 * a detail dialog when a row is tapped; disr true blanks the surcharge or commission line.
	 */
	public class TansAdapterStatus extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<ModelClassLastTransaction> detaillist2;
		private boolean disr;

		public TansAdapterStatus(Context homeScreenActivity,
								 List<ModelClassLastTransaction> detaillist, boolean disrr) {
			context = homeScreenActivity;
			detaillist2 = detaillist;
			disr = disrr;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lasttransrownew, parent,
						false);
				holder = new ViewHolder();
				holder.linlaylast5 = (LinearLayout) convertView.findViewById(R.id.linlaylast5);
				holder.tableRowsucfail = (TableRow) convertView.findViewById(R.id.tableRowsucfail);
				holder.row00 = (TextView) convertView.findViewById(R.id.textdatetime);
				holder.row11 = (TextView) convertView.findViewById(R.id.textinsentive);
				holder.row22 = (TextView) convertView.findViewById(R.id.textmobileno);
				holder.row33 = (TextView) convertView.findViewById(R.id.texttransactionid);
				holder.row44 = (TextView) convertView.findViewById(R.id.textstatus);
				holder.row55 = (TextView) convertView.findViewById(R.id.textbalance);
				holder.row66 = (TextView) convertView.findViewById(R.id.textamount);
				holder.img00 = (ImageView) convertView.findViewById(R.id.imageoperator);
				holder.BTN_RESEND = (Button) convertView.findViewById(R.id.BTN_RESEND);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ModelClassLastTransaction mlt = detaillist2.get(position);

			holder.row00.setText("" + mlt.getCreatedDate());
			String sucfail = mlt.getStatus().toUpperCase();
			String optname = mlt.getServiceName().toUpperCase();
			// Surcharge takes precedence: a non-zero surcharge is shown, else a non-zero
			// commission, else nothing, with "zero" decided by Apputils.isZeroAmount.
			if (disr) {
				holder.row11.setText("");
			} else {
				String surchrg = mlt.getSurcharge();
				String cmmsn = mlt.getCommission();
				if (!Apputils.isZeroAmount(surchrg)) {
					holder.row11.setText("Surcharge " + surchrg);
				} else if (!Apputils.isZeroAmount(cmmsn)) {
					holder.row11.setText("Commission " + cmmsn);
				} else {
					holder.row11.setText("");
				}
			}
			holder.row22.setText("" + mlt.getMobileNo());
			holder.row33.setText("" + mlt.getRechargeId());
			// The opening and closing balances are joined by '-', e.g. "500-450".
			holder.row55.setText(mlt.getOpeningBal() + "-" + mlt.getClosingBal());
			holder.row66.setText("" + mlt.getAmount());
			holder.row44.setText("" + sucfail);
			// The resend button is hidden on every row here.
			holder.BTN_RESEND.setVisibility(View.GONE);
			// FAIL is checked before SUCCESS, so a status containing both is coloured red; any
			// other status gets a grey row and black text.
			if (sucfail.contains("FAIL")) {
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
				holder.row44.setTextColor(Color.parseColor("#ff0000"));

			} else if (sucfail.contains("SUCCESS")) {
				holder.row44.setTextColor(Color.parseColor("#00e500"));
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
			} else {
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
				holder.row44.setTextColor(Color.parseColor("#000000"));
			}
			// last matching provider name picks the operator icon
			int po = -1;
			// po indexes both Apputils.allProviderArray and allProviderArrayImages, so the two
			// arrays must stay in the same order and the image array must be at least as long;
			// with no match, R.drawable.noop is used.
			for (int kk = 0; kk < Apputils.allProviderArray.length; kk++) {
				if (optname.contains(Apputils.allProviderArray[kk]
						.toUpperCase())) {
					po = kk;
				}
			}
			if (po != -1) {
				holder.img00.setImageResource(Apputils.allProviderArrayImages[po]);
			} else {
				holder.img00.setImageResource(R.drawable.noop);
			}

			// The click listener is re-bound whenever a row is bound, so a recycled row opens the
			// details of the transaction it currently shows.
			holder.linlaylast5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String tottocktransdetls = "Status : " + mlt.getStatus();
					tottocktransdetls = tottocktransdetls
							+ "\n" + mlt.getCreatedDate();
					tottocktransdetls = tottocktransdetls
							+ "\nOperator : " + mlt.getServiceName();
					tottocktransdetls = tottocktransdetls
							+ "\nMobile No : " + mlt.getMobileNo();
					tottocktransdetls = tottocktransdetls
							+ "\nAmount : " + mlt.getAmount();
					tottocktransdetls = tottocktransdetls
							+ "\nRecharge ID : " + mlt.getRechargeId();
					tottocktransdetls = tottocktransdetls
							+ "\nOpening-Closing : " + mlt.getOpeningBal()+" - "+mlt.getClosingBal();
					tottocktransdetls = tottocktransdetls
							+ "\nCommission : " + mlt.getCommission();

					final String tottocktransdetlsfinal = tottocktransdetls;
					final Dialog dialog = new Dialog(contfrgpay);
					dialog.getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.customdialog);
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					TextView textViewtitle1 = (TextView) dialog
							.findViewById(R.id.textViewtitle1);
					TextView textViewmsg1 = (TextView) dialog
							.findViewById(R.id.textViewmsg1);
					textViewtitle1.setText("Detail Info");
					textViewmsg1.setText(tottocktransdetlsfinal);
					Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK1);
					BTN_OK.setText("OK");
					// OK and Cancel both only dismiss; the detail dialog changes nothing.
					BTN_OK.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button BTN_CANCEL = (Button) dialog
							.findViewById(R.id.BTN_CANCEL1);
					BTN_CANCEL.setText("CANCEL");
					BTN_CANCEL.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView row00, row11, row22, row33, row44, row55, row66;
			public ImageView img00;
			public TableRow tableRowsucfail;
			public LinearLayout linlaylast5;
			public Button BTN_RESEND;
		}
	}

	/**
	 * Only logs the grant or the denial; it does not open the contact picker.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted==============");

		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied==============" + deniedPermissions.toString());

		}

	};

	/**
	 * Fills the search dialog's number from a picked contact. For request 5 with RESULT_OK it
	 * reads Phone.NUMBER from the first row, strips every non-digit and keeps the last ten digits
	 * when at least ten remain, so "+00 12345-67890" becomes "001234567890" and then "1234567890".
	 * Shorter numbers are only logged, and any exception, such as one from a null intent, is
	 * printed and ignored.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri contactData = data.getData();
					Cursor phones = getActivity().getContentResolver().query(contactData, new String[]{Phone.NUMBER}, null, null, null);
					if (phones != null && phones.moveToNext()) {
						String phone = phones.getString(0);
						phone = phone.trim();
						System.out.println("phone1=" + phone);
						phone = phone.replaceAll("[\\D]", "").trim();
						System.out.println("phone2=" + phone);
						if (phone.length() >= 10) {
							if (phone.length() > 10) {
								phone = phone.substring(phone.length() - 10);
							}
							usredtmobile.setText("" + phone);
						} else {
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
	 * Shows the transfer panel and its underline and hides the revert panel. It re-binds the
	 * picker and proceed listeners on each call, replacing the earlier ones, and ends by fetching
	 * the credit list.
	 */
	private void methodTransferGPRS() {
		txtlinert.setVisibility(View.INVISIBLE);
		txtlinetr.setVisibility(View.VISIBLE);
		linlaytrgprs.setVisibility(View.VISIBLE);
		linlayrtgprs.setVisibility(View.GONE);
		final TextView spinchildlisttrfr = (TextView) rootView.findViewById(R.id.spinchildlisttrfr);
		final EditText tredtamount = (EditText) rootView.findViewById(R.id.tredtamountgprs);
		Button trbtnproceed = (Button) rootView.findViewById(R.id.trbtnproceedgprs);

		spinchildlisttrfr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharfos = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
				String ut_type = sharfos.getString("ut_type", "Unknown");
				// FOS users get their children from the GETCHILD command; every other type gets
				// them from the JSON child tree.
				if(ut_type.equalsIgnoreCase("FOS"))
				{
					showChildListGPRSFOS(spinchildlisttrfr);
				}
				else
				{
					showChildListGPRS(spinchildlisttrfr);
				}

			}
		});

		trbtnproceed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String getchildmob = spinchildlisttrfr.getText().toString().trim();
				final String gettredamount = tredtamount.getText().toString().trim();
				// The picked number must be exactly ten characters after trimming; the "Select..."
				// placeholder has nine, so proceeding without a pick shows "Invalid Mobile No.".
				// The amount is parsed as an int and must be above zero, so "250" gives "TFR
				// <number> 250 <PIN>".
				if (getchildmob.length() == 10) {
					if (gettredamount.length() > 0) {
						int tamnt = Integer.parseInt(gettredamount);
						if (tamnt > 0) {
							String comm12 = "TFR " + getchildmob + " " + tamnt+" "+Apputils.RECHARGE_REQUEST_PIN;
							confirmCommand(comm12);
							// The fields are reset as soon as the confirmation dialog appears; the
							// command string was already built, so cancelling loses the entry.
							spinchildlisttrfr.setText("Select...");
							tredtamount.setText("");
						} else {
							tredtamount.setError("Invalid Amount.");
						}
					} else {
						tredtamount.setError("Invalid Amount.");
					}
				} else {
					Toast.makeText(contfrgpay, "Invalid Mobile No.", Toast.LENGTH_LONG).show();
				}
			}
		});

		try {
			// Exceptions while building or starting the list fetch are printed and do not stop the
			// panel switch.
			methodCrDrlist("Cr");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors methodTransferGPRS: shows the revert panel, sends "RET <number> <amount> <PIN>"
	 * after the same checks and fetches the debit list.
	 */
	private void methodRevertGPRS() {
		txtlinetr.setVisibility(View.INVISIBLE);
		txtlinert.setVisibility(View.VISIBLE);
		linlaytrgprs.setVisibility(View.GONE);
		linlayrtgprs.setVisibility(View.VISIBLE);
		final TextView spinchildlistrvt = (TextView) rootView.findViewById(R.id.spinchildlistrvt);
		final EditText rtedtamount = (EditText) rootView.findViewById(R.id.rtedtamountgprs);
		Button rtbtnproceed = (Button) rootView.findViewById(R.id.rtbtnproceedgprs);

		spinchildlistrvt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharfos = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
				String ut_type = sharfos.getString("ut_type", "Unknown");
				if(ut_type.equalsIgnoreCase("FOS"))
				{
					showChildListGPRSFOS(spinchildlistrvt);
				}
				else
				{
					showChildListGPRS(spinchildlistrvt);
				}

			}
		});

		rtbtnproceed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String getchildmob = spinchildlistrvt.getText().toString().trim();
				String gettredamount = rtedtamount.getText().toString().trim();
				if (getchildmob.length() == 10) {
					if (gettredamount.length() > 0) {
						int tamnt = Integer.parseInt(gettredamount);
						if (tamnt > 0) {
							String comm12 = "RET " + getchildmob + " " + tamnt+" " + Apputils.RECHARGE_REQUEST_PIN;
							confirmCommand(comm12);
							spinchildlistrvt.setText("Select...");
							rtedtamount.setText("");
						} else {
							rtedtamount.setError("Invalid Amount.");
						}
					} else {
						rtedtamount.setError("Invalid Amount.");
					}
				} else {
					Toast.makeText(contfrgpay, "Invalid Mobile No.", Toast.LENGTH_LONG).show();
				}
			}
		});

		try {
			methodCrDrlist("Dr");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the command for confirmation with the PIN masked. On OK it sends the unmasked command
	 * through doRequest with the stored mobile number; Cancel only dismisses.
	 */
	protected void confirmCommand(final String comm) {
		final Dialog dialog = new Dialog(contfrgpay);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
		TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewtitle1.setText("Confirm Details");

		// mask the PIN in the displayed command
		String ggg = "";
		// One '*' per PIN character, so PIN "1234" turns "TFR X 250 1234" into "TFR X 250 ****";
		// only occurrences preceded by a space are masked.
		for (int k = 0; k < Apputils.RECHARGE_REQUEST_PIN.length(); k++) {
			ggg = ggg + "*";
		}

		textViewmsg1.setText(""+comm.replace(" " + Apputils.RECHARGE_REQUEST_PIN, " " + ggg));
		dialog.setCancelable(false);
		Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK1);
		BTN_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The original comm is sent, not the masked text shown.
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, comm);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrgpay, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		Button BTN_CANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends a command and reports the reply. The worker waits about 300 ms, builds and GETs the
	 * URL, stores the reply in res and posts message 2 to a Handler bound to the UI thread. The
	 * Handler then shows the reply in an Info dialog and refreshes the balance.
	 */
	private void doRequest(final String mobno, final String msg) throws Exception {
		final ProgressDialog progress = ProgressDialog.show(contfrgpay, "Sending Request!!!", "Please Wait...");
		Thread grpmessageThread2 = new Thread() {
			String res = "";

			@Override
			public void run() {
				int a = 0;
				// The wait is three 100 ms sleeps; an interrupt ends it early and the request
				// still goes out.
				while (a < 300) {
					try {
						sleep(100);
						a = a + 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				String encodedUrl = "";
				String base_url = new String("https://rechargehub.example/ReCharge/APIs.aspx?");
				String endpoint = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
						.replaceAll("<message>", URLEncoder.encode(msg))
						.replaceAll("<mobile_number>", mobno)
						.replaceAll("<imei>", Apputils.getiIMEI(contfrgpay));
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
				int selectmode = sharedPreferences.getInt("normaldmrmodepref", 1);
				if (selectmode == 2) {
					endpoint = endpoint + "&Balance=DMR";
				}
				encodedUrl = base_url + endpoint;

				try {
					res = CustomHttpClient.executeHttpGet(encodedUrl);
				} catch (Exception e) {
					e.printStackTrace();
					res = "";
				}
				System.out.println("res=" + res);
				Message grpmsg2 = Message.obtain();
				grpmsg2.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpmsg2.setData(b);
				grpmessageHandler2.sendMessage(grpmsg2);
			}

			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg2) {
					super.handleMessage(msg2);
					if (msg2.what == 2) {
						progress.dismiss();
						String msggg = res;
						// Each "</br>" becomes a dashed divider line; a failed request leaves res
						// empty, so the dialog shows no text.
						msggg = msggg.replace("</br>", "\n------------------------\n");
						getInfoDialog(""+msggg);
						// The balance is refreshed whatever the reply said.
						updatebalance();
					}
				}
			};
		};
		grpmessageThread2.start();
	}

	/**
	 * Shows msg in the shared custom dialog with a scrollable body; both buttons only dismiss, and
	 * the back key or outside taps cannot cancel it.
	 */
	private void getInfoDialog(final String msg) {
		final Dialog dialog = new Dialog(contfrgpay);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
		TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewtitle1.setText("Info");
		textViewmsg1.setText("" + msg);
		textViewmsg1.setMovementMethod(new ScrollingMovementMethod());

		dialog.setCancelable(false);
		Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK1);
		BTN_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button BTN_CANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Builds the GETCHILD command URL with the URL-encoded PIN and adds "&Balance=DMR" in mode 2.
	 * It then clears chldlistGPRS and starts the fetch of the '#'- and ','-delimited reply;
	 * exceptions while starting are swallowed.
	 */
	private void showChildListGPRSFOS(final TextView tredtmobilefinal) {
		String baseURL = new String("https://rechargehub.example/ReCharge/APIAndroid.aspx");
		String endpoint = new String("?Mob=<mobile_number>&pin=<message>&Cmd=GETCHILD&source=ANDROID&ApiAuthKey=<imei>")
				.replaceAll("<message>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
				.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>", Apputils.getiIMEI(contfrgpay));

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
		int selectmode = sharedPreferences.getInt("normaldmrmodepref", 1);
		if (selectmode == 2) {
			endpoint = endpoint + "&Balance=DMR";
		}
		String encodedUrl = baseURL + endpoint;
		chldlistGPRS.clear();
		try {
			doRequestChildGPRSFOS(encodedUrl, tredtmobilefinal);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the child-tree URL with an empty UserId and UserMobileNo. No DMR flag is sent, but
	 * the parser reads DmrBalance instead of Balance when the mode preference is 2.
	 */
	private void showChildListGPRS(final TextView tredtmobilefinal) {

		String encodedUrl = "";
		String endpoint = new String("https://rechargehub.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=&UserMobileNo=")
				.replaceAll("<pin>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
				.replaceAll("<mob>",Apputils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));

		encodedUrl = endpoint;

		chldlistGPRS.clear();
		try {
			doRequestChildGPRS(encodedUrl, tredtmobilefinal);
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the FOS child list on a worker thread. On the UI thread it parses the '#'- and
	 * ','-delimited text into chldlistGPRS and opens a searchable picker that writes the chosen
	 * number into tredtmobilefinal, or shows "Child not available." when nothing parsed.
	 */
	private void doRequestChildGPRSFOS(final String msg, final TextView tredtmobilefinal) throws Exception {
		final ProgressDialog progress = new ProgressDialog(contfrgpay);
		progress.setMessage("Please Wait...");
		progress.show();
		Thread grpmessageThread2 = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(msg);
					System.out.println(res);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				Message grpmsg2 = Message.obtain();
				grpmsg2.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpmsg2.setData(b);
				grpmessageHandler2.sendMessage(grpmsg2);
			}

			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						chldlistGPRS.clear();
						try
						{
							if (res != null && !res.equals("")) {
								// entries are separated by '#', fields by ','
								if (res.contains("#")) {
									String[] separatedchildnoblank = res.split("#");
									for (int i = 0; i < separatedchildnoblank.length; i++) {
										if (separatedchildnoblank[i].contains(",")) {
											// The field count decides the layout. Two fields are
											// name and phone, with balance "0"; three add the
											// balance; four and five join the first two or three
											// fields with spaces into the name. For example
											// "A,B,1234567890,75" gives name "A B", phone
											// "1234567890" and balance "75"; entries without a
											// comma, or with other counts, are skipped.
											String[] separatedchildno = separatedchildnoblank[i].split(",");
											if (separatedchildno.length == 2) {
												try {
													ChildNameBean carchilds = new ChildNameBean();
													carchilds.setName1(separatedchildno[0].trim());
													carchilds.setPhoneNo1(separatedchildno[1].trim());
													carchilds.setChbal("0");
													chldlistGPRS.add(carchilds);
												} catch (Exception e) {
													// skip this entry
												}
											} else if (separatedchildno.length == 3) {
												try {
													ChildNameBean carchilds = new ChildNameBean();
													carchilds.setName1(separatedchildno[0].trim());
													carchilds.setPhoneNo1(separatedchildno[1].trim());
													carchilds.setChbal(separatedchildno[2].trim());
													chldlistGPRS.add(carchilds);
												} catch (Exception e) {
													// skip this entry
												}
											} else if (separatedchildno.length == 4) {
												try {
													ChildNameBean carchilds = new ChildNameBean();
													carchilds.setName1(separatedchildno[0].trim() + " " + separatedchildno[1].trim());
													carchilds.setPhoneNo1(separatedchildno[2].trim());
													carchilds.setChbal(separatedchildno[3].trim());
													chldlistGPRS.add(carchilds);
												} catch (Exception e) {
													// skip this entry
												}
											} else if (separatedchildno.length == 5) {
												try {
													ChildNameBean carchilds = new ChildNameBean();
													carchilds.setName1(separatedchildno[0].trim() + " " + separatedchildno[1].trim() + " " + separatedchildno[2].trim());
													carchilds.setPhoneNo1(separatedchildno[3].trim());
													carchilds.setChbal(separatedchildno[4].trim());
													chldlistGPRS.add(carchilds);
												} catch (Exception e) {
													// skip this entry
												}
											}
										}
									}
								}
							} else {
								chldlistGPRS.clear();
							}
						}
						catch (Exception e)
						{
							chldlistGPRS.clear();
						}
						// The progress dialog closes before the picker or the info dialog opens.
						progress.dismiss();
						if (chldlistGPRS.size() > 0) {
							final Dialog dialog = new Dialog(contfrgpay);
							dialog.getWindow();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.contactsearch);
							dialog.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							ListView listView1 = (ListView) dialog.findViewById(R.id.ListView01);
							final EditText EditText01 = (EditText) dialog.findViewById(R.id.EditText01);
							// The target is reset to "Select..." before the picker opens, so
							// closing the picker without a choice leaves a value the proceed check
							// rejects.
							tredtmobilefinal.setText("Select...");

							// chldlistGPRS is passed as both the shown list and the filter source;
							// each keystroke refilters from the full list.
							TansAdapter2GPRS adapter22 = new TansAdapter2GPRS(contfrgpay, chldlistGPRS, dialog, tredtmobilefinal, chldlistGPRS);
							listView1.setAdapter(adapter22);
							adapter22.notifyDataSetChanged();
							EditText01.addTextChangedListener(new TextWatcher() {
								public void afterTextChanged(Editable s) {
								}
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									TansAdapter2GPRS adapter22 = (TansAdapter2GPRS) listView1.getAdapter();
									adapter22.getFilter().filter(s); // where text is the entered text to filter
								}
							});
							dialog.show();
						} else {
							getInfoDialog("Child not available.");
						}
					}
				}
			};
		};
		grpmessageThread2.start();
	}

	/**
	 * Fetches the JSON child tree on a worker thread. On the UI thread it fills chldlistGPRS and
	 * opens the same searchable picker as the FOS path, or shows "Child not available.".
	 */
	private void doRequestChildGPRS(final String msg, final TextView tredtmobilefinal) throws Exception {
		final ProgressDialog progress = new ProgressDialog(contfrgpay);
		progress.setMessage("Please Wait...");
		progress.show();
		Thread grpmessageThread2 = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(msg);
					System.out.println(res);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				Message grpmsg2 = Message.obtain();
				grpmsg2.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpmsg2.setData(b);
				grpmessageHandler2.sendMessage(grpmsg2);
			}

			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
						int selectmode = sharedPreferences.getInt("normaldmrmodepref", 1);
						chldlistGPRS.clear();
						try
						{
							if (res != null && !res.equals("")) {

								// Wrapping the reply in brackets lets a single JSON object parse
								// as an array; when several objects are present, only the last
								// one's Status and Data are kept.
								String rsJson = "[" + res + "]";
								res = rsJson;
								try {
									JSONArray categoryarray = new JSONArray(res);
									String status = "", da = "";
									for (int i = 0; i < categoryarray.length(); i++) {
										JSONObject jsoncateg1 = categoryarray.getJSONObject(i);
										status = jsoncateg1.getString("Status").trim();
										da = jsoncateg1.getString("Data").trim();
									}
									// Only a "True" status, in any case, is read, and Data is
									// itself parsed as an array of child objects. For example
									// {"Status":"True","Data":[{"UserName":"A","MobileNo":"1234567890","Balance":"10"}]}
									// yields one child with balance "10".
									if(status.equalsIgnoreCase("True"))
									{
										JSONArray daarray = new JSONArray(da);
										for (int i = 0; i < daarray.length(); i++) {
											JSONObject jsoncateg = daarray.getJSONObject(i);
											ChildNameBean carchilds = new ChildNameBean();
											carchilds.setName1(jsoncateg.getString("UserName").trim());
											carchilds.setPhoneNo1(jsoncateg.getString("MobileNo").trim());
											// Mode 2 shows DmrBalance, otherwise Balance, and a
											// missing key gives "0" for that child only. A missing
											// UserName or MobileNo instead throws out of the loop,
											// and the catch clears the whole list.
											if(selectmode==2)
											{
												try
												{
													carchilds.setChbal(jsoncateg.getString("DmrBalance").trim());
												}
												catch (Exception e)
												{
													carchilds.setChbal("0");
												}
											}
											else
											{
												try
												{
													carchilds.setChbal(jsoncateg.getString("Balance").trim());
												}
												catch (Exception e)
												{
													carchilds.setChbal("0");
												}
											}

											chldlistGPRS.add(carchilds);
										}
									}
									else
									{
										chldlistGPRS.clear();
									}
								} catch (Exception e) {
									chldlistGPRS.clear();
								}
							} else {
								chldlistGPRS.clear();
							}
						}
						catch (Exception e)
						{
							chldlistGPRS.clear();
						}
						progress.dismiss();
						if (chldlistGPRS.size() > 0) {
							final Dialog dialog = new Dialog(contfrgpay);
							dialog.getWindow();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.contactsearch);
							dialog.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							ListView listView1 = (ListView) dialog.findViewById(R.id.ListView01);
							final EditText EditText01 = (EditText) dialog.findViewById(R.id.EditText01);
							tredtmobilefinal.setText("Select...");

							TansAdapter2GPRS adapter22 = new TansAdapter2GPRS(contfrgpay, chldlistGPRS, dialog, tredtmobilefinal, chldlistGPRS);
							listView1.setAdapter(adapter22);
							adapter22.notifyDataSetChanged();
							EditText01.addTextChangedListener(new TextWatcher() {
								public void afterTextChanged(Editable s) {
								}
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									TansAdapter2GPRS adapter22 = (TansAdapter2GPRS) listView1.getAdapter();
									adapter22.getFilter().filter(s); // where text is the entered text to filter
								}
							});
							dialog.show();
						} else {
							getInfoDialog("Child not available.");
						}
					}
				}
			};
		};
		grpmessageThread2.start();
	}

	/**
	 * Builds the child-tree URL from the PIN and mobile number, clears chldlist and starts
	 * doRequestChild for an EditText target; errors while starting are printed.
	 */
	private void showChildList(final EditText tredtmobilefinal) {

		String encodedUrl = "";
		String endpoint = new String("https://rechargehub.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=&UserMobileNo=")
				.replaceAll("<pin>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
				.replaceAll("<mob>",Apputils.RECHARGE_REQUEST_MOBILENO);

		encodedUrl = endpoint;

		chldlist.clear();
		try {
			doRequestChild(encodedUrl, tredtmobilefinal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same JSON parsing and picker as doRequestChildGPRS, but it fills chldlist and uses
	 * TansAdapter2, and the target text is not reset before the picker opens.
	 */
	private void doRequestChild(final String msg, final EditText tredtmobilefinal) throws Exception {
		final ProgressDialog progress = new ProgressDialog(contfrgpay);
		progress.setMessage("Please Wait...");
		progress.show();
		Thread grpmessageThread2 = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(msg);
					System.out.println(res);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				Message grpmsg2 = Message.obtain();
				grpmsg2.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpmsg2.setData(b);
				grpmessageHandler2.sendMessage(grpmsg2);
			}

			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrgpay);
						int selectmode = sharedPreferences.getInt("normaldmrmodepref", 1);
						chldlist.clear();
						try
						{
							if (res != null && !res.equals("")) {

								String rsJson = "[" + res + "]";
								res = rsJson;
								try {
									JSONArray categoryarray = new JSONArray(res);
									String status = "", da = "";
									for (int i = 0; i < categoryarray.length(); i++) {
										JSONObject jsoncateg1 = categoryarray.getJSONObject(i);
										status = jsoncateg1.getString("Status").trim();
										da = jsoncateg1.getString("Data").trim();
									}
									if(status.equalsIgnoreCase("True"))
									{
										JSONArray daarray = new JSONArray(da);
										for (int i = 0; i < daarray.length(); i++) {
											JSONObject jsoncateg = daarray.getJSONObject(i);
											ChildNameBean carchilds = new ChildNameBean();
											carchilds.setName1(jsoncateg.getString("UserName").trim());
											carchilds.setPhoneNo1(jsoncateg.getString("MobileNo").trim());
											if(selectmode==2)
											{
												try
												{
													carchilds.setChbal(jsoncateg.getString("DmrBalance").trim());
												}
												catch (Exception e)
												{
													carchilds.setChbal("0");
												}
											}
											else
											{
												try
												{
													carchilds.setChbal(jsoncateg.getString("Balance").trim());
												}
												catch (Exception e)
												{
													carchilds.setChbal("0");
												}
											}

											chldlist.add(carchilds);
										}
									}
									else
									{
										chldlist.clear();
									}
								} catch (Exception e) {
									chldlist.clear();
								}
							} else {
								chldlist.clear();
							}
						}
						catch (Exception e)
						{
							chldlist.clear();
						}
						progress.dismiss();
						if (chldlist.size() > 0) {
							final Dialog dialog = new Dialog(contfrgpay);
							dialog.getWindow();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.contactsearch);
							dialog.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							ListView listView1 = (ListView) dialog.findViewById(R.id.ListView01);
							final EditText EditText01 = (EditText) dialog.findViewById(R.id.EditText01);

							TansAdapter2 adapter22 = new TansAdapter2(contfrgpay, chldlist, dialog, tredtmobilefinal, chldlist);
							listView1.setAdapter(adapter22);
							adapter22.notifyDataSetChanged();
							EditText01.addTextChangedListener(new TextWatcher() {
								public void afterTextChanged(Editable s) {
								}
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									TansAdapter2 adapter22 = (TansAdapter2) listView1.getAdapter();
									adapter22.getFilter().filter(s); // where text is the entered text to filter
								}
							});
							dialog.show();
						} else {
							getInfoDialog("Child not available.");
						}
					}
				}
			};
		};
		grpmessageThread2.start();
	}

	/**
	 * Picker adapter over ChildNameBean rows for a TextView target. translst11 is the list shown
	 * and translst22 the full list the filter searches; tapping a row writes its trimmed phone
	 * number to the target and closes the picker.
	 */
	public class TansAdapter2GPRS extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ChildNameBean> translst11;
		private List<ChildNameBean> translst22;
		private Filter fRecords;
		private Context context;
		private Dialog childDialog;
		private TextView tredtmobile33;

		/**
		 * Both lists are stored as given; the callers here pass the same list for both, so an
		 * unfiltered picker shows that list itself.
		 */
		public TansAdapter2GPRS(Context homeScreenActivity, List<ChildNameBean> translst, Dialog dialog, TextView tredtmobile, List<ChildNameBean> chldlist) {
			context = homeScreenActivity;
			translst11 = translst;
			translst22 = chldlist;
			childDialog = dialog;
			tredtmobile33 = tredtmobile;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Counts the current list, which may be filtered.
			return translst11.size();
		}

		@Override
		public Object getItem(int position) {
			return translst11.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.childrow, parent, false);
				holder = new ViewHolder();
				holder.LinearLayout01 = (LinearLayout) convertView.findViewById(R.id.LinearLayout01);
				holder.row11 = (TextView) convertView.findViewById(R.id.textname);
				holder.row22 = (TextView) convertView.findViewById(R.id.textphone);
				holder.row33 = (TextView) convertView.findViewById(R.id.textbal);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ChildNameBean rm = translst11.get(position);
			holder.row11.setText("" + rm.getName1());
			holder.row22.setText("" + rm.getPhoneNo1());
			holder.row33.setText("" + rm.getChbal());

			holder.LinearLayout01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String numnn = rm.getPhoneNo1().trim();
					tredtmobile33.setText("" + numnn);
					childDialog.dismiss();
				}
			});

			return convertView;
		}

		/**
		 * One RecordFilter is created on first use and reused for every keystroke.
		 */
		public Filter getFilter() {
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView row11, row22, row33;
			public LinearLayout LinearLayout01;
		}

		/**
		 * performFiltering runs on the Filter's worker thread and only reads translst22. A row is
		 * kept on a case-insensitive substring match on phone or name, so "12" keeps any child
		 * whose number or name contains "12"; empty text restores the full list.
		 */
		private class RecordFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);
				if (constraint != null && constraint.length() != 0) {
					List<ChildNameBean> filterList = new ArrayList<ChildNameBean>();
					for (ChildNameBean rm : translst22) {
						// match the entered text with the phone numbers and names
						if (rm.getPhoneNo1().toUpperCase()
								.contains(constraint.toString().toUpperCase())
								|| rm.getName1()
								.toUpperCase()
								.contains(
										constraint.toString().toUpperCase())) {
							filterList.add(rm);
						}
					}
					results.values = filterList;
					results.count = filterList.size();

				} else {
					System.out.println("---------No need for filter--------");
					results.values = translst22;
					results.count = translst22.size();
				}
				return results;
			}

			/**
			 * Both branches do the same thing: swap in the result list and redraw, so no match
			 * shows an empty list.
			 */
			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					translst11 = (List<ChildNameBean>) results.values;
					notifyDataSetChanged();

				} else {
					System.out.println("else results.count == 0");
					translst11 = (List<ChildNameBean>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Same picker adapter as TansAdapter2GPRS, but for an EditText target; here the dialog closes
	 * before the chosen number is written.
	 */
	public class TansAdapter2 extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ChildNameBean> translst11;
		private List<ChildNameBean> translst22;
		private Filter fRecords;
		private Context context;
		private Dialog childDialog;
		private EditText tredtmobile33;

		public TansAdapter2(Context homeScreenActivity, List<ChildNameBean> translst, Dialog dialog, EditText tredtmobile, List<ChildNameBean> chldlist) {
			context = homeScreenActivity;
			translst11 = translst;
			translst22 = chldlist;
			childDialog = dialog;
			tredtmobile33 = tredtmobile;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return translst11.size();
		}

		@Override
		public Object getItem(int position) {
			return translst11.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.childrow, parent, false);
				holder = new ViewHolder();
				holder.LinearLayout01 = (LinearLayout) convertView.findViewById(R.id.LinearLayout01);
				holder.row11 = (TextView) convertView.findViewById(R.id.textname);
				holder.row22 = (TextView) convertView.findViewById(R.id.textphone);
				holder.row33 = (TextView) convertView.findViewById(R.id.textbal);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ChildNameBean rm = translst11.get(position);
			holder.row11.setText("" + rm.getName1());
			holder.row22.setText("" + rm.getPhoneNo1());
			holder.row33.setText("" + rm.getChbal());

			holder.LinearLayout01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String numnn = rm.getPhoneNo1().trim();
					// Keeps only the last ten characters, so "001234567890" becomes "1234567890";
					// numbers of ten or fewer characters pass unchanged.
					if (numnn.length() > 10) {
						numnn = numnn.substring(numnn.length() - 10);
					}
					childDialog.dismiss();
					tredtmobile33.setText("" + numnn);
				}
			});

			return convertView;
		}

		public Filter getFilter() {
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView row11, row22, row33;
			public LinearLayout LinearLayout01;
		}

		/**
		 * Same filter as TansAdapter2GPRS, checking the name before the phone number; the result
		 * is identical, since either match keeps the row.
		 */
		private class RecordFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);
				if (constraint != null && constraint.length() != 0) {
					List<ChildNameBean> filterList = new ArrayList<ChildNameBean>();
					for (ChildNameBean rm : translst22) {
						// match the entered text with the names and phone numbers
						if (rm.getName1()
								.toUpperCase()
								.contains(constraint.toString().toUpperCase())
								|| rm.getPhoneNo1()
								.toUpperCase()
								.contains(
										constraint.toString().toUpperCase())) {
							filterList.add(rm);
						}
					}
					results.values = filterList;
					results.count = filterList.size();

				} else {
					System.out.println("---------No need for filter--------");
					results.values = translst22;
					results.count = translst22.size();
				}
				return results;
			}

			/**
			 * Empty and non-empty results are handled alike: the visible list is replaced and the
			 * view refreshed.
			 */
			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					translst11 = (List<ChildNameBean>) results.values;
					notifyDataSetChanged();

				} else {
					System.out.println("else results.count == 0");
					translst11 = (List<ChildNameBean>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

}
