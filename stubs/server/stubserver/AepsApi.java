/*
 * Part of the stand-in for the app's server: AEPS (ReCharge/Ekoaeps.asmx). Each account keeps its
 * AEPS agents: an agent mobile is validated by OTP (the OTP goes to the log), then onboarded (a
 * user code), then its service activated for a fingerprint device (Pending, Activated when its
 * status is asked). An activated agent gets settlement banks; SendMoney pays one out of the
 * account's AEPS wallet and AepsResponse (the SDK's withdrawal result) pays into it, both through
 * Ledger. Tables used: aeps_agents, aeps_banks, aeps_credential, and the bank list's table dmt_banks.
 */
package stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AepsApi {

    private static final String BASE = "/ReCharge/Ekoaeps.asmx/";

    private AepsApi() {
    }

    static void register(Routes r) {
        r.path(BASE + "GetOnboardUserList", AepsApi::list);
        r.path(BASE + "ValidateAgent", AepsApi::validate);
        r.path(BASE + "VerifyAgent", AepsApi::verify);
        r.path(BASE + "onboardUser", AepsApi::onboard);
        r.path(BASE + "ActiveService", AepsApi::activate);
        r.path(BASE + "ActiveServiceStatus", AepsApi::activationStatus);
        r.path(BASE + "AddSettelmentBank", AepsApi::addBank);
        r.path(BASE + "ViewSettelmentBank", AepsApi::viewBanks);
        r.path(BASE + "SendMoney", AepsApi::sendMoney);
        r.path(BASE + "GetCredential", AepsApi::credential);
        r.path(BASE + "AepsResponse", AepsApi::response);
        r.path(BASE + "AepsTransactionStatus", AepsApi::transactionStatus);
    }

    private static Reply refuse(String message) {
        return Reply.json(Json.obj("Status", "False", "Message", message));
    }

    private static Reply ok(String message) {
        return Reply.json(Json.obj("Status", "True", "Message", message));
    }

    private static Row agent(Request q, String column, String value) {
        for (Row a : State.table("aeps_agents").where("owner", q.get("MobileNo").trim())) {
            if (!value.isEmpty() && a.get(column).equals(value.trim())) {
                return a;
            }
        }
        return null;
    }

    /** A JSON array of {Id, MobileNo, OtpStatus, UserCode, UserStatus, ServiceStatus}. */
    private static Reply list(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return refuse(error);
        }
        List<Object> rows = new ArrayList<>();
        for (Row a : State.table("aeps_agents").where("owner", q.get("MobileNo").trim())) {
            rows.add(Json.obj("Id", a.get("id"), "MobileNo", a.get("mobile"), "OtpStatus", a.get("otp_status"),
                    "UserCode", a.get("user_code"), "UserStatus", a.get("user_status"),
                    "ServiceStatus", a.get("service_status")));
        }
        return Reply.json(Json.arr(rows.toArray()));
    }

    /** Sends an OTP to the agent's mobile, unless the agent is already verified. */
    private static Reply validate(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        String mobile = q.get("MobileNumber").trim();
        if (error != null) {
            return refuse(error);
        }
        if (!mobile.matches("\\d{10}")) {
            return refuse("Invalid Mobile Number.");
        }
        if (agent(q, "mobile", mobile) != null) {
            return ok("Agent " + mobile + " is already verified.");
        }
        State.issueOtp(mobile);
        return ok("OTP has been sent to " + mobile + ".");
    }

    /** A right OTP adds the agent to the account's list, verified and not yet onboarded. */
    private static Reply verify(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        String mobile = q.get("MobileNumber").trim();
        if (error != null) {
            return refuse(error);
        }
        if (!State.takeOtp(mobile, q.get("Otp"))) {
            return refuse("Invalid OTP.");
        }
        if (agent(q, "mobile", mobile) == null) {
            State.table("aeps_agents").add(Ledger.newId(), q.get("MobileNo").trim(), mobile, "Verified");
        }
        return ok("Agent " + mobile + " verified. Onboard the agent next.");
    }

    /** AepsDmtOnboard's form: the verified agent gets a user code and is Active. */
    private static Reply onboard(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        Row a = agent(q, "mobile", q.get("MobileNumber"));
        if (error != null) {
            return refuse(error);
        }
        if (a == null) {
            return refuse("Validate the agent's mobile number first.");
        }
        if (!a.get("user_code").isEmpty()) {
            return refuse("Agent already onboarded. User Code: " + a.get("user_code"));
        }
        for (String field : new String[]{"FirstName", "LastName", "Dob", "PanNo", "ShopName", "Address", "City",
                "State", "Pincode"}) {
            if (q.get(field).trim().isEmpty()) {
                return refuse(field + " is required.");
            }
        }
        if (!q.get("PanNo").trim().toUpperCase().matches("[A-Z]{5}\\d{4}[A-Z]")) {
            return refuse("Invalid PAN Number.");
        }
        a.set("user_code", "2081" + String.format("%04d", Integer.parseInt(a.get("id")) % 10000))
                .set("user_status", "Active").set("name", q.get("FirstName").trim() + " " + q.get("LastName").trim())
                .set("pan", q.get("PanNo").trim().toUpperCase()).set("shop", q.get("ShopName").trim())
                .set("city", q.get("City").trim());
        return ok("Agent onboarded. User Code: " + a.get("user_code"));
    }

    /** The activation request for a device: the service becomes Pending. */
    private static Reply activate(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        Row a = agent(q, "id", q.get("AEPSId"));
        if (error != null) {
            return refuse(error);
        }
        if (a == null || a.get("user_code").isEmpty() || !a.get("user_code").equals(q.get("Usercode").trim())) {
            return refuse("Agent not onboarded.");
        }
        if (q.get("devicenumbers").trim().isEmpty()) {
            return refuse("Invalid Device Number.");
        }
        a.set("service_status", "Pending").set("model", q.get("ModelNo").trim()).set("device", q.get("devicenumbers").trim());
        return ok("Activation requested for " + q.get("ModelNo").trim() + " " + q.get("devicenumbers").trim()
                + ". Status: Pending");
    }

    /** The bank approves a pending activation when its status is asked. */
    private static Reply activationStatus(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        Row a = agent(q, "id", q.get("AEPSId"));
        if (error != null) {
            return refuse(error);
        }
        if (a == null || a.get("user_code").isEmpty()) {
            return refuse("Agent not onboarded.");
        }
        if (a.get("service_status").equals("Pending")) {
            a.set("service_status", "Activated");
        }
        return ok("Service Status: " + (a.get("service_status").isEmpty() ? "Not Requested" : a.get("service_status")));
    }


    private static Reply addBank(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        Row a = agent(q, "user_code", q.get("UserCode"));
        Row b = State.table("dmt_banks").find("bankid", q.get("BankId").trim());
        if (error != null) {
            return refuse(error);
        }
        if (a == null || !a.get("service_status").equals("Activated")) {
            return refuse("AEPS service is not active for this user.");
        }
        if (b == null) {
            return refuse("Invalid Bank.");
        }
        if (!q.get("IFSC").trim().toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return refuse("Invalid IFSC Code.");
        }
        if (!q.get("AccountNumber").trim().matches("\\d{9,18}")) {
            return refuse("Invalid Account Number.");
        }
        String id = Ledger.newId();
        State.table("aeps_banks").add(id, a.get("owner"), a.get("user_code"), a.get("name"), b.get("shortcode"),
                q.get("IFSC").trim().toUpperCase(), q.get("AccountNumber").trim());
        return ok("Settlement bank added. Recipient Id: " + id);
    }

    /** {"Status","Message","data":{"data":{"fund_transfer_list":[{bank_code,name,ifsc,account,recipient_id}]}}}. */
    private static Reply viewBanks(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return refuse(error);
        }
        List<Object> list = new ArrayList<>();
        for (Row b : State.table("aeps_banks").where("owner", q.get("MobileNo").trim())) {
            if (b.get("user_code").equals(q.get("UserCode").trim())) {
                list.add(Json.obj("bank_code", b.get("bank_code"), "name", b.get("name"), "ifsc", b.get("ifsc"),
                        "account", b.get("account"), "recipient_id", b.get("recipient_id")));
            }
        }
        return Reply.json(Json.obj("Status", "True", "Message", "Success",
                "data", Json.obj("data", Json.obj("fund_transfer_list", Json.arr(list.toArray())))));
    }

    /** Pays the amount out of the account's AEPS wallet to the agent's settlement bank. */
    private static Reply sendMoney(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return refuse(error);
        }
        Row b = State.table("aeps_banks").find("recipient_id", q.get("recipient_id").trim());
        if (b == null || !b.get("owner").equals(q.get("MobileNo").trim()) || !b.get("user_code").equals(q.get("UserCode").trim())) {
            return refuse("Invalid settlement bank.");
        }
        BigDecimal amount = State.amount(q.get("Amount"));
        if (amount == null) {
            return refuse("Invalid Amount.");
        }
        Row t = Ledger.debit(b.get("owner"), "aeps", "AEPS", "Settlement " + q.get("paymentMode").trim(), b.get("account"),
                b.get("bank_code"), amount, BigDecimal.ZERO, "Success");
        if (t == null) {
            return refuse("Insufficient AEPS balance.");
        }
        return ok("Rs " + State.money(amount) + " sent to " + b.get("name") + " A/c " + b.get("account")
                + " by " + q.get("paymentMode").trim() + ". AEPS balance Rs " + t.get("closing"));
    }

    /** The SDK's credentials; secret_key is base64(HMAC-SHA256(base64(access key), timestamp)). */
    private static Reply credential(Request q) throws Exception {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return refuse(error);
        }
        Row c = State.table("aeps_credential").rows.get(0);
        String timestamp = String.valueOf(System.currentTimeMillis());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getEncoder().encode(c.get("access_key").getBytes(StandardCharsets.UTF_8)),
                "HmacSHA256"));
        String secret = Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
        return Reply.json(Json.obj("environment", c.get("environment"), "product", c.get("product"),
                "secret_key_timestamp", timestamp, "secret_key", secret, "developer_key", c.get("developer_key"),
                "initiator_id", c.get("initiator_id"), "callback_url", c.get("callback_url"),
                "initiator_logo_url", c.get("initiator_logo_url"), "partner_name", c.get("partner_name"),
                "language", c.get("language")));
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1).trim() : "";
    }

    /** The SDK's result (DataReponse): a successful withdrawal (tx_status 0) credits the AEPS wallet once. */
    private static Reply response(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        String result = q.get("DataReponse");
        String ref = field(result, "client_ref_id");
        if (error != null) {
            return refuse(error);
        }
        Row a = agent(q, "user_code", field(result, "user_code"));
        if (a == null || !a.get("service_status").equals("Activated")) {
            return refuse("AEPS service is not active for this user.");
        }
        if (!field(result, "tx_status").equals("0")) {
            return refuse("Withdrawal failed: " + field(result, "message"));
        }
        for (Row t : Ledger.transactions(a.get("owner"))) {
            if (!ref.isEmpty() && t.get("kind").equals("AEPS") && t.get("operatorref").equals(ref)) {
                return refuse("Transaction " + ref + " is already recorded.");
            }
        }
        BigDecimal amount = State.amount(field(result, "amount"));
        if (amount == null) {
            return refuse("Invalid Amount.");
        }
        Row t = Ledger.credit(a.get("owner"), "aeps", "AEPS", "Cash Withdrawal", field(result, "aadhar"),
                a.get("user_code"), amount, "Success").set("operatorref", ref);
        return ok("Withdrawal of Rs " + State.money(amount) + " successful. AEPS balance Rs " + t.get("closing"));
    }

    /** A withdrawal by its client_ref_id (ClientTrxid). */
    private static Reply transactionStatus(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return refuse(error);
        }
        for (Row t : Ledger.transactions(q.get("MobileNo"))) {
            if (t.get("kind").equals("AEPS") && t.get("operatorref").equals(q.get("ClientTrxid").trim())) {
                return Reply.json(Json.status(true, "Transaction " + t.get("status"), Json.obj("ClientTrxid",
                        t.get("operatorref"), "Amount", t.get("amount"), "Status", t.get("status"))));
            }
        }
        return refuse("Transaction not found.");
    }
}
