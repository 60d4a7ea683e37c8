/*
 * Onboards an AEPS agent: checks the form's ten fields, posts them with the shared credentials and
 * the saved mobile number, and shows the reply message. On Status True, and on the back arrow or
 * back key, the screen finishes and restarts AepsDmtValidate with a slide animation.
 */
package com.mobile.spacerecharge.ekoaeps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.CustomHttpClient;
import com.mobile.spacerecharge.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** Onboards the AEPS agent whose mobile AepsDmtValidate saved, then returns to AepsDmtValidate. */
public class AepsDmtOnboard extends Activity
{
	private Dialog progressDialog1;
	private EditText[] fields;
	/**
	 * NAMES matches fields by index, so both arrays must keep the same order; index 2, Email, is
	 * the only optional field.
	 */
	private static final String[] NAMES = { "FirstName", "LastName", "Email", "Dob", "PanNo", "ShopName", "Address",
			"City", "State", "Pincode" };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aeps_onboard);

		// The mobile number saved under AEPSVALIDATE_MOB_PREF; empty if nothing was saved.
		final String mob = PreferenceManager.getDefaultSharedPreferences(this).getString(Apputils.AEPSVALIDATE_MOB_PREF, "");
		((TextView) findViewById(R.id.txtmobileno)).setText("Mobile No: " + mob);
		fields = new EditText[] { (EditText) findViewById(R.id.edtfirstname), (EditText) findViewById(R.id.edtlastname),
				(EditText) findViewById(R.id.edtemail), (EditText) findViewById(R.id.edtdob),
				(EditText) findViewById(R.id.edtpan), (EditText) findViewById(R.id.edtshopname),
				(EditText) findViewById(R.id.edtaddress), (EditText) findViewById(R.id.edtcity),
				(EditText) findViewById(R.id.edtstate), (EditText) findViewById(R.id.edtpincode) };

		((Button) findViewById(R.id.btnonboard)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The account credentials come from the shared Apputils fields, while mob is sent
				// as MobileNumber.
				params.add(new BasicNameValuePair("MobileNo", Apputils.RECHARGE_REQUEST_MOBILENO));
				params.add(new BasicNameValuePair("PinNo", Apputils.RECHARGE_REQUEST_PIN));
				params.add(new BasicNameValuePair("MobileNumber", mob));
				for (int i = 0; i < fields.length; i++) {
					String value = fields[i].getText().toString().trim();
					// An empty field other than Email stops the submit with a toast built from its
					// hint, such as "Please Enter " plus the first name box's hint, and nothing is
					// sent.
					if (value.length() <= 0 && i != 2) {
						Toast.makeText(AepsDmtOnboard.this, "Please Enter " + fields[i].getHint() + ".", Toast.LENGTH_SHORT).show();
						return;
					}
					params.add(new BasicNameValuePair(NAMES[i], value));
				}
				params.add(new BasicNameValuePair("ApiAuthKey", Apputils.getiIMEI(AepsDmtOnboard.this)));
				doRequest(params);
			}
		});

		((ImageView) findViewById(R.id.imageViewback)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	private void doRequest(final List<NameValuePair> params)
	{
		// Kept in a field so the handler, which runs later, can dismiss it.
		progressDialog1 = Apputils.showDialogProgressBarNew(this);
		new Thread() {
			String res = "";
			// Built on the UI thread that constructs the worker, so handleMessage runs there.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						progressDialog1.dismiss();
						// These defaults cover a failed or empty reply: that message and an empty
						// status, which doesn't go back.
						String status = "", msg = "Error in sending request.";
						if (res != null && !res.equals("")) {
							try {
								JSONObject jobj = new JSONObject(res);
								status = jobj.getString("Status").trim();
								msg = jobj.getString("Message").trim();
							} catch (Exception e) {
								// A reply that isn't this JSON is shown as it came.
								msg = res;
							}
						}
						Toast.makeText(AepsDmtOnboard.this, msg, Toast.LENGTH_LONG).show();
						if (status.equalsIgnoreCase("True")) {
							onBackPressed();
						}
					}
				}
			};

			public void run() {
				try {
					res = CustomHttpClient.executeHttpPost(Apputils.AEPS_onboardUser, params);
				} catch (Exception e) {
					res = "";
					e.printStackTrace();
				}
				// Sent after res is set, whether the post succeeded or not, so the dialog is
				// dismissed in both cases.
				grpmessageHandler2.sendEmptyMessage(2);
			}
		}.start();
	}

	@Override
	public void onBackPressed()
	{
		finish();
		startActivity(new Intent(this, AepsDmtValidate.class));
		// Called right after startActivity so the slide applies to this transition.
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}
}
