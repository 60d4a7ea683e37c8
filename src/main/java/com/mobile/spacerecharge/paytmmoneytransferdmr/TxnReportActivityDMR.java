package com.mobile.spacerecharge.paytmmoneytransferdmr;

import com.mobile.spacerecharge.Apputils;
import com.mobile.spacerecharge.paytmmoneytransfer.TxnReportActivity;

/** The gateway's payments into the DMR wallet: TxnReportActivity with the DMR URLs. */
public class TxnReportActivityDMR extends TxnReportActivity {
    {
        // These override the parent's defaults before onCreate runs. The list, status button and
        // back navigation then use the DMR values.
        title = "DMR Payment Report";
        listUrl = Apputils.TXNLISTURL2;
        statusUrl = Apputils.TXNSTATUSURL2;
        backTo = AddMoneyPaytmActivityDMR.class;
    }
}
