/*
 * Part of the stand-in for the app's server: the reports. Each is read from the account's own
 * records: Ledger's [transactions] and [transfers] (made by the other jobs) with the seeded
 * [past_transactions] (the same columns), the payment requests ([payment_requests]) and the
 * commission rates ([commission_rates]: percent of the amount for the account's type, by operator,
 * else by the record's kind; commission is earned on successful services: recharges, DTH, bills,
 * DTH bookings and money transfers).
 * A date range is taken by its dates (the first ten characters, "yyyy-MM-dd"), both ends
 * included. A DMR twin (path ending in DMR, or Balance=DMR) reads the "dmr" wallet, others
 * "main". Lists are newest first. Status as a number (RechargeInfo): 1 success, 2 failure,
 * 0 pending. Search Mobile ("srcmob" on APIs.aspx) lists the services made to a number by the
 * account and its downline.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ReportsApi {

    private static final String ASMX = "/ReCharge/AndroidApi.asmx/";
    private static final List<String> SERVICES = Arrays.asList("recharge", "dth", "billpayment", "dthbooking", "dmt");

    private ReportsApi() {
    }

    static void register(Routes r) {
        for (String dmr : new String[]{"", "DMR"}) {
            r.path(ASMX + "LastTransaction" + dmr, ReportsApi::lastTransactions);
            r.path(ASMX + "CreditList" + dmr, q -> transfers(q, true, false));
            r.path(ASMX + "DebitList" + dmr, q -> transfers(q, false, false));
            r.path(ASMX + "MyTopUpDate" + dmr, q -> transfers(q, true, true));
            r.path(ASMX + "MydownLinePaymentDate" + dmr, q -> transfers(q, false, true));
            r.path(ASMX + "RefundReportDate" + dmr, ReportsApi::refunds);
            r.path(ASMX + "PaymentRequestList" + dmr, ReportsApi::paymentRequests);
        }
        r.path(ASMX + "CommissionList", ReportsApi::commissionList);
        r.path(ASMX + "DateWiseCommission", ReportsApi::dateWiseCommission);
        r.cmd("Statement", ReportsApi::statement);
        r.cmd("RechargeInfo", ReportsApi::rechargeInfo);
        r.cmd("DailyStatement", ReportsApi::dailyStatement);
        r.cmd("FosStatement", ReportsApi::fosStatement);
        r.message("srcmob", ReportsApi::searchMobile);
    }

    /** One balance move of an account: a record of its own, or a transfer to or from it. */
    static final class Move {
        Row row;
        boolean transfer;
        boolean credit;
        String kind;
        String other = "";
        long time;
        BigDecimal amount;
        BigDecimal opening;
        BigDecimal closing;
    }

    static String wallet(Request q) {
        return q.path.toUpperCase(Locale.ROOT).endsWith("DMR") ? "dmr" : PaymentsApi.wallet(q);
    }

    /** The account's moves in the wallet, newest first, limited to the request's dates when it has them. */
    static List<Move> moves(Request q, String mobile, String wallet) {
        List<Move> found = new ArrayList<>();
        List<Row> records = new ArrayList<>(State.table("past_transactions").where("mobile", mobile));
        records.addAll(State.table("transactions").where("mobile", mobile));
        for (Row r : records) {
            if (!r.get("wallet").equals(wallet)) {
                continue;
            }
            Move m = new Move();
            m.row = r;
            m.kind = r.get("kind");
            m.amount = r.money("amount");
            m.opening = r.money("opening");
            m.closing = r.money("closing");
            m.credit = m.closing.compareTo(m.opening) > 0;
            m.time = Long.parseLong(r.get("time"));
            found.add(m);
        }
        for (Row t : State.table("transfers").rows) {
            boolean in = t.get("to").equals(mobile);
            if ((in || t.get("from").equals(mobile)) && t.get("wallet").equals(wallet)) {
                Move m = new Move();
                m.row = t;
                m.transfer = true;
                m.credit = in;
                m.kind = t.get("kind");
                m.other = t.get(in ? "from" : "to");
                m.amount = t.money("amount");
                m.opening = t.money(in ? "to_opening" : "from_opening");
                m.closing = t.money(in ? "to_closing" : "from_closing");
                m.time = Long.parseLong(t.get("time"));
                found.add(m);
            }
        }
        String start = date(q.get("StartDate"));
        String end = date(q.get("EndDate"));
        found.removeIf(m -> !start.isEmpty() && day(m.time).compareTo(start) < 0
                || !end.isEmpty() && day(m.time).compareTo(end) > 0);
        found.sort((a, b) -> Long.compare(b.time, a.time));
        return found;
    }

    private static String date(String value) {
        return value.trim().length() >= 10 ? value.trim().substring(0, 10) : value.trim();
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private static String iso(long time) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    private static String dotNet(long time) {
        return "/Date(" + time + ")/";
    }

    private static boolean isService(Move m) {
        return !m.transfer && SERVICES.contains(m.kind.toLowerCase(Locale.ROOT));
    }

    private static boolean success(Row r) {
        return r.get("status").toUpperCase(Locale.ROOT).contains("SUCC");
    }

    private static String statusText(Row r) {
        String s = r.get("status").toUpperCase(Locale.ROOT);
        return s.contains("SUCC") ? "SUCCESS" : s.contains("FAIL") ? "FAILURE" : "PENDING";
    }

    /** The service name of a record (a recharge's operator name), else its operator. */
    private static String operator(Row r) {
        return r.get("service").isEmpty() ? r.get("operator") : r.get("service");
    }

    /** RECHARGE, STV or DTH (a recharge's remark), else the record's kind. */
    private static String rechargeType(Row r) {
        String type = r.get("remark").matches("(?i)Recharge|STV|DTH") ? r.get("remark") : r.get("kind");
        return type.toUpperCase(Locale.ROOT);
    }

    /** The rate row of the account's type for this record: its operator's, else its kind's; or null. */
    private static Row rate(String type, Row r) {
        Row byKind = null;
        for (Row rate : State.table("commission_rates").where("type", type)) {
            if (rate.get("service").equalsIgnoreCase(r.get("service")) || rate.get("service").equalsIgnoreCase(r.get("operator"))) {
                return rate;
            }
            if (rate.get("service").equalsIgnoreCase(r.get("kind")) && byKind == null) {
                byKind = rate;
            }
        }
        return byKind;
    }

    static BigDecimal commission(String mobile, Row r) {
        Row rate = success(r) ? rate(State.account(mobile).get("type"), r) : null;
        return rate == null ? BigDecimal.ZERO
                : r.money("amount").multiply(rate.money("commission")).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    /** Null when the account, PIN and device check out; else the server's message. */
    private static String check(Request q) {
        return q.get("MobileNo").isEmpty() ? State.check(q.get("Mob"), q.get("pin"), q.get("ApiAuthKey"))
                : State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
    }

    private static String mobile(Request q) {
        return (q.get("MobileNo").isEmpty() ? q.get("Mob") : q.get("MobileNo")).trim();
    }

    private static Reply list(Request q, List<Object> rows) {
        return Reply.json(Json.status(true, rows.isEmpty() ? "No Record Found." : "Success", Json.arr(rows.toArray())));
    }

    /** LastTransaction(DMR): the account's services (recharges, bills, money transfers ...), at most PageSize. */
    private static Reply lastTransactions(Request q) {
        String error = check(q);
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        String mobile = mobile(q);
        int size = q.get("PageSize").matches("\\d+") ? Integer.parseInt(q.get("PageSize")) : 100;
        List<Object> rows = new ArrayList<>();
        for (Move m : moves(q, mobile, wallet(q))) {
            if (isService(m) && rows.size() < size) {
                Row r = m.row;
                rows.add(Json.obj("Id", r.get("id"), "ServiceName", operator(r), "MobileNo", r.get("number"),
                        "Amount", r.get("amount"), "Status", statusText(r), "TransactionId", r.get("operatorref"),
                        "CreatedDate", dotNet(m.time), "PSurcharge", r.get("charge"), "Incentive", "0.00",
                        "RechargeType", rechargeType(r), "OpeningBal", r.get("opening"), "ClosingBal", r.get("closing"),
                        "Commission", State.money(commission(mobile, r))));
            }
        }
        return list(q, rows);
    }

    /**
     * CreditList and MyTopUpDate: the transfers into the account ("DebitUserName" is who paid);
     * DebitList and MydownLinePaymentDate: the transfers out of it ("CreditUserName" is who got it).
     */
    private static Reply transfers(Request q, boolean credit, boolean dated) {
        String error = check(q);
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        String mobile = mobile(q);
        List<Object> rows = new ArrayList<>();
        for (Move m : moves(q, mobile, wallet(q))) {
            if (m.transfer && m.credit == credit) {
                Row t = m.row;
                rows.add(Json.obj("RechargeId", t.get("id"), "PayTrfId", t.get("id"), "Amount", t.get("amount"),
                        "CurrentAmount", State.money(m.closing), "Remark", t.get("remark"), "UserName",
                        PaymentsApi.name(mobile), credit ? "CreditTypeName" : "DebitTypeName", m.kind,
                        credit ? "DebitUserName" : "CreditUserName", PaymentsApi.name(m.other) + " (" + m.other + ")",
                        "PaymentTypeName", t.get("wallet").equals("dmr") ? "DMR Wallet" : "Main Wallet",
                        "CreatedDate", dotNet(m.time), "InvoiceName", "", "InvoiceUrl", ""));
            }
        }
        return list(q, rows);
    }

    /**
     * RefundReportDate(DMR): each refund with the record it gave back (named by the refund's remark
     * "Refund of <id>", else the latest earlier one of the same number and amount).
     */
    private static Reply refunds(Request q) {
        String error = check(q);
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        String mobile = mobile(q);
        List<Move> all = moves(new Request(q.path, "", ""), mobile, wallet(q));
        List<Object> rows = new ArrayList<>();
        for (Move m : moves(q, mobile, wallet(q))) {
            if (!m.transfer && m.kind.equalsIgnoreCase("Refund")) {
                Row refund = m.row;
                Row paid = refund;
                for (Move o : all) {
                    if (!o.transfer && !o.kind.equalsIgnoreCase("Refund") && o.time <= m.time
                            && (refund.get("remark").equals("Refund of " + o.row.get("id")) || paid == refund
                            && o.row.get("number").equals(refund.get("number")) && o.amount.compareTo(m.amount) == 0)) {
                        paid = o.row;
                    }
                }
                rows.add(Json.obj("CreditCreatedDate", dotNet(m.time), "CreditAmount", refund.get("amount"),
                        "OpeningBal", refund.get("opening"), "ClosingBal", refund.get("closing"),
                        "RechargeType", rechargeType(paid), "ServiceName", operator(paid), "MobileNo", paid.get("number"),
                        "Amount", paid.get("amount"), "Status", statusText(paid), "RechargeId", paid.get("id"),
                        "UserName", PaymentsApi.name(mobile), "Remark", refund.get("remark"), "Reason", "Transaction " + statusText(paid)));
            }
        }
        return list(q, rows);
    }

    /** PaymentRequestList(DMR): the account's requests to the admin ("PaymetStatus" 0 pending, 1 failed, 2 done). */
    private static Reply paymentRequests(Request q) {
        String error = check(q);
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        String mobile = mobile(q);
        List<Object> rows = new ArrayList<>();
        for (Row p : State.table("payment_requests").where("mobile", mobile)) {
            if (p.get("wallet").equals(wallet(q))) {
                rows.add(0, Json.obj("Id", p.get("id"), "parentBankDetails", p.get("bank"), "ChildBankName",
                        p.get("childbank"), "ChildAccountNo", p.get("account"), "TransferId", p.get("utr"),
                        "PaymentType", p.get("paytype"), "Amount", p.get("amount"), "ApproveAmount", p.get("approved"),
                        "Remark", p.get("remark"), "PaymetStatus", p.get("status"),
                        "CreatedDate", dotNet(Long.parseLong(p.get("time"))), "CreatedBY", PaymentsApi.name(mobile)));
            }
        }
        return list(q, rows);
    }

    /** CommissionList: the rates of the account's type. */
    private static Reply commissionList(Request q) {
        String error = check(q);
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        List<Object> rows = new ArrayList<>();
        for (Row rate : State.table("commission_rates").where("type", State.account(mobile(q)).get("type"))) {
            rows.add(Json.obj("ServiceName", rate.get("service"), "Commission", rate.get("commission") + " %",
                    "SurCharge", "Rs " + rate.get("surcharge")));
        }
        return list(q, rows);
    }

    /** DateWiseCommission: the commission earned and the surcharge paid on the day (Date), by service. */
    private static Reply dateWiseCommission(Request q) {
        String error = check(q);
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        String mobile = mobile(q);
        Map<String, BigDecimal[]> byService = new LinkedHashMap<>();
        for (Move m : moves(q, mobile, wallet(q))) {
            if (isService(m) && success(m.row) && day(m.time).equals(date(q.get("Date")))) {
                BigDecimal[] sums = byService.computeIfAbsent(operator(m.row).toUpperCase(Locale.ROOT),
                        k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sums[0] = sums[0].add(commission(mobile, m.row));
                sums[1] = sums[1].add(m.row.money("charge"));
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal[]> e : byService.entrySet()) {
            rows.add(Json.obj("ServiceName", e.getKey(), "Commission", State.money(e.getValue()[0]),
                    "SurCharge", State.money(e.getValue()[1])));
        }
        return list(q, rows);
    }

    /** Statement and FOS statement type ids: 1 balance, 2 recharge, 3 commission, 4 revert, 5 refund, 6 surcharge. */
    private static int typeId(Move m) {
        String kind = m.kind.toLowerCase(Locale.ROOT);
        return kind.equals("revert") ? 4 : m.transfer ? 1 : kind.equals("refund") ? 5 : kind.contains("commission") ? 3
                : kind.contains("surcharge") ? 6 : m.credit ? 1 : 2;
    }

    private static String remark(Move m) {
        Row r = m.row;
        return m.transfer ? r.get("remark") + (m.credit ? " from " : " to ") + PaymentsApi.name(m.other)
                : (r.get("kind") + " " + operator(r) + " " + r.get("number") + " " + statusText(r)).replaceAll("\\s+", " ");
    }

    /** Cmd=Statement: a JSON array of every move in the dates. */
    private static Reply statement(Request q) {
        String error = check(q);
        if (error != null) {
            return Reply.text(error);
        }
        String mobile = mobile(q);
        List<Object> rows = new ArrayList<>();
        for (Move m : moves(q, mobile, wallet(q))) {
            rows.add(Json.obj("CreateDate", iso(m.time), "Remark", remark(m), "PaymentType", m.credit ? "Credit" : "Debit",
                    "Amount", State.money(m.amount), "UserAmount", State.money(m.closing), "PaymentTypeId", typeId(m),
                    "UserName", PaymentsApi.name(m.transfer ? m.other : mobile),
                    "MobileNo", m.transfer ? m.other : m.row.get("number"),
                    "RechargeId", m.transfer ? "0" : m.row.get("id"), "PayTrfId", m.transfer ? m.row.get("id") : "0"));
        }
        return Reply.text(Json.arr(rows.toArray()).toString());
    }

    /** Cmd=RechargeInfo: a JSON array of the account's services in the dates. */
    private static Reply rechargeInfo(Request q) {
        String error = check(q);
        if (error != null) {
            return Reply.text(error);
        }
        String mobile = mobile(q);
        List<Object> rows = new ArrayList<>();
        for (Move m : moves(q, mobile, wallet(q))) {
            if (isService(m)) {
                Row r = m.row;
                String s = statusText(r);
                rows.add(Json.obj("ServiceName", operator(r), "MobileNo", r.get("number"), "OpeningBal", r.get("opening"),
                        "Amount", r.get("amount"), "ClosingBal", r.get("closing"),
                        "Commission", State.money(commission(mobile, r)), "Surcharge", r.get("charge"),
                        "PSurcharge", r.get("charge"), "Incentive", "0.00", "RechargeType", rechargeType(r),
                        "CreatedDate", iso(m.time), "Id", r.get("id"), "TransactionId", r.get("operatorref"),
                        "ClientTxid", r.get("id"), "Source", "ANDROID", "Circle", "",
                        "Status", s.equals("SUCCESS") ? 1 : s.equals("FAILURE") ? 2 : 0));
            }
        }
        return Reply.text(Json.arr(rows.toArray()).toString());
    }

    /**
     * Cmd=DailyStatement: one row a day that has moves, with the opening and closing balances and
     * the day's totals (Bookingin: the services; surchargein: their charges;
     * payment: transfers; revert, refund and commission in and out).
     */
    private static Reply dailyStatement(Request q) {
        String error = check(q);
        if (error != null) {
            return Reply.text(error);
        }
        String[] keys = {"compayin", "compayout", "Bookingin", "surchargein", "surchargeout", "paymentin",
                "paymentout", "revertin", "revertout", "refundin", "refundout"};
        Map<String, Map<String, BigDecimal>> days = new LinkedHashMap<>();
        Map<String, BigDecimal[]> balances = new LinkedHashMap<>();
        for (Move m : moves(q, mobile(q), wallet(q))) {
            String day = day(m.time);
            Map<String, BigDecimal> sums = days.computeIfAbsent(day, k -> new LinkedHashMap<>());
            BigDecimal[] openClose = balances.computeIfAbsent(day, k -> new BigDecimal[]{m.opening, m.closing});
            openClose[0] = m.opening;
            String kind = m.kind.toLowerCase(Locale.ROOT);
            String key = kind.equals("revert") ? "revert" : m.transfer ? "payment" : kind.equals("refund") ? "refund"
                    : kind.contains("commission") ? "compay" : m.credit ? "payment" : null;
            if (key == null) {
                sums.merge("Bookingin", m.amount, BigDecimal::add);
                sums.merge("surchargein", m.row.money("charge"), BigDecimal::add);
            } else {
                sums.merge(key + (m.credit ? "in" : "out"), m.amount, BigDecimal::add);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Map<String, BigDecimal>> e : days.entrySet()) {
            List<Object> kv = new ArrayList<>(Arrays.asList("CreatedDate", e.getKey(),
                    "openingbal", State.money(balances.get(e.getKey())[0])));
            for (String k : keys) {
                kv.add(k);
                kv.add(State.money(e.getValue().getOrDefault(k, BigDecimal.ZERO)));
            }
            kv.add("closingbal");
            kv.add(State.money(balances.get(e.getKey())[1]));
            rows.add(Json.obj(kv.toArray()));
        }
        return Reply.text(Json.arr(rows.toArray()).toString());
    }

    /** Cmd=FosStatement: a JSON array of the account's moves in the dates (Type "C" in, "D" out). */
    private static Reply fosStatement(Request q) {
        String error = check(q);
        if (error != null) {
            return Reply.text(error);
        }
        String mobile = mobile(q);
        List<Object> rows = new ArrayList<>();
        for (Move m : moves(q, mobile, wallet(q))) {
            rows.add(Json.obj("Id", m.row.get("id"), "CreateDate", "/Date(" + m.time + "+0530)/", "Remark", remark(m),
                    "Type", m.credit ? "C" : "D", "PaymentTypeId", typeId(m), "PaymentType", m.kind,
                    "Amount", State.money(m.amount), "UserAmount", State.money(m.closing),
                    "UserName", PaymentsApi.name(m.transfer ? m.other : mobile), "TransactionType", typeId(m),
                    "RechargeId", m.transfer ? "0" : m.row.get("id"), "PayTrfId", m.transfer ? m.row.get("id") : "0",
                    "RechargeInfo", "", "PayTransferInfo", m.transfer ? remark(m) : "",
                    "MobileNo", m.transfer ? m.other : m.row.get("number"), "POSName", "",
                    "OpeningBal", State.money(m.opening), "difference", State.money(m.closing.subtract(m.opening))));
        }
        return Reply.text(Json.arr(rows.toArray()).toString());
    }

    /** The account and every account under it (its children, their children ...). */
    private static List<String> downline(String mobile) {
        List<String> team = new ArrayList<>(List.of(mobile));
        for (int i = 0; i < team.size(); i++) {
            for (Row child : PaymentsApi.children(team.get(i))) {
                if (!team.contains(child.get("mobile"))) {
                    team.add(child.get("mobile"));
                }
            }
        }
        return team;
    }

    /**
     * "srcmob <number> <pin>": the services made to the number by the account and its downline,
     * newest first, one row each, "Status:<status>*<id>*<number>*<service>*<opening>*<amount>*<closing>
     * *<commission>*<date><br>"; the page ends in a line break after the last row. No records:
     * "No Record Found.".
     */
    private static Reply searchMobile(Request q) {
        String[] w = q.words();
        String mobile = q.get("Mob").trim();
        String error = State.check(mobile, w.length > 2 ? w[2] : "", q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        List<Move> found = new ArrayList<>();
        for (String member : downline(mobile)) {
            for (Move m : moves(q, member, wallet(q))) {
                if (isService(m) && m.row.get("number").equals(w.length > 1 ? w[1] : "")) {
                    found.add(m);
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.time, a.time));
        StringBuilder page = new StringBuilder();
        for (Move m : found) {
            Row r = m.row;
            page.append("Status:").append(statusText(r)).append('*').append(r.get("id")).append('*')
                    .append(r.get("number")).append('*').append(operator(r)).append('*').append(r.get("opening"))
                    .append('*').append(r.get("amount")).append('*').append(r.get("closing")).append('*')
                    .append(State.money(commission(r.get("mobile"), r))).append('*')
                    .append(WalletApi.time(r.get("time"))).append("<br>");
        }
        return Reply.text(found.isEmpty() ? "No Record Found." : page + "\r\n");
    }
}
