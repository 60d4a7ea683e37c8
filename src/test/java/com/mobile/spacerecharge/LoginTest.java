/*
 * Drives LoginActivity, its OTP and forgot-PIN dialogs and SignupActivity under Robolectric, then
 * checks toasts, the next started activity, saved default preferences, StubServer's request log
 * and its State tables. Each test first sets the device id through TestSupport.device and then
 * acts only by typing into fields and clicking views, so the account and device rows already held
 * by State decide each outcome. Log checks search the joined log lines for a request's query text,
 * which lets a test prove that a request was or was not sent.
 */
package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Row;
import stubserver.State;
import stubserver.StubServer;

/**
 * AppTestRunner starts StubServer in its constructor and keeps the stubserver package out of
 * Robolectric's sandbox loader, so the State and log read here are the same objects the server
 * writes to.
 */
@RunWith(AppTestRunner.class)
public class LoginTest {
    @Test
    public void seededAccountLogsInAndItsDetailsAreSaved() {
        TestSupport.device("dev-user");
        MainActivity home = TestSupport.login("9000000004", "4444", MainActivity.class);
        assertEquals(MainActivity.class.getName(), home.getIntent().getComponent().getClassName());
        // The store is read from the application context; each default is empty or zero, so a key
        // the login never wrote fails its assert instead of throwing.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("user", prefs.getString("ut_type", ""));
        assertEquals("Deepa Nair", prefs.getString("un_name", ""));
        assertEquals("5000.00", prefs.getString("ub_balance", ""));
        assertEquals(1, prefs.getInt("normaldmrmodepref", 0));
    }

    @Test
    public void wrongPinGetsTheServersMessage() {
        TestSupport.device("dev-user");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.et_un, "9000000004");
        TestSupport.type(login, R.id.et_pw, "9999");
        TestSupport.click(login.findViewById(R.id.btn_login));
        assertEquals("Invalid Mobile Number or PIN.", TestSupport.waitForToast());
        // Clearing the recorded toasts makes the second wait return the second attempt's message,
        // not the first one still on record.
        ShadowToast.reset();
        // This PIN holds a non-digit character; the test expects exactly the same message for it
        // as for wrong digits.
        TestSupport.type(login, R.id.et_pw, "12$4");
        TestSupport.click(login.findViewById(R.id.btn_login));
        assertEquals("Invalid Mobile Number or PIN.", TestSupport.waitForToast());
    }

    @Test
    public void emptyMobileEmptyPinAndNoNetworkAreRefusedBeforeAnyRequest() {
        TestSupport.device("dev-user");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login.findViewById(R.id.btn_login));
        // Local refusals toast during the click itself, so the latest toast is read at once with
        // no wait.
        assertEquals("Invalid Mobile Number", ShadowToast.getTextOfLatestToast());
        TestSupport.type(login, R.id.et_un, "9000000004");
        // Two spaces count as an empty PIN, so whitespace alone is refused.
        TestSupport.type(login, R.id.et_pw, "  ");
        TestSupport.click(login.findViewById(R.id.btn_login));
        assertEquals("Invalid Password.", ShadowToast.getTextOfLatestToast());
        TestSupport.type(login, R.id.et_pw, "4444");
        // With no active network on the shadow ConnectivityManager, the third refusal is the
        // connection check, tried only after both fields are valid.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestSupport.click(login.findViewById(R.id.btn_login));
        assertEquals("Internet Connection Not Available", ShadowToast.getTextOfLatestToast());
        // The absence of this mobile's authentication query in the whole log shows that none of
        // the three refusals reached the server.
        assertFalse(String.join("\n", StubServer.log()).contains("Authentication?MobileNo=9000000004"));
    }

    @Test
    public void newDeviceIsVerifiedByOtpAndThenGoesStraightIn() {
        TestSupport.device("dev-new");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.et_un, "9000000006");
        TestSupport.type(login, R.id.et_pw, "6666");
        TestSupport.click(login.findViewById(R.id.btn_login));
        // A null previous accepts any dialog holding the OTP field; while no dialog exists, the
        // latest dialog is null, equal to previous, so the condition stops before findViewById.
        Dialog otp = otpDialog(null);
        TestSupport.click(otp.findViewById(R.id.btnotpsend));
        // Sending with the OTP field still empty is answered as a wrong code.
        assertEquals("Incorrect OTP.", ShadowToast.getTextOfLatestToast());
        TestSupport.click(otp.findViewById(R.id.btnotpsendresend));
        // Passing the old dialog makes the wait demand a different dialog, the one opened by the
        // resend.
        otp = otpDialog(otp);
        assertTrue(String.join("\n", StubServer.log()).contains("/ReCharge/AndroidAPI.asmx/ResendOTP?MobileNo=9000000006"));
        ((EditText) otp.findViewById(R.id.edtotp)).setText(TestSupport.otp("9000000006"));
        TestSupport.click(otp.findViewById(R.id.btnotpsend));
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
        // Verification stores a device row whose apiauthkey column holds this device id.
        assertNotNull(State.table("devices").find("apiauthkey", "dev-new"));
        assertEquals("Geeta Iyer", PreferenceManager.getDefaultSharedPreferences(login).getString("un_name", ""));

        // The log size marks where the second login's lines begin, so only its requests are
        // searched below.
        int lines = StubServer.log().size();
        TestSupport.login("9000000006", "6666", MainActivity.class);
        // No OTP request after the mark means a verified device logs in without the OTP step.
        assertFalse(String.join("\n", StubServer.log().subList(lines, StubServer.log().size())).contains("OTP"));
    }

    private static Dialog otpDialog(Dialog previous) {
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtotp) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forgotPinSendsTheRequestForTenDigitsOnly() {
        TestSupport.device("dev-user");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login.findViewById(R.id.textforgotpass));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText mobile = dialog.findViewById(R.id.et_frgtmobile);
        // Nine digits are refused locally, before any request is made.
        mobile.setText("900000000");
        TestSupport.click(dialog.findViewById(R.id.btn_frgtsubmit));
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        mobile.setText("9000000004");
        TestSupport.click(dialog.findViewById(R.id.btn_frgtsubmit));
        assertEquals("Your PIN has been sent to your registered mobile number.", ShadowToast.getTextOfLatestToast());
        // contains on the list matches a whole log line, so the SMS text must be exactly this.
        assertTrue(StubServer.log().contains("SMS to 9000000004: Your PIN is 4444"));
    }

    @Test
    public void signUpChecksTheFormInOrderThenCreatesTheAccount() {
        TestSupport.device("dev-new");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.click(login.findViewById(R.id.textsignup));
        Intent next = TestSupport.waitForStart();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
        // Each row holds the field id, the value to type and the toast expected while that field
        // is still empty.
        Object[][] form = {
                {R.id.et_firstname, "Hema Joshi", "Invalid Full Name"},
                {R.id.customer, "9000000099", "Invalid Mobileno"},
                {R.id.et_email, "hema@mail.example", "Invalid Email"},
                {R.id.et_address, "5 Sea Road", "Invalid Address"},
                {R.id.et_addharnum, "111122229999", "Invalid Adhar Number"},
                {R.id.et_pannum, "ABCDE1234H", "Invalid PAN Number"}};
        // Each pass clicks before filling its own field, so the toasts prove the check order: the
        // first pass, with everything empty, gets the full-name toast, then the name is typed and
        // the second click moves on to the mobile toast.
        for (Object[] field : form) {
            TestSupport.click(signup.findViewById(R.id.btn_createuser));
            assertEquals(field[2], ShadowToast.getTextOfLatestToast());
            TestSupport.type(signup, (Integer) field[0], (String) field[1]);
        }
        // The property is cleared in finally so that later tests keep Robolectric's default
        // spinner behaviour even if the wait fails.
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // selected as a user's tap selects it
        try {
            ((Spinner) signup.findViewById(R.id.spinner_state)).setSelection(12); // Gujarat
            // Changing the state loads the city list; the create click waits for it, so a city is
            // in place.
            TestSupport.waitUntil(() -> ((Spinner) signup.findViewById(R.id.spinner_city)).getChildCount() > 0);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        TestSupport.click(signup.findViewById(R.id.btn_createuser));
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewmsg1) != null);
        // The reply dialog is the one holding textViewmsg1, found by the wait above.
        TextView reply = ShadowDialog.getLatestDialog().findViewById(R.id.textViewmsg1);
        assertTrue(reply.getText().toString().startsWith("Registration Successful."));
        Row account = State.account("9000000099");
        // Four columns of the new row are joined into one string so a failure shows all of them at
        // once.
        assertEquals("Hema Joshi|user|Ahmedabad|111122229999", account.get("name") + "|" + account.get("type")
                + "|" + account.get("city") + "|" + account.get("aadhaar"));
    }
}
