/*
 * Runs the main recharge screen as a Fragment with three tabs, mobile, DTH and utility bills, all
 * inside one inflated layout. Each tab method looks up its widgets again and rebinds their
 * listeners every time the tab is shown. Every server call follows one pattern. A URL template's
 * placeholders are filled from the login values held in Apputils statics, a worker Thread or
 * AsyncTask calls CustomHttpClient.executeHttpGet, and a Handler or onPostExecute on the main
 * thread parses the JSON and updates views or opens a dialog. Two flags loaded by checkRofferAPI
 * choose which lookup service the offer, plan-detection and customer-info features use. The shared
 * preference "resendrech" lets onResume and the tab methods prefill a form until a recharge is
 * confirmed.
 */
package com.mobile.spacerecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;
import com.mobile.spacerecharge.paytmmoneytransfer.AddMoneyPaytmActivity;
import com.mobile.spacerecharge.paytmqrcode.ActivityQRCode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment keeps little state of its own beyond the two fetch flags and view references. The
 * logged-in user's number and PIN live in Apputils statics, copied from default SharedPreferences
 * in onCreateView, and every request builder below reads them from there. onCreateView must
 * therefore run before any tab method or request.
 */
public class FragmentRecharge extends Fragment{
	
	/**
	 * The inflated layout. Tab methods look up their widgets in it each time they run, so they can
	 * only be called after onCreateView has assigned it.
	 */
	private View rootView;
	/**
	 * Set from MainActivity.contMain in onCreateView and used as the Context for every dialog,
	 * toast, inflater and preference access, including from the static hideKeyboard. Because the
	 * field is static, all instances of this fragment share the last value assigned.
	 */
	private static Context contfrggrech;
	
	//variables for displaying the tabs
	private TextView txtlinerecharge,txtlinedth,txtlineele;
	/**
	 * Only one of these three panels is visible at a time. Each tab method sets its own panel
	 * VISIBLE and the other two GONE, and moves the underline marker to match.
	 */
	private LinearLayout linlayrecharge,linlaydth,linlayutility;
	/**
	 * Recent-transaction lists for the mobile, DTH and utility tabs. methodLastlist replaces each
	 * list's adapter after every fetch and after every completed recharge.
	 */
	private ListView lvlastmobile,lvlastdth,lvlastut;
	private GridView gv; 
	
	//input fields for mobile and DTH recharge
	private EditText rechedtmobile;
	/**
	 * Kept in a field so that methodRecharge can remove the previous watcher before adding a new
	 * one, and so that the resend prefill can detach it while it writes the number.
	 */
	private TextWatcher rechwatcher;
	/**
	 * These are fields rather than locals because onActivityResult writes a picked contact into
	 * dthedtmobile and the DTH handlers read them when the user taps a button.
	 */
	private EditText dthedtmobile,dthedtamount;
	
	/**
	 * Icons for the utility grid, paired with menuItemsHome by position: entry 0 of one goes with
	 * entry 0 of the other. Both arrays must keep the same order and the same length, seven each,
	 * or tiles show the wrong icon.
	 */
	private Integer[] mThumbIdsfinal={R.drawable.lightbulb,R.drawable.gastank,R.drawable.mainrecharge,R.drawable.water,R.drawable.broadband,R.drawable.fastag,R.drawable.iconinsurance};
    /**
     * Labels for the utility grid. methodUtility's click handler compares these names to choose
     * the screen to open, so a renamed label with no matching branch leaves its tile doing
     * nothing.
     */
    private String[] menuItemsHome = { "Electricity", "GAS", "Postpaid", "Water","Broadband","FasTag","Insurance"};
	
	
	//variables for news and balance updation
	private TextView textnews;
	private LinearLayout linlaybottombalance;
	private TextView textusertype,textusername,textuserbalance;
	private Button btnrefreshbal,btnaddmoney,btnaddmoneyqr;
	
	
    /**
     * Operator names shown in the mobile spinner. The five arrays below are parallel to it: the
     * spinner position indexes all of them, so each must have the same eight entries in the same
     * order. Index 0 is the placeholder that the handlers treat as no selection.
     */
    private final String[] mobileProviderArray = new String[] {
            "Select Operator", "Vi", "AIRTEL", "RelianceJio", "BSNL","BSNL Special","MTNL","MTNL Special" };
    /**
     * Operator names sent to the offer lookup. An empty entry makes the offer button show a
     * not-available toast instead of fetching; index 0 and the last two positions are empty.
     */
    private final String[] mobileProviderArrayRoffer = new String[] {
            "", "Vodafone", "Airtel", "Jio", "BSNL","BSNL","","" };
    /**
     * Operator names sent to the plan lookup. Positions 1 to 7 are all filled, so only index 0 is
     * rejected, and that happens earlier through the selected == 0 check.
     */
    private final String[] mobileProviderArraySimple = new String[] {
            "", "Vodafone", "Airtel", "Jio", "Bsnl","Bsnl","MTNL","MTNL" };
    /**
     * Read by the plan button with the spinner position, so it must keep the same length as
     * mobileProviderArray even though each position only needs a value where plans are used.
     */
    private final String[] mobileProviderArrayrplancode = new String[] {
            "Select Operator", "22", "28", "29", "3","","","" };
    /**
     * Indexed by the offer button with the same spinner position, so it must also stay eight
     * entries long.
     */
    private final String[] mobileProviderArrayoffercode11 = new String[] {
            "", "Vodafone", "Airtel", "Jio", "BSNL","","","" };
    /**
     * Spinner logos by position, with 0 for the placeholder row. CustomAdapter receives this array
     * together with mobileProviderArray.
     */
    private final Integer[] mobileProviderArrayImages = new Integer[] {
            0,R.drawable.vodafone_idea,R.drawable.airtel_rgh,R.drawable.jiom,R.drawable.bsnl_rgh,R.drawable.bsnl_rgh,R.drawable.mtnl_logo,R.drawable.mtnl_logo
            };
    
    /**
     * Circle names shown in the plan dialog. The chosen name is URL-encoded and sent as the circle
     * parameter, so each entry must be text the plan service accepts.
     */
    private final String[] circlenameplan = new String[] {
    		"Maharashtra Goa", "Andhra Pradesh Telangana", "Assam", "Bihar Jharkhand","Chennai","Delhi NCR","Gujarat","Haryana","Himachal Pradesh",
    		"Jammu Kashmir","Karnataka","Kerala","Kolkata","Madhya Pradesh Chhattisgarh","Mumbai","North East","Orissa","Punjab","Rajasthan",
    		"Tamil Nadu","UP East","UP West","West Bengal" };    
    /**
     * One image entry per circle, all 0, so the circle spinner's two arrays match in count (23
     * each).
     */
    private final Integer[] circlenameplanImage = new Integer[] {
    	0,0,0,0,0,0,0,0,0,
    	0,0,0,0,0,0,0,0,0,
    	0,0,0,0,0};
            
  
            
    /**
     * DTH operators shown in the DTH spinner. Apart from the one rewritten in the proceed handler,
     * these names are also the operator code placed in the DTH recharge message. The four arrays
     * below are parallel to it by position.
     */
    private final String[] dthProviders = new String[] {
            "Select Operator",
            "AirtelDTH",
            "DishTV",
            "TataPlay",
            "VideoconD2H",
            "SunDirect",
    };
    
    /**
     * Names sent to the DTH customer-info lookup when MpalnFetchOption is on. An empty entry
     * blocks the lookup with a toast; only index 0 is empty, and that index is rejected before
     * this array is read.
     */
    private final String[] dthProvidersInfo = new String[] {
            "",
            "Airteldth",
            "Dishtv",
            "TataSky",
            "Videocon",
            "Sundirect",
    };
    
    
    /**
     * Names sent to the DTH plan lookup. An empty entry shows the not-available toast; only index
     * 0 is empty, and both plan buttons reject that index first.
     */
    private final String[] dthProvidersPlans = new String[] {
        	"",
          "Airtel dth",
          "Dish TV",
          "Tata Sky",
          "Videocon",
          "Sun Direct",
    };
    
    /**
     * Indexed with the DTH spinner position in both customer-info paths, so it must keep six
     * entries like dthProviders.
     */
    private final String[] dthProvidersoffer11 = new String[] {
        	"",
          "ATV",
          "DTV",
          "TTV",
          "VTV",
          "STV",
    };
    
    
    
    /**
     * DTH spinner logos by position, with 0 for the placeholder row.
     */
    private final Integer[] dthProvidersImages = new Integer[] { 0,R.drawable.airtel_dth,R.drawable.dishtv_dth,R.drawable.tataplay_dth,R.drawable.videocon_dth,R.drawable.sun_dth
    };
	private String  TAG = "FragmentRecharge";
	/**
	 * Passed to TedPermission when contacts access is missing. It only logs the answer, so
	 * granting access does not open the contact picker by itself; the user taps the button again.
	 */
	PermissionListener permissionlistener;
	/**
	 * Builds the permission listener once per instance so that both contact buttons, mobile and
	 * DTH, share it.
	 */
	public FragmentRecharge(){
		permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				System.out.println("permission granted==============");
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				System.out.println("permission denied==============" + deniedPermissions.toString());
			}
		};
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmenthome, container, false);
        // Must be assigned before anything below runs: preference reads, toasts, dialogs and every
        // URL builder use this context.
        contfrggrech = MainActivity.contMain;
        // Marks this screen as page 1 in the shared Apputils state.
        Apputils.pagepos=1;
        if (android.os.Build.VERSION.SDK_INT > 9) {
      	    // Replaces the thread policy with one built by permitAll, so StrictMode reports no
      	    // violations for work done on this thread.
      	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      	    StrictMode.setThreadPolicy(policy);
      	  }
        
        // The three tab headers. Each click calls its tab method, which repeats that tab's whole
        // setup, including a new recent-transaction fetch.
        LinearLayout tabrecharge   = (LinearLayout)rootView.findViewById(R.id.linlayhrzrecharge);
        LinearLayout tabdth   = (LinearLayout)rootView.findViewById(R.id.linlayhrzdth);
        LinearLayout tabele   = (LinearLayout)rootView.findViewById(R.id.linlayhrzele);
        txtlinerecharge   = (TextView)rootView.findViewById(R.id.txtlinerecharge);
        txtlinedth   = (TextView)rootView.findViewById(R.id.txtlinedth);
        txtlineele   = (TextView)rootView.findViewById(R.id.txtlineele);
        //assing variables for tab display
        linlayrecharge   = (LinearLayout)rootView.findViewById(R.id.linlayrecharge);
        linlaydth   = (LinearLayout)rootView.findViewById(R.id.linlaydth);
        linlayutility   = (LinearLayout)rootView.findViewById(R.id.linlayutility);
		//List view variables
        lvlastmobile   = (ListView)rootView.findViewById(R.id.lvlastmobile);
        lvlastdth   = (ListView)rootView.findViewById(R.id.lvlastdth);
        lvlastut   = (ListView)rootView.findViewById(R.id.lvlastut);
        gv   = (GridView)rootView.findViewById(R.id.gridView1);
        
        
        
        textnews = (TextView)rootView.findViewById(R.id.textnews);
        linlaybottombalance = (LinearLayout)rootView.findViewById(R.id.linlaybottombalance);
        textusertype = (TextView)rootView.findViewById(R.id.textusertype);
        textusername = (TextView)rootView.findViewById(R.id.textusername);
        textuserbalance = (TextView)rootView.findViewById(R.id.textuserbalance);
        btnrefreshbal = (Button)rootView.findViewById(R.id.btnrefreshbal);
        btnaddmoney = (Button)rootView.findViewById(R.id.btnaddmoney);
        btnaddmoneyqr = (Button)rootView.findViewById(R.id.btnaddmoneyqr);
        // The stored login values are copied into Apputils statics here. Every URL builder in this
        // class reads them from there, so they must be set before updatenews, updatebalance and
        // checkRofferAPI run below. Missing values become empty strings.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        Apputils.RECHARGE_REQUEST_MOBILENO = sharedPref.getString("userid", "");
    	Apputils.RECHARGE_REQUEST_PIN = sharedPref.getString("password", "");
    	
        textnews.setVisibility(View.VISIBLE);
        
        //code for making the text run to one side
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);

        // Fetched asynchronously. The text appears only when DownloadNews finishes, and until then
        // the view keeps whatever the layout gives it.
        updatenews(); // update news
        
        
        linlaybottombalance.setVisibility(View.VISIBLE); // show the balance
        // User type and name come straight from preferences, with Unknown when absent. The balance
        // starts blank until DownloadBalance fills it in.
        String utname = sharedPref.getString("ut_type","Unknown");
        String name = sharedPref.getString("un_name","Unknown");
        textusertype.setText(""+utname);
        textusername.setText(""+name);
    	textuserbalance.setText("");
    	updatebalance(); //for balance updating      
    	// Loads MpalnFetchOption and Pay2NewFetchOption in the background. Until the reply arrives
    	// both stay False, so the number watcher and offer button do nothing, and customer info
    	// shows its no-gateway toast.
    	checkRofferAPI();  // checks which fetch options are enabled
    	
    	btnaddmoneyqr.setOnClickListener( new OnClickListener() {
              @Override
              public void onClick(View v) {
					try 
					{
						// The host activity is finished before the QR screen starts, so this
						// fragment's screen is not left underneath it.
						getActivity().finish();
						Intent intentpaymentpaySS=new Intent(contfrggrech,ActivityQRCode.class);
						startActivity(intentpaymentpaySS);
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
          	  	}
          });
    	
    	btnaddmoney.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
				try 
				{
					// Opens the add-money screen only when the gateway status reply says True;
					// otherwise the reply's message is only shown.
					checkPaytmGatewayStatus();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
        	  	}
        });
    	
    	
    	btnrefreshbal.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Starts a new DownloadBalance on every tap. Quick repeated taps each run their
            	// own request, and whichever finishes last sets the text.
            	updatebalance();
        	  	}
        });
    	
        tabrecharge.setOnClickListener(new OnClickListener()
        {
            @Override
			public void onClick(View v)
            {
                methodRecharge();
            }
        });

        tabdth.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                methodDth();
            }
        });
        
        tabele.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                methodUtility();
            }
        });

        return rootView;
    }
 

	/**
	 * Asks the server whether adding money is open. Only when the reply's Status is True does it
	 * finish the host activity and start AddMoneyPaytmActivity. The reply's Message is shown in a
	 * toast in every parsed case.
	 */
	private void checkPaytmGatewayStatus() 
	{	
		try 
		{
			// Fills the <PinNo>, <MobileNo> and <imei> placeholders of the template held in
			// Apputils. Only the PIN is URL-encoded.
			String fnlurl = new String(Apputils.PAYTMGATEWAY_STATUS_URL).replaceAll("<PinNo>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).
					replaceAll("<MobileNo>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",Apputils.getiIMEI(contfrggrech));
			// Stays up until the handler receives the reply. Because run() always sends the
			// message, this happens whether the request succeeded or not.
			final ProgressDialog progressDialog = ProgressDialog.show(contfrggrech,"Sending Request!!!", "Please Wait...");
			Thread opensocket = new Thread()
			{
				private String res="";

				// The Handler is created while the Thread object is constructed, which happens on
				// the calling main thread. It is therefore bound to the main looper, so
				// handleMessage can touch views even though run() executes on the worker.
				private Handler grpmessageHandler2 = new Handler()
				{
					@Override
					public void handleMessage(Message grpmsg2)
					{
						super.handleMessage(grpmsg2);
						if (grpmsg2.what == 2) {
							progressDialog.dismiss();
							// An empty reply, including a failed request that reset res to empty,
							// only produces an empty toast and leaves the screen as it is.
							if (res==null || res.equals("")){
								Toast.makeText(contfrggrech,""+res,Toast.LENGTH_LONG).show();
							}
							else
							{
								try
								{
									// The reply is a single JSON object, and the brackets let it
									// be read as a one-element array. If several objects ever came
									// back, the loop would keep only the last one's Status and
									// Message.
									res = "["+res+"]";
									JSONArray opupdateresarray = new JSONArray(res);
									String status = "";
									String msg = "";
									for (int i = 0; i < opupdateresarray.length(); i++) 
									{
										JSONObject opupdaterescomment = opupdateresarray.getJSONObject(i);
										status = opupdaterescomment.getString("Status").trim();
										msg = opupdaterescomment.getString("Message").trim();
									}
									Toast.makeText(contfrggrech,""+msg,Toast.LENGTH_LONG).show();
									if (status.equalsIgnoreCase("True"))
				        			{
										getActivity().finish();
										Intent intentpaymentpaySS=new Intent(contfrggrech,AddMoneyPaytmActivity.class);
										startActivity(intentpaymentpaySS);
				        			}
				        		}catch (Exception e) 
				        		{
				        			Toast.makeText(contfrggrech,""+res,Toast.LENGTH_LONG).show();
				        		}
							}
						}
					}
				};
				public void run() {
					try 
					{
						res = CustomHttpClient.executeHttpGet(fnlurl);	
						System.out.println(res);
					} catch (Exception e) 
					{
						// Resets the reply so that the handler takes its empty branch instead of
						// parsing a partial value.
						res="";
						e.printStackTrace();
					}
					// what = 2 is the only value the handler acts on; the Bundle's text entry is
					// never read.
					Message msg = Message.obtain();
					msg.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("text", "done");
					msg.setData(bundle);
					grpmessageHandler2.sendMessage(msg);
				}
			};
			opensocket.start();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	

	@Override
	public void onResume()
	{
		super.onResume();
		// Picks the tab to show from the pending resend entry. A fourth '#' field equal to DTH
		// opens the DTH tab, and anything else, including no entry, opens the mobile tab. Because
		// onResume also runs right after onCreateView, this is how the first tab is chosen.
		SharedPreferences sharpref=PreferenceManager.getDefaultSharedPreferences(contfrggrech);
		String splrec= sharpref.getString("resendrech", "");
		if (splrec.contains("#"))
		{
			try {
				// An entry with fewer than four fields throws here and falls back to the mobile
				// tab. Example: 'A#9#10' splits into three fields, so index 3 is out of range and
				// the catch runs methodRecharge.
				String rechype = splrec.split("#")[3].trim();
				if (rechype.equalsIgnoreCase("DTH"))
				{
					methodDth();
				}
				else
				{
					methodRecharge();
				}
			} catch (Exception e) {
				methodRecharge();
			}
		} 
		else
		{
			methodRecharge();
		}
	}
	
	/**
	 * Both flags hold the raw Value strings returned by chkRofferAPI and are compared
	 * case-insensitively with True. MpalnFetchOption is tested first everywhere, so when both are
	 * True only its service is used.
	 */
	private String MpalnFetchOption = "False";
	private String Pay2NewFetchOption = "False";
	/**
	 * Builds the fetch-option URL from the stored mobile number, the encoded PIN and the
	 * Apputils.getiIMEI value, then hands it to chkRofferAPI, which sets the two flags when the
	 * reply arrives.
	 */
	private void checkRofferAPI() {
    	String fnlurl = new String("https://topup-service.example/ReCharge/androidapi.asmx/CheckFetchOption?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
    			.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
    			.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
    			.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
		new chkRofferAPI().execute(fnlurl);
	}
	
	/**
	 * Same URL pattern as checkRofferAPI, pointed at the Balance endpoint. DownloadBalance then
	 * writes the result into textuserbalance or sends the user to login.
	 */
	private void updatebalance() {
    	String fnlurl = new String("https://topup-service.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
    			.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
    			.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
    			.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
		new DownloadBalance().execute(fnlurl);
	}

	/**
	 * Requests news through the APIs endpoint by sending the word news followed by the PIN as the
	 * message, the same message channel that doRequest uses for recharges.
	 */
	private void updatenews() {
		String task = "news";
		StringBuilder sb = new StringBuilder("https://topup-service.example/ReCharge/APIs.aspx?");
    	sb.append(new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>").
    			replaceAll("<message>", URLEncoder.encode(task+" "+Apputils.RECHARGE_REQUEST_PIN)).
    			replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",Apputils.getiIMEI(contfrggrech)));
    			new DownloadNews().execute(sb.toString());
	}

	/**
	 * Hides the soft keyboard for the activity held in contfrggrech. Any failure, such as the
	 * context not being an Activity or there being no window yet, is swallowed, so callers invoke
	 * it without checks.
	 */
	public static void hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) contfrggrech
					.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(((Activity) contfrggrech)
					.getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

    private void methodRecharge() {
        // Shows the mobile tab and rebinds all of its widgets and listeners from rootView. This
        // runs on every visit to the tab and from onResume, so each set*Listener call replaces the
        // previous listener. The text watcher is the exception, because watchers add up; it is
        // swapped explicitly further down.
        txtlinerecharge.setVisibility(View.VISIBLE);
        txtlinedth.setVisibility(View.INVISIBLE);
        txtlineele.setVisibility(View.INVISIBLE);

        linlayrecharge.setVisibility(View.VISIBLE);
        linlaydth.setVisibility(View.GONE);
        linlayutility.setVisibility(View.GONE);

        final CheckBox checkboxautooperatorpr = (CheckBox) rootView.findViewById(R.id.checkboxautooperatorpr);
        final Spinner spinrech = (Spinner) rootView.findViewById(R.id.rechspinoperator);
        // CustomAdapter pairs each operator name with its logo by position.
        CustomAdapter customAdapter = new CustomAdapter(contfrggrech, R.layout.spinner, mobileProviderArray, mobileProviderArrayImages);
        spinrech.setAdapter(customAdapter);
        rechedtmobile = (EditText) rootView.findViewById(R.id.rechedtmobile);
        final EditText rechedtamount = (EditText) rootView.findViewById(R.id.rechedtamount);
        Button rechbtnphbook = (Button) rootView.findViewById(R.id.rechbtnphbook);
        Button rechbtnprepaidroffer = (Button) rootView.findViewById(R.id.rechbtprepaidroffer);
        Button rechbtnprepaidplan = (Button) rootView.findViewById(R.id.rechbtprepaidplan);
        Button rechbtnproceed = (Button) rootView.findViewById(R.id.rechbtnproceed);
        Button rechbtntariff = (Button) rootView.findViewById(R.id.rechbtntariff);

        hideKeyboard();

        // Limits the amount field to eight characters.
        rechedtamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        pref.getBoolean("autoop_pref", false);

        // The checkbox is shown checked on every visit; its click handler stores the new state
        // under autoop_pref.
        checkboxautooperatorpr.setChecked(true);

        checkboxautooperatorpr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = checkboxautooperatorpr.isChecked();
                SharedPreferences pref = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("autoop_pref", isChecked);
                edit.commit();
            }
        });

        // Offer lookup for the typed number. It needs exactly ten characters and a non-empty offer
        // name at the selected position. When neither fetch flag is True, the click does nothing
        // after validation.
        rechbtnprepaidroffer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Example: with the placeholder still selected, index 0 has an empty offer name,
                // so a valid number produces the toast 'Offer Not Available For Select Operator'.
                int selected = spinrech.getSelectedItemPosition();
                String offercode = mobileProviderArrayoffercode11[selected];
                String operator = mobileProviderArrayRoffer[selected];
                String operatorname = mobileProviderArray[selected];
                final String number = rechedtmobile.getText().toString().trim();

                if (number.length() != 10) {
                    Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else {
                    if (operator.equalsIgnoreCase("")) {
                        Toast.makeText(contfrggrech, "Offer Not Available For " + operatorname, Toast.LENGTH_LONG).show();
                    } else {
                        // The first service takes the selected operator name directly. The second
                        // first looks up the operator from the number, and the 'True' argument
                        // tells SearchPlanOP2new to open offers rather than move the spinner.
                        if (MpalnFetchOption.equalsIgnoreCase("True")) {
                            String temp = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/ROFFER?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";
                            // Placeholders are replaced one by one. The number goes in unencoded,
                            // while the operator name, the user's number and the PIN are
                            // URL-encoded.
                            final String urloperator = temp.replaceAll("<mobi>", number).replaceAll("<optr>", URLEncoder.encode(operator)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

                            getRofferh(urloperator, rechedtamount);

                        } else if (Pay2NewFetchOption.equalsIgnoreCase("True")) {
                            SearchPlanOP2new(number, mobileProviderArray, spinrech, rechedtamount, "True");
                        }
                    }
                }
            }
        });

        // Plan lookup. It asks for a circle in a dialog, then fetches plans for the selected
        // operator and circle. A price tapped in the result fills rechedtamount.
        rechbtnprepaidplan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                int selected = spinrech.getSelectedItemPosition();
                String operatorname = mobileProviderArray[selected];
                String planoperator = mobileProviderArraySimple[selected];
                String planoperatornamecode = mobileProviderArrayrplancode[selected];

                if (selected == 0) {
                    Toast.makeText(contfrggrech, "Please Select Valid Operator.", Toast.LENGTH_LONG).show();
                } else {
                    if (planoperator.equalsIgnoreCase("")) {
                        Toast.makeText(contfrggrech, "Recharge Plan Not Available For " + operatorname, Toast.LENGTH_LONG).show();
                    } else {
                        final Dialog simplePlanDialog = new Dialog(contfrggrech);
                        Window window = simplePlanDialog.getWindow();
                        // requestWindowFeature has to come before setContentView, or the dialog
                        // throws when the content is set.
                        simplePlanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        simplePlanDialog.setContentView(R.layout.simpleplandialog);
                        simplePlanDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        TextView textoperator = (TextView) simplePlanDialog.findViewById(R.id.textoperator);
                        textoperator.setText(planoperator);

                        // Not cancelable, so only the two buttons close the circle dialog.
                        simplePlanDialog.setCancelable(false);

                        final Spinner spinplancircle = (Spinner) simplePlanDialog.findViewById(R.id.spinplancircle);
                        CustomAdapter customAdapter = new CustomAdapter(contfrggrech, R.layout.spinner, circlenameplan, circlenameplanImage);
                        spinplancircle.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                        Button btn_frgtsubmit = (Button) simplePlanDialog.findViewById(R.id.btn_frgtsubmit);
                        Button btn_frgtcancel = (Button) simplePlanDialog.findViewById(R.id.btn_frgtcancel);
                        btn_frgtsubmit.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the chosen circle before dismissing. The plan fetch then
                                // runs with its own progress dialog.
                                int selected = spinplancircle.getSelectedItemPosition();
                                String selectedval = circlenameplan[selected];
                                simplePlanDialog.dismiss();
                                String temp = "https://recharge-portal.example/ReCharge/SubMFetchService.asmx/SIMPLE?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Ccricle=<cirl>%7Coperator=<optr>&ApiAuthKey=<imei>";
                                String planurl = new String(temp).replaceAll("<optr>", URLEncoder.encode(planoperator)).replaceAll("<cirl>", URLEncoder.encode(selectedval)).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech)).replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                                getSimplePlan(planurl, rechedtamount);
                            }
                        });
                        btn_frgtcancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                simplePlanDialog.dismiss();
                            }
                        });

                        simplePlanDialog.show();
                    }
                }

            }
        });

        // Opens the contact picker with request code 5, which onActivityResult maps back to
        // rechedtmobile. Without the permission it only asks for it, and the user must tap again
        // after granting.
        rechbtnphbook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)) {
                    System.out.println("alll granted==============");

                    Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(i, 5);
                } else {
                    System.out.println("notttt granted==============");
                    TedPermission
                            .create()
                            .setPermissionListener(permissionlistener)
                            .setPermissions(Manifest.permission.READ_CONTACTS)
                            .check();
                }
            }
        });

        // Only hides the keyboard. Choosing an operator by hand starts no lookup on this tab.
        spinrech.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opens the web tariff viewer built by planMethod.
        rechbtntariff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                planMethod();
            }
        });

        // Without this removal every visit would add another watcher, and a ten-digit number would
        // then start one lookup for each attached copy.
        rechedtmobile.removeTextChangedListener(rechwatcher); // this method runs on every tab visit
        rechedtmobile.addTextChangedListener(rechwatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence mobb, int start, int before, int count) {
                try {
                    int mon = mobb.length();
                    if (mon == 10) {
                        if (MpalnFetchOption.equalsIgnoreCase("True")) {
                            // SearchPlanOP only moves the spinner. SearchPlanOP2new with 'False'
                            // does the same through the other service.
                            SearchPlanOP(mobb.toString(), mobileProviderArray, spinrech);
                        } else if (Pay2NewFetchOption.equalsIgnoreCase("True")) {
                            SearchPlanOP2new(mobb.toString(), mobileProviderArray, spinrech, rechedtamount, "False");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // A pending resend is stored as "operator#mobile#amount#type"
        try {
            String vlaue = PreferenceManager.getDefaultSharedPreferences(contfrggrech).getString("resendrech", "");
            if (vlaue.contains("#")) {
                String value[] = vlaue.split("#");

                String operatorname = value[0].trim();
                String mobileno = value[1].trim();
                String amount = value[2].trim();
                String typ = value[3].trim();

                // For STV the stored operator is matched against the spinner entry with " Special"
                // appended, e.g. "BSNL" selects "BSNL Special". RECHARGE matches the name as stored,
                // and any other type is ignored.
                if (typ.equalsIgnoreCase("STV")) {
                    // The watcher is detached while the number is set, so that an automatic
                    // operator lookup cannot replace the Special selection made just below.
                    rechedtmobile.removeTextChangedListener(rechwatcher);
                    rechedtmobile.setText("" + mobileno);
                    rechedtmobile.addTextChangedListener(rechwatcher);
                    rechedtamount.setText("" + amount);
                    String operatorname1 = operatorname + " Special";
                    // The loop stops at the first case-insensitive match. With no match the
                    // spinner keeps its current position.
                    for (int i = 0; i < mobileProviderArray.length; i++) {
                        if (mobileProviderArray[i].equalsIgnoreCase(operatorname1)) {
                            spinrech.setSelection(i);
                            break;
                        }
                    }

                } else if (typ.equalsIgnoreCase("RECHARGE")) {
                    // Here the watcher stays attached, so a ten-digit number also starts the
                    // operator lookup. Its result arrives after the loop below has run and can
                    // change the selection that loop makes.
                    rechedtmobile.setText("" + mobileno);
                    rechedtamount.setText("" + amount);
                    for (int i = 0; i < mobileProviderArray.length; i++) {
                        if (mobileProviderArray[i].equalsIgnoreCase(operatorname)) {
                            spinrech.setSelection(i);
                            break;
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checks run in the order number length, amount, operator, and only the first failure is
        // shown.
        rechbtnproceed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String number = rechedtmobile.getText().toString().trim();
                final String amount = rechedtamount.getText().toString().trim();
                int selected = spinrech.getSelectedItemPosition();

                if (number.length() != 10) {
                    Toast.makeText(contfrggrech, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else if (amount.length() <= 0) {
                    Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else if (selected == 0) {
                    Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
                } else {
                    // Both fields are cleared before the confirmation dialog opens, so cancelling
                    // it leaves the form empty. The message built below already holds the values.
                    rechedtmobile.setText("");
                    rechedtamount.setText("");

                    String message = "";
                    // Special entries send an STV message and the rest an Rr message. Both have
                    // the form prefix, operator code, number, amount, PIN, separated by single
                    // spaces. Example: an entry 'X Special' with number 9999999999, amount 10 and
                    // PIN 1234 gives 'STV X 9999999999 10 1234'.
                    if (mobileProviderArray[selected].contains("Special")) {

                        // When the name without Special equals the first listed operator, a fixed
                        // operator code is sent in its place; every other name is sent as shown in
                        // the spinner.
                        if (mobileProviderArray[selected].replace("Special", "").trim().equalsIgnoreCase("Vi")) {
                            message = "STV VODAFONE " + number + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                        } else {
                            message = "STV " + mobileProviderArray[selected].replace("Special", "").trim() + " " + number + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                        }

                    } else {

                        if (mobileProviderArray[selected].replace("Special", "").trim().equalsIgnoreCase("Vi")) {
                            message = "Rr VODAFONE " + number + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                        } else {
                            message = "Rr " + mobileProviderArray[selected] + " " + number + " " + amount + " " + Apputils.RECHARGE_REQUEST_PIN;
                        }
                    }

                    // The list view is passed along so that doRequest can reload it once the
                    // server replies.
                    createConfirmDialog(message, "Recharge", lvlastmobile);
                }

            }
        });

        // Fetches this tab's recent recharges in the background.
        methodLastlist(lvlastmobile, "Recharge");
    }

    private void methodLastlist(final ListView lvlastmobiledth, String type) {
        // Loads recent transactions of one type (Recharge, DTH or BillPayment) and installs them
        // as the given list's adapter. An empty, failed or unparseable reply still installs an
        // empty adapter, which clears the list.
        String url = "https://recharge-portal.example/ReCharge/androidapi.asmx/RechargeSearchMultiFilter?MobileNo=<mob>&PinNo=<pin>&StartDate=&EndDate=&Status=&SearchbyValue=<type>&ApiAuthKey=<imei>";

        // Start date, end date and status are sent empty, so only the type filters the results.
        String nullfinalurl = new String(url).replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<type>", URLEncoder.encode(type)).replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
        try {

            final String fnlurl = nullfinalurl;
            Thread td = new Thread() {
                String res = "";

                @Override
                public void run() {

                    try {
                        res = CustomHttpClient.executeHttpGet(fnlurl);
                        System.out.println(res);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.what = 2;
                    Bundle bun = new Bundle();
                    bun.putString("text", "done");
                    msg.setData(bun);
                    grpmessageHandler2.sendMessage(msg);

                }

                // Created while the Thread is constructed on the main thread, so the adapter swap
                // in handleMessage runs on the UI thread.
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            List<ModelClassLastTransaction> list = new ArrayList<ModelClassLastTransaction>();
                            list.clear();

                            if (res != null) {
                                if (!res.equals("")) {
                                    try {
                                        // The reply object is wrapped into a one-element array.
                                        // The last element's Status and Data win, and only Status
                                        // True leads to rows.
                                        res = "[" + res + "]";
                                        JSONArray ja = new JSONArray(res);
                                        String status = "";
                                        String data = "";
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jos = ja.getJSONObject(i);
                                            status = jos.getString("Status").trim();
                                            data = jos.getString("Data").trim();
                                        }
                                        if (status.equalsIgnoreCase("True")) {
                                            // Data holds the rows as a JSON array in string form.
                                            JSONArray jsonArray = new JSONArray(data);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // A row missing any of these thirteen keys throws
                                                // and is skipped by this catch; the other rows are
                                                // still shown.
                                                try {
                                                    JSONObject jobj11 = jsonArray.getJSONObject(i);
                                                    ModelClassLastTransaction obj = new ModelClassLastTransaction();
                                                    obj.setRechargeId(jobj11.getString("Id").trim());
                                                    obj.setServiceName(jobj11.getString("ServiceName").trim());
                                                    obj.setMobileNo(jobj11.getString("MobileNo").trim());
                                                    obj.setAmount(jobj11.getString("Amount").trim());
                                                    obj.setStatus(jobj11.getString("Status").trim());
                                                    obj.setOperatorId(jobj11.getString("TransactionId").trim());
                                                    obj.setCreatedDate(jobj11.getString("CreatedDate").trim());
                                                    obj.setSurcharge(jobj11.getString("PSurcharge").trim());
                                                    obj.setIncentive(jobj11.getString("Incentive").trim());
                                                    obj.setRechargeType(jobj11.getString("RechargeType").trim());
                                                    obj.setOpeningBal(jobj11.getString("OpeningBal").trim());
                                                    obj.setClosingBal(jobj11.getString("ClosingBal").trim());
                                                    obj.setCommission(jobj11.getString("Commission").trim());

                                                    list.add(obj);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            TansAdapterlast tadaptr = new TansAdapterlast(contfrggrech, list);
                            lvlastmobiledth.setAdapter(tadaptr);
                            tadaptr.notifyDataSetChanged();

                        }

                    }
                };
            };
            td.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show();
        }
    }

    protected void planMethod() {
        // Shows a full-screen dialog with a WebView on an external tariff site. It does not touch
        // the recharge form, so any amount seen there must be typed in by hand.
        final Dialog viewDialog1123 = new Dialog(contfrggrech);
        viewDialog1123.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        viewDialog1123.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater ll = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = ll.inflate(R.layout.ireffplanlist, null);
        viewDialog1123.setContentView(view);
        viewDialog1123.setCancelable(false);

        viewDialog1123.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewDialog1123.show();

        final LinearLayout linlaybackweb = (LinearLayout) view.findViewById(R.id.linlaybackweb);
        final WebView webplan = (WebView) view.findViewById(R.id.webplan);
        ImageView imageireffclose = (ImageView) view.findViewById(R.id.imageireffclose);
        final ImageView imageload = (ImageView) view.findViewById(R.id.imageload);
        // JavaScript is enabled before the page is loaded.
        webplan.getSettings().setJavaScriptEnabled(true);
        webplan.loadUrl("https://www.ireff.in");
        // onPageFinished hides the loading image. shouldOverrideUrlLoading loads every link inside
        // this same view, so navigation stays within the dialog.
        webplan.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                imageload.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // The back bar always dismisses the dialog at once.
        linlaybackweb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog1123.dismiss();
            }
        });

        // The close icon first steps back through the WebView history and dismisses only when
        // there is nothing left to go back to.
        imageireffclose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webplan.canGoBack()) {
                    webplan.goBack();
                } else {
                    viewDialog1123.dismiss();
                }
            }
        });

    }

// Sets up the utility menu grid, shows its matching layout, and opens the chosen utility screen.
    protected void methodUtility() {
        txtlinerecharge.setVisibility(View.INVISIBLE);
        txtlinedth.setVisibility(View.INVISIBLE);
        txtlineele.setVisibility(View.VISIBLE);
        linlayrecharge.setVisibility(View.GONE);
        linlaydth.setVisibility(View.GONE);
        linlayutility.setVisibility(View.VISIBLE);
        // The labels pass through Apputils.arrayToString and are split on commas, and the result
        // replaces menuItemsHome. The click handler indexes this array by grid position, so its
        // count and order must still match mThumbIdsfinal.
        menuItemsHome = Apputils.arrayToString(menuItemsHome).split(",");
        final MenuArrayAdapter adapter = new MenuArrayAdapter(contfrggrech, menuItemsHome, mThumbIdsfinal, "");
        gv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Each tile finishes the host activity and then starts the screen for its label. The
        // comparison is case-insensitive, so 'FasTAg' matches the label 'FasTag'. A label with no
        // branch does nothing.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                String s = menuItemsHome[position];
                if (s.equalsIgnoreCase("Electricity")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("GAS")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityGASActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("Postpaid")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityPostpaidActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("Water")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityWaterActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("Insurance")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityInsuranceActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("Broadband")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityBroadbandActivity.class);
                    startActivity(i);
                } else if (s.equalsIgnoreCase("FasTAg")) {
                    getActivity().finish();
                    Intent i = new Intent(contfrggrech, UtilityFastagActivity.class);
                    startActivity(i);
                }
            }
        });
        // BillPayment is the type filter for utility transactions in the recent list.
        methodLastlist(lvlastut, "BillPayment");
    }

    protected void methodDth() {

        // Shows the DTH tab and rebinds its spinner, fields and buttons. Customer info is fetched
        // either by a button or automatically when an operator is picked, and both paths use the
        // same per-operator number lengths as the proceed check.
        txtlinerecharge.setVisibility(View.INVISIBLE);
        txtlinedth.setVisibility(View.VISIBLE);
        txtlineele.setVisibility(View.INVISIBLE);

        linlayrecharge.setVisibility(View.GONE);
        linlaydth.setVisibility(View.VISIBLE);
        linlayutility.setVisibility(View.GONE);

        // For [ dth recharge ]
        methodLastlist(lvlastdth, "DTH");

        final Spinner spindth = (Spinner) rootView.findViewById(R.id.dthspinoperator);
        // CustomAdapter pairs dthProviders with dthProvidersImages by position.
        spindth.setAdapter(new CustomAdapter(contfrggrech, R.layout.spinner, dthProviders, dthProvidersImages));

        dthedtmobile = (EditText) rootView.findViewById(R.id.dthedtmobile);
        dthedtamount = (EditText) rootView.findViewById(R.id.dthedtamount);

        final Button dthbtnsimpleplan = (Button) rootView.findViewById(R.id.dthbtnsimpleplan);
        final Button dthbtnmobinfo = (Button) rootView.findViewById(R.id.dthbtncustinfo);
        final Button dthbtnplan = (Button) rootView.findViewById(R.id.dthbtnplan);
        final Button dthbtncontactbook = (Button) rootView.findViewById(R.id.dthbtnphbook);
        final Button dthbtnproceed = (Button) rootView.findViewById(R.id.dthbtnproceed);



        // Refill the form from the last recharge stored as "operator#number#amount#type"
        try {
            // With no pending entry the split yields one empty field, so spl[1] throws and the
            // catch leaves the form untouched. This method does not clear the entry; only
            // accepting a confirmation clears it.
            String resend = PreferenceManager.getDefaultSharedPreferences(contfrggrech).getString("resendrech", "");
            String[] spl = resend.split("#");
            String dth_operator = spl[0].trim();
            String dth_mobile = spl[1].trim();
            String dth_amount = spl[2].trim();
            String dth_rechtype = spl[3].trim();

            if (dth_rechtype.equalsIgnoreCase("DTH")) {
                dthedtmobile.setText("" + dth_mobile);
                dthedtamount.setText("" + dth_amount);

                for (int dth = 0; dth < dthProviders.length; dth++) {
                    // Matches the stored operator against the spinner names case-insensitively.
                    // With no match the current selection stays.
                    if (dthProviders[dth].equalsIgnoreCase(dth_operator)) {
                        spindth.setSelection(dth);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        // The simple-plan button is always shown, and its click runs the same plan fetch as the
        // plan button.
        dthbtnsimpleplan.setVisibility(View.VISIBLE);
        // Fetches DTH plans for the selected operator. A price tapped in the result fills
        // dthedtamount.
        dthbtnplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                hideKeyboard();

                int operatorIndex = spindth.getSelectedItemPosition();
                if (operatorIndex == 0) {
                    Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                }
                String providernm = dthProviders[operatorIndex];
                String states = dthProvidersPlans[operatorIndex];
                if (states.equalsIgnoreCase("")) {
                    Toast.makeText(contfrggrech, "DTH Plans Not Available For " + providernm, Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the operator, user number and PIN go into this request; the typed customer
                // number is not sent.
                String url = "https://billing-gateway.example/ReCharge/SubMFetchService.asmx/DTH?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coperator=<optr>&ApiAuthKey=<imei>";
                String finalurl = url.replaceAll("<optr>", URLEncoder.encode(states))
                        .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech))
                        .replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                getDTHplan(finalurl, dthedtamount);

            }
        });
        dthbtnsimpleplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                hideKeyboard();

                int operatorIndex = spindth.getSelectedItemPosition();
                if (operatorIndex == 0) {
                    Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                }
                String providernm = dthProviders[operatorIndex];
                String states = dthProvidersPlans[operatorIndex];
                if (states.equalsIgnoreCase("")) {
                    Toast.makeText(contfrggrech, "DTH Plans Not Available For " + providernm, Toast.LENGTH_LONG).show();
                    return;
                }
                String url = "https://billing-gateway.example/ReCharge/SubMFetchService.asmx/DTH?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coperator=<optr>&ApiAuthKey=<imei>";
                String finalurl = url.replaceAll("<optr>", URLEncoder.encode(states))
                        .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech))
                        .replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                getDTHplan(finalurl, dthedtamount);
            }
        });
        dthbtnmobinfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                hideKeyboard();

                // Customer-info button. The number is validated for the selected operator before
                // either lookup service is called.
                String mnumber = dthedtmobile.getText().toString().trim();

                int operatorIndex = spindth.getSelectedItemPosition();

                if (operatorIndex == 0) {
                    Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                }
                final String providernm = dthProviders[operatorIndex];
                final String offervalu11 = dthProvidersoffer11[operatorIndex];
                String Infonm = dthProvidersInfo[operatorIndex];

                // Number lengths are checked per operator before any request. Four operators need
                // an exact length of 10 or 11, and one accepts any length above 5 and below 11.
                // Example: a 7-character number passes that last check, and an 11-character one
                // fails it.
                if (providernm.equalsIgnoreCase("AirtelDTH")) {
                    if (mnumber.length() != 10)
                    {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("RelianceBigTv")) {
                    if (mnumber.length() != 12) {
                        Toast.makeText(contfrggrech, "Please enter 12 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("DishTV")) {
                    if (mnumber.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("TataPlay")) {
                    if (mnumber.length() != 10) {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("VideoconD2H")) {
                    if (mnumber.length() >5 && mnumber.length() <11) {

                    }
                    else{
                        Toast.makeText(contfrggrech, "Please enter 6 to 9 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }

                } else if (providernm.equalsIgnoreCase("SunDirect")) {
                    if (mnumber.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if (Infonm.equalsIgnoreCase("")) {
                    Toast.makeText(contfrggrech, "Customer Info Not Available For " + providernm, Toast.LENGTH_LONG).show();
                    return;
                }

                // MpalnFetchOption has priority. Its service receives the info name and the number
                // in a single URL, together with the user's encoded credentials.
                if (MpalnFetchOption.equalsIgnoreCase("True")) {

                    String url = "https://billing-gateway.example/ReCharge/SubMFetchService.asmx/DTH_CUSTOMER_INFO?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";

                    String finalurl = url.replaceAll("<mobi>", mnumber)
                            .replaceAll("<optr>", URLEncoder.encode(Infonm))
                            .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech))
                            .replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                            .replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));

                    getDTHinfo(finalurl);
                }

                // pay2new gateway
                else if (Pay2NewFetchOption.equalsIgnoreCase("True")) {

                    // The second service has one endpoint per operator and needs only the number.
                    // Each reply is shown by getDTHinfoTataPlay, headed with the typed number and
                    // the spinner name.
                    if (providernm.equalsIgnoreCase("TataPlay"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/DthCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("AirtelDTH"))
                    {
                        String url = "https://billing-gateway.example//ReCharge/P2NewTataPlay.asmx/AirtelDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);

                    }
                    else if (providernm.equalsIgnoreCase("RelianceBigTv"))
                    {
                        Toast.makeText(contfrggrech, "Customer Info Not Available For - " + providernm, Toast.LENGTH_LONG).show();
                    }
                    else if (providernm.equalsIgnoreCase("DishTV"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/DishTvCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("VideoconD2H"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/VideoconDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("SunDirect"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/SunDirectDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }

                }

                else{
                    // Shown when neither fetch flag is True, which includes the time before
                    // chkRofferAPI has answered.
                    Toast.makeText(contfrggrech, "Customer Info Not Available. No any Gateway running." , Toast.LENGTH_LONG).show();
                }

            }
        });

        hideKeyboard();
        // DTH amounts are limited to five characters.
        dthedtamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        dthbtncontactbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                hideKeyboard();

                // If the permission is already granted, the contact picker opens directly.
                // Otherwise only the permission is asked for (permissionlistener just logs the
                // answer); once it is granted, the next tap opens the picker.
                if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)) {
                    System.out.println("alll granted==============");
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    // Request code 6 tells onActivityResult to write the picked number into
                    // dthedtmobile instead of the mobile field.
                    startActivityForResult(intent, 6);
                } else {
                    System.out.println("notttt granted==============");
                    TedPermission.create()
                            .setPermissionListener(permissionlistener)
                            .setPermissions(Manifest.permission.READ_CONTACTS)
                            .check();

                }
            }
        });

        dthedtamount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Choosing an operator runs the same validation and lookup as the customer-info button.
        // Example: picking an operator while the number field is empty shows a length toast,
        // because its length 0 fails every rule. The spinner also reports its selection after
        // layout, so a selection restored from the resend entry can start a lookup.
        spindth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long lon) {

                hideKeyboard();

                // Position 0 is the placeholder, so nothing is checked or fetched.
                if (position == 0) {
                    return;
                }
                final String mnumber = dthedtmobile.getText().toString().trim();
                final String providernm = dthProviders[position];
                final String offervalu11 = dthProvidersoffer11[position];
                final String Infonm = dthProvidersInfo[position];


                if (providernm.equalsIgnoreCase("AirtelDTH")) {
                    if (mnumber.length() != 10)
                    {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("RelianceBigTv")) {
                    if (mnumber.length() != 12) {
                        Toast.makeText(contfrggrech, "Please enter 12 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("DishTV")) {
                    if (mnumber.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("TataPlay")) {
                    if (mnumber.length() != 10) {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (providernm.equalsIgnoreCase("VideoconD2H")) {
                    if (mnumber.length() >5 && mnumber.length() <11) {

                    }
                    else{
                        Toast.makeText(contfrggrech, "Please enter 6 to 9 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }

                } else if (providernm.equalsIgnoreCase("SunDirect")) {
                    if (mnumber.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if (Infonm.equalsIgnoreCase("")) {
                    Toast.makeText(contfrggrech, "Customer Info Not Available For " + providernm, Toast.LENGTH_LONG).show();
                    return;
                }

                if (MpalnFetchOption.equalsIgnoreCase("True")) {

                    String url = "https://billing-gateway.example/ReCharge/SubMFetchService.asmx/DTH_CUSTOMER_INFO?Url=clientmob=<usrnm>%7Cclientpin=<pin>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>&ApiAuthKey=<imei>";
                    String finalurl = url.replaceAll("<mobi>", mnumber)
                            .replaceAll("<optr>", URLEncoder.encode(Infonm))
                            .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech))
                            .replaceAll("<usrnm>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_MOBILENO))
                            .replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN));
                    getDTHinfo(finalurl);
                }

                // pay2new gateway
                else if (Pay2NewFetchOption.equalsIgnoreCase("True")) {

                    if (providernm.equalsIgnoreCase("TataPlay"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/DthCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("AirtelDTH"))
                    {
                        String url = "https://billing-gateway.example//ReCharge/P2NewTataPlay.asmx/AirtelDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);

                    }
                    else if (providernm.equalsIgnoreCase("RelianceBigTv"))
                    {
                        Toast.makeText(contfrggrech, "Customer Info Not Available For - " + providernm, Toast.LENGTH_LONG).show();
                    }
                    else if (providernm.equalsIgnoreCase("DishTV"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/DishTvCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));
                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("VideoconD2H"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/VideoconDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }
                    else if (providernm.equalsIgnoreCase("SunDirect"))
                    {
                        String url = "https://billing-gateway.example/ReCharge/P2NewTataPlay.asmx/SunDirectDTHCustomerInfo?mobileno=<mobi>&ApiAuthKey=<imei>";
                        String finalurl = url.replaceAll("<mobi>", mnumber)
                                .replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

                        getDTHinfoTataPlay(finalurl,mnumber,providernm);
                    }

                }

                else{
                    Toast.makeText(contfrggrech, "Customer Info Not Available. No any Gateway running." , Toast.LENGTH_LONG).show();
                }


            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Builds a DTH recharge message from the form and hands it to the confirmation dialog.
        dthbtnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                String dth_mobile = dthedtmobile.getText().toString().trim();
                String dth_amount = dthedtamount.getText().toString().trim();
                int dth_index = spindth.getSelectedItemPosition();

                // Checks run as amount, then operator, then number length, and only the first
                // failure is shown. The operator check has to come before the length check,
                // because the length rule is chosen by operator name.
                if (dth_amount.length() <= 0) {
                    Toast.makeText(contfrggrech, "Invalid Amount.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (dth_index == 0) {
                    Toast.makeText(contfrggrech, "Please Select Operator.", Toast.LENGTH_LONG).show();
                    return;
                }
                String dth_optscode = dthProviders[dth_index];

                if (dth_optscode.equalsIgnoreCase("AirtelDTH")) {
                    if (dth_mobile.length() != 10)
                    {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (dth_optscode.equalsIgnoreCase("RelianceBigTv")) {
                    if (dth_mobile.length() != 12) {
                        Toast.makeText(contfrggrech, "Please enter 12 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (dth_optscode.equalsIgnoreCase("DishTV")) {
                    if (dth_mobile.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (dth_optscode.equalsIgnoreCase("TataPlay")) {
                    if (dth_mobile.length() != 10) {
                        Toast.makeText(contfrggrech, "Please enter 10 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (dth_optscode.equalsIgnoreCase("VideoconD2H")) {
                    if (dth_mobile.length() >5 && dth_mobile.length() <11) {

                    }
                    else{
                        Toast.makeText(contfrggrech, "Please enter 6 to 9 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }

                } else if (dth_optscode.equalsIgnoreCase("SunDirect")) {
                    if (dth_mobile.length() != 11) {
                        Toast.makeText(contfrggrech, "Please enter 11 digit Number.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The form is cleared before confirmation, as on the mobile tab, so cancelling
                // leaves it empty.
                dthedtmobile.setText("");
                dthedtamount.setText("");
                String dth_OPCODE = dthProviders[dth_index];

                // TataPlay is still sent under its old operator code
                String rechargemsg = "";
                if (dth_OPCODE.equalsIgnoreCase("TataPlay")) {

                    rechargemsg = "DTH TataSky " + dth_mobile + " " + dth_amount + " " + Apputils.RECHARGE_REQUEST_PIN;

                } else {
                    // Example: the operator at index 2 with number 12345678901, amount 300 and PIN
                    // 1234 gives 'DTH <that name> 12345678901 300 1234'.
                    rechargemsg = "DTH " + dthProviders[dth_index] + " " + dth_mobile + " " + dth_amount + " " + Apputils.RECHARGE_REQUEST_PIN;

                }

                // The DTH list view is passed along so that the recent list reloads after the
                // reply.
                createConfirmDialog(rechargemsg, "DTH", lvlastdth);

            }
        });

    }

	private void getInfoDialog1(final String msg, final String oprr) {

		// Shows a message under a name heading in the customdialogdth layout. Both buttons only
		// dismiss it, and it cannot be cancelled any other way.
		final Dialog openDialog = new Dialog(contfrggrech);
		openDialog.getWindow();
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

		// Shows a recharge reply in the customdialog layout and colours its panel by keyword.
		final Dialog openDialog = new Dialog(contfrggrech);
		openDialog.getWindow();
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
		// Not cancelable, so only OK or Cancel closes the reply dialog.
		openDialog.setCancelable(false);

		Button ok1 = (Button) openDialog.findViewById(R.id.BTN_OK1);

		Button cancel1 = (Button) openDialog.findViewById(R.id.BTN_CANCEL1);
		// Keywords are checked in order on the lower-cased text, so success wins over fail and
		// fail over pending. Example: 'Recharge Failed, status pending' contains fail and gets the
		// fail colour. Text with none of the three words keeps the menu background.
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
		// Asks the user to confirm a recharge message before doRequest sends it. The dialog shows
		// the text with the PIN masked, but the unmasked smsmsg is what gets sent.
		final Dialog openDialog = new Dialog(contfrggrech);
		openDialog.getWindow();
		openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		openDialog.setContentView(R.layout.customdialog);
		openDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView tvhead = (TextView) openDialog
				.findViewById(R.id.textViewtitle1);

		tvhead.setText("Confirm Details");
		// Mask the PIN in the message shown to the user
		String pinSet = "";
		// One asterisk is produced per PIN character, so a four-digit PIN becomes '****'. The
		// replace targets the PIN with a space in front, which is how both message builders place
		// it at the end.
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
				// Clearing resendrech before sending means a resend prefill serves one confirmed
				// recharge only. After this, onResume opens the mobile tab and neither tab
				// prefills.
				try {
					SharedPreferences sff = PreferenceManager
							.getDefaultSharedPreferences(contfrggrech);
					SharedPreferences.Editor spe = sff.edit();
					spe.putString("resendrech", "");
					spe.commit();
				} catch (Exception e) {

				}
				try {
					// The user's own number is sent as the Mob parameter; the target number
					// travels inside the message.
					doRequest(Apputils.RECHARGE_REQUEST_MOBILENO, smsmsg,rechtyp,lvlastrechdth);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.",
							Toast.LENGTH_LONG).show();
				}
				// The dialog is dismissed even when sending threw; doRequest shows its own
				// progress dialog.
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

	/**
	 * Sends a recharge message to the APIs endpoint on a worker thread. Back on the main thread it
	 * shows the reply in getInfoDialog, refreshes the balance and reloads the given transaction
	 * list for rechtyp. A failed request leaves resp empty, so an empty reply dialog still
	 * appears.
	 */
	private void doRequest(final String number, final String msg, final String rechtyp,final ListView lvlastrechdth)
			throws Exception {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(contfrggrech);
		final ProgressDialog pd = new ProgressDialog(contfrggrech, R.style.MyTheme);

		pd.setMessage("Please Wait...");
		pd.show();
		Thread logthread = new Thread() {

			public void run() {
				String resp = "";

				try {
					String plnresHTTP = new String(
							"https://api.example/ReCharge/APIs.aspx?");


					String parameters = new String(
							"Mob=<mobile_number>&message=<message>&source=ANDROID" +
									"&ApiAuthKey=<imei>");

					// Example of the split for messages containing this keyword: 'A B#&x=1' sends
					// the message 'A+B', and '&x=1' ends up after the ApiAuthKey placeholder,
					// giving '...ApiAuthKey=<value>&x=1' once that placeholder is filled below.
					// Without a '#' the whole message is encoded as usual.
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

					// The number and the Apputils.getiIMEI value are filled in after the optional
					// append. The number is inserted without encoding.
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
				// The reply travels in the Bundle under text, unlike the other threads in this
				// class, which keep it in a field of the Thread.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				Bundle bd = new Bundle();
				bd.putString("text", resp);
				grpresp.setData(bd);
				grpmessageHandler2.sendMessage(grpresp);
			}

			// Built during Thread construction on the calling main thread, so dialog, balance and
			// list updates run on the UI thread.
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						try {
							String jsonfetchstring = grpmsg2.getData()
									.getString("text");
							jsonfetchstring = jsonfetchstring.trim();
							// A blank reply still opens the dialog, with no text and the default
							// background.
							getInfoDialog("" + jsonfetchstring);
						} catch (Exception e) {
							Toast.makeText(contfrggrech, "" + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
						// Progress is dismissed after the reply dialog is created. Balance and
						// list are refreshed whether or not the reply made sense.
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

	protected void getDTHplan(final String x11,
							  final EditText dthedtamount1) {
		final ProgressDialog pddthplan = new ProgressDialog(contfrggrech);
		pddthplan.setIcon(R.drawable.smallicon);
		pddthplan.setTitle("Sending Request!!!");
		pddthplan.setMessage("Please Wait...");
		pddthplan.show();

		Thread th = new Thread() {
			String resp = "";
			// Obtained when the Thread is built and filled in run(). what is set to 2 before the
			// request, so even a failed request reaches the handler, with resp reset to empty.
			Message grpresp = Message.obtain();

			public void run() {
				try {
					grpresp.what = 2;
					resp = CustomHttpClient.executeHttpGet(x11);
					Bundle bd = new Bundle();
					bd.putString("text", "");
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
								// The reply is an object whose records field holds an object. The
								// brackets let the loop walk it as a one-element array, and each
								// record can carry a Plan list and an Add-On Pack list.
								JSONObject jobject = new JSONObject(resp);
								String plandetails = "["
										+ jobject.getString("records") + "]";
								System.out.println("plansDetails=="
										+ plandetails);

								JSONArray jagent = new JSONArray(
										plandetails);
								for (int i = 0; i < jagent.length(); i++) {

									JSONObject objMobMainP = jagent
											.getJSONObject(i);
									// Each category is parsed in its own try, so a missing or
									// malformed Plan list drops only that category and Add-On Pack
									// can still load.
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
											// rs is itself an object, in string form, keyed by
											// duration label.
											String rsDetails = objMobMain_broadcast
													.getString("rs")
													.trim();
											JSONObject rsdetails = new JSONObject(
													rsDetails);
											// A missing duration leaves both its label and its
											// price empty, which TansAdapterPlanDTH uses to hide
											// that cell. Example: an rs holding only '1 MONTHS'
											// and '1 YEAR' shows two of the four cells.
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

											// desc, plan_name and last_update are required. A
											// missing one throws to the category's catch and drops
											// every item of that category, including those already
											// parsed.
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
								// A top-level parse error clears any partial results, so no dialog
								// opens.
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
						// The dialog opens only when at least one category parsed; otherwise a
						// console line is printed and the toast above has already been shown.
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
							// The dialog opens on the Plan category. If only Add-On Pack parsed,
							// the list starts empty until its tab is tapped.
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
							// Each tab label rebuilds the adapter from the category with that
							// name. A tab whose category is absent leaves the list unchanged.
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

	protected void getDTHinfoTataPlay(final String url,final String tel,final String operator)
	{
		// Fetches customer details from a per-operator endpoint and opens one dialog per data
		// entry, headed with the number and operator name passed in by the caller.
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setIcon(R.drawable.smallicon);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		
		Thread t=new Thread()
		{
			String resp="";Message response =Message.obtain();
			private Handler messageHandler = new Handler() 
			{
				public void handleMessage(Message msg) 
				{
					super.handleMessage(msg);	
					if(msg.what==2)
					{
						progressDialog.dismiss();
						if(!resp.equalsIgnoreCase(""))
						{
							try
							{
								// The reply object's data field holds an object in string form. It
								// is wrapped again so it can be walked as an array.
								resp="["+resp+"]";
								JSONArray jsonArray = new JSONArray(resp);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									
									String data = jsonObject.getString("data").trim();
									
									data="["+data+"]";
									
									JSONArray jsonArray1 = new JSONArray(data);
									for(int j=0;j<jsonArray1.length();j++)
									{
										JSONObject o= jsonArray1.getJSONObject(j);

										// Every field is optional and defaults to empty, so a
										// missing one only prints a stack trace and leaves its
										// line with an empty value.
										String monthly="",balance="",customerName="",nextRechargeDate="",last_recharge_amount="",last_recharge_date="",reg_mobile_number="",plan="";
										
										try{monthly = o.getString("monthly").trim();}catch(Exception e){e.printStackTrace();}
										try{balance = o.getString("balance").trim();}catch(Exception e){e.printStackTrace();}
										try{customerName = o.getString("customer_name").trim();}catch(Exception e){e.printStackTrace();}
										try{nextRechargeDate = o.getString("next_recharge_date").trim();}catch(Exception e){e.printStackTrace();}
										try{last_recharge_date = o.getString("last_recharge_date").trim();}catch(Exception e){e.printStackTrace();}
										try{last_recharge_amount = o.getString("last_recharge_amount").trim();}catch(Exception e){e.printStackTrace();}
										try{reg_mobile_number = o.getString("reg_mobile_number").trim();}catch(Exception e){e.printStackTrace();}
										try{plan = o.getString("plan").trim();}catch(Exception e){e.printStackTrace();}
										
										final Dialog dialog = new Dialog(contfrggrech);
										dialog.getWindow();
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.setContentView(R.layout.dthcustinfodialog);dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
										dialog.setCancelable(true);
										TextView textdthoperator= (TextView)dialog.findViewById(R.id.textdthoperator);
										TextView textdthcustname= (TextView)dialog.findViewById(R.id.textdthcustname);
										TextView textdthstatus= (TextView)dialog.findViewById(R.id.textdthstatus);
										TextView textdthmonthrech= (TextView)dialog.findViewById(R.id.textdthmonthrech);
										TextView textdthbalance= (TextView)dialog.findViewById(R.id.textdthbalance);
										TextView textdthplan= (TextView)dialog.findViewById(R.id.textdthplan);
										TextView textdthnextrech= (TextView)dialog.findViewById(R.id.textdthnextrech);
										Button textdthcustclose= (Button)dialog.findViewById(R.id.textdthcustclose);
										
										// keep at most two digits after the decimal point
										try{if(balance.contains("."))balance=balance.substring(0,balance.lastIndexOf(".")+3).trim();}catch(Exception e){e.printStackTrace();}
										
										textdthoperator.setText(tel+" - "+operator);
										textdthcustname.setText("Name : "+customerName);
										textdthstatus.setText("LastRecharge Date : "+last_recharge_date+"\nLastRecharge Amount : "+last_recharge_amount);
										textdthmonthrech.setText("MonthlyRecharge : "+monthly);
										// Minus signs are removed from the balance for display.
										// Example: '-123.456' is first cut to '-123.45' and then
										// shown as 123.45. A value with one decimal such as '12.5'
										// is too short for the cut; the substring throws, is
										// caught, and the value is kept unchanged.
										textdthbalance.setText("Balance : "+balance.replace("-", ""));
										textdthplan.setText("NextRecharge Date : "+nextRechargeDate+"\nReg.Mobile No : "+reg_mobile_number);
										textdthnextrech.setText("Plan : "+plan);
										
										
										textdthcustclose.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										dialog.show();
									}
								}
							}
							catch(Exception e){e.printStackTrace();Toast.makeText(contfrggrech, "Customer Info Not Available", 1).show();}
						}
						else{Toast.makeText(contfrggrech, "Customer Info Not Available", 1).show();}
					}
				}
			};
			public void run() 
			{
				try {
					// what is set before the request, so the handler also runs when the request
					// fails and then finds resp empty.
					response.what = 2;
					resp=CustomHttpClient.executeHttpGet(url);
					System.out.println("oper=="+resp);
					Bundle b = new Bundle();
					b.putString("text","");
					response.setData(b);
				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text","");
					response.setData(b);
					e.printStackTrace();resp="";
				}
				messageHandler.sendMessage(response);
			}
		};
		t.start();
	}
	protected void getDTHinfo(final String url)
	{
		// Same flow for the first lookup service. Its reply carries tel, operator and a records
		// array, and the dialog heading uses the tel and operator from the reply rather than the
		// typed values.
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setIcon(R.drawable.smallicon);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		
		Thread t=new Thread()
		{
			String resp="";Message response =Message.obtain();
			private Handler messageHandler = new Handler() 
			{
				public void handleMessage(Message msg) 
				{
					super.handleMessage(msg);	
					if(msg.what==2)
					{
						progressDialog.dismiss();
						if(!resp.equalsIgnoreCase(""))
						{
							try
							{
								resp="["+resp+"]";
								JSONArray jsonArray = new JSONArray(resp);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									
									String tel = jsonObject.getString("tel").trim();
									String operator = jsonObject.getString("operator").trim();
									String records = jsonObject.getString("records").trim();
									
									JSONArray jsonArray1 = new JSONArray(records);
									for(int j=0;j<jsonArray1.length();j++)
									{
										JSONObject o= jsonArray1.getJSONObject(j);

										// Unlike getDTHinfoTataPlay, all six fields are required
										// here. A missing one throws to the outer catch, which
										// shows not-available, while dialogs already opened for
										// earlier records stay on screen.
										String MonthlyRecharge=o.getString("MonthlyRecharge").trim();
										String Balance=o.getString("Balance").trim();
										String customerName=o.getString("customerName").trim();
										String status=o.getString("status").trim();
										String NextRechargeDate=o.getString("NextRechargeDate").trim();
										String planname=o.getString("planname").trim();
										
										final Dialog dialog = new Dialog(contfrggrech);
										dialog.getWindow();
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.setContentView(R.layout.dthcustinfodialog);dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
										dialog.setCancelable(true);
										TextView textdthoperator= (TextView)dialog.findViewById(R.id.textdthoperator);
										TextView textdthcustname= (TextView)dialog.findViewById(R.id.textdthcustname);
										TextView textdthstatus= (TextView)dialog.findViewById(R.id.textdthstatus);
										TextView textdthmonthrech= (TextView)dialog.findViewById(R.id.textdthmonthrech);
										TextView textdthbalance= (TextView)dialog.findViewById(R.id.textdthbalance);
										TextView textdthplan= (TextView)dialog.findViewById(R.id.textdthplan);
										TextView textdthnextrech= (TextView)dialog.findViewById(R.id.textdthnextrech);
										Button textdthcustclose= (Button)dialog.findViewById(R.id.textdthcustclose);
										
										textdthoperator.setText(tel+" - "+operator);
										textdthcustname.setText("Name : "+customerName);
										textdthstatus.setText("Status : "+status);
										textdthmonthrech.setText("MonthlyRecharge : "+MonthlyRecharge);
										textdthbalance.setText("Balance : "+Balance.replace("-", ""));
										textdthplan.setText("Plan Name : "+planname);
										textdthnextrech.setText("NextRecharge Date : "+NextRechargeDate);
										
										textdthcustclose.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										dialog.show();
									}
								}
							}
							catch(Exception e){e.printStackTrace();Toast.makeText(contfrggrech, "Customer Info Not Available", 1).show();}
						}
						else{Toast.makeText(contfrggrech, "Customer Info Not Available", 1).show();}
					}
				}
			};
			public void run() 
			{
				try {
					response.what = 2;
					resp=CustomHttpClient.executeHttpGet(url);
					System.out.println("oper=="+resp);
					Bundle b = new Bundle();
					b.putString("text","");
					response.setData(b);
				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text","");
					response.setData(b);
					e.printStackTrace();resp="";
				}
				messageHandler.sendMessage(response);
			}
		};
		t.start();
	}

	private void getSimplePlan(final String parameter22, final EditText rechedt1) {

		// Fetches mobile plans for an operator and circle and shows them in a dialog with up to
		// eight category tabs. Tapping a plan's price fills rechedt1.
		final ProgressDialog progressDialog22=new ProgressDialog(contfrggrech);
		progressDialog22.setIcon(R.drawable.smallicon);
		progressDialog22.setTitle("Sending Request!!!");
		progressDialog22.setMessage("Please Wait...");
		progressDialog22.show();

		new Thread() {
			String resp = "";
			// Obtained at construction and sent exactly once from run().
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

								// records is an object keyed by category name and is wrapped into
								// a one-element array.
								String plansr=jobj.getString("records");
								String plans="["+plansr+"]";
								System.out.println("plansDetails=="+plans);

								JSONArray jarr=new JSONArray(plans);
								for (int i = 0; i < jarr.length(); i++) {

									JSONObject jobj1=jarr.getJSONObject(i);
									// Each of the eight categories is parsed in its own try, so a
									// missing key skips only that category. Every listed plan
									// needs rs, desc, validity and last_update, or the whole
									// category is dropped.
									try{
										List<ModelPlanSub> plansubs=new ArrayList<ModelPlanSub>();
										String fulltt1=jobj1.getString("FULLTT");
										System.out.println(i+"==FULLTT=="+fulltt1);
										ModelPlanMain mplanmain=new ModelPlanMain();
										// The category names stored here must match the strings
										// the tab handlers search for below, including the
										// spelling 'Romaing'.
										mplanmain.setCategory("FULLTT");
										JSONArray jarrfulltt=new JSONArray(fulltt1);
										for (int j = 0; j <jarrfulltt.length(); j++) {
											JSONObject jfull=jarrfulltt.getJSONObject(j);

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
								// A top-level failure, such as a reply that is not JSON or lacks
								// records, clears everything and shows the toast.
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
						// Progress is dismissed before deciding whether to open the dialog, so it
						// closes on every path.
						progressDialog22.dismiss();
						if(list.size()>0) {
							System.out.println("dialog open=========");
							final Dialog dialog = new Dialog(contfrggrech);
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


							try {
								// The dialog opens on FULLTT. If that category is missing, the
								// list stays empty until another tab is tapped.
								for(int i=0;i<list.size();i++)
								{
									if(list.get(i).getCategory().equalsIgnoreCase("FULLTT"))
									{
										List<ModelPlanSub> sublist=list.get(i).getPlandetails();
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



							//FULLTT

							final List<ModelPlanMain> mainplanlist=list;
							// Each tab handler looks up its category by name and swaps in a new
							// adapter. A tab whose category did not parse does nothing.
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

				try {
					// what is set before the request, so a failure also reaches the handler with
					// resp empty and shows the toast.
					msg.what = 2;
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

	/**
	 * Binds ModelPlanSub rows to simpleplanrow views and turns a tapped price into the recharge
	 * amount. getItem returns the position, not the model.
	 */
	public class  TansAdapterPlan   extends BaseAdapter {

		
		
		private LayoutInflater inflater;
		private Context context;
		private Dialog tofrom;
		private EditText rechedtamount1;
		private List<ModelPlanSub> detaillist2=new ArrayList<ModelPlanSub>();
		/**
		 * Keeps references to the caller's list, dialog and amount field; the list is stored by
		 * assignment, not copied.
		 */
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			final ViewHolder holder;
			// View recycling: a new row view has its child views looked up once and stored as the
			// tag, and a recycled view reuses them.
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
			
			// Only the price view is clickable. A tap closes the plan dialog and writes the
			// trimmed price into the amount field, so ' 199 ' becomes '199'.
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
			public TextView textvalidity;
			public TextView textlastupdate;
		}
	}
	
	
	/**
	 * Same pattern as TansAdapterPlan for offer rows, showing only price and description.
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
			
			// A tapped price closes the offer dialog and fills the amount field with the trimmed
			// value.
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
	 * Fetches offers for a number and product code from the second lookup service and shows them
	 * in the offer dialog, headed with the number and product name. When no offers parse, the
	 * reply's message text is shown in a toast instead.
	 */
	protected void Rofferp2new(final String mobb, final EditText rechedtamount,String product_code,String product_name) {

		final String urloperator="https://recharge-api.example/ReCharge/P2NewTataPlay.asmx/Roffer?mobileno=<mobi>&product_code=<pcod>&ApiAuthKey=<imei>";
	
		// Only the product code is URL-encoded; the number is inserted as typed.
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

			// Declared after run() but still initialised when the Thread is constructed, before
			// start(), so run() always finds it set.
			Message grpresp = Message.obtain();

			// Created during construction on the calling main thread, so the offer dialog is built
			// on the UI thread.
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {

					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						List<ModelClassRoffer> listpro = new ArrayList<>();
						String amt="";
						listpro.clear();
						if (!resp.equalsIgnoreCase("")) {

							JSONArray array;
							try {
								resp = "[" + resp + "]";
								array = new JSONArray(resp);
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									// amt keeps the reply's message so it can be shown if the list
									// ends up empty.
									amt = json.getString("message")
											.trim().toString();
									String data = json.getString("data").trim();

									// Here data is a JSON array string of offers, each of which
									// needs rs and desc.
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
								// A parse failure clears any partial offers and shows a toast. amt
								// may still hold a message parsed before the failure, which is
								// then shown again by the empty-list branch.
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

							// This runs after any not-available toast, so an empty or failed reply
							// can produce two toasts in a row.
							Toast.makeText(contfrggrech, "" + amt, Toast.LENGTH_LONG).show();
						}

					}
				}

			};

		}.start();

	}

	/**
	 * Fetches offers from the first lookup service using the prepared URL and shows them in the
	 * offer dialog, headed with the reply's tel and operator. When the reply parses but holds no
	 * records, nothing is shown at all.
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
								resp = "[" + resp + "]";
								array = new JSONArray(resp);
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.getJSONObject(i);
									// amt holds the tel value here and is used only in the dialog
									// header.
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
	 * Looks up the operator for a ten-digit number through the second service. With aTrue equal to
	 * False it selects the matching spinner entry; otherwise it opens offers for the product
	 * found, through Rofferp2new. Results are applied with getActivity().runOnUiThread, because
	 * this thread has no Handler.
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

					// The number is inserted unencoded next to the Apputils.getiIMEI value.
					String modeurlq = urloperator.replaceAll("<mobi>", mobb).replaceAll("<imei>", Apputils.getiIMEI(contfrggrech));

					grpresp.what = 2;

					String resp1 = CustomHttpClient.executeHttpGet(modeurlq);

					System.out.println(resp1);

					resp1 = "[" +  resp1 + "]";

					JSONArray array = new JSONArray(resp1);

					// The reply's data object gives product_name and product_code. With several
					// entries the last one wins, and a missing data key resets the name to empty.
					for (int i = 0; i < array.length(); i++) {

						JSONObject json = array.getJSONObject(i);
						try {
							String stat = json.getString("data");

							stat = "[" +  stat + "]";
							JSONArray array1 = new JSONArray(stat);

							for(int j=0;j<array1.length();j++){
								JSONObject j1 = array1.getJSONObject(j);

								operatorname=j1.getString("product_name");
								product_code=j1.getString("product_code");


							}

						} catch (Exception e) {
							operatorname = "";
							e.printStackTrace();


						}




					}

					try {
						Log.e("fghfgfg", "operator..." + operatorname);

						// aTrue is compared case-insensitively with False, so any other value, not
						// only True, takes the offer path.
						if (aTrue.equalsIgnoreCase("False")) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									progressDialog1.dismiss();
									// Matching is loose: each spinner name is lower-cased with
									// 'reliance' removed, so a short service name can match a
									// longer spinner name, and either string containing the other
									// counts as a match. The first match wins. Example: an empty
									// name is contained in 'select operator', so index 0 is
									// selected; a plain name is found before its Special entry, so
									// the plain entry is chosen.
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
						} else {

							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									progressDialog1.dismiss();
									
									// The product code and name found above are passed on for the
									// offer request.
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
					// A network or top-level parse failure only dismisses the progress dialog and
					// logs; the user sees no message.
					Log.e("fgfgfg", "Exception...." + e);

					progressDialog1.dismiss();

				}

			}
		};
		t.start();
	}
/**
 * Same operator detection through the first service's Mobile_Check endpoint. It only ever moves
 * the spinner and never opens offers.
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

								// Two names returned by the service are mapped to the short name
								// the spinner uses, so the loose match below finds that entry.
								operatorname=j1.getString("Operator");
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

								// Uses the same loose matching as SearchPlanOP2new, including
								// selecting index 0 when no operator name was found.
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
		
		if ((requestCode == 5 || requestCode == 6)
				&& resultCode == Activity.RESULT_OK) {


			try {
				Uri contactData = data.getData();

				// Reads only the phone-number column of the picked contact, and only its first row
				// is used.
				Cursor c = getActivity().getContentResolver().query(contactData,new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER },null, null, null);

				if (c != null && c.moveToNext()) {

					String phone1 = c.getString(0).trim();
					System.out.println("phone1="+phone1);  
					// All non-digits are removed, and when more than ten digits remain only the
					// last ten are kept. Example: '+00 12345 67890' becomes '001234567890' and
					// then '1234567890'. Fewer than ten digits leave the field untouched.
					phone1 = phone1.replaceAll("[\\D]", "").trim();
					System.out.println("phone2="+phone1);  


					if(phone1.length() >=10)
					{
						if(phone1.length() >10)
						{ 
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

/**
 * Recharge screen: this part holds the DTH plan and last-transaction list adapters,
 * the news and balance downloaders, and the fetch-option loader.
 */
    // Lists DTH plans; tapping a duration fills the amount field and closes the dialog.
    public class TansAdapterPlanDTH extends BaseAdapter {
        /**
         * Each field is set from the constructor arguments; the list is kept by reference and the
         * dialog is the one each duration tap dismisses.
         */
        private Context context;
        private Dialog tofrom;
        private EditText dthedtamount12;
        private List<ModelPlanSubDTH> detaillist2;
        private LayoutInflater inflater;

        public TansAdapterPlanDTH(Context homeScreenActivity, List<ModelPlanSubDTH> detaillist, Dialog fromto,
                EditText dthedtamount120) {
            super();
            this.context = homeScreenActivity;
            this.tofrom = fromto;
            this.dthedtamount12 = dthedtamount120;
            this.detaillist2 = detaillist;
            inflater = (LayoutInflater) homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return detaillist2.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView text1month, text3month, text6month, text12month;
            public TextView textplanname, textdesc, textlastupdate;
        }

        /**
         * Each duration cell is shown only when its label is non-empty, so a plan without a
         * duration hides that cell. Visibility is set in both branches because a recycled row may
         * still carry the previous plan's state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dthplanrow, parent, false);
                holder = new ViewHolder();
                holder.text1month = (TextView) convertView.findViewById(R.id.text1month);
                holder.text3month = (TextView) convertView.findViewById(R.id.text3month);
                holder.text6month = (TextView) convertView.findViewById(R.id.text6month);
                holder.text12month = (TextView) convertView.findViewById(R.id.text12month);
                holder.textplanname = (TextView) convertView.findViewById(R.id.textplanname);
                holder.textdesc = (TextView) convertView.findViewById(R.id.textdesc);
                holder.textlastupdate = (TextView) convertView.findViewById(R.id.textlastupdate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ModelPlanSubDTH mlt = detaillist2.get(position);

            String month1 = mlt.getMonth1();
            if (month1.equalsIgnoreCase("")) {
                holder.text1month.setVisibility(View.GONE);
            } else {
                holder.text1month.setVisibility(View.VISIBLE);
                holder.text1month.setText(month1 + "\nRs. " + mlt.getMnt1rs());
            }
            String month3 = mlt.getMonth3();
            if (month3.equalsIgnoreCase("")) {
                holder.text3month.setVisibility(View.GONE);
            } else {
                holder.text3month.setVisibility(View.VISIBLE);
                holder.text3month.setText(month3 + "\nRs. " + mlt.getMnt3rs());
            }
            String month6 = mlt.getMonth6();
            if (month6.equalsIgnoreCase("")) {
                holder.text6month.setVisibility(View.GONE);
            } else {
                holder.text6month.setVisibility(View.VISIBLE);
                holder.text6month.setText(month6 + "\nRs. " + mlt.getMnt6rs());
            }
            String month12 = mlt.getMonth12();
            if (month12.equalsIgnoreCase("")) {
                holder.text12month.setVisibility(View.GONE);
            } else {
                holder.text12month.setVisibility(View.VISIBLE);
                holder.text12month.setText(month12 + "\nRs. " + mlt.getMnt12rs());
            }

            holder.textplanname.setText("" + mlt.getPlanname());
            holder.textdesc.setText("" + mlt.getDesc());
            holder.textlastupdate.setText("Updated On : " + mlt.getLast_update());

            // Each cell's tap closes the plan dialog and writes that duration's trimmed price into
            // the DTH amount field.
            holder.text1month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    String amount = mlt.getMnt1rs().trim();
                    dthedtamount12.setText("" + amount);
                }
            });
            holder.text3month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    String amount = mlt.getMnt3rs().trim();
                    dthedtamount12.setText("" + amount);
                }
            });
            holder.text6month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    String amount = mlt.getMnt6rs().trim();
                    dthedtamount12.setText("" + amount);
                }
            });
            holder.text12month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {
                    }
                    String amount = mlt.getMnt12rs().trim();
                    dthedtamount12.setText("" + amount);
                }
            });

            return convertView;
        }
    }

    /**
     * Binds recent-transaction rows. It turns the date, status code and charges into display text
     * and picks an operator logo from the service name.
     */
    public class TansAdapterlast extends BaseAdapter {
        private Context context;
        private List<ModelClassLastTransaction> detaillist2;// data list
        private LayoutInflater inflater;

        public TansAdapterlast(Context new_agentstatementFragment, List<ModelClassLastTransaction> list) {
            super();
            this.context = new_agentstatementFragment;
            this.detaillist2 = list;
            inflater = (LayoutInflater) new_agentstatementFragment.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return detaillist2.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public LinearLayout linlaylast5;
            public TableRow tableRowsucfail;
            public TextView row00, row11, row22, row33, row44, row55, row66;
            public ImageView img00;
            public Button BTN_RESEND;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lasttransrownew, parent, false);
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
            final ModelClassLastTransaction mlt = (ModelClassLastTransaction) detaillist2.get(position);


            String orderdate = mlt.getCreatedDate();

            // CreatedDate must contain the timestamp in milliseconds between its last '(' and last
            // ')'. The digits found there are parsed as a long and formatted below.
            String temp = orderdate.substring(orderdate.lastIndexOf("(") + 1, orderdate.lastIndexOf(")"));

            long enquiryTime = Long.parseLong(temp);

            // Formatted in the device's default time zone.
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");

            String datefate1 = myFormat.format(new Date(enquiryTime));

            String dateAPI = datefate1.toString();

            holder.row00.setText("" + dateAPI);


            String statuse = mlt.getStatus();

            String statuekey = "PENDING";
            // Status codes: 1 maps to FAIL, 2 to SUCCESS, and any other value to PENDING.
            if (statuse.equalsIgnoreCase("1")) {
                statuekey = "FAIL";
            } else if (statuse.equalsIgnoreCase("2")) {
                statuekey = "SUCCESS";
            } else {
                statuekey = "PENDING";
            }


            String providername;

            providername = mlt.getServiceName().toUpperCase();
            String incentive = mlt.getIncentive();
            String Surcharge = mlt.getSurcharge();
            String Commission = mlt.getCommission();
            // A surcharge is shown first, a commission only when the surcharge is zero, and
            // nothing when both are zero.
            if (!Apputils.isZeroAmount(Surcharge)) {
                holder.row11.setText("Surcharge " + Surcharge);
            } else if (!Apputils.isZeroAmount(Commission)) {
                holder.row11.setText("Commission " + Commission);
            } else {
                holder.row11.setText("");
            }

            holder.row22.setText("" + mlt.getMobileNo());
            holder.row33.setText("" + mlt.getRechargeId());

            // Shown as the opening and closing balance joined by a dash.
            holder.row55.setText(mlt.getOpeningBal() + "-" + mlt.getClosingBal());
            holder.row66.setText("" + mlt.getAmount());
            holder.row44.setText("" + statuekey);
            // The resend button is hidden on every row.
            holder.BTN_RESEND.setVisibility(View.GONE);
            // Failure and success colour both the row band and the status text; pending gets a
            // neutral band and dark text.
            if (statuekey.contains("FAIL")) {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
                holder.row44.setTextColor(Color.parseColor("#ff0000"));
            } else if (statuekey.contains("SUCCESS")) {
                holder.row44.setTextColor(Color.parseColor("#00e500"));
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
            } else {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
                holder.row44.setTextColor(Color.parseColor("#000000"));
            }

            int positionoo = -1;
            // There is no break, so when several provider names occur in the service name, the
            // last matching index chooses the logo. With no match the fallback image is used.
            for (int i = 0; i < Apputils.allProviderArray.length; i++) {
                if (providername.contains(Apputils.allProviderArray[i].toUpperCase())) {
                    positionoo = i;
                }
            }
            if (positionoo != -1) {
                holder.img00.setImageResource(Apputils.allProviderArrayImages[positionoo]);
            } else {
                holder.img00.setImageResource(R.drawable.noop);
            }


            return convertView;
        }
    }


    /**
     * Downloads the news text and shows it three times in the marquee, storing the same repeated
     * text under newsmsg each time.
     */
    public class DownloadNews extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... arg0) {

            String s = "";

            // Only the last URL's result is kept; updatenews passes a single URL.
            for (String url : arg0) {
                try {
                    s = CustomHttpClient.executeHttpGet(url).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    s = "";
                }
            }

            return s;
        }

        protected void onPostExecute(String result) {


            try {
                // An empty reply, including a failed download, stores and shows a fixed welcome
                // line repeated three times.
                if (result == null || result.equals("")) {
                    SharedPreferences.Editor editor0 = PreferenceManager.getDefaultSharedPreferences(contfrggrech).edit();
                    editor0.putString("newsmsg", "Welcome To SPACE PAY                           Welcome To SPACE PAY                                  Welcome To SPACE PAY                                  ");
                    editor0.commit();
                    textnews.setText("Welcome To SPACE PAY                           Welcome To SPACE PAY                                  Welcome To SPACE PAY                                  ");


                } else {

                    SharedPreferences.Editor editor0 = PreferenceManager.getDefaultSharedPreferences(contfrggrech).edit();
                    // The reply is repeated with wide gaps so that the marquee scrolls a long
                    // line. Only the displayed copy is parsed as HTML; the stored copy keeps the
                    // raw markup.
                    editor0.putString("newsmsg", result.trim() + "                           " + result.trim() + "                                  " + result.trim() + "");
                    editor0.commit();
                    textnews.setText(Html.fromHtml(result.trim() + "                           " + result.trim() + "                                  " + result.trim() + ""));
                }

            } catch (Exception ex) {
                ex.printStackTrace();

                SharedPreferences.Editor editor0 = PreferenceManager.getDefaultSharedPreferences(contfrggrech).edit();
                editor0.putString("newsmsg", "Welcome To SPACE PAY                           Welcome To SPACE PAY                                  Welcome To SPACE PAY                                  ");
                editor0.commit();

                textnews.setText("Welcome To SPACE PAY                           Welcome To SPACE PAY                                  Welcome To SPACE PAY                                  ");
            }


        }
    }


    /**
     * Reads the balance reply. Status true shows Data.Balance; Status False with the message
     * Invalid ApiAuthKey sends the user to LoginActivity and closes the host activity.
     */
    public class DownloadBalance extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... arg0) {

            String s = "";

            for (String url : arg0) {
                try {
                    s = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("balance=" + s);
                } catch (Exception e) {
                    e.printStackTrace();
                    s = "";
                }
            }

            return s;
        }

        protected void onPostExecute(String result) {

            String balance = "0.0";
            try {
                JSONObject jsozzzz = new JSONObject(result);
                if (jsozzzz.getString("Status").equalsIgnoreCase("true")) {

                    JSONObject jsonDatata = jsozzzz.getJSONObject("Data");
                    // optString returns an empty string when Balance is missing, so the label
                    // turns blank rather than failing.
                    balance = jsonDatata.optString("Balance");
                    Log.e("sdf", "home Balance : " + balance);

                    textuserbalance.setText("" + balance);

                } else if (jsozzzz.getString("Status").equalsIgnoreCase("False")) {

                    if (jsozzzz.getString("Message").equalsIgnoreCase("Invalid ApiAuthKey")) {
                        Toast.makeText(getActivity(), "You need to login..!!!", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                    // Any other False reply leaves the current balance text unchanged.
                    return;
                }
            } catch (JSONException e) {
                // A reply that is not JSON, including the empty string from a failed download,
                // shows zero.
                textuserbalance.setText("" + "₹ 0.0");
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the fetch-option reply. Data is a JSON array string of Name/Value pairs, and the
     * values named MpalnFetchOption and Pay2NewFetchOption are copied into the matching fields.
     */
    public class chkRofferAPI extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... arg0) {
            String s = "";
            for (String url : arg0) {
                try {
                    s = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("balance=" + s);
                } catch (Exception e) {
                    e.printStackTrace();
                    s = "";
                }
            }

            return s;
        }

        protected void onPostExecute(String result) {

            JSONArray jarray;
            JSONObject jsono;
            try {
                JSONObject jsozzzz = new JSONObject(result);


                String datajsonstring = jsozzzz.getString("Data");
                jarray = new JSONArray(datajsonstring);

                for (int i = 0; i < jarray.length(); i++) {
                    jsono = jarray.getJSONObject(i);

                    // Names are matched case-insensitively and each Value is stored as sent, so
                    // 'true' also enables a service. Unknown names are ignored, and a name that
                    // appears twice keeps its last value.
                    if (jsono.getString("Name").equalsIgnoreCase("MpalnFetchOption")) {
                        String textpinType = jsono.getString("Value");
                        MpalnFetchOption = textpinType;
                    }
                    if (jsono.getString("Name").equalsIgnoreCase("Pay2NewFetchOption")) {
                        String textpinType = jsono.getString("Value");
                        Pay2NewFetchOption = textpinType;
                    }

                }


            } catch (Exception e) {
                // On any failure the flags keep their previous values, which start as False.
                e.printStackTrace();
            }


        }
    }
}
