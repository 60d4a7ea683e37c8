/*
 * A form that registers a new account under the signed-in user. The form takes a name and a
 * 10-digit mobile number and builds a space-separated "RegAc" command from them plus the stored
 * PIN. The command is URL-encoded into a GET query and shown for confirmation with the PIN masked.
 * After confirmation, the request is sent from a background thread after a short pause, and the
 * reply is shown in an info dialog through a main-thread Handler. A phonebook button opens a
 * contact picker once READ_CONTACTS is granted, and onActivityResult writes the picked number into
 * the mobile field. Stored credentials are copied into static Apputils fields, and contfrgcrt must
 * be set in onCreateView before any dialog method runs.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.net.URLEncoder;
import java.util.List;

public class FragmentCrtUser extends Fragment {
	private View rootView;
	/**
	 * Taken from the container in onCreateView and used for every dialog, toast and preference
	 * read, so it is null until the view is created.
	 */
	private Context  contfrgcrt;
	/**
	 * Kept as a field because onActivityResult writes the picked contact number into it.
	 */
	private EditText crtedtmobile;
	private TextView textnews;
	
	/**
	 * Both callbacks only log; a grant does not open the picker, so the user has to tap the
	 * phonebook button again.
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
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_crtuser, container, false);
		// The container must be non-null here, or this line throws before any view is wired.
		contfrgcrt = container.getContext();
		Apputils.pagepos = 15;

		// Turns off StrictMode thread checks, so blocking work on this thread is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
	    }
		
		textnews = (TextView) rootView.findViewById(R.id.textnews);
		// Settinng Global Values
		SharedPreferences prefs1 = PreferenceManager
				.getDefaultSharedPreferences(contfrgcrt);
		Apputils.RECHARGE_REQUEST_MOBILENO = prefs1.getString("userid", "");
		Apputils.RECHARGE_REQUEST_PIN = prefs1.getString("password", "");
		
		// Scrolling text
		textnews.setVisibility(View.VISIBLE);
		// The marquee only scrolls while the view is selected; a repeat limit of -1 makes it loop
		// without end.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);

		final String msgg = prefs1.getString("newsmsg", "");
		// The news text is stored as HTML; if it is absent the empty default leaves the ticker
		// blank.
		textnews.setText(Html.fromHtml(msgg));
		final EditText crtedtname = (EditText) rootView
				.findViewById(R.id.crtedtname);
		// The length filter below caps input at 10 characters, which matches the exact-length
		// check in the proceed handler.
		crtedtmobile = (EditText) rootView.findViewById(R.id.crtedtmobile);
		Button crtbtnphbook = (Button) rootView.findViewById(R.id.crtbtnphbook);
		Button crtbtnproceed = (Button) rootView.findViewById(R.id.crtbtnproceed);
		// Modify Editor
		crtedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		// Phonebook Button Clicked
		crtbtnphbook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Picking with the phone content type returns a phone-entry URI, which
				// onActivityResult queries for its number; request code 5 ties the two together.
				if(TedPermissionUtil.isGranted("android.permission.READ_CONTACTS")){
					System.out.println("alll granted==============");
					Intent intent = new Intent(Intent.ACTION_PICK,
				            ContactsContract.Contacts.CONTENT_URI);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(intent, 5);
				}
				else{
					System.out.println("notttt granted==============");
					TedPermission.create()
		            .setPermissionListener(permissionlistener)
		            .setPermissions("android.permission.READ_CONTACTS")
		            .check();
				}
			}
		});
		
		// ut_type only changes the button label: "FOS", "user" or "dealer" (case ignored) give
		// "Create User", and any other value, including the "Unknown" default, gives "Create
		// Retailer". The command sent is the same either way.
		String utt=prefs1.getString("ut_type", "Unknown");
	    if(utt.equalsIgnoreCase("FOS")){
	    	crtbtnproceed.setText("Create User");
		  }
	    else if(utt.equalsIgnoreCase("user")||utt.equalsIgnoreCase("dealer")){
	    	crtbtnproceed.setText("Create User");
	    }
	    else{
	    	crtbtnproceed.setText("Create Retailer");
	    }
		// Create Button Clicked
		crtbtnproceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				final String name = crtedtname.getText().toString().trim();
				final String mob = crtedtmobile.getText().toString().trim();

			  // Mobile is checked before name, so one tap shows at most one error; a 9-digit
			  // number with an empty name flags only the mobile field.
			  if (mob.length() != 10) {
					crtedtmobile.setError("Invalid Mobile No.");
				} else if (name.length() <= 0) {
					crtedtname.setError("Invalid User Name.");
				} else {
					
					// Settinng Global Values
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contfrgcrt);
				// The preferences are read again so the command uses the PIN stored at tap time,
				// not at view creation.
				Apputils.RECHARGE_REQUEST_MOBILENO = prefs.getString("userid", "");
				Apputils.RECHARGE_REQUEST_PIN = prefs.getString("password", "");
					
					// Build the registration command
					final String msgTxt = "RegAc "
							+ name.replace(" ", "_") + " " + mob
							+ " " + Apputils.RECHARGE_REQUEST_PIN;
					// Spaces in the name become underscores so the command keeps four
					// space-separated fields; name "ab cd", mobile 9876543210 and PIN 1234 give
					// "RegAc ab_cd 9876543210 1234".
					String servicenumber = new String(
							"https://api.example/ReCharge/APIs.aspx?");
					String msgParams = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
					// The one-argument URLEncoder.encode turns spaces into '+'; the mobile number
					// and the getiIMEI value are inserted without encoding.
					msgParams = msgParams.replaceAll("<message>",
							URLEncoder.encode(msgTxt));
					msgParams = msgParams.replaceAll("<mobile_number>", Apputils.RECHARGE_REQUEST_MOBILENO);
					msgParams = msgParams.replaceAll("<imei>", Apputils.getiIMEI(contfrgcrt));
					final String url = servicenumber + msgParams;
					confirmCommand(msgTxt, url);

					// The fields are cleared as soon as the dialog appears, so they are empty
					// whether the user confirms or cancels.
					crtedtname.setText("");
					crtedtmobile.setText("");
				}

			}

		});
		
		return rootView;
	}
	
	// Confirm Dialog
	protected void confirmCommand(final String comm, final String url) {
		 
			final Dialog dialog = new Dialog(contfrgcrt);
			dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog);

			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
			title.setText("Confirm Details");
			
			TextView msg = (TextView) dialog.findViewById(R.id.textViewmsg1);
			// Mask the PIN in the shown command
			String escape="";
			// One '*' is added per PIN character, and only text matching " "+PIN is replaced. For
			// example, "RegAc ab_cd 9876543210 1234" is shown as "RegAc ab_cd 9876543210 ****".
			for(int i=0;i<Apputils.RECHARGE_REQUEST_PIN.length();i++){
				escape+="*";
			}
			String str = comm.replace(" "+Apputils.RECHARGE_REQUEST_PIN, " "+escape);
			msg.setText(str);
			// The dialog cannot be dismissed by back or an outside tap, so one of its two buttons
			// must be pressed.
			dialog.setCancelable(false);
			Button yesbtn = (Button) dialog.findViewById(R.id.BTN_OK1); 
			yesbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					try {
						// doRequest returns as soon as the worker thread starts, so this dialog
						// closes while the request is still pending; the catch only sees failures
						// in starting it.
						doRequest(comm, url);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(contfrgcrt, "Error in sending request.", Toast.LENGTH_LONG).show();
					}
					dialog.dismiss();
				}
			});
			Button nobtn = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
			nobtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	
	// Sends the request after a short delay and shows the response
	private void doRequest(final String msg , final String urll) throws Exception {
		final ProgressDialog progressDialog = ProgressDialog.show(contfrgcrt,
				"Sending Request!!!", "Please Wait...");
		new Thread() {
			// The field initializer runs while the anonymous Thread is constructed on the calling
			// UI thread, so the Handler binds to the main looper and handleMessage can touch
			// views.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						String resp = grpmsg2.getData().getString("text");
						System.out.println("res="+resp);
						// dismissing the initial progress dialog
						progressDialog.dismiss();
						
						getInfoDialog(resp);
					}
				}
			};

			@Override
			public void run() {
				// Three 100 ms sleeps (counter 0, 100, 200, 300) delay the request by about 300
				// ms; an interrupt sets the counter to 400 to leave the loop at once.
				int counter = 0;

				while (counter < 300) {
					try {
						sleep(100);
						counter += 100;
					} catch (InterruptedException e) {
						counter = 400;
						e.printStackTrace();
					}
				}
				// If the GET throws, resp stays empty and the info dialog opens with no text.
				String resp="";
				try {
					resp = CustomHttpClient.executeHttpGet(urll);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				// what = 2 is the only code handleMessage acts on.
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("text", resp);
				msg.setData(bundle);

				grpmessageHandler2.sendMessage(msg);
			}
		}.start();

	}
	
	// Dialog for info
	   private void getInfoDialog(final String string) {

		final Dialog dialog = new Dialog(contfrgcrt);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);

		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
		title.setText("Info");
		TextView msg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		msg.setText(string);
		// A scrolling movement method lets long server replies be read inside the fixed dialog.
		msg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		// Both buttons only dismiss, since this dialog just shows the reply.
		Button yesbtn = (Button) dialog.findViewById(R.id.BTN_OK1);
		yesbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button nobtn = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		nobtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	  }


	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Code 5 is the request code used by the phonebook button.
		if (reqCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				// Any failure in this block, such as a null data intent, is caught and only
				// logged, leaving the field unchanged.
				try {
					Uri result = data.getData();

					String phone1 = "";

					Cursor cursor = getActivity().getContentResolver().query(result,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null,
					null, null);
					// Only the first row of the picked entry is read.
					if (cursor != null && cursor.moveToNext()) {

						phone1 = cursor.getString(0);
						phone1 = phone1.trim();
						System.out.println("phone1="+phone1);
						// Non-digits are stripped and the last 10 digits kept; "+91 98765-43210"
						// becomes "919876543210" and then "9876543210". Fewer than 10 digits leave
						// the field as it was.
						String phone2 = phone1.replaceAll("[\\D]", "");
						phone2 = phone2.trim();
						System.out.println("phone2="+phone2);
						if (phone2.length() >= 10) {
							// Keep only the last 10 digits
							if (phone2.length() > 10)
								phone2 = phone2.substring(phone2.length() - 10);
							crtedtmobile.setText("" + phone2);
						}else{
							System.out.println("else phone1 length small");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}//end if 5

		
	}
}
