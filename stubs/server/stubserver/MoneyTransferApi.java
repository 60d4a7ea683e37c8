/*
 * Part of the stand-in for the app's server: money transfer (ReCharge/moneyTransfer.asmx/*).
 * Senders register and verify by OTP (sent to the sender's mobile, a log line); each sender keeps
 * beneficiaries; the bank list, each bank's rules and the bank accounts that "exist" (with their
 * holder's name and how a transfer to them ends) come from the data file. A transfer takes the
 * amount plus its charge from the account's DMR wallet through Ledger.debit (kind DMT); a failed
 * one waits as "Refund Pending" until refunded with the sender's OTP (Ledger.credit, kind Refund).
 * Tables used: dmt_senders, dmt_beneficiaries, dmt_banks, dmt_bank_accounts, dmt_charges,
 * dmt_transfers (and Ledger's transactions). Transfer status codes as the app reads them:
 * 0 Success, 1 Fail, 2 Initiated, 3 Refund Pending, 4 Refunded.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MoneyTransferApi {

    private static final String BASE = "/ReCharge/moneyTransfer.asmx/";

    private MoneyTransferApi() {
    }

    static void register(Routes r) {
        r.path(BASE + "ValidateCustomer", MoneyTransferApi::validateCustomer);
        r.path(BASE + "RegisterCustomer", MoneyTransferApi::registerCustomer);
        r.path(BASE + "ResendOTP", MoneyTransferApi::resendOtp);
        r.path(BASE + "VerifyCustomer", MoneyTransferApi::verifyCustomer);
        r.path(BASE + "BankList", MoneyTransferApi::bankList);
        r.path(BASE + "AllBankDetailByEKOAPI", MoneyTransferApi::bankDetail);
        r.path(BASE + "VerifyAccount", MoneyTransferApi::verifyAccount);
        r.path(BASE + "AddBeneficiary", MoneyTransferApi::addBeneficiary);
        r.path(BASE + "AllBeneficiary", MoneyTransferApi::allBeneficiary);
        r.path(BASE + "DeleteBeneficiary", MoneyTransferApi::deleteBeneficiary);
        r.path(BASE + "TransferMoney", MoneyTransferApi::transferMoney);
        r.path(BASE + "TransactionList", MoneyTransferApi::transactionList);
        r.path(BASE + "StatusCheck", MoneyTransferApi::statusCheck);
        r.path(BASE + "RefundResendOTP", MoneyTransferApi::refundResendOtp);
        r.path(BASE + "Refund", MoneyTransferApi::refund);
    }

    /** The account check every method makes; null when it passes, else the refusal (Data is {}). */
    private static Reply refused(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        return error == null ? null : Reply.json(Json.status(false, error, Json.obj()));
    }

    /** A reply whose Data is {"Status","Message"} (the second layer the app reads). */
    private static Reply inner(boolean ok, String message) {
        return Reply.json(Json.status(true, message, Json.obj("Status", ok ? "True" : "False", "Message", message)));
    }

    private static Row sender(String mobile) {
        return State.table("dmt_senders").find("mobile", mobile.trim());
    }

    private static Row bank(String code) {
        return State.table("dmt_banks").find("shortcode", code.trim());
    }

    private static Row bankAccount(String code, String account) {
        for (Row a : State.table("dmt_bank_accounts").where("bank", code.trim())) {
            if (a.get("account").equals(account.trim())) {
                return a;
            }
        }
        return null;
    }

    /** Data.Status True for a verified sender (to the beneficiaries), False otherwise (to registration). */
    private static Reply validateCustomer(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        String mobile = q.get("MobileNumber").trim();
        if (!mobile.matches("\\d{10}")) {
            return Reply.json(Json.status(false, "Invalid Mobile Number.", Json.obj()));
        }
        Row s = sender(mobile);
        boolean known = s != null && "1".equals(s.get("verified"));
        return Reply.json(Json.status(true, known ? "Customer found." : "Customer not registered.",
                Json.obj("Status", known ? "True" : "False", "Name", s == null ? "" : s.get("name"))));
    }

    /** A new sender gets an OTP (Data.Status True); one still waiting for its OTP gets Data.Status False. */
    private static Reply registerCustomer(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        String mobile = q.get("MobileNumber").trim();
        String name = q.get("Name").trim();
        if (!mobile.matches("\\d{10}") || name.isEmpty()) {
            return Reply.json(Json.status(false, "Invalid Mobile Number or Name.", Json.obj()));
        }
        Row s = sender(mobile);
        if (s != null && "1".equals(s.get("verified"))) {
            return Reply.json(Json.status(false, "Customer already registered.", Json.obj()));
        }
        if (s != null) {
            return inner(false, "OTP already sent.");
        }
        State.table("dmt_senders").add(mobile, name, "0");
        State.issueOtp(mobile);
        return inner(true, "Customer registered. OTP sent to " + mobile + ".");
    }

    private static Reply resendOtp(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        Row s = sender(q.get("MobileNumber"));
        if (s == null || "1".equals(s.get("verified"))) {
            return inner(false, s == null ? "Customer not registered." : "Customer already verified.");
        }
        State.issueOtp(s.get("mobile"));
        return inner(true, "OTP sent to " + s.get("mobile") + ".");
    }

    private static Reply verifyCustomer(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        Row s = sender(q.get("MobileNumber"));
        if (s == null) {
            return inner(false, "Customer not registered.");
        }
        if (!State.takeOtp(s.get("mobile"), q.get("OTP"))) {
            return inner(false, "Invalid OTP.");
        }
        s.set("verified", "1");
        return inner(true, "Customer verified successfully.");
    }

    /** Data is an array of {BankName, ShortCode, BankId} (BankId for the AEPS settlement banks). */
    private static Reply bankList(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        List<Object> banks = new ArrayList<>();
        for (Row b : State.table("dmt_banks").rows) {
            banks.add(Json.obj("BankName", b.get("name"), "ShortCode", b.get("shortcode"), "BankId", b.get("bankid")));
        }
        return Reply.json(Json.status(true, "Success", Json.arr(banks.toArray())));
    }

    /** Data1.IsVarify: the bank verifies accounts; Data2.Ifsc: the bank needs the IFSC typed in. */
    private static Reply bankDetail(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        Row b = bank(q.get("BankCode"));
        if (b == null) {
            return Reply.json(Json.obj("Status", "False", "Message", "Invalid Bank Code.",
                    "Data1", Json.obj(), "Data2", Json.obj()));
        }
        return Reply.json(Json.obj("Status", "True", "Message", "Success",
                "Data1", Json.obj("IsVarify", b.get("verify")), "Data2", Json.obj("Ifsc", b.get("ifsc"))));
    }

    /** The holder's name and IFSC of an account that exists at the bank (dmt_bank_accounts). */
    private static Reply verifyAccount(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        Row b = bank(q.get("BankCode"));
        if (b == null) {
            return inner(false, "Invalid Bank Code.");
        }
        if (!"True".equalsIgnoreCase(b.get("verify"))) {
            return inner(false, "Account verification is not available for this bank.");
        }
        Row a = bankAccount(b.get("shortcode"), q.get("AccountNo"));
        if (a == null) {
            return inner(false, "Invalid Account Number.");
        }
        if ("True".equalsIgnoreCase(b.get("ifsc")) && !a.get("ifsc").equalsIgnoreCase(q.get("IfscCode").trim())) {
            return inner(false, "Invalid IFSC Code.");
        }
        return Reply.json(Json.status(true, "Success", Json.obj("Status", "True", "Message", "Account verified.",
                "RecipientName", a.get("name"), "IFSC", a.get("ifsc"))));
    }

    /** A beneficiary of a verified sender; verified ("1") when the bank holds the account under that name. */
    private static Reply addBeneficiary(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        Row s = sender(q.get("MobileNumber"));
        if (s == null || !"1".equals(s.get("verified"))) {
            return inner(false, "Customer not registered.");
        }
        Row b = bank(q.get("BankCode"));
        String account = q.get("AccountNo").trim();
        String name = q.get("Name").trim();
        String ifsc = q.get("IfscCode").trim().toUpperCase();
        if (b == null) {
            return inner(false, "Invalid Bank Code.");
        }
        if (!account.matches("\\d{6,20}") || name.length() < 2) {
            return inner(false, "Invalid Account Number or Name.");
        }
        if ("True".equalsIgnoreCase(b.get("ifsc")) && ifsc.length() != 11) {
            return inner(false, "Invalid IFSC Code.");
        }
        Table t = State.table("dmt_beneficiaries");
        int next = 5000;
        for (Row r : t.rows) {
            next = Math.max(next, Integer.parseInt(r.get("recipient_id")));
            if (r.get("sender").equals(s.get("mobile")) && r.get("bank").equals(b.get("shortcode"))
                    && r.get("account").equals(account)) {
                return inner(false, "Beneficiary already exists.");
            }
        }
        Row a = bankAccount(b.get("shortcode"), account);
        boolean verified = a != null && a.get("name").equalsIgnoreCase(name);
        if (ifsc.isEmpty() && a != null) {
            ifsc = a.get("ifsc");
        }
        t.add(String.valueOf(next + 1), s.get("mobile"), name, s.get("mobile"), b.get("shortcode"), account, ifsc,
                verified ? "1" : "0");
        return inner(true, "Beneficiary added successfully.");
    }

    /** Data is {"Status","Message","Data":[beneficiary, ...]}, each with the 16 keys the app reads. */
    private static Reply allBeneficiary(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        Row s = sender(q.get("MobileNumber"));
        if (s == null) {
            return inner(false, "Customer not registered.");
        }
        List<Object> list = new ArrayList<>();
        for (Row r : State.table("dmt_beneficiaries").where("sender", s.get("mobile"))) {
            Row b = bank(r.get("bank"));
            list.add(Json.obj("is_verified", r.get("is_verified"), "is_otp_required", "0",
                    "recipient_id", r.get("recipient_id"), "recipient_mobile", r.get("recipient_mobile"),
                    "recipient_name", r.get("recipient_name"), "recipient_id_type", "acc_ifsc",
                    "is_self_account", "0", "allowed_channel", b.get("channel"), "is_rblbc_recipient", "0",
                    "account", r.get("account"), "ifsc_status", b.get("ifsc_status"), "bank", b.get("name"),
                    "channel", b.get("channel"), "available_channel", b.get("channel"), "ifsc", r.get("ifsc"),
                    "account_type", "1"));
        }
        return Reply.json(Json.status(true, "Success",
                Json.obj("Status", "True", "Message", list.size() + " beneficiaries", "Data", Json.arr(list.toArray()))));
    }

    private static Reply deleteBeneficiary(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        Table t = State.table("dmt_beneficiaries");
        for (Row r : t.where("sender", q.get("MobileNumber").trim())) {
            if (r.get("recipient_id").equals(q.get("recipientid").trim())) {
                t.rows.remove(r);
                return Reply.json(Json.status(true, "Beneficiary deleted successfully.", Json.obj()));
            }
        }
        return Reply.json(Json.status(false, "Beneficiary not found.", Json.obj()));
    }

    /**
     * One part of a transfer (at most 5000), the login PIN as its OTP. The amount and the charge of
     * its slab (dmt_charges) leave the DMR wallet; the bank's account decides how it ends (its
     * "result": success, pending, or fail; an account the bank does not hold fails).
     */
    private static Reply transferMoney(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        String mobile = q.get("MobileNo").trim();
        if (!q.get("OTP").equals(State.account(mobile).get("pin"))) {
            return Reply.json(Json.status(false, "Invalid OTP.", Json.obj()));
        }
        Row r = State.table("dmt_beneficiaries").find("recipient_id", q.get("recipientid").trim());
        if (r == null) {
            return Reply.json(Json.status(false, "Invalid Recipient Id.", Json.obj()));
        }
        Row b = bank(r.get("bank"));
        String channel = q.get("Channel").trim();
        if (!("1".equals(channel) || "2".equals(channel)) || !("0".equals(b.get("channel")) || b.get("channel").equals(channel))) {
            return Reply.json(Json.status(false, "Transfer type not available for this bank.", Json.obj()));
        }
        BigDecimal amount = State.amount(q.get("Amount"));
        if (amount == null || amount.compareTo(new BigDecimal(5000)) > 0 || amount.stripTrailingZeros().scale() > 0) {
            return Reply.json(Json.status(false, "Invalid Amount. Each transfer is from Rs 1 to Rs 5000.", Json.obj()));
        }
        BigDecimal charge = null;
        for (Row c : State.table("dmt_charges").rows) {
            if (charge == null && amount.compareTo(c.money("upto")) <= 0) {
                charge = c.money("charge");
            }
        }
        String service = "1".equals(channel) ? "NEFT" : "IMPS";
        Row a = bankAccount(r.get("bank"), r.get("account"));
        String result = a == null ? "fail" : a.get("result");
        String status = "success".equals(result) ? "0" : "pending".equals(result) ? "2" : "3";
        Row debit = Ledger.debit(mobile, "dmr", "DMT", service, r.get("account"), b.get("name"), amount, charge,
                ledgerStatus(status));
        if (debit == null) {
            return Reply.json(Json.status(false, "Insufficient Balance.", Json.obj()));
        }
        String id = debit.get("id");
        String txn = "DMT" + id;
        String ref = "0".equals(status) ? bankRef(id) : "";
        String ifsc = q.get("IfscCode").trim().isEmpty() ? r.get("ifsc") : q.get("IfscCode").trim().toUpperCase();
        State.table("dmt_transfers").add(id, mobile, r.get("sender"), r.get("recipient_id"), r.get("recipient_name"),
                r.get("recipient_mobile"), r.get("account"), b.get("name"), ifsc, State.money(amount),
                State.money(charge), service, txn, ref, status, debit.get("time"));
        String message = "0".equals(status) ? "Transaction Successful. TxnId " + txn + ", Bank Ref " + ref
                : "2".equals(status) ? "Transaction Initiated. TxnId " + txn
                : "Transaction Failed. TxnId " + txn + ". Refund Pending.";
        return Reply.json(Json.status(true, message, Json.obj("RechargeId", id, "TransactionId", txn,
                "BankRefrenceNo", ref, "TransactionStatus", status)));
    }

    private static String ledgerStatus(String status) {
        return "0".equals(status) ? "Success" : "2".equals(status) ? "Pending" : "4".equals(status) ? "Refunded" : "Fail";
    }

    private static String bankRef(String id) {
        return String.valueOf(300000000000L + Long.parseLong(id));
    }

    /** Data is the array of this account's transfers for the sender, newest first. */
    private static Reply transactionList(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        List<Object> list = new ArrayList<>();
        for (Row t : State.table("dmt_transfers").where("mobile", q.get("MobileNo").trim())) {
            if (t.get("sender").equals(q.get("MobileNumber").trim())) {
                list.add(Json.obj("Id", t.get("rechargeid"), "MobileNo", t.get("sender"),
                        "RecipientId", t.get("recipient_id"), "recipient_mobile", t.get("recipient_mobile"),
                        "recipient_name", t.get("recipient_name"), "accountno", t.get("account"),
                        "bankName", t.get("bank"), "ifsc", t.get("ifsc"), "Amount", t.get("amount"),
                        "ServiceName", t.get("channel"), "MDSName", "", "DistName", "",
                        "CreateByUserName", State.account(t.get("mobile")).get("name"),
                        "CreatedDate", "/Date(" + t.get("time") + ")/", "RechargeId", t.get("rechargeid"),
                        "TransactionId", t.get("transactionid"), "BankRefrenceNo", t.get("bankref"),
                        "TransactionStatus", t.get("status")));
            }
        }
        Collections.reverse(list);
        return Reply.json(Json.status(true, list.isEmpty() ? "No transactions." : "Success", Json.arr(list.toArray())));
    }

    /** This account's transfer by TransactionId and RechargeId, or null. */
    private static Row transfer(Request q) {
        Row t = State.table("dmt_transfers").find("transactionid", q.get("TransactionId").trim());
        String rechargeId = q.get("RechargeId").isEmpty() ? q.get("ClientRefferenceId") : q.get("RechargeId");
        return t == null || !t.get("mobile").equals(q.get("MobileNo").trim())
                || !t.get("rechargeid").equals(rechargeId.trim()) ? null : t;
    }

    private static void setStatus(Row t, String status) {
        t.set("status", status);
        State.table("transactions").find("id", t.get("rechargeid")).set("status", ledgerStatus(status));
    }

    /** Data.Message tells the transfer's state; an initiated one is settled by the bank now (success). */
    private static Reply statusCheck(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        Row t = transfer(q);
        if (t == null) {
            return Reply.json(Json.status(false, "Transaction not found.", Json.obj()));
        }
        if ("2".equals(t.get("status"))) {
            t.set("bankref", bankRef(t.get("rechargeid")));
            setStatus(t, "0");
        }
        String s = t.get("status");
        String message = "0".equals(s) ? "Transaction Success. Bank Ref No " + t.get("bankref")
                : "3".equals(s) ? "Transaction Failed. Refund Pending."
                : "4".equals(s) ? "Transaction Refunded." : "Transaction Failed.";
        return Reply.json(Json.status(true, "Success", Json.obj("Message", message, "TransactionStatus", s)));
    }

    /** Sends the refund OTP of a Refund Pending transfer to its sender's mobile. */
    private static Reply refundResendOtp(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        Row t = State.table("dmt_transfers").find("transactionid", q.get("TransactionId").trim());
        if (t == null || !t.get("mobile").equals(q.get("MobileNo").trim()) || !"3".equals(t.get("status"))) {
            return Reply.json(Json.status(false, "No refund pending for this transaction.", Json.obj()));
        }
        State.issueOtp(t.get("sender"));
        return Reply.json(Json.status(true, "OTP sent to the sender's mobile.", Json.obj()));
    }

    /** With the sender's OTP, a Refund Pending transfer is refunded (amount and charge back to DMR). */
    private static Reply refund(Request q) {
        Reply no = refused(q);
        if (no != null) {
            return no;
        }
        Row t = transfer(q);
        if (t == null || !"3".equals(t.get("status"))) {
            return Reply.json(Json.status(false, "No refund pending for this transaction.", Json.obj()));
        }
        if (!State.takeOtp(t.get("sender"), q.get("OTP"))) {
            return Reply.json(Json.status(false, "Invalid OTP.", Json.obj()));
        }
        BigDecimal back = t.money("amount").add(t.money("charge"));
        Ledger.credit(t.get("mobile"), "dmr", "Refund", t.get("channel"), t.get("account"), t.get("bank"), back,
                "Success");
        setStatus(t, "4");
        return Reply.json(Json.status(true, "Refund successful. Rs " + State.money(back) + " credited.", Json.obj()));
    }
}
