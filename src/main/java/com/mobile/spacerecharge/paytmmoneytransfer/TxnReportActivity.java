package com.mobile.spacerecharge.paytmmoneytransfer;

import android.app.Activity;

public class TxnReportActivity extends Activity {
}
