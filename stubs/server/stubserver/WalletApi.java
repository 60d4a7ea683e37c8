/*
 * Part of the stand-in for the app's server: loading the wallet.
 * - Payment gateway (Recharge/paytmpgv2.asmx): the gateway status, MID, an order's checksum (the
 *   order is recorded pending), the app's log of the gateway's answer (a TXN_SUCCESS answer for a
 *   pending order credits the main wallet, or the DMR wallet for the *DMR methods), the payment
 *   report and an order's status. The gateway's own confirmation of a paid order, before it hands
 *   back to the app, is the admin request /StubAdmin/PayOrder?ORDERID=..&CHECKSUMHASH=..&TXNID=..
 *   &BANKTXNID=..&PAYMENTMODE=..; it credits the order, and the app's later log credits nothing.
 * - UPI QR loads (ReCharge/ICICIUPITransfer.asmx and ReCharge/PDQCLoadBalance.asmx): the minimum
 *   ICICI load, a QR (a upi:// link) recorded pending, its status and the QR load report.
 * - The outside payer: a UPI payment is made by the payer's own UPI app, outside the app. Its
 *   part is the admin request /StubAdmin/PayQr?SystemTransactionId=..&PayerName=..&PayerVA=..
 *   (&Status=FAILED to decline), which settles a pending QR and credits the main wallet.
 * Tables used: wallet_config (name|value), gateway_orders, qr_loads.
 */
package stubserver;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WalletApi {

    private static final String PG = "/Recharge/paytmpgv2.asmx/";

    private WalletApi() {
    }

    static void register(Routes r) {
        r.path(PG + "IciciUpiPaymentGatewayStatus", WalletApi::gatewayStatus);
        r.path(PG + "MID", q -> mid(q, "mid"));
        r.path(PG + "MIDDMR", q -> mid(q, "mid_dmr"));
        r.path(PG + "CheckSumCustom", q -> checksum(q, "main"));
        r.path(PG + "CheckSumCustomDMR", q -> checksum(q, "dmr"));
        r.path(PG + "DMRLog", q -> log(q, "main"));
        r.path(PG + "DMRLogDMR", q -> log(q, "dmr"));
        r.path(PG + "AppPaytmPaymentReport", q -> report(q, "main"));
        r.path(PG + "AppPaytmPaymentReportDMR", q -> report(q, "dmr"));
        r.path(PG + "PaymentStatusCheck", q -> orderStatus(q, "main"));
        r.path(PG + "PaymentStatusCheckDMR", q -> orderStatus(q, "dmr"));
        for (String service : new String[]{"ICICIUPITransfer", "PDQCLoadBalance"}) {
            String base = "/ReCharge/" + service + ".asmx/";
            String key = service.startsWith("ICICI") ? "iCICIJsonGenQRResponseData" : "GenQRResponseData";
            r.path(base + "GenerateQrCode", q -> generateQr(q, service, key));
            r.path(base + "StatusCheckfromlocal", q -> qrStatus(q, key));
            r.path(base + "StatusCheckfromBank", q -> qrStatus(q, key));
        }
        r.path("/ReCharge/ICICIUPITransfer.asmx/LoadWalletlimit", WalletApi::limit);
        r.path("/ReCharge/PDQCLoadBalance.asmx/QRLoadReport", WalletApi::qrReport);
        r.path("/StubAdmin/PayQr", WalletApi::payQr);
        r.path("/StubAdmin/PayOrder", WalletApi::payOrder);
    }

    static String config(String name) {
        return State.table("wallet_config").find("name", name).get("value");
    }

    private static Reply refuse(String message) {
        return Reply.json(Json.status(false, message, Json.arr()));
    }

    private static String check(Request q) {
        return State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
    }

    private static Reply gatewayStatus(Request q) {
        String error = check(q);
        if (error != null) {
            return refuse(error);
        }
        return Reply.json(Json.obj("Status", config("gateway_status"), "Message", config("gateway_message")));
    }

    private static Reply mid(Request q, String name) {
        String error = check(q);
        return Reply.json(error != null ? Json.obj("Status", "False", "Message", error) : Json.obj("MID", config(name)));
    }

    /** Records the order pending; the checksum is SHA-256 over MID, order, amount and customer. */
    private static Reply checksum(Request q, String wallet) throws Exception {
        String error = check(q);
        BigDecimal amount = State.amount(q.get("Amount"));
        if (error != null || amount == null || q.get("OrderId").trim().isEmpty()
                || State.table("gateway_orders").find("order_id", q.get("OrderId").trim()) != null) {
            return Reply.json(Json.obj("Checksum", "", "RequestType", "", "Message", error != null ? error : "Invalid order."));
        }
        String mid = config("dmr".equals(wallet) ? "mid_dmr" : "mid");
        String sum = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(
                (mid + "|" + q.get("OrderId").trim() + "|" + State.money(amount) + "|" + q.get("MobileNo").trim())
                        .getBytes(StandardCharsets.UTF_8)));
        State.table("gateway_orders").add(q.get("OrderId").trim(), q.get("MobileNo").trim(), wallet,
                State.money(amount), "PENDING", "", "", "", String.valueOf(System.currentTimeMillis()), sum);
        return Reply.json(Json.obj("Checksum", sum, "RequestType", config("request_type")));
    }

    /** "KEY=value" out of the logged Bundle text "Bundle[{KEY=value, ...}]". */
    private static String bundleValue(String text, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=([^,}\\]]*)").matcher(text);
        return m.find() ? m.group(1).trim() : "";
    }

    /** The app's log of the gateway's answer (POST Request, Response). */
    private static Reply log(Request q, String wallet) {
        String error = check(q);
        if (error != null) {
            return refuse(error);
        }
        String request = q.get("Request");
        Row o = State.table("gateway_orders").find("order_id", bundleValue(request, "ORDERID"));
        if (o == null || !o.get("mobile").equals(q.get("MobileNo").trim()) || !o.get("wallet").equals(wallet)) {
            return refuse("Order not found.");
        }
        if (o.get("status").equals("PENDING")) {
            String response = q.get("Response").toUpperCase();
            if (response.contains("SUCC")) {
                pay(o, bundleValue(request, "CHECKSUMHASH"), bundleValue(request, "TXNID"),
                        bundleValue(request, "BANKTXNID"), bundleValue(request, "PAYMENTMODE"));
            } else if (response.contains("FAIL")) {
                o.set("status", "FAILED");
            }
        }
        return Reply.json(Json.status(true, "Order " + o.get("order_id") + " " + o.get("status"), Json.arr()));
    }

    /** A pending order with this checksum is marked paid and credits its wallet, once. */
    private static void pay(Row o, String checksum, String txnId, String bankTxnId, String mode) {
        if (o.get("status").equals("PENDING") && checksum.equals(o.get("checksum"))) {
            o.set("status", "SUCCESS").set("txn_id", txnId).set("bank_txn_id", bankTxnId).set("mode", mode);
            Ledger.credit(o.get("mobile"), o.get("wallet"), "Load", "Payment Gateway", o.get("order_id"), "Paytm",
                    o.money("amount"), "Success");
        }
    }

    /** The gateway confirms a paid order to the merchant's server (ORDERID, CHECKSUMHASH, TXNID ...). */
    private static Reply payOrder(Request q) {
        Row o = State.table("gateway_orders").find("order_id", q.get("ORDERID").trim());
        if (o == null) {
            return Reply.text("No order " + q.get("ORDERID"));
        }
        pay(o, q.get("CHECKSUMHASH").trim(), q.get("TXNID").trim(), q.get("BANKTXNID").trim(), q.get("PAYMENTMODE").trim());
        return Reply.text(o.get("status"));
    }

    private static boolean inRange(Request q, String millis) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis)));
        return day.compareTo(q.get("StartDate").trim()) >= 0 && day.compareTo(q.get("EndDate").trim()) <= 0;
    }

    static String time(String millis) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(Long.parseLong(millis)));
    }

    private static Json.Raw order(Row o) {
        return Json.obj("OrderId", o.get("order_id"), "Amount", o.get("amount"), "Status", o.get("status"),
                "TxnId", o.get("txn_id"), "BankTxnId", o.get("bank_txn_id"), "PaymentMode", o.get("mode"),
                "TxnDate", time(o.get("time")));
    }

    /** The account's gateway orders between StartDate and EndDate (yyyy-MM-dd), newest first. */
    private static Reply report(Request q, String wallet) {
        String error = check(q);
        if (error != null) {
            return refuse(error);
        }
        List<Object> rows = new ArrayList<>();
        for (Row o : State.table("gateway_orders").where("mobile", q.get("MobileNo").trim())) {
            if (o.get("wallet").equals(wallet) && inRange(q, o.get("time"))) {
                rows.add(0, order(o));
            }
        }
        return Reply.json(Json.status(!rows.isEmpty(), rows.isEmpty() ? "Record not found." : "Success",
                Json.arr(rows.toArray())));
    }

    private static Reply orderStatus(Request q, String wallet) {
        String error = check(q);
        Row o = State.table("gateway_orders").find("order_id", q.get("OrderID").trim());
        if (error != null) {
            return refuse(error);
        }
        if (o == null || !o.get("mobile").equals(q.get("MobileNo").trim()) || !o.get("wallet").equals(wallet)) {
            return refuse("Order not found.");
        }
        return Reply.json(Json.status(true, "Txn " + o.get("status"), order(o)));
    }

    private static Reply limit(Request q) {
        String error = check(q);
        if (error != null) {
            return refuse(error);
        }
        return Reply.json(Json.obj("Status", "True", "Message", "Success", "Wallet", config("upi_min_load")));
    }

    private static Reply generateQr(Request q, String service, String key) {
        String error = check(q);
        BigDecimal amount = State.amount(q.get("Amount"));
        if (error != null) {
            return refuse(error);
        }
        if (amount == null) {
            return refuse("Invalid Amount.");
        }
        if (service.startsWith("ICICI") && amount.compareTo(new BigDecimal(config("upi_min_load"))) < 0) {
            return refuse("Minimum load amount is Rs " + config("upi_min_load") + ".");
        }
        String id = Ledger.newId();
        String url = "upi://pay?pa=" + config("upi_payee") + "&pn=" + URLEncoder.encode(config("upi_payee_name"),
                StandardCharsets.UTF_8).replace("+", "%20") + "&tr=" + id + "&am=" + State.money(amount) + "&cu=INR";
        State.table("qr_loads").add(id, q.get("MobileNo").trim(), service, State.money(amount), "PENDING",
                String.valueOf(System.currentTimeMillis()));
        return Reply.json(Json.obj("Status", "True", "Message", "QR generated for Rs " + State.money(amount) + ".",
                key, Json.obj("SystemTransactionId", id, "Url", url)));
    }

    private static Json.Raw qr(Row l) {
        return Json.obj("Status", l.get("status"), "Id", l.get("id"), "QrTxID", l.get("qr_txn_id"),
                "Amount", l.get("amount"), "NewBalance", l.get("new_balance"), "BankRefNo", l.get("bank_ref"),
                "CreatedDate", "/Date(" + l.get("time") + ")/", "Response", l.get("payer_name").isEmpty() ? ""
                        : "{\"PayerName\":\"" + l.get("payer_name") + "\"}||{\"PayerVA\":\"" + l.get("payer_va") + "\"}");
    }

    private static Reply qrStatus(Request q, String key) {
        String error = check(q);
        Row l = State.table("qr_loads").find("id", q.get("systemtransactionId").trim());
        if (error != null) {
            return refuse(error);
        }
        if (l == null || !l.get("mobile").equals(q.get("MobileNo").trim())) {
            return refuse("Transaction not found.");
        }
        return Reply.json(Json.obj("Status", "True", "Message", "Transaction " + l.get("status"), key, qr(l)));
    }

    /** The account's dynamic QR loads between StartDate and EndDate (yyyy-MM-dd), newest first. */
    private static Reply qrReport(Request q) {
        String error = check(q);
        if (error != null) {
            return refuse(error);
        }
        List<Object> rows = new ArrayList<>();
        for (Row l : State.table("qr_loads").where("mobile", q.get("MobileNo").trim())) {
            if (l.get("service").equals("PDQCLoadBalance") && inRange(q, l.get("time"))) {
                rows.add(0, qr(l));
            }
        }
        return Reply.json(Json.status(!rows.isEmpty(), rows.isEmpty() ? "Record not found." : "Success",
                Json.arr(rows.toArray())));
    }

    /** The outside payer's UPI app pays (or declines) a pending QR; a payment credits the main wallet. */
    private static Reply payQr(Request q) {
        Row l = State.table("qr_loads").find("id", q.get("SystemTransactionId").trim());
        if (l == null || !l.get("status").equals("PENDING")) {
            return Reply.text("No pending QR " + q.get("SystemTransactionId"));
        }
        String ref = Ledger.newId();
        l.set("qr_txn_id", "UPI" + ref).set("bank_ref", "RRN" + ref).set("payer_name", q.get("PayerName").trim())
                .set("payer_va", q.get("PayerVA").trim());
        if ("FAILED".equalsIgnoreCase(q.get("Status").trim())) {
            l.set("status", "FAILED").set("new_balance", State.money(Ledger.balance(l.get("mobile"), "main")));
        } else {
            Row t = Ledger.credit(l.get("mobile"), "main", "Load", "UPI QR", l.get("id"), l.get("service"),
                    l.money("amount"), "Success");
            l.set("status", "SUCCESS").set("new_balance", t.get("closing"));
        }
        return Reply.text(l.get("status"));
    }
}
