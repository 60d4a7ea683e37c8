/*
 * Robolectric tests that drive the AEPS screens end to end: each test logs in as 9000000004 and
 * opens the agent list through openAeps, then clicks buttons, fills dialogs and checks the toasts,
 * rows and started activities, and for changes the rows State holds afterwards. StubServer answers
 * the requests and its log counts them. Replies arrive through the main looper, so the helpers
 * below rebuild rows from the adapter and poll with TestSupport.waitUntil for dialogs and started
 * activities.
 */
package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.mobile.spacerecharge.ekoaeps.AepsDmtOnboard;
import com.mobile.spacerecharge.ekoaeps.AepsDmtValidate;
import com.mobile.spacerecharge.ekoaeps.AepsDmtWithdrawMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.co.eko.ekopay.EkoPayActivity;
import stubserver.Row;
import stubserver.State;
import stubserver.StubServer;

/** AEPS from the home drawer of a user (9000000004, seeded with three agents in three states). */
@RunWith(AppTestRunner.class)
public class AepsTest {

    @Test
    public void aepsListsTheAgentsWithTheButtonsOfTheirStateAndGoesBackHome() {
        AepsDmtValidate aeps = openAeps();
        // The seeded agents come back in a fixed order: 0 is activated, 1 not yet onboarded and 2
        // onboarded but not active.
        View active = row(aeps, 0), notOnboarded = row(aeps, 1), onboarded = row(aeps, 2);
        assertEquals("Mobile No: 9100000001", text(active, R.id.txtmobileno));
        assertEquals("Service Status: Activated", text(active, R.id.txtservicestatus));
        // Which buttons show depends on the agent's state: an activated agent gets withdraw and
        // add bank but no onboard.
        assertEquals(View.VISIBLE, active.findViewById(R.id.btnwithdrawmoney).getVisibility());
        assertEquals(View.VISIBLE, active.findViewById(R.id.btnaddbank).getVisibility());
        assertEquals(View.GONE, active.findViewById(R.id.btnonboarduser).getVisibility());
        assertEquals(View.VISIBLE, notOnboarded.findViewById(R.id.btnonboarduser).getVisibility());
        assertEquals(View.GONE, notOnboarded.findViewById(R.id.btnactiveservice).getVisibility());
        assertEquals("User Code: 20810003", text(onboarded, R.id.txtusercode));
        assertEquals(View.VISIBLE, onboarded.findViewById(R.id.btnactiveservice).getVisibility());

        aeps.onBackPressed();
        // waitForStart returns the next activity started, here the home screen.
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
    }

    @Test
    public void anAgentPickedFromThePhoneBookIsValidatedByTheOtpAndListed() {
        AepsDmtValidate aeps = openAeps();
        // A five-digit number fails the check; the toast is read at once without waiting, so it
        // comes from the click itself.
        TestSupport.type(aeps, R.id.dmtedtmobile, "91000");
        TestSupport.click(aeps.findViewById(R.id.dmtbtnproceed));
        assertEquals("Invalid Mobile Number", ShadowToast.getTextOfLatestToast());

        // The permission library's provider is set up under its authority and READ_CONTACTS is
        // granted beforehand, so the phone-book click leads to the pick intent awaited below.
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.mobile.spacerecharge.tedpermissionprovider");
        TestSupport.phoneBook("+91 91000 00009");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        TestSupport.click(aeps.findViewById(R.id.btn_phonebook));
        ShadowActivity.IntentForResult pick = startedForResult(aeps, Intent.ACTION_PICK);
        // The pick result is delivered by hand with a contact data URI; the entry +91 91000 00009
        // lands in the field as 9100000009, spaces and the 91 prefix removed.
        shadowOf(aeps).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals("9100000009", ((EditText) aeps.findViewById(R.id.dmtedtmobile)).getText().toString());

        TestSupport.click(aeps.findViewById(R.id.dmtbtnproceed));
        // The OTP dialog is recognised by its edtotp field, and TestSupport.otp supplies the code
        // for that number.
        Dialog otp = waitForDialog(R.id.edtotp);
        ((EditText) otp.findViewById(R.id.edtotp)).setText(TestSupport.otp("9100000009"));
        // Earlier toasts are cleared so the toast awaited next is the one this click produces.
        ShadowToast.reset();
        TestSupport.click(otp.findViewById(R.id.btnotpsend));
        assertEquals("Agent 9100000009 verified. Onboard the agent next.", TestSupport.waitForToast());
        // The list reloads to the three seeded agents plus the new one at position 3, which still
        // needs onboarding.
        TestSupport.waitUntil(() -> list(aeps).getAdapter().getCount() == 4);
        assertEquals("Mobile No: 9100000009", text(row(aeps, 3), R.id.txtmobileno));
        assertEquals(View.VISIBLE, row(aeps, 3).findViewById(R.id.btnonboarduser).getVisibility());
    }

    @Test
    public void onboardingAnAgentGivesItAUserCodeAndTheActivateButton() {
        AepsDmtValidate aeps = openAeps();
        TestSupport.click(row(aeps, 1).findViewById(R.id.btnonboarduser));
        AepsDmtOnboard onboard = Robolectric.buildActivity(AepsDmtOnboard.class, TestSupport.waitForStart()).setup().get();
        assertEquals("Mobile No: 9100000002", text(onboard.findViewById(android.R.id.content), R.id.txtmobileno));
        TestSupport.click(onboard.findViewById(R.id.btnonboard));
        // Submitting the empty form stops at the first-name check.
        assertEquals("Please Enter First name.", ShadowToast.getTextOfLatestToast());

        // form[i] goes into ids[i]; the email is left blank, so it is optional.
        String[] form = {"Sunita", "Devi", "", "1990-04-12", "ABCPD1234K", "Sunita Telecom", "5 Ring Road", "Surat", "Gujarat", "395003"};
        int[] ids = {R.id.edtfirstname, R.id.edtlastname, R.id.edtemail, R.id.edtdob, R.id.edtpan, R.id.edtshopname,
                R.id.edtaddress, R.id.edtcity, R.id.edtstate, R.id.edtpincode};
        for (int i = 0; i < ids.length; i++) {
            TestSupport.type(onboard, ids[i], form[i]);
        }
        ShadowToast.reset();
        TestSupport.click(onboard.findViewById(R.id.btnonboard));
        assertEquals("Agent onboarded. User Code: 20810002", TestSupport.waitForToast());
        // The onboard screen opens a new agent list from the intent it started, which must load
        // its three rows again.
        AepsDmtValidate again = Robolectric.buildActivity(AepsDmtValidate.class, TestSupport.waitForStart()).setup().get();
        TestSupport.waitUntil(() -> list(again).getAdapter() != null && list(again).getAdapter().getCount() == 3);
        assertEquals("User Code: 20810002", text(row(again, 1), R.id.txtusercode));
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.btnactiveservice).getVisibility());
        // The stored name joins first and last name with a space.
        assertEquals("Sunita Devi", State.table("aeps_agents").find("mobile", "9100000002").get("name"));
    }

    @Test
    public void activatingTheServiceForADeviceThenCheckingItsStatusActivatesIt() {
        AepsDmtValidate aeps = openAeps();
        TestSupport.click(row(aeps, 2).findViewById(R.id.btnactiveservice));
        Dialog dialog = waitForDialog(R.id.aepdactive);
        TestSupport.click(dialog.findViewById(R.id.aepdactive));
        // Without a device number the activation is refused.
        assertEquals("Invalid Device Number", ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.spinmodel)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.txtaepsdeviceno)).setText("MFS100-7788");
        ShadowToast.reset();
        TestSupport.click(dialog.findViewById(R.id.aepdactive));
        // The toast names the model at spinner position 1 as Mantra, and the request stays Pending
        // until checked.
        assertEquals("Activation requested for Mantra MFS100-7788. Status: Pending", TestSupport.waitForToast());
        // row() inflates a fresh view on each poll, so the wait sees the agent's new state once
        // the list reloads.
        TestSupport.waitUntil(() -> row(aeps, 2).findViewById(R.id.btncheckstatus).getVisibility() == View.VISIBLE);

        ShadowToast.reset();
        TestSupport.click(row(aeps, 2).findViewById(R.id.btncheckstatus));
        assertEquals("Service Status: Activated", TestSupport.waitForToast());
        TestSupport.waitUntil(() -> row(aeps, 2).findViewById(R.id.btnwithdrawmoney).getVisibility() == View.VISIBLE);
        assertEquals("MFS100-7788", State.table("aeps_agents").find("mobile", "9100000003").get("device"));
    }

    @Test
    public void aSettlementBankIsAddedShownAndPaidOutOfTheAepsBalanceWithThePin() {
        AepsDmtValidate aeps = openAeps();
        TestSupport.click(row(aeps, 0).findViewById(R.id.btnaddbank));
        Dialog add = waitForDialog(R.id.edttxtaccno);
        Spinner banks = add.findViewById(R.id.spinbank);
        // The bank list loads later; more than one entry means it has arrived.
        TestSupport.waitUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 1);
        // HDFC Bank is picked by its index in Apputils.allbanklistaeps, which relies on the
        // spinner listing banks in that list's order.
        for (int i = 0; i < Apputils.allbanklistaeps.size(); i++) {
            if (Apputils.allbanklistaeps.get(i).getBankName().equals("HDFC Bank")) {
                banks.setSelection(i);
            }
        }
        ((EditText) add.findViewById(R.id.edttxtaccno)).setText("50100123456789");
        ((EditText) add.findViewById(R.id.edttxtifscno)).setText("HDFC0000123");
        ShadowToast.reset();
        TestSupport.click(add.findViewById(R.id.btnaddbank));
        // Only the prefix is checked, as the recipient id is generated.
        assertTrue(TestSupport.waitForToast().startsWith("Settlement bank added. Recipient Id: "));

        TestSupport.click(row(aeps, 0).findViewById(R.id.btnshowbank));
        ListView list = waitForDialog(R.id.ListViewbank).findViewById(R.id.ListViewbank);
        // Two banks: the one already held for this agent and the new HDFC account at position 1,
        // shown under the account holder's name.
        assertEquals(2, list.getAdapter().getCount());
        View hdfc = list.getAdapter().getView(1, null, list);
        assertEquals("Bank: Ravi Kumar - HDFC Bank", text(hdfc, R.id.txtbankname));
        assertEquals("Account No: 50100123456789", text(hdfc, R.id.txtbanknameaccno));

        TestSupport.click(hdfc.findViewById(R.id.btntfrmoney));
        Dialog send = waitForDialog(R.id.btntfrmoney44);
        ((EditText) send.findViewById(R.id.edttxtamount)).setText("400");
        ((EditText) send.findViewById(R.id.edttxtpinno)).setText("1234");
        TestSupport.click(send.findViewById(R.id.btntfrmoney44));
        // 1234 is refused; 4444 is the login PIN from openAeps.
        assertEquals("Invalid PIN.", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.edttxtpinno)).setText("4444");
        ShadowToast.reset();
        TestSupport.click(send.findViewById(R.id.btntfrmoney44));
        // The balances asserted fit a starting AEPS balance of 1000.00: 1000 − 400 leaves 600
        // here, and the withdrawal test's 1000 + 500 gives 1500.
        assertEquals("Rs 400.00 sent to Ravi Kumar A/c 50100123456789 by IMPS. AEPS balance Rs 600.00", TestSupport.waitForToast());
        assertEquals("600.00", State.account("9000000004").get("aeps_balance"));
    }

    @Test
    public void aWithdrawalThroughTheSdkIsReportedAndCreditsTheAepsWallet() {
        AepsDmtValidate aeps = openAeps();
        TestSupport.click(row(aeps, 0).findViewById(R.id.btnwithdrawmoney));
        AepsDmtWithdrawMoney withdraw = Robolectric.buildActivity(AepsDmtWithdrawMoney.class, TestSupport.waitForStart()).setup().get();
        // The withdraw screen launches the SDK activity for a result with row 0's user code
        // 20810001 and an initiator id that differs from the user's number.
        Intent sdk = startedForResult(withdraw, EkoPayActivity.class.getName()).intent;
        assertEquals("20810001", sdk.getStringExtra("user_code"));
        assertEquals("9000000000", sdk.getStringExtra("initiator_id"));

        // The SDK activity is then run with that intent: its views are found by tag, and its
        // result code and intent go back to the withdraw screen as its activity result.
        EkoPayActivity eko = Robolectric.buildActivity(EkoPayActivity.class, sdk).setup().get();
        ((EditText) eko.getWindow().getDecorView().findViewWithTag("amount")).setText("500");
        TestSupport.click(eko.getWindow().getDecorView().findViewWithTag("withdraw"));
        shadowOf(withdraw).receiveResult(sdk, shadowOf(eko).getResultCode(), shadowOf(eko).getResultIntent());
        Dialog info = waitForDialog(R.id.textViewmsg1);
        assertEquals("Withdrawal of Rs 500.00 successful. AEPS balance Rs 1500.00", text(info.getWindow().getDecorView(), R.id.textViewmsg1));
        assertEquals("1500.00", State.account("9000000004").get("aeps_balance"));
        // The credit is recorded as the newest transaction, of kind AEPS.
        Row credit = lastTransaction();
        assertEquals("AEPS", credit.get("kind"));
        assertEquals("500.00", credit.get("amount"));

        TestSupport.click(info.findViewById(R.id.BTN_OK1));
        assertEquals(AepsDmtValidate.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
    }

    @Test
    public void theWithdrawScreenWithoutASavedAgentGoesBackWithoutARequest() {
        TestSupport.device("dev-user");
        // With the saved agent code cleared, the withdraw screen finishes during setup and reopens
        // the agent list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("aepsusercode", "").commit();
        // The log size is taken before the screen starts, so any request it sent would show as
        // growth.
        int requests = StubServer.log().size();
        AepsDmtWithdrawMoney withdraw = Robolectric.buildActivity(AepsDmtWithdrawMoney.class).setup().get();
        assertTrue(withdraw.isFinishing());
        assertEquals(AepsDmtValidate.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
        // Idling runs anything posted to the main thread, so a late toast or request would be
        // caught by the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StubServer.log().size());
    }

    /** Logs in as the user and opens AEPS from the home drawer; its list is loaded. */
    private static AepsDmtValidate openAeps() {
        TestSupport.device("dev-user");
        MainActivity home = TestSupport.login("9000000004", "4444", MainActivity.class);
        TestSupport.drawer(home, "AEPS");
        AepsDmtValidate aeps = Robolectric.buildActivity(AepsDmtValidate.class, TestSupport.waitForStart()).setup().get();
        // Three rows means the seeded agents have loaded; the adapter is null until the reply
        // arrives.
        TestSupport.waitUntil(() -> list(aeps).getAdapter() != null && list(aeps).getAdapter().getCount() == 3);
        return aeps;
    }

    private static ListView list(Activity aeps) {
        // Idling first applies pending main-thread work, such as a reply setting the adapter,
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return aeps.findViewById(R.id.ListViewlast);
    }

    private static View row(Activity aeps, int position) {
        ListView list = list(aeps);
        // getView with a null convertView inflates a new row from the adapter's current data,
        // detached from the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits for the activity to start one for a result, by its action or class (others are passed over). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, String actionOrClass) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Each poll takes the next started-for-result intent off the queue, so a non-matching one
        // is used up and passed over; the array hands the match out of the lambda. Intents without
        // a component, such as ACTION_PICK, match by action only.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && (actionOrClass.equals(next[0].intent.getAction()) || next[0].intent.getComponent() != null
                && actionOrClass.equals(next[0].intent.getComponent().getClassName())));
        return next[0];
    }

    /** The stand-in's newest transaction. */
    static Row lastTransaction() {
        java.util.List<Row> rows = State.table("transactions").rows;
        // Throws if the table is empty, as the index is then −1.
        return rows.get(rows.size() - 1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Dialog waitForDialog(int viewId) {
        // A dialog counts only once it is showing and holds the given view; the latest dialog is
        // read again on return, which is the matched one unless a newer one opened meanwhile.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }
}
