/*
 * Shows a splash layout and waits on a background thread for up to three seconds, or until the
 * screen is touched. It then closes itself and opens either the message screen or the login
 * screen, depending on the "from" extra of the launching intent.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;

public class SplashScreen extends Activity{

	
	protected boolean _active = true;
	/**
	 * The wait length in milliseconds; the loop counts it in 100 ms steps, so 3000 allows up to 30
	 * sleeps.
	 */
	protected int _splashTime = 3000;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.splash);
		if (Build.VERSION.SDK_INT > 9) 
	    {
	      // Permits every operation on the main thread under StrictMode for API levels above 9.
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
	    }
	// Thread for displaying the splash screen
	Thread splashTread = new Thread() {
		@Override
		public void run() {
			try {
				int waited = 0;
				while(_active && (waited < _splashTime)) {
					sleep(100);
					// Time is counted only while still active, so a touch ends the loop at the
					// next check, about 100 ms later at most.
					if(_active) {
						waited += 100;
					}
				}
			} catch(InterruptedException e) {
			} finally {
				// back during the wait has finished this screen: open nothing
				if (isFinishing()) return;
				// The splash is closed before the next screen starts, so it does not stay in the
				// back stack.
				finish();
				try {
					Log.e("TAG", String.valueOf(getIntent().getStringExtra("from")));
					// A missing "from" extra returns null here, and the resulting exception sends
					// the user to the login screen below.
					if (getIntent().getStringExtra("from").equals("1")) {
                        Intent intent = new Intent(SplashScreen.this,GCMmessageActivity.class);
                        // Passes the "1" marker on to the message screen.
                        intent.putExtra("from","1");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                        startActivity(intent);
                    }
				} catch (Exception e){
                    Intent intent = new Intent(SplashScreen.this,LoginActivity.class);
                    startActivity(intent);
				}
			}
		}
	};
	splashTread.start();
}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
	if (evt.getAction() == MotionEvent.ACTION_DOWN) {
		// A touch down cuts the wait short; returning true consumes every touch event.
		_active = false;
	}
	return true;
	}	
}
