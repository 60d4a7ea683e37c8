/*
 * Exercises the recharge page of MainActivity through its UI only: home() resets the two static
 * pages, logs in on a device and marks the StubServer log, so count() sees only requests made
 * after that login. Tests type into fields, pick spinner items with select() and click buttons,
 * then read results from dialogs found by dialog(), from the page's list views through rows(), and
 * from Ledger balances and transactions. Typing a number starts an operator look-up whose progress
 * dialog is awaited with idleDialogs before an operator is picked, so its reply cannot overwrite
 * the pick. waitForFetchOption reads two private fields by reflection to learn which gateway
 * answered the fetch-option check, since several features differ by gateway.
 */
package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.mobile.spacerecharge.paytmmoneytransfer.AddMoneyPaytmActivity;
import com.mobile.spacerecharge.paytmqrcode.ActivityQRCode;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import stubserver.Ledger;
import stubserver.Row;
import stubserver.StubServer;

/** The Recharge & Bills screen (FragmentRecharge), the first page of a user's or dealer's home. */
@RunWith(AppTestRunner.class)
public class RechargeTest {
    /**
     * Log size at the latest home() call; static, so a second home() in the same test moves it and
     * later counts cover only the second account.
     */
    private static int logMark;

    @Test
    public void openingShowsTheAccountBalanceNewsAndTabs() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        assertEquals("user", text(home, R.id.textusertype));
        assertEquals("Deepa Nair", text(home, R.id.textusername));
        // Type and name are asserted at once, while balance and news appear only after requests
        // answer, so those two are awaited.
        TestSupport.waitUntil(() -> text(home, R.id.textuserbalance).equals("5000.00"));
        TestSupport.waitUntil(() -> text(home, R.id.textnews).startsWith("Welcome to Space Recharge."));
        // Each tab header shows its own panel and hides the recharge panel; tapping the recharge
        // header shows it again.
        TestSupport.click(home.findViewById(R.id.linlayhrzdth));
        assertEquals(View.VISIBLE, home.findViewById(R.id.linlaydth).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.linlayrecharge).getVisibility());
        TestSupport.click(home.findViewById(R.id.linlayhrzele));
        assertEquals(View.VISIBLE, home.findViewById(R.id.linlayutility).getVisibility());
        TestSupport.click(home.findViewById(R.id.linlayhrzrecharge));
        assertEquals(View.VISIBLE, home.findViewById(R.id.linlayrecharge).getVisibility());
        // this device is no longer the account's: the refreshed balance sends the user to login
        Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-other");
        assertEquals("You need to login..!!!", TestSupport.toastOn(home.findViewById(R.id.btnrefreshbal)));
        // After the refusal toast the app starts the login screen.
        assertEquals(LoginActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
    }

    @Test
    public void mobileRechargeDebitsTheBalanceAndIsListed() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        // Operator position 2 with amount 100 must produce this confirm text before the OK click
        // sends the request.
        Dialog info = recharge(home, "9111111111", 2, "100", "Rr AIRTEL 9111111111 100 ****"); // AIRTEL
        assertTrue(dialogText(info, R.id.textViewmsg1).startsWith("Recharge Success. AIRTEL 9111111111 Rs 100.00"));
        assertEquals(Color.parseColor("#19ff19"), background(info.findViewById(R.id.linearrecharge)));
        // 5000.00 minus 100 gives 4900.00; BigDecimal.equals also compares scale, so the ledger
        // must hold two decimals.
        assertEquals(new BigDecimal("4900.00"), Ledger.balance("9000000004", "main"));
        // Transaction 0 is the newest, the recharge just made.
        Row t = Ledger.transactions("9000000004").get(0);
        assertEquals("Recharge|AIRTEL|9111111111|100.00|Success", t.get("kind") + "|" + t.get("service") + "|"
                + t.get("number") + "|" + t.get("amount") + "|" + t.get("status"));
        TestSupport.waitUntil(() -> text(home, R.id.textuserbalance).equals("4900.00"));
        // One row, formatted as number, status, amount, then opening and closing balance: 5000.00
        // before and 4900.00 after.
        assertEquals("[9111111111 SUCCESS 100.00 5000.00-4900.00]", rows(home, R.id.lvlastmobile, 1).toString());
    }

    @Test
    public void theFormsRefuseWhatTheirChecksRefuse() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        // Five digits fail the number check before the amount is looked at.
        TestSupport.type(home, R.id.rechedtmobile, "98790");
        assertEquals("Invalid Mobile Number.", TestSupport.toastOn(home.findViewById(R.id.rechbtnproceed)));
        TestSupport.type(home, R.id.rechedtmobile, "9111111111");
        assertEquals("Invalid Amount.", TestSupport.toastOn(home.findViewById(R.id.rechbtnproceed)));
        // The valid number starts a look-up; waiting for its progress dialog keeps the look-up's
        // reply from moving the spinner after the select below.
        idleDialogs();
        // Position 0 is no operator, so a valid number and amount still give the operator toast.
        select(home, R.id.rechspinoperator, 0);
        TestSupport.type(home, R.id.rechedtamount, "10");
        assertEquals("Please Select Operator.", TestSupport.toastOn(home.findViewById(R.id.rechbtnproceed)));
        TestSupport.click(home.findViewById(R.id.linlayhrzdth));
        // The DTH form checks the amount first, while the number is still empty.
        assertEquals("Invalid Amount.", TestSupport.toastOn(home.findViewById(R.id.dthbtnproceed)));
        TestSupport.type(home, R.id.dthedtamount, "300");
        assertEquals("Please Select Operator.", TestSupport.toastOn(home.findViewById(R.id.dthbtnproceed)));
        TestSupport.type(home, R.id.dthedtmobile, "0123456789");
        select(home, R.id.dthspinoperator, 2); // DishTV
        // The operator at position 2 demands 11 digits and ten are given.
        assertEquals("Please enter 11 digit Number.", TestSupport.toastOn(home.findViewById(R.id.dthbtnproceed)));
        TestSupport.type(home, R.id.dthedtmobile, "12345");
        select(home, R.id.dthspinoperator, 4); // VideoconD2H
        // The operator at position 4 accepts 6 to 9 digits and five are given.
        assertEquals("Please enter 6 to 9 digit Number.", TestSupport.toastOn(home.findViewById(R.id.dthbtnproceed)));
        // Both recharge message kinds are counted since login; zero shows every refusal was local.
        assertEquals(0, count("message=Rr") + count("message=DTH")); // nothing sent
    }

    @Test
    public void dthRechargeDebitsTheBalanceAndIsListed() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        TestSupport.click(home.findViewById(R.id.linlayhrzdth));
        select(home, R.id.dthspinoperator, 3); // TataPlay, before a number: the info look-up asks for one
        assertEquals("Please enter 10 digit Number.", ShadowToast.getTextOfLatestToast());
        TestSupport.type(home, R.id.dthedtmobile, "1234567890");
        TestSupport.type(home, R.id.dthedtamount, "250");
        TestSupport.click(home.findViewById(R.id.dthbtnproceed));
        Dialog confirm = dialog(R.id.textViewmsg1, "Confirm Details");
        // The confirm text is the exact message that the OK click sends.
        assertEquals("DTH TataSky 1234567890 250 ****", dialogText(confirm, R.id.textViewmsg1));
        TestSupport.click(confirm.findViewById(R.id.BTN_OK1));
        Dialog info = dialog(R.id.textViewmsg1, "Recharge Info");
        assertTrue(dialogText(info, R.id.textViewmsg1).startsWith("Recharge Success. TataPlay 1234567890 Rs 250.00"));
        Row t = Ledger.transactions("9000000004").get(0);
        // 5000.00 minus 250 leaves a closing balance of 4750.00.
        assertEquals("DTH|TataPlay|4750.00", t.get("kind") + "|" + t.get("service") + "|" + t.get("closing"));
        TestSupport.waitUntil(() -> text(home, R.id.textuserbalance).equals("4750.00"));
        assertEquals("[1234567890 SUCCESS 250.00 5000.00-4750.00]", rows(home, R.id.lvlastdth, 1).toString());
    }

    @Test
    public void operatorLookUpByEitherGatewayMovesTheSpinnerOncePerEntry() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        // Look-ups go through whichever gateway the fetch-option check named, so they are not
        // started before it answers.
        waitForFetchOption(home);
        TestSupport.click(home.findViewById(R.id.linlayhrzdth));
        // Showing the recharge tab again must not add a look-up of its own, which the count below
        // bears out.
        TestSupport.click(home.findViewById(R.id.linlayhrzrecharge)); // the tab shown again
        long before = count("Mobile_Check");
        Spinner spinner = home.findViewById(R.id.rechspinoperator);
        TestSupport.type(home, R.id.rechedtmobile, "9879012345");
        TestSupport.waitUntil(() -> spinner.getSelectedItemPosition() == 2); // AIRTEL
        TestSupport.type(home, R.id.rechedtmobile, "7016012345");
        TestSupport.waitUntil(() -> spinner.getSelectedItemPosition() == 3); // RelianceJio
        idleDialogs();
        // Exactly two checks, one for each typed number.
        assertEquals(before + 2, count("Mobile_Check"));

        // This home() moves logMark, so the count below covers only the dealer's requests through
        // the other gateway.
        MainActivity dealer = home("dev-dealer", "9000000003", "3333");
        waitForFetchOption(dealer);
        Spinner dealers = dealer.findViewById(R.id.rechspinoperator);
        TestSupport.type(dealer, R.id.rechedtmobile, "9825012345");
        TestSupport.waitUntil(() -> dealers.getSelectedItemPosition() == 1); // Vi
        // The dealer's gateway uses a different look-up request, sent once for this number.
        assertEquals(1, count("FindOperartorCodeAndCircleCodeByMobileno?mobileno=9825012345"));
    }

    @Test
    public void rOffersOfEitherGatewayFillTheAmount() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        waitForFetchOption(home);
        // lookUp waits for the expected operator and for the progress dialog to close, so the
        // offers button uses the found operator.
        lookUp(home, "9879012345", 2);
        TestSupport.click(home.findViewById(R.id.rechbtprepaidroffer));
        Dialog offers = dialog(R.id.ListViewoff, null);
        assertEquals("9879012345 - Airtel", dialogText(offers, R.id.txtHeaderoff));
        ListView list = offers.findViewById(R.id.ListViewoff);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convert view inflates the second row directly, without laying out
        // the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Special offer: unlimited calls, 6GB data, 84 days", text(row, R.id.textdesc));
        // Tapping a row's amount closes the dialog and copies the amount into the recharge field.
        TestSupport.click(row.findViewById(R.id.textrs));
        assertFalse(offers.isShowing());
        assertEquals("455", text(home, R.id.rechedtamount));
        // The operator at position 4 has no offers, so the button only toasts.
        lookUp(home, "9426012345", 4); // BSNL: no offers
        assertEquals("Plan Not Available", TestSupport.toastOn(home.findViewById(R.id.rechbtprepaidroffer)));

        MainActivity dealer = home("dev-dealer", "9000000003", "3333");
        waitForFetchOption(dealer);
        lookUp(dealer, "9825012345", 1);
        TestSupport.click(dealer.findViewById(R.id.rechbtprepaidroffer));
        // The dealer's gateway shows its offers in a dialog with the same header and list ids.
        Dialog p2new = dialog(R.id.ListViewoff, null);
        assertEquals("9825012345 - Vi", dialogText(p2new, R.id.txtHeaderoff));
        ListView offered = p2new.findViewById(R.id.ListViewoff);
        TestSupport.click(offered.getAdapter().getView(0, null, offered).findViewById(R.id.textrs));
        assertEquals("199", text(dealer, R.id.rechedtamount));
    }

    @Test
    public void prepaidPlansOfTheCircleByCategoryFillTheAmount() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        select(home, R.id.rechspinoperator, 2); // AIRTEL
        TestSupport.click(home.findViewById(R.id.rechbtprepaidplan));
        Dialog circle = dialog(R.id.spinplancircle, null);
        assertEquals("Airtel", dialogText(circle, R.id.textoperator));
        ((Spinner) circle.findViewById(R.id.spinplancircle)).setSelection(6); // Gujarat
        TestSupport.click(circle.findViewById(R.id.btn_frgtsubmit));
        Dialog plans = dialog(R.id.textViewfulltt, null);
        ListView list = plans.findViewById(R.id.lazyList1);
        // The first category shown and its row count are joined: FULLTT holds 2 plans.
        assertEquals("FULLTT 2", dialogText(plans, R.id.textViewcategory) + " " + list.getAdapter().getCount());
        // Tapping TOPUP switches the category, so the row is read from the list after the switch.
        TestSupport.click(plans.findViewById(R.id.textViewtopup));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("TOPUP 100 Validity : NA", dialogText(plans, R.id.textViewcategory) + " "
                + text(row, R.id.textrs) + " " + text(row, R.id.textvalidity));
        TestSupport.click(row.findViewById(R.id.textrs));
        assertFalse(plans.isShowing());
        assertEquals("100", text(home, R.id.rechedtamount));
        TestSupport.click(home.findViewById(R.id.rechbtprepaidplan)); // a circle without plans
        // The new circle dialog is found by its spinner; its submit gives only a toast because
        // this circle holds no plans.
        assertEquals("Plan Not Available", TestSupport.toastOn(dialog(R.id.spinplancircle, null).findViewById(R.id.btn_frgtsubmit)));
    }

    @Test
    public void dthPlansAndCustomerInfoOfEitherGateway() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        waitForFetchOption(home);
        TestSupport.click(home.findViewById(R.id.linlayhrzdth));
        TestSupport.type(home, R.id.dthedtmobile, "1234567890");
        select(home, R.id.dthspinoperator, 3); // TataPlay: its customer's info opens
        Dialog info = dialog(R.id.textdthcustname, null);
        // Operator header, name, balance and plan views are joined with bars by dthInfo.
        assertEquals("1234567890 - Tata Sky|Name : Ravi Kumar|Balance : 500|Plan Name : Hindi Basic",
                dthInfo(info));
        TestSupport.click(info.findViewById(R.id.textdthcustclose));
        TestSupport.click(home.findViewById(R.id.dthbtnplan));
        Dialog plans = dialog(R.id.textViewaddon, null);
        ListView list = plans.findViewById(R.id.lazyList1);
        // A monthly cell holds the period and price on two lines.
        assertEquals("1 MONTHS\nRs. 250", text(list.getAdapter().getView(0, null, list), R.id.text1month));
        TestSupport.click(plans.findViewById(R.id.textViewaddon));
        View addOn = list.getAdapter().getView(0, null, list);
        // Add-on rows hide the three-month cell.
        assertEquals(View.GONE, addOn.findViewById(R.id.text3month).getVisibility());
        TestSupport.click(addOn.findViewById(R.id.text1month));
        assertEquals("99", text(home, R.id.dthedtamount));
        TestSupport.type(home, R.id.dthedtmobile, "1234567899");
        // An unknown number gets a toast instead of an info dialog.
        assertEquals("Customer Info Not Available", TestSupport.toastOn(home.findViewById(R.id.dthbtncustinfo)));

        MainActivity dealer = home("dev-dealer", "9000000003", "3333");
        waitForFetchOption(dealer);
        TestSupport.click(dealer.findViewById(R.id.linlayhrzdth));
        TestSupport.type(dealer, R.id.dthedtmobile, "1234567890");
        select(dealer, R.id.dthspinoperator, 3);
        Dialog p2new = dialog(R.id.textdthcustname, null);
        // The dealer's gateway fills the plan view with the next recharge date and registered
        // mobile.
        assertEquals("1234567890 - TataPlay|Name : Ravi Kumar|Balance : 500|NextRecharge Date : 2024-06-15"
                + "\nReg.Mobile No : 9876500001", dthInfo(p2new));
        TestSupport.click(p2new.findViewById(R.id.textdthcustclose));
        TestSupport.type(dealer, R.id.dthedtmobile, "01234567890");
        select(dealer, R.id.dthspinoperator, 2); // DishTV
        // Filtering on the operator header picks the DishTV dialog over any other shown dialog
        // with the same layout.
        assertTrue(dthInfo(dialog(R.id.textdthcustname, R.id.textdthoperator, "01234567890 - DishTV"))
                .contains("|Balance : 12.50|"));
    }

    @Test
    public void lastTransactionsOfEachTabNewestFirstInTheirStatusColours() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        Dialog failed = recharge(home, "9111111000", 1, "50", "Rr VODAFONE 9111111000 50 ****"); // Vi
        assertTrue(dialogText(failed, R.id.textViewmsg1).startsWith("Recharge Failed. Vi 9111111000 Rs 50.00"));
        assertEquals(Color.parseColor("#ff4c4c"), background(failed.findViewById(R.id.linearrecharge)));
        // OK closes the result dialog so the next recharge's dialogs are the ones found.
        TestSupport.click(failed.findViewById(R.id.BTN_OK1));
        Dialog pending = recharge(home, "9111111999", 5, "20", "STV BSNL 9111111999 20 ****"); // BSNL Special
        assertEquals(Color.parseColor("#ffff32"), background(pending.findViewById(R.id.linearrecharge)));
        // 5000.00 minus 50, plus 50 refunded, minus 20 pending gives 4980.00.
        assertEquals(new BigDecimal("4980.00"), Ledger.balance("9000000004", "main")); // the failed one refunded
        TestSupport.waitUntil(() -> text(home, R.id.textuserbalance).equals("4980.00"));
        ListView list = home.findViewById(R.id.lvlastmobile);
        // Newest first; the failed row's closing balance 4950.00 is the balance before its refund.
        assertEquals("[9111111999 PENDING 20.00 5000.00-4980.00, 9111111000 FAIL 50.00 5000.00-4950.00]",
                rows(home, R.id.lvlastmobile, 2).toString());
        View row = list.getAdapter().getView(0, null, list);
        // The pending row's background is grey, and the failed row's status text below is red.
        assertEquals(Color.parseColor("#d1d1d1"), background(row.findViewById(R.id.tableRowsucfail)));
        row = list.getAdapter().getView(1, null, list);
        assertEquals(Color.parseColor("#ff0000"), ((TextView) row.findViewById(R.id.textstatus)).getCurrentTextColor());
        TestSupport.click(home.findViewById(R.id.linlayhrzdth));
        // Opening the DTH tab requests its list exactly once; rows then waits for that list to be
        // empty.
        TestSupport.waitUntil(() -> count("SearchbyValue=DTH") == 1);
        rows(home, R.id.lvlastdth, 0);
    }

    @Test
    public void aFailedRechargeResentFromTheReportOpensFilledIn() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        waitForFetchOption(home);
        TestSupport.click(recharge(home, "9825012000", 1, "50", "Rr VODAFONE 9825012000 50 ****")
                .findViewById(R.id.BTN_OK1));
        View row = newestReportRow(home); // this recharge
        // The report row must be this failed recharge.
        assertEquals("9825012000 FAILURE", text(row, R.id.textmobileno) + " " + text(row, R.id.textstatus));
        MainActivity again = resend(row);
        assertEquals("9825012000 50.00", text(again, R.id.rechedtmobile) + " " + text(again, R.id.rechedtamount));
        idleDialogs();
        // The resent screen gets the number, the amount and operator position 1, read after its
        // look-up dialogs close.
        assertEquals(1, ((Spinner) again.findViewById(R.id.rechspinoperator)).getSelectedItemPosition()); // Vi
    }

    @Test
    public void aFailedSpecialRechargeResentFromTheReportKeepsItsSpecialOperator() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        waitForFetchOption(home);
        TestSupport.click(recharge(home, "9111111000", 5, "20", "STV BSNL 9111111000 20 ****")
                .findViewById(R.id.BTN_OK1));
        MainActivity again = resend(newestReportRow(home));
        // Any look-up the resent screen starts is allowed to finish, so the asserted position is
        // the settled one.
        idleDialogs();
        assertEquals(5, ((Spinner) again.findViewById(R.id.rechspinoperator)).getSelectedItemPosition()); // BSNL Special
    }

    @Test
    public void phoneBookButtonsAskForContactsThenFillThePickedNumber() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        // the app's start creates the manifest's providers: TedPermission's keeps the app's context
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.mobile.spacerecharge.tedpermissionprovider");
        // The first press, without the contacts permission, starts the permission library's
        // activity.
        TestSupport.click(home.findViewById(R.id.rechbtnphbook));
        assertEquals("com.gun0912.tedpermission.TedPermissionActivity",
                TestSupport.waitForStart().getComponent().getClassName());
        // With the permission granted, the next press opens the contact picker instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        TestSupport.phoneBook("+91 98790-12345");
        // The picked contact reads +91 98790-12345, but the field shows only 9879012345: no
        // country code, spaces or dash.
        assertEquals("9879012345", pick(home, R.id.rechbtnphbook, R.id.rechedtmobile));
        TestSupport.click(home.findViewById(R.id.linlayhrzdth));
        assertEquals("9879012345", pick(home, R.id.dthbtnphbook, R.id.dthedtmobile));
    }

    @Test
    public void tariffButtonOpensTheTariffSiteInADialog() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        TestSupport.click(home.findViewById(R.id.rechbtntariff));
        Dialog tariff = dialog(R.id.webplan, null);
        // The shadow WebView records the last URL passed to it, which is checked here.
        assertEquals("https://www.ireff.in", shadowOf((WebView) tariff.findViewById(R.id.webplan)).getLastLoadedUrl());
        // The back view dismisses the tariff dialog.
        TestSupport.click(tariff.findViewById(R.id.linlaybackweb));
        assertFalse(tariff.isShowing());
    }

    @Test
    public void utilityTabOpensEachBillScreen() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        TestSupport.click(home.findViewById(R.id.linlayhrzele));
        // The bill tab requests its operator list once; the grid is read after that request.
        TestSupport.waitUntil(() -> count("SearchbyValue=BillPayment") == 1);
        GridView grid = home.findViewById(R.id.gridView1);
        Class<?>[] screens = {UtilityActivity.class, UtilityGASActivity.class, UtilityPostpaidActivity.class,
                UtilityWaterActivity.class, UtilityBroadbandActivity.class, UtilityFastagActivity.class,
                UtilityInsuranceActivity.class};
        // One grid item for each bill screen, in this order.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // performItemClick with a null view calls the item click listener for position i,
            // which starts that screen.
            grid.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), TestSupport.waitForStart().getComponent().getClassName());
        }
        // The home activity is finishing after these clicks.
        assertTrue(home.isFinishing());
    }

    @Test
    public void addMoneyButtonsOpenTheGatewayAndTheQrScreens() {
        MainActivity home = home("dev-user", "9000000004", "4444");
        TestSupport.click(home.findViewById(R.id.btnaddmoneyqr));
        assertEquals(ActivityQRCode.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
        TestSupport.click(home.findViewById(R.id.btnaddmoney));
        assertEquals(AddMoneyPaytmActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
        // One gateway status request, and the home activity finishing, are both required.
        assertTrue(count("IciciUpiPaymentGatewayStatus") == 1 && home.isFinishing());
    }

    // --- helpers ---

    /** Types the number, lets its operator look-up end, picks the operator, enters the amount and confirms. */
    static Dialog recharge(MainActivity home, String number, int operator, String amount, String shown) {
        TestSupport.type(home, R.id.rechedtmobile, number);
        // The look-up started by the typed number must end first, or its reply could replace the
        // picked operator.
        idleDialogs();
        select(home, R.id.rechspinoperator, operator);
        TestSupport.type(home, R.id.rechedtamount, amount);
        TestSupport.click(home.findViewById(R.id.rechbtnproceed));
        // The confirm and result dialogs share textViewmsg1, so the title tells them apart.
        Dialog confirm = dialog(R.id.textViewmsg1, "Confirm Details");
        assertEquals(shown, dialogText(confirm, R.id.textViewmsg1));
        TestSupport.click(confirm.findViewById(R.id.BTN_OK1));
        return dialog(R.id.textViewmsg1, "Recharge Info");
    }

    /** Opens the Report's last transactions and returns the newest row. */
    private static View newestReportRow(MainActivity home) {
        TestSupport.drawer(home, "Report");
        TestSupport.click(home.findViewById(R.id.linlayhrzlast));
        ListView list = home.findViewById(R.id.ListViewCrDr);
        // The report list fills after a request, so the wait needs an adapter with at least one
        // row.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter().getView(0, null, list);
    }

    /** Taps the row's resend and returns the recharge screen that it opens. */
    private static MainActivity resend(View row) {
        TestSupport.click(row.findViewById(R.id.BTN_RESEND));
        // Robolectric does not launch the started activity, so TestSupport.started builds it.
        MainActivity again = TestSupport.started(MainActivity.class).get();
        // Returning only once the recharge field exists shows the new screen's page is attached.
        TestSupport.waitUntil(() -> again.findViewById(R.id.rechedtmobile) != null);
        return again;
    }

    private static void lookUp(MainActivity home, String number, int operator) {
        TestSupport.type(home, R.id.rechedtmobile, number);
        // The wait ends when the look-up's reply has moved the operator spinner to the expected
        // position.
        TestSupport.waitUntil(() -> ((Spinner) home.findViewById(R.id.rechspinoperator)).getSelectedItemPosition() == operator);
        idleDialogs();
    }

    /** The list's rows once it holds this many: "number STATUS amount opening-closing". */
    private static List<String> rows(MainActivity home, int id, int count) {
        ListView list = home.findViewById(id);
        // The wait needs an exact count, so a list with more rows keeps waiting instead of being
        // cut.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.textmobileno) + " " + text(row, R.id.textstatus) + " "
                    + text(row, R.id.textamount) + " " + text(row, R.id.textbalance));
        }
        return rows;
    }

    private static String dthInfo(Dialog d) {
        return dialogText(d, R.id.textdthoperator) + "|" + dialogText(d, R.id.textdthcustname) + "|"
                + dialogText(d, R.id.textdthbalance) + "|" + dialogText(d, R.id.textdthplan);
    }

    /** Taps the phone-book button and picks the phone book's contact; the field's text after. */
    private static String pick(MainActivity home, int button, int field) {
        TestSupport.click(home.findViewById(button));
        // The phone-book button starts the picker for a result, and the next recorded start must
        // be a pick intent.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Delivering RESULT_OK with a contacts data URI makes the activity read the number from
        // that row.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        return text(home, field);
    }

    /** Waits until the fetch-option check has answered (the screen's gateway is known). */
    private static void waitForFetchOption(MainActivity home) {
        // The recharge page is the fragment in content_frame; its private fields are read below.
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        TestSupport.waitUntil(() -> {
            try {
                for (String name : new String[]{"MpalnFetchOption", "Pay2NewFetchOption"}) {
                    Field f = FragmentRecharge.class.getDeclaredField(name);
                    f.setAccessible(true);
                    // Either field reading exactly True means the check has answered; equals on
                    // the literal keeps a null field from throwing.
                    if ("True".equals(f.get(page))) {
                        return true;
                    }
                }
                return false;
            } catch (ReflectiveOperationException e) {
                // A missing field fails the test at once instead of waiting.
                throw new AssertionError(e);
            }
        });
    }

    /** Picks the spinner's item as its drop-down does (Robolectric's setSelection(int) reports it twice). */
    private static void select(MainActivity home, int spinner, int position) {
        ((Spinner) home.findViewById(spinner)).setSelection(position, false);
        // Idling the main looper runs what the selection posted, such as an info look-up, before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no dialog is showing but the screen's own (every progress dialog closed). */
    private static void idleDialogs() {
        // Only showing ProgressDialogs block; an empty list of shown dialogs passes at once.
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(
                d -> d.isShowing() && d instanceof ProgressDialog));
    }

    /** The requests and SMS lines holding this text since the last home(). */
    private static long count(String part) {
        List<String> log = StubServer.log();
        // Lines before logMark are skipped, so earlier tests and logins are not counted.
        return log.subList(logMark, log.size()).stream().filter(l -> l.contains(part)).count();
    }

    /** Logs in on this device and returns the home screen, which opens on the Recharge page. */
    private static MainActivity home(String device, String mobile, String pin) {
        // a fresh start of the app: new static pages (an earlier test's home keeps its own)
        MainActivity.fragmentrecharge = new FragmentRecharge();
        // Each test's home gets new page objects, so state in the static pages does not carry
        // over.
        MainActivity.fragmentcrdr = new FragmentCrDrList();
        TestSupport.device(device);
        // The mark is taken before login, so the login's own requests count too.
        logMark = StubServer.log().size();
        MainActivity home = TestSupport.login(mobile, pin, MainActivity.class);
        // The page is attached once its recharge field exists.
        TestSupport.waitUntil(() -> home.findViewById(R.id.rechedtmobile) != null);
        return home;
    }

    private static String text(Object parent, int id) {
        // Row views and activities are both accepted; any other parent fails the cast.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The shown dialog holding this view (and this title in textViewtitle1, when given). */
    private static Dialog dialog(int id, String title) {
        return dialog(id, R.id.textViewtitle1, title);
    }

    /** The shown dialog holding this view, whose text view textId starts with start (when given). */
    private static Dialog dialog(int id, int textId, String start) {
        // A one-slot array carries the match out of the lambda, which cannot assign a local.
        Dialog[] found = new Dialog[1];
        TestSupport.waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Searching from the newest shown dialog back means the most recent match wins when
            // older dialogs stay showing.
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                // A null start accepts any showing dialog that holds the view.
                if (d.isShowing() && d.findViewById(id) != null && (start == null
                        || dialogText(d, textId).startsWith(start))) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static int background(View v) {
        // The cast needs a ColorDrawable background, as the app's coloured rows and dialogs use.
        return ((ColorDrawable) v.getBackground()).getColor();
    }
}
