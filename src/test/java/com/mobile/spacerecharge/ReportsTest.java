/*
 * Drives the app's report screens end to end and checks the rows each report list renders. Most
 * tests start from dealerDay(), which logs in a dealer and makes one recharge, one balance
 * transfer and one payment request, so the reports have known moves to show. A report is reached
 * through report(), which opens the home drawer's Statement dialog, taps the report's entry and
 * builds the screen the app starts. pick() fills date fields, and rows() waits for a list to fill
 * and flattens each row into the texts of chosen views joined by '|'. Screens built through
 * TestSupport.started() are kept so TestSupport.close() can destroy them.
 */
package com.mobile.spacerecharge;

import static com.mobile.spacerecharge.PaymentsTest.dialog;
import static com.mobile.spacerecharge.PaymentsTest.text;
import static com.mobile.spacerecharge.TestSupport.balance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The report screens, with the daily statement and the commission on recharges. */
@RunWith(AppTestRunner.class)
public class ReportsTest {

    @Test
    public void statementListsTheDaysMovesWithTheirBalances() {
        // Dates come from the device clock, so the range from yesterday to today covers the moves
        // dealerDay() has just made.
        LocalDate today = LocalDate.now();
        StatementReportActivity report = report(dealerDay(), R.id.relStatementReport, StatementReportActivity.class);
        pick(report, R.id.edtStartDT, today.minusDays(1));
        pick(report, R.id.edtEndDT, today);
        TestSupport.click(report.findViewById(R.id.btnSubmit));
        // Rows come newest first, and the balance column holds the balance after each move. The
        // dealer's 25000 drops to 24900 after the 100 recharge and to 24400 after the 500
        // transfer, so the transfer row shows 24400 and the recharge row 24900.
        assertEquals("[Balance transfer to Deepa Nair|500|24400.0|Balance|9000000004, "
                        + "Recharge AIRTEL 9111111111 SUCCESS|100|24900.0|Recharge|9111111111]",
                rows(report, R.id.lazyList, 2, R.id.txtRemark, R.id.txtAmount, R.id.txtUserAmount, R.id.txtPaymentTypeId,
                        R.id.txtMobileNo).toString());
    }

    @Test
    public void rechargeReportListsTheRechargeWithItsCommission() {
        RechargeReportActivity report = report(dealerDay(), R.id.relRechargeReport, RechargeReportActivity.class);
        // No dates are picked, so the screen's default range has to include today's recharge.
        TestSupport.click(report.findViewById(R.id.btnSubmit));
        // The opening 25000 less the 100 recharge gives the closing 24900. The commission 2.50 is
        // 2.50 % of 100, the rate the commission chart lists for this operator, and it does not
        // appear in the closing balance.
        assertEquals("[AIRTEL|9111111111|25000.0|100.0|24900.0|2.50|RECHARGE|1]", rows(report, R.id.lazyList, 1,
                R.id.txtServiceName, R.id.txtMobileNo, R.id.txtOpeningBal, R.id.txtAmount, R.id.txtClosingBal,
                R.id.txtCommission, R.id.txtRechargeType, R.id.txtStatus).toString());
    }

    @Test
    public void debitReportShowsTheTransferAndTheChildsCreditReportShowsItToo() {
        DebitReportsActivity debit = report(dealerDay(), R.id.relDebitReport, DebitReportsActivity.class);
        TestSupport.click(debit.findViewById(R.id.btnSubmit));
        // This is the 500 transfer seen from the sender's side: after the recharge and the
        // transfer the dealer holds 24400.
        assertEquals("[Transfer (Main Wallet)|CreditUserName : Deepa Nair (9000000004)|500.00|CurrAmt:24400.00]",
                rows(debit, R.id.ListViewCrDr, 1, R.id.textTxnType, R.id.textCreditUserName, R.id.textamount,
                        R.id.textCurrentAmt).toString());
        // A second login, as the receiver, whose credit report shows the same transfer from the
        // dealer; the receiver's 5000 plus 500 gives CurrAmt 5500.
        MainActivity user = PaymentsTest.login("dev-user", "9000000004", "4444", false);
        CreditReportsActivity credit = report(user, R.id.relCreditReport, CreditReportsActivity.class);
        TestSupport.click(credit.findViewById(R.id.btnSubmit));
        assertEquals("[Transfer (Main Wallet)|DebitUserName : Chetan Rao (9000000003)|500.00|CurrAmt:5500.00]",
                rows(credit, R.id.ListViewCrDr, 1, R.id.textTxnType, R.id.textCreditUserName, R.id.textamount,
                        R.id.textCurrentAmt).toString());
    }

    @Test
    public void refundReportShowsNoneTodayAndThePastRefundInItsDates() {
        MainActivity home = PaymentsTest.home("dev-user", "9000000004", "4444", false);
        RefundReportsActivity report = report(home, R.id.relRrfundReport, RefundReportsActivity.class);
        TestSupport.click(report.findViewById(R.id.btnSubmit));
        // With the screen's default range nothing is found, so the app shows an Info dialog that
        // is dismissed before the next search.
        dialog("Info").dismiss(); // "Refund Report not available."
        // A past month's range that holds one refunded recharge for this user.
        pick(report, R.id.edtStartDT, LocalDate.of(2025, 3, 1));
        pick(report, R.id.edtEndDT, LocalDate.of(2025, 3, 31));
        TestSupport.click(report.findViewById(R.id.btnSubmit));
        ListView list = report.findViewById(R.id.ListViewCrDr);
        // This adapter's items are multi-line strings rather than per-view rows, so rows() is not
        // used and the item text is searched instead.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() == 1);
        String row = list.getAdapter().getItem(0).toString();
        // The refund takes the opening 4801 plus the 199 credit to the closing 5000.
        assertTrue(row, row.contains("\nCreditAmount : Rs.199.00\nOpeningBal : Rs.4801.00\nClosingBal : Rs.5000.00\n")
                && row.contains("\nRECHARGE - AIRTEL - 9876500000 - Rs.199.00 - FAILURE\nRechargeId : 501\n"));
    }

    @Test
    public void commissionChartAndTheDaysCommissionOnRecharges() {
        MainActivity home = dealerDay();
        TestSupport.drawer(home, "Commission Chart");
        CommissionReportsActivity chart = TestSupport.started(CommissionReportsActivity.class).get();
        // The chart is awaited at its full six rows, and only the first two are compared.
        assertEquals("[AIRTEL|2.50 %, Vi|3.00 %]", rows(chart, R.id.ListViewCrDr, 6, R.id.txtCompayIn, R.id.txtBookingIn)
                .subList(0, 2).toString());
        // Back from the chart starts a fresh home screen instead of returning to the old one.
        chart.onBackPressed();
        TestSupport.close(); // the first home too: the back starts a new one
        // The report is opened from the home that the back press started, so that home is built
        // from its intent and registered for the next close().
        CommRechargeReportsActivity report = report(TestSupport.started(MainActivity.class).get(),
                R.id.relCommisionReportrecharge, CommRechargeReportsActivity.class);
        TestSupport.click(report.findViewById(R.id.btnSubmit));
        // The commission on the 100 recharge is 2.50, and no surcharge is taken.
        assertEquals("[AIRTEL|2.50|0.00]", rows(report, R.id.ListViewCrDr, 1, R.id.txtCompayIn, R.id.txtBookingIn,
                R.id.txtSurchargeIn).toString());
    }

    @Test
    public void dailyStatementGivesTheDaysBalancesAndTotals() {
        LocalDate today = LocalDate.now();
        DailyStatementReportsActivity report = report(dealerDay(), R.id.relDailyStatement,
                DailyStatementReportsActivity.class);
        // Only the start date is set; the end field keeps its default, which has to reach today.
        pick(report, R.id.edtStartDT, today.minusDays(1));
        TestSupport.click(report.findViewById(R.id.btnSubmit));
        // A single row for today: opening 25000, bookings 100, no payment in, 500 paid out, and a
        // closing of 25000 − 100 − 500 = 24400.
        assertEquals("[" + today + "|25000.00|100.00|0.00|500.00|24400.00]", rows(report, R.id.lazyList, 1,
                R.id.txtCreatedDate, R.id.txtOpeningBal, R.id.txtBookingIn, R.id.txtPaymentIn, R.id.txtPaymentOut,
                R.id.txtClosingBal).toString());
    }

    @Test
    public void fosStatementListsTheFosTransfer() {
        MainActivity home = PaymentsTest.home("dev-fos", "9000000005", "5555", false); // opens on Balance Transfer
        // The FOS user sends 300 to the dealer; the last argument is the expected confirmation
        // text, with the PIN masked as ****.
        PaymentsTest.transfer(home, R.id.spinchildlisttrfr, "9000000003", R.id.tredtamountgprs, R.id.trbtnproceedgprs,
                "300", "TFR 9000000003 300 ****");
        TestSupport.drawer(home, "FOS Statement");
        FOSstatementsActivity report = TestSupport.started(FOSstatementsActivity.class).get();
        TestSupport.click(report.findViewById(R.id.btnSubmit));
        // A debit of 300 and no credit ('-') leave the FOS user 9700 of 10000; the last columns
        // name the dealer who received it.
        assertEquals("[300.0|-|9700.0|Balance|Chetan Rao|9000000003]", rows(report, R.id.lazyList, 1, R.id.txtDebit,
                R.id.txtCredit, R.id.txtUserAmount, R.id.txtType, R.id.txtAgainst, R.id.txtMobileNo).toString());
    }

    @Test
    public void myPaymentRequestsListTheRequestAsPending() {
        MainActivity home = dealerDay();
        TestSupport.drawer(home, "Payment Request");
        // The Payment Request entry opens a dialog, and this item in it leads to the user's own
        // requests.
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.linlaypayreqqqlist));
        PaymentreqlistmyActivity report = TestSupport.started(PaymentreqlistmyActivity.class).get();
        // The 2500 request sent in dealerDay() is still PENDING. Whatever their ids say, these
        // views hold the status, mode, amount, reference and bank columns.
        assertEquals("[PENDING|IMPS|2500.00|123456789012|State Bank of India 30012345678]", rows(report, R.id.lazyList,
                1, R.id.txtOpeningBal, R.id.txtCompayIn, R.id.txtCompayOut, R.id.txtSurchargeIn, R.id.txtSurchargeOut)
                .toString());
    }

    @Test
    public void inDmrModeTheStatementShowsTheDmrWalletAndBackReturnsToTheDmrHome() {
        // The last argument true logs into the DMR home, so the transfer and the statement use the
        // DMR wallet.
        MainActivityDMR home = PaymentsTest.home("dev-distributor", "9000000002", "2222", true);
        PaymentsTest.transfer(home, R.id.spinchildlisttrfr, "9000000003", R.id.tredtamountgprs, R.id.trbtnproceedgprs,
                "300", "TFR 9000000003 300 ****");
        // The 300 moves only between DMR wallets: the distributor's 20000 becomes 19700, the
        // dealer's 5000 becomes 5300, and the distributor's main wallet stays at 100000.
        assertEquals("19700.00 5300.00 100000.00", balance("9000000002", "dmr") + " " + balance("9000000003", "dmr") + " "
                + balance("9000000002", "main"));
        StatementReportActivity report = report(home, R.id.relStatementReport, StatementReportActivity.class);
        TestSupport.click(report.findViewById(R.id.btnSubmit));
        assertEquals("[Balance transfer to Chetan Rao|300|19700.0]", rows(report, R.id.lazyList, 1, R.id.txtRemark,
                R.id.txtAmount, R.id.txtUserAmount).toString());
        // The server log shows that the statement request asked for the DMR balance.
        assertTrue(PaymentsTest.log("Cmd=Statement&source=ANDROID&ApiAuthKey=dev-distributor&Balance=DMR"));
        // Back is sent as a key event, and the screen has to start the DMR home rather than the
        // normal one.
        report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivityDMR.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
    }

    // --- helpers ---

    /** The dealer's day: a recharge (AIRTEL 100), a transfer (500 to Deepa Nair) and a payment request (2500). */
    private static MainActivity dealerDay() {
        // The dealer's main wallet starts at 25000, as the reports above show.
        MainActivity home = PaymentsTest.home("dev-dealer", "9000000003", "3333", false);
        recharge(home, "9111111111", "100");
        TestSupport.drawer(home, "Balance Transfer");
        PaymentsTest.transfer(home, R.id.spinchildlisttrfr, "9000000004", R.id.tredtamountgprs, R.id.trbtnproceedgprs,
                "500", "TFR 9000000004 500 ****");
        PaymentsTest.openPaymentRequest(home);
        PaymentsTest.sendRequest(home, "2500", "123456789012");
        PaymentsTest.info();
        return home;
    }

    /** An AIRTEL recharge from the home screen's Recharge page, confirmed; its Info dialog closed. */
    static void recharge(MainActivity home, String number, String amount) {
        // The Recharge page's fields exist only once the home has loaded that page, so the helper
        // waits for the mobile field first.
        TestSupport.waitUntil(() -> home.findViewById(R.id.rechedtmobile) != null);
        Dialog info = RechargeTest.recharge(home, number, 2, amount, "Rr AIRTEL " + number + " " + amount + " ****");
        // Only a successful recharge gives the reports a move to list.
        assertTrue(text(info, R.id.textViewmsg1).startsWith("Recharge Success."));
        info.dismiss();
    }

    /** Opens a report from the home screen's Statement dialog. */
    private static <T extends Activity> T report(Activity home, int item, Class<T> screen) {
        // The Statement drawer item opens a dialog listing the reports; item is the id of one
        // report's entry in it.
        TestSupport.drawer(home, "Statement");
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(item));
        // started() checks that the started intent names this screen, then builds the screen and
        // registers it for TestSupport.close().
        return TestSupport.started(screen).get();
    }

    /** Taps the date field and sets this date in the date picker it opens. */
    private static void pick(Activity report, int field, LocalDate date) {
        TestSupport.click(report.findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Android's date picker counts months from zero, so month 3 is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the posted date callback run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The field is expected to show the date in year-month-day form.
        assertEquals(date.toString(), text(report, field));
    }

    /** The list's rows once it holds this many, each the texts of these views joined by '|'. */
    private static List<String> rows(Activity report, int id, int count, int... views) {
        ListView list = report.findViewById(id);
        // The wait needs the exact count. A list that settles with more or fewer rows fails once
        // TestSupport.waitUntil times out.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A null convert view makes the adapter inflate and bind a fresh row for each
            // position.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            for (int v : views) {
                // The separator goes in front of every text except the first one.
                sb.append(sb.length() == 0 ? "" : "|").append(text(row, v));
            }
            rows.add(sb.toString());
        }
        return rows;
    }
}
