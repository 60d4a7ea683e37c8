package com.mobile.spacerecharge;

import android.app.Activity;

public class MyProfile extends Activity {
}
