/*
 * Drives the bill payment screens behind the recharge home's Utility tab (electricity, gas, water,
 * broadband and insurance) and checks their effects in the server's ledger and bills table. Each
 * test starts with open(), which resets the device and server state, logs in a user holding 5000
 * and taps a biller tile, so balances in every test count down from 5000. Forms are filled through
 * TestSupport.type(). select() picks a biller, proceed() taps Proceed and returns any validation
 * toast, and pay() goes from the confirm dialog to the reply dialog. Results are read on screen
 * and from Ledger and State.
 */
package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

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

@RunWith(AppTestRunner.class)
public class UtilityTest {

    /**
     * Logs in as the user, opens the Recharge home's Utility tab and taps the bill screen's tile.
     * The home finishes on the tap and is destroyed, as the system would (it frees the home's
     * static fragment for the next home).
     */
    private static <T extends Activity> T open(String tile, Class<T> screen) {
        // device() closes earlier screens and resets the server, so every open() starts the user
        // again at 5000, and a second open() in one test discards the first one's payments.
        TestSupport.device("dev-user");
        MainActivity home = TestSupport.login("9000000004", "4444", MainActivity.class);
        // This tab of the home holds the grid of biller tiles.
        TestSupport.click(home.findViewById(R.id.linlayhrzele));
        GridView grid = home.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (tile.equals(grid.getAdapter().getItem(i))) {
                // Each tile with this title is clicked, and a real row view is passed so the
                // grid's listener gets an item view.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        Intent next = TestSupport.waitForStart();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The home finishes when the bill screen starts, and close() destroys it so the next home
        // can show its static fragment.
        assertTrue(home.isFinishing());
        TestSupport.close();
        // The bill screen is built from the intent the home started, so it keeps that intent's
        // extras.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        if (!(activity instanceof UtilityWaterActivity)) { // the one screen without the balance
            // Reading 5000.00 shows that the screen's balance reply has arrived before the test
            // starts typing.
            TestSupport.waitUntil(() -> text(activity, R.id.textuserbalance).equals("5000.00"));
        }
        return activity;
    }

    /**
     * The cast throws a ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /**
     * Selects every adapter item equal to the biller's name and then checks the selection took.
     * Idling the looper runs the spinner's selection listener, which shows or hides the biller's
     * extra rows.
     */
    private static void select(Activity a, String operator) {
        Spinner s = a.findViewById(R.id.rechspinoperator);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (operator.equals(s.getAdapter().getItem(i))) {
                s.setSelection(i);
            }
        }
        assertEquals(operator, s.getSelectedItem());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String proceed(Activity a) {
        // The toast record is cleared first, so a null result means the tap showed no toast, which
        // here means the form passed its checks.
        ShadowToast.reset();
        TestSupport.click(a.findViewById(R.id.rechbtnproceed));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog titled so, once it shows (the replies come on other threads). */
    private static Dialog waitForDialog(int titleId, String title) {
        Dialog[] found = new Dialog[1];
        // The lambda stores each latest dialog in the array because a lambda cannot assign a local
        // variable. The wait ends when the latest dialog is showing and carries this title.
        TestSupport.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            found[0] = d;
            // A dialog without the title view is skipped instead of making text() fail.
            return d != null && d.isShowing() && d.findViewById(titleId) != null && text(d, titleId).equals(title);
        });
        return found[0];
    }

    /** Proceed, check the confirm dialog (PIN masked), confirm; the reply dialog's text. */
    private static String pay(Activity a, String shownMessage) {
        assertNull(proceed(a));
        Dialog confirm = waitForDialog(R.id.textViewtitle1, "Confirm Details");
        // The confirm text is "BP", the biller, then account-date of birth or NA-NA-name-customer
        // mobile with the name's spaces as underscores, then the amount and the masked PIN.
        assertEquals(shownMessage, text(confirm, R.id.textViewmsg1));
        TestSupport.click(confirm.findViewById(R.id.BTN_OK1));
        // Only the postpaid screen gives its reply dialog a different title.
        String title = a instanceof UtilityPostpaidActivity ? "Postpaid Bill Payment" : "Utility Bill Payment";
        return text(waitForDialog(R.id.textViewtitle1, title), R.id.textViewmsg1);
    }

    private static Row lastPayment() {
        // The first transaction row is taken as the latest one, and it has to be a bill payment.
        Row t = Ledger.transactions("9000000004").get(0);
        assertEquals("BillPayment", t.get("kind"));
        return t;
    }

    @Test
    public void billScreenShowsBillersWithLogosAndBalanceAndGoesBack() {
        UtilityActivity screen = open("Electricity", UtilityActivity.class);
        Spinner operators = screen.findViewById(R.id.rechspinoperator);
        // The operator spinner lists 88 electricity billers.
        assertEquals(88, operators.getAdapter().getCount());
        // Position 1 is read from the drop-down view, which is the one that carries the biller's
        // logo.
        View row = operators.getAdapter().getDropDownView(1, null, operators);
        assertEquals("AdaniElectricityMumbaiLimited", text(row, R.id.spinnerTarget1));
        ImageView logo = row.findViewById(R.id.imageView11);
        // The logo is checked by the drawable resource it was created from.
        assertEquals(R.drawable.adani, shadowOf(logo.getDrawable()).getCreatedFromResId());
        TestSupport.click(screen.findViewById(R.id.imageViewback));
        assertTrue(screen.isFinishing());
        // Back finishes the bill screen and starts a new home.
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
    }

    @Test
    public void searchDialogFiltersBillersAndSelectsTheTappedOne() {
        UtilityActivity screen = open("Electricity", UtilityActivity.class);
        TestSupport.click(screen.findViewById(R.id.rechbtnhghtariff));
        Dialog search = ShadowDialog.getLatestDialog();
        ListView list = search.findViewById(R.id.ListView01);
        ((EditText) search.findViewById(R.id.EditText01)).setText("torrentpower");
        // The lowercase text still matches five billers, so the filter ignores case.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 5);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("TorrentPower", text(row, R.id.spinnerTargetttl));
        // Tapping a name dismisses the search dialog and selects that biller in the spinner.
        TestSupport.click(row.findViewById(R.id.spinnerTargetttl));
        assertFalse(search.isShowing());
        assertEquals("TorrentPower", ((Spinner) screen.findViewById(R.id.rechspinoperator)).getSelectedItem());
        // Idling runs the selection listener, which shows the city row for this biller.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tablerowcity).getVisibility());
    }

    @Test
    public void billFetchFillsTheFormAndAnUnknownAccountIsReported() {
        UtilityActivity screen = open("Electricity", UtilityActivity.class);
        select(screen, "MSEDCLimited");
        // This biller needs a bill unit, so its row is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tablerowbillunit).getVisibility());
        TestSupport.type(screen, R.id.rechedtmobile, "170012345678");
        TestSupport.type(screen, R.id.rechedtbillunit, "9999");
        TestSupport.click(screen.findViewById(R.id.utbtncustinfo));
        // An unknown bill unit brings only this toast, with no bill dialog.
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Customer Info Not Available"));
        TestSupport.type(screen, R.id.rechedtbillunit, "4635");
        TestSupport.click(screen.findViewById(R.id.utbtncustinfo));
        // The bill dialog keeps its title in its own view, so a different title id is used here.
        Dialog bill = waitForDialog(R.id.textcustinfottl, "Electricity Customer Info");
        assertEquals("170012345678 - MSEDCLimited", text(bill, R.id.textdthoperator));
        assertEquals("Name : Sunil Patil", text(bill, R.id.textdthcustname));
        assertEquals("Bill Amount : 860.50", text(bill, R.id.textdthmonthrech));
        assertEquals("Due Date : 24-05-2024", text(bill, R.id.textdthplan));
        // The fetch also copies the customer's name and the bill amount into the form.
        assertEquals("Sunil Patil", text(screen, R.id.rechedtname));
        assertEquals("860.50", text(screen, R.id.rechedtamount));
    }

    @Test
    public void paidBillLowersTheBalanceAndIsRecorded() {
        UtilityActivity screen = open("Electricity", UtilityActivity.class);
        select(screen, "BSESRajdhaniPowerLimitedDelhi");
        TestSupport.type(screen, R.id.rechedtmobile, "102938475610");
        TestSupport.type(screen, R.id.rechedtname, "Ravi Kumar");
        TestSupport.type(screen, R.id.rechedtamount, "1250");
        TestSupport.type(screen, R.id.rechedtmobilecust, "9876543210");
        String reply = pay(screen, "BP BSESRajdhaniPowerLimitedDelhi 102938475610-NA-NA-Ravi_Kumar-9876543210 1250 ****");
        assertTrue(reply, reply.startsWith("Bill Payment Successful\n"));
        assertTrue(reply, reply.endsWith("Balance : Rs 3750.00"));
        // 5000 − 1250 = 3750; compareTo is used so the scale of the BigDecimal does not matter.
        assertEquals(0, new BigDecimal("3750.00").compareTo(Ledger.balance("9000000004", "main")));
        Row t = lastPayment();
        assertEquals("102938475610", t.get("number"));
        assertEquals("1250.00", t.get("amount"));
        // The ledger row keeps the amount and the opening balance of 5000 as two-decimal strings.
        assertEquals("5000.00", t.get("opening"));
        assertEquals("Paid", State.table("bills").find("account", "102938475610").get("status"));
        TestSupport.waitUntil(() -> text(screen, R.id.textuserbalance).equals("3750.00"));
        // After a success the account field is cleared for the next bill.
        assertEquals("", text(screen, R.id.rechedtmobile));

        TestSupport.click(screen.findViewById(R.id.imageViewback));
        // Back starts a new home, and started() registers it for the next close().
        MainActivity home = TestSupport.started(MainActivity.class).get();
        TestSupport.click(home.findViewById(R.id.linlayhrzele));
        ListView last = home.findViewById(R.id.lvlastut);
        // The home's list of recent bills under the Utility tab shows this one payment as SUCCESS.
        TestSupport.waitUntil(() -> last.getAdapter() != null && last.getAdapter().getCount() == 1);
        View row = last.getAdapter().getView(0, null, last);
        assertEquals("102938475610", text(row, R.id.textmobileno));
        assertEquals("SUCCESS", text(row, R.id.textstatus));
    }

    @Test
    public void gasBillIsFetchedThroughGasInfoAndPaid() {
        UtilityGASActivity screen = open("GAS", UtilityGASActivity.class);
        select(screen, "IGL");
        TestSupport.type(screen, R.id.rechedtmobile, "5000999999");
        TestSupport.click(screen.findViewById(R.id.utbtncustinfo));
        // An unknown consumer number brings only this toast.
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Customer Info Not Available"));
        TestSupport.type(screen, R.id.rechedtmobile, "5000123456");
        TestSupport.click(screen.findViewById(R.id.utbtncustinfo));
        Dialog bill = waitForDialog(R.id.textcustinfottl, "GAS Customer Info");
        assertEquals("5000123456 - IGL", text(bill, R.id.textdthoperator));
        assertEquals("Name : Anil Sharma", text(bill, R.id.textdthcustname));
        assertEquals("Bill Amount : 745", text(bill, R.id.textdthmonthrech));
        // The bill dialog is closed through its close view. The name and amount it filled in stay
        // in the form, so only the customer mobile is typed before paying.
        TestSupport.click(bill.findViewById(R.id.textdthcustclose));
        TestSupport.type(screen, R.id.rechedtmobilecust, "9876543210");
        String reply = pay(screen, "BP IGL 5000123456-NA-NA-Anil_Sharma-9876543210 745 ****");
        assertTrue(reply, reply.startsWith("Bill Payment Successful"));
        // 5000 − 745 = 4255.
        assertEquals("4255.00", lastPayment().get("closing"));
        TestSupport.waitUntil(() -> text(screen, R.id.textuserbalance).equals("4255.00"));
    }

    @Test
    public void waterAndBroadbandPaymentsReachTheBillPaymentRequest() {
        UtilityWaterActivity water = open("Water", UtilityWaterActivity.class);
        select(water, "DelhiJalBoard-Online");
        TestSupport.type(water, R.id.rechedtmobile, "DJB998877");
        TestSupport.type(water, R.id.rechedtname, "Sanjay Malhotra");
        TestSupport.type(water, R.id.rechedtamount, "330");
        TestSupport.type(water, R.id.rechedtmobilecust, "9876543210");
        String reply = pay(water, "BP DelhiJalBoard-Online DJB998877-NA-NA-Sanjay_Malhotra-9876543210 330 ****");
        assertTrue(reply, reply.startsWith("Bill Payment Successful"));
        assertEquals("DJB998877", lastPayment().get("number"));

        // The second open() resets the server, so broadband starts again at 5000 and closes at
        // 5000 − 799 = 4201, not after the water bill's 330.
        UtilityBroadbandActivity broadband = open("Broadband", UtilityBroadbandActivity.class);
        select(broadband, "HathwayBroadband-Online");
        TestSupport.type(broadband, R.id.rechedtmobile, "HW4455667");
        TestSupport.type(broadband, R.id.rechedtname, "Alok Singh");
        TestSupport.type(broadband, R.id.rechedtamount, "799");
        TestSupport.type(broadband, R.id.rechedtmobilecust, "9876543210");
        reply = pay(broadband, "BP HathwayBroadband-Online HW4455667-NA-NA-Alok_Singh-9876543210 799 ****");
        assertTrue(reply, reply.startsWith("Bill Payment Successful"));
        assertEquals("4201.00", lastPayment().get("closing"));
        TestSupport.waitUntil(() -> text(broadband, R.id.textuserbalance).equals("4201.00"));
    }

    @Test
    public void insuranceChecksEachFieldThenPaysWithThePickedDateOfBirth() {
        UtilityInsuranceActivity screen = open("Insurance", UtilityInsuranceActivity.class);
        // Each following proceed() fixes one field to reach the next check, which shows their
        // order: operator, policy number, amount, WhatsApp mobile, name, balance, email.
        assertEquals("Invalid Operator.", proceed(screen));
        select(screen, "LifeInsuranceCorporationofIndia");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tblrwemailid).getVisibility());
        // This biller asks for an email but not a date of birth.
        assertEquals(View.GONE, screen.findViewById(R.id.linlaydob).getVisibility());
        TestSupport.type(screen, R.id.rechedtmobile, "LI");
        assertEquals("Invalid Policy Number.", proceed(screen));
        TestSupport.type(screen, R.id.rechedtmobile, "LI55667788");
        assertEquals("Invalid Amount.", proceed(screen));
        TestSupport.type(screen, R.id.rechedtamount, "9000");
        TestSupport.type(screen, R.id.rechedtmobilecust, "98765");
        assertEquals("Invalid Whatsapp Mobile Number.", proceed(screen));
        TestSupport.type(screen, R.id.rechedtmobilecust, "9876543210");
        assertEquals("Invalid Consumer Name.", proceed(screen));
        TestSupport.type(screen, R.id.rechedtname, "Neha Gupta");
        // The 9000 typed earlier exceeds the balance of 5000.
        assertEquals("Insufficient Balance. Recharge Amount is more than Balance.", proceed(screen));
        TestSupport.type(screen, R.id.rechedtamount, "2400");
        TestSupport.type(screen, R.id.rechedtemailid, "neha.mail.example");
        // An email with no '@' is refused.
        assertEquals("Invalid Email Id.", proceed(screen));

        // With this biller the bad email typed earlier no longer stops proceed, and the
        // date-of-birth field is used instead.
        select(screen, "HDFCLifeInsurance");
        TestSupport.type(screen, R.id.rechedtmobile, "HL20045678");
        TestSupport.click(screen.findViewById(R.id.rechedtdob));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so index 2 shows as month 03 in the field.
        picker.updateDate(1985, 2, 14);
        TestSupport.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1985-03-14", text(screen, R.id.rechedtdob));
        // The picked date takes the second slot of the account part, where other bills have NA.
        String reply = pay(screen, "BP HDFCLifeInsurance HL20045678-1985-03-14-NA-Neha_Gupta-9876543210 2400 ****");
        assertTrue(reply, reply.startsWith("Bill Payment Successful"));
        assertEquals("Paid", State.table("bills").find("account", "HL20045678").get("status"));
    }

    @Test
    public void phoneBookButtonsAskForContactsThenFillTheMobileFields() {
        // the system creates the manifest's providers at start; TedPermission keeps its context from its own
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.mobile.spacerecharge.tedpermissionprovider");
        UtilityActivity screen = open("Electricity", UtilityActivity.class);
        TestSupport.click(screen.findViewById(R.id.rechbtnphbook));
        // The first tap asks for the contacts permission through the permission library's own
        // screen.
        Intent ask = TestSupport.waitForStart();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Once the permission is granted, the taps in the loop go straight to the contact picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        String[][] picks = {{"+91 98765-43210", "9876543210"}, {"0912 345 6789", "9123456789"}};
        // Button and field pairs: the button at 2i fills the field at 2i+1.
        int[] fields = {R.id.rechbtnphbook, R.id.rechedtmobile, R.id.rechbtnphbookcust, R.id.rechedtmobilecust};
        for (int i = 0; i < 2; i++) {
            Uri contact = Uri.parse("content://com.android.contacts/data/" + i);
            // TestSupport.phoneBook() makes the contacts provider answer every query with this raw
            // number.
            TestSupport.phoneBook(picks[i][0]);
            TestSupport.click(screen.findViewById(fields[2 * i]));
            // The pick is started for a result and asks for a phone number row.
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
            // The result carries only the contact's data URI, so the screen has to read the number
            // back through the provider.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
            // The field gets the ten-digit number: the +91 prefix, the leading 0, spaces and
            // dashes are dropped.
            assertEquals(picks[i][1], text(screen, fields[2 * i + 1]));
        }
    }
}
