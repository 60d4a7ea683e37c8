/*
 * Drives the app's wallet-loading screens under Robolectric and checks each result on screen, in
 * the server's tables and in the stored balances. Every test first picks a device and logs in with
 * a number and PIN, then loads money one of four ways: the payment gateway, its DMR counterpart,
 * the ICICI UPI QR or the dynamic QR. The gateway tests set whether the next payment is paid
 * before tapping recharge. The QR tests call storage() before any QR screen opens, then mark the
 * QR paid or failed through the admin request and let the screen's poll pick up the result. The
 * helpers find dialogs through ShadowDialog's latest dialog, so each check reads whichever dialog
 * appeared last.
 */
package com.mobile.spacerecharge;

import static com.mobile.spacerecharge.TestSupport.balance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.mobile.spacerecharge.iciciloadmoney.ICICIActivity;
import com.mobile.spacerecharge.iciciloadmoney.ShowIciciQrActivity;
import com.mobile.spacerecharge.paytmmoneytransfer.AddMoneyPaytmActivity;
import com.mobile.spacerecharge.paytmmoneytransfer.PaytmTransactionFailActivity;
import com.mobile.spacerecharge.paytmmoneytransfer.PaytmTransactionStatusActivity;
import com.mobile.spacerecharge.paytmmoneytransfer.TxnReportActivity;
import com.mobile.spacerecharge.paytmmoneytransferdmr.AddMoneyPaytmActivityDMR;
import com.mobile.spacerecharge.paytmmoneytransferdmr.PaytmTransactionStatusActivityDMR;
import com.mobile.spacerecharge.paytmmoneytransferdmr.TxnReportActivityDMR;
import com.mobile.spacerecharge.paytmqrcode.ActivityQRCode;
import com.mobile.spacerecharge.paytmqrcode.QRReportsActivity;
import com.mobile.spacerecharge.paytmqrcode.ShowpaytmQrActivity;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import stubserver.Row;
import stubserver.State;
import stubserver.StubServer;

/** Loading the wallet: the payment gateway (and its DMR twin), the ICICI UPI QR and the dynamic QR. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    @Test
    public void aPaidGatewayPaymentFromLoadWalletCreditsTheWallet() {
        // Dealer account: main wallet starts at 25000.00, so a 1250 load should end at 26250.00.
        TestSupport.device("dev-dealer");
        MainActivity home = TestSupport.login("9000000003", "3333", MainActivity.class);
        TestSupport.drawer(home, "Load Wallet");
        AddMoneyPaytmActivity add = TestSupport.started(AddMoneyPaytmActivity.class).get();
        // The gateway screen announces itself with a toast as soon as it starts, before anything
        // is typed.
        assertEquals("Payment gateway is available.", ShadowToast.getTextOfLatestToast());
        // Waits for both the balance and the expected gateway request in the server log, so the
        // screen has finished loading before recharge is tapped.
        TestSupport.waitUntil(() -> text(add, R.id.tvbalance).equals("\u20B9 25000.00") && log().contains("MID?"));
        TestSupport.click(add.findViewById(R.id.recharge));
        // An empty amount is refused before any payment starts.
        assertEquals("Invalid Amount.", ShadowToast.getTextOfLatestToast());

        // Makes the next payment come back paid; the unpaid test below doesn't call this and gets
        // a cancelled remark instead.
        PaytmPGService.setNextPaymentPaid(true);
        TestSupport.type(add, R.id.input_amount, "1250");
        TestSupport.click(add.findViewById(R.id.recharge));
        PaytmTransactionStatusActivity done = TestSupport.started(PaytmTransactionStatusActivity.class).get();
        assertEquals(View.VISIBLE, done.findViewById(R.id.rltv_success).getVisibility());
        assertEquals("Rs 1250", text(done, R.id.tv_amount1));
        paidOnce(done, "\u20B9 26250.00");
        assertEquals("26250.00", balance("9000000003", "main"));
    }

    /** The success screen shows the credited balance, and the order, logged by the app too, was credited once. */
    private static void paidOnce(Activity done, String balance) {
        // Waits for the balance text to change and for the latest dialog to close, so the balance
        // read next is the final one.
        TestSupport.waitUntil(() -> text(done, R.id.tvbalance).startsWith("Updated") && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Updated Wallet Balance " + balance, text(done, R.id.tvbalance));
        // Each test begins with no gateway orders, so row 0 is the order this payment made.
        Row order = State.table("gateway_orders").rows.get(0);
        assertEquals("SUCCESS", order.get("status"));
        // Exactly one transaction carries the order id, which shows the order was not credited
        // twice.
        assertEquals(1, State.table("transactions").where("number", order.get("order_id")).size());
        assertEquals("Load", AepsTest.lastTransaction().get("kind"));
    }

    @Test
    public void anUnpaidPaymentFromTheRechargeScreenEndsFailedAndIsListedInTheReport() {
        // Plain user account with 5000.00 in main; a failed load must leave it there.
        TestSupport.device("dev-user");
        MainActivity home = TestSupport.login("9000000004", "4444", MainActivity.class);
        TestSupport.click(home.findViewById(R.id.btnaddmoney));
        AddMoneyPaytmActivity add = TestSupport.started(AddMoneyPaytmActivity.class).get();
        TestSupport.type(add, R.id.input_amount, "300");
        TestSupport.click(add.findViewById(R.id.recharge));
        PaytmTransactionFailActivity fail = TestSupport.started(PaytmTransactionFailActivity.class).get();
        assertEquals(View.VISIBLE, fail.findViewById(R.id.rltv_fail).getVisibility());
        assertEquals("Remark : User Cancelled Transaction", text(fail, R.id.tv_qpsremark));
        // The order is marked FAILED on the server after the fail screen shows, so the test waits
        // for that.
        TestSupport.waitUntil(() -> State.table("gateway_orders").rows.get(0).get("status").equals("FAILED"));
        assertEquals("5000.00", balance("9000000004", "main"));

        // The fail screen's add-money button leads back to the add screen, whose list button opens
        // the report.
        TestSupport.click(fail.findViewById(R.id.addmomey));
        TestSupport.click(TestSupport.started(AddMoneyPaytmActivity.class).get().findViewById(R.id.btntxnlist));
        View row = reportRow(TestSupport.started(TxnReportActivity.class).get());
        assertEquals("Amount : Rs 300.00", text(row, R.id.txtamount));
        assertEquals("Status : FAILED", text(row, R.id.txtstatus));
    }

    @Test
    public void theDmrTwinLoadsTheDmrWalletAndItsReportGivesAPaymentsStatus() {
        TestSupport.device("dev-dealer");
        MainActivityDMR home = TestSupport.login("9000000003", "3333", MainActivityDMR.class);
        TestSupport.drawer(home, "Load Wallet");
        AddMoneyPaytmActivityDMR add = TestSupport.started(AddMoneyPaytmActivityDMR.class).get();
        // The DMR screen shows the DMR wallet (5000.00), not main, and sends its own gateway
        // request.
        TestSupport.waitUntil(() -> text(add, R.id.tvbalance).equals("\u20B9 5000.00") && log().contains("MIDDMR?"));
        PaytmPGService.setNextPaymentPaid(true);
        TestSupport.type(add, R.id.input_amount, "1250");
        TestSupport.click(add.findViewById(R.id.recharge));
        PaytmTransactionStatusActivityDMR done = TestSupport.started(PaytmTransactionStatusActivityDMR.class).get();
        assertEquals(View.VISIBLE, done.findViewById(R.id.rltv_success).getVisibility());
        paidOnce(done, "\u20B9 6250.00");
        // Both balances in one assertion: DMR 5000 + 1250 = 6250.00, while main stays at 25000.00.
        assertEquals("6250.00 25000.00", balance("9000000003", "dmr") + " " + balance("9000000003", "main"));

        TestSupport.click(done.findViewById(R.id.addmomey));
        TestSupport.click(TestSupport.started(AddMoneyPaytmActivityDMR.class).get().findViewById(R.id.btntxnlist));
        View row = reportRow(TestSupport.started(TxnReportActivityDMR.class).get());
        assertEquals("Status : SUCCESS", text(row, R.id.txtstatus));
        TestSupport.click(row.findViewById(R.id.btnstatus));
        String status = dialogText(R.id.textViewmsg1);
        // The status dialog shows the order id, which includes the account number and the DMR
        // suffix, followed by the amount.
        assertTrue(status, status.startsWith("Txn SUCCESS\nOrder Id : ") && status.contains("-9000000003-DMR\nAmount : Rs 1250.00"));
    }

    @Test
    public void anIciciQrLoadBelowTheMinimumIsRefusedAndAPaidOneCreditsTheWallet() throws Exception {
        TestSupport.device("dev-dealer");
        TestSupport.login("9000000003", "3333", MainActivity.class);
        // Download and share both need storage permission and a file provider root, so this runs
        // before the QR screen opens.
        storage();
        ICICIActivity icici = Robolectric.buildActivity(ICICIActivity.class).setup().get();
        // 50 is below the minimum, so the bank screen refuses it in a SweetAlert before creating
        // any QR.
        TestSupport.type(icici, R.id.et_amount, "50");
        TestSupport.click(icici.findViewById(R.id.btn_request));
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Amount should be more than Rs.100", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        TestSupport.type(icici, R.id.et_amount, "600");
        TestSupport.click(icici.findViewById(R.id.btn_request));
        // A valid amount opens a dialog whose tv view must be tapped to continue to the QR screen.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv) != null);
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv));
        Intent qr = TestSupport.waitForStart();
        // Built with the started intent so the QR screen gets its val and b2c_transid extras.
        ShowIciciQrActivity show = Robolectric.buildActivity(ShowIciciQrActivity.class, qr).setup().get();
        // The image decodes to exactly the val extra, so the bitmap carries the full payment text.
        assertEquals(qr.getStringExtra("val"), decode((ImageView) show.findViewById(R.id.ivqr)));
        assertTrue(qr.getStringExtra("val").startsWith("upi://pay?pa=spacerecharge@icici&pn=Space%20Recharge&tr="));

        TestSupport.click(show.findViewById(R.id.btn_downloadqr));
        String saved = ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
        // The content text is a caption line followed by the saved path, so everything after the
        // first newline is the file path.
        assertTrue(new File(saved.substring(saved.indexOf('\n') + 1)).length() > 0);
        assertEquals("com.mobile.spacerecharge.provider", shared(show).getAuthority());

        String paid = paid(qr.getStringExtra("b2c_transid"));
        // 25000 + 600 = 25600.00; the payer name and VA come from the admin request.
        assertTrue(paid.contains("Paid Amount : 600.00\nNew Balance : 25600.00\n\nPayer Name : Asha Rao\nPayer VA : asha@upi"));
        assertEquals("25600.00", balance("9000000003", "main"));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_CANCEL1)); // PRINT
        WebView receipt = ShadowDialog.getLatestDialog().findViewById(R.id.webViewresult);
        // The receipt's HTML is taken from the last loadDataWithBaseURL call on the WebView.
        String html = shadowOf(receipt).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Payer Name : Asha Rao - Payer VA : asha@upi") && html.contains("600.00"));

        // Backing out of the QR screen asks for confirmation; closing that dialog triggers a
        // status check with the bank.
        show.onBackPressed();
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_CLOSE));
        TestSupport.waitUntil(() -> log().contains("ICICIUPITransfer.asmx/StatusCheckfromBank"));
        // sweetTitle returns null for dialogs that aren't SweetAlerts, and the equals call accepts
        // that while waiting.
        TestSupport.waitUntil(() -> "Load Payment?".equals(sweetTitle()));
        assertEquals("Transaction SUCCESS", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void aDynamicQrLoadFromTheRechargeScreenIsSharedPaidAndListedInTheQrReport() throws Exception {
        TestSupport.device("dev-user");
        MainActivity home = TestSupport.login("9000000004", "4444", MainActivity.class);
        storage();
        TestSupport.click(home.findViewById(R.id.btnaddmoneyqr));
        ActivityQRCode load = TestSupport.started(ActivityQRCode.class).get();
        TestSupport.type(load, R.id.et_amount, "250");
        TestSupport.click(load.findViewById(R.id.btn_request));
        Intent qr = TestSupport.waitForStart();
        ShowpaytmQrActivity show = Robolectric.buildActivity(ShowpaytmQrActivity.class, qr).setup().get();
        assertEquals(qr.getStringExtra("val"), decode((ImageView) show.findViewById(R.id.ivqr)));
        assertEquals("com.mobile.spacerecharge.provider", shared(show).getAuthority());

        // 5000 + 250 = 5250.00.
        assertTrue(paid(qr.getStringExtra("b2c_transid")).contains("Paid Amount : 250.00\nNew Balance : 5250.00"));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1)); // CLOSE
        TestSupport.click(TestSupport.started(ActivityQRCode.class).get().findViewById(R.id.btn_txnlist));
        View row = reportRow(TestSupport.started(QRReportsActivity.class).get());
        assertEquals("Amount : Rs 250.00", text(row, R.id.txtamount));
        assertEquals("Status : SUCCESS", text(row, R.id.txtstatus));
        assertEquals("5250.00", balance("9000000004", "main"));
    }

    @Test
    public void aDeclinedQrPaymentEndsFailedWithoutACredit() throws Exception {
        TestSupport.device("dev-user");
        TestSupport.login("9000000004", "4444", MainActivity.class);
        storage();
        ActivityQRCode load = Robolectric.buildActivity(ActivityQRCode.class).setup().get();
        TestSupport.type(load, R.id.et_amount, "150");
        TestSupport.click(load.findViewById(R.id.btn_request));
        Intent qr = TestSupport.waitForStart();
        // Only started, not kept: its poll has to run so the declined status can reach a dialog.
        Robolectric.buildActivity(ShowpaytmQrActivity.class, qr).setup();
        admin(qr.getStringExtra("b2c_transid"), "FAILED");
        assertEquals("TRANSACTION FAILED", dialogTitleAfterPoll());
        // A declined payment leaves the balance at its starting 5000.00.
        assertEquals("5000.00", balance("9000000004", "main"));
    }

    private static String log() {
        // Joins the log lines so a single contains check can search the whole log.
        return String.join("\n", StubServer.log());
    }

    private static String text(Object parent, int id) {
        // The parent must be an Activity or a View; anything else fails the cast.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static View reportRow(Activity report) {
        ListView list = report.findViewById(R.id.lazyList);
        // Waits for exactly one row, the load this test made, before building that row's view.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with no recycled view returns a fresh row view to read.
        return list.getAdapter().getView(0, null, list);
    }

    private static String dialogText(int id) {
        // Waits until the latest dialog has the view, because dialogs appear after asynchronous
        // replies.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static String sweetTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog ? ((SweetAlertDialog) d).getTitleText() : null;
    }

    /** The receipt and share screens need the storage permissions, asked through TedPermission. */
    private static void storage() throws Exception {
        // Registers the permission library's content provider under the app's authority so its
        // permission requests can run.
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.mobile.spacerecharge.tedpermissionprovider");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // on a device the public Download folder lies inside external storage, which the file provider shares
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // the provider keeps its roots for the process's life, but each test has its own storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it has to be made accessible before it can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Reads the QR image shown back into its text. */
    private static String decode(ImageView image) throws Exception {
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // One ARGB int per pixel, read row by row with a stride equal to the width.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The binarizer turns the pixels into black and white; the reader throws if no QR code is
        // found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    /** Taps share and gives the shared file's address. */
    private static Uri shared(Activity show) {
        TestSupport.click(show.findViewById(R.id.btn_shareqr));
        Intent chooser = TestSupport.waitForStart();
        // The chooser wraps the real share intent in EXTRA_INTENT, and that intent carries the
        // file Uri in EXTRA_STREAM.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The payer's UPI app pays the QR (the stand-in's admin request); the next poll shows the result. */
    private static String paid(String qrId) throws Exception {
        // Marks the QR paid, waits for the poll to report success, and returns the dialog's
        // message with the amount and new balance.
        admin(qrId, "SUCCESS");
        assertEquals("TRANSACTION SUCCESS", dialogTitleAfterPoll());
        return dialogText(R.id.textViewmsg1);
    }

    private static void admin(String qrId, String status) throws Exception {
        try (InputStream in = new URL("https://qrload.example/StubAdmin/PayQr?SystemTransactionId=" + qrId
                + "&PayerName=Asha+Rao&PayerVA=asha@upi&Status=" + status).openStream()) {
            // The admin request answers with the status it applied, so any other reply means the
            // QR was not updated.
            assertEquals(status, new String(in.readAllBytes()));
        }
    }

    /** Lets the 5 second poll tick until its result shows; a poll still out when the payer paid may answer PENDING. */
    private static String dialogTitleAfterPoll() {
        TestSupport.waitUntil(() -> {
            // Each check moves the main looper forward 5 seconds, letting the poll run again until
            // its dialog's title view appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textViewtitle1) != null;
        });
        return dialogText(R.id.textViewtitle1);
    }
}
