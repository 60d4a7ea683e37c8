/*
 * Adapter for a recharge report grid. getView inflates or reuses a row, fills seventeen text
 * fields from the ModelClassRechargeReport at that position, and trims the request-date text
 * before showing it. The row count comes from the list size; the list is kept by reference and
 * read on each getView call.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class LazyAdapterRechargeReportGridView extends BaseAdapter {
       
    private Activity activity;
    private List<ModelClassRechargeReport> items;
    /**
     * Static, so all instances share one inflater, and each new adapter replaces it with one from
     * its own activity.
     */
    private static LayoutInflater inflater=null;

    public LazyAdapterRechargeReportGridView(Activity a, LinkedList<ModelClassRechargeReport> items2) {
        activity = a;
        this.items=items2;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    
   
 

    /**
     * Only a null convertView is inflated; a reused row keeps its layout and has all seventeen
     * fields set again below.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	 
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.activity_lazy_adapter_recharge_report, null);
        
        TextView txtServiceName = (TextView)vi.findViewById(R.id.txtServiceName); 
        TextView txtMobileNo = (TextView)vi.findViewById(R.id.txtMobileNo); 
        TextView txtOpeningBal = (TextView)vi.findViewById(R.id.txtOpeningBal); 
        TextView txtAmount = (TextView)vi.findViewById(R.id.txtAmount); 
        TextView txtClosingBal = (TextView)vi.findViewById(R.id.txtClosingBal); 
        TextView txtCommission = (TextView)vi.findViewById(R.id.txtCommission); 
        TextView txtSurcharge = (TextView)vi.findViewById(R.id.txtSurcharge); 
        TextView txtPSurcharge = (TextView)vi.findViewById(R.id.txtPSurcharge); 
        TextView txtIncentive = (TextView)vi.findViewById(R.id.txtIncentive);
        TextView txtRechargeType = (TextView)vi.findViewById(R.id.txtRechargeType); 
        TextView txtRequestDate = (TextView)vi.findViewById(R.id.txtRequestDate); 
        TextView txtId = (TextView)vi.findViewById(R.id.txtId); 
        TextView txtTransactionId = (TextView)vi.findViewById(R.id.txtTransactionId); 
        TextView txtClientTxid = (TextView)vi.findViewById(R.id.txtClientTxid); 
        TextView txtSource = (TextView)vi.findViewById(R.id.txtSource); 
        TextView txtCircle = (TextView)vi.findViewById(R.id.txtCircle); 
        TextView txtStatus = (TextView)vi.findViewById(R.id.txtStatus);
                
        ModelClassRechargeReport model = items.get(position);
        
        // Every "T" in the text becomes a space, not just the date-time separator. If a '.'
        // appears, everything from the last '.' on is dropped: "aTb.c" shows as "a b". With no
        // '.', the spaced text is shown whole.
        String tmcdate = model.getRequestDate().replace("T"," ");
        int foundt = tmcdate.indexOf(".");
        if (foundt != -1) {
        	
        // indexOf only proves that a dot exists; the cut uses lastIndexOf. So "a.bTc.d" becomes
        // "a.b c.d" and is shown as "a.b c".
        String val =tmcdate.substring(0, tmcdate.lastIndexOf("."));
        txtRequestDate.setText(""+val);
        } else {
        	txtRequestDate.setText(""+tmcdate);
        }
        
        // Each value goes through "" concatenation, which shows a null field as "null".
        txtServiceName.setText(""+model.getServiceName());
        txtMobileNo.setText(""+model.getMobileNo());
        txtOpeningBal.setText(""+model.getOpeningBal());
        txtAmount.setText(""+model.getAmount());
        txtClosingBal.setText(""+model.getClosingBal());
        txtCommission.setText(""+model.getCommission());
        txtSurcharge.setText(""+model.getSurcharge());
        txtPSurcharge.setText(""+model.getPSurcharge());
        txtIncentive.setText(""+model.getIncentive());
        txtRechargeType.setText(""+model.getRechargeType());
        txtId.setText(""+model.getId());
        txtTransactionId.setText(""+model.getTransactionId());
        txtClientTxid.setText(""+model.getClientTxid());
        txtSource.setText(""+model.getSource());
        txtCircle.setText(""+model.getCircle());
        txtStatus.setText(""+model.getStatus());
        
      return vi;
    }

  

    
}
