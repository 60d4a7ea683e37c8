/*
 * Part of the stand-in for the app's server: the home slider's banners and their images, an
 * account's children (Cmd=GETCHILD, GetchiledTree), balance transfer and revert to a child (the
 * "TFR" and "RET" commands, through Ledger.transfer), payment requests to the admin (Cmd=BNMADMIN,
 * Cmd=PayReqAdmin) and a new account made under the current one (the "RegAc" command).
 * An account's children are the accounts whose parent it is; an FOS also serves the retailers
 * [fos_retailers] names for it. The wallet is "dmr" when the request carries Balance=DMR.
 * Tables used: accounts, banners, fos_retailers, admin_banks, payment_requests.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class PaymentsApi {

    static final String IMAGES = "/Recharge/uploadimages/";

    private PaymentsApi() {
    }

    static void register(Routes r) {
        r.path("/ReCharge/AndroidApi.asmx/MobileBannerList", PaymentsApi::bannerList);
        r.folder(IMAGES, PaymentsApi::image);
        r.path("/ReCharge/AndroidApi.asmx/GetchiledTree", PaymentsApi::childTree);
        r.cmd("GETCHILD", PaymentsApi::getChild);
        r.message("tfr", q -> transfer(q, false));
        r.message("ret", q -> transfer(q, true));
        r.cmd("BNMADMIN", PaymentsApi::adminBanks);
        r.cmd("PayReqAdmin", PaymentsApi::paymentRequest);
        r.message("regac", PaymentsApi::regAc);
    }

    static String wallet(Request q) {
        return "DMR".equalsIgnoreCase(q.get("Balance")) ? "dmr" : "main";
    }

    static String name(String mobile) {
        Row a = State.account(mobile);
        return a == null ? mobile : a.get("name");
    }

    /** The accounts this one may transfer to: its children, and for an FOS the retailers it serves. */
    static List<Row> children(String mobile) {
        List<Row> found = new ArrayList<>(State.table("accounts").where("parent", mobile.trim()));
        for (Row link : State.table("fos_retailers").where("fos", mobile.trim())) {
            Row a = State.account(link.get("mobile"));
            if (a != null && !found.contains(a)) {
                found.add(a);
            }
        }
        return found;
    }

    /** {"Status","Message","Data":[{"ImageName"}]}; each image is then served under IMAGES. */
    private static Reply bannerList(Request q) {
        String error = State.check(q.get("MobileNo"), q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        List<Object> images = new ArrayList<>();
        for (Row b : State.table("banners").rows) {
            images.add(Json.obj("ImageName", b.get("image")));
        }
        return Reply.json(Json.status(true, "Success", Json.arr(images.toArray())));
    }

    /** The banner at IMAGES + its image name, as a 4x2 BMP of its colour. */
    private static Reply image(Request q) {
        Row banner = null;
        for (Row b : State.table("banners").rows) {
            if (Routes.normal(IMAGES + b.get("image")).equals(Routes.normal(q.path))) {
                banner = b;
            }
        }
        return banner == null ? new Reply(404, "text/plain; charset=utf-8", "Not Found") : NotifyApi.bmp(banner, 4, 2);
    }

    /** {"Status","Message","Data":[{"UserName","MobileNo","Balance","DmrBalance","UserType"}]}. */
    private static Reply childTree(Request q) {
        String mobile = q.get("MobileNo");
        String error = State.check(mobile, q.get("PinNo"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.json(Json.status(false, error, Json.arr()));
        }
        List<Object> rows = new ArrayList<>();
        for (Row c : children(mobile)) {
            rows.add(Json.obj("UserName", c.get("name"), "MobileNo", c.get("mobile"), "Balance",
                    State.money(c.money("balance")), "DmrBalance", State.money(c.money("dmr_balance")),
                    "UserType", c.get("type")));
        }
        return Reply.json(Json.status(true, "Success", Json.arr(rows.toArray())));
    }

    /** Cmd=GETCHILD: "name,mobile,balance#" for each child, the balance of the wallet asked. */
    private static Reply getChild(Request q) {
        String error = State.check(q.get("Mob"), q.get("pin"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        StringBuilder sb = new StringBuilder();
        for (Row c : children(q.get("Mob"))) {
            sb.append(c.get("name")).append(',').append(c.get("mobile")).append(',')
                    .append(State.money(c.money(Ledger.column(wallet(q))))).append('#');
        }
        return Reply.text(sb.toString());
    }

    /** "TFR <child> <amount> <pin>" moves the amount to the child, "RET ..." takes it back; plain text. */
    private static Reply transfer(Request q, boolean revert) {
        String[] w = q.words();
        String mobile = q.get("Mob").trim();
        String error = State.check(mobile, w.length > 3 ? w[3] : "", q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        String child = w[1];
        if (!children(mobile).contains(State.account(child))) {
            return Reply.text("Invalid Child Mobile Number.");
        }
        BigDecimal amount = State.amount(w[2]);
        if (amount == null) {
            return Reply.text("Invalid Amount.");
        }
        String wallet = wallet(q);
        Row t = revert ? Ledger.transfer(child, mobile, wallet, amount, "Revert", "Balance revert")
                : Ledger.transfer(mobile, child, wallet, amount, "Transfer", "Balance transfer");
        if (t == null) {
            return Reply.text(revert ? "Insufficient balance in " + child + "." : "Insufficient Balance.");
        }
        return Reply.text((revert ? "Revert Successful.</br>From : " : "Transfer Successful.</br>To : ")
                + name(child) + " (" + child + ")</br>Amount : Rs " + State.money(amount)
                + "</br>Your Balance : Rs " + State.money(Ledger.balance(mobile, wallet)) + "</br>Ref : " + t.get("id"));
    }

    /** Cmd=BNMADMIN: "id,name#" for each of the admin's banks, then a line break (the app drops what follows the last '#'). */
    private static Reply adminBanks(Request q) {
        String error = State.check(q.get("Mob"), q.get("pin"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        StringBuilder sb = new StringBuilder();
        for (Row b : State.table("admin_banks").rows) {
            sb.append(b.get("id")).append(',').append(b.get("name")).append('#');
        }
        return Reply.text(sb.append("\r\n").toString());
    }

    /** Cmd=PayReqAdmin (POST): records a pending request to the admin; plain text reply. */
    private static Reply paymentRequest(Request q) {
        String mobile = q.get("Mob").trim();
        String error = State.check(mobile, q.get("pin"), q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        BigDecimal amount = State.amount(q.get("Amount"));
        if (amount == null) {
            return Reply.text("Invalid Amount.");
        }
        if (State.table("admin_banks").find("name", q.get("PBank").trim()) == null) {
            return Reply.text("Invalid Bank Name.");
        }
        Table requests = State.table("payment_requests");
        int id = 7000;
        for (Row r : requests.rows) {
            id = Math.max(id, Integer.parseInt(r.get("id")));
        }
        requests.add(String.valueOf(id + 1), mobile, wallet(q), State.money(amount), q.get("PBank").trim(),
                q.get("CBank").trim(), q.get("CAC").trim(), q.get("TID").trim(), q.get("PType").trim(),
                q.get("Remark").trim(), "0", "0.00", String.valueOf(System.currentTimeMillis()));
        return Reply.text("Payment request of Rs " + State.money(amount) + " sent to admin. Request ID : "
                + (id + 1) + ". Status : Pending.");
    }

    /** "RegAc <name> <mobile> <pin>": a new account under this one, its PIN sent by SMS; plain text. */
    private static Reply regAc(Request q) {
        String[] w = q.words();
        String parent = q.get("Mob").trim();
        String error = State.check(parent, w.length > 3 ? w[3] : "", q.get("ApiAuthKey"));
        if (error != null) {
            return Reply.text(error);
        }
        String mobile = w[2];
        if (!mobile.matches("\\d{10}")) {
            return Reply.text("Invalid Mobile Number.");
        }
        if (State.account(mobile) != null) {
            return Reply.text("Mobile Number Already Registered.");
        }
        String type = State.account(parent).get("type");
        type = type.equalsIgnoreCase("MD") ? "distributor"
                : type.equalsIgnoreCase("distributor") || type.equalsIgnoreCase("FOS") ? "dealer" : "user";
        String name = w[1].replace('_', ' ');
        State.newAccount(mobile, type, name, parent);
        return Reply.text("Account created for " + name + " (" + mobile + "). The login PIN has been sent by SMS.");
    }
}
