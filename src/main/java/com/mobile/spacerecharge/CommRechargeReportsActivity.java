package com.mobile.spacerecharge;

import android.app.Activity;

public class CommRechargeReportsActivity extends Activity {
}
