package com.mobile.spacerecharge;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRecharge extends Fragment{

	private static Context contfrggrech;

	/**
	 * Fetches url on a background thread and shows the subscriber details from the "data" field of
	 * the reply. The tel and operator arguments are used only for the dialog header, while
	 * getDTHinfo takes them from the reply.
	 */
	protected void getDTHinfoTataPlay(final String url,final String tel,final String operator)
	{
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech);
		progressDialog.setIcon(R.drawable.smallicon);
		progressDialog.setTitle("Sending Request!!!");
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		
		Thread t=new Thread()
		{
			String resp="";Message response =Message.obtain();
			// The Handler is created while the field initializers run, and those run in the
			// calling thread when the Thread object is constructed, so it binds to that thread's
			// Looper and handleMessage runs there, where the dialogs and toasts can be shown.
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
								// Wrapping in brackets lets a single top-level object parse as a
								// one-element array, so the loop below handles both shapes.
								resp="["+resp+"]";
								JSONArray jsonArray = new JSONArray(resp);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									
									String data = jsonObject.getString("data").trim();
									
									// The "data" value is wrapped the same way, so a single object
									// and a list of objects are both accepted. If "data" is
									// already an array, the wrapping nests it and getJSONObject(j)
									// throws, which lands in the outer catch.
									data="["+data+"]";
									
									JSONArray jsonArray1 = new JSONArray(data);
									for(int j=0;j<jsonArray1.length();j++)
									{
										JSONObject o= jsonArray1.getJSONObject(j);

										String monthly="",balance="",customerName="",nextRechargeDate="",last_recharge_amount="",last_recharge_date="",reg_mobile_number="",plan="";
										
										// Each field is read on its own so a missing key leaves
										// that field empty instead of dropping the whole record.
										try{monthly = o.getString("monthly").trim();}catch(Exception e){e.printStackTrace();}
										try{balance = o.getString("balance").trim();}catch(Exception e){e.printStackTrace();}
										try{customerName = o.getString("customer_name").trim();}catch(Exception e){e.printStackTrace();}
										try{nextRechargeDate = o.getString("next_recharge_date").trim();}catch(Exception e){e.printStackTrace();}
										try{last_recharge_date = o.getString("last_recharge_date").trim();}catch(Exception e){e.printStackTrace();}
										try{last_recharge_amount = o.getString("last_recharge_amount").trim();}catch(Exception e){e.printStackTrace();}
										try{reg_mobile_number = o.getString("reg_mobile_number").trim();}catch(Exception e){e.printStackTrace();}
										try{plan = o.getString("plan").trim();}catch(Exception e){e.printStackTrace();}
										
										// One full-screen dialog is opened per record, so several
										// records stack several dialogs, with the last one on top.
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
										try{balance=balance.substring(0,balance.lastIndexOf(".")+3).trim();}catch(Exception e){e.printStackTrace();}
										
										textdthoperator.setText(tel+" - "+operator);
										textdthcustname.setText("Name : "+customerName);
										textdthstatus.setText("LastRecharge Date : "+last_recharge_date+"\nLastRecharge Amount : "+last_recharge_amount);
										textdthmonthrech.setText("MonthlyRecharge : "+monthly);
										// Every minus sign is stripped, so a negative balance is
										// shown as its absolute value.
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
					// what is set before the request, so the catch path below still sends a
					// message with what == 2 and the progress dialog is always dismissed.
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
					// An empty resp is the failure signal that handleMessage turns into the
					// "Customer Info Not Available" toast.
					e.printStackTrace();resp="";
				}
				// resp is written on this thread and read in handleMessage; the message is sent
				// only after the last write to it.
				messageHandler.sendMessage(response);
			}
		};
		t.start();
	}
	/**
	 * Same flow as getDTHinfoTataPlay, but it expects "tel", "operator" and "records" in the
	 * reply. Every field is required here, so one missing key aborts all remaining records and
	 * shows the toast.
	 */
	protected void getDTHinfo(final String url)
	{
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
									
									// "records" is parsed as-is, so it must already be a JSON
									// array string. A single object throws and falls through to
									// the toast.
									JSONArray jsonArray1 = new JSONArray(records);
									for(int j=0;j<jsonArray1.length();j++)
									{
										JSONObject o= jsonArray1.getJSONObject(j);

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
}
