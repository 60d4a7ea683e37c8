package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class LoginTest {
    @Test
    public void seededAccountLogsInAndItsDetailsAreSaved() {
        TestSupport.device("dev-user");
        TestSupport.login("9000000004", "4444", MainActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("user", prefs.getString("ut_type", ""));
        assertEquals("Deepa Nair", prefs.getString("un_name", ""));
        assertEquals("5000.00", prefs.getString("ub_balance", ""));
    }

    @Test
    public void wrongPinGetsTheServersMessage() {
        TestSupport.device("dev-user");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.et_un, "9000000004");
        TestSupport.type(login, R.id.et_pw, "9999");
        TestSupport.click(login.findViewById(R.id.btn_login));
        assertEquals("Invalid Mobile Number or PIN.", TestSupport.waitForToast());
    }
}
