/*
 * Robolectric tests that drive payment and report screens through their views and dialogs, then
 * check both what the screens show and the rows kept by State and Ledger. A test usually begins
 * with home(), which sets up the device through TestSupport.device and then logs in. login() alone
 * leaves that state in place, so a second account can see what the first one made. The static
 * helpers are shared with ReportsTest: transfer and fosPayment end in confirm, which checks the
 * "Confirm Details" text, taps OK and reads the "Info" reply through info(). Screens fill only
 * after the server answers, so reads go through TestSupport.waitUntil.
 */
package com.mobile.spacerecharge;

import static com.mobile.spacerecharge.TestSupport.balance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Ledger;
import stubserver.Row;
import stubserver.State;
import stubserver.StubServer;

/** Balance transfer, FOS payment, payment request, the Report screen and create user. */
@RunWith(AppTestRunner.class)
public class PaymentsTest {

    /**
     * Transfers 500 from the distributor to its first child, then reverts 200, checking both
     * server balances and the per-tab credit and debit lists after each step.
     */
    @Test
    public void balanceTransferMovesTheAmountToTheChildAndBack() {
        // sliderlist is a static list, so banners left by an earlier test in the same run could
        // add pages to the count of 2 checked below.
        Apputils.sliderlist.clear(); // as at a fresh start: no banners kept from before
        MainActivity home = home("dev-distributor", "9000000002", "2222", false); // opens on Balance Transfer
        ViewPager pager = home.findViewById(R.id.pager);
        // The balance text and the pager adapter are both filled after the server replies, so the
        // test waits for both before asserting the page count.
        TestSupport.waitUntil(() -> text(home, R.id.textuserbalance).equals("100000.00") && pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        TestSupport.waitUntil(() -> pager.getChildCount() > 0 // a page shows its banner image (loaded by Glide)
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        // Type and name are joined with a space so that one assertion checks both fields.
        assertEquals("distributor Bina Shah", text(home, R.id.textusertype) + " " + text(home, R.id.textusername));
        TestSupport.waitUntil(() -> text(home, R.id.textnews).startsWith("Welcome to Space Recharge."));

        TestSupport.click(home.findViewById(R.id.spinchildlisttrfr));
        // children() also dismisses the picker, so the transfer below opens it again.
        assertEquals("[Chetan Rao 9000000003 25000.00, Farhan Ali 9000000005 10000.00]", children().toString());
        String info = transfer(home, R.id.spinchildlisttrfr, "9000000003", R.id.tredtamountgprs, R.id.trbtnproceedgprs,
                "500", "TFR 9000000003 500 ****");
        assertTrue(info, info.startsWith("Transfer Successful.\n------------------------\nTo : Chetan Rao (9000000003)"));
        // balance reads the server's state, not the screen: 100000.00 - 500 = 99500.00 for the
        // parent, and 25000.00 + 500 = 25500.00 for the child.
        assertEquals("99500.00 25500.00", balance("9000000002", "main") + " " + balance("9000000003", "main"));
        // The header balance is refreshed separately from the server's ledger, so it is awaited on
        // its own.
        TestSupport.waitUntil(() -> text(home, R.id.textuserbalance).equals("99500.00"));

        TestSupport.click(home.findViewById(R.id.linlayhrzrt)); // Revert tab: the debit list shows the transfer
        // crdr waits until the debit list holds exactly one row before reading it.
        assertEquals("[Transfer (Main Wallet) CreditUserName : Chetan Rao (9000000003) 500.00 CurrAmt:99500.00]",
                crdr(home, R.id.lvlastdr, 1).toString());
        // Revert uses its own picker, amount and proceed views. The 200 flows back: 99500.00 + 200
        // = 99700.00 and 25500.00 - 200 = 25300.00.
        info = transfer(home, R.id.spinchildlistrvt, "9000000003", R.id.rtedtamountgprs, R.id.rtbtnproceedgprs,
                "200", "RET 9000000003 200 ****");
        assertTrue(info, info.startsWith("Revert Successful."));
        assertEquals("99700.00 25300.00", balance("9000000002", "main") + " " + balance("9000000003", "main"));
        TestSupport.click(home.findViewById(R.id.linlayhrztr)); // Transfer tab: the credit list shows the revert
        assertEquals("[Revert (Main Wallet) DebitUserName : Chetan Rao (9000000003) 200.00 CurrAmt:99700.00]",
                crdr(home, R.id.lvlastcr, 1).toString());
        // After switching back to the Transfer tab, only the credit list is visible.
        assertEquals(View.GONE, home.findViewById(R.id.lvlastdr).getVisibility());
    }

    /**
     * The dealer's recharge runs on a fresh state, and the distributor then logs in with login()
     * so that recharge is still there to be found.
     */
    @Test
    public void searchMobileListsTheServicesMadeToTheNumberByTheDownline() {
        ReportsTest.recharge(home("dev-dealer", "9000000003", "3333", false), "9111111111", "150");
        MainActivity home = login("dev-distributor", "9000000002", "2222", false); // opens on Balance Transfer
        // A number with no services yields a toast instead of a list dialog.
        assertEquals("Data Not Available.", TestSupport.toast(() -> searchMobile(home, "9222222222")));
        searchMobile(home, "9111111111");
        Dialog[] found = new Dialog[1];
        // A one-element array lets the lambda store the dialog. The latest dialog is re-read on
        // each poll until it holds the result list.
        TestSupport.waitUntil(() -> (found[0] = ShadowDialog.getLatestDialog()).findViewById(R.id.ListViewCrDr) != null);
        assertEquals("Recharge Status", text(found[0], R.id.txtHeader));
        ListView list = found[0].findViewById(R.id.ListViewCrDr);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The balance column reads "opening-closing": 25000.00 - 150 = 24850.00. The id is the
        // first transaction in the dealer's ledger.
        assertEquals("9111111111 SUCCESS 150.00 25000.00-24850.00 " + Ledger.transactions("9000000003").get(0).get("id"),
                text(row, R.id.textmobileno) + " " + text(row, R.id.textstatus) + " " + text(row, R.id.textamount)
                        + " " + text(row, R.id.textbalance) + " " + text(row, R.id.texttransactionid));
    }

    /**
     * Only opens the search dialog, types the number and taps proceed. Callers wait for whatever
     * result follows.
     */
    private static void searchMobile(Activity home, String number) {
        TestSupport.click(home.findViewById(R.id.BTN_SEARCHMOB));
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.usredtmobile)).setText(number);
        TestSupport.click(search.findViewById(R.id.usrbtnproceed));
    }

    /**
     * Checks the two refusals before the successful payment, so that the balances at that point
     * show a refused request moves nothing.
     */
    @Test
    public void fosPaymentPaysTheTypedAccountAndTheServerRefusesOthers() {
        MainActivity home = home("dev-distributor", "9000000002", "2222", false);
        TestSupport.drawer(home, "FOS Payment");
        // 9000000004 is not among this distributor's children listed in the transfer test, so it
        // is refused.
        assertEquals("Invalid Child Mobile Number.", fosPayment(home, "9000000004", "100"));
        // 200000 exceeds the 100000.00 main balance.
        assertEquals("Insufficient Balance.", fosPayment(home, "9000000005", "200000"));
        assertEquals("100000.00 10000.00", balance("9000000002", "main") + " " + balance("9000000005", "main"));
        String info = fosPayment(home, "9000000005", "1000");
        assertTrue(info, info.startsWith("Transfer Successful.\n------------------------\nTo : Farhan Ali (9000000005)"));
        // 100000.00 - 1000 = 99000.00 for the payer, and 10000.00 + 1000 = 11000.00 for the child.
        assertEquals("99000.00 11000.00", balance("9000000002", "main") + " " + balance("9000000005", "main"));
    }

    @Test
    public void paymentRequestIsCheckedSentAndRecorded() {
        MainActivity home = home("dev-dealer", "9000000003", "3333", false);
        openPaymentRequest(home);
        // Each refused case breaks exactly one field while the others stay valid, so each toast
        // shows a single rule: amount format, the 2000 minimum, then the 12-digit UTR.
        assertEquals("Please enter valid Amount.", TestSupport.toast(() -> sendRequest(home, ".", "123456789012")));
        assertEquals("Amount should not be less then Rs.2000.", TestSupport.toast(() -> sendRequest(home, "1500", "123456789012")));
        assertEquals("Please enter valid 12 Digit UTR Number.", TestSupport.toast(() -> sendRequest(home, "2500", "12345")));
        sendRequest(home, "2500", "123456789012");
        assertEquals("Payment request of Rs 2500.00 sent to admin. Request ID : 7002. Status : Pending.", info());
        Row r = State.table("payment_requests").find("id", "7002");
        // The stored row's fields are joined with "|" so that one assertion covers mobile, wallet,
        // amount, bank, pay type, UTR and status.
        assertEquals("9000000003|main|2500.00|State Bank of India 30012345678|IMPS|123456789012|0", r.get("mobile")
                + "|" + r.get("wallet") + "|" + r.get("amount") + "|" + r.get("bank") + "|" + r.get("paytype")
                + "|" + r.get("utr") + "|" + r.get("status"));
        assertEquals("25000.00", balance("9000000003", "main")); // a request moves no money
    }

    /**
     * Builds one recharge and one transfer, then reads them back through the Report tabs, the
     * search filter and the complaint actions on a row.
     */
    @Test
    public void reportScreenListsTransactionsCreditsAndDebitsAndSendsComplaints() {
        MainActivity home = home("dev-dealer", "9000000003", "3333", false);
        ReportsTest.recharge(home, "9111111111", "100");
        TestSupport.drawer(home, "Balance Transfer");
        // The ledger now runs 25000.00 - 100 = 24900.00, then - 500 = 24400.00, the CurrAmt the
        // debit row shows.
        transfer(home, R.id.spinchildlisttrfr, "9000000004", R.id.tredtamountgprs, R.id.trbtnproceedgprs, "500",
                "TFR 9000000004 500 ****");
        TestSupport.drawer(home, "Report");
        TestSupport.click(home.findViewById(R.id.linlayhrzdr));
        assertEquals("[Transfer (Main Wallet) To : Deepa Nair (9000000004) 500.00 CurrAmt:24400.00]",
                crdr(home, R.id.ListViewCrDr, 1).toString());
        // The credit tab finds nothing, because this account only paid out.
        assertEquals("No data found.", TestSupport.toastOn(home.findViewById(R.id.linlayhrzcr)));

        TestSupport.click(home.findViewById(R.id.linlayhrzlast));
        ListView list = home.findViewById(R.id.ListViewCrDr);
        // The last-transactions tab swaps a TansAdapter into the same list. Only the recharge is
        // counted there.
        TestSupport.waitUntil(() -> list.getAdapter() instanceof FragmentCrDrList.TansAdapter && list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The opening-closing pair is 25000.00 and 25000.00 - 100 = 24900.00.
        assertEquals("9111111111 SUCCESS 100.00 25000.00-24900.00 Commission 2.50", text(row, R.id.textmobileno) + " "
                + text(row, R.id.textstatus) + " " + text(row, R.id.textamount) + " " + text(row, R.id.textbalance)
                + " " + text(row, R.id.textinsentive));
        // The filter keeps rows whose number contains the typed digits: "98765" matches none, and
        // "91111" matches 9111111111.
        TestSupport.type(home, R.id.input_search, "98765");
        TestSupport.waitUntil(() -> list.getCount() == 0);
        TestSupport.type(home, R.id.input_search, "91111");
        TestSupport.waitUntil(() -> list.getCount() == 1);

        // The row view is fetched again from the adapter, because filtering rebuilt the list.
        // Tapping the row opens the "Detail Info" dialog.
        TestSupport.click(list.getAdapter().getView(0, null, list).findViewById(R.id.linlaylast5));
        TestSupport.click(dialog("Detail Info").findViewById(R.id.BTN_OK1)); // "Complaint"
        String complaint = text(dialog("Complaint"), R.id.textViewmsg1);
        assertTrue(complaint, complaint.startsWith("Complaint registered. Complaint ID "));
        // The newest complaint is the last row in the table.
        Row c = State.table("complaints").rows.get(State.table("complaints").rows.size() - 1);
        assertEquals(Ledger.transactions("9000000003").get(0).get("id"), c.get("txnid"));
        // Once dismissed, this dialog no longer counts as showing, so the next dialog("Complaint")
        // finds the status reply instead.
        dialog("Complaint").dismiss();
        TestSupport.click(list.getAdapter().getView(0, null, list).findViewById(R.id.linlaylast5));
        TestSupport.click(dialog("Detail Info").findViewById(R.id.BTN_CANCEL1)); // "Complaint Status"
        assertTrue(text(dialog("Complaint"), R.id.textViewmsg1).startsWith("Complaint ID " + c.get("id") + ", Recharge ID "));
    }

    /**
     * Creates a user under the dealer, checks the confirm text, the new account row and the SMS
     * log line, then finds the new child in the transfer picker.
     */
    @Test
    public void createdUserIsMadeUnderTheAccountAndListedAsItsChild() {
        MainActivity home = home("dev-dealer", "9000000003", "3333", false);
        TestSupport.drawer(home, "Create User");
        TestSupport.type(home, R.id.crtedtname, "Ravi Kumar");
        TestSupport.type(home, R.id.crtedtmobile, "9000000010");
        TestSupport.click(home.findViewById(R.id.crtbtnproceed));
        Dialog confirm = dialog("Confirm Details");
        // In the confirm message, the space in the name becomes an underscore.
        assertEquals("RegAc Ravi_Kumar 9000000010 ****", text(confirm, R.id.textViewmsg1));
        TestSupport.click(confirm.findViewById(R.id.BTN_OK1));
        assertEquals("Account created for Ravi Kumar (9000000010). The login PIN has been sent by SMS.",
                text(dialog("Info"), R.id.textViewmsg1));
        Row a = State.account("9000000010");
        // The new account is of type user, has the dealer as parent and starts at 0.00.
        assertEquals("user 9000000003 0.00", a.get("type") + " " + a.get("parent") + " " + a.get("balance"));
        assertTrue(log("SMS to 9000000010: Your account is created."));

        dialog("Info").dismiss();
        TestSupport.drawer(home, "Balance Transfer");
        TestSupport.click(home.findViewById(R.id.spinchildlisttrfr));
        // contains is used because the dealer has other children in the picker too.
        assertTrue(children().contains("Ravi Kumar 9000000010 0.00"));
    }

    // --- shared with ReportsTest ---

    /** A fresh stand-in state, then {@link #login}. */
    static <T extends Activity> T home(String device, String mobile, String pin, boolean dmr) {
        TestSupport.device(device);
        return login(device, mobile, pin, dmr);
    }

    /** Logs in on this device (in DMR mode when asked) and returns the home screen; the state stays. */
    static <T extends Activity> T login(String device, String mobile, String pin, boolean dmr) {
        TestSupport.close();
        // The device string is written as ANDROID_ID before logging in, so this login runs as that
        // device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) (dmr ? MainActivityDMR.class : MainActivity.class);
        return TestSupport.login(mobile, pin, screen);
    }

    /** Picks the child in the picker, enters the amount, confirms; the Info dialog's text. */
    static String transfer(Activity home, int picker, String child, int amount, int proceed, String value, String shown) {
        TestSupport.click(home.findViewById(picker));
        ListView list = childList();
        // Every row is checked, with no break. If no row matches, the picker text stays unchanged
        // and the assertEquals below fails.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.textphone).equals(child)) {
                TestSupport.click(row.findViewById(R.id.LinearLayout01));
            }
        }
        // Picking a row puts the child's number into the picker view itself.
        assertEquals(child, text(home, picker));
        TestSupport.type(home, amount, value);
        TestSupport.click(home.findViewById(proceed));
        return confirm(shown);
    }

    static boolean log(String part) {
        // True when any logged request line contains the fragment.
        return StubServer.log().stream().anyMatch(l -> l.contains(part));
    }

    static String text(Object parent, int id) {
        // findViewById is declared separately on View, Dialog and Activity, so the lookup goes by
        // type. Any other object is cast to Activity and throws.
        View v = parent instanceof View ? ((View) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The showing dialog with this title (customdialog's textViewtitle1), once it shows. */
    static Dialog dialog(String title) {
        Dialog[] found = new Dialog[1];
        TestSupport.waitUntil(() -> {
            // Dialogs without a title view are skipped. Among matches, the last one in shown order
            // wins, and the poll repeats until one is found.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.textViewtitle1) != null && title.equals(text(d, R.id.textViewtitle1))) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Checks the confirm dialog's text, confirms, and returns the Info dialog's text (the dialog closed). */
    static String confirm(String shown) {
        Dialog confirm = dialog("Confirm Details");
        assertEquals(shown, text(confirm, R.id.textViewmsg1));
        TestSupport.click(confirm.findViewById(R.id.BTN_OK1));
        return info();
    }

    /** The credit or debit rows once the list holds this many: "type (pay type) party amount CurrAmt". */
    static List<String> crdr(Activity home, int id, int count) {
        ListView list = home.findViewById(id);
        // Waits for the list to be visible, have an adapter and hold exactly count rows. A list
        // that keeps more rows never satisfies the wait.
        TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.textTxnType) + " " + text(row, R.id.textCreditUserName) + " "
                    + text(row, R.id.textamount) + " " + text(row, R.id.textCurrentAmt));
        }
        return rows;
    }

    private static ListView childList() {
        Dialog[] found = new Dialog[1];
        // The latest dialog is re-read on each poll until it is a showing picker with ListView01.
        TestSupport.waitUntil(() -> (found[0] = ShadowDialog.getLatestDialog()) != null && found[0].isShowing()
                && found[0].findViewById(R.id.ListView01) != null);
        return found[0].findViewById(R.id.ListView01);
    }

    /** The child picker's rows: "name phone balance" (the picker closed). */
    private static List<String> children() {
        ListView list = childList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.textname) + " " + text(row, R.id.textphone) + " " + text(row, R.id.textbal));
        }
        // Dismisses the picker, so later steps act on the home screen again.
        ShadowDialog.getLatestDialog().dismiss();
        return rows;
    }

    private static String fosPayment(Activity home, String mobile, String amount) {
        TestSupport.type(home, R.id.tredtmobile, mobile);
        TestSupport.type(home, R.id.tredtamount, amount);
        TestSupport.click(home.findViewById(R.id.trbtnproceed));
        // The confirm text for this payment is "TFR <mobile> <amount> ****".
        return confirm("TFR " + mobile + " " + amount + " ****");
    }

    /** Opens the Payment Request form from its dialog; the admin's banks are in its spinner. */
    static void openPaymentRequest(Activity home) {
        TestSupport.drawer(home, "Payment Request");
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.linlaypayreqqq));
        // Running the main looper lets the fragment switch complete before the bank spinner is
        // polled for its three entries.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitUntil(() -> ((Spinner) home.findViewById(R.id.spinbanknam)).getCount() == 3);
    }

    /** Fills the form (IMPS, the first bank) and sends it. */
    static void sendRequest(Activity home, String amount, String utr) {
        TestSupport.type(home, R.id.edtpramnt, amount);
        TestSupport.type(home, R.id.edtprutrref, utr);
        // The account field is always filled with the dealer's own number.
        TestSupport.type(home, R.id.edtpraccno, "9000000003");
        TestSupport.click(home.findViewById(R.id.BTN_OK111));
    }

    /** The Info dialog's text (the dialog closed). */
    static String info() {
        Dialog info = dialog("Info");
        // The dialog is dismissed first. Its views still hold the text, which is read afterwards.
        info.dismiss();
        return text(info, R.id.textViewmsg1);
    }
}
