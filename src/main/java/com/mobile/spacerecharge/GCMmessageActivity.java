package com.mobile.spacerecharge;

import android.app.Activity;

public class GCMmessageActivity extends Activity {
    public static LazyAdapter adaptermsg;
}
