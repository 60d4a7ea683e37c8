package com.mobile.spacerecharge;

import android.app.Activity;

public class DailyStatementReportsActivity extends Activity {
}
