package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.PermissionListener;
import com.mobile.spacerecharge.paytmmoneytransfer.AddMoneyPaytmActivity;
import com.mobile.spacerecharge.paytmqrcode.ActivityQRCode;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRecharge extends Fragment{
	
	private View rootView;
	private static Context contfrggrech;
	
	//variables for displaying the tabs
	private TextView txtlinerecharge,txtlinedth,txtlineele;
	private LinearLayout linlayrecharge,linlaydth,linlayutility;
	private ListView lvlastmobile,lvlastdth,lvlastut;
	private GridView gv; 
	
	//input fields for mobile and DTH recharge
	private EditText rechedtmobile;
	private EditText dthedtmobile,dthedtamount;
	
	private Integer[] mThumbIdsfinal={R.drawable.lightbulb,R.drawable.gastank,R.drawable.mainrecharge,R.drawable.water,R.drawable.broadband,R.drawable.fastag,R.drawable.iconinsurance};
    private String[] menuItemsHome = { "Electricity", "GAS", "Postpaid", "Water","Broadband","FasTag","Insurance"};
	
	
	//variables for news and balance updation
	private TextView textnews;
	private LinearLayout linlaybottombalance;
	private TextView textusertype,textusername,textuserbalance;
	private Button btnrefreshbal,btnaddmoney,btnaddmoneyqr;
	
	
    /**
     * The operator arrays below are parallel and must stay the same length (eight) and the same
     * order. Index 0 is the "Select Operator" placeholder, so provider N has its alternative
     * names, plan code and logo at index N in every array.
     */
    private final String[] mobileProviderArray = new String[] {
            "Select Operator", "Vi", "AIRTEL", "RelianceJio", "BSNL","BSNL Special","MTNL","MTNL Special" };
    private final String[] mobileProviderArrayRoffer = new String[] {
            "", "Vodafone", "Airtel", "Jio", "BSNL","BSNL","","" };
    private final String[] mobileProviderArraySimple = new String[] {
            "", "Vodafone", "Airtel", "Jio", "Bsnl","Bsnl","MTNL","MTNL" };
    private final String[] mobileProviderArrayrplancode = new String[] {
            "Select Operator", "22", "28", "29", "3","","","" };
    private final String[] mobileProviderArrayoffercode11 = new String[] {
            "", "Vodafone", "Airtel", "Jio", "BSNL","","","" };
    /**
     * Index 0 is 0 because the placeholder row has no logo. The BSNL and MTNL "Special" entries
     * reuse the logo of their plain entry.
     */
    private final Integer[] mobileProviderArrayImages = new Integer[] {
            0,R.drawable.vodafone_idea,R.drawable.airtel_rgh,R.drawable.jiom,R.drawable.bsnl_rgh,R.drawable.bsnl_rgh,R.drawable.mtnl_logo,R.drawable.mtnl_logo
            };
    
    /**
     * Holds 23 circle names; circlenameplanImage must keep one entry per name at the same index.
     */
    private final String[] circlenameplan = new String[] {
    		"Maharashtra Goa", "Andhra Pradesh Telangana", "Assam", "Bihar Jharkhand","Chennai","Delhi NCR","Gujarat","Haryana","Himachal Pradesh",
    		"Jammu Kashmir","Karnataka","Kerala","Kolkata","Madhya Pradesh Chhattisgarh","Mumbai","North East","Orissa","Punjab","Rajasthan",
    		"Tamil Nadu","UP East","UP West","West Bengal" };    
    private final Integer[] circlenameplanImage = new Integer[] {
    	0,0,0,0,0,0,0,0,0,
    	0,0,0,0,0,0,0,0,0,
    	0,0,0,0,0};
            
  
            
    /**
     * The DTH arrays below are parallel too, with six entries each and "Select Operator" at index
     * 0. Adding an operator means adding it at the same index in dthProvidersInfo,
     * dthProvidersPlans, dthProvidersoffer11 and dthProvidersImages.
     */
    private final String[] dthProviders = new String[] {
            "Select Operator",
            "AirtelDTH",
            "DishTV",
            "TataPlay",
            "VideoconD2H",
            "SunDirect",
    };
    
    private final String[] dthProvidersInfo = new String[] {
            "",
            "Airteldth",
            "Dishtv",
            "TataSky",
            "Videocon",
            "Sundirect",
    };
    
    
    private final String[] dthProvidersPlans = new String[] {
        	"",
          "Airtel dth",
          "Dish TV",
          "Tata Sky",
          "Videocon",
          "Sun Direct",
    };
    
    private final String[] dthProvidersoffer11 = new String[] {
        	"",
          "ATV",
          "DTV",
          "TTV",
          "VTV",
          "STV",
    };
    
    
    
    private final Integer[] dthProvidersImages = new Integer[] { 0,R.drawable.airtel_dth,R.drawable.dishtv_dth,R.drawable.tataplay_dth,R.drawable.videocon_dth,R.drawable.sun_dth
    };
	private String  TAG = "FragmentRecharge";
	PermissionListener permissionlistener;
	/**
	 * The framework recreates fragments through this public no-argument constructor, so the
	 * permission listener is built here rather than in a factory method.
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
        // The static context is set before anything reads preferences or starts a request.
        // hideKeyboard later casts this same value to an Activity.
        contfrggrech = MainActivity.contMain;
        Apputils.pagepos=1;
        if (android.os.Build.VERSION.SDK_INT > 9) {
      	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      	    StrictMode.setThreadPolicy(policy);
      	  }
        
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
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        // The stored user id and PIN are copied into Apputils first, because updatenews,
        // updatebalance and checkRofferAPI below read them from there to build their URLs.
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

        updatenews(); // update news
        
        
        linlaybottombalance.setVisibility(View.VISIBLE); // show the balance
        String utname = sharedPref.getString("ut_type","Unknown");
        String name = sharedPref.getString("un_name","Unknown");
        textusertype.setText(""+utname);
        textusername.setText(""+name);
    	textuserbalance.setText("");
    	updatebalance(); //for balance updating      
    	checkRofferAPI();  // checks which fetch options are enabled
    	
    	btnaddmoneyqr.setOnClickListener( new OnClickListener() {
              @Override
              public void onClick(View v) {
					try 
					{
						// The hosting activity is finished before the QR screen starts, so
						// pressing back does not return here.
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
 

	private void checkPaytmGatewayStatus() 
	{	
		try 
		{
			// Only the PIN is URL-encoded; the mobile number and device id go in as they are.
			// replaceAll treats '$' and '\' in a replacement string as special; the encoded PIN
			// cannot contain them.
			String fnlurl = new String(Apputils.PAYTMGATEWAY_STATUS_URL).replaceAll("<PinNo>",URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN)).
					replaceAll("<MobileNo>",Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",Apputils.getiIMEI(contfrggrech));
			final ProgressDialog progressDialog = ProgressDialog.show(contfrggrech,"Sending Request!!!", "Please Wait...");
			Thread opensocket = new Thread()
			{
				private String res="";

				// This handler is created while the thread object is constructed, which happens on
				// the calling (UI) thread. It therefore binds to that looper, so handleMessage can
				// touch the dialog and show toasts.
				private Handler grpmessageHandler2 = new Handler()
				{
					@Override
					public void handleMessage(Message grpmsg2)
					{
						super.handleMessage(grpmsg2);
						if (grpmsg2.what == 2) {
							progressDialog.dismiss();
							// An empty response, including any request that failed in run(), shows
							// an empty toast and opens nothing.
							if (res==null || res.equals("")){
								Toast.makeText(contfrggrech,""+res,Toast.LENGTH_LONG).show();
							}
							else
							{
								try
								{
									// The reply is wrapped in brackets so that a single JSON
									// object parses as a one-element array. If several objects
									// come back, the last one's Status and Message win.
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
									// Only a Status of "True", in any case, opens the Paytm
									// add-money screen; any other value just shows the message.
									if (status.equalsIgnoreCase("True"))
				        			{
										getActivity().finish();
										Intent intentpaymentpaySS=new Intent(contfrggrech,AddMoneyPaytmActivity.class);
										startActivity(intentpaymentpaySS);
				        			}
				        		}catch (Exception e) 
				        		{
				        			// A reply that is not valid JSON, or lacks Status or Message,
				        			// is shown raw as a toast.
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
						// On failure res becomes empty, and the message is still sent below, so
						// the progress dialog is always dismissed.
						res="";
						e.printStackTrace();
					}
					// what = 2 is the only code the handler acts on; the "text" bundle entry is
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
		// "resendrech" holds '#'-separated fields, and field index 3 is the recharge type. For
		// example "a#b#c#DTH" opens the DTH tab. Any other value, a missing field or a value
		// without '#' falls back to the mobile recharge tab.
		SharedPreferences sharpref=PreferenceManager.getDefaultSharedPreferences(contfrggrech);
		String splrec= sharpref.getString("resendrech", "");
		if (splrec.contains("#"))
		{
			try {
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
	 * Both options stay "False" until the fetch-option check sets them.
	 */
	private String MpalnFetchOption = "False";
	private String Pay2NewFetchOption = "False";
	/**
	 * Runs asynchronously, so the fetch options keep their defaults until the task completes.
	 */
	private void checkRofferAPI() {
    	String fnlurl = new String("https://topup-service.example/ReCharge/androidapi.asmx/CheckFetchOption?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
    			.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
    			.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
    			.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
		new chkRofferAPI().execute(fnlurl);
	}
	
	/**
	 * Also called by the refresh button; each call starts a new download task.
	 */
	private void updatebalance() {
    	String fnlurl = new String("https://topup-service.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
    			.replaceAll("<pin>", URLEncoder.encode(Apputils.RECHARGE_REQUEST_PIN))
    			.replaceAll("<mob>", Apputils.RECHARGE_REQUEST_MOBILENO)
    			.replaceAll("<imei>", Apputils.getiIMEI(getActivity()));
		new DownloadBalance().execute(fnlurl);
	}

	private void updatenews() {
		String task = "news";
		StringBuilder sb = new StringBuilder("https://topup-service.example/ReCharge/APIs.aspx?");
    	// "news" and the PIN are encoded together as one message, so the space becomes '+': a PIN
    	// of 1234 is sent as message=news+1234.
    	sb.append(new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>").
    			replaceAll("<message>", URLEncoder.encode(task+" "+Apputils.RECHARGE_REQUEST_PIN)).
    			replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",Apputils.getiIMEI(contfrggrech)));
    			new DownloadNews().execute(sb.toString());
	}

	/**
	 * Static, and it relies on contfrggrech being an Activity. Any exception, such as a missing
	 * window or a null context, is ignored and the keyboard stays as it is.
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
}
