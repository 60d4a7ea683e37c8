/*
 * Exercises the splash screen, both home activities and their drawer menus under Robolectric, and
 * checks the results against the stub server's tables, ledger and request log. Each test logs in
 * through home(), which sets the device and returns the started home activity. Drawer taps then
 * either replace the fragment in content_frame or start another activity, and
 * TestSupport.waitForStart hands back the intent of that start. The static ICONS and OPENS tables,
 * filled once from flat title/value arrays, give each menu title its expected icon and
 * destination. Wallet mode carries over between logins through the default shared preferences.
 */
package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mobile.spacerecharge.ekoaeps.AepsDmtValidate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Ledger;
import stubserver.State;
import stubserver.StubServer;

/** The splash, the two home screens (normal and DMR wallet), their drawer menus, balance and modes. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * Maps a menu title to the drawable resource its drawer cell must show. Several titles share
     * one drawable: Statement and FOS Statement both map to report, and Create User, Create
     * Retailer and Create Distributor all map to createuser.
     */
    private static final Map<String, Integer> ICONS = new HashMap<>();
    /**
     * Maps a menu title to the Fragment subclass or activity a tap must show. Balance Check,
     * Statement, Payment Request, Load Wallet, Update Application and Exit have no entry here, so
     * the menu test skips them; other tests cover some of them.
     */
    private static final Map<String, Class<?>> OPENS = new HashMap<>();

    static {
        // The array alternates title and resource id, so its length must stay even. With an odd
        // length the loop below would read one slot past the end.
        Object[] icons = {"Recharge", R.drawable.mainrecharge, "Utility", R.drawable.bbps, "Money Transfer", R.drawable.imps,
                "AEPS", R.drawable.aeps, "Load Wallet", R.drawable.upiicon, "Balance Check", R.drawable.checkbalance,
                "Balance Transfer", R.drawable.paymenttransfer, "FOS Payment", R.drawable.paymenttransfer,
                "Customer Care", R.drawable.aboutlo, "Report", R.drawable.mainreport, "Quick Search", R.drawable.searchifsc,
                "Commission Chart", R.drawable.commissionn, "Cust Info & Validity", R.drawable.validity,
                "DTH Heavy Refresh", R.drawable.dthheavy, "Complaint", R.drawable.maincomplaint,
                "Change PIN", R.drawable.resetpin, "Statement", R.drawable.report, "FOS Statement", R.drawable.report,
                "DTH Booking", R.drawable.dthbook, "Payment Request", R.drawable.payreq, "Create User", R.drawable.createuser,
                "Create Retailer", R.drawable.createuser, "Create Distributor", R.drawable.createuser,
                "My Profile", R.drawable.myprofile, "Operator Helpline No", R.drawable.balancecode,
                "Bank Details", R.drawable.banklogo, "Notifications", R.drawable.ic_dialog_info,
                "Update Application", R.drawable.android, "Change Mode", R.drawable.changemode, "Exit", R.drawable.exit};
        // Steps two at a time, one pair per step. A title listed twice would overwrite its earlier
        // entry, because HashMap.put replaces the value.
        for (int i = 0; i < icons.length; i += 2) {
            ICONS.put((String) icons[i], (Integer) icons[i + 1]);
        }
        // Uses the same alternating title/class layout. The menu test tells fragments from
        // activities with Fragment.class.isAssignableFrom, so either kind may be listed.
        Object[] opens = {"Recharge", FragmentRecharge.class, "Utility", FragmentUtilityMenus.class,
                "Money Transfer", FragmentDMTValidate.class, "Quick Search", FragmentSearchNumber.class,
                "Cust Info & Validity", FragmentMplanextra.class, "DTH Heavy Refresh", FragmentMplandthheavy.class,
                "Report", FragmentCrDrList.class, "Create User", FragmentCrtUser.class, "Create Retailer", FragmentCrtUser.class,
                "Create Distributor", FragmentCrtUser.class, "Complaint", FragmentComStatus.class,
                "Change PIN", FragmentChangePin.class, "Balance Transfer", FragmentPayment.class,
                "DTH Booking", FragmentDTHBook.class, "FOS Payment", FragmentPaymentFOS.class,
                "Operator Helpline No", FragmentBalancecode.class, "Customer Care", FragmentAbout.class,
                "Bank Details", FragmentBank.class, "Commission Chart", CommissionReportsActivity.class,
                "FOS Statement", FOSstatementsActivity.class, "My Profile", MyProfile.class, "AEPS", AepsDmtValidate.class,
                "Notifications", GCMmessageActivity.class, "Change Mode", LoginActivity.class};
        for (int i = 0; i < opens.length; i += 2) {
            OPENS.put((String) opens[i], (Class<?>) opens[i + 1]);
        }
    }

    /**
     * A tap must start login well before the splash's own 3 s delay runs out. The 2500 ms bound
     * leaves margin, so the check only passes if the tap itself triggered the hand-over.
     */
    @Test
    public void splashHandsOverToLoginAtATap() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        long start = System.currentTimeMillis();
        // MotionEvent.obtain(downTime 0, eventTime 0, ACTION_DOWN, x 0, y 0, meta 0) builds a
        // single touch-down, which is all the splash's onTouchEvent is given.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Returns the intent of the next recorded activity start; the test asserts its component
        // and that the splash finished itself.
        Intent next = TestSupport.waitForStart();
        assertTrue("before the 3 s wait ends", System.currentTimeMillis() - start < 2500);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Back on the splash must cancel the pending hand-over: once the delay has passed, no activity
     * start may have been recorded.
     */
    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.onBackPressed();
        // Sleeps in real time, 4500 ms, which is past the 3 s delay the previous test states.
        Thread.sleep(4500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Runs five account types in turn. For each it checks the drawer titles in their exact order,
     * each cell's icon and, for titles in OPENS, what a tap shows.
     */
    @Test
    public void eachAccountTypeHasItsMenuWithIconsAndEachTitleOpensItsScreen() {
        String[][] menus = {
                {"dev-user", "9000000004", "4444", "Recharge, Utility, Money Transfer, AEPS, Balance Check, Customer Care, "
                        + "Report, Quick Search, Commission Chart, Cust Info & Validity, DTH Heavy Refresh, Complaint, "
                        + "Change PIN, Statement, DTH Booking, My Profile, Operator Helpline No, Bank Details, "
                        + "Notifications, Update Application, Change Mode, Exit"},
                {"dev-dealer", "9000000003", "3333", "Recharge, Utility, Money Transfer, AEPS, Load Wallet, Balance Check, "
                        + "Balance Transfer, Customer Care, Report, Quick Search, Commission Chart, Cust Info & Validity, "
                        + "DTH Heavy Refresh, Complaint, Change PIN, Statement, DTH Booking, Payment Request, Create User, "
                        + "My Profile, Operator Helpline No, Bank Details, Notifications, Update Application, Change Mode, Exit"},
                {"dev-distributor", "9000000002", "2222", "Balance Transfer, Load Wallet, Balance Check, FOS Payment, "
                        + "Customer Care, Report, Quick Search, Commission Chart, Complaint, Create Retailer, Change PIN, "
                        + "Statement, Payment Request, My Profile, Operator Helpline No, Bank Details, Update Application, "
                        + "Change Mode, Exit"},
                {"dev-fos", "9000000005", "5555", "Balance Transfer, Balance Check, Report, Create User, Change PIN, "
                        + "FOS Statement, My Profile, Bank Details, Customer Care, Update Application, Change Mode, Exit"},
                {"dev-md", "9000000001", "1111", "Balance Transfer, Balance Check, Customer Care, Report, Quick Search, "
                        + "Commission Chart, Complaint, Create Distributor, Change PIN, Statement, Payment Request, My Profile, "
                        + "Operator Helpline No, Bank Details, Update Application, Change Mode, Exit"}};
        // This set is shared across all five menus, so a title that several accounts show, such as
        // Recharge, is tapped only for the first account in the array that lists it.
        Set<String> opened = new HashSet<>();
        for (String[] menu : menus) {
            MainActivity home = home(menu[0], menu[1], menu[2], MainActivity.class);
            GridView grid = home.findViewById(R.id.listview_drawer);
            // Splits only on ", ", so titles such as "Cust Info & Validity" stay whole.
            String[] titles = menu[3].split(", ");
            // Uses the mobile number as the failure message, so a mismatch names the account.
            assertEquals(menu[1], Arrays.asList(titles), menu(home));
            for (int i = 0; i < titles.length; i++) {
                // Asks the adapter for a fresh cell at each position instead of reading laid-out
                // children, so this works even though the grid has never been laid out.
                ImageView icon = grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon);
                // getCreatedFromResId gives the resource the drawable was loaded from. If a title
                // were missing from ICONS, unboxing the null from get would throw.
                assertEquals(titles[i], (int) ICONS.get(titles[i]), shadowOf(icon.getDrawable()).getCreatedFromResId());
                Class<?> screen = OPENS.get(titles[i]);
                // add returns false for a title already tapped, so the order of the menus array
                // decides which account exercises each destination.
                if (screen != null && opened.add(titles[i])) {
                    TestSupport.drawer(home, titles[i]);
                    // A fragment destination replaces content_frame in the same activity, and the
                    // action bar title must start with the menu title after trimming. Any other
                    // destination must start an activity.
                    if (Fragment.class.isAssignableFrom(screen)) {
                        assertEquals(screen, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
                        assertTrue(titles[i], home.getSupportActionBar().getTitle().toString().trim().startsWith(titles[i]));
                    } else {
                        assertEquals(screen.getName(), TestSupport.waitForStart().getComponent().getClassName());
                    }
                }
            }
            // For the distributor, Payment Request and Statement first open a chooser dialog, so
            // these two are driven through it here.
            if (menu[0].equals("dev-distributor")) {
                TestSupport.drawer(home, "Payment Request");
                // Picks the dialog option that leads to the payment request screen. Idling the
                // main looper lets the fragment transaction commit before content_frame is read.
                TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.linlaypayreqqq));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(FragmentPaymentReq.class,
                        home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
                // Position 12 is Payment Request in the distributor's list (0 Balance Transfer …
                // 11 Statement, 12 Payment Request), so the drawer keeps that item checked.
                assertEquals(12, grid.getCheckedItemPosition());
                TestSupport.drawer(home, "Statement");
                TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.relStatementReport));
                assertEquals(StatementReportActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
            }
        }
    }

    /**
     * Each home fetches the balance from the server with a PIN-bearing message. The normal user
     * sends "Bal", the FOS account sends lowercase "bal", and the DMR home reads the dmr ledger
     * instead of main.
     */
    @Test
    public void balanceCheckShowsTheAccountsBalanceInEachMode() {
        MainActivity user = home("dev-user", "9000000004", "4444", MainActivity.class);
        // Debits 250.00 on the ledger after login, so the dialog must reflect the ledger at the
        // time of the tap. 4750.00 means 5000.00 stood there before the debit.
        Ledger.debit("9000000004", "main", "Recharge", "Mobile", "9800000001", "Airtel",
                new java.math.BigDecimal("250.00"), java.math.BigDecimal.ZERO, "Success");
        TestSupport.drawer(user, "Balance Check");
        assertEquals("Your Balance is Rs 4750.00", TestSupport.dialogText("Info"));
        // The request log holds form-encoded bodies, so the space between the command and the PIN
        // appears as "+".
        assertTrue(String.join("\n", StubServer.log()).contains("message=Bal+4444"));

        MainActivity fos = home("dev-fos", "9000000005", "5555", MainActivity.class);
        TestSupport.drawer(fos, "Balance Check");
        // Reads the expected FOS figure from the ledger instead of fixing it, so only the text
        // format is pinned.
        assertEquals("Your Balance is Rs " + Ledger.balance("9000000005", "main"), TestSupport.dialogText("Info"));
        assertTrue(String.join("\n", StubServer.log()).contains("message=bal+5555"));

        // The DMR dialog writes "Rs." with no following space, unlike the normal home's "Rs ".
        home("dev-user", "9000000004", "4444", MainActivityDMR.class); // its first item is Balance Check
        assertEquals("Your Balance is Rs." + Ledger.balance("9000000004", "dmr"), TestSupport.dialogText("Info"));
    }

    /**
     * Checks three things on the normal home: the news ticker, the Update Application fallback
     * from the market link to the web link, and the exit confirmation.
     */
    @Test
    public void newsTickerUpdateApplicationAndExitDialog() {
        MainActivity home = home("dev-user", "9000000004", "4444", MainActivity.class);
        String news = State.table("news").rows.get(0).get("text");
        // News arrives asynchronously, so the test polls. It matches with startsWith on the first
        // news row, so any text after it does not fail the check.
        TestSupport.waitUntil(() -> ((TextView) home.findViewById(R.id.textnews)).getText().toString().startsWith(news));

        TestSupport.drawer(home, "Update Application");
        // By default Robolectric records starts without checking that anything can handle them, so
        // the market: intent is recorded as is.
        assertEquals("market://details?id=com.mobile.spacerecharge", TestSupport.waitForStart().getDataString());
        String web = "https://play.google.com/store/apps/details?id=com.mobile.spacerecharge";
        // Registers a handler for the web store URL only, so after the next step the market:
        // intent resolves to nothing.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities(true), startActivity throws for an intent nothing resolves. The
        // market: start therefore fails, and the app must fall back to the registered web URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no market app
        TestSupport.drawer(home, "Update Application");
        assertEquals(web, TestSupport.waitForStart().getDataString());

        // Back on the home shows a confirmation dialog rather than leaving; its OK button finishes
        // the activity.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to Exit?", ((TextView) exit.findViewById(R.id.textViewmsg1)).getText().toString());
        TestSupport.click(exit.findViewById(R.id.BTN_OK1));
        assertTrue(home.isFinishing());
    }

    /**
     * Choosing the DMR radio at login opens MainActivityDMR and stores normaldmrmodepref = 2.
     * Change Mode then reopens login with DMR preselected, and logging in with normal stores 1 and
     * opens MainActivity.
     */
    @Test
    public void dmrWalletChosenAtLoginOpensTheDmrHomeUntilTheModeIsChanged() {
        TestSupport.device("dev-dealer");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(((RadioButton) login.findViewById(R.id.rb_normal)).isChecked());
        TestSupport.type(login, R.id.et_un, "9000000003");
        TestSupport.type(login, R.id.et_pw, "3333");
        TestSupport.click(login.findViewById(R.id.rb_dmr));
        TestSupport.click(login.findViewById(R.id.btn_login));
        MainActivityDMR home = TestSupport.started(MainActivityDMR.class).get();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(login).getInt("normaldmrmodepref", 0));
        assertEquals(FragmentUtilityMenus.class, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals("Utility", home.getSupportActionBar().getTitle().toString().trim());

        // Takes the toast count before the tap, so the wait below ends only on a toast caused by
        // Load Wallet. The UPI status request carries the mobile, the PIN and the device id as
        // ApiAuthKey.
        int toasts = ShadowToast.shownToastCount();
        TestSupport.drawer(home, "Load Wallet");
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(String.join("\n", StubServer.log())
                .contains("IciciUpiPaymentGatewayStatus?MobileNo=9000000003&PinNo=3333&ApiAuthKey=dev-dealer"));
        // Drains every recorded start so that the next waitForStart returns the intent from Change
        // Mode and not one left over from Load Wallet.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the wallet load screen, if the stand-in allows it
        }

        TestSupport.drawer(home, "Change Mode");
        // Builds the login screen from the exact intent Change Mode started, so any extras the
        // home put on it reach LoginActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, TestSupport.waitForStart()).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rb_dmr)).isChecked());
        TestSupport.click(again.findViewById(R.id.rb_normal));
        TestSupport.click(again.findViewById(R.id.btn_login));
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
        // Reads the preference through the first login activity's context. Default shared
        // preferences belong to the application, so the DMR home's change to 1 shows here.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(login).getInt("normaldmrmodepref", 0));
    }

    /** Logs in through the login screen with the wallet mode of this home saved from an earlier session. */
    private static <T extends AppCompatActivity> T home(String device, String mobile, String pin, Class<T> screen) {
        // The device id must be set before logging in; the Load Wallet check shows it sent as
        // ApiAuthKey.
        TestSupport.device(device);
        // Returns the started activity of the given class, so the caller decides whether the
        // normal or the DMR home is expected.
        return TestSupport.login(mobile, pin, screen);
    }

    /** The titles of the drawer menu. */
    private static List<Object> menu(Activity home) {
        // Reads the grid's item data, not the rendered views, so the titles are compared exactly
        // as the adapter holds them.
        GridView grid = home.findViewById(R.id.listview_drawer);
        // Uses List<Object> because getItemAtPosition returns Object. assertEquals against a
        // List<String> still passes, since List.equals compares the elements in order.
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(grid.getItemAtPosition(i));
        }
        return titles;
    }
}
