/*
 * Adapter that turns a list of statement models into grid rows. The grid asks getCount for the
 * size and getView for each row. getView inflates or reuses a row view, fills eleven text fields
 * from the model at that position, and turns the model's create-date text into a formatted local
 * date-time. The list passed in is kept by reference and read again on every getView call.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

public class LazyAdapterFosStatementsGridView extends BaseAdapter {
       
    private Activity activity;
    private List<ModelClassFOSstatements> items;
    /**
     * Static, so every instance of this adapter shares one inflater; each constructor call
     * replaces it with one from its own activity.
     */
    private static LayoutInflater inflater=null;

    public LazyAdapterFosStatementsGridView(Activity a, LinkedList<ModelClassFOSstatements> items2) {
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
     * A non-null convertView is an earlier row handed back for reuse, so only a null one is
     * inflated. The view lookups below run on every call either way.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	 
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.activity_lazy_adapter_fos_statements, null);
        
        TextView txtCreateDate = (TextView)vi.findViewById(R.id.txtCreateDate); 
        TextView txtRemark = (TextView)vi.findViewById(R.id.txtRemark); 
        TextView txtPaymentBy = (TextView)vi.findViewById(R.id.txtPaymentBy); 
        TextView txtDebit = (TextView)vi.findViewById(R.id.txtDebit); 
        TextView txtCredit = (TextView)vi.findViewById(R.id.txtCredit); 
        TextView txtUserAmount = (TextView)vi.findViewById(R.id.txtUserAmount); 
        TextView txtType = (TextView)vi.findViewById(R.id.txtType); 
        TextView txtAgainst = (TextView)vi.findViewById(R.id.txtAgainst); 
        TextView txtMobileNo = (TextView)vi.findViewById(R.id.txtMobileNo); 
        TextView txtRechargeId = (TextView)vi.findViewById(R.id.txtRechargeId); 
        TextView txtPaymentTransferId = (TextView)vi.findViewById(R.id.txtPaymentTransferId); 
        
        // position runs from 0 to getCount()-1, so get stays within the list.
        ModelClassFOSstatements model = items.get(position);
        
        String tmdate = model.getCreateDate();
        
        // Epoch milliseconds sit between the last '(' and the offset sign, or ')' when there is no
        // offset, of the create date
        String dateTimetoprocessprefix = "(";
        // If '(' or the closing marker is missing, substring throws.
        int i = tmdate.lastIndexOf(dateTimetoprocessprefix);
        // j starts at the last '+'. Example: for text ending "(1234+0100)", i sits on '(' and j on
        // '+', so the number read is "1234".
        int j = tmdate.lastIndexOf("+");
        // When there is no '+' after the '(' (or none at all, giving -1), look for a '-' starting
        // at i+2. Starting there skips the first character after '(' so that a leading minus stays
        // part of the number; failing that, end at ')'. Examples: "(1234)" gives "1234";
        // "(-5-0100)" gives "-5".
        if (j < i) {
            j = tmdate.indexOf("-", i + 2);
            if (j < 0) j = tmdate.indexOf(")", i + 1);
        }
         

         String mobilenumbers = tmdate.substring(i+1, j);
         System.out.println("date-time: "+mobilenumbers);
         
         
         // Long.valueOf throws NumberFormatException on anything but an optional sign and digits,
         // spaces included. The Date constructor takes the value as milliseconds since the epoch.
         Long microsecond = Long.valueOf(mobilenumbers);  
           Date date = new Date(microsecond);  
           Calendar cal = new GregorianCalendar();  
           // hh is the hour on a 12-hour clock, 01 to 12. The formatter uses a GregorianCalendar
           // built with the default zone, so the printed time is in the device's time zone.
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");  
           sdf.setCalendar(cal);  
           cal.setTime(date);  
           System.out.println(sdf.format(date));
           
         txtCreateDate.setText(""+sdf.format(date));
        // Concatenating with "" turns numbers into text and turns a null value into the word
        // "null".
        txtRemark.setText(""+model.getRemark());
        txtPaymentBy.setText(""+model.getPaymentType());
        
        // Case is ignored. "d" and "D" both put the amount in the debit column and a dash in
        // credit; "C" does the reverse.
        if(model.getType().equalsIgnoreCase("D")){
        	txtDebit.setText(""+model.getAmount());
        	txtCredit.setText("-");
        }else if(model.getType().equalsIgnoreCase("C")){
        	txtDebit.setText("-");
        	txtCredit.setText(""+model.getAmount());
        }
        
        txtUserAmount.setText(""+model.getUserAmount());
        
        
        // Codes 1 to 6 each map to one label. The checks are separate ifs, but a code can equal
        // only one of them, so at most one label is set.
        if(model.getTransactionType()==1){
        	txtType.setText("Balance");
        }
        if(model.getTransactionType()==2){
        	txtType.setText("Recharge");
        }
        if(model.getTransactionType()==3){
        	txtType.setText("Commission");
        }
        if(model.getTransactionType()==4){
        	txtType.setText("Revert");
        }
        if(model.getTransactionType()==5){
        	txtType.setText("Refund");
        }
        if(model.getTransactionType()==6){
        	txtType.setText("Surcharge");
        }
         
        txtAgainst.setText(""+model.getUserName());
        txtMobileNo.setText(""+model.getMobileNo());
        txtRechargeId.setText(""+model.getRechargeId());
        txtPaymentTransferId.setText(""+model.getPayTrfId());
        
      return vi;
    }

  

    
}
