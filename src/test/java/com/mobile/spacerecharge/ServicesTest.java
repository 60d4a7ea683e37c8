/*
 * Robolectric tests for the user account 9000000004's drawer screens, plus one dealer screen,
 * checking replies shown in toasts and dialogs and the rows State and Ledger keep. user() prepares
 * the device and logs in, while tests that need ledger rows first call TestSupport.device and
 * Ledger.debit so the screens read them after login. open() taps a drawer item, runs the main
 * looper so the fragment in content_frame is committed, and returns that fragment's view for type,
 * text and select to act on. Custom dialogs are read by title through TestSupport.dialogText, and
 * AlertDialog flows go through confirm() and alertText().
 */
package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.Ledger;
import stubserver.Row;
import stubserver.State;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class ServicesTest {

    /**
     * Changes the PIN from 4444 to 123456, checks the new value in all three places it is kept,
     * then checks that only the new PIN logs in.
     */
    @Test
    public void changedPinIsSavedAndTheNextLoginNeedsIt() {
        MainActivity home = user();
        View pin = open(home, "Change PIN");
        type(pin, R.id.chgedtoldpin, "4444");
        type(pin, R.id.chgedtnewpin, "123456");
        TestSupport.click(pin.findViewById(R.id.chgbtnpin));
        // The confirm message masks the old PIN and shows the new one.
        assertEquals("Chgpin **** 123456", TestSupport.dialogText("Confirm Details"));
        assertEquals("Your PIN change successfully.", TestSupport.dialogText("Info"));
        // The new PIN lands on the server's account row, in the default shared preference
        // "password", and in the static Apputils.RECHARGE_REQUEST_PIN.
        assertEquals("123456", State.account("9000000004").get("pin"));
        assertEquals("123456", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("password", ""));
        assertEquals("123456", Apputils.RECHARGE_REQUEST_PIN);

        // A fresh LoginActivity with the old PIN must be refused.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.et_un, "9000000004");
        TestSupport.type(login, R.id.et_pw, "4444");
        // Clearing earlier toasts keeps waitForToast from returning one left over from before; the
        // same reset precedes each toast check below.
        ShadowToast.reset();
        TestSupport.click(login.findViewById(R.id.btn_login));
        assertEquals("Invalid Mobile Number or PIN.", TestSupport.waitForToast());
        assertNotNull(TestSupport.login("9000000004", "123456", MainActivity.class));
    }

    /**
     * A wrong old PIN is stopped with an error on its field. A two-digit new PIN passes that field
     * check and is refused only in the server's reply.
     */
    @Test
    public void wrongOldPinOrShortNewPinChangesNothing() {
        View pin = open(user(), "Change PIN");
        type(pin, R.id.chgedtoldpin, "1234");
        type(pin, R.id.chgedtnewpin, "5678");
        TestSupport.click(pin.findViewById(R.id.chgbtnpin));
        assertEquals("Please Enter Correct Pin", ((EditText) pin.findViewById(R.id.chgedtoldpin)).getError().toString());
        type(pin, R.id.chgedtoldpin, "4444");
        type(pin, R.id.chgedtnewpin, "12");
        TestSupport.click(pin.findViewById(R.id.chgbtnpin));
        TestSupport.dialogText("Confirm Details");
        assertEquals("Invalid New PIN. A PIN has 4 to 6 digits.", TestSupport.dialogText("Info"));
        // Both the server row and the in-app PIN keep 4444 after the refusals.
        assertEquals("4444", State.account("9000000004").get("pin"));
        assertEquals("4444", Apputils.RECHARGE_REQUEST_PIN);
    }

    /**
     * Files a complaint on a debit from the dmr wallet and reads its status back, both from the
     * DMR home.
     */
    @Test
    public void complaintInDmrModeIsFiledAndItsStatusComesBack() {
        TestSupport.device("dev-user");
        // The debit is written before login, so its id exists for the complaint form.
        Row txn = Ledger.debit("9000000004", "dmr", "DMT", "SBIN", "30001234567", "Ravi Kumar",
                new BigDecimal("500"), BigDecimal.TEN, "Success");
        MainActivityDMR home = TestSupport.login("9000000004", "4444", MainActivityDMR.class);
        assertEquals("Your Balance is Rs.1490.00", TestSupport.dialogText("Info")); // the DMR home's first item
        View com = open(home, "Complaint");
        type(com, R.id.comedtrechid, txn.get("id"));
        type(com, R.id.comedtremark, "not credited");
        TestSupport.click(com.findViewById(R.id.combtnproceed));
        // The confirm text is "com <transaction id> **** <remark>".
        assertEquals("com " + txn.get("id") + " **** not credited", TestSupport.dialogText("Confirm Details"));
        String filed = TestSupport.dialogText("Info");
        // The complaint is found by the transaction id it names, and it keeps the dmr wallet and
        // the remark.
        Row c = State.table("complaints").find("txnid", txn.get("id"));
        assertEquals("dmr", c.get("wallet"));
        assertEquals("not credited", c.get("remark"));
        assertTrue(filed, filed.startsWith("Complaint registered. Complaint ID " + c.get("id") + " for Recharge ID "));
        // The request sent for the complaint carries the wallet as its final Balance=DMR
        // parameter.
        assertTrue(StubServer.log().stream().anyMatch(l -> l.contains("message=com+") && l.endsWith("&Balance=DMR")));

        // The status tab takes the complaint id, not the transaction id.
        TestSupport.click(com.findViewById(R.id.linlayhrzcomst));
        type(com, R.id.comstedtrechid, c.get("id"));
        TestSupport.click(com.findViewById(R.id.comstbtnproceed));
        TestSupport.dialogText("Confirm Details");
        assertEquals("Complaint ID " + c.get("id") + ", Recharge ID " + txn.get("id")
                + ", Status Pending, Remark not credited.", TestSupport.dialogText("Info"));
    }

    /**
     * Two debits go to 9812345678 and one to another number, so the search must return just the
     * first two.
     */
    @Test
    public void quickSearchListsTheNumbersTransactionsNewestFirstWithComplaints() {
        TestSupport.device("dev-user");
        Row older = recharge("9812345678", "199", "Success");
        recharge("9898989898", "99", "Success");
        Row newer = recharge("9812345678", "299", "Pending");
        MainActivity home = TestSupport.login("9000000004", "4444", MainActivity.class);
        View search = open(home, "Quick Search");
        type(search, R.id.edtprremark, "9812345678");
        TestSupport.click(search.findViewById(R.id.BTN_OK111));
        RecyclerView rv = search.findViewById(R.id.rv_Debit);
        // Waits until both rows are laid out as children, since the assertions read the child
        // views.
        TestSupport.waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() == 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Newest first: the later 299 debit, marked Pending, is at position 0, and its complaint
        // button is hidden.
        assertEquals(newer.get("id"), text(rv.getChildAt(0), R.id.tv_id1));
        assertEquals("299.00", text(rv.getChildAt(0), R.id.tv_amount));
        assertEquals(View.INVISIBLE, rv.getChildAt(0).findViewById(R.id.btn_complaint).getVisibility());
        View row = rv.getChildAt(1);
        assertEquals(rv.getWidth(), row.getWidth()); // a row takes the list's width
        assertEquals(older.get("id"), text(row, R.id.tv_id1));
        // The older row is the account's first debit: 5000.00 - 199 = 4801.00.
        assertEquals("5000.00", text(row, R.id.tv_openingbal1));
        assertEquals("4801.00", text(row, R.id.tv_closingbal1));

        TestSupport.click(row.findViewById(R.id.btn_complaint));
        // confirm() taps the positive button of the confirm alert, and alertText() then waits for
        // the reply alert.
        confirm();
        String filed = alertText();
        Row c = State.table("complaints").find("txnid", older.get("id"));
        assertEquals("Complaint registered. Complaint ID " + c.get("id") + " for Recharge ID " + older.get("id")
                + " (Airtel 9812345678 Rs 199.00).", filed);
        TestSupport.click(row.findViewById(R.id.btn_complainStatus));
        confirm();
        assertEquals("Complaint ID " + c.get("id") + ", Recharge ID " + older.get("id") + ", Status Pending, Remark NA.",
                alertText());
    }

    /**
     * Books a DTH scheme, checks that a five-digit pincode is refused, then checks the booking row
     * and the debit.
     */
    @Test
    public void dthBookingDebitsTheSchemeAndIsRecorded() {
        View book = open(user(), "DTH Booking");
        Spinner provider = book.findViewById(R.id.spindthprovider);
        TestSupport.waitUntil(() -> provider.getCount() == 3);
        // Running the looper lets the provider selection load that provider's schemes, filling the
        // single scheme, its amount and its offer.
        provider.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner scheme = book.findViewById(R.id.spindthscheme);
        TestSupport.waitUntil(() -> scheme.getCount() == 1 && text(book, R.id.edtdthamount).equals("1199.00"));
        assertEquals("2 months Super Family free", text(book, R.id.edtdthoffername));
        type(book, R.id.edtdthname, "Asha Menon");
        type(book, R.id.edtdthmob, "9812300077");
        type(book, R.id.edtdthaltmob, "9812300078");
        type(book, R.id.edtdthaddress, "5 Canal Road, Surat");
        type(book, R.id.edtpincode, "39500");
        ShadowToast.reset();
        TestSupport.click(book.findViewById(R.id.BTN_DTHreq));
        assertEquals("Invalid Pincode.", TestSupport.waitForToast());
        type(book, R.id.edtpincode, "395007");
        TestSupport.click(book.findViewById(R.id.BTN_DTHreq));
        String reply = TestSupport.dialogText("Info");
        Row b = State.table("dth_bookings").find("name", "Asha Menon");
        assertEquals("DTH Booking Successful. Booking ID " + b.get("id")
                + ": Dish TV Dish SD Box Rs 1199.00 for Asha Menon. Balance Rs 3801.00", reply);
        assertEquals("9812300077|9812300078|395007|Booked", b.get("reqmobile") + "|" + b.get("altmobile") + "|"
                + b.get("pincode") + "|" + b.get("status"));
        // The scheme price comes off the main balance: 5000.00 - 1199.00 = 3801.00.
        assertEquals(new BigDecimal("3801.00"), Ledger.balance("9000000004", "main"));
    }

    /**
     * Each lookup picks an operator position, types a number and taps the lookup button shown for
     * that operator, then reads the dialog titled for it.
     */
    @Test
    public void custInfoAndValidityForEachOperator() {
        View info = open(user(), "Cust Info & Validity");
        assertEquals("Vodafone Validity\n9825000001\nBalancetype : Main Balance\nExpiryDate : 28-06-2024\n"
                + "Balance : 12.50", lookup(info, 1, "9825000001", R.id.mplanvodavalidity, "Vodafone Validity"));
        assertEquals("RelianceJio\n9825000002\nCustomer Name :\nImran Khan",
                lookup(info, 2, "9825000002", R.id.mplanjiocustinfo, "RelianceJio"));
        Spinner circle = info.findViewById(R.id.rechspincicle);
        circle.setSelection(10); // Gujarat
        assertEquals("BSNL Prepaid\n9425000003\nDescription :\nName Harish Patel, plan STV 187, balance Rs 34.00, "
                + "valid till 15-06-2024.", lookup(info, 3, "9425000003", R.id.mplanbsnlcustinfo, "BSNL Prepaid Cust Info"));
        assertEquals("BSNL Validity\n9425000003\nDescription :\nValidity till 15-06-2024. Plan STV 187, balance Rs 34.00.",
                lookup(info, 3, "9425000003", R.id.mplanbsnlvalidity, "BSNL Validity"));
        assertEquals("BSNL Postpaid\n9425000004\nDesc :\nName Lata Shah, plan Plan 399, due Rs 412.00 by 25-06-2024.",
                lookup(info, 4, "9425000004", R.id.mplanbsnlcustinfo, "BSNL Postpaid Cust Info"));
        // The landline lookup also uses the STD code field, and its dialog shows "code - number".
        type(info, R.id.rechedtmobilestdcd, "0261");
        assertEquals("BSNL Landline\n0261 - 2612345678\nCustomer Name :\nMohan Desai\nDue Amount :\n529.00\n"
                + "Due Date :\n22-06-2024", lookup(info, 5, "2612345678", R.id.mplanbsnlcustinfo, "BSNL Landline Cust Info"));

        // Jio with its OTP: the customer reads out the OTP the operator sent to the number
        select(info, R.id.rechspinoperator, 2);
        type(info, R.id.rechedtmobile, "9825000002");
        ShadowToast.reset();
        TestSupport.click(info.findViewById(R.id.mplanjiocustinfootp));
        assertEquals("OTP sent to 9825000002.", TestSupport.waitForToast());
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtotp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.edtotp)).setText(TestSupport.otp("9825000002"));
        TestSupport.click(otp.findViewById(R.id.btnotpsend));
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textdthcustname) != null);
        Dialog cust = ShadowDialog.getLatestDialog();
        // Passing 0 as the id makes text() read the given view itself.
        assertEquals("Name : Imran Khan", text(cust.findViewById(R.id.textdthcustname), 0));
        assertEquals("Balance : 0.00 18.5 GB", text(cust.findViewById(R.id.textdthmonthrech), 0));
        assertEquals("Validity : 20-06-2024", text(cust.findViewById(R.id.textdthbalance), 0));
    }

    /**
     * Checks that a five-digit number is refused locally and that the other operator's number has
     * no validity. Then sends the OTP dialog first empty and then with a wrong code.
     */
    @Test
    public void custInfoChecksTheNumberAndTheOtp() {
        View info = open(user(), "Cust Info & Validity");
        select(info, R.id.rechspinoperator, 1);
        type(info, R.id.rechedtmobile, "98250");
        ShadowToast.reset();
        TestSupport.click(info.findViewById(R.id.mplanvodavalidity));
        assertEquals("Invalid Mobile Number.", TestSupport.waitForToast());
        type(info, R.id.rechedtmobile, "9825000002"); // a Jio number
        ShadowToast.reset();
        TestSupport.click(info.findViewById(R.id.mplanvodavalidity));
        assertEquals("Validity Not Available", TestSupport.waitForToast());

        select(info, R.id.rechspinoperator, 2);
        TestSupport.click(info.findViewById(R.id.mplanjiocustinfootp));
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtotp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        // With the OTP field still empty, the server answers "Incorrect OTP.".
        TestSupport.click(otp.findViewById(R.id.btnotpsend));
        assertEquals("Incorrect OTP.", TestSupport.waitForToast());
        ((EditText) otp.findViewById(R.id.edtotp)).setText("000000".equals(TestSupport.otp("9825000002")) ? "111111" : "000000");
        ShadowToast.reset();
        TestSupport.click(otp.findViewById(R.id.btnotpsend));
        assertEquals("Customer Info Not Available", TestSupport.waitForToast());
    }

    /**
     * Checks the operator and 11-digit number rules before a heavy refresh is sent, then checks
     * the stored request.
     */
    @Test
    public void dthHeavyRefreshIsSentForTheSubscriber() {
        View heavy = open(user(), "DTH Heavy Refresh");
        ShadowToast.reset();
        TestSupport.click(heavy.findViewById(R.id.mplanvodavalidity));
        assertEquals("Please select proper Operator.", TestSupport.waitForToast());
        select(heavy, R.id.rechspinoperator, 2); // Dishtv
        // Ten digits are refused and eleven are accepted.
        type(heavy, R.id.rechedtmobile, "0151234567");
        ShadowToast.reset();
        TestSupport.click(heavy.findViewById(R.id.mplanvodavalidity));
        assertEquals("Please enter 11 digit Number.", TestSupport.waitForToast());
        type(heavy, R.id.rechedtmobile, "01512345678");
        TestSupport.click(heavy.findViewById(R.id.mplanvodavalidity));
        assertEquals("DTH Heavy Refresh\n01512345678\nDesc : Heavy refresh sent for Super Family. Channels return "
                + "within 15 minutes.\nCust Name : Asha Menon", TestSupport.dialogText("DTH Heavy Refresh"));
        // The stored row keeps the selected operator and the account that asked.
        Row r = State.table("heavy_refreshes").find("tel", "01512345678");
        assertEquals("Dishtv|9000000004", r.get("operator") + "|" + r.get("mobile"));
    }

    /**
     * The news text is awaited in preferences first, since the pages show it. Each page must show
     * the news, keep it selected and contain a text equal to its title.
     */
    @Test
    public void helplineBankAndCustomerCarePagesShowTheNews() {
        MainActivity home = user();
        TestSupport.waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(home).getString("newsmsg", "")
                .startsWith("Welcome to Space Recharge."));
        String[][] pages = {{"Operator Helpline No", "Operator Helpline No"}, {"Bank Details", "Bank Details"},
                {"Customer Care", "Customer Care"}};
        for (String[] p : pages) {
            View page = open(home, p[0]);
            assertTrue(text(page, R.id.textnews).startsWith("Welcome to Space Recharge. All recharge"));
            // A marquee TextView scrolls only while selected.
            assertTrue(p[0], page.findViewById(R.id.textnews).isSelected());
            assertTrue(p[0], shows(page, p[1]));
        }
    }

    /**
     * In the DMR home, each utility grid item must start its own activity, in order. The home then
     * finishes.
     */
    @Test
    public void utilityMenuOpensEachBillScreen() {
        TestSupport.device("dev-dealer");
        MainActivityDMR home = TestSupport.login("9000000003", "3333", MainActivityDMR.class);
        GridView grid = screen(home).findViewById(R.id.gridView1);
        Class<?>[] screens = {UtilityActivity.class, UtilityGASActivity.class, UtilityPostpaidActivity.class,
                UtilityWaterActivity.class, UtilityBroadbandActivity.class, UtilityFastagActivity.class,
                UtilityInsuranceActivity.class};
        // The grid holds exactly one item per expected screen.
        assertEquals(screens.length, grid.getCount());
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // waitForStart returns the next started intent. Its component names the launched
            // screen.
            assertEquals(screens[i].getName(), TestSupport.waitForStart().getComponent().getClassName());
        }
        assertTrue(home.isFinishing());
    }

    // ---- helpers ----

    private static MainActivity user() {
        TestSupport.device("dev-user");
        return TestSupport.login("9000000004", "4444", MainActivity.class);
    }

    private static Row recharge(String number, String amount, String status) {
        // Debits the main wallet for a recharge with a zero second amount and the given status,
        // returning the ledger row with its id.
        return Ledger.debit("9000000004", "main", "Recharge", "Airtel", number, "AT", new BigDecimal(amount),
                BigDecimal.ZERO, status);
    }

    /** Taps the drawer item with this title and gives the screen it shows. */
    private static View open(AppCompatActivity home, String title) {
        TestSupport.drawer(home, title);
        return screen(home);
    }

    private static View screen(AppCompatActivity home) {
        // Running the main looper commits a pending fragment transaction, so the fragment in
        // content_frame has its view.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View parent, int id) {
        // An id of 0 reads the given view itself.
        return ((TextView) (id == 0 ? parent : parent.findViewById(id))).getText().toString();
    }

    /**
     * Searches depth-first through the view tree for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void select(View screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Running the looper lets the spinner's selection listener update the screen before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the operator, types the number, taps the button and gives the result dialog's text. */
    private static String lookup(View screen, int operator, String number, int button, String title) {
        select(screen, R.id.rechspinoperator, operator);
        // The button's parent group must be visible for the chosen operator, otherwise the lookup
        // is not offered.
        assertEquals(View.VISIBLE, ((View) screen.findViewById(button).getParent()).getVisibility());
        type(screen, R.id.rechedtmobile, number);
        TestSupport.click(screen.findViewById(button));
        return TestSupport.dialogText(title);
    }

    /** Taps the positive button of the showing "Confirm Details" alert. */
    private static void confirm() {
        // Running the looper first lets the alert show before it is taken as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the "Info" alert with the server's reply and gives its text. */
    private static String alertText() {
        // Requires a showing AlertDialog whose negative button is not visible, which is the reply
        // alert's shape.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                .getVisibility() != View.VISIBLE);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // An AlertDialog's message sits in the android.R.id.message view.
        String msg = text(d.findViewById(android.R.id.message), 0);
        d.dismiss();
        return msg;
    }
}
