package com.mobile.spacerecharge.ekoaeps;

import android.app.Activity;

public class AepsDmtOnboard extends Activity {
}
