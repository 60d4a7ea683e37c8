package com.mobile.spacerecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.mobile.spacerecharge.sqlite.GcmMessageDataSource;

import java.util.LinkedList;

/**
 * The stored push messages, newest first, through LazyAdapter in mode "M" (delete shown). Started
 * by SplashScreen with from="1" (a tapped notification) or by the home drawer's "Notifications";
 * back goes to the login screen or to the home screen of the current mode.
 */
public class GCMmessageActivity extends Activity {
    /**
     * Static, so it refers to the adapter of the most recently created message screen until
     * another replaces it.
     */
    public static LazyAdapter adaptermsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcmmessage);

        // permitAll lets the database read below run on the UI thread without a StrictMode
        // violation.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        GcmMessageDataSource datasource = new GcmMessageDataSource(this);
        datasource.open();
        // The source is closed right after this read, so the adapter works only on this in-memory
        // copy.
        LinkedList<FcmMessage> messages = new LinkedList<FcmMessage>(datasource.get(null));
        datasource.close();

        ListView lazyList = (ListView) findViewById(R.id.lazyList);
        lazyList.setEmptyView(findViewById(R.id.txtnomessage));
        adaptermsg = new LazyAdapter(this, messages, "M");
        lazyList.setAdapter(adaptermsg);
    }

    @Override
    public void onBackPressed() {
        finish();
        // "1".equals also copes with a missing extra, which falls through to the mode check.
        if ("1".equals(getIntent().getStringExtra("from"))) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (PreferenceManager.getDefaultSharedPreferences(this).getInt("normaldmrmodepref", 1) == 2) {
            startActivity(new Intent(this, MainActivityDMR.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
