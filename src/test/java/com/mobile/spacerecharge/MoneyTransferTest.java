/*
 * Drives money transfer inside MainActivity: validating a sender, registering one with an OTP,
 * listing, adding and deleting beneficiaries, split transfers, and the transactions tab with
 * status, refund and complaint. MainActivity keeps its pages in static fragment fields, and
 * shown() compares the fragment in content_frame to them by identity after idling the main looper.
 * open() must run first in every test because it sets home and started. beneficiaries() builds on
 * it for seeded sender 9812300001, whose list holds two beneficiaries. Checks read the stub
 * server's State tables, its request log, dialogs and toasts.
 */
package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.Row;
import stubserver.State;
import stubserver.StubServer;

/** Money transfer from the home drawer's "Money Transfer": senders, beneficiaries, transfers, refunds. */
@RunWith(AppTestRunner.class)
public class MoneyTransferTest {
    /**
     * Kept so the contact test can drive pause, stop, restart and resume around the picker's
     * result as the system would.
     */
    private ActivityController<MainActivity> started;
    private MainActivity home;

    /**
     * A five-digit number is rejected with a toast. A phone-book entry "+91 98123-00001" must end
     * up in the field as the ten digits 9812300001, and proceeding then reaches that sender's
     * beneficiary list.
     */
    @Test
    public void validateTakesAPickedContactToTheSendersBeneficiaries() {
        open();
        View page = MainActivity.fragmentdmtvalidate.getView();
        validate("98123");
        waitForToast("Invalid Mobile No.");

        TestSupport.phoneBook("+91 98123-00001");
        // Android creates the manifest's providers at start, Robolectric at their first use
        Robolectric.setupContentProvider(TedPermissionProvider.class);
        // Grants READ_CONTACTS up front, so the permission request passes and the button goes
        // straight to the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        TestSupport.click(page.findViewById(R.id.dmtbtnphbook));
        ShadowActivity activity = shadowOf(home);
        // Returns the intent and request code of the pick; receiveResult later answers that same
        // request.
        Intent pick = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The activity is stopped while the picker is in front and gets the result before it
        // resumes. This order mirrors a real return from another app.
        started.pause().stop().restart();
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        started.resume();
        // The field holds only the ten-digit number: the +91 prefix, the space and the dash are
        // gone.
        assertEquals("9812300001", text(page, R.id.dmtedtmobile));

        // With a valid number in place, proceeding must reach the beneficiary list.
        TestSupport.click(page.findViewById(R.id.dmtbtnproceed));
        TestSupport.waitUntil(() -> shown() == MainActivity.fragmentdmtbenflist);
    }

    /**
     * An unknown number opens registration with the number prefilled. The test edits that number,
     * so the stored sender must use the edited 9812308888 and not the validated one.
     */
    @Test
    public void newSenderRegistersWithTheOtpAndReachesItsBeneficiaries() {
        open();
        validate("9812309999");
        TestSupport.waitUntil(() -> shown() == MainActivity.fragmentdmtregistration);
        View page = MainActivity.fragmentdmtregistration.getView();
        assertEquals("9812309999", text(page, R.id.dmtedtmobileno));
        ((EditText) page.findViewById(R.id.dmtedtmobileno)).setText("9812308888");
        ((EditText) page.findViewById(R.id.dmtedtfirstname)).setText("Asha");
        // Submitting with only a first name must fail on the last name before any request.
        TestSupport.click(page.findViewById(R.id.dmtbtnsubmitreg));
        waitForToast("Invalid Last Name.");
        ((EditText) page.findViewById(R.id.dmtedtlastname)).setText("Rao");
        TestSupport.click(page.findViewById(R.id.dmtbtnsubmitreg));
        waitForToast("Enrollment done. Verify customer using OTP.");
        // The server stores the first and last names joined by a single space.
        assertEquals("Asha Rao", State.table("dmt_senders").find("mobile", "9812308888").get("name"));

        // The OTP dialog is the latest one shown after enrollment. Sending with an empty code must
        // fail as incorrect.
        Dialog otp = ShadowDialog.getLatestDialog();
        TestSupport.click(otp.findViewById(R.id.btnotpsend));
        waitForToast("Incorrect OTP.");
        // Counts the OTPs issued before the resend, so index sent is the resent code. For example,
        // with one OTP from enrollment, sent = 1 and get(1) is the new one.
        int sent = TestSupport.otps("9812308888").size();
        TestSupport.click(otp.findViewById(R.id.btnotpsendresend));
        TestSupport.waitUntil(() -> TestSupport.otps("9812308888").size() > sent);
        ((EditText) otp.findViewById(R.id.edtotp)).setText(TestSupport.otps("9812308888").get(sent));
        TestSupport.click(otp.findViewById(R.id.btnotpsend));
        waitForToast("Customer verified successfully.");
        TestSupport.waitUntil(() -> shown() == MainActivity.fragmentdmtbenflist);
        // Once the OTP is accepted, the server marks the sender verified as "1".
        assertEquals("1", State.table("dmt_senders").find("mobile", "9812308888").get("verified"));
    }

    /**
     * Each row joins the beneficiary's fields into one multi-line text, spelled "Varified" exactly
     * as the app writes it.
     */
    @Test
    public void beneficiaryListShowsEachWithItsBankDetails() {
        ListView list = beneficiaries();
        assertEquals("Varified: Yes\nName: Meena Kumari\nBank: State Bank of India\nAcc No: 30009876543\nIFSC Code: SBIN0004321",
                text(row(list, 0), R.id.spinnerTarget1));
        // Only the start of the second row is pinned; its account number and IFSC are not checked.
        assertTrue(text(row(list, 1), R.id.spinnerTarget1).startsWith("Varified: Yes\nName: Kiran Patel\nBank: HDFC Bank"));
    }

    /**
     * Opening the add tab loads five banks. Filtering on "hdfc" leaves one, and picking it selects
     * spinner position 2 and reveals the IFSC field and the verify button.
     */
    @Test
    public void addTabVerifiesTheAccountAndAddsTheBeneficiary() {
        ListView list = beneficiaries();
        View page = MainActivity.fragmentdmtbenflist.getView();
        TestSupport.click(page.findViewById(R.id.linlayhrzstvbb));
        TestSupport.waitUntil(() -> Apputils.allbanklist.size() == 5);
        TestSupport.click(page.findViewById(R.id.imagesearchspinnerbb));
        Dialog search = ShadowDialog.getLatestDialog();
        ListView banks = search.findViewById(R.id.ListView01);
        ((EditText) search.findViewById(R.id.EditText01)).setText("hdfc");
        TestSupport.waitUntil(() -> banks.getAdapter().getCount() == 1);
        TestSupport.click(row(banks, 0));
        assertEquals(2, ((Spinner) page.findViewById(R.id.dmtspinbankbb)).getSelectedItemPosition());
        View verify = page.findViewById(R.id.dmtbtnverifybb);
        TestSupport.waitUntil(() -> verify.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.dmtedtifscbb).getVisibility());

        ((EditText) page.findViewById(R.id.dmtedtaccnobb)).setText("50100123456789");
        ((EditText) page.findViewById(R.id.dmtedtifscbb)).setText("HDFC");
        // A four-letter IFSC must be rejected, while the 11-character HDFC0000123 passes.
        TestSupport.click(verify);
        waitForToast("Invalid IFSC Code.");
        ((EditText) page.findViewById(R.id.dmtedtifscbb)).setText("HDFC0000123");
        TestSupport.click(verify);
        // Verifying fills in the account holder's name and enables submit; the wait ends on submit
        // becoming enabled.
        TestSupport.waitUntil(() -> page.findViewById(R.id.dmtbtnsubmitaddbb).isEnabled());
        assertEquals("Anil Sharma", text(page, R.id.dmtedtaccnamebb));

        TestSupport.click(page.findViewById(R.id.dmtbtnsubmitaddbb));
        // After the add, the list reloads with three entries and the new one at index 2. The
        // server links it to sender 9812300001.
        TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
        assertEquals("Varified: Yes\nName: Anil Sharma\nBank: HDFC Bank\nAcc No: 50100123456789\nIFSC Code: HDFC0000123",
                text(row(list, 2), R.id.spinnerTarget1));
        assertEquals("9812300001", State.table("dmt_beneficiaries").find("account", "50100123456789").get("sender"));
    }

    /**
     * Deleting the first row needs the confirmation dialog's OK. The row is then gone from the
     * list and from the server, where its recipient_id was 5001.
     */
    @Test
    public void deleteRemovesTheBeneficiary() {
        ListView list = beneficiaries();
        TestSupport.click(row(list, 0).findViewById(R.id.imagedeletebene));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1));
        waitForToast("Beneficiary deleted successfully.");
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(text(row(list, 0), R.id.spinnerTarget1).contains("Kiran Patel"));
        assertNull(State.table("dmt_beneficiaries").find("recipient_id", "5001"));
    }

    /**
     * An empty amount is refused. 6000 goes out as 5000 then 1000: the 5000 part fails for balance
     * and the 1000 part succeeds. The wallet goes from 2000.00 to 990.00, so the part cost 1000
     * plus a 10.00 charge, and a failed part leaves no transfer row.
     */
    @Test
    public void transferGoesInPartsOfAtMost5000EachDebitedWithItsCharge() {
        ListView list = beneficiaries();
        TestSupport.click(row(list, 0).findViewById(R.id.btntransfer));
        Dialog form = ShadowDialog.getLatestDialog();
        TestSupport.click(form.findViewById(R.id.dmtbtntfrproceed));
        waitForToast("Invalid Amount.");
        ((EditText) form.findViewById(R.id.dmtedtamnt)).setText("6000");
        TestSupport.click(form.findViewById(R.id.dmtbtntfrproceed));
        // the parts go out off the UI thread, behind the progress dialog
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        // Waits for the summary dialog, which replaces the progress dialog once every part has
        // been answered.
        TestSupport.waitUntil(() -> dialogText().startsWith("Transfer Total Amount"));
        // Splits the summary on its separator line: first the total, then one line per part,
        // numbered from 0.
        List<String> lines = Arrays.asList(dialogText().split("\n----------------------------\n"));
        assertEquals("Transfer Total Amount = 6000", lines.get(0));
        assertEquals("0). Transfer Amount = Rs.5000 [Insufficient Balance.]", lines.get(1));
        Row sent = State.table("dmt_transfers").rows.get(0);
        assertEquals("1). Transfer Amount = Rs.1000 [Transaction Successful. TxnId " + sent.get("transactionid")
                + ", Bank Ref " + sent.get("bankref") + "]", lines.get(2));
        // Only the successful part is stored, and it goes out over IMPS.
        assertEquals(1, State.table("dmt_transfers").rows.size());
        assertEquals("IMPS", sent.get("channel"));
        assertEquals("990.00", State.account("9000000004").get("dmr_balance"));
    }

    /**
     * With the server stopped, the part's line ends in "No Response" instead of a server message.
     */
    @Test
    public void aPartThatGetsNoReplyIsListedInTheSummary() throws Exception {
        ListView list = beneficiaries();
        TestSupport.click(row(list, 0).findViewById(R.id.btntransfer));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.dmtedtamnt)).setText("500");
        StubServer.stop();
        try {
            TestSupport.click(form.findViewById(R.id.dmtbtntfrproceed));
            TestSupport.waitUntil(() -> dialogText().startsWith("Transfer Total Amount"));
        } finally {
            // Restarts in finally, so a failed wait still leaves the server up for later tests.
            StubServer.start();
        }
        assertEquals("Transfer Total Amount = 500\n----------------------------\n0). Transfer Amount = Rs.500 No Response",
                dialogText());
    }

    /**
     * A 500 transfer to the second beneficiary debits 510.00, from 2000.00 to 1490.00, and is
     * listed as Refund Pending. The status check, the OTP refund of 510.00 that restores 2000.00
     * and sets status "4", and the complaint then follow on that row.
     */
    @Test
    public void transactionsTabChecksStatusRefundsAFailedTransferAndFilesAComplaint() {
        ListView list = beneficiaries();
        TestSupport.click(row(list, 1).findViewById(R.id.btntransfer));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.dmtedtamnt)).setText("500");
        TestSupport.click(form.findViewById(R.id.dmtbtntfrproceed));
        TestSupport.waitUntil(() -> dialogText().startsWith("Transfer Total Amount"));
        assertEquals("1490.00", State.account("9000000004").get("dmr_balance"));

        View page = MainActivity.fragmentdmtbenflist.getView();
        TestSupport.click(page.findViewById(R.id.linlayhrztrbb));
        ListView trans = page.findViewById(R.id.lvtranslist);
        TestSupport.waitUntil(() -> trans.getAdapter().getCount() == 1);
        View txn = row(trans, 0);
        assertTrue(text(txn, R.id.transTarget1).contains("Status: Refund Pending\nAmount: 500.00\nName: KIRAN PATEL"));

        TestSupport.click(txn.findViewById(R.id.imagechkst));
        TestSupport.waitUntil(() -> dialogText().equals("Transaction Failed. Refund Pending."));

        TestSupport.click(txn.findViewById(R.id.imagerefund));
        // Counts OTPs before pressing OK, because OK is what asks the server to send the refund
        // OTP.
        int sent = TestSupport.otps("9812300001").size();
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1));
        Dialog otp = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> TestSupport.otps("9812300001").size() > sent);
        ((EditText) otp.findViewById(R.id.edtotp)).setText(TestSupport.otps("9812300001").get(sent));
        TestSupport.click(otp.findViewById(R.id.btnotpsend));
        waitForToast("Refund successful. Rs 510.00 credited.");
        assertEquals("2000.00", State.account("9000000004").get("dmr_balance"));
        assertEquals("4", State.table("dmt_transfers").rows.get(0).get("status"));

        TestSupport.click(txn.findViewById(R.id.imagecomplaint));
        String id = State.table("dmt_transfers").rows.get(0).get("rechargeid");
        // The complaint goes out as a form-encoded message of the form "com <rechargeid> 4444
        // Complaint", with spaces as "+".
        TestSupport.waitUntil(() -> StubServer.log().stream().anyMatch(l -> l.contains("message=com+" + id + "+4444+Complaint")));
        TestSupport.waitUntil(() -> dialogText().contains("Complaint registered") && dialogText().contains(id));
    }

    /**
     * Back from the beneficiary list returns to the validate page. Back from FOS Payment instead
     * shows the Balance Transfer page (fragmentpay).
     */
    @Test
    public void backFromTheMoneyTransferPagesReturnsToValidateButNotFromFosPayment() {
        beneficiaries();
        home.onBackPressed();
        TestSupport.waitUntil(() -> shown() == MainActivity.fragmentdmtvalidate);

        TestSupport.device("dev-distributor");
        // Replaces home, so shown() now reads the distributor's activity instead of the earlier
        // one.
        home = TestSupport.login("9000000002", "2222", MainActivity.class);
        TestSupport.drawer(home, "FOS Payment");
        assertSame(MainActivity.fragmentpayfos, shown());
        home.onBackPressed();
        TestSupport.waitUntil(() -> shown() == MainActivity.fragmentpay);
    }

    /** A user logs in and opens Money Transfer from the home drawer. */
    private void open() {
        // Signing in and taking the controller are separate steps, so started stays available for
        // lifecycle calls.
        TestSupport.device("dev-user");
        TestSupport.signIn("9000000004", "4444", MainActivity.class);
        started = TestSupport.started(MainActivity.class);
        home = started.get();
        TestSupport.drawer(home, "Money Transfer");
        // Money Transfer must show the single fragmentdmtvalidate instance, which validate() later
        // reads.
        assertSame(MainActivity.fragmentdmtvalidate, shown());
    }

    /** The beneficiary list of the seeded sender 9812300001, loaded. */
    private ListView beneficiaries() {
        open();
        validate("9812300001");
        TestSupport.waitUntil(() -> shown() == MainActivity.fragmentdmtbenflist);
        ListView list = MainActivity.fragmentdmtbenflist.getView().findViewById(R.id.lvbenilist);
        // The list fills asynchronously; two rows are the seeded beneficiaries of 9812300001.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    private void validate(String sender) {
        // Always reads the current validate page's view, so it works both after open() and after a
        // later return to validate.
        View page = MainActivity.fragmentdmtvalidate.getView();
        ((EditText) page.findViewById(R.id.dmtedtmobile)).setText(sender);
        TestSupport.click(page.findViewById(R.id.dmtbtnproceed));
    }

    private Fragment shown() {
        // Idles the main looper first, so pending fragment transactions have committed before
        // content_frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter with no convertView. Its buttons carry the
        // adapter's listeners and can be clicked without layout.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // Returns "" when there is no dialog or the latest one has no message view, such as a
        // progress dialog. Polling on it therefore just keeps waiting.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : d.findViewById(R.id.textViewmsg1);
        return msg == null ? "" : msg.getText().toString();
    }

    private static void waitForToast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resets after a match, so a later wait on the same text cannot be satisfied by this old
        // toast.
        ShadowToast.reset();
    }
}
