/*
 * Part of the stand-in for the app's server: login, device verification by OTP, balances, the
 * "Bal", "news" and "Rstpin" SMS-style commands and self-registration (Cmd=RegAcDirect).
 * Tables used: accounts, devices, news.
 */
package stubserver;

final class AccountApi {

    private AccountApi() {
    }

    static void register(Routes r) {
        r.path("/ReCharge/AndroidApi.asmx/Authentication", AccountApi::authentication);
        r.path("/ReCharge/AndroidApi.asmx/SendOTP", AccountApi::sendOtp);
        r.path("/ReCharge/AndroidApi.asmx/ResendOTP", AccountApi::sendOtp);
        r.path("/ReCharge/AndroidApi.asmx/VerifyDevice", AccountApi::verifyDevice);
        r.path("/ReCharge/AndroidApi.asmx/Balance", q -> balance(q, "balance"));
        r.path("/ReCharge/AndroidApi.asmx/BalanceDMR", q -> balance(q, "dmr_balance"));
        r.message("bal", AccountApi::bal);
        r.message("news", AccountApi::news);
        r.message("rstpin", AccountApi::rstpin);
        r.cmd("RegAcDirect", AccountApi::regAcDirect);
    }

    /** {"Status","Message","Data":[{"Type","UserName","Balance"}]}; Data is [] on a refusal. */
    private static Reply authentication(Request q) {
        String mobile = q.get("MobileNo");
        String error = State.check(mobile, q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        Row a = State.account(mobile);
        return Reply.json(Json.status(true, "Login Successful", Json.arr(Json.obj(
                "Type", a.get("type"), "UserName", a.get("name"), "Balance", State.money(a.money("balance"))))));
    }

    /** SendOTP and ResendOTP: {"Status","Message"}; the OTP goes to the log. */
    private static Reply sendOtp(Request q) {
        Row a = State.account(q.get("MobileNo"));
        if (a == null || !a.get("pin").equals(q.get("PinNo"))) {
            return Reply.json(Json.obj("Status", "False", "Message", "Invalid Mobile Number or PIN."));
        }
        State.issueOtp(a.get("mobile"));
        return Reply.json(Json.obj("Status", "True", "Message", "OTP sent to your registered mobile number."));
    }

    /** {"Status","Message"}; a right OTP marks this ApiAuthKey verified for the account. */
    private static Reply verifyDevice(Request q) {
        Row a = State.account(q.get("MobileNo"));
        if (a == null || !a.get("pin").equals(q.get("PinNo"))) {
            return Reply.json(Json.obj("Status", "False", "Message", "Invalid Mobile Number or PIN."));
        }
        if (!State.takeOtp(a.get("mobile"), q.get("OTP"))) {
            return Reply.json(Json.obj("Status", "False", "Message", "Invalid OTP."));
        }
        State.verifyDevice(a.get("mobile"), q.get("ApiAuthKey"));
        return Reply.json(Json.obj("Status", "True", "Message", "Device verified successfully."));
    }

    /** Balance and BalanceDMR: {"Status","Message","Data":{"Balance"}}. */
    private static Reply balance(Request q, String column) {
        String mobile = q.get("MobileNo");
        String error = State.check(mobile, q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.obj()));
        }
        return Reply.json(Json.status(true, "Success",
                Json.obj("Balance", State.money(State.account(mobile).money(column)))));
    }

    /** "Bal <pin>": plain text "Your Balance is Rs 5000.00" (the DMR balance with Balance=DMR). */
    private static Reply bal(Request q) {
        String[] w = q.words();
        String error = State.check(q.get("Mob"), w.length > 1 ? w[1] : "", q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        return Reply.text("Your Balance is Rs " + State.money(Ledger.balance(q.get("Mob"), PaymentsApi.wallet(q))));
    }

    /** "news <pin>": the news lines as plain text (the app shows it through Html.fromHtml). */
    private static Reply news(Request q) {
        String[] w = q.words();
        String error = State.check(q.get("Mob"), w.length > 1 ? w[1] : "", q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        StringBuilder sb = new StringBuilder();
        for (Row n : State.table("news").rows) {
            sb.append(sb.length() == 0 ? "" : "  ").append(n.get("text"));
        }
        return Reply.text(sb.toString());
    }

    /** "Rstpin" (forgot PIN): the PIN goes by SMS (a log line); the reply is plain text. */
    private static Reply rstpin(Request q) {
        Row a = State.account(q.get("Mob"));
        if (a == null) {
            return Reply.text("Mobile Number Not Registered.");
        }
        State.sms(a.get("mobile"), "Your PIN is " + a.get("pin"));
        return Reply.text("Your PIN has been sent to your registered mobile number.");
    }

    /** Cmd=RegAcDirect (SignupActivity's POST): makes a "user" account; plain text reply. */
    private static Reply regAcDirect(Request q) {
        String mobile = q.get("mobileno").trim();
        if (!mobile.matches("\\d{10}")) {
            return Reply.text("Invalid Mobile Number.");
        }
        if (State.account(mobile) != null) {
            return Reply.text("Mobile Number Already Registered.");
        }
        State.newAccount(mobile, "user", q.get("firstname").trim(),
                        State.account(q.get("Mob")) == null ? "" : q.get("Mob").trim())
                .set("email", q.get("emailid").trim()).set("address", q.get("address").trim())
                .set("city", q.get("city").trim()).set("pan", q.get("pancardno").trim())
                .set("aadhaar", q.get("aadharno").trim());
        return Reply.text("Registration Successful. Your login PIN has been sent by SMS to " + mobile + ".");
    }
}
