/*
 * Adapter for a statement grid. getView inflates or reuses a row and fills ten text fields from
 * the ModelClassStatement at that position. It trims the created-date text and turns the numeric
 * payment type id into a label. The list is kept by reference; getCount reads its size.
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

public class LazyAdapterStatementGridView extends BaseAdapter {
       
    private Activity activity;
    private List<ModelClassStatement> items;
    /**
     * Static and shared by every instance; each constructor call overwrites it with an inflater
     * from the newest activity.
     */
    private static LayoutInflater inflater=null;

    public LazyAdapterStatementGridView(Activity a, LinkedList<ModelClassStatement> items2) {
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
     * Reuses convertView when one is given, so inflation happens only for a null one.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	 
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.activity_lazy_adapter_statements, null);
        
        TextView txtCreatedDate = (TextView)vi.findViewById(R.id.txtCreatedDate); 
        TextView txtRemark = (TextView)vi.findViewById(R.id.txtRemark); 
        TextView txtPaymentType = (TextView)vi.findViewById(R.id.txtPaymentType); 
        TextView txtAmount = (TextView)vi.findViewById(R.id.txtAmount); 
        TextView txtUserAmount = (TextView)vi.findViewById(R.id.txtUserAmount); 
        TextView txtPaymentTypeId = (TextView)vi.findViewById(R.id.txtPaymentTypeId); 
        TextView txtUserName = (TextView)vi.findViewById(R.id.txtUserName); 
        TextView txtMobileNo = (TextView)vi.findViewById(R.id.txtMobileNo); 
        TextView txtRechargeId = (TextView)vi.findViewById(R.id.txtRechargeId); 
        TextView txtPayTrfId = (TextView)vi.findViewById(R.id.txtPayTrfId); 
        
        ModelClassStatement  model = items.get(position);
        
        Integer paymentTypeId;
        
        
        // Same trimming as the recharge report. Every "T" becomes a space, and when any '.'
        // exists, the text from the last '.' on is dropped.
        String tmcdate = model.getCreateDate().replace("T"," ");
        int foundt = tmcdate.indexOf(".");
        if (foundt != -1) {
        	
        String val =tmcdate.substring(0, tmcdate.lastIndexOf("."));
        txtCreatedDate.setText(""+val);
        } else {
        	txtCreatedDate.setText(""+tmcdate);
        }
        
        txtRemark.setText(""+model.getRemark());
        txtPaymentType.setText(""+model.getPaymentType());
        txtAmount.setText(""+model.getAmount());
        txtUserAmount.setText(""+model.getUserAmount());
        
        
        // paymentTypeId is a boxed Integer and must be non-null, because equals is called on it
        // below; equals compares by value.
        paymentTypeId = model.getPaymentTypeId();
        
        // An else-if chain. Ids 1 to 6 each map to one label and end the chain; any other id sets
        // no label here.
        if(paymentTypeId.equals(1)){
        	txtPaymentTypeId.setText("Balance");
        } else if(paymentTypeId.equals(2)){
        	txtPaymentTypeId.setText("Recharge");
        }else if(paymentTypeId.equals(3)){
        	txtPaymentTypeId.setText("Commission");
        }else if(paymentTypeId.equals(4)){
        	txtPaymentTypeId.setText("Revert");
        }else if(paymentTypeId.equals(5)){
        	txtPaymentTypeId.setText("Refund");
        }else if(paymentTypeId.equals(6)){
        	txtPaymentTypeId.setText("Surcharge");
        }       
        
        
        
        
        txtUserName.setText(""+model.getUserName());
        txtMobileNo.setText(""+model.getMobileNo());
        txtRechargeId.setText(""+model.getRechargeId());
        txtPayTrfId.setText(""+model.getPayTrfId());
        
      return vi;
    }

  

    
}
