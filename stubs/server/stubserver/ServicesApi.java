/*
 * Part of the stand-in for the app's server: the service screens. On APIs.aspx the "Chgpin"
 * (change PIN), "com" (complaint on one of the account's transactions) and "comstatus" commands;
 * Quick Search (AndroidApi.asmx/Inquiry: the account's transactions for a number, newest first);
 * DTH booking on APIAndroid.aspx (Cmd=DSM providers, DSN a provider's schemes, DTHBook: debits
 * the scheme's amount through Ledger, kind DTHBooking, and records the booking); and the
 * subscriber look-ups of SubMFetchService.asmx (Validity_Check, BSNL, JIO_NAME_CHECK, JIO_OTP,
 * JIO_CHECK, DTH_Heavy), answered from the subscribers table.
 * With Balance=DMR (the app in DMR mode) complaints concern DMR-wallet transactions, else the others.
 * Tables used: accounts, complaints, dth_providers, dth_schemes, dth_bookings, subscribers,
 * heavy_refreshes (and Ledger's transactions).
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ServicesApi {

    private static final String FETCH = "/ReCharge/SubMFetchService.asmx/";

    private ServicesApi() {
    }

    static void register(Routes r) {
        r.message("chgpin", ServicesApi::changePin);
        r.message("com", ServicesApi::complaint);
        r.message("comstatus", ServicesApi::complaintStatus);
        r.path("/ReCharge/AndroidApi.asmx/Inquiry", ServicesApi::inquiry);
        r.cmd("DSM", ServicesApi::dthProviders);
        r.cmd("DSN", ServicesApi::dthSchemes);
        r.cmd("DTHBook", ServicesApi::dthBook);
        r.path(FETCH + "Validity_Check", ServicesApi::validity);
        r.path(FETCH + "BSNL", ServicesApi::bsnl);
        r.path(FETCH + "JIO_NAME_CHECK", ServicesApi::jioName);
        r.path(FETCH + "JIO_OTP", ServicesApi::jioOtp);
        r.path(FETCH + "JIO_CHECK", ServicesApi::jioCheck);
        r.path(FETCH + "DTH_Heavy", ServicesApi::dthHeavy);
    }

    private static String word(String[] w, int i) {
        return w.length > i ? w[i] : "";
    }

    /** "Chgpin <old> <new>": the new PIN (4 to 6 digits) replaces the old; plain text. */
    private static Reply changePin(Request q) {
        String[] w = q.words();
        String mobile = q.get("Mob").trim();
        String error = State.check(mobile, word(w, 1), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        if (!word(w, 2).matches("\\d{4,6}")) {
            return Reply.text("Invalid New PIN. A PIN has 4 to 6 digits.");
        }
        State.account(mobile).set("pin", w[2]);
        return Reply.text("Your PIN change successfully.");
    }

    /** The account's transaction with this id in the mode's wallets (DMR, or the others), or null. */
    private static Row transaction(String mobile, String id, boolean dmr) {
        for (Row t : State.table("transactions").where("id", id)) {
            // a money transfer is always a DMR-wallet one, whatever mode its screen sends
            if (t.get("mobile").equals(mobile) && ("dmr".equals(t.get("wallet")) == dmr || "DMT".equals(t.get("kind")))) {
                return t;
            }
        }
        return null;
    }

    /** "com <recharge id> <pin> <remark>": records a complaint on the transaction; plain text. */
    private static Reply complaint(Request q) {
        String[] w = q.words();
        String mobile = q.get("Mob").trim();
        String error = State.check(mobile, word(w, 2), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        boolean dmr = PaymentsApi.wallet(q).equals("dmr");
        Row t = transaction(mobile, word(w, 1), dmr);
        if (t == null) {
            return Reply.text("Invalid Recharge ID " + word(w, 1) + ".");
        }
        Row c = State.table("complaints").find("txnid", t.get("id"));
        if (c != null) {
            return Reply.text("Complaint already registered. Complaint ID " + c.get("id") + ", Status "
                    + c.get("status") + ".");
        }
        String remark = w.length > 3 ? String.join(" ", Arrays.copyOfRange(w, 3, w.length)) : "NA";
        c = State.table("complaints").add(Ledger.newId(), t.get("id"), mobile, t.get("wallet"), remark, "Pending",
                String.valueOf(System.currentTimeMillis()));
        return Reply.text("Complaint registered. Complaint ID " + c.get("id") + " for Recharge ID " + t.get("id")
                + " (" + t.get("service") + " " + t.get("number") + " Rs " + t.get("amount") + ").");
    }

    /** "comstatus <complaint id or recharge id> <pin>": the complaint's status; plain text. */
    private static Reply complaintStatus(Request q) {
        String[] w = q.words();
        String mobile = q.get("Mob").trim();
        String error = State.check(mobile, word(w, 2), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        boolean dmr = PaymentsApi.wallet(q).equals("dmr");
        for (Row c : State.table("complaints").where("mobile", mobile)) {
            Row t = State.table("transactions").find("id", c.get("txnid"));
            if ((c.get("id").equals(word(w, 1)) || c.get("txnid").equals(word(w, 1)))
                    && ("dmr".equals(c.get("wallet")) == dmr || t != null && "DMT".equals(t.get("kind")))) {
                return Reply.text("Complaint ID " + c.get("id") + ", Recharge ID " + c.get("txnid") + ", Status "
                        + c.get("status") + ", Remark " + c.get("remark") + ".");
            }
        }
        return Reply.text("No complaint found for ID " + word(w, 1) + ".");
    }

    /** Inquiry: {"Status","Message","Data":[{RechargeId,ServiceName,...,CreatedDate "/Date(ms)/"}]}. */
    private static Reply inquiry(Request q) {
        String mobile = q.get("MobileNo");
        String error = State.check(mobile, q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        List<Object> rows = new ArrayList<>();
        for (Row t : Ledger.transactions(mobile)) {
            if (t.get("number").equals(q.get("SearchMobileNo").trim())) {
                // this screen knows a failed transaction as "Fail"
                String status = t.get("status").startsWith("Fail") ? "Fail" : t.get("status");
                rows.add(Json.obj("RechargeId", t.get("id"), "ServiceName", t.get("service"), "MobileNo",
                        t.get("number"), "Status", status, "CreatedDate", "/Date(" + t.get("time") + ")/",
                        "Surcharge", t.get("charge"), "PersonalSurcharge", "0.00", "Incentive", "0.00",
                        "OpeningBal", t.get("opening"), "Amount", t.get("amount"), "ClosingBal", t.get("closing"),
                        "Commission", State.money(ReportsApi.commission(mobile, t)), "sStatus", status));
            }
        }
        return Reply.json(Json.status(!rows.isEmpty(), rows.isEmpty() ? "No Record Found." : "Success",
                Json.arr(rows.toArray())));
    }

    /** Cmd=DSM: "id,name#id,name#END" (the app reads the pieces before the last '#'). */
    private static Reply dthProviders(Request q) {
        String error = State.check(q.get("Mob"), q.get("pin"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        StringBuilder sb = new StringBuilder();
        for (Row p : State.table("dth_providers").rows) {
            sb.append(p.get("id")).append(',').append(p.get("name")).append('#');
        }
        return Reply.text(sb.append("END").toString());
    }

    /** Cmd=DSN&ServiceId=..: "name,amount,offer#...#END" of the provider's schemes. */
    private static Reply dthSchemes(Request q) {
        String error = State.check(q.get("Mob"), q.get("pin"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        StringBuilder sb = new StringBuilder();
        for (Row s : State.table("dth_schemes").where("provider", q.get("ServiceId").trim())) {
            sb.append(s.get("name")).append(',').append(s.get("amount")).append(',').append(s.get("offer")).append('#');
        }
        return Reply.text(sb.append("END").toString());
    }

    /** Cmd=DTHBook (POST): a new connection; the scheme's amount is debited. Plain text reply. */
    private static Reply dthBook(Request q) {
        String mobile = q.get("Mob").trim();
        String error = State.check(mobile, q.get("pin"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        Row p = State.table("dth_providers").find("id", q.get("ServiceId").trim());
        if (p == null) {
            return Reply.text("DTH Booking Failed. Invalid DTH Provider.");
        }
        Row s = null;
        for (Row row : State.table("dth_schemes").where("provider", p.get("id"))) {
            if (row.get("name").equalsIgnoreCase(q.get("SchemeName").trim())) {
                s = row;
            }
        }
        if (s == null) {
            return Reply.text("DTH Booking Failed. Invalid Scheme.");
        }
        BigDecimal amount = s.money("amount");
        try {
            if (new BigDecimal(q.get("Amount").trim()).compareTo(amount) != 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            return Reply.text("DTH Booking Failed. The amount of " + s.get("name") + " is Rs " + State.money(amount) + ".");
        }
        Row t = Ledger.debit(mobile, "main", "DTHBooking", p.get("name"), q.get("ReqMobileno").trim(), p.get("id"),
                amount, BigDecimal.ZERO, "Success");
        if (t == null) {
            return Reply.text("DTH Booking Failed. Insufficient Balance.");
        }
        t.set("remark", s.get("name"));
        State.table("dth_bookings").add(t.get("id"), mobile, p.get("name"), s.get("name"), State.money(amount),
                q.get("Name").trim(), q.get("ReqMobileno").trim(), q.get("AltMobileno").trim(),
                q.get("Address").trim(), q.get("pincode").trim(), q.get("offerddetails").trim(), "Booked", t.get("time"));
        return Reply.text("DTH Booking Successful. Booking ID " + t.get("id") + ": " + p.get("name") + " "
                + s.get("name") + " Rs " + State.money(amount) + " for " + q.get("Name").trim() + ". Balance Rs "
                + t.get("closing"));
    }

    /** The subscriber with this number on this operator (any case), or null. */
    private static Row subscriber(Request u, String operator) {
        for (Row s : State.table("subscribers").where("tel", u.get("tel"))) {
            if (s.get("operator").equalsIgnoreCase(operator)) {
                return s;
            }
        }
        return null;
    }

    /** {"tel","operator","records":[{"desc"}],"status":"0"}: a look-up that found nothing. */
    private static Reply none(Request u, String desc) {
        return Reply.json(Json.obj("tel", u.get("tel"), "operator", u.get("operator"),
                "records", Json.arr(Json.obj("desc", desc)), "status", "0"));
    }

    private static Reply found(Request u, Object records) {
        return Reply.json(Json.obj("tel", u.get("tel"), "operator", u.get("operator"), "records", records,
                "status", "1"));
    }

    /** null when the Url's clientmob/clientpin and the ApiAuthKey pass the usual check. */
    private static String login(Request q, Request u) {
        return State.check(u.get("clientmob"), u.get("clientpin"), q.get("ApiAuthKey"));
    }

    /** Validity_Check: BSNL Prepaid (by circle) {"records":{"desc"}}; Vodafone {"records":{Balancetype,...}}. */
    private static Reply validity(Request q) {
        Request u = q.url();
        String error = login(q, u);
        if (error != null) {
            return none(u, error);
        }
        Row s = subscriber(u, u.get("operator"));
        if (s == null || (s.get("operator").equals("BsnlPP") && !s.get("circle").equalsIgnoreCase(u.get("circle")))) {
            return none(u, "No record found for " + u.get("tel") + ".");
        }
        if (s.get("operator").equals("Vodafone")) {
            return found(u, Json.obj("Balancetype", "Main Balance", "ExpiryDate", s.get("validity"),
                    "Balance", s.get("balance")));
        }
        return found(u, Json.obj("desc", "Validity till " + s.get("validity") + ". Plan " + s.get("plan")
                + ", balance Rs " + s.get("balance") + "."));
    }

    /** BSNL: BsnlPP (by circle) and Bsnlpost {"records":{"desc"}}; BsnlLL (by STD code) {"records":[{customerName,dueAmount,dueDate}]}. */
    private static Reply bsnl(Request q) {
        Request u = q.url();
        String error = login(q, u);
        if (error != null) {
            return none(u, error);
        }
        Row s = subscriber(u, u.get("operator"));
        if (s == null || (s.get("operator").equals("BsnlPP") && !s.get("circle").equalsIgnoreCase(u.get("circle")))
                || (s.get("operator").equals("BsnlLL") && !s.get("stdcode").equals(u.get("stdcode")))) {
            return none(u, "No record found for " + u.get("tel") + ".");
        }
        if (s.get("operator").equals("BsnlLL")) {
            return found(u, Json.arr(Json.obj("customerName", s.get("name"), "dueAmount", s.get("due_amount"),
                    "dueDate", s.get("due_date"))));
        }
        if (s.get("operator").equals("Bsnlpost")) {
            return found(u, Json.obj("desc", "Name " + s.get("name") + ", plan " + s.get("plan") + ", due Rs "
                    + s.get("due_amount") + " by " + s.get("due_date") + "."));
        }
        return found(u, Json.obj("desc", "Name " + s.get("name") + ", plan " + s.get("plan") + ", balance Rs "
                + s.get("balance") + ", valid till " + s.get("validity") + "."));
    }

    /** JIO_NAME_CHECK: {"records":[{"CustomerName"}]}. */
    private static Reply jioName(Request q) {
        Request u = q.url();
        String error = login(q, u);
        if (error != null) {
            return none(u, error);
        }
        Row s = subscriber(u, "Jio");
        return s == null ? none(u, u.get("tel") + " is not a Jio number.")
                : found(u, Json.arr(Json.obj("CustomerName", s.get("name"))));
    }

    /** JIO_OTP: sends an OTP to the Jio number (a log line); {"status":"1","records":[{"desc"}]}. */
    private static Reply jioOtp(Request q) {
        Request u = q.url();
        String error = login(q, u);
        if (error != null) {
            return none(u, error);
        }
        if (subscriber(u, "Jio") == null) {
            return none(u, u.get("tel") + " is not a Jio number.");
        }
        State.issueOtp(u.get("tel"));
        return found(u, Json.arr(Json.obj("desc", "OTP sent to " + u.get("tel") + ".")));
    }

    /** JIO_CHECK: with the number's OTP, {"records":[{CustomerName,PlanName,Balance,RemainingData,PlanVal}]}. */
    private static Reply jioCheck(Request q) {
        Request u = q.url();
        String error = login(q, u);
        if (error != null) {
            return none(u, error);
        }
        Row s = subscriber(u, "Jio");
        if (s == null || !State.takeOtp(u.get("tel"), u.get("otp"))) {
            return none(u, "Invalid OTP.");
        }
        return found(u, Json.arr(Json.obj("CustomerName", s.get("name"), "PlanName", s.get("plan"),
                "Balance", s.get("balance"), "RemainingData", s.get("data"), "PlanVal", s.get("validity"))));
    }

    /** DTH_Heavy: records the refresh; {"records":[{"desc","customerName"}]}. */
    private static Reply dthHeavy(Request q) {
        Request u = q.url();
        String error = login(q, u);
        if (error != null) {
            return none(u, error);
        }
        Row s = subscriber(u, u.get("operator"));
        if (s == null) {
            return none(u, "Customer Not Found.");
        }
        State.table("heavy_refreshes").add(s.get("tel"), s.get("operator"), u.get("clientmob"),
                String.valueOf(System.currentTimeMillis()));
        return found(u, Json.arr(Json.obj("desc", "Heavy refresh sent for " + s.get("plan")
                + ". Channels return within 15 minutes.", "customerName", s.get("name"))));
    }
}
