/*
 * Part of the stand-in for the app's server: bill payment (BBPS). The bill fetch
 * (bbpsmobikwik.asmx/BillFetchAPI), the piped-gas fetch (SubMFetchService.asmx/GAS_INFO) and the
 * "BP" payment command on APIs.aspx. A payment debits the main wallet through Ledger (kind
 * BillPayment) and marks the biller's due bill for that account paid.
 * Table used: bills (biller, the gas code GAS_INFO sends, account, extra field the fetch must
 * match when set, customer name, amount, dates, status Due or Paid).
 */
package stubserver;

import java.math.BigDecimal;
import java.util.Arrays;

final class BillsApi {

    private BillsApi() {
    }

    static void register(Routes r) {
        r.path("/ReCharge/bbpsmobikwik.asmx/BillFetchAPI", BillsApi::billFetch);
        r.path("/ReCharge/SubMFetchService.asmx/GAS_INFO", BillsApi::gasInfo);
        r.message("bp", BillsApi::pay);
    }

    /** The due bill of this biller (by name, or by gas code) and account, or null. */
    private static Row due(String column, String biller, String account) {
        for (Row b : State.table("bills").where("account", account.trim())) {
            if (b.get(column).equalsIgnoreCase(biller.trim()) && b.get("status").equals("Due")) {
                return b;
            }
        }
        return null;
    }

    /** Letters and digits only, so "1990/05/12" and "1990-05-12" match. */
    private static String plain(String s) {
        return s.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
    }

    /** {"success":"true","data":[{"billAmount","userName","billdate","dueDate"}]}, else success "false". */
    private static Reply billFetch(Request q) {
        if (!State.knownDevice(q.get("ApiAuthKey"))) {
            return Reply.json(Json.obj("success", "false", "message", "Invalid ApiAuthKey"));
        }
        Row b = due("biller", q.get("servicename"), q.get("accountNumber"));
        if (b == null || !(b.get("extra").isEmpty() || plain(b.get("extra")).equals(plain(q.get("extraparameter"))))) {
            return Reply.json(Json.obj("success", "false", "message", "No bill due for this account."));
        }
        return Reply.json(Json.obj("success", "true", "data", Json.arr(Json.obj("billAmount", b.get("amount"),
                "userName", b.get("name"), "billdate", b.get("billdate"), "dueDate", b.get("duedate")))));
    }

    /**
     * Url=clientmob=..|clientpin=..|offer=roffer|tel=<account>|operator=<gas code>:
     * {"tel","operator","status":"1","records":[{"BillAmount","CustomerName","Billdate","Duedate","DueAmt"}]},
     * status "0" with empty records when there is no due bill or the login is wrong.
     */
    private static Reply gasInfo(Request q) {
        Request u = q.url();
        Row b = due("code", u.get("operator"), u.get("tel"));
        if (State.check(u.get("clientmob"), u.get("clientpin"), q.get("ApiAuthKey")) != null || b == null) {
            return Reply.json(Json.obj("tel", u.get("tel"), "operator", u.get("operator"), "records", "", "status", "0"));
        }
        return Reply.json(Json.obj("tel", u.get("tel"), "operator", u.get("operator"), "status", "1",
                "records", Json.arr(Json.obj("BillAmount", b.get("amount"), "CustomerName", b.get("name"),
                        "Billdate", b.get("billdate"), "Duedate", b.get("duedate"), "DueAmt", b.get("amount")))));
    }

    /**
     * "BP <biller> <account>-<field>-<field>-<name>-<whatsapp> <amount> <pin>" (the biller may hold a
     * space: the last three words are read from the end). Plain text reply, lines split by "</br>".
     */
    private static Reply pay(Request q) {
        String[] w = q.words();
        if (w.length < 5) {
            return Reply.text("Invalid Command");
        }
        int n = w.length;
        String error = State.check(q.get("Mob"), w[n - 1], q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        String biller = String.join(" ", Arrays.copyOfRange(w, 1, n - 3));
        String account = w[n - 3].split("-")[0];
        BigDecimal amount;
        try {
            amount = new BigDecimal(w[n - 2]);
        } catch (NumberFormatException e) {
            return Reply.text("Invalid Amount.");
        }
        if (account.length() < 3 || w[n - 3].split("-").length < 5) {
            return Reply.text("Invalid Consumer Number.");
        }
        if (amount.signum() <= 0) {
            return Reply.text("Invalid Amount.");
        }
        Row t = Ledger.debit(q.get("Mob"), "main", "BillPayment", biller, account, biller, amount, BigDecimal.ZERO,
                "Success");
        if (t == null) {
            return Reply.text("Insufficient Balance.");
        }
        Row b = due("biller", biller, account);
        if (b != null) {
            b.set("status", "Paid");
        }
        return Reply.text("Bill Payment Successful</br>Txn Id : " + t.get("id") + "</br>Biller : " + biller
                + "</br>Account : " + account + "</br>Amount : Rs " + State.money(amount)
                + "</br>Balance : Rs " + t.get("closing"));
    }
}
