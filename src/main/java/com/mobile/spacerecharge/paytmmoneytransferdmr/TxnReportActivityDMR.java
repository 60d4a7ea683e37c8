package com.mobile.spacerecharge.paytmmoneytransferdmr;

import android.app.Activity;

public class TxnReportActivityDMR extends Activity {
}
