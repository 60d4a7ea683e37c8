/*
 * Part of the stand-in for the app's server: mobile and DTH recharges and what the Recharge &
 * Bills screen looks up around them. The "Rr", "STV" and "DTH" SMS-style commands on APIs.aspx
 * debit the account (Ledger, kind Recharge or DTH; a failed one is refunded, kind Refund); the
 * last transactions by type (androidapi.asmx/RechargeSearchMultiFilter); which fetch gateway an
 * account uses (CheckFetchOption); and the two fetch gateways: SubMFetchService.asmx (operator
 * look-up, R-offers, prepaid plans by circle, DTH plans, DTH customer info) and P2NewTataPlay.asmx
 * (operator look-up, R-offers, DTH customer info per operator).
 * Tables used: recharge_operators, recharge_rules, fetch_options, mobile_series, roffers,
 * prepaid_plans, dth_plans, dth_customers (and Ledger's transactions).
 * A recharge row: service is the operator's name, operator its command code, remark the recharge
 * type (Recharge, STV or DTH), operatorref the operator's reference; status is Success, Failure
 * or Pending (recharge_rules: by the number's last digits).
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RechargeApi {

    private RechargeApi() {
    }

    static void register(Routes r) {
        r.message("rr", q -> recharge(q, "Recharge", "Recharge"));
        r.message("stv", q -> recharge(q, "Recharge", "STV"));
        r.message("dth", q -> recharge(q, "DTH", "DTH"));
        r.path("/ReCharge/androidapi.asmx/RechargeSearchMultiFilter", RechargeApi::lastTransactions);
        r.path("/ReCharge/androidapi.asmx/CheckFetchOption", RechargeApi::fetchOption);
        r.path("/ReCharge/SubMFetchService.asmx/Mobile_Check", RechargeApi::mobileCheck);
        r.path("/ReCharge/SubMFetchService.asmx/ROFFER", RechargeApi::roffer);
        r.path("/ReCharge/SubMFetchService.asmx/SIMPLE", RechargeApi::simplePlans);
        r.path("/ReCharge/SubMFetchService.asmx/DTH", RechargeApi::dthPlans);
        r.path("/ReCharge/SubMFetchService.asmx/DTH_CUSTOMER_INFO", RechargeApi::dthInfo);
        r.path("/ReCharge/P2NewTataPlay.asmx/FindOperartorCodeAndCircleCodeByMobileno", RechargeApi::p2newOperator);
        r.path("/ReCharge/P2NewTataPlay.asmx/Roffer", RechargeApi::p2newRoffer);
        String[][] infoPaths = {{"DthCustomerInfo", "TataSky"}, {"AirtelDTHCustomerInfo", "AirtelDTH"},
                {"DishTvCustomerInfo", "DishTV"}, {"VideoconDTHCustomerInfo", "VideoconD2H"},
                {"SunDirectDTHCustomerInfo", "SunDirect"}};
        for (String[] p : infoPaths) {
            r.path("/ReCharge/P2NewTataPlay.asmx/" + p[0], q -> p2newDthInfo(q, p[1]));
        }
    }

    /** "Rr|STV|DTH <operator> <number> <amount> <pin>": plain text the app colours by its words. */
    private static Reply recharge(Request q, String kind, String type) {
        String[] w = q.words();
        String mobile = q.get("Mob").trim();
        String error = State.check(mobile, w.length > 4 ? w[4] : "", q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        Row op = operator(w[1]);
        if (op == null || !op.get("kind").equalsIgnoreCase(kind)) {
            return Reply.text("Recharge Failed. Invalid Operator " + w[1] + ".");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(w[3]);
        } catch (NumberFormatException e) {
            return Reply.text("Recharge Failed. Invalid Amount.");
        }
        String number = w[2];
        String status = "Success";
        for (Row rule : State.table("recharge_rules").rows) {
            if (number.endsWith(rule.get("suffix"))) {
                status = rule.get("status");
            }
        }
        Row t = Ledger.debit(mobile, "main", kind, op.get("name"), number, op.get("code"), amount, BigDecimal.ZERO,
                status);
        if (t == null) {
            return Reply.text("Recharge Failed. Insufficient Balance.");
        }
        t.set("remark", type);
        String what = op.get("name") + " " + number + " Rs " + State.money(amount) + " Txn ID " + t.get("id");
        if (status.equals("Failure")) {
            Row refund = Ledger.credit(mobile, "main", "Refund", op.get("name"), number, op.get("code"), amount,
                    "Success");
            refund.set("remark", "Refund of " + t.get("id"));
            return Reply.text("Recharge Failed. " + what + ". Amount refunded. Balance Rs " + refund.get("closing"));
        }
        if (status.equals("Success")) {
            t.set("operatorref", "OP" + t.get("id"));
            return Reply.text("Recharge Success. " + what + " Operator Ref " + t.get("operatorref")
                    + ". Balance Rs " + t.get("closing"));
        }
        return Reply.text("Recharge Pending. " + what + ". Balance Rs " + t.get("closing"));
    }

    /** {"Status","Message","Data":[{Id,ServiceName,...,CreatedDate "/Date(ms)/"}]}: newest 10 of a kind. */
    private static Reply lastTransactions(Request q) {
        String mobile = q.get("MobileNo");
        String error = State.check(mobile, q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        List<Object> rows = new ArrayList<>();
        for (Row t : Ledger.transactions(mobile)) {
            if (rows.size() < 10 && t.get("kind").equalsIgnoreCase(q.get("SearchbyValue"))) {
                String status = t.get("status");
                rows.add(Json.obj("Id", t.get("id"), "ServiceName", t.get("service"), "MobileNo", t.get("number"),
                        "Amount", t.get("amount"),
                        "Status", status.equals("Failure") ? "1" : status.equals("Success") ? "2" : "0",
                        "TransactionId", t.get("operatorref"), "CreatedDate", "/Date(" + t.get("time") + ")/",
                        "PSurcharge", t.get("charge"), "Incentive", "0.00",
                        "RechargeType", t.get("remark").isEmpty() ? t.get("kind") : t.get("remark"),
                        "OpeningBal", t.get("opening"), "ClosingBal", t.get("closing"),
                        "Commission", State.money(ReportsApi.commission(mobile, t))));
            }
        }
        return Reply.json(Json.status(true, rows.isEmpty() ? "No Record Found." : "Success",
                Json.arr(rows.toArray())));
    }

    /** {"Status","Message","Data":[{"Name","Value"}]}: the account's gateways from fetch_options. */
    private static Reply fetchOption(Request q) {
        String mobile = q.get("MobileNo");
        String error = State.check(mobile, q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        Row o = State.table("fetch_options").find("mobile", mobile.trim());
        return Reply.json(Json.status(true, "Success", Json.arr(
                Json.obj("Name", "MpalnFetchOption", "Value", o == null ? "False" : o.get("mplan")),
                Json.obj("Name", "Pay2NewFetchOption", "Value", o == null ? "False" : o.get("pay2new")))));
    }

    /** Mobile_Check: {"tel","records":{"Operator","comcircle"},"status"} by the number's series. */
    private static Reply mobileCheck(Request q) {
        Request u = url(q);
        if (u == null) {
            return Reply.json(Json.obj("status", "0", "message", "Authentication Failed"));
        }
        Row s = series(u.get("tel"));
        if (s == null) {
            return Reply.json(Json.obj("tel", u.get("tel"), "records", Json.obj("status", "0", "desc",
                    "Operator Not Found"), "status", "0"));
        }
        return Reply.json(Json.obj("tel", u.get("tel"), "records", Json.obj("Operator",
                operator(s.get("operator")).get("mplan"), "comcircle", s.get("circle"), "status", "1"), "status", "1"));
    }

    /** ROFFER: {"tel","operator","records":[{"rs","desc"}],"status"}; no "records" when there are none. */
    private static Reply roffer(Request q) {
        Request u = url(q);
        if (u == null) {
            return Reply.json(Json.obj("status", "0", "message", "Authentication Failed"));
        }
        Row op = operator(u.get("operator"));
        List<Object> offers = offers(op);
        if (offers.isEmpty()) {
            return Reply.json(Json.obj("tel", u.get("tel"), "operator", u.get("operator"), "status", "0",
                    "message", "Plan Not Available"));
        }
        return Reply.json(Json.obj("tel", u.get("tel"), "operator", op.get("mplan"), "records",
                Json.arr(offers.toArray()), "status", "1"));
    }

    /** SIMPLE: {"records":{"FULLTT":[{"rs","desc","validity","last_update"}],...},"status"}. */
    private static Reply simplePlans(Request q) {
        Request u = url(q);
        if (u == null) {
            return Reply.json(Json.obj("status", "0", "message", "Authentication Failed"));
        }
        Row op = operator(u.get("operator"));
        Map<String, List<Object>> categories = new java.util.LinkedHashMap<>();
        for (Row p : State.table("prepaid_plans").rows) {
            if (op != null && p.get("operator").equals(op.get("code")) && p.get("circle").equalsIgnoreCase(u.get("cricle"))) {
                categories.computeIfAbsent(p.get("category"), k -> new ArrayList<>()).add(Json.obj("rs", p.get("rs"),
                        "desc", p.get("desc"), "validity", p.get("validity"), "last_update", p.get("updated")));
            }
        }
        if (categories.isEmpty()) {
            return Reply.json(Json.obj("status", "0", "message", "Plan Not Available"));
        }
        List<Object> records = new ArrayList<>();
        categories.forEach((k, v) -> {
            records.add(k);
            records.add(Json.arr(v.toArray()));
        });
        return Reply.json(Json.obj("records", Json.obj(records.toArray()), "status", "1"));
    }

    /** DTH: {"records":{"Plan":[{"rs":{"1 MONTHS":...},"desc","plan_name","last_update"}],"Add-On Pack":[..]}}. */
    private static Reply dthPlans(Request q) {
        Request u = url(q);
        if (u == null) {
            return Reply.json(Json.obj("status", "0", "message", "Authentication Failed"));
        }
        Row op = operator(u.get("operator"));
        Map<String, List<Object>> categories = new java.util.LinkedHashMap<>();
        String[][] months = {{"m1", "1 MONTHS"}, {"m3", "3 MONTHS"}, {"m6", "6 MONTHS"}, {"y1", "1 YEAR"}};
        for (Row p : State.table("dth_plans").rows) {
            if (op != null && p.get("operator").equals(op.get("code"))) {
                List<Object> rs = new ArrayList<>();
                for (String[] m : months) {
                    if (!p.get(m[0]).isEmpty()) {
                        rs.add(m[1]);
                        rs.add(p.get(m[0]));
                    }
                }
                categories.computeIfAbsent(p.get("category"), k -> new ArrayList<>()).add(Json.obj(
                        "rs", Json.obj(rs.toArray()), "desc", p.get("desc"), "plan_name", p.get("plan_name"),
                        "last_update", p.get("updated")));
            }
        }
        if (categories.isEmpty()) {
            return Reply.json(Json.obj("status", "0", "message", "Plan Not Available"));
        }
        List<Object> records = new ArrayList<>();
        categories.forEach((k, v) -> {
            records.add(k);
            records.add(Json.arr(v.toArray()));
        });
        return Reply.json(Json.obj("records", Json.obj(records.toArray()), "status", "1"));
    }

    /** DTH_CUSTOMER_INFO: {"tel","operator","records":[{MonthlyRecharge,Balance,customerName,...}],"status"}. */
    private static Reply dthInfo(Request q) {
        Request u = url(q);
        if (u == null) {
            return Reply.json(Json.obj("status", "0", "message", "Authentication Failed"));
        }
        Row c = customer(operator(u.get("operator")), u.get("tel"));
        if (c == null) {
            return Reply.json(Json.obj("tel", u.get("tel"), "operator", u.get("operator"), "status", "0",
                    "message", "Customer Not Found"));
        }
        return Reply.json(Json.obj("tel", u.get("tel"), "operator", operator(c.get("operator")).get("mplan"),
                "records", Json.arr(Json.obj("MonthlyRecharge", c.get("monthly"), "Balance", c.get("balance"),
                        "customerName", c.get("name"), "status", c.get("status"), "NextRechargeDate",
                        c.get("next_recharge"), "planname", c.get("plan"))), "status", "1"));
    }

    /** FindOperartorCodeAndCircleCodeByMobileno: {"status","message","data":{"product_name","product_code"}}. */
    private static Reply p2newOperator(Request q) {
        if (!State.knownDevice(q.get("ApiAuthKey"))) {
            return Reply.json(Json.obj("status", "false", "message", "Invalid ApiAuthKey", "data", ""));
        }
        Row s = series(q.get("mobileno"));
        if (s == null) {
            return Reply.json(Json.obj("status", "false", "message", "Operator Not Found", "data", ""));
        }
        Row op = operator(s.get("operator"));
        return Reply.json(Json.obj("status", "true", "message", "Success", "data", Json.obj("product_name",
                op.get("p2new_name"), "product_code", op.get("p2new_code"), "circle_name", s.get("circle"))));
    }

    /** Roffer: {"status","message","data":[{"rs","desc"}]} by product_code. */
    private static Reply p2newRoffer(Request q) {
        if (!State.knownDevice(q.get("ApiAuthKey"))) {
            return Reply.json(Json.obj("status", "false", "message", "Invalid ApiAuthKey", "data", ""));
        }
        List<Object> offers = offers(operator(q.get("product_code")));
        return Reply.json(Json.obj("status", offers.isEmpty() ? "false" : "true",
                "message", offers.isEmpty() ? "Offer Not Available" : "Success", "data", Json.arr(offers.toArray())));
    }

    /** *CustomerInfo: {"status","message","data":{monthly,balance,customer_name,...}}. */
    private static Reply p2newDthInfo(Request q, String code) {
        if (!State.knownDevice(q.get("ApiAuthKey"))) {
            return Reply.json(Json.obj("status", "false", "message", "Invalid ApiAuthKey", "data", ""));
        }
        Row c = customer(operator(code), q.get("mobileno"));
        if (c == null) {
            return Reply.json(Json.obj("status", "false", "message", "Customer Not Found"));
        }
        return Reply.json(Json.obj("status", "true", "message", "Success", "data", Json.obj("monthly",
                c.get("monthly"), "balance", c.get("balance"), "customer_name", c.get("name"),
                "next_recharge_date", c.get("next_recharge"), "last_recharge_date", c.get("last_date"),
                "last_recharge_amount", c.get("last_amount"), "reg_mobile_number", c.get("reg_mobile"),
                "plan", c.get("plan"))));
    }

    /**
     * The operator a name stands for: its command code, its name, its name at the plan service or
     * its Pay2New product code, without regard to case or spaces ("Airteldth" is "Airtel dth").
     */
    private static Row operator(String name) {
        String n = name.replace(" ", "").toLowerCase(Locale.ROOT);
        for (Row o : State.table("recharge_operators").rows) {
            for (String c : new String[]{"code", "name", "mplan", "p2new_code"}) {
                if (!n.isEmpty() && o.get(c).replace(" ", "").toLowerCase(Locale.ROOT).equals(n)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The mobile_series row whose prefix starts the number, or null. */
    private static Row series(String number) {
        for (Row s : State.table("mobile_series").rows) {
            if (number.trim().startsWith(s.get("prefix"))) {
                return s;
            }
        }
        return null;
    }

    private static List<Object> offers(Row op) {
        List<Object> offers = new ArrayList<>();
        for (Row o : State.table("roffers").rows) {
            if (op != null && o.get("operator").equals(op.get("code"))) {
                offers.add(Json.obj("rs", o.get("rs"), "desc", o.get("desc")));
            }
        }
        return offers;
    }

    private static Row customer(Row op, String number) {
        for (Row c : State.table("dth_customers").rows) {
            if (op != null && c.get("operator").equals(op.get("code")) && c.get("number").equals(number.trim())) {
                return c;
            }
        }
        return null;
    }

    /** The SubMFetchService "Url" value (clientmob=..|clientpin=..|tel=..), or null when the login fails. */
    private static Request url(Request q) {
        Request u = q.url();
        return State.check(u.get("clientmob"), u.get("clientpin"), q.get("ApiAuthKey")) == null ? u : null;
    }
}
