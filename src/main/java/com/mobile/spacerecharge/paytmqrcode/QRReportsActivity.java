package com.mobile.spacerecharge.paytmqrcode;

import android.app.Activity;

public class QRReportsActivity extends Activity {
}
