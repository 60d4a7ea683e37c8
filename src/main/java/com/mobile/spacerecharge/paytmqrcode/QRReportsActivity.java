/*
 * Reuses the payment report screen for QR balance loads: the parent's date fields, fetch and list
 * stay, while the initializer swaps the title, list URL and back target, and showRow lays out a
 * load record instead of a payment.
 */
package com.mobile.spacerecharge.paytmqrcode;

import android.view.View;
import android.widget.TextView;

import com.mobile.spacerecharge.R;
import com.mobile.spacerecharge.paytmmoneytransfer.TxnReportActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/** The account's dynamic QR loads for a date range, made like the gateway's payment report. */
public class QRReportsActivity extends TxnReportActivity {
    {
        title = "QR Load Report";
        listUrl = "https://qrload.example/ReCharge/PDQCLoadBalance.asmx/QRLoadReport?MobileNo=<mobileno>&PinNo=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&ApiAuthKey=<imei>";
        backTo = ActivityQRCode.class;
    }

    /**
     * CreatedDate loses every non-digit before parsing, so /Date(123)/ becomes 123 milliseconds
     * after the epoch, shown in the device's time zone.
     */
    @Override
    protected void showRow(View row, JSONObject o) {
        ((TextView) row.findViewById(R.id.txtorderid)).setText("Transaction Id : " + o.optString("Id"));
        ((TextView) row.findViewById(R.id.txtamount)).setText("Amount : Rs " + o.optString("Amount"));
        ((TextView) row.findViewById(R.id.txtstatus)).setText("Status : " + o.optString("Status"));
        ((TextView) row.findViewById(R.id.txtremark)).setText("UPI Ref : " + o.optString("QrTxID") + "  New Balance : Rs " + o.optString("NewBalance"));
        // CreatedDate is "/Date(<epoch ms>)/"
        ((TextView) row.findViewById(R.id.txtdate)).setText("Date : " + new SimpleDateFormat("dd-MM-yyyy HH:mm")
                .format(new Date(Long.parseLong(o.optString("CreatedDate").replaceAll("\\D", "")))));
        // The button is hidden, so the inherited status URL is never requested from this screen.
        row.findViewById(R.id.btnstatus).setVisibility(View.GONE);
    }
}
